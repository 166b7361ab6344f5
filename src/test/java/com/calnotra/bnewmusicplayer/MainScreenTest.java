/*
 * Robolectric tests of MainActivity's drawer links, back and permission handling, update dialog
 * and search suggestions. Each test starts the app with AppHost.start() and builds the activity
 * through openMain(), which runs the full lifecycle and then idles the main looper for 500 ms so
 * that startup posts finish. nextStarted() reads what the app asked to start from the
 * application's shadow. The FreeMusic config fetched in setUp is the app's own, so flags set on it
 * before the next openMain() decide what that activity shows.
 */
package com.calnotra.bnewmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotra.bnewmusicplayer.adownload.E_MyDownloadActivity;
import com.calnotra.bnewmusicplayer.afeedback.FreeMusic;
import com.calnotra.bnewmusicplayer.autil.E_AppUpdateDialogHelper;
import com.calnotra.bnewmusicplayer.playlist.PlaylistActivity;
import com.calnotra.bnewmusicplayer.searchfragment.JucSearchFragment;
import com.download.music.rrtyu3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The main screen, its drawer, the update dialog and the search box's suggestions. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private FreeMusic config;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        config = E_MyApplication.Companion.getMFreeMusic();
    }

    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    /**
     * Takes the oldest started intent not yet read and names it: the target class for an explicit
     * intent, otherwise its action. It throws if nothing was started.
     */
    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void drawerLinksOpenTheirScreens() {
        MainActivity main = openMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The left icon opens the drawer.
        main.findViewById(R.id.iv_lf_icon).performClick();
        // the host draws no frames, and the drawer slides as it is drawn: draw it frame by frame
        for (int i = 0; i < 60 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the default config, the VIP entry is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_vip).getVisibility());

        main.findViewById(R.id.nav_downloaded).performClick();
        assertEquals(E_MyDownloadActivity.class.getName(), nextStarted());
        main.findViewById(R.id.nav_feedback).performClick();
        // nav_feedback leads to PlaylistActivity.
        assertEquals(PlaylistActivity.class.getName(), nextStarted());
        main.findViewById(R.id.nav_share).performClick();
        // Share starts a chooser that wraps a send intent whose text is the app's store page for
        // its package id.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.download.music.rrtyu3",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The download icon opens the same downloads screen as the drawer entry.
        main.findViewById(R.id.iv_download_icon).performClick();
        assertEquals(E_MyDownloadActivity.class.getName(), nextStarted());
    }

    @Test
    public void backGoesHomeAndADeniedStoragePermissionClosesTheScreen() {
        MainActivity main = openMain();
        // Back sends the user home with a HOME-category intent instead of finishing the activity.
        main.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());

        // Request code 1 with the storage write permission denied makes the activity finish
        // itself.
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateDialogShowsWhenTheConfigSaysSo() {
        openMain();
        // With the config untouched, no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        // showUpdate plus a promotion ID makes the next main screen show the update dialog for
        // that package.
        config.setShowUpdate(true);
        config.setPromotionID("com.example.newer");
        openMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof E_AppUpdateDialogHelper);
        // Download opens the store page built from the promotion ID.
        dialog.findViewById(R.id.downloadButton).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.newer",
                shadowOf(app).getNextStartedActivity().getDataString());
        // Cancel dismisses an update that is not forced.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());

        // a forced update cannot be cancelled
        config.setForcedUpdate(true);
        // The earlier flags stay set on the shared config, so this screen shows the same dialog,
        // now with its cancel button gone.
        openMain();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cancel).getVisibility());
    }

    @Test
    public void typingShowsTheSuggestionsAndTappingOneSearches() throws Exception {
        MainActivity main = openMain();
        EditText box = main.findViewById(R.id.et_search_qq);
        RecyclerView suggestions = main.findViewById(R.id.rv_search_suggestion);
        box.requestFocus();
        box.setText("rain");
        // Typing "rain" must bring exactly two suggestions, and waitFor polls until the adapter
        // reports them.
        AppHost.waitFor(() -> suggestions.getAdapter().getItemCount() == 2);
        // A short idle lets the list lay out its rows and become visible before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        TextView first = (TextView) suggestions.getChildAt(0);
        assertEquals("Morning Rain", first.getText().toString());

        // Tapping a suggestion copies its text into the box, hides the list and runs the search,
        // whose results then fill the Juc engine's list.
        first.performClick();
        assertEquals("Morning Rain", box.getText().toString());
        assertEquals(View.GONE, suggestions.getVisibility());
        RecyclerView results = SearchTest.engine(main, JucSearchFragment.class).requireView().findViewById(R.id.list);
        AppHost.waitFor(() -> results.getAdapter().getItemCount() > 0);

        // emptying the box hides the list
        box.requestFocus();
        // Emptying the box hides the suggestions at once, with no wait needed.
        box.setText("");
        assertEquals(View.GONE, suggestions.getVisibility());
    }
}
