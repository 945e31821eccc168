package com.dortano.modernurdudictionary;

import static org.junit.Assert.assertEquals;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private ActivitySplash copyOnFreshInstall() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivitySplash splash = Robolectric.setupActivity(ActivitySplash.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_progress).getVisibility());
        Screens.idle();
        return splash;
    }

    @Test
    public void freshInstallCopiesTheDatabaseWithItsProgressThenOpensTheSearchScreen() {
        ActivitySplash splash = copyOnFreshInstall();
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
        shadowOf(copyOnFreshInstall()).getNextStartedActivity();

        ActivitySplash second = Robolectric.setupActivity(ActivitySplash.class);
        assertEquals(View.GONE, second.findViewById(R.id.rl_progress).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(second).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(NavMain.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        ActivityController<ActivitySplash> third = Robolectric.buildActivity(ActivitySplash.class).setup();
        third.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(shadowOf(third.get()).getNextStartedActivity());
    }
}
