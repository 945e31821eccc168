/*
 * Covers the start screen. On first run it copies the bundled dictionary into the database folder
 * as ur_db.db, showing progress, and then opens NavMain. When the file is already there it hides
 * the progress and opens NavMain after a delay. overrideExecutor routes the copy task so a test
 * can run it at once or hold it and run it later. The tests check the copy's progress, the delay,
 * leaving during the delay or the copy, and that a failed copy leaves no file, so the next start
 * copies again.
 */
package com.dortano.modernurdudictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.fragment.SearchFragment;

import com.dortano.modernurdudictionary.activities.ActivitySplash;
import com.dortano.modernurdudictionary.activities.NavMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private ActivitySplash copyOnFreshInstall() {
        // Runnable::run makes the copy run as soon as it is executed; whatever it posts to the
        // main thread arrives with the following idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivitySplash splash = Robolectric.setupActivity(ActivitySplash.class);
        // The progress panel is visible before any posted work has run.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_progress).getVisibility());
        Screens.idle();
        return splash;
    }

    @Test
    public void freshInstallCopiesTheDatabaseWithItsProgressThenOpensTheSearchScreen() {
        ActivitySplash splash = copyOnFreshInstall();
        // A non-empty file shows the copy was written.
        assertTrue(splash.getDatabasePath("ur_db.db").length() > 0);
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("100 %", ((TextView) splash.findViewById(R.id.tv_prog)).getText().toString());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NavMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        NavMain main = Robolectric.buildActivity(NavMain.class, next).setup().get();
        assertTrue(Screens.shown(main, R.id.frame) instanceof SearchFragment);
    }

    @Test
    public void withTheDatabaseInPlaceItOpensTheSearchScreenAfterItsDelayUnlessSentToTheBackground() {
        // A first start creates the file, so the rest of this test sees an installed database.
        shadowOf(copyOnFreshInstall()).getNextStartedActivity();

        ActivitySplash second = Robolectric.setupActivity(ActivitySplash.class);
        assertEquals(View.GONE, second.findViewById(R.id.rl_progress).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Nothing after 1000 ms but a start by 1600 ms, so the delay lies between the two.
        assertNull(shadowOf(second).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(NavMain.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        ActivityController<ActivitySplash> third = Robolectric.buildActivity(ActivitySplash.class).setup();
        // Pausing and stopping before the delay ends means nothing starts, even 2000 ms later.
        third.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(third.get()).getNextStartedActivity());
    }

    @Test
    public void pausedAndResumedDuringTheCopyItWaitsForTheCopyAndOpensTheSearchScreenOnce() {
        List<Runnable> copies = new ArrayList<>();
        // copies::add holds the task's work without running it.
        ShadowPausedAsyncTask.overrideExecutor(copies::add);
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Still one queued copy after the resume, so resuming did not begin a second copy; and
        // nothing started, so the delay alone never opens NavMain while copying.
        assertEquals(1, copies.size());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        copies.get(0).run();
        Screens.idle();
        assertTrue(splash.get().getDatabasePath("ur_db.db").length() > 0);
        assertEquals(NavMain.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // Exactly one start after the copy ends.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void aCopyThatFailsMidwayLeavesNoFileSoTheNextStartCopiesAgain() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Only created, so the test can run its own copy task with streams it controls.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).create().get();
        File file = splash.getDatabasePath("ur_db.db");
        file.getParentFile().mkdirs();
        InputStream failing = new InputStream() {
            // Gives 1500 bytes, then fails as a full disk would.
            private int left = 1500;

            @Override
            public int read() throws IOException {
                if (left-- <= 0) {
                    throw new IOException("No space left on device");
                }
                return 1;
            }
        };
        // The task is created through the splash instance and given the failing input and an
        // output on the real database path.
        splash.new CopyDatabaseTask(splash, splash, failing, new FileOutputStream(file), file.getPath()).execute();
        Screens.idle();
        // The partly written file has been deleted.
        assertFalse(file.exists());

        ActivitySplash next = Robolectric.setupActivity(ActivitySplash.class);
        // The next start finds no file and shows the copy progress again.
        assertEquals(View.VISIBLE, next.findViewById(R.id.rl_progress).getVisibility());
    }
}
