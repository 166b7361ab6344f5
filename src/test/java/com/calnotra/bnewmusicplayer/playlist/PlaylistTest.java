/*
 * Robolectric tests that walk the UI from MainActivity's download icon into E_MyDownloadActivity.
 * They open the More menu of the first downloaded song and create or choose a playlist in the
 * dialogs that follow. The results are then checked in PlaylistActivity and in Playlists storage.
 * setUp empties the "playlists" preferences, turns ads off and writes one file under the external
 * Music folder, so the downloads list has exactly one row. After each click the helpers drain the
 * main looper, so that posted work and new dialogs are in place before the next step.
 */
package com.calnotra.bnewmusicplayer.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotra.bnewmusicplayer.AppHost;
import com.calnotra.bnewmusicplayer.E_MyApplication;
import com.calnotra.bnewmusicplayer.MainActivity;
import com.calnotra.bnewmusicplayer.adownload.E_MyDownloadActivity;
import com.download.music.rrtyu3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Playlists made from the downloads screen's More menu, kept, listed and played. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private Application app;
    private MainActivity main;
    private File song;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        // commit() writes synchronously, so the store is empty before any activity reads it.
        app.getSharedPreferences("playlists", Context.MODE_PRIVATE).edit().clear().commit();
        // Ads are turned off so that no interstitial gets in between the clicks.
        E_MyApplication.Companion.getMFreeMusic().setShowAD(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        song = new File(music, "Morning Walk.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            // The three bytes are not real audio. The tests check the file's name and path.
            out.write(new byte[]{1, 2, 3});
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Main screen's download icon, More on the first song, "add to playlist": the dialog shown. */
    private AlertDialog openAddToPlaylist() {
        main.findViewById(R.id.iv_download_icon).performClick();
        // Robolectric does not launch started activities itself, so the intent is taken from the
        // main screen's queue and built here.
        E_MyDownloadActivity downloads = Robolectric.buildActivity(E_MyDownloadActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = downloads.findViewById(R.id.rv_download);
        // Position 0 is the file written in setUp.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_more).performClick();
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void create(AlertDialog dialog, String name) {
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void tap(ListView list, int position) {
        // A row view is built from the adapter, so the click works even before the list has laid
        // out its children. The position is also passed as the row ID.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * Depth-first search that checks the view itself first and returns the first match, or null if
     * nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void downloadedSongAddedToNewPlaylistShowsAfterRestartAndPlays() throws Exception {
        ActivityController<PlaylistActivity> screen = Robolectric.buildActivity(PlaylistActivity.class).setup();
        // Before any playlist exists, the empty-state view is shown.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.tv_playlist_empty).getVisibility());

        create(openAddToPlaylist(), "Favourites");
        // recreate() destroys and rebuilds the activity, so the list it shows must come from
        // storage. This proves the playlist was kept.
        screen.recreate();
        idle();
        ListView list = screen.get().findViewById(R.id.lv_playlist);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Favourites", list.getAdapter().getItem(0));
        // the first row lies below the action bar, where a finger reaches it
        View bar = screen.get().findViewById(androidx.appcompat.R.id.action_bar);
        int[] barAt = new int[2];
        int[] rowAt = new int[2];
        bar.getLocationOnScreen(barAt);
        list.getChildAt(0).getLocationOnScreen(rowAt);
        assertTrue(rowAt[1] >= barAt[1] + bar.getHeight());
        // Tapping a playlist swaps the list to its songs, which are shown by file name without the
        // ".mp3".
        tap(list, 0);
        assertEquals("Morning Walk", list.getAdapter().getItem(0));

        // Tapping the song starts playback. The playing track's local path must be the file that
        // was written.
        tap(list, 0);
        AppHost.waitFor(() -> AppHost.playService.isSimplePlayerPlaying());
        assertEquals(song.getPath(), AppHost.playService.getCurrentPlayingMusic().getLocalPath());
    }

    @Test
    public void sameSongTwiceStaysOnceAndEmptyNameIsRefused() {
        create(openAddToPlaylist(), "Road");
        // the saved playlist is offered in the list; choosing it again adds nothing
        AlertDialog again = openAddToPlaylist();
        assertEquals("Road", again.getListView().getAdapter().getItem(0));
        // Choosing the playlist the song is already in shows a toast and leaves one entry, with
        // the same path.
        tap(again.getListView(), 0);
        assertEquals("Already in Road", ShadowToast.getTextOfLatestToast());
        List<Song> songs = Playlists.load(app).get("Road");
        assertEquals(1, songs.size());
        assertEquals(song.getPath(), songs.get(0).getPath());

        AlertDialog blank = openAddToPlaylist();
        // A name of only spaces counts as empty. The dialog stays open with a toast, and "Road" is
        // still the only playlist.
        create(blank, "   ");
        assertTrue(blank.isShowing());
        assertEquals("Please enter a playlist name", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Playlists.load(app).size());
    }
}
