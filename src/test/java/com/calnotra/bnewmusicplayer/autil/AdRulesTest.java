/*
 * Robolectric tests of the ad rules in Constants. They cover isjmd, which turns on from the config
 * version, the SIM country, the default locale or the adb setting. They also cover showAd,
 * showDownload and showLocal, which follow the showAD flag, versionJMD and strategyAD, and when
 * initAd sets up an interstitial. setUp uses reflection to put Constants' static ad state and the
 * Preferences singleton back to empty, so that no state carries over from an earlier test. config
 * is the application's live FreeMusic object, so its setters change what Constants reads right
 * away. CountingAd takes the place of the interstitial and only counts the calls to show it.
 */
package com.calnotra.bnewmusicplayer.autil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.calnotra.bnewmusicplayer.AppHost;
import com.calnotra.bnewmusicplayer.E_MyApplication;
import com.calnotra.bnewmusicplayer.MainActivity;
import com.calnotra.bnewmusicplayer.UpdateActivity;
import com.calnotra.bnewmusicplayer.afeedback.FreeMusic;
import com.calnotra.bnewmusicplayer.dao.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

/** The rules the start-up and the ads rest on: JMD mode, and when an ad is set up and shown. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private Application app;
    private FreeMusic config;

    /** Counts the interstitials the rules ask to show. */
    static class CountingAd extends MaxInterstitialAd {
        int shown;

        CountingAd() {
            super("test", null);
            loadAd();
        }

        @Override
        public void showAd() {
            // The call is counted and super is never called, so nothing is displayed.
            shown++;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        // This is the application's own object, not a copy, so the tests' setters change the
        // config Constants reads.
        config = E_MyApplication.Companion.getMFreeMusic();
        set(Preferences.class, "ins", null);
        set(Constants.class, "interstitialAd", null);
        set(Constants.class, "ismine", false);
        set(Constants.class, "isshow", false);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object get(String name) throws Exception {
        Field f = Constants.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void jmdModeForOldVersionsSomeCountriesAndDebugging() {
        // With the default config, SIM, locale and adb setting, JMD mode is off.
        assertFalse(Constants.isjmd(app));
        // Version 25 turns JMD on and 26 turns it off, so the version rule cuts between those two
        // numbers.
        config.setVersionJMD(25);
        assertTrue(Constants.isjmd(app));
        config.setVersionJMD(26);
        assertFalse(Constants.isjmd(app));

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // SIM country "in" turns JMD on and "de" does not. The version is back at 26 here, so only
        // the SIM decides.
        shadowOf(tm).setSimCountryIso("in");
        assertTrue(Constants.isjmd(app));
        shadowOf(tm).setSimCountryIso("de");
        assertFalse(Constants.isjmd(app));

        Locale locale = Locale.getDefault();
        try {
            // The default locale belongs to the whole JVM, so it is restored in finally before
            // later tests run.
            Locale.setDefault(Locale.CHINA);
            assertTrue(Constants.isjmd(app));
        } finally {
            Locale.setDefault(locale);
        }

        // Every other input is back at a value that gave false, so this adb setting alone turns
        // JMD on.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertTrue(Constants.isjmd(app));
    }

    @Test
    public void adsFollowTheFlagAndTheVersion() throws Exception {
        Robolectric.buildActivity(MainActivity.class).create();
        // create() has already run. Setting the fields afterwards replaces whatever create() set
        // up, so the rules act on the counting ad.
        CountingAd ad = new CountingAd();
        set(Constants.class, "interstitialAd", ad);
        set(Constants.class, "ismine", false);

        Constants.showAd();
        assertEquals(1, ad.shown);
        // Trace: showAD true makes showAd count to 1. With showAD false, showAd and showDownload
        // both leave it at 1.
        config.setShowAD(false);
        Constants.showAd();
        Constants.showDownload();
        assertEquals(1, ad.shown);
        // version 10015 shows the download ad whatever the flag says
        config.setVersionJMD(10015);
        Constants.showDownload();
        assertEquals(2, ad.shown);

        config.setShowAD(true);
        // showLocal depends on the version here. It shows nothing at 10014 (count stays 2) and
        // shows at 9999999 (count 3).
        config.setVersionJMD(10014);
        Constants.showLocal();
        assertEquals(2, ad.shown);
        config.setVersionJMD(9999999);
        Constants.showLocal();
        assertEquals(3, ad.shown);
    }

    @Test
    public void strategyTwoWaitsUntilTheFeedbackRequestIsOver() throws Exception {
        config.setStrategyAD(2);
        Robolectric.buildActivity(MainActivity.class).create();
        CountingAd ad = new CountingAd();
        set(Constants.class, "interstitialAd", ad);
        set(Constants.class, "ismine", false);

        // With strategy 2, nothing is shown while the feedback request is pending. Once the
        // request is turned off, showAd shows.
        Constants.showAd();
        assertEquals(0, ad.shown);
        E_PreferencesUtils.neverShowFeedbackDialog(app);
        Constants.showAd();
        assertEquals(1, ad.shown);
    }

    @Test
    public void strategyThreeSetsUpAdsFromTheSecondOpening() throws Exception {
        config.setStrategyAD(3);
        Robolectric.buildActivity(MainActivity.class).create();
        // Preferences was cleared in setUp, so this is the first opening, and strategy 3 sets up
        // nothing yet.
        assertNull(get("interstitialAd"));
        assertFalse((Boolean) get("ismine"));

        Robolectric.buildActivity(MainActivity.class).create();
        // The second opening sets up either the interstitial or the ismine route, so either one
        // passes.
        assertTrue(get("interstitialAd") != null || (Boolean) get("ismine"));
    }

    @Test
    public void version10001OpensTheLoadingScreenOnceWhenTheAdIsReady() throws Exception {
        config.setVersionJMD(10001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // one set-up in eight goes to Unity Ads instead: set up until it is AppLovin's
        while ((Boolean) get("ismine")) {
            Constants.initAd(main);
        }
        // Three seconds of main-looper time run the delayed posts that follow an ad becoming
        // ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), loading.getComponent().getClassName());
        // The extra's default is true, so reading false shows the loading screen was started with
        // isSHOWAD set to false.
        assertFalse(loading.getBooleanExtra("isSHOWAD", true));

        // the ad shown two seconds later is loaded again, and that opens no second loading screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three more seconds the reload has happened, and no further activity has been
        // queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
