/*
 * Shows the now-playing screen: track and singer names, a two-page pager (rotating album cover
 * with a one-line lyric view, and a full lyric page with a volume bar), a progress bar with
 * elapsed and total time, and previous, play/pause and next buttons. Button and seek actions go to
 * the background play service, which is fetched from the application on every use. The public
 * methods updateProgress, onBufferingUpdate, onChange, onPlayerPause and onPlayerResume push
 * playback state into the views. The pager's tag holds the track being shown, so lyric searches
 * and cover loads that finish later are applied only while that track is still shown.
 */
package com.calnotra.bnewmusicplayer.aplayview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calnotra.bnewmusicplayer.E_MyApplication;
import com.calnotra.bnewmusicplayer.E_SimpleBackgroundPlayService;
import com.calnotra.bnewmusicplayer.aplayview.alrcview.E_LrcView;
import com.calnotra.bnewmusicplayer.autil.E_LogHelper;
import com.calnotra.bnewmusicplayer.autil.E_LrcUtils;
import com.calnotra.bnewmusicplayer.autil.E_ScreenUtils;
import com.calnotra.bnewmusicplayer.autil.e_FileUtils;
import com.calnotra.bnewmusicplayer.model.Music;
import com.download.music.rrtyu3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class E_NowPlayingFragment
        extends Fragment
        implements View.OnClickListener, ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener,
        E_CoverLoader.loadCoverListener {

    private LinearLayout llPlayPage;
    private ImageView ivPlayingBg;
    private ImageButton ibHide;

    private TextView tvSongName;
    private TextView tvSingerName;

    //ViewPager实现专辑封面和歌词的切换
    private ViewPager vpPlaying;
    private List<View> mViewPagerContent;
    private E_RotateAlbumCoverView rotateAlbumCoverView;
    private E_LrcView mLrcViewSingle;
    private E_LrcView mLrcViewFull;

    private SeekBar sbMusic;
    private SeekBar sbVolume;
    private TextView tvCurrentDuration;
    private TextView tvTotalDuration;

    private ImageButton ibControlsPre;
    private ImageButton ibControlsNext;
    private ImageButton ibControlsPlayAndPause;

    private E_SwitchIndicatorLayout switchIndicatorLayout;

    private Music music;

    /**
     * Position in ms at which the elapsed-time label was last refreshed; reset to 0 for each new
     * track and set on every seek.
     */
    private int mLastProgress;
    private Handler handler = new Handler(Looper.getMainLooper());

    private AudioManager mAudioManager;

    private String TAG = E_LogHelper.makeLogTag(E_NowPlayingFragment.class);

    private E_CoverLoader coverLoader = E_CoverLoader.getInstance();

    public E_NowPlayingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.e_fragment_now_playing, container, false);
        llPlayPage = root.findViewById(R.id.ll_play_page);
        ivPlayingBg = root.findViewById(R.id.iv_fragment_now_playing_bg);
        ibHide = root.findViewById(R.id.ib_fragment_now_playing_hide);
        tvSongName = root.findViewById(R.id.tv_song_name);
        tvSingerName = root.findViewById(R.id.tv_singer_name);
        vpPlaying = root.findViewById(R.id.vp_fragment_now_playing);
        switchIndicatorLayout = root.findViewById(R.id.view_switch_indicator);
        sbMusic = root.findViewById(R.id.sb_music);
        tvCurrentDuration = root.findViewById(R.id.tv_current_duration);
        tvTotalDuration = root.findViewById(R.id.tv_total_duration);
        ibControlsPre = root.findViewById(R.id.ib_controls_pre);
        ibControlsPlayAndPause = root.findViewById(R.id.ib_controls_play_pause);
        ibControlsNext = root.findViewById(R.id.ib_controls_next);

        init();
        // Must run after init, because sbVolume is only found while the pager pages are inflated
        // in initViewPager.
        setListener();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cover loader is a shared instance, so the listener is set again on every resume.
        coverLoader.setLoadCoverListener(this);

        // Registered here and unregistered in onPause, so the volume bar follows system volume
        // changes only while the fragment is resumed.
        IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        if (getContext() != null) {
            getContext().registerReceiver(mVolumeReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getContext() != null) {
            getContext().unregisterReceiver(mVolumeReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init() {

        setStatusBar();

        initViewPager();

        // One indicator per pager page, which makes two.
        switchIndicatorLayout.create(mViewPagerContent.size());

        // Fills the views from the service's current track and position; getPlayService throws if
        // the service is not yet available, which would fail view creation.
        onChange(getPlayService().getCurrentPlayingMusic());
        updateProgress(getPlayService().getPlayingProgress());
    }

    private void setListener() {
        ibHide.setOnClickListener(this);
        ibControlsPlayAndPause.setOnClickListener(this);
        ibControlsPre.setOnClickListener(this);
        ibControlsNext.setOnClickListener(this);
        sbMusic.setOnSeekBarChangeListener(this);
        sbVolume.setOnSeekBarChangeListener(this);
        vpPlaying.addOnPageChangeListener(this);
    }

    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = E_ScreenUtils.getStatusBarHeight();
            llPlayPage.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    private void initViewPager() {
        // Inflated without a parent; the pager adapter attaches these views when it shows the
        // page.
        View viewAlbum = LayoutInflater.from(getContext())
                .inflate(R.layout.e_fragment_now_playing_album_page, null);
        View viewLrc = LayoutInflater.from(getContext())
                .inflate(R.layout.e_fragment_now_playing_lrc_page, null);

        rotateAlbumCoverView = viewAlbum.findViewById(R.id.rotate_album_cover_view);
        mLrcViewSingle = viewAlbum.findViewById(R.id.lrc_view_single);
        mLrcViewFull = viewLrc.findViewById(R.id.lrc_view_full);
        sbVolume = viewLrc.findViewById(R.id.sb_lrc_view_page_volume);

        // The needle starts in its playing position only if the service is playing at this moment.
        rotateAlbumCoverView.initNeedle(getPlayService().getPlayState()
                .equals(E_SimpleBackgroundPlayService.PlayStateEnum.STATE_PLAYING));
        initVolume();

        mViewPagerContent = new ArrayList<>(2);
        mViewPagerContent.add(viewAlbum);
        mViewPagerContent.add(viewLrc);

        vpPlaying.setAdapter(new E_NowPlayingPagerAdapter(mViewPagerContent));
    }

    private void initVolume() {

        if (getContext() != null) {
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

            if (mAudioManager != null) {
                // The bar's range is the music stream's own volume steps, so progress maps one to
                // one to a stream volume.
                sbVolume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                sbVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }
    }

    /**
     * Relies on mAudioManager set in initVolume; it reads the current music volume instead of
     * parsing the broadcast's extras.
     */
    private BroadcastReceiver mVolumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sbVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    };

    public void updateProgress(int progress) {
        try {
            // The play service can call this after the fragment is detached, when the views must
            // not be touched.
            if (!this.isAdded()) {
                return;
            }

            sbMusic.setProgress(progress);
            // Both lyric views share one track, so checking the single-line view is enough to
            // decide whether to advance both.
            if (mLrcViewSingle.hasLrc()) {
                mLrcViewSingle.updateTime(progress);
                mLrcViewFull.updateTime(progress);
            }
            // The label is refreshed only after at least a second has passed since the last
            // refresh: from 0, progress 999 skips it and 1000 shows 00:01.
            if (progress - mLastProgress >= 1000) {
                tvCurrentDuration.setText(formatTime(progress));
                mLastProgress = progress;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBufferingUpdate(int percent) {
        if (this.isAdded()) {
            // Converts the buffered percentage into bar units (ms): with max 215000 and 40 percent
            // the secondary progress is 86000.
            sbMusic.setSecondaryProgress(sbMusic.getMax() * percent / 100);
        }
    }

    public void onChange(Music music) {

        if (music == null) {
            return;
        }
        try {
            // The track is kept even when not added, so a later cover callback can still be
            // matched to it.
            this.music = music;
            if (this.isAdded()) {
                onPlay(music);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPlayerPause() {
        if (this.isAdded()) {
            ibControlsPlayAndPause.setSelected(false);
            rotateAlbumCoverView.pause();
        }
    }

    public void onPlayerResume() {
        if (this.isAdded()) {
            ibControlsPlayAndPause.setSelected(true);
            rotateAlbumCoverView.start();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switchIndicatorLayout.setCurrent(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_controls_next:
                next();
                break;
            case R.id.ib_controls_play_pause:
                play();
                break;
            case R.id.ib_controls_pre:
                pre();
                break;
            case R.id.ib_fragment_now_playing_hide:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == sbMusic) {
            // Seeking is allowed only while playing or paused; in any other state the bar snaps
            // back to 0 and nothing is sent to the service.
            if (!getPlayService().isSimplePlayerPlaying() &&
                    !getPlayService().getPlayState().equals(E_SimpleBackgroundPlayService.PlayStateEnum.STATE_PAUSED)) {
                seekBar.setProgress(0);
                return;
            }
            int progress = seekBar.getProgress();
            // The lyric views, the time label and mLastProgress are all moved at once, so the
            // one-second throttle in updateProgress counts from the new position.
            getPlayService().seekTo(progress);
            mLrcViewSingle.updateTime(progress);
            mLrcViewFull.updateTime(progress);
            tvCurrentDuration.setText(formatTime(progress));
            mLastProgress = progress;
        } else if (seekBar == sbVolume) {
            // Sets the music volume without the system's feedback sound or vibration.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /*========================Server Control==========================*/

    private void onPlay(Music music) {
        if (music == null) return;

        tvSongName.setText(music.getSongName());
        String singer = "未知";
        // A stored placeholder singer name is shown as "Unknown"; any other name is shown as is.
        singer = singer.equals(music.getSingerName()) ? "Unknown" : music.getSingerName();
        tvSingerName.setText(singer);

        sbMusic.setProgress(0);
        sbMusic.setSecondaryProgress(0);
        // Duration is stored in seconds and the bar works in ms, so 215 s gives a max of 215000
        // and a total label of 03:35.
        int duration = music.getDuration() * 1000;
        sbMusic.setMax(duration);
        mLastProgress = 0;

        tvCurrentDuration.setText("00:00");
        tvTotalDuration.setText(formatTime(duration));

        // A track that is still preparing counts as playing, so the button and the cover rotation
        // show the playing state right away.
        if (getPlayService().getPlayState().equals(E_SimpleBackgroundPlayService.PlayStateEnum.STATE_PLAYING) ||
                getPlayService().getPlayState().equals(E_SimpleBackgroundPlayService.PlayStateEnum.STATE_PREPARING)) {
            onPlayerResume();
        } else {
            onPlayerPause();
        }

        setCoverAndBg(music);
        setLrc(music);
    }

    private void play() {

        // Toggles by state: paused, stopped or none resumes; playing or preparing pauses; the UI
        // is updated straight away without waiting for a service callback.
        E_SimpleBackgroundPlayService.PlayStateEnum state = getPlayService().getPlayState();
        if (state == E_SimpleBackgroundPlayService.PlayStateEnum.STATE_PAUSED ||
                state == E_SimpleBackgroundPlayService.PlayStateEnum.STATE_STOPPED ||
                state == E_SimpleBackgroundPlayService.PlayStateEnum.STATE_NONE) {
            getPlayService().resumePlayer();
            onPlayerResume();
        } else if (state == E_SimpleBackgroundPlayService.PlayStateEnum.STATE_PLAYING ||
                state == E_SimpleBackgroundPlayService.PlayStateEnum.STATE_PREPARING) {
            getPlayService().pausePlayer();
            onPlayerPause();
        }
    }

    private void pre() {
        getPlayService().skipPreviousMusic();
    }

    private void next() {
        getPlayService().skipNextMusic(false);
    }

    private void setCoverAndBg(Music music) {
        // Marks this track as the one shown; loadCoverFromUrl and the lyric search compare against
        // this tag.
        vpPlaying.setTag(music);
        rotateAlbumCoverView.setCoverBitmap(E_CoverLoader.getInstance().loadRound(music));
        ivPlayingBg.setImageBitmap(E_CoverLoader.getInstance().loadBlur(music));
    }

    private void setLrc(Music music) {
        // Online tracks use a cached lyric file if present, otherwise they search in the
        // background; local tracks load the lyric path directly.
        if (music.getType() == Music.Type.ONLINE) {
            final String lrcPath = e_FileUtils.getLrcFilePath(music);
            File lrcFile = new File(lrcPath);
            if (lrcFile.exists()) {
                loadLrc(lrcPath);
            } else {
                new AsyncTask<Music, Integer, Boolean>() {

                    @Override
                    protected void onPreExecute() {
                        // Tags the pager before the search so onPostExecute can tell whether the
                        // track changed meanwhile.
                        vpPlaying.setTag(music);
                        loadLrc("");
                        setLrcLabel("Searching lyrics");
                    }

                    @Override
                    protected Boolean doInBackground(Music... musics) {
                        // True means the search call returned without throwing; the lyrics are
                        // then read from lrcPath.
                        Boolean result = true;
                        try {
                            getPlayService().getSearchedMusic(musics[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            E_LogHelper.e(TAG, "getLrc Error:" + e.getMessage());
                            result = false;
                        }

                        return result;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        // A different track was shown after the search started, so this result
                        // is dropped.
                        if (vpPlaying.getTag() != music) {
                            return;
                        }

                        // The tag stays, so the cover still loading for this track is applied.
                        if (result) {
                            loadLrc(lrcPath);
                            setLrcLabel("No lyrics");
                        } else {
                            setLrcLabel("No lyrics");
                        }

                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                    }
                }.execute(music);
            }
        } else {
            String lrcPath = e_FileUtils.getLrcFilePath(music);
            loadLrc(lrcPath);
        }
    }

    /**
     * Both lyric views always get the same file, so they stay in step.
     */
    private void loadLrc(String path) {
        //Don't support stream lrc file
        File lrcFile = new File(path);
        mLrcViewSingle.loadLrc(lrcFile);
        mLrcViewFull.loadLrc(lrcFile);
    }

    private void setLrcLabel(String label) {
        mLrcViewSingle.setLabel(label);
        mLrcViewFull.setLabel(label);
    }

    private void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
            // The hide button is disabled for 300 ms so repeated taps do not send several back
            // presses.
            this.ibHide.setEnabled(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ibHide.setEnabled(true);
                }
            }, 300);
        } else {
            onDestroy();
        }
    }

    /**
     * @param time Millisecond
     * @return The time format is 00:00
     */
    private String formatTime(long time) {
        // Formats a ms value as minutes and seconds, e.g. 65000 gives 01:05.
        return E_LrcUtils.formatTime("mm:ss", time);
    }

    private E_SimpleBackgroundPlayService getPlayService() {
        E_SimpleBackgroundPlayService playService = E_MyApplication.Companion.getSimpleBackgroundPlayService();
        // Every control and every callback that reaches the service goes through here, so a
        // missing service turns into an exception at the caller.
        if (playService == null) {
            throw new NullPointerException("play service is null");
        }
        return playService;
    }

    @Override
    public void loadCoverFromUrl(Bitmap cover) {

        // The cover can arrive after the fragment has left its activity; it is then dropped.
        if (this.getActivity() == null) {
            return;
        }
        // Compares by identity with the track last set by onChange, so a cover loaded for an
        // earlier track is ignored.
        if (vpPlaying.getTag() == music) {
            rotateAlbumCoverView.setCoverBitmap(coverLoader.createCover(cover));
            ivPlayingBg.setImageBitmap(coverLoader.creteBlurBg(cover));
        }
    }
}
