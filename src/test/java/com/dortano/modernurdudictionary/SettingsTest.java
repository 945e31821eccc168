/*
 * Checks the settings screen and what its preferences change elsewhere. The number of definitions
 * and the definition size shape the detail card, aggregate search widens roman and Urdu look-ups,
 * and clear search empties the box when coming back to search. Values go into the default
 * SharedPreferences with commit, which writes at once, before the screen or DictionaryDatabase
 * that reads them is created or returned to.
 */
package com.dortano.modernurdudictionary;

import static com.dortano.modernurdudictionary.Screens.rows;
import static com.dortano.modernurdudictionary.Screens.shown;
import static com.dortano.modernurdudictionary.Screens.startMain;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.ListPreference;

import app.fragment.SettingsFragment;

import com.dortano.modernurdudictionary.activities.NavMain;
import com.dortano.modernurdudictionary.utils.DictionaryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsShowTheirChosenEntryAsSummary() {
        NavMain main = startMain();
        Screens.drawerItem(main, R.id.nav_settigs);
        SettingsFragment settings = (SettingsFragment) shown(main, R.id.frame);
        assertEquals("Settings", ((TextView) main.findViewById(R.id.tv_toolbar)).getText().toString());
        ListPreference defs = settings.findPreference("pref_no_of_defs");
        // With nothing stored yet, the summaries show the default entries, 5 and 22.
        assertEquals("5", defs.getSummary().toString());
        assertEquals("22", settings.findPreference("pref_eng_word_size").getSummary().toString());
        defs.setValue("All");
        // The summary follows a newly set value.
        assertEquals("All", defs.getSummary().toString());
    }

    @Test
    public void theNumberOfDefinitionsLimitsWhatTheDetailShows() {
        // One definition at size 30.
        prefs().edit().putString("pref_no_of_defs", "1").putString("pref_def_size", "30").commit();
        NavMain main = startMain();
        TextView definition = Screens.card(Screens.open(main, R.id.btn_en_to_ur, "light"), 0).findViewById(R.id.word_def);
        // getTextSize is in pixels, so dividing by scaledDensity gives 30 sp.
        assertEquals(30f, definition.getTextSize() / main.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        // The card shows a single definition, numbered 1, with its example, then its other rows.
        assertEquals(Arrays.asList("Light", "نور، روشنی", "Favourite", "Speak", "1", "noun",
                "the energy from the sun that lets us see things ‰", "Example: Turn on the light. ‰", "S", "brightness",
                "A", "dark, heavy", "1", "اجالا"), Screens.texts(Screens.card(main.findViewById(R.id.rv_wres), 0)));
    }

    @Test
    public void aggregateSearchAlsoFindsTheEntriesHoldingTheWord() {
        DictionaryDatabase plain = new DictionaryDatabase(null, RuntimeEnvironment.getApplication());
        assertEquals("water", plain.searchRoman("pani", true).getEnglishWord());
        assertEquals("water", plain.searchUrdu("پانی", true).getEnglishWord());
        prefs().edit().putBoolean("pref_agg_search", true).commit();
        DictionaryDatabase aggregate = new DictionaryDatabase(null, RuntimeEnvironment.getApplication());
        // With aggregate search on, the result joins every entry holding the word, water and fresh
        // water, each followed by a separator.
        assertEquals("water, fresh water, ", aggregate.searchRoman("pani", true).getDefinitions());
        assertEquals("water, fresh water, ", aggregate.searchUrdu("پانی", true).getDefinitions());
    }

    @Test
    public void clearSearchEmptiesTheBoxOnComingBack() {
        NavMain main = startMain();
        Screens.open(main, R.id.btn_en_to_ur, "apple");
        main.onBackPressed();
        // Without the preference, coming back keeps the typed text and its suggestion.
        assertEquals("apple", ((EditText) main.findViewById(R.id.input)).getText().toString());
        assertEquals(Collections.singletonList("apple"), rows(main.findViewById(R.id.rv_words)));

        // The preference is set while the main screen is alive and acts at the next back, so it is
        // read on return, not at start.
        prefs().edit().putBoolean("pref_clear_search", true).commit();
        Screens.open(main, R.id.btn_en_to_ur, "apple");
        main.onBackPressed();
        assertEquals("", ((EditText) main.findViewById(R.id.input)).getText().toString());
        assertEquals(Collections.emptyList(), rows(main.findViewById(R.id.rv_words)));
    }
}
