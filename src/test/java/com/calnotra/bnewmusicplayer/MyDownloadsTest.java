/*
 * Robolectric tests of E_MyDownloadActivity and E_MyWebDownloadActivity, which list the songs
 * saved in external storage's download folders and offer a More menu on each row. song() writes a
 * file under the storage root with a chosen modification time, and names() reads the titles of the
 * rows on screen. My downloads is opened through the main screen's drawer. more() and
 * confirmDelete() pick menu items by position, so the positions follow each screen's menu. In My
 * downloads, share is item 1 and delete is item 3. In web downloads, setting the ringtone is item
 * 0 and delete is item 1. Tapping a row plays it through AppHost.playService, whose playlist and
 * current song the delete checks read.
 */
package com.calnotra.bnewmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotra.bnewmusicplayer.adownload.E_MyDownloadActivity;
import com.calnotra.bnewmusicplayer.amyfreemp3s.E_MyWebDownloadActivity;
import com.calnotra.bnewmusicplayer.autil.E_ClickDurationUtil;
import com.download.music.rrtyu3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My downloads and web downloads list the saved songs; their More menus act on them. */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadsTest {
    private File root;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        root = Environment.getExternalStorageDirectory();
    }

    /**
     * The path is relative to the storage root, and missing folders are created first. The path's
     * own bytes become the content, so no file is empty.
     */
    private File song(String path, long modified) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), path.getBytes());
        file.setLastModified(modified);
        return file;
    }

    /** Opens My downloads as the app does: from the main screen's drawer. */
    private static E_MyDownloadActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_downloaded).performClick();
        // Replays the intent that the drawer click started, so the screen gets whatever extras the
        // app passes.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(E_MyDownloadActivity.class, next).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_download);
    }

    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(activity);
        // Reads only the rows the RecyclerView has laid out as children, which covers every row
        // only while the list fits on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_song_name)).getText().toString());
        }
        return names;
    }

    /** Taps More on a row and picks an item of its menu. */
    private static void more(Activity activity, int row, int item) {
        list(activity).getChildAt(row).findViewById(R.id.ib_more).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the menu's list at position item, with item also passed as the id and no view.
        menu.getListView().performItemClick(null, item, item);
        // Idles so the work posted by the chosen action runs before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    private static void confirmDelete(Activity activity, int row, int deleteItem) {
        more(activity, row, deleteItem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsSongsNewestFirstWithNamesCutAtTheLastDot() throws Exception {
        // Opened before any song exists, the screen shows the empty view and hides the list.
        E_MyDownloadActivity none = open();
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, list(none).getVisibility());

        long now = System.currentTimeMillis();
        song("Music/live.at.home.mp3", now - 3000);
        song("Music/Paper Boats.m4a", now - 1000);
        // A file that is not audio, and on the next line a folder named like a song; neither is
        // listed.
        song("Music/cover.jpg", now);
        new File(root, "Music/album.mp3").mkdirs();
        // Free Song is the newest of all yet listed last, because rows are grouped by folder
        // before being sorted by time.
        song("AFreeMusic/Free Song.mp3", now);
        song("ADownloadMusic1/Kept.mp3", now - 5000);
        E_MyDownloadActivity activity = open();
        // folder by folder (/Music, /ADownloadMusic1, /AFreeMusic), newest first in each
        assertEquals(Arrays.asList("Paper Boats", "live.at.home", "Kept", "Free Song"), names(activity));
        assertEquals(View.VISIBLE, list(activity).getVisibility());
    }

    @Test
    public void deleteRemovesTheFileButRefusesThePlayingSong() throws Exception {
        long now = System.currentTimeMillis();
        File playing = song("Music/Morning Rain.mp3", now);
        File other = song("Music/Paper Boats.mp3", now - 1000);
        E_MyDownloadActivity activity = open();
        // Tapping the newest row plays it, which makes Morning Rain the service's current song.
        list(activity).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(playing.getPath(), AppHost.playService.getCurrentPlayingMusic().getLocalPath());

        // Delete on the playing row is refused with a toast, and the file stays.
        confirmDelete(activity, 0, 3);
        assertEquals("This song is playing and cannot be deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(playing.exists());

        // Row 1 is not playing, so its delete removes it from disk, from the list and from the
        // service's playlist, leaving one song.
        confirmDelete(activity, 1, 3);
        assertFalse(other.exists());
        assertEquals(Arrays.asList("Morning Rain"), names(activity));
        assertEquals(1, AppHost.playService.getPlayList().size());
    }

    @Test
    public void webDownloadsDeleteASongAndTellWhenTheRingtoneCannotBeSet() throws Exception {
        long now = System.currentTimeMillis();
        // Web songs live in ADownloadMusic2 under the storage root, and their titles keep the
        // whole file name before the extension.
        File kept = song("ADownloadMusic2/Lena Park - Morning Rain.mp3", now);
        File gone = song("ADownloadMusic2/Lena Park - Paper Boats.mp3", now - 1000);
        E_MyWebDownloadActivity activity = Robolectric.buildActivity(E_MyWebDownloadActivity.class).setup().get();
        assertEquals(Arrays.asList("Lena Park - Morning Rain", "Lena Park - Paper Boats"), names(activity));

        confirmDelete(activity, 1, 1);
        assertFalse(gone.exists());
        assertEquals(Arrays.asList("Lena Park - Morning Rain"), names(activity));

        // the media store doesn't hold a song saved from the web page
        more(activity, 0, 0);
        // Item 0 tries to set the ringtone and fails with a toast, leaving the file in place.
        assertEquals("Failed to set the ringtone", ShadowToast.getTextOfLatestToast());
        assertTrue(kept.exists());
    }

    @Test
    public void deleteFindsTheSongInAPlaylistSetFromTheOtherScreen() throws Exception {
        long now = System.currentTimeMillis();
        File webKept = song("ADownloadMusic2/Lena Park - Morning Rain.mp3", now);
        File webGone = song("ADownloadMusic2/Lena Park - Paper Boats.mp3", now - 1000);
        File gone = song("Music/Slow River.mp3", now);
        song("Music/Blue Kite.mp3", now - 1000);
        E_MyDownloadActivity downloads = open();
        // Row 1 of My downloads is Blue Kite, one second older than Slow River. Playing it sets
        // the service's playlist from this screen.
        list(downloads).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        E_MyWebDownloadActivity web = Robolectric.buildActivity(E_MyWebDownloadActivity.class).setup().get();
        // the second web song sits where the playing song does in My downloads' playlist
        confirmDelete(web, 1, 1);
        // Deleting the web song leaves the entry at the same position in the current playlist
        // alone, so the playlist still holds both songs.
        assertFalse(webGone.exists());
        assertEquals(2, AppHost.playService.getPlayList().size());

        ReflectionHelpers.setStaticField(E_ClickDurationUtil.class, "lastClickTime", 0L); // a while later
        // With the static lastClickTime reset just above, this tap plays the first web song, and
        // the playlist now comes from the web screen.
        list(web).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(webKept.getPath(), AppHost.playService.getCurrentPlayingMusic().getLocalPath());
        // Row 0, Slow River, is not the playing song. Deleting it from My downloads while the
        // playlist belongs to the web screen removes the file and leaves only Blue Kite listed.
        confirmDelete(downloads, 0, 3);
        assertFalse(gone.exists());
        assertEquals(Arrays.asList("Blue Kite"), names(downloads));
    }

    @Test
    public void webDownloadsOpenEmptyWhenTheirFolderCannotBeListed() throws Exception {
        song("ADownloadMusic2", System.currentTimeMillis()); // a file where the folder should be
        E_MyWebDownloadActivity web = Robolectric.buildActivity(E_MyWebDownloadActivity.class).setup().get();
        // File.listFiles() returns null for a path that is a plain file, and the screen shows no
        // rows instead of failing.
        assertTrue(names(web).isEmpty());
    }

    @Test
    public void shareSendsTheSongAsAContentUri() throws Exception {
        song("Music/Morning Rain.mp3", System.currentTimeMillis());
        E_MyDownloadActivity activity = open();
        // Item 1 of My downloads' menu shares the song.
        more(activity, 0, 1);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.download.music.rrtyu3.provider", uri.getAuthority());
        // The provider maps the storage root to external_files and appends the file's path below
        // it.
        assertEquals("/external_files/Music/Morning Rain.mp3", uri.getPath());
    }
}
