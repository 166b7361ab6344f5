/*
 * Launches the app under Robolectric as a device launcher would, then opens the main screen it
 * hands over to and reports what is drawn. The launcher activity is found by querying the package
 * for a MAIN/LAUNCHER intent and is then set up. The test waits for it to start MainActivity and
 * builds that activity from the started intent. Finally it prints the visible texts and draws the
 * window into a PNG file.
 */
package com.calnotra.bnewmusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its host does (not part of the test run; run with -Dtest=AppStart): the
 * launcher activity of the manifest, which hands over to the main screen. Prints the texts on
 * screen and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // AppHost.start runs first, so services, permissions and storage are in place before any
        // activity is created.
        Application app = AppHost.start();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The first match is taken, so the manifest's first launcher activity is the one used.
        ActivityInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
        launch.setClassName(launcher.packageName, launcher.name);
        Class<? extends Activity> type = Class.forName(launcher.name).asSubclass(Activity.class);
        Robolectric.buildActivity(type, launch).setup();

        Intent[] next = new Intent[1];
        // Each round drains one started intent, ignoring any that do not name MainActivity. If
        // none ever does, waitFor fails the test after its timeout.
        AppHost.waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null
                    && i.getComponent().getClassName().equals(MainActivity.class.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // A condition that holds at once makes waitFor idle the main looper a single time, so
        // posted startup and layout work runs before the screen is read.
        AppHost.waitFor(() -> true);

        View screen = main.getWindow().getDecorView();
        System.out.println("Texts on screen:");
        printTexts(screen);

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + screen.getWidth() + "x" + screen.getHeight() + " written to " + png.getAbsolutePath());
    }

    /** The texts of the shown TextViews that lie on the screen (a hint where the text is empty). */
    private static void printTexts(View view) {
        // A view that is hidden or lies wholly off screen is skipped together with its whole
        // subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field prints its hint instead, so input boxes still show up in the output.
            CharSequence text = textView.length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
