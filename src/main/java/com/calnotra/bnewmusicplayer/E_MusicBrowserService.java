/*
 * Hosts the MediaSession and wires it to playback. E_MusicProvider supplies music, and
 * E_MusicQueueManager pushes metadata and queue changes into the session. E_PlaybackManager
 * handles the session's transport callbacks and reports start, stop and state changes back through
 * the PlaybackServiceCallback methods here. A DelayedStopHandler stops the service 30 seconds
 * after a start command or a playback stop, unless the player is playing at that moment. Browsing
 * exposes one root ID, and its children are sent as null.
 */
package com.calnotra.bnewmusicplayer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.calnotra.bnewmusicplayer.aplayback.E_LocalPlayback;
import com.calnotra.bnewmusicplayer.aplayback.E_MusicQueueManager;
import com.calnotra.bnewmusicplayer.aplayback.E_PlaybackManager;
import com.calnotra.bnewmusicplayer.aprovider.E_MusicProvider;
import com.calnotra.bnewmusicplayer.aui.E_FullScreenPlayerActivity;
import com.calnotra.bnewmusicplayer.autil.Constants;
import com.calnotra.bnewmusicplayer.autil.E_LogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class E_MusicBrowserService extends MediaBrowserServiceCompat implements
        E_PlaybackManager.PlaybackServiceCallback {
    private static String TAG = E_LogHelper.makeLogTag(E_MusicBrowserService.class);
    private E_MusicProvider mMusicProvider;
    private MediaSessionCompat musicSession;
    private E_PlaybackManager mPlaybackManager;
    private PlaybackStateCompat.Builder mStateBuilder;
    /**
     * The handler holds the service only through a weak reference, so a pending stop message does
     * not keep a destroyed service reachable.
     */
    private final DelayedStopHandler mDelayedStopHandler = new DelayedStopHandler(this);

    @Override
    public void onCreate() {
        super.onCreate();
        mMusicProvider = new E_MusicProvider();
        // Starts loading media with no completion callback; the queue manager and the local
        // playback below share this same provider instance.
        mMusicProvider.retrieveMediaAsync(null);
        // When this listener is created, musicSession and mPlaybackManager are still null. Its
        // methods read those fields only when they are called, so they work only once onCreate has
        // assigned both.
        E_MusicQueueManager queueManager = new E_MusicQueueManager(mMusicProvider, getResources(),new E_MusicQueueManager.MetadataUpdateListener() {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                musicSession.setMetadata(metadata);
            }

            @Override
            public void onMetadataRetrieveError() {
                mPlaybackManager.updatePlaybackState("no metadata");
            }

            // Any change of the current queue index immediately requests playback of the newly
            // current item.
            @Override
            public void onCurrentQueueIndexUpdated(int queueIndex) {
                mPlaybackManager.handlePlayRequest();
            }

            @Override
            public void onQueueUpdated(String title, List<MediaSessionCompat.QueueItem> newQueue) {
                musicSession.setQueue(newQueue);
                musicSession.setQueueTitle(title);
            }
        });
        E_LocalPlayback localPlayback = new E_LocalPlayback(this, mMusicProvider);
        mPlaybackManager = new E_PlaybackManager(this, getResources(), mMusicProvider, queueManager,
                localPlayback);
        musicSession = new MediaSessionCompat(this, "AMusicBrowserService");//创建MediaSession
        // These flags let the session receive hardware media buttons and transport controls. Both
        // are delivered to the callback that is set from the playback manager a few lines below.
        musicSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);//设置Flags
        // Until the playback manager publishes a state, the initial state advertises only the play
        // and play/pause actions.
        mStateBuilder = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PLAY_PAUSE);
        musicSession.setPlaybackState(mStateBuilder.build());
        musicSession.setCallback(mPlaybackManager.getMediaSessionCallback());//设置Callback
        // Publishing the session token is what lets MediaBrowser clients connect to this session.
        setSessionToken(musicSession.getSessionToken());
        Context context = getApplicationContext();//上下文
        Intent intent = new Intent(context, E_FullScreenPlayerActivity.class);//跳转至全面屏播放界面
        // Tapping the session's UI opens E_FullScreenPlayerActivity. Request code 99 and the flags
        // from Constants.getPendingFlag define this PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(context, 99 /*request code*/,
                intent, Constants.getPendingFlag());
        musicSession.setSessionActivity(pi);
        mPlaybackManager.updatePlaybackState(null);//设置播放状态
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system recreates this sticky service. In that case command
        // handling is skipped, but the stop timer below is still armed.
        if (intent != null) {
            String action = intent.getAction();
            String command = intent.getStringExtra("CMD_NAME");
            // Only the custom action carries a CMD_NAME command, and CMD_PAUSE pauses through the
            // playback manager. Any other intent is handed to MediaButtonReceiver, which routes
            // media-button events to the session callback.
            if ("com.ddgames.newmusicplayer.ACTION_CMD".equals(action)) {
                if ("CMD_PAUSE".equals(command)) {
                    mPlaybackManager.handlePauseRequest();
                } else if ("CMD_STOP_CASTING".equals(command)) {
                }
            } else {
                //通过MediaButtonReceiver响应多媒体按钮
                MediaButtonReceiver.handleIntent(musicSession, intent);
            }
        }
        // Each start command resets the timer: all pending messages are cleared, then one stop
        // message is posted for 30000 ms later. The service therefore stops 30 seconds after the
        // last command, unless music is playing when the message fires.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mDelayedStopHandler.sendEmptyMessageDelayed(0, 30000L);

        // START_STICKY makes the system recreate the service after it is killed, and the recreated
        // service receives a null intent in onStartCommand.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task calls stopSelf without checking whether music is playing.
        stopSelf();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        E_LogHelper.d(TAG, "onDestroy");
        // Playback is stopped before the session is released. The handler is cleared so that no
        // delayed stop message reaches the destroyed service.
        mPlaybackManager.handleStopRequest(null);
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        musicSession.release();
    }

    //获取Root节点中的MediaId
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
                                 Bundle rootHints) {
        E_LogHelper.d(TAG, "OnGetRoot: clientPackageName=" + clientPackageName,
                "; clientUid=" + clientUid + " ; rootHints=", rootHints);
        // The same root ID with no extras is returned whatever the client package or UID.
        // Returning a non-null root lets each client connect.
        return new BrowserRoot("empty_root_id", null);
    }
    //加载数据
    @Override
    public void onLoadChildren(@NonNull final String parentId,
                               @NonNull final Result<List<MediaBrowserCompat.MediaItem>> result) {
        // The root returned by onGetRoot gets null children. Any other parent ID, including
        // media_root_id, gets an empty list.
        if (TextUtils.equals("empty_root_id", parentId)) {
            result.sendResult(null);
            return;
        }
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        if ("media_root_id".equals(parentId)) {
        }
        result.sendResult(mediaItems);

    }
    //开始播放
    @Override
    public void onPlaybackStart() {
        // Activating the session and cancelling pending stops keeps the service running during
        // playback. startService also makes it a started service, so it does not end when its
        // clients unbind.
        musicSession.setActive(true);

        mDelayedStopHandler.removeCallbacksAndMessages(null);
        //启动服务
        startService(new Intent(getApplicationContext(), E_MusicBrowserService.class));
    }
    //停止播放
    @Override
    public void onPlaybackStop() {
        musicSession.setActive(false);

        mDelayedStopHandler.removeCallbacksAndMessages(null);
        // After playback stops, the service schedules its own stop 30 seconds later.
        // stopForeground(true) drops foreground status and removes the notification.
        mDelayedStopHandler.sendEmptyMessageDelayed(0, 30000L);
        stopForeground(true);
    }
    //更新播放状态
    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat newState) {
        musicSession.setPlaybackState(newState);
    }

    /**
     * Runs on the looper of the thread that creates the service, which is the main thread.
     */
    private static class DelayedStopHandler extends Handler {
        private final WeakReference<E_MusicBrowserService> mWeakReference;

        private DelayedStopHandler(E_MusicBrowserService service) {
            mWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            E_MusicBrowserService service = mWeakReference.get();
            // When the message fires, the service stops unless its playback reports isPlaying.
            // Nothing happens if the service has been collected or has no playback.
            if (service != null && service.mPlaybackManager.getPlayback() != null) {
                if (service.mPlaybackManager.getPlayback().isPlaying()) {
                    E_LogHelper.d(TAG, "Ignoring delayed stop since the media player is in use.");
                    return;
                }
                E_LogHelper.d(TAG, "Stopping service with delay handler.");
                service.stopSelf();
            }
        }
    }

    @Override
    public void onNotificationRequired() {
        //unused ,NOT USED HERE
    }
}
