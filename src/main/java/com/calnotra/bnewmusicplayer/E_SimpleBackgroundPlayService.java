/*
 * Drives one MediaPlayer through a playlist while keeping its own PlayStateEnum and a prepared
 * flag, and tells each registered E_MediaPlayerPlayBack of every change. A client binds, gets the
 * service from SimplePlayBinder, sets the playlist and calls playMusicList. playMusic resets the
 * player and prepares it asynchronously, and onPrepared starts playback only if the state is still
 * STATE_PREPARING, so a pause made during preparation holds. While a song plays, progressTask
 * reports the position every second on the main thread and the service stays in the foreground
 * with a notification. When a song ends, the next one is chosen by the application's play mode.
 * getSearchedMusic separately fetches lyrics to a file and blocks its caller.
 */
package com.calnotra.bnewmusicplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.calnotra.bnewmusicplayer.aplayback.E_PlayMode;
import com.calnotra.bnewmusicplayer.aplayback.amediaplayerplayback.E_MediaPlayerPlayBack;
import com.calnotra.bnewmusicplayer.autil.Constants;
import com.calnotra.bnewmusicplayer.autil.E_LogHelper;
import com.calnotra.bnewmusicplayer.autil.e_FileUtils;
import com.calnotra.bnewmusicplayer.http.HttpClient;
import com.calnotra.bnewmusicplayer.kugou.KuGouSearch;
import com.calnotra.bnewmusicplayer.model.Music;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Plays a list of songs with one MediaPlayer and reports to the screens through
 * E_MediaPlayerPlayBack. Started as well as bound, so it outlives the screens.
 */
