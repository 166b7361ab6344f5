/*
 * Starts a background play service, binds to it, and keeps a bottom controls bar plus two optional
 * player views in step with what the service reports. The binding arrives asynchronously in
 * playServiceConnection, which stores the binder, registers this activity as the service's
 * playback listener and then runs onConnected to fill the bar from the service's current song,
 * progress and state. After that, the service's callbacks (onStart, onChange, play, pause,
 * updateProgress, onBufferingUpdate) update the bar and pass each event on to the now-playing
 * fragment and the player, if either has been created. Most methods dereference simplePlayBinder,
 * so they assume the connection has completed. The bar's view fields are null until a subclass
 * calls setContentView with a layout containing the bar's ids, which must happen before the
 * connection is delivered.
 */
package com.calnotra.bnewmusicplayer.aui.amediaplaerui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calnotra.bnewmusicplayer.E_MyApplication;
import com.calnotra.bnewmusicplayer.E_SimpleBackgroundPlayService;
import com.calnotra.bnewmusicplayer.GlideApp;
import com.calnotra.bnewmusicplayer.MainActivity;
import com.calnotra.bnewmusicplayer.PlayerActivity;
import com.calnotra.bnewmusicplayer.aplayback.E_PlayMode;
import com.calnotra.bnewmusicplayer.aplayback.amediaplayerplayback.E_MediaPlayerPlayBack;
import com.calnotra.bnewmusicplayer.aplayview.E_NowPlayingFragment;
import com.calnotra.bnewmusicplayer.autil.E_LogHelper;
import com.calnotra.bnewmusicplayer.autil.E_StatusBarUtil;
import com.calnotra.bnewmusicplayer.autil.E_ToastUtils;
import com.calnotra.bnewmusicplayer.model.Music;
import com.download.music.rrtyu3.R;

/**
 * Base activity that binds to the background play service and drives the
 * bottom playback controls bar and the now-playing views.
 */
public abstract class E_BaseMusicMediaPlayerActivity extends AppCompatActivity implements E_MediaPlayerPlayBack {

    private static final String TAG = E_LogHelper.makeLogTag(E_BaseMusicMediaPlayerActivity.class);


    /**
     * Set to true when the binding arrives and back to false in onDestroy; the click listener
     * refuses to act while it is false.
     */
    private boolean isConnectPlayService;
    /**
     * Null until onServiceConnected runs; the service is always reached through this binder.
     */
    private E_SimpleBackgroundPlayService.SimplePlayBinder simplePlayBinder;
    /**
     * Created lazily by showPlayingFragment and reused afterwards, so later showings only un-hide
     * the same instance.
     */
    private E_NowPlayingFragment playingFragment;
    /**
     * Created lazily by showPlayer; once it exists it receives every playback event forwarded by
     * this activity.
     */
    private PlayerActivity playerFragment;
    /**
     * Guards both player views: showPlayingFragment and showPlayer do nothing while it is true,
     * and onBackPressed uses it to decide whether back hides the fragment.
     */
    protected boolean isPlayingFragmentShowed = false;

    // controls bar views
    private ConstraintLayout mControlsBarContainer;
    private ProgressBar mProgressBar;
    private ImageButton mPlayPause;
    private ImageButton mNext;
    private TextView mTitle;
    private TextView mSubtitle;
    protected ImageView mAlbumArt;
    /**
     * Chosen by setMediaMetadata from the song's type; a type other than ONLINE or LOCAL leaves
     * the previous song's value in place.
     */
    private String mArtUrl;
    private ImageButton mPlayMode;
    private ImageButton mDownload;
    /**
     * The last song whose cover load was issued without an exception; setMusicProgress reads its
     * duration to size the progress bar.
     */
    private Music music;

    /**
     * Registering as the listener before onConnected means no playback event can reach this
     * activity before the bar has been filled from the service.
     */
    private ServiceConnection playServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            simplePlayBinder = (E_SimpleBackgroundPlayService.SimplePlayBinder) service;
            // listen for playback events from the service
            simplePlayBinder.getService().addMediaPlayBackListener(E_BaseMusicMediaPlayerActivity.this);
            isConnectPlayService = true;
            onConnected();

            onMediaControllerConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * Shared by every control in the bar, and it dispatches on the view id.
     */
    private final View.OnClickListener mButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every branch below needs the service, so a click that arrives before the binding, or
            // after onDestroy has cleared the connected flag, only shows a toast.
            if (!isConnected() || getSimplePlayServiceBinder() == null) {
                E_ToastUtils.commonToast(v.getContext(), "Encountered some problems，please change song or feedback");
                return;
            }
            E_SimpleBackgroundPlayService.PlayStateEnum stateCompat = getSimplePlayServiceBinder().getService().getPlayState();
            E_LogHelper.d(TAG, "Button pressed, in state " + stateCompat);
            switch (v.getId()) {
                case R.id.play_controls_bar_container:// show the now-playing fragment
                    showPlayingFragment();
                    break;
                case R.id.play_pause:// play or pause
                    E_LogHelper.d(TAG, "Play button pressed, in state " + stateCompat);
                    // Paused, stopped or idle resumes; playing or preparing pauses; any other
                    // state, such as an error, matches neither branch and the click does nothing.
                    if (stateCompat == E_SimpleBackgroundPlayService.PlayStateEnum.STATE_PAUSED ||
                            stateCompat == E_SimpleBackgroundPlayService.PlayStateEnum.STATE_STOPPED ||
                            stateCompat == E_SimpleBackgroundPlayService.PlayStateEnum.STATE_NONE) {
                        resumePlayer();
                    } else if (stateCompat == E_SimpleBackgroundPlayService.PlayStateEnum.STATE_PLAYING ||
                            stateCompat == E_SimpleBackgroundPlayService.PlayStateEnum.STATE_PREPARING) {
                        pausePlayer();
                    }
                    break;
                case R.id.skip_next:
                    // The skip uses the play mode held by the application at the moment of the
                    // click, so a mode change made just before takes effect on this skip.
                    E_PlayMode playMode = E_MyApplication.Companion.getPlayMode();
                    skipNextMusic(playMode);
                    break;
                case R.id.ib_play_mode:

                    // cycle queue -> single -> random -> queue
                    E_PlayMode playModeBtn = E_MyApplication.Companion.getPlayMode();
                    // The icon set in each branch shows the mode being switched to: pressing while
                    // in QUEUE shows the single icon and stores SINGLE.
                    switch (playModeBtn) {

                        case QUEUE:
                            mPlayMode.setImageResource(R.drawable.e_ic_control_bar_play_mode_single);
                            E_MyApplication.Companion.setPlayMode(E_PlayMode.SINGLE);
                            break;
                        case SINGLE:
                            mPlayMode.setImageResource(R.drawable.e_ic_control_bar_play_mode_random);
                            E_MyApplication.Companion.setPlayMode(E_PlayMode.RANDOM);
                            break;
                        case RANDOM:
                        default:
                            mPlayMode.setImageResource(R.drawable.e_ic_control_bar_play_mode_queue);
                            E_MyApplication.Companion.setPlayMode(E_PlayMode.QUEUE);
                            break;
                    }
                    break;
                case R.id.ib_download:
                    // Checked here so that subclasses overriding downloadCurrentMusic can assume a
                    // current song exists.
                    if (getSimplePlayServiceBinder().getService().getCurrentPlayingMusic() == null) {
                        E_ToastUtils.commonToast(E_BaseMusicMediaPlayerActivity.this, "No songs are playing");
                        return;
                    }
                    downloadCurrentMusic();
                    break;
            }
        }
    };

    /**
     * Left empty as a hook; the download button is only visible on MainActivity, where a subclass
     * can supply the action.
     */
    protected void downloadCurrentMusic() {
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startSimpleBackgroundPlayService runs whenever no binder is held yet, so a new activity
        // instance always starts and binds the service.
        if (simplePlayBinder == null) {
            startSimpleBackgroundPlayService();
        }
        E_StatusBarUtil.transparencyBar(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setControlsBarView();
    }

    /**
     * Binds the controls bar views and their click listeners.
     */
    public void setControlsBarView() {
        // Tapping anywhere on the bar container, outside the inner buttons, opens the now-playing
        // fragment.
        mControlsBarContainer = findViewById(R.id.play_controls_bar_container);
        mControlsBarContainer.setOnClickListener(mButtonListener);

        mPlayPause = findViewById(R.id.play_pause);
        mPlayPause.setEnabled(true);
        mPlayPause.setOnClickListener(mButtonListener);

        mNext = findViewById(R.id.skip_next);
        mNext.setEnabled(true);
        mNext.setOnClickListener(mButtonListener);

        mTitle = findViewById(R.id.song_name);
        mSubtitle = findViewById(R.id.artist);
        mAlbumArt = findViewById(R.id.album_art);
        mProgressBar = findViewById(R.id.progressBar);

        mPlayMode = findViewById(R.id.ib_play_mode);
        mPlayMode.setEnabled(true);
        mPlayMode.setOnClickListener(mButtonListener);

        mDownload = findViewById(R.id.ib_download);
        mDownload.setEnabled(true);
        mDownload.setOnClickListener(mButtonListener);

        if (!(this instanceof com.calnotra.bnewmusicplayer.MainActivity)) {// download button only on MainActivity
            mDownload.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        E_LogHelper.d(TAG, "Activity onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        E_LogHelper.d(TAG, "Activity onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        E_LogHelper.d(TAG, "Activity onDestroy");
        // Only a connected activity has a listener to remove and a binding to release, so an
        // instance destroyed before the connection arrived skips both.
        if (simplePlayBinder != null) {
            simplePlayBinder.getService().removePlayBackListener(this);
            unbindService(playServiceConnection);
            isConnectPlayService = false;
        }
    }

    protected void onMediaControllerConnected() {
    }

    /**
     * Starts the background play service and binds to it.
     */
    private void startSimpleBackgroundPlayService() {
        Intent intent = new Intent(this, E_SimpleBackgroundPlayService.class);
        // startService keeps the service alive on its own, apart from this binding, and
        // BIND_AUTO_CREATE makes the bind create it if needed; the binder then comes back through
        // playServiceConnection.
        startService(intent);
        bindService(intent, playServiceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * The index is passed straight to the service's list playback; the service decides which song
     * that is and continues through the list.
     */
    private void startPlayMusicAndListLoop(int bundleIndex) {
        simplePlayBinder.getService().playMusicList(bundleIndex);
    }

    /**
     * Updates the controls bar for the given music on the main thread.
     *
     * @param music
     */
    public void onPlay(Music music) {
        // A null song leaves the bar showing whatever it showed before.
        if (music == null) return;

        // Posting to the main looper makes this safe to call from any thread, since Android allows
        // view changes only on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setMediaMetadata(music);
                // Progress is re-read from the service only while it is paused; in other states
                // the bar waits for the next updateProgress callback.
                if (simplePlayBinder != null && simplePlayBinder.getService().getPlayState().equals(E_SimpleBackgroundPlayService.PlayStateEnum.STATE_PAUSED)) {
                    setMusicProgress(simplePlayBinder.getService().getPlayingProgress());
                }
            }
        });
    }


    public void pausePlayer() {
        simplePlayBinder.getService().pausePlayer();
    }

    public void resumePlayer() {
        simplePlayBinder.getService().resumePlayer();
    }

    public void skipNextMusic(E_PlayMode playMode) {
        simplePlayBinder.getService().skipNextMusic(playMode);
    }

    public E_SimpleBackgroundPlayService.SimplePlayBinder getSimplePlayServiceBinder() {
        return simplePlayBinder;
    }

    public void showPlayer() {
        // The player is offered only when the service has a current song and the now-playing
        // fragment is not already on screen.
        if (simplePlayBinder.getService().getCurrentPlayingMusic() != null && !isPlayingFragmentShowed) {
            if (playerFragment == null) {
                playerFragment = new PlayerActivity();
            }
            playerFragment.show(getSupportFragmentManager(), "");
        }
    }

    public void setMediaMetadata(Music music) {
        if (music != null) {
            mTitle.setText(music.getSongName());
            mSubtitle.setText(music.getSingerName());
            // music without a type is treated as local
            if (music.getType() == null)
                music.setType(Music.Type.LOCAL);
            switch (music.getType()) {
                case ONLINE:
                    mArtUrl = music.getImageUrl();
                    break;
                case LOCAL:
                    mArtUrl = music.getAlbumLocalPath();
                    break;
            }
            // Any exception thrown while starting the load is rethrown as a NullPointerException
            // naming this activity's class, and in that case this.music is not updated.
            try {
                GlideApp.with(getApplicationContext())
                        .load(mArtUrl)
                        .placeholder(R.drawable.e_ic_music_default_cover)
                        .into(mAlbumArt);
                this.music = music;
            } catch (Exception e) {
                throw new NullPointerException("Glide Error Because：" + getClass().getSimpleName() + " is Destroyed");
            }
        }
    }

    public void setMusicProgress(int progress) {
        // The bar's maximum is the duration times 1000: a duration of 200 gives a max of 200000,
        // so a progress of 50000 fills a quarter of the bar. With no song shown yet, the call is
        // ignored.
        if (music != null) {
            mProgressBar.setMax(music.getDuration() * 1000);
            mProgressBar.setProgress(progress);
        }
    }


    public void onPlaybackStateChanged(E_SimpleBackgroundPlayService.PlayStateEnum playState) {
        E_LogHelper.d(TAG, "onPlaybackStateChanged ", playState);
        // Returning early on null matters because a switch on a null enum throws; STATE_NONE also
        // leaves the current icon unchanged.
        if (playState == E_SimpleBackgroundPlayService.PlayStateEnum.STATE_NONE || playState == null)
            return;
        boolean enablePlay;
        switch (playState) {
            case STATE_ERROR:
                E_LogHelper.e(TAG, "error playbackstate: ", "ERROR_STATE");
                Toast.makeText(this, "Play error,please restart app", Toast.LENGTH_LONG).show();
                enablePlay = false;
                break;
            case STATE_STOPPED:
            case STATE_PAUSED:
                enablePlay = true;
                break;
            default:
                enablePlay = false;
                break;
        }

        // The icon shows the action a tap would take: the play icon when stopped or paused, and
        // the pause icon for every other state, including errors.
        if (enablePlay) {
            mPlayPause.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.e_ic_controls_play));
        } else {
            mPlayPause.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.e_ic_controls_pause));
        }
    }

    /**
     * Shows the now-playing fragment over the content.
     */
    protected void showPlayingFragment() {
        // The fragment needs a current song to display, and the flag keeps it from being shown
        // twice.
        if (simplePlayBinder.getService().getCurrentPlayingMusic() != null && !isPlayingFragmentShowed) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.e_fragment_slide_up, 0);
            if (playingFragment == null) {
                playingFragment = new E_NowPlayingFragment();
                // On first use the fragment replaces whatever is in the activity's root content
                // container; from then on it is only shown and hidden.
                transaction.replace(android.R.id.content, playingFragment);
            } else {
                transaction.show(playingFragment);
            }
            // commitAllowingStateLoss lets the transaction run even after the activity's state has
            // been saved, where a plain commit would throw.
            transaction.commitAllowingStateLoss();
            isPlayingFragmentShowed = true;
            // The screen is kept on for as long as the fragment is visible; hidePlayingFragment
            // clears the same flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    /**
     * Hides the now-playing fragment.
     */
    protected void hidePlayingFragment() {
        // Requires playingFragment to exist; onBackPressed checks this before calling.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.e_fragment_slide_down);
        transaction.hide(playingFragment);
        transaction.commitAllowingStateLoss();
        isPlayingFragmentShowed = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Syncs the controls bar with the service once bound.
     */
    public void onConnected() {
        if (simplePlayBinder != null) {
            setMediaMetadata(simplePlayBinder.getService().getCurrentPlayingMusic());
            setMusicProgress(simplePlayBinder.getService().getPlayingProgress());
            Log.e(TAG, "onConnected" + this);
            onPlaybackStateChanged(simplePlayBinder.getService().getPlayState());
            // Publishes the service through the application object, so code outside this activity
            // can reach it once any subclass has connected.
            E_MyApplication.Companion.setSimpleBackgroundPlayService(simplePlayBinder.getService());
        }
    }

    public boolean isConnected() {
        return isConnectPlayService;
    }

    /**
     * Only whether music is null and what its type is matter here; the song actually played is
     * chosen by the service from position.
     */
    public void start(Music music, int position) {

        try {
            if (music != null) {
                startPlayMusicAndListLoop(position);
            } else {
                E_ToastUtils.playingSongError(this);
            }
            // Only online songs open the player automatically.
            if (music != null && music.getType() == Music.Type.ONLINE) {
                showPlayer();
            }
            if (playerFragment != null) {
                playerFragment.start(music);
            }
            // The icon switches to pause at once, without waiting for the service to report its
            // new state.
            onPlaybackStateChanged(E_SimpleBackgroundPlayService.PlayStateEnum.STATE_PLAYING);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            E_LogHelper.e(TAG, e);
        }
    }

    @Override
    public void updateProgress(int progress) {

        // The bar's views exist only after setContentView, so a progress event that arrives before
        // then skips the bar but still reaches the player views.
        if (mProgressBar != null) {
            setMusicProgress(progress);
        }
        if (playingFragment != null) {
            playingFragment.updateProgress(progress);
        }
        if (playerFragment != null) {
            playerFragment.updateProgress(progress);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {

        // Buffering is shown only by the now-playing fragment; the bar and the player ignore it.
        if (playingFragment != null) {
            playingFragment.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onStart(Music music) {
        // onPlay posts its bar update to the main looper, so the fragment and player may be
        // notified before the bar changes.
        onPlay(music);
        if (playingFragment != null) {
            playingFragment.onChange(music);
        }
        if (playerFragment != null) {
            playerFragment.onStartPlay(music);
        }
        // The icon is taken from the service's own state rather than assumed, since a new song may
        // still be preparing.
        onPlaybackStateChanged(simplePlayBinder.getService().getPlayState());
    }

    @Override
    public void onChange(Music music) {
        // Handled the same way as onStart, except that the player gets onChange instead of
        // onStartPlay.
        onPlay(music);
        if (playingFragment != null) {
            playingFragment.onChange(music);
        }
        if (playerFragment != null) {
            playerFragment.onChange(music);
        }
        onPlaybackStateChanged(simplePlayBinder.getService().getPlayState());
    }

    @Override
    public void play() {
        // Playing and pausing set the icon directly from the event, without asking the service.
        onPlaybackStateChanged(E_SimpleBackgroundPlayService.PlayStateEnum.STATE_PLAYING);

        if (playingFragment != null) {
            playingFragment.onPlayerResume();
        }
        if (playerFragment != null) {
            playerFragment.onPlayerResume();
        }
    }

    @Override
    public void pause() {
        onPlaybackStateChanged(E_SimpleBackgroundPlayService.PlayStateEnum.STATE_PAUSED);

        if (playingFragment != null) {
            playingFragment.onPlayerPause();
        }
        if (playerFragment != null) {
            playerFragment.onPlayerPause();
        }
    }

    @Override
    public void onBackPressed() {
        // back first hides the now-playing fragment if it is showing
        if (playingFragment != null && isPlayingFragmentShowed) {
            hidePlayingFragment();
            return;
        }
        // MainActivity does not finish on back
        if (!(this instanceof com.calnotra.bnewmusicplayer.MainActivity)) {
            super.onBackPressed();
        }
    }
}
