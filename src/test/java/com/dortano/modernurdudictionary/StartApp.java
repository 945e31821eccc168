/*
 * Builds the manifest's launcher activity with Robolectric, drains the main looper so the splash's
 * startActivity is recorded, then builds NavMain from that recorded intent and draws its decor
 * view into a bitmap. NATIVE graphics mode makes the Canvas write real pixels.
 */
package com.dortano.modernurdudictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dortano.modernurdudictionary.activities.NavMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as the launcher does, follows the splash to the main screen as Android would and
 * saves a picture of it as target/nav_main.png. Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // AsyncTask work then runs inline on the calling thread, so tasks started by either screen
        // finish before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity gives null if the splash has started no activity by the idle
        // above.
        NavMain main = Robolectric.buildActivity(NavMain.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View window = main.getWindow().getDecorView();
        // createBitmap throws if the decor view has not been laid out to a nonzero width and
        // height.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist there.
        try (OutputStream out = new FileOutputStream("target/nav_main.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/nav_main.png");
    }
}
