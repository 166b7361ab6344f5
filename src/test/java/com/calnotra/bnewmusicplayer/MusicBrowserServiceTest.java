/*
 * Robolectric tests of E_MusicBrowserService's media session playing the audio files saved in
 * external storage's Music folder. setUp writes two three-byte songs with set modification times.
 * startService() creates the service and a controller on its session token, and mediaButton() or
 * command() send it start commands, idling the main looper after each so the session's state
 * settles. The session, its callback and its metadata are private, so field() reads them by
 * reflection. ShadowMediaPlayer plays the files, and the tests wait on the controller's playback
 * state.
 */
package com.calnotra.bnewmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/** The media browser service's session playing the downloaded songs, driven by media buttons. */
@RunWith(RobolectricTestRunner.class)
public class MusicBrowserServiceTest {
    /**
     * first is modified at 2,000,000 ms against second's 1,000,000, so it counts as newer and is
     * played first.
     */
    private File first;
    private File second;
    /**
     * Controller for the created service, which command() reuses to send each start command.
     */
    private ServiceController<E_MusicBrowserService> host;
    private E_MusicBrowserService service;
    private MediaControllerCompat controller;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        // newest first, as the downloads screen lists them
        first = song(music, "First Song.mp3", 2000_000L);
        second = song(music, "Second Song.m4a", 1000_000L);
    }

    private static File song(File dir, String name, long modified) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Modification time in milliseconds since the epoch; only the order between the songs
        // matters.
        file.setLastModified(modified);
        return file;
    }

    private void startService() {
        // The service is only created here, not started. Its first start command comes from
        // mediaButton() or command().
        host = Robolectric.buildService(E_MusicBrowserService.class).create();
        service = host.get();
        // state() reads the playback state through this compat controller, which is connected to
        // the session's token.
        controller = new MediaControllerCompat(service, service.getSessionToken());
    }

    private void command(Intent intent) {
        // Delivers the intent as an onStartCommand call with no flags and start id 1.
        host.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A media button as the system hands it on: the service is started with it, and the key goes
     * to the session's callback (under Robolectric the session's own controller reaches no
     * session, so the test takes that last step).
     */
    private void mediaButton(int keyCode) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        command(intent);
        // Unwraps the compat session to the platform session, then takes the inner callback held
        // by its callback wrapper. Both field names follow the platform's and the support
        // library's internal fields.
        MediaSession session = (MediaSession) session().getMediaSession();
        ((MediaSession.Callback) field(field(session, "mCallback"), "mCallback")).onMediaButtonEvent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MediaSessionCompat session() throws Exception {
        return (MediaSessionCompat) field(service, "musicSession");
    }

    /**
     * Reads a field by name, looking first on the target's runtime class and then up its
     * superclasses, so private fields declared in a parent are found too. The loop has no exit
     * condition. It ends by returning the value, or by rethrowing NoSuchFieldException once a
     * class with no superclass has been searched.
     */
    private static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    private void pauseCommand() {
        // The service's own command action, with CMD_NAME selecting the pause command.
        command(new Intent("com.ddgames.newmusicplayer.ACTION_CMD").putExtra("CMD_NAME", "CMD_PAUSE"));
    }

    private int state() {
        return controller.getPlaybackState().getState();
    }

    /** The session's metadata (Robolectric's controllers do not read it back). */
    private MediaMetadataCompat metadata() throws Exception {
        // Reads mMetadata from mImpl, the compat session's implementation object.
        return (MediaMetadataCompat) field(field(session(), "mImpl"), "mMetadata");
    }

    private String playingId() throws Exception {
        // The assertions compare this ID with File.getPath(), so the service uses a song's file
        // path as its media ID.
        return metadata().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
    }

    @Test
    public void mediaButtonsPlaySkipAndPauseTheDownloads() throws Exception {
        startService();
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        AppHost.waitFor(() -> state() == PlaybackStateCompat.STATE_PLAYING);
        // The newest file plays first, and its title is the file name without its extension.
        assertEquals(first.getPath(), playingId());
        assertEquals("First Song", metadata().getString(MediaMetadataCompat.METADATA_KEY_TITLE));

        mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        AppHost.waitFor(() -> state() == PlaybackStateCompat.STATE_PLAYING);
        assertEquals(second.getPath(), playingId());

        pauseCommand();
        // command() idles the main looper, so the paused state is already there without waiting.
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
    }

    @Test
    public void idleStopOnlyWhenNotPlaying() throws Exception {
        // longer than the idle time, so the song is still playing when the stop comes due
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(120_000, 0));
        startService();
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        AppHost.waitFor(() -> state() == PlaybackStateCompat.STATE_PLAYING);
        // A start command with no action or extras.
        command(new Intent(service, E_MusicBrowserService.class));
        // 31 seconds pass while the two-minute song is still playing, and the service keeps
        // running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(shadowOf(service).isStoppedBySelf());

        pauseCommand();
        // After the pause, the stop comes due between 29 and 31 seconds later: it has not happened
        // at 29 seconds but has by 31.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void emptyLibraryReportsAnErrorUntilASongIsDownloaded() throws Exception {
        // With both songs deleted, the Music folder still exists but holds no audio.
        first.delete();
        second.delete();
        startService();
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        AppHost.waitFor(() -> state() == PlaybackStateCompat.STATE_ERROR);
        // With nothing to play, the session reports STATE_ERROR with the message "no metadata".
        assertEquals("no metadata", controller.getPlaybackState().getErrorMessage().toString());

        // a song downloaded while the service runs is found by the next play
        File later = song(first.getParentFile(), "Later Song.mp3", 3000_000L);
        // The new file, at 3,000,000 ms, is the newest. Playing it shows that the next play finds
        // songs added after the empty first scan.
        mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY);
        AppHost.waitFor(() -> state() == PlaybackStateCompat.STATE_PLAYING);
        assertEquals(later.getPath(), playingId());
    }
}