public class E_SimpleBackgroundPlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private static final String TAG = E_LogHelper.makeLogTag(E_SimpleBackgroundPlayService.class);
    private static final String CHANNEL_ID = "CHANELL";
    /**
     * startForeground always uses this id, so each new song replaces the same notification instead
     * of adding one.
     */
    private static final int NOTIFICATION_ID = 2;

    /**
     * STATE_PAUSED while prepared is false means the pause came during preparation, which
     * resumePlayer and onPrepared both depend on.
     */
    public enum PlayStateEnum {
        STATE_NONE, STATE_STOPPED, STATE_PAUSED, STATE_PLAYING, STATE_PREPARING, STATE_ERROR
    }

    /**
     * The binder hands back this very instance, so bound callers invoke the service's methods
     * directly.
     */
    public class SimplePlayBinder extends Binder {
        public E_SimpleBackgroundPlayService getService() {
            return E_SimpleBackgroundPlayService.this;
        }
    }

    private MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until the next reset or error; it gates position reads and seeks
     * so they happen only on a prepared source.
     */
    private boolean prepared;
    private PlayStateEnum playState = PlayStateEnum.STATE_NONE;
    private List<Music> playList = new ArrayList<>();
    /**
     * Stays -1 until the first playMusicList. A QUEUE skip from -1 gives (-1 + 1) % n = 0, which
     * is the first song.
     */
    private int playingPosition = -1;
    private Music currentMusic;
    /**
     * Every notification loop walks a copy of this list, so a listener may add or remove itself
     * inside a callback without a ConcurrentModificationException.
     */
    private final List<E_MediaPlayerPlayBack> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so progressTask and its listener callbacks run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    // about once a second while playing
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself. It stops only when playMusic, pausePlayer, onCompletion,
            // onPlayError or onDestroy removes it.
            int progress = getPlayingProgress();
            for (E_MediaPlayerPlayBack listener : new ArrayList<>(listeners)) {
                listener.updateProgress(progress);
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // One player serves the service's whole life and is reset between songs rather than
        // replaced.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder object, but all of them return the same service.
        return new SimplePlayBinder();
    }

    @Override
    public void onDestroy() {
        // The progress task is cancelled before release, so it never reads the position of a
        // released player.
        handler.removeCallbacks(progressTask);
        stopForeground(true);
        mediaPlayer.release();
        super.onDestroy();
    }

    public void addMediaPlayBackListener(E_MediaPlayerPlayBack listener) {
        // A listener that is already registered is not added again, so it still gets one callback
        // per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayBackListener(E_MediaPlayerPlayBack listener) {
        listeners.remove(listener);
    }

    public PlayStateEnum getPlayState() {
        return playState;
    }

    public boolean isSimplePlayerPlaying() {
        return playState == PlayStateEnum.STATE_PLAYING;
    }

    public Music getCurrentPlayingMusic() {
        return currentMusic;
    }

    /**
     * In milliseconds; 0 until the song is prepared.
     */
    public int getPlayingProgress() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Keeps a copy, so the caller's own removals do not reach the playlist twice.
     */
    public void setPlayList(List<Music> list) {
        playList = new ArrayList<>(list);
    }

    public List<Music> getPlayList() {
        return playList;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /** The playlist index of the song saved at this path, or -1. */
    public int indexOf(String localPath) {
        for (int i = 0; i < playList.size(); i++) {
            // localPath must not be null, and songs with no local path never match.
            if (localPath.equals(playList.get(i).getLocalPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The playing song keeps its place: removing one before it moves the position back by one.
     * The screens pass the index that indexOf gives.
     */
    public void removeDeletedMusicFromPlayList(int index) {
        // An index past the end is ignored. For example, with song 3 playing, removing index 1
        // moves the position to 2. Removing the playing song itself leaves the position on the
        // song that moves into its slot.
        if (index >= playList.size()) {
            return;
        }
        playList.remove(index);
        if (index < playingPosition) {
            playingPosition--;
        }
    }

    /**
     * Plays the song at this index: its playUrl when online, else its localPath.
     */
    public void playMusicList(int index) {
        // The index must lie within playList. The position is set before playMusic, so listeners
        // notified from it already see the new value.
        playingPosition = index;
        playMusic(playList.get(index));
    }

    private void playMusic(Music music) {
        // Progress updates are stopped and prepared is cleared before reset, because reset drops
        // the old source and the new one is not ready until onPrepared.
        handler.removeCallbacks(progressTask);
        prepared = false;
        mediaPlayer.reset();
        currentMusic = music;
        // An online song plays from its URL, and any other song plays from its saved file.
        String path = currentMusic.getType() == Music.Type.ONLINE ? currentMusic.getPlayUrl() : currentMusic.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            onPlayError();
            return;
        }
        try {
            mediaPlayer.setDataSource(path);
            // prepareAsync returns at once and is followed later by onPrepared or onError. If
            // setDataSource throws, onPlayError sets STATE_ERROR instead.
            mediaPlayer.prepareAsync();
            playState = PlayStateEnum.STATE_PREPARING;
        } catch (IOException | RuntimeException e) {
            E_LogHelper.e(TAG, "play error: ", e);
            onPlayError();
            return;
        }
        // Listeners hear onChange here only when preparation has started. An empty path or a throw
        // reaches them through onPlayError.
        for (E_MediaPlayerPlayBack listener : new ArrayList<>(listeners)) {
            listener.onChange(currentMusic);
        }
    }

    public void pausePlayer() {
        // Only a playing or preparing song can be paused, and every other state returns unchanged.
        // A preparing song is not paused on the player; the STATE_PAUSED set below makes
        // onPrepared skip starting it.
        if (playState == PlayStateEnum.STATE_PLAYING) {
            mediaPlayer.pause();
        } else if (playState != PlayStateEnum.STATE_PREPARING) {
            return;
        }
        // a song still preparing stays paused once prepared
        playState = PlayStateEnum.STATE_PAUSED;
        handler.removeCallbacks(progressTask);
        // Pausing drops foreground status and removes the ongoing notification.
        stopForeground(true);
        for (E_MediaPlayerPlayBack listener : new ArrayList<>(listeners)) {
            listener.pause();
        }
    }

    public void resumePlayer() {
        // A paused, prepared song starts again at once. If it was paused during preparation, the
        // state returns to STATE_PREPARING so onPrepared starts it. A stopped or fresh service
        // replays the current song from the beginning. STATE_ERROR and STATE_PLAYING do nothing.
        if (playState == PlayStateEnum.STATE_PAUSED && prepared) {
            startPlaying();
        } else if (playState == PlayStateEnum.STATE_PAUSED) {
            playState = PlayStateEnum.STATE_PREPARING;
        } else if ((playState == PlayStateEnum.STATE_STOPPED || playState == PlayStateEnum.STATE_NONE)
                && currentMusic != null) {
            playMusic(currentMusic);
        }
    }

    /**
     * The next song by the play mode: RANDOM any song, QUEUE and SINGLE the next one (after the
     * last comes the first).
     */
    public void skipNextMusic(E_PlayMode playMode) {
        if (playList.isEmpty()) {
            return;
        }
        if (playMode == E_PlayMode.RANDOM) {
            // The random pick may land on the song already playing.
            playMusicList(random.nextInt(playList.size()));
        } else {
            // With 5 songs, position 4 gives (4 + 1) % 5 = 0, which wraps to the first song.
            playMusicList((playingPosition + 1) % playList.size());
        }
    }

    /**
     * @param isCompletion true at the end of a song, where SINGLE plays the same song again
     */
    public void skipNextMusic(boolean isCompletion) {
        // The play mode is read from the application on each call, so a change applies to the next
        // skip.
        E_PlayMode playMode = E_MyApplication.Companion.getPlayMode();
        if (isCompletion && playMode == E_PlayMode.SINGLE) {
            // On completion, SINGLE replays the current song without moving playingPosition. A
            // skip request in SINGLE advances like QUEUE.
            playMusic(currentMusic);
        } else {
            skipNextMusic(playMode);
        }
    }

    public void skipPreviousMusic() {
        if (playList.isEmpty()) {
            return;
        }
        // Adding the size before the modulo keeps the index non-negative: position 0 of 5 gives (0
        // - 1 + 5) % 5 = 4, which is the last song.
        playMusicList((playingPosition - 1 + playList.size()) % playList.size());
    }

    public void seekTo(int progress) {
        // A seek made before the song is prepared is dropped, not queued.
        if (prepared) {
            mediaPlayer.seekTo(progress);
        }
    }

    /**
     * Fetches the song's lyrics into e_FileUtils.getLrcFilePath(music), through the KuGou search
     * (for a song without a KuGou hash) and play/getdata, whose data carries the lyrics. Blocks, so
     * callers run it off the main thread; throws when no lyrics are found.
     */
    public void getSearchedMusic(Music music) throws Exception {
        String hash = music.getHash();
        String albumId = music.getAlbumid();
        // A search runs only when the song has no hash. Otherwise its own hash and album id go
        // straight into the request.
        if (TextUtils.isEmpty(hash)) {
            final List<KuGouSearch> results = new ArrayList<>();
            final CountDownLatch latch = new CountDownLatch(1);
            // Either callback counts the latch down, which releases the wait below. A failure adds
            // no results.
            HttpClient.INSTANCE.searchKuGouForList(1, 20, music.getSongName(), new HttpClient.HttpCallbackFroKuGou() {
                @Override
                public void onSucceed(ArrayList<KuGouSearch> list) {
                    results.addAll(list);
                    latch.countDown();
                }

                @Override
                public void onFailed(Exception exception, ArrayList<KuGouSearch> list) {
                    latch.countDown();
                }
            });
            // The wait ends after at most 30 seconds. If results are still empty then, the next
            // check throws.
            latch.await(30, TimeUnit.SECONDS);
            if (results.isEmpty()) {
                throw new Exception("No lyrics found for " + music.getSongName());
            }
            // the same singer's song if there is one
            KuGouSearch found = results.get(0);
            // Singer names are compared after removing <em> and </em> tags, ignoring case. Without
            // a match, the first result is used.
            for (KuGouSearch result : results) {
                if (result.getSingername() != null && music.getSingerName() != null
                        && result.getSingername().replaceAll("</?em>", "").equalsIgnoreCase(music.getSingerName())) {
                    found = result;
                    break;
                }
            }
            hash = found.getHash();
            albumId = found.getAlbum_id();
        }
        Request request = new Request.Builder()
                .url("https://wwwapi.kugou.com/yy/index.php?r=play/getdata&hash=" + hash + "&album_id=" + albumId + "&dfid=YOUR_DFID&mid=YOUR_MID&platid=&_=" + System.currentTimeMillis())
                .addHeader("user-agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1")
                .build();
        String lyrics;
        // The response is closed by try-with-resources. A missing "data" object throws a
        // JSONException, and a missing "lyrics" field gives "", which fails the empty check below.
        try (Response response = Constants.getOkhttp().newCall(request).execute()) {
            lyrics = new JSONObject(response.body().string()).getJSONObject("data").optString("lyrics");
        }
        if (TextUtils.isEmpty(lyrics)) {
            throw new Exception("No lyrics found for " + music.getSongName());
        }
        File lrcFile = new File(e_FileUtils.getLrcFilePath(music));
        // The parent directories are created first. FileOutputStream then overwrites any earlier
        // lyrics file, which gets the UTF-8 bytes.
        lrcFile.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(lrcFile)) {
            out.write(lyrics.getBytes("UTF-8"));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // songs listed without a length (the downloads) take the player's
        if (currentMusic.getDuration() <= 0) {
            // The player reports milliseconds while the song stores seconds, so 215000 becomes
            // 215.
            currentMusic.setDuration(mp.getDuration() / 1000);
        }
        // Listeners get onStart even when a pause during preparation keeps playback from starting.
        // In that case play() is not called.
        for (E_MediaPlayerPlayBack listener : new ArrayList<>(listeners)) {
            listener.onStart(currentMusic);
        }
        if (playState == PlayStateEnum.STATE_PREPARING) {
            startPlaying();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        // The state is STOPPED before the skip, so with an empty playlist the service stays
        // stopped, and resumePlayer can replay the current song.
        playState = PlayStateEnum.STATE_STOPPED;
        skipNextMusic(true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        E_LogHelper.e(TAG, "MediaPlayer error ", what, " ", extra);
        // Clearing prepared blocks seeks and position reads on the failed source.
        prepared = false;
        onPlayError();
        // handled: no onCompletion follows
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (E_MediaPlayerPlayBack listener : new ArrayList<>(listeners)) {
            listener.onBufferingUpdate(percent);
        }
    }

    private void startPlaying() {
        // Any pending progress task is removed before a new one is posted, so only one reporting
        // chain ever runs.
        mediaPlayer.start();
        playState = PlayStateEnum.STATE_PLAYING;
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        startForeground(NOTIFICATION_ID, getNotification());
        for (E_MediaPlayerPlayBack listener : new ArrayList<>(listeners)) {
            listener.play();
        }
    }

    /**
     * The screens read STATE_ERROR when told of the change, and report it.
     */
    private void onPlayError() {
        // prepared is not touched here: playMusic has already cleared it before any failure it
        // reports, and onError clears it itself.
        playState = PlayStateEnum.STATE_ERROR;
        handler.removeCallbacks(progressTask);
        stopForeground(true);
        for (E_MediaPlayerPlayBack listener : new ArrayList<>(listeners)) {
            listener.onChange(currentMusic);
        }
    }

    private Notification getNotification() {
        // Tapping the notification opens MainActivity. Its text comes from currentMusic, which
        // playMusic always sets before any song can start.
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, Constants.getPendingFlag());
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(currentMusic.getSongName())
                .setContentText(currentMusic.getSingerName())
                .setContentIntent(pi)
                .setOngoing(true)
                .build();
    }
}
