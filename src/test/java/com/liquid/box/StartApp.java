/*
 * Builds the splash activity under native graphics, follows each activity it starts for fifteen
 * seconds of wall time, and draws the last built activity, with any showing dialog on top, into
 * one 720x1280 bitmap saved as target/start-<run>.png. The start.run property picks the case:
 * "first" by default, while "later" stores is_first_enter false beforehand so consent is skipped.
 */
package com.liquid.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import app.util.SharedPrefsUtils;

/**
 * The README's start command (tools/start.sh), not a test of the suite: launches the launcher
 * activity against the running server replacement, follows the screens it starts, and writes a
 * PNG of the screen shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String run = System.getProperty("start.run", "first");
        // Any value other than "later" leaves the stored flag as it is, so a fresh install shows
        // consent.
        if (run.equals("later")) SharedPrefsUtils.putBoolean("file_user_data", "is_first_enter", false);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A fixed wall-clock window, not a condition: each pass advances the looper by 200 ms,
        // then sleeps 50 ms so the server's threads can answer.
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // The class is loaded from the intent's component name; asSubclass fails at once
                // if it is not an Activity, and only the newest activity is kept for drawing.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            Thread.sleep(50);
        }
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activity.getWindow().getDecorView(), canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog has its own window outside the activity's decor view, so it is drawn separately
        // over the same canvas.
        if (dialog != null && dialog.isShowing()) draw(dialog.getWindow().getDecorView(), canvas);
        try (FileOutputStream out = new FileOutputStream("target/start-" + run + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void draw(View view, Canvas canvas) {
        // EXACTLY specs force the view to the bitmap's size whatever its layout params say.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        view.draw(canvas);
    }
}
