/*
 * Robolectric tests that run the splash screen from start to finish. Each test gets the
 * application from AppHost.start() and clears the Preferences singleton. It then builds
 * E_SplashInitActivity, waits until the activity is finishing, and checks that the next activity
 * started is MainActivity. The tests also check the FreeMusic config the application holds
 * afterwards: either the fetched one or the defaults when the fetch fails. They check the open
 * counter and the feedback flag as well. The last test checks that a late config answer does not
 * start the main screen twice. JiaMiEncrypted.configBaseUrl is a static field that later tests
 * read, so each test that changes it restores it in a finally block.
 */
package com.calnotra.bnewmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calnotra.bnewmusicplayer.afeedback.FreeMusic;
import com.calnotra.bnewmusicplayer.autil.E_PreferencesUtils;
import com.calnotra.bnewmusicplayer.dao.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import encrypt.pck.JiaMiEncrypted;

/** The splash counts opens, applies the stand-in's config and hands over to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        // the counters' singleton would still hold the previous test's application
        Field ins = Preferences.class.getDeclaredField("ins");
        ins.setAccessible(true);
        // The field is static, so the instance argument is null. The next Preferences.getIns(app)
        // then builds a new object bound to this test's application.
        ins.set(null, null);
    }

    /**
     * setup() runs the splash through create, start and resume. Once it is finishing, the intent
     * it started is taken from the application's queue. getNextStartedActivity removes what it
     * returns, so each call here uses up one start.
     */
    private E_SplashInitActivity openSplash() throws Exception {
        E_SplashInitActivity splash = Robolectric.buildActivity(E_SplashInitActivity.class).setup().get();
        AppHost.waitFor(splash::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return splash;
    }

    @Test
    public void splashAppliesTheConfigAndOpensTheMainScreen() throws Exception {
        // the application keeps the download service's binder
        assertNotNull(E_MyApplication.Companion.getDownloadMusicBinder());
        openSplash();
        FreeMusic config = E_MyApplication.Companion.getMFreeMusic();
        assertEquals(1, config.getStrategyAD());
        assertEquals("com.download.music.rrtyu3", config.getPromotionID());
        assertEquals(9999999, config.getVersionJMD());
        // The first open of a fresh Preferences gives index 1. On that first open the feedback
        // request is still on.
        assertEquals(1, Preferences.getIns(app).getIndex());
        assertTrue(E_PreferencesUtils.isShowFeedbackDialog(app));

        // from the second open on, the feedback request stops
        openSplash();
        // The same Preferences object is reused here, because setUp runs once per test. The second
        // open therefore raises the counter from 1 to 2.
        assertEquals(2, Preferences.getIns(app).getIndex());
        assertFalse(E_PreferencesUtils.isShowFeedbackDialog(app));
    }

    @Test
    public void splashOpensTheMainScreenWithTheDefaultsWhenTheConfigIsDown() throws Exception {
        String served = JiaMiEncrypted.configBaseUrl;
        // The host lies under the reserved .test domain, so the fetch fails and the splash has to
        // fall back to the defaults.
        JiaMiEncrypted.configBaseUrl = "https://config.musicapp.test/none.json";
        try {
            openSplash();
        } finally {
            JiaMiEncrypted.configBaseUrl = served;
        }
        FreeMusic config = E_MyApplication.Companion.getMFreeMusic();
        // A FreeMusic that was never filled from a fetch has strategy 0, no promotion ID and ads
        // on.
        assertEquals(0, config.getStrategyAD());
        assertNull(config.getPromotionID());
        assertTrue(config.isShowAD());
    }

    @Test
    public void aConfigArrivingAfterTheFallbackTickOpensNoSecondMainScreen() throws Exception {
        String served = JiaMiEncrypted.configBaseUrl;
        FreeMusic defaults = E_MyApplication.Companion.getMFreeMusic();
        // Port 0 lets the system pick a free port. The backlog of 1 and the loopback address keep
        // the socket local to this test.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            JiaMiEncrypted.configBaseUrl = "http://config.musicapp.test:" + slow.getLocalPort() + "/config.json";
            E_SplashInitActivity splash = Robolectric.buildActivity(E_SplashInitActivity.class).setup().get();
            splash.setTickCount(7); // the next tick is the eighth, the fallback
            // accept() blocks until the splash's request connects. The answer is then held back
            // while the splash ticks up to its fallback.
            try (Socket call = slow.accept()) {
                // The splash is finishing before any answer is sent, so the fallback is what
                // opened the main screen.
                AppHost.waitFor(splash::isFinishing);
                byte[] body = Files.readAllBytes(Paths.get("stubs/standin/config.json"));
                OutputStream out = call.getOutputStream();
                // Content-Length is set to the exact byte count and the connection is closed, so
                // the client reads exactly the config file as the body.
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
                // The application holds a different FreeMusic object once the late answer has been
                // applied.
                AppHost.waitFor(() -> E_MyApplication.Companion.getMFreeMusic() != defaults);
                Thread.sleep(300); // the config is applied just before the main screen would be opened
            }
        } finally {
            JiaMiEncrypted.configBaseUrl = served;
        }
        // The first intent in the queue is the fallback's MainActivity. The second poll must come
        // back empty, which shows the late config started nothing more.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
