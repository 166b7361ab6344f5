package com.calnotra.bnewmusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.calnotra.bnewmusicplayer.adownload.E_DownloadMusicService;
import com.calnotra.bnewmusicplayer.afeedback.FreeMusic;
import com.calnotra.bnewmusicplayer.autil.E_ClickDurationUtil;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The host's part that Android does for the app and Robolectric leaves to the test: the stand-in
 * server answering, the media player told its media info, the app's services created and handed
 * to whoever binds them, and the permissions granted.
 */
public final class AppHost {
    public static final int SONG_MS = 3000;
    /** How long a stream takes to prepare; a local file is ready at once. */
    public static final int STREAM_PREPARE_MS = 200;

    public static E_SimpleBackgroundPlayService playService;
    public static E_DownloadMusicService downloadService;
    private static FileDownloadService fileDownloadService;

    private AppHost() {
    }

    public static Application start() throws Exception {
        StandInServer.start();
        songsLast(SONG_MS);
        Application app = RuntimeEnvironment.getApplication();
        E_MyApplication.Companion.setMFreeMusic(new FreeMusic()); // a new process starts on the defaults
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_PHONE_STATE);
        playService = serve(app, E_SimpleBackgroundPlayService.class);
        downloadService = serve(app, E_DownloadMusicService.class);
        // a storage with room (FileDownloader checks the free space before it writes)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
        // a device's storage stays put, but each test has its own: FileProvider forgets the last one's
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // nor does a new process remember the last tap that the double-tap guard (real time) holds
        ReflectionHelpers.setStaticField(E_ClickDurationUtil.class, "lastClickTime", 0L);
        // FileDownloader binds its service, which runs in a process of its own (the library's default
        // mode): made once, like that process, since the library keeps its binding and state for good
        if (fileDownloadService == null) {
            fileDownloadService = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        }
        Intent fileDownload = new Intent(app, FileDownloadService.SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(fileDownload,
                fileDownload.getComponent(), fileDownloadService.onBind(fileDownload));
        // the application bound the download service in onCreate, before it could be served
        Intent download = new Intent(app, E_DownloadMusicService.class);
        for (ServiceConnection c : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
            c.onServiceConnected(download.getComponent(), downloadService.onBind(download));
        }
        return app;
    }

    /** Tells the media player how long each song lasts (ms). */
    public static void songsLast(int ms) {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(ms,
                ReflectionHelpers.<String>getField(source, "dataSource").startsWith("http") ? STREAM_PREPARE_MS : 0));
    }

    private static <T extends Service> T serve(Application app, Class<T> type) {
        T service = Robolectric.buildService(type).create().get();
        Intent intent = new Intent(app, type);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, type), service.onBind(intent));
        return service;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
