package com.calnotra.bnewmusicplayer;

import static org.junit.Assert.assertArrayEquals;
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

import com.calnotra.bnewmusicplayer.adownload.E_DownloadMusicService;
import com.calnotra.bnewmusicplayer.amyfreemp3s.E_MyFreeMp3sFragment;
import com.calnotra.bnewmusicplayer.amyfreemp3s.e_WebActivity;
import com.calnotra.bnewmusicplayer.autil.Downloader;
import com.calnotra.bnewmusicplayer.autil.FileDownload;
import com.calnotra.bnewmusicplayer.autil.e_FileUtils;
import com.download.music.rrtyu3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Jobs 9, 10 and 13: FileDownload, the download service, and the free MP3s page's downloads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String SONG = "https://media.musicapp.test/audio/s01.mp3";
    private static final String MISSING = "https://media.musicapp.test/audio/none.mp3";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
    }

    /** FileDownloader posts its callbacks to the main thread 10 ms apart: let the clock run meanwhile. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        AppHost.waitFor(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return done.call();
        });
    }

    private static byte[] fetch(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    private static class Recorder extends FileDownload {
        final List<String> events = new ArrayList<>();
        String path;

        @Override
        public void onFileDownloadStarted() {
            events.add("started");
        }

        @Override
        public void onDownloading(int total, int progress) {
            events.add("progress of " + total);
        }

        @Override
        public void onDownloadComplete(String filePath) {
            path = filePath;
            events.add("completed");
        }

        @Override
        public void onDownloadError() {
            events.add("error");
        }
    }

    @Test
    public void fileDownloadWritesTheSongIntoMusicAndReportsProgress() throws Exception {
        Recorder recorder = new Recorder();
        recorder.setContext(app).setDownloadUrl(SONG).setTitle("Morning Rain").download();
        waitFor(() -> recorder.events.contains("completed") || recorder.events.contains("error"));

        File file = new File(Environment.getExternalStorageDirectory(), "Music/Morning Rain.mp3");
        byte[] song = fetch(SONG);
        assertEquals(file.getPath(), recorder.path);
        assertArrayEquals(song, Files.readAllBytes(file.toPath()));
        assertEquals("started", recorder.events.get(0));
        assertTrue(recorder.events.toString(), recorder.events.contains("progress of " + song.length));
    }

    @Test
    public void failedDownloadsReportAnError() throws Exception {
        new Downloader().setContext(app).setDownloadUrl(MISSING).setTitle("None").download();
        waitFor(() -> "Download failed,please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/None.mp3").exists());

        // the service: failure toast, notification gone, and the next download is accepted again
        ShadowToast.reset();
        E_DownloadMusicService.DownloadMusicBinder binder = E_MyApplication.Companion.getDownloadMusicBinder();
        binder.startDownload(MISSING, "Nobody", "None", null, null, null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download failed,please try again", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(notifications()).getNotification(1));
        binder.startDownload(SONG, "Lena Park", "Morning Rain", null, null, null);
        waitFor(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void downloadServiceSavesOneSongAtATimeWithItsNotification() throws Exception {
        e_WebActivity web = Robolectric.buildActivity(e_WebActivity.class).setup().get();
        E_DownloadMusicService.DownloadMusicBinder binder = E_MyApplication.Companion.getDownloadMusicBinder();
        binder.startDownload(SONG, "Lena Park", "Morning Rain", null, web, null);
        // a second start while the first runs is dropped
        binder.startDownload("https://media.musicapp.test/audio/s02.mp3", "Lena Park", "Paper Boats", null, web, null);
        Notification first = shadowOf(AppHost.downloadService).getLastForegroundNotification();
        assertEquals("Downloading...", first.extras.getString(Notification.EXTRA_TITLE));

        List<String> shown = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + 15_000_000_000L;
        while (ShadowToast.getTextOfLatestToast() == null && System.nanoTime() < end) {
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
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());
        assertTrue(shown.toString(), shown.contains("100%"));
        assertNull(shadowOf(notifications()).getNotification(1));
        assertTrue(web.isFinishing());

        File dir = new File(e_FileUtils.getKugouBaseDirectory());
        assertArrayEquals(fetch(SONG), Files.readAllBytes(new File(dir, "Morning Rain.mp3").toPath()));
        // the next start is taken again; had the dropped one run, it would have ended before it
        binder.startDownload("https://media.musicapp.test/audio/s03.mp3", "Lena Park", "Third", null, null, null);
        AppHost.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(new File(dir, "Third.mp3").exists());
        assertFalse(new File(dir, "Paper Boats.mp3").exists());
    }

    @Test
    public void freeMp3sDownloadGoesToTheWebFolderUnderTheDispositionName() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        E_MyFreeMp3sFragment page = new E_MyFreeMp3sFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        WebView webView = page.getView().findViewById(R.id.webView);

        // the page opens a song's link in a new window; its downloads go to the download service
        Message open = Message.obtain(new Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        open.obj = transport;
        shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, open);
        shadowOf(transport.getWebView()).getDownloadListener().onDownloadStart("https://d.mp3-send.com/s01",
                "agent", "attachment; filename=\"Lena Park - Morning Rain.mp3\"", "audio/mpeg", 8044);

        // a name without the site's domain keeps its ".mp3", and the download task adds one
        File file = new File(e_FileUtils.getWebDownloadDirectory(), "Lena Park - Morning Rain.mp3.mp3");
        waitFor(() -> "Download Complete".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(fetch(SONG), Files.readAllBytes(file.toPath()));
    }
}
