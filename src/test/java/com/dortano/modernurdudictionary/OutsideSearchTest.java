/*
 * Checks the screen Android opens when the app is picked from a text selection's menu. lookUp
 * builds the same ACTION_PROCESS_TEXT intent, with the selection as its extra, and each test reads
 * what frame_outside holds afterwards: a detail fragment for a known word, nothing plus a toast
 * for an unknown one, and nothing without a toast for an empty selection.
 */
package com.dortano.modernurdudictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import app.fragment.WordDetailFragment;

import com.dortano.modernurdudictionary.activities.ActivityOutsideSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OutsideSearchTest {

    /**
     * Starts the look-up as Android does for a selection offered to the app.
     */
    static ActivityOutsideSearch lookUp(String selection) {
        Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, selection);
        // setup runs the activity up to resumed, so the look-up has run by the time it is
        // returned; shown then flushes the pending fragment transaction.
        return Robolectric.buildActivity(ActivityOutsideSearch.class, intent).setup().get();
    }

    @Test
    public void aDictionaryWordShowsItsDetail() {
        ActivityOutsideSearch activity = lookUp("Apple");
        WordDetailFragment detail = (WordDetailFragment) Screens.shown(activity, R.id.frame_outside);
        // The fragment receives the entry's id as the string "1".
        assertEquals("1", detail.getArguments().getString("id"));
        assertEquals("Apple", Screens.texts(Screens.card(activity.findViewById(R.id.rv_wres), 0)).get(0));
    }

    @Test
    public void aWordTheDictionaryLacksGivesTheToastAndAnEmptySelectionTheBareScreen() {
        assertNull(Screens.shown(lookUp("zebra"), R.id.frame_outside));
        assertEquals("Sorry! word not found.", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.shown(lookUp(""), R.id.frame_outside));
        // A count of 1 shows that only the "zebra" look-up raised a toast and the empty selection
        // raised none.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
