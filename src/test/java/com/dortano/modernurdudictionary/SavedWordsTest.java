/*
 * Covers the two lists DatabaseHelper keeps. Favourites are saved through the add_favorite button
 * on a detail card or directly with addFavorite; opened words carry a timestamp, so the recent
 * screen can count them per month in a bar chart. The tests seed rows through the UI or by writing
 * the words table directly, then open the drawer screen and read its RecyclerView with
 * Screens.rows. Each Robolectric test starts on a fresh application data folder, so all counts
 * start from zero.
 */
package com.dortano.modernurdudictionary;

import static com.dortano.modernurdudictionary.Screens.drawerItem;
import static com.dortano.modernurdudictionary.Screens.rows;
import static com.dortano.modernurdudictionary.Screens.shown;
import static com.dortano.modernurdudictionary.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.FavoriteFragment;
import app.fragment.WordDetailFragment;

import com.dortano.modernurdudictionary.activities.NavMain;
import com.dortano.modernurdudictionary.utils.DatabaseHelper;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SavedWordsTest {

    /**
     * Gives a time on the 10th of the given zero-based Calendar month in a fixed year, keeping the
     * current time of day. A mid-month day keeps the value inside that month in any time zone.
     */
    private static long timeIn(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, month, 10);
        return calendar.getTimeInMillis();
    }

    /**
     * Writes straight into the words table rather than through insertWord, so the test can pick
     * the date. Type 2 is what insertWord is given in the last test and what getWordsByType(2)
     * reads back.
     */
    private static void saveOpened(DatabaseHelper saved, String word, long date) {
        ContentValues values = new ContentValues();
        values.put("word_id", "0");
        values.put("word", word);
        values.put("type", 2);
        values.put("lang_type", 2);
        values.put("date", date);
        saved.getWritableDatabase().insert("words", null, values);
    }

    @Test
    public void favouritesSavedFromTheDetailAreListedOpenedAndRemoved() {
        NavMain main = startMain();
        // Opens "friend" in English-to-Urdu mode and taps add_favorite on its first card; back
        // returns to the search screen for the next search.
        Screens.card(Screens.open(main, R.id.btn_en_to_ur, "friend"), 0).findViewById(R.id.add_favorite).performClick();
        main.onBackPressed();
        Screens.card(Screens.open(main, R.id.btn_roman, "kit"), 0).findViewById(R.id.add_favorite).performClick();
        DatabaseHelper saved = new DatabaseHelper(main);
        // The card tapped in roman mode already saved kitab, and the list below ends with just
        // kitab and friend, so this call with the same word adds no row.
        saved.addFavorite("7", "kitab", 0, 2);
        assertEquals(2, saved.getFavoriteWords(0).size());

        drawerItem(main, R.id.nav_fav_words);
        RecyclerView list = main.findViewById(R.id.rv_favorite);
        // Newest first. Each row gives two texts, the word and its Remove button, because buttons
        // are TextViews too.
        assertEquals(Arrays.asList("kitab", "Remove", "friend", "Remove"), rows(list));
        list.getChildAt(0).findViewById(R.id.tv_word).performClick();
        WordDetailFragment detail = (WordDetailFragment) shown(main, R.id.frame);
        // The favourite keeps the lang_type it was saved with, so the detail opens kitab as a
        // roman word.
        assertEquals(2, detail.getArguments().getInt("lang_type"));
        assertEquals("kitab", detail.getArguments().getString("word"));

        main.onBackPressed();
        assertTrue(shown(main, R.id.frame) instanceof FavoriteFragment);
        // Going back rebuilds the favourites screen, so the list is looked up again and laid out
        // by rows before getChildAt can return a row.
        list = main.findViewById(R.id.rv_favorite);
        rows(list);
        list.getChildAt(0).findViewById(R.id.remove).performClick();
        assertEquals(Arrays.asList("friend", "Remove"), rows(main.findViewById(R.id.rv_favorite)));
        // Remove deletes the row from the database as well as from the list.
        assertEquals("friend", saved.getFavoriteWords(0).get(0).getWord());
        assertEquals(1, saved.getFavoriteWords(0).size());
    }

    @Test
    public void recentWordsListsTheWordsOpenedAndChartsThemPerMonth() {
        DatabaseHelper saved = new DatabaseHelper(RuntimeEnvironment.getApplication());
        saveOpened(saved, "seb", timeIn(Calendar.JANUARY));
        saveOpened(saved, "pani", timeIn(Calendar.MARCH));
        saveOpened(saved, "sona", timeIn(Calendar.MARCH));
        NavMain main = startMain();
        drawerItem(main, R.id.nav_recent_words);
        // Rows come back in the reverse of the order they were saved.
        assertEquals(Arrays.asList("sona", "pani", "seb"), rows(main.findViewById(R.id.rv_recent_words)));

        BarChart chart = main.findViewById(R.id.chart);
        // The chart's content description carries the total of all saved rows.
        assertEquals("Total Words Searched = 3", chart.getContentDescription().toString());
        // The width is cut into twelve equal month slots. An x of 1.5 slots lands in February and
        // 2.5 in March; a y one pixel above the bottom lands on the bar's base.
        float slot = chart.getWidth() / 12f;
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slot * 1.5f, chart.getHeight() - 1, 0));
        // February has no saved words, so tapping its slot opens no dialog.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, slot * 2.5f, chart.getHeight() - 1, 0));
        // The dialog for the March tap is posted, so the looper is flushed before it is read.
        Screens.idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The count is shown as a float, "2.0", next to the month's three-letter name.
        assertEquals("You have searched 2.0 words in MAR", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        ((RecyclerView) main.findViewById(R.id.rv_recent_words)).getChildAt(2).findViewById(R.id.tv_word).performClick();
        WordDetailFragment detail = (WordDetailFragment) shown(main, R.id.frame);
        assertEquals("seb", detail.getArguments().getString("word"));
    }

    @Test
    public void savedWordsKeepTheirTypeAndAFavouriteIsSavedOnce() {
        DatabaseHelper saved = new DatabaseHelper(RuntimeEnvironment.getApplication());
        saved.addFavorite("1", "apple", 0, 0);
        saved.addFavorite("1", "apple", 0, 0);
        saved.addFavorite("0", "apple", 0, 2);
        saved.insertWord("1", "apple", 2, 0);
        saved.insertWord("1", "apple", 2, 0);
        assertEquals(2, saved.getFavoriteWords(0).size());
        assertEquals(2, saved.getWordsByType(2).size());
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, saved.getWordsByType(2).get(0).getMonth());
    }
}
