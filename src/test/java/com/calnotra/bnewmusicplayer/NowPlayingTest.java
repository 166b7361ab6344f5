/*
 * Robolectric tests of the now-playing fragment, the lyric view E_LrcView and the player dialog's
 * download button. Before each test the app starts in QUEUE play mode with
 * AppHost.songsLast(214000). The main activity is then built and bound to
 * E_SimpleBackgroundPlayService, and the first YTFragment search result is tapped and waited on
 * until s01 plays. drawn() renders a view into a bitmap and returns what the legacy canvas
 * recorded. This lets the tests compare lyric lines and cover sizes as plain text.
 */
package com.calnotra.bnewmusicplayer;

import static com.calnotra.bnewmusicplayer.PlayServiceTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.calnotra.bnewmusicplayer.aplayback.E_PlayMode;
import com.calnotra.bnewmusicplayer.aplayview.E_NowPlayingFragment;
import com.calnotra.bnewmusicplayer.aplayview.alrcview.E_LrcView;
import com.calnotra.bnewmusicplayer.youtube.YTFragment;
import com.download.music.rrtyu3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The now-playing screen, its lyrics and cover, and the player dialog's download. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    /**
     * Kept so the test can pause and resume the activity.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * The play service reached through the activity's binder. Tests skip songs on it and read its
     * playing state.
     */
    E_SimpleBackgroundPlayService service;

    @Before
    public void playFromMainScreen() throws Exception {
        AppHost.start();
        E_MyApplication.Companion.setPlayMode(E_PlayMode.QUEUE);
        // songs as long as the catalog says, so the lyrics have time to run
        AppHost.songsLast(214000);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = SearchTest.bound(controller.get());
        service = activity.getSimplePlayServiceBinder().getService();
        YTFragment yt = SearchTest.searched(activity, YTFragment.class, "Lena Park");
        SearchTest.tap(yt, 0);
        SearchTest.waitForPlaying(SearchTest.AUDIO + "s01.mp3");
    }

    /** What the view draws (legacy graphics record it): the texts, or the bitmaps with their sizes. */
    static String drawn(View view) {
        // The bitmap is sized from the view's current width and height, so the view must already
        // be laid out with a size above zero.
        Bitmap target = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        view.draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        // Drawn texts are joined with "|", for example one|two|three. With no text drawn, the
        // bitmap's description is returned instead, which names the bitmaps drawn with their
        // sizes.
        return texts.isEmpty() ? shadowOf(target).getDescription() : String.join("|", texts);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts receivers registered for the volume-change action, to check that the screen registers
     * exactly once and unregisters on pause.
     */
    private static int volumeReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction("android.media.VOLUME_CHANGED_ACTION")) count++;
        }
        return count;
    }

    @Test
    public void nowPlayingShowsTheSongItsCoverAndTheLyricLine() throws Exception {
        // Tapping the play bar opens E_NowPlayingFragment over android.R.id.content.
        activity.findViewById(R.id.play_controls_bar_container).performClick();
        idle(0);
        E_NowPlayingFragment fragment = (E_NowPlayingFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        View page = fragment.getView();
        E_LrcView line = page.findViewById(R.id.lrc_view_single);
        View cover = page.findViewById(R.id.rotate_album_cover_view);
        // lyrics from the KuGou stand-in, the cover from the song's image URL (64x64; the default is 96x96)
        AppHost.waitFor(() -> line.hasLrc() && drawn(cover).contains("Bitmap (64 x 64)"));
        // a cover that lands after the lyrics still shows
        fragment.loadCoverFromUrl(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        // The 50x50 bitmap loaded later replaces the 64x64 cover in what is drawn.
        assertTrue(drawn(cover).contains("Bitmap (50 x 50)"));
        // paused, the screen lets go of the volume receiver; resumed, it holds it once
        assertEquals(1, volumeReceivers());
        controller.pause();
        assertEquals(0, volumeReceivers());
        controller.resume();
        assertEquals(1, volumeReceivers());
        // Advances past the stream's preparation plus 48.5 s of play, so the position reads 00:48
        // with the half second dropped.
        idle(AppHost.STREAM_PREPARE_MS + 48500);

        assertEquals("Morning Rain", text(page, R.id.tv_song_name));
        assertEquals("Lena Park", text(page, R.id.tv_singer_name));
        assertEquals("03:34", text(page, R.id.tv_total_duration));
        assertEquals("00:48", text(page, R.id.tv_current_duration));
        assertEquals("Coffee cooling in my hand", drawn(line));
        // The play/pause button is selected while playing, and tapping it pauses the service and
        // clears the selection.
        assertTrue(page.findViewById(R.id.ib_controls_play_pause).isSelected());

        page.findViewById(R.id.ib_controls_play_pause).performClick();
        assertFalse(service.isSimplePlayerPlaying());
        assertFalse(page.findViewById(R.id.ib_controls_play_pause).isSelected());
        // Next, after 100 ms of idling, shows the second song with its own total of 03:07.
        page.findViewById(R.id.ib_controls_next).performClick();
        idle(100);
        assertEquals("Paper Boats", text(page, R.id.tv_song_name));
        assertEquals("03:07", text(page, R.id.tv_total_duration));
        // The hide button hides the fragment rather than removing it.
        page.findViewById(R.id.ib_fragment_now_playing_hide).performClick();
        idle(0);
        assertTrue(fragment.isHidden());
    }

    @Test
    public void lrcFilesAreParsedInTimeOrder() throws Exception {
        File lrc = File.createTempFile("song", ".lrc");
        // The lines start at 1000 ms for one, 1500 for two, 1550 for three, and 1555 and 2000 for
        // four. The ti and ar tags and the line with no time are not drawn.
        Files.write(lrc.toPath(), ("[ti:Song]\n[ar:Singer]\n[00:01.555][00:02]four\n[00:01.55]three\n"
                + "[00:01]one\n[00:01.5]two\nno time\n").getBytes(StandardCharsets.UTF_8));
        E_LrcView all = new E_LrcView(RuntimeEnvironment.getApplication(), null);
        all.layout(0, 0, 320, 480);
        all.loadLrc(lrc);
        // Lines come out sorted by time, and "four" appears twice because its line carries two
        // times.
        assertEquals("one|two|three|four|four", drawn(all));

        // one line high: it shows the current line alone
        E_LrcView single = new E_LrcView(RuntimeEnvironment.getApplication(), null);
        single.layout(0, 0, 320, 48);
        single.loadLrc(lrc);
        // Each time is matched against line starts of 1000, 1500, 1550, 1555 and 2000 ms. At 1499
        // the view still shows one; 1500 and 1549 show two; 1550 and 1554 show three; 1555 shows
        // four; and 60000, past the last time, stays on four.
        long[] times = {1499, 1500, 1549, 1550, 1554, 1555, 60000};
        List<String> shown = new ArrayList<>();
        for (long time : times) {
            single.updateTime(time);
            shown.add(drawn(single));
        }
        assertEquals(Arrays.asList("one", "two", "two", "three", "three", "four", "four"), shown);

        // Loading a file that does not exist leaves no lyrics loaded, so the label set next is
        // drawn instead.
        single.loadLrc(new File(lrc.getPath() + ".missing"));
        single.setLabel("No lyrics");
        assertFalse(single.hasLrc());
        assertEquals("No lyrics", drawn(single));
    }

    @Test
    public void playerDialogDownloadEndsInTheShareButton() throws Exception {
        idle(500);
        // The player dialog belongs to the fragment added with an empty tag, and 500 ms of idling
        // lets it appear first.
        Dialog dialog = ((PlayerActivity) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        assertEquals("Morning Rain", text(dialog.getWindow().getDecorView(), R.id.title));
        assertEquals("03:34", text(dialog.getWindow().getDecorView(), R.id.tv_total_time));

        // The download shows its progress in text_progress and, once finished, swaps the download
        // button for the downloaded button.
        dialog.findViewById(R.id.download).performClick();
        AppHost.waitFor(() -> {
            idle(10);
            return dialog.findViewById(R.id.downloaded).getVisibility() == View.VISIBLE;
        });
        assertEquals("100%", text(dialog.getWindow().getDecorView(), R.id.text_progress));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.download).getVisibility());
        File file = new File(Environment.getExternalStorageDirectory(), "Music/Morning Rain.mp3");
        // The song was saved with content under Music on external storage.
        assertTrue(file.length() > 0);

        // The downloaded button shares the file through a chooser that wraps a send intent with
        // the app's provider URI.
        dialog.findViewById(R.id.downloaded).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.download.music.rrtyu3.provider", uri.getAuthority());
        assertEquals(file.getName(), uri.getLastPathSegment());
    }

    @Test
    public void aDownloadEndingAfterTheSongChangedOffersNoShareForTheNextSong() throws Exception {
        idle(500);
        Dialog dialog = ((PlayerActivity) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        dialog.findViewById(R.id.download).performClick();
        // Skipping right after starting the download makes the first song's download end while the
        // second song plays.
        service.skipNextMusic(false);
        File file = new File(Environment.getExternalStorageDirectory(), "Music/Morning Rain.mp3");
        // The full size of the first song's audio as served. The file reaching this size is how
        // the test knows the download wrote everything.
        int whole = SearchTest.fetch(SearchTest.AUDIO + "s01.mp3").length;
        AppHost.waitFor(() -> {
            idle(10);
            return file.length() == whole;
        });
        for (int i = 0; i < 50; i++) idle(10); // the download's last callbacks
        // The dialog now shows the second song, and the first song's finished download did not
        // turn on the share button for it.
        assertEquals("Paper Boats", text(dialog.getWindow().getDecorView(), R.id.title));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.downloaded).getVisibility());

        // back on the first song, its download (the file is there already) ends in the share button
        service.skipPreviousMusic();
        // Back on the first song, the download is started again, and this time the share button
        // must appear.
        dialog.findViewById(R.id.download).performClick();
        AppHost.waitFor(() -> {
            idle(10);
            return dialog.findViewById(R.id.downloaded).getVisibility() == View.VISIBLE;
        });
    }
}
