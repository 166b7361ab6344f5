/*
 * Drives the bound play service of a real MainActivity under Robolectric, advancing the main
 * looper's clock by hand so that playback, song ends and the progress bar move only when idle is
 * called. Each test starts the app host, forces queue mode, builds the activity and registers a
 * listener that writes playback callbacks into the shared heard list, which the assertions then
 * check in order. A list is handed to the service before its row is started through the activity,
 * as a search fragment does. toTheEnd then waits for the next play token, which shows that one
 * song ended and the following one started.
 */
package com.calnotra.bnewmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnotra.bnewmusicplayer.E_SimpleBackgroundPlayService.PlayStateEnum;
import com.calnotra.bnewmusicplayer.aplayback.E_PlayMode;
import com.calnotra.bnewmusicplayer.aplayback.amediaplayerplayback.E_MediaPlayerPlayBack;
import com.calnotra.bnewmusicplayer.model.Music;
import com.calnotra.bnewmusicplayer.youtube.YTFragment;
import com.download.music.rrtyu3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The play service plays the list a search screen hands it, driven from MainActivity's controls bar. */
@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {

    /**
     * Each song's id chooses both its audio URL and its cover URL, so the four songs map to four
     * separate streams; durations are in seconds.
     */
    static final Music RAIN = song("s01", "Morning Rain", 214);
    static final Music BOATS = song("s02", "Paper Boats", 187);
    static final Music LIGHTS = song("s03", "City Lights at Noon", 203);
    static final Music KITE = song("s04", "Blue Kite", 176);

    MainActivity activity;
    E_SimpleBackgroundPlayService service;
    /**
     * The listener registered in openMainScreen only ever appends to this list. Tests clear it
     * just before the stretch of playback they check.
     */
    final List<String> heard = new ArrayList<>();

    /** A catalog song as the search fragments list it. */
    static Music song(String id, String title, int seconds) {
        // Every song gets the same singer, so the bar's artist text is identical for all of them.
        // Duration is given in seconds, while the progress bar's max is in milliseconds: 187
        // seconds gives 187000.
        Music music = new Music();
        music.setType(Music.Type.ONLINE);
        music.setSongName(title);
        music.setSingerName("Lena Park");
        music.setDuration(seconds);
        music.setPlayUrl("https://media.musicapp.test/audio/" + id + ".mp3");
        music.setImageUrl("https://media.musicapp.test/cover/" + id + ".png");
        return music;
    }

    @Before
    public void openMainScreen() throws Exception {
        AppHost.start();
        // Set before the activity is built, so every test starts in queue mode whatever an earlier
        // test cycled it to. The mode button then cycles QUEUE, SINGLE, RANDOM and back to QUEUE.
        E_MyApplication.Companion.setPlayMode(E_PlayMode.QUEUE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks already due on the main looper without moving the clock, before the
        // binder is read.
        idle(0);
        service = activity.getSimplePlayServiceBinder().getService();
        // onChange and onStart carry the song title, so the order of switching, starting and
        // playing can be compared as a list of strings. Buffering updates are ignored.
        service.addMediaPlayBackListener(new E_MediaPlayerPlayBack() {
            public void play() { heard.add("play"); }
            public void pause() { heard.add("pause"); }
            public void updateProgress(int progress) { heard.add("progress"); }
            public void onChange(Music music) { heard.add("change " + music.getSongName()); }
            public void onStart(Music music) { heard.add("start " + music.getSongName()); }
            public void onBufferingUpdate(int percent) { }
        });
    }

    /** What a search fragment does when a row is tapped. */
    void tap(int row, Music... list) {
        // The list is handed over first because the row index passed to start refers to it. For
        // example, tap(2, RAIN, BOATS, LIGHTS) plays LIGHTS at position 2.
        service.setPlayList(Arrays.asList(list));
        activity.start(list[row], row);
    }

    static void idle(long ms) {
        // Advances the looper's fake clock by ms and runs every task that falls due; idle(0) runs
        // only the tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs on until the playing song has ended and the next one plays. */
    void toTheEnd() {
        // Clearing first means any play token found afterwards belongs to the next song. After 50
        // steps of 100 ms, five simulated seconds, the loop stops without failing, and the
        // caller's assertions catch a song that never changed.
        heard.clear();
        for (int i = 0; i < 50 && !heard.contains("play"); i++) {
            idle(100);
        }
    }

    String bar(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int icon(int id) {
        // Compares icons by the drawable resource id the image was created from, not by bitmap.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsTheListFromTheTappedSearchRow() throws Exception {
        // The search goes through the real search box and engine fragment, so the list the service
        // plays is the adapter's own data list.
        YTFragment yt = SearchTest.searched(activity, YTFragment.class, "Lena Park");
        SearchTest.tap(yt, 1);
        SearchTest.waitForPlaying(SearchTest.AUDIO + "s02.mp3");
        ImageView cover = activity.findViewById(R.id.album_art);
        // Gives the cover a size; the 48x48 crop checked next depends on the view being laid out.
        cover.layout(0, 0, 48, 48);
        // the cover: GlideApp's crop (48x48) of the row's image, in place of the 96x96 placeholder
        AppHost.waitFor(() -> NowPlayingTest.drawn(cover).startsWith("Bitmap (48 x 48)"));
        // Lets the stream prepare and then plays a little over two seconds, enough for the
        // progress bar to reach at least 2000 ms.
        idle(AppHost.STREAM_PREPARE_MS + 2100);

        // Only the first three tokens are checked, because how many progress tokens follow depends
        // on timing.
        assertEquals(Arrays.asList("change Paper Boats", "start Paper Boats", "play"), heard.subList(0, 3));
        assertEquals(SearchTest.data(yt), service.getPlayList());
        assertEquals(1, service.getPlayingPosition());
        assertEquals(PlayStateEnum.STATE_PLAYING, service.getPlayState());
        assertEquals("Paper Boats", bar(R.id.song_name));
        assertEquals("Lena Park", bar(R.id.artist));
        assertEquals(R.drawable.e_ic_controls_pause, icon(R.id.play_pause));
        ProgressBar progress = activity.findViewById(R.id.progressBar);
        assertEquals(187000, progress.getMax());
        assertTrue(progress.getProgress() >= 2000);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("CHANELL", notification.getChannelId());
        assertEquals("Paper Boats", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theEndOfASongGoesOnByThePlayModeTheBarCycles() {
        // Starting on the last of three rows shows queue mode wrapping around: position 2 goes to
        // (2 + 1) % 3 = 0, which is RAIN.
        tap(2, RAIN, BOATS, LIGHTS);
        // Waits out preparation first. Otherwise toTheEnd could catch the tapped song's own play
        // token and stop too early.
        idle(AppHost.STREAM_PREPARE_MS);
        toTheEnd();
        assertEquals("after the last comes the first", RAIN, service.getCurrentPlayingMusic());

        // Each click advances the mode one step and swaps the icon. From queue, one click gives
        // single.
        activity.findViewById(R.id.ib_play_mode).performClick();
        assertEquals(E_PlayMode.SINGLE, E_MyApplication.Companion.getPlayMode());
        assertEquals(R.drawable.e_ic_control_bar_play_mode_single, icon(R.id.ib_play_mode));
        toTheEnd();
        assertEquals(RAIN, service.getCurrentPlayingMusic());
        assertTrue("the same song starts again", heard.contains("start Morning Rain"));
        // the next button still moves on
        activity.findViewById(R.id.skip_next).performClick();
        assertEquals(BOATS, service.getCurrentPlayingMusic());

        activity.findViewById(R.id.ib_play_mode).performClick();
        assertEquals(E_PlayMode.RANDOM, E_MyApplication.Companion.getPlayMode());
        assertEquals(R.drawable.e_ic_control_bar_play_mode_random, icon(R.id.ib_play_mode));
        // Random mode is sampled over 40 song ends. Every position must be reached, and at least
        // one step must break queue order, where p is followed by (p + 1) % 3; for example, going
        // from 0 to 2, or repeating 0, counts as out of order.
        Set<Integer> played = new HashSet<>();
        boolean outOfOrder = false;
        for (int i = 0; i < 40; i++) {
            int before = service.getPlayingPosition();
            toTheEnd();
            played.add(service.getPlayingPosition());
            outOfOrder |= service.getPlayingPosition() != (before + 1) % 3;
        }
        assertEquals(3, played.size());
        assertTrue(outOfOrder);

        activity.findViewById(R.id.ib_play_mode).performClick();
        assertEquals(E_PlayMode.QUEUE, E_MyApplication.Companion.getPlayMode());
        assertEquals(R.drawable.e_ic_control_bar_play_mode_queue, icon(R.id.ib_play_mode));
        // Back in queue mode, the next position is the current one plus one, modulo 3, wherever
        // random mode left it.
        int before = service.getPlayingPosition();
        toTheEnd();
        assertEquals((before + 1) % 3, service.getPlayingPosition());
    }

    @Test
    public void pauseAndResumeFromTheBar() {
        // With a second song in the list, a paused song that still advanced at its end would show
        // up as a change to BOATS.
        tap(0, RAIN, BOATS);
        idle(1000);
        activity.findViewById(R.id.play_pause).performClick();
        assertEquals(PlayStateEnum.STATE_PAUSED, service.getPlayState());
        assertEquals(R.drawable.e_ic_controls_play, icon(R.id.play_pause));
        assertTrue(shadowOf(service).isForegroundStopped());
        int at = service.getPlayingProgress();
        // Idles for twice a song's length while paused. Both the song and its progress must stay
        // unchanged.
        idle(AppHost.SONG_MS * 2);
        assertEquals("paused past the song's end", RAIN, service.getCurrentPlayingMusic());
        assertEquals(at, service.getPlayingProgress());

        heard.clear();
        activity.findViewById(R.id.play_pause).performClick();
        idle(500);
        assertEquals(PlayStateEnum.STATE_PLAYING, service.getPlayState());
        assertEquals("play", heard.get(0));
        assertEquals(R.drawable.e_ic_controls_pause, icon(R.id.play_pause));
        // Half a second of playing after resuming should add about 500 ms, with 50 ms of
        // tolerance.
        assertEquals(at + 500, service.getPlayingProgress(), 50);

        // a song paused while it prepares stays paused once prepared (the player dialog closed first)
        PlayerActivity player = (PlayerActivity) activity.getSupportFragmentManager().findFragmentByTag("");
        // Closes the player dialog opened by the first tap before the next row is tapped.
        player.getDialog().findViewById(R.id.close).performClick();
        idle(0);
        tap(1, RAIN, BOATS);
        // Pause is pressed before any idle, while the new song is still preparing. After a second,
        // only its start token has been heard, with no play token, and playback waits for the next
        // press.
        activity.findViewById(R.id.play_pause).performClick();
        heard.clear();
        idle(1000);
        assertEquals(Arrays.asList("start Paper Boats"), heard);
        assertFalse(service.isSimplePlayerPlaying());
        activity.findViewById(R.id.play_pause).performClick();
        assertTrue(service.isSimplePlayerPlaying());
    }

    @Test
    public void removingASongKeepsThePlayingOne() {
        // Plays position 2 (LIGHTS) out of four songs, so that removals after it and before it can
        // both be shown.
        tap(2, RAIN, BOATS, LIGHTS, KITE);
        idle(500);
        // Removing index 3, which comes after the playing song, leaves the position at 2. Removing
        // index 0, which comes before it, shifts it down to 1, still LIGHTS.
        service.removeDeletedMusicFromPlayList(3);
        assertEquals(2, service.getPlayingPosition());
        service.removeDeletedMusicFromPlayList(0);
        assertEquals(1, service.getPlayingPosition());
        assertEquals(LIGHTS, service.getPlayList().get(service.getPlayingPosition()));
        // an index past this list (the screen's own list is longer) removes nothing
        service.removeDeletedMusicFromPlayList(5);
        assertEquals(Arrays.asList(BOATS, LIGHTS), service.getPlayList());

        // LIGHTS is at position 1 of two, so in queue mode its end wraps around to position 0,
        // BOATS.
        toTheEnd();
        assertEquals("the next after the playing one", BOATS, service.getCurrentPlayingMusic());
    }

    @Test
    public void aSongWithoutAnAddressEndsInError() {
        Music broken = song("s09", "Golden Hour", 200);
        // A null play URL is expected to put the service into the error state and show a restart
        // toast within 100 ms.
        broken.setPlayUrl(null);
        tap(0, broken);
        idle(100);
        assertEquals(PlayStateEnum.STATE_ERROR, service.getPlayState());
        assertEquals("Play error,please restart app", ShadowToast.getTextOfLatestToast());
    }
}
