/*
 * Robolectric tests that start a song download from a search row or from a web page, then check
 * where the file lands and what the user is told. Each test boots the app with AppHost.start() and
 * reads the shared FreeMusic config. It then uses SearchTest's helpers to open the main screen,
 * run a search, tap a row's download icon and wait for the completion toast and the saved file.
 * JucSearchFragment rows save under external storage's Music folder, E_JmdSearchFragment rows go
 * through AppHost.downloadService into e_FileUtils.getKugouBaseDirectory(), and the web page's
 * downloads go into getWebDownloadDirectory(). The service tests also step the main looper by hand
 * to watch the progress notification posted with id 1.
 */
package com.calnotra.bnewmusicplayer;

import static com.calnotra.bnewmusicplayer.SearchTest.AUDIO;
import static com.calnotra.bnewmusicplayer.SearchTest.assertDownloaded;
import static com.calnotra.bnewmusicplayer.SearchTest.data;
import static com.calnotra.bnewmusicplayer.SearchTest.open;
import static com.calnotra.bnewmusicplayer.SearchTest.searched;
import static com.calnotra.bnewmusicplayer.SearchTest.tapDownload;
import static com.calnotra.bnewmusicplayer.SearchTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calnotra.bnewmusicplayer.afeedback.FreeMusic;
import com.calnotra.bnewmusicplayer.amyfreemp3s.E_MyFreeMp3sFragment;
import com.calnotra.bnewmusicplayer.autil.e_FileUtils;
import com.calnotra.bnewmusicplayer.searchfragment.E_JmdSearchFragment;
import com.calnotra.bnewmusicplayer.searchfragment.JucSearchFragment;
import com.download.music.rrtyu3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A search row's download icon, the download service, and the free MP3s page. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Both failure checks wait for this toast text, so it must match the app's message exactly,
     * including the missing space after the comma.
     */
    private static final String FAILED = "Download failed,please try again";

    private Application app;
    /**
     * This is the app's own config object, so values set on it before open() are in place when the
     * screens opened afterwards are built.
     */
    private FreeMusic config;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        config = E_MyApplication.Companion.getMFreeMusic();
    }

    /**
     * The shadow of this manager lets the tests look up notification 1, the download service's
     * progress notification.
     */
    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void jucRowDownloadSavesTheSongIntoMusic() throws Exception {
        JucSearchFragment juc = searched(open(), JucSearchFragment.class, "Lena Park");
        tapDownload(juc, 0);
        // Waits for the completion toast, then checks the file saved in the Music folder of
        // external storage against the audio named s01.
        assertDownloaded("Download Complete", new File(Environment.getExternalStorageDirectory(), "Music/Morning Rain.mp3"), "s01");
    }

    @Test
    public void jamendoRowDownloadRunsInTheServiceOneAtATime() throws Exception {
        // Set before open(), so the search screen built next is created with this setVersionJMD
        // value.
        config.setVersionJMD(25);
        E_JmdSearchFragment jmd = searched(open(), E_JmdSearchFragment.class, "Tom Reyes");
        tapDownload(jmd, 0);
        // a second download while the first runs is dropped
        tapDownload(jmd, 1);
        // The first tap put the download service in the foreground, and its latest foreground
        // notification still carries the starting title.
        Notification first = shadowOf(AppHost.downloadService).getLastForegroundNotification();
        assertEquals("Downloading...", first.extras.getString(Notification.EXTRA_TITLE));

        List<String> shown = new ArrayList<>();
        // The loop runs the main looper one task at a time instead of idling it, so each state of
        // notification 1 between tasks is recorded, not only the last one.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline is 15 seconds in nanoseconds. The loop ends at the completion toast or at
        // the deadline, whichever comes first.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!"Download Complete".equals(ShadowToast.getTextOfLatestToast()) && System.nanoTime() < end) {
            // When nothing is queued, the download is still working on another thread, and
            // sleeping 10 ms gives it time to post its next update.
            if (looper.isIdle()) {
                Thread.sleep(10);
                continue;
            }
            looper.runOneTask();
            Notification n = shadowOf(notifications()).getNotification(1);
            if (n != null) {
                shown.add(n.extras.getString(Notification.EXTRA_TEXT));
            }
        }
        // Progress must have read 100% at some step. If it did not, the failure message lists
        // every recorded text.
        assertTrue(shown.toString(), shown.contains("100%"));
        // Once the download is complete, the progress notification has been cancelled.
        assertNull(shadowOf(notifications()).getNotification(1));
        File dir = new File(e_FileUtils.getKugouBaseDirectory());
        assertDownloaded("Download Complete", new File(dir, "City Lights at Noon.mp3"), "s03");
        // Row 1, Blue Kite, was never saved, which shows that the second tap made during the first
        // download was dropped.
        assertFalse(new File(dir, "Blue Kite.mp3").exists());

        // the next one is taken again
        ShadowToast.reset();
        // The toast was reset just above, so the wait inside assertDownloaded cannot be satisfied
        // by the first download's message.
        tapDownload(jmd, 1);
        assertDownloaded("Download Complete", new File(dir, "Blue Kite.mp3"), "s04");
    }

    @Test
    public void deadLinksReportAnErrorAndTheServiceTakesTheNextDownload() throws Exception {
        // A name under the audio base with no song behind it, so any download from it fails.
        String dead = AUDIO + "none.mp3";
        JucSearchFragment juc = searched(open(), JucSearchFragment.class, "Lena Park");
        // Row 0's play URL is rewritten in the adapter data before the tap, so the download reads
        // the dead link.
        data(juc).get(0).setPlayUrl(dead);
        tapDownload(juc, 0);
        waitForToast(FAILED);
        // A failed download leaves no file behind in the Music folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/Morning Rain.mp3").exists());

        // the service: failure toast, notification gone, and the next download is accepted again
        config.setVersionJMD(25);
        E_JmdSearchFragment jmd = searched(open(), E_JmdSearchFragment.class, "Tom Reyes");
        // The same dead link is given to the service path: row 0 of this screen now fails too.
        data(jmd).get(0).setPlayUrl(dead);
        ShadowToast.reset();
        tapDownload(jmd, 0);
        waitForToast(FAILED);
        // The failure also removes the progress notification.
        assertNull(shadowOf(notifications()).getNotification(1));
        // Row 1 is accepted right after the failure, so the service is free again. While a
        // download is running, a tap like this is dropped, as the previous test shows.
        tapDownload(jmd, 1);
        assertDownloaded("Download Complete", new File(e_FileUtils.getKugouBaseDirectory(), "Blue Kite.mp3"), "s04");
    }

    @Test
    public void freeMp3sPageOpensFromTheWebTabAndDownloadsIntoTheWebFolder() throws Exception {
        MainActivity main = open();
        // The bottom web-search tab moves the pager to page 1, which holds the free MP3s fragment.
        main.findViewById(R.id.bottom_tab_nav_web_search).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        E_MyFreeMp3sFragment page = null;
        // Keeps the last E_MyFreeMp3sFragment among the attached fragments. If none is attached,
        // page stays null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof E_MyFreeMp3sFragment) page = (E_MyFreeMp3sFragment) f;
        }
        WebView webView = page.getView().findViewById(R.id.webView);
        // The web view starts on the site's home page.
        assertEquals("https://my-free-mp3s.com/", shadowOf(webView).getLastLoadedUrl());

        // the page opens a song's link in a new window; its downloads go to the download service
        Message open = Message.obtain(new Handler(Looper.getMainLooper()));
        // The chrome client hands its new window back through this transport, which is read two
        // lines below with getWebView().
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        open.obj = transport;
        // The arguments say the window is not a dialog, was opened by a user gesture, and returns
        // through the message carrying the transport.
        shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, open);
        // The new window starts a download with an attachment file name and a length of 8044
        // bytes. The saved name below shows that the app takes the name from the content
        // disposition.
        shadowOf(transport.getWebView()).getDownloadListener().onDownloadStart("https://d.mp3-send.com/s01",
                "agent", "attachment; filename=\"Lena Park - Morning Rain.mp3\"", "audio/mpeg", 8044);

        // a name without the site's domain keeps its ".mp3", and the download task adds one
        assertDownloaded("Download Complete",
                new File(e_FileUtils.getWebDownloadDirectory(), "Lena Park - Morning Rain.mp3.mp3"), "s01");
    }
}
