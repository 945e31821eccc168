/*
 * Checks NavMain's drawer and the actions it starts under Robolectric: the header texts, the
 * privacy policy page, the rate, feedback, more-apps and share items, Back closing an open drawer
 * before finishing, and the ad area depending on a network. Started intents are read from the
 * activity's shadow instead of being run, and settle draws frames so the drawer's closing slide
 * can finish.
 */
package com.dortano.modernurdudictionary;

import static com.dortano.modernurdudictionary.Screens.drawerItem;
import static com.dortano.modernurdudictionary.Screens.shown;
import static com.dortano.modernurdudictionary.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.fragment.PrivacyPolicyFragment;

import com.dortano.modernurdudictionary.activities.NavMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private static DrawerLayout openDrawer(NavMain main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation so one idle is enough to see it open; closing still animates,
        // hence settle.
        drawer.openDrawer(Gravity.START, false);
        Screens.idle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        return drawer;
    }

    /**
     * The drawer slides while it is drawn: draw frames until it has settled.
     */
    private static void settle(NavMain main) {
        // Each of the 60 frames draws the window and advances the main looper by 17 ms, about one
        // second of animation in all.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            main.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void headerAndPrivacyPolicy() {
        NavMain main = startMain();
        assertEquals("Urdu Dictionary", text(main.findViewById(R.id.tv_toolbar)));
        assertEquals("Urdu Dictionary", text(main.findViewById(R.id.nav_app_name)));
        assertEquals("v2.2.1", text(main.findViewById(R.id.nav_version)));
        DrawerLayout drawer = openDrawer(main);
        drawerItem(main, R.id.nav_privacy_policy);
        // The item closes the drawer and swaps PrivacyPolicyFragment into the frame; its WebView
        // loads the policy page and its title goes on the toolbar.
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertTrue(shown(main, R.id.frame) instanceof PrivacyPolicyFragment);
        assertEquals("https://privacy-policy.example/policy", shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("Privacy Policy", text(main.findViewById(R.id.tv_toolbar)));
    }

    @Test
    public void rateFeedbackMoreAppsAndShare() {
        NavMain main = startMain();
        drawerItem(main, R.id.nav_rate);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate item opens the app's store page by its package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.dortano.modernurdudictionary", rate.getDataString());

        drawerItem(main, R.id.nav_feedback);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Feedback wraps a mail intent in a chooser, and its subject joins the app name with the
        // version shown in the header.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Urdu Dictionary 2.2.1", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With checkActivities on, starting an intent that no activity answers throws; more apps
        // and share still start nothing and the screen stays open, so the app must handle that
        // failure.
        shadowOf(main.getApplication()).checkActivities(true);
        drawerItem(main, R.id.nav_more_apps);
        drawerItem(main, R.id.nav_share);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        NavMain main = startMain();
        DrawerLayout drawer = openDrawer(main);
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        // Only with the drawer closed does Back finish the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theAdAreaShowsOnlyWithANetwork() {
        assertEquals(View.VISIBLE, startMain().findViewById(R.id.rl_ads).getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes a newly started NavMain hide the ad area entirely.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, startMain().findViewById(R.id.rl_ads).getVisibility());
    }
}
