/*
 * Exercises the smaller screens under Robolectric, advancing the main looper's clock by hand:
 * feedback submission, the feedback rating dialog, the VIP introduction, and two timed screens.
 * Each test starts the app host and reads the application's shared configuration object, which a
 * test may change before building a screen. Feedback is checked end to end by reading the records
 * over HTTP before and after a submission. The timed screens are checked by idling to just short
 * of two seconds and then past it.
 */
package com.calnotra.bnewmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.calnotra.bnewmusicplayer.afeedback.E_FeedbackActivity;
import com.calnotra.bnewmusicplayer.afeedback.FeedbackActivity;
import com.calnotra.bnewmusicplayer.afeedback.FreeMusic;
import com.calnotra.bnewmusicplayer.autil.E_PreferencesUtils;
import com.download.music.rrtyu3.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Feedback, the feedback dialog, the VIP introduction, the test and update screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private Application app;
    /**
     * The application's configuration object. Changing it before a screen is built changes what
     * that screen reads, as the promotion id test shows.
     */
    private FreeMusic config;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        config = E_MyApplication.Companion.getMFreeMusic();
    }

    /** The FeedbackInfo records the Bmob stand-in holds. */
    private static JsonArray feedbackRecords() throws IOException {
        // Lists the FeedbackInfo class over REST and returns the results array from the JSON
        // answer; try-with-resources closes the response.
        Request get = new Request.Builder().url("https://api.bmob.cn/1/classes/FeedbackInfo").build();
        try (Response response = new OkHttpClient().newCall(get).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonArray("results");
        }
    }

    /**
     * Matches the feedback text exactly and returns null when no record has it.
     */
    private static JsonObject feedbackRecord(String text) throws IOException {
        for (JsonElement e : feedbackRecords()) {
            if (text.equals(e.getAsJsonObject().get("feedbackText").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    @Test
    public void feedbackTextReachesTheServerAsARecord() throws Exception {
        // The count taken before the submission lets the test check that exactly one record was
        // added.
        int before = feedbackRecords().size();
        E_FeedbackActivity screen = Robolectric.buildActivity(E_FeedbackActivity.class).setup().get();
        // Submitting with an empty box shows a prompt and leaves the screen open.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please fill in your specific feedback and we will process it as soon as possible.",
                ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The nanosecond suffix makes the text unique, so feedbackRecord finds this run's record
        // among those left by earlier runs.
        String text = "Search is slow at night " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.et_feedback)).setText(text);
        screen.findViewById(R.id.btn_submit).performClick();
        // success is told, and the screen closed, once the server has saved the record
        assertFalse(screen.isFinishing());
        // Keeps waiting until the screen finishes, which happens only after the server has
        // answered.
        AppHost.waitFor(screen::isFinishing);
        assertEquals("Feedback sent successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, feedbackRecords().size());
        JsonObject record = feedbackRecord(text);
        assertEquals("com.download.music.rrtyu3", record.get("applicationId").getAsString());
        assertEquals(Build.PRODUCT, record.get("deviceType").getAsString());
        assertEquals(Build.VERSION.RELEASE, record.get("systemVersion").getAsString());
        assertEquals("1.2.5", record.get("versionNme").getAsString());
    }

    /**
     * Set by openFeedbackDialog, so each test can check that the screen finishes after the dialog
     * is answered.
     */
    private FeedbackActivity screen;

    private AlertDialog openFeedbackDialog() {
        screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Runs the posted work, so that the dialog is already showing when it is read as the
        // latest dialog.
        idle(Duration.ZERO);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void feedbackDialogAnswersOpenTheirTargetsClearTheFlagAndCloseTheScreen() {
        // The flag starts out set on a fresh app, which is why the dialog appears at all.
        assertTrue(E_PreferencesUtils.isShowFeedbackDialog(app));
        openFeedbackDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        assertEquals("market://details?id=com.download.music.rrtyu3",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(E_PreferencesUtils.isShowFeedbackDialog(app));
        assertTrue(screen.isFinishing());

        // Clearing the setting preferences sets the flag again, so the dialog shows a second time
        // for the negative answer.
        app.getSharedPreferences("setting", 0).edit().clear().commit();
        openFeedbackDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(Duration.ZERO);
        assertEquals(E_FeedbackActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(E_PreferencesUtils.isShowFeedbackDialog(app));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void vipDownloadOpensTheStoreForThePromotionId() {
        // With no promotion id, download shows a network error toast and starts nothing.
        E_AVipIntroductionActivity vip = Robolectric.buildActivity(E_AVipIntroductionActivity.class).setup().get();
        vip.findViewById(R.id.ib_download).performClick();
        assertEquals("Network error, please open the network and restart the app.",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        config.setPromotionID("com.example.promo");
        // A new screen is built after the id is set, so that it reads the changed configuration.
        ActivityController<E_AVipIntroductionActivity> controller =
                Robolectric.buildActivity(E_AVipIntroductionActivity.class).setup();
        controller.get().findViewById(R.id.ib_download).performClick();
        assertEquals("market://details?id=com.example.promo", shadowOf(app).getNextStartedActivity().getDataString());
        // leaving the screen opens the store again, as its onDestroy says
        controller.get().findViewById(R.id.ib_close).performClick();
        assertTrue(controller.get().isFinishing());
        // Finishing alone does not destroy the activity under Robolectric. Driving the lifecycle
        // through destroy is what produces the second store intent.
        controller.pause().stop().destroy();
        assertEquals("market://details?id=com.example.promo", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void testScreenOpensTheMainScreenAfterTwoSeconds() {
        Robolectric.buildActivity(E_ATestActivity.class).setup();
        // Nothing has started at 1900 ms; the further 100 ms reaches two seconds, and the main
        // screen starts.
        idle(Duration.ofMillis(1900));
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(Duration.ofMillis(100));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void updateScreenShowsItsLoadingDialogThenCloses() {
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The loading dialog is already showing right after setup.
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        assertEquals("Loading ad...", shadowOf((ProgressDialog) dialog).getMessage().toString());
        idle(Duration.ofMillis(1900));
        assertFalse(update.isFinishing());
        idle(Duration.ofMillis(100));
        assertTrue(update.isFinishing());
    }
}
