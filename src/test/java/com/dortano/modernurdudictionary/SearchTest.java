/*
 * Checks the search screen's three modes against the bundled test dictionary. Typing into the
 * input box refreshes the rv_words suggestions, and tapping a row opens WordDetailFragment with
 * the word, its lang_type (0 English, 1 Urdu, 2 roman) and, for English, its id. type sets the
 * text and reads the rows, and openFirstRow taps the first row and returns the fragment's
 * arguments. The last test calls DictionaryDatabase directly to fix the two shapes that
 * searchRoman and searchUrdu return.
 */
package com.dortano.modernurdudictionary;

import static com.dortano.modernurdudictionary.Screens.rows;
import static com.dortano.modernurdudictionary.Screens.shown;
import static com.dortano.modernurdudictionary.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.WordDetailFragment;
import app.model.Word;

import com.dortano.modernurdudictionary.activities.NavMain;
import com.dortano.modernurdudictionary.utils.DictionaryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static List<String> type(NavMain main, String text) {
        ((EditText) main.findViewById(R.id.input)).setText(text);
        return rows(main.findViewById(R.id.rv_words));
    }

    private static Bundle openFirstRow(NavMain main) {
        ((RecyclerView) main.findViewById(R.id.rv_words)).getChildAt(0).performClick();
        return ((WordDetailFragment) shown(main, R.id.frame)).getArguments();
    }

    @Test
    public void englishPrefixListsTheWordsStartingWithItAndATapOpensTheDetail() {
        NavMain main = startMain();
        // The expected order is not alphabetical, so it fixes the order the database yields.
        assertEquals(Arrays.asList("fruit", "friend", "fresh water"), type(main, "fr"));
        Bundle args = openFirstRow(main);
        assertEquals(0, args.getInt("lang_type"));
        assertEquals("fruit", args.getString("word"));
        // The id travels as a string, "2" for fruit.
        assertEquals("2", args.getString("id"));
    }

    @Test
    public void urduModeListsUrduWords() {
        NavMain main = startMain();
        main.findViewById(R.id.btn_ur_to_en).performClick();
        assertEquals(Collections.singletonList("سیب"), type(main, "سی"));
        Bundle args = openFirstRow(main);
        assertEquals(1, args.getInt("lang_type"));
        assertEquals("سیب", args.getString("word"));
    }

    @Test
    public void romanModeListsRomanAndUrduAndOpensByTheRomanSpelling() {
        NavMain main = startMain();
        main.findViewById(R.id.btn_roman).performClick();
        // A roman row shows the roman spelling and the Urdu joined by four spaces, but the detail
        // receives only the roman spelling.
        assertEquals(Collections.singletonList("sona    سونا"), type(main, "so"));
        Bundle args = openFirstRow(main);
        assertEquals(2, args.getInt("lang_type"));
        assertEquals("sona", args.getString("word"));
    }

    @Test
    public void oneLetterListsTheWordsStartingWithItInEachMode() {
        NavMain main = startMain();
        // "friend" contains a d but is not listed, so suggestions match on the prefix, not
        // anywhere in the word.
        assertEquals(Collections.singletonList("day"), type(main, "d"));
        main.findViewById(R.id.btn_ur_to_en).performClick();
        assertEquals(Arrays.asList("سیب", "سونا"), type(main, "س"));
        main.findViewById(R.id.btn_roman).performClick();
        assertEquals(Arrays.asList("din    دن", "dost    دوست", "darakht    درخت"), type(main, "d"));
    }

    @Test
    public void searchButtonListsTheMatchesOfTheModeAndDoesNothingOnAnEmptyBox() {
        NavMain main = startMain();
        EditText input = main.findViewById(R.id.input);
        // The list is expected to hold only the matches for "fresh", not for the earlier "wat", so
        // the button searches the latest text.
        input.setText("wat");
        input.setText("fresh");
        main.findViewById(R.id.btn_search).performClick();
        assertEquals(Collections.singletonList("fresh water"), rows(main.findViewById(R.id.rv_words)));
        input.setText("");
        // With an empty box the button leaves the previous list as it was.
        main.findViewById(R.id.btn_search).performClick();
        assertEquals(Collections.singletonList("fresh water"), rows(main.findViewById(R.id.rv_words)));

        main.findViewById(R.id.btn_roman).performClick();
        input.setText("da");
        main.findViewById(R.id.btn_search).performClick();
        // Only darakht is listed, although din and dost also start with d, so the button matches
        // the whole prefix "da".
        assertEquals(Collections.singletonList("darakht    درخت"), rows(main.findViewById(R.id.rv_words)));
    }

    @Test
    public void switchingModeEmptiesTheBoxAndTheList() {
        NavMain main = startMain();
        type(main, "ap");
        main.findViewById(R.id.btn_roman).performClick();
        assertEquals("", ((EditText) main.findViewById(R.id.input)).getText().toString());
        // Switching modes clears both the typed text and the suggestions.
        assertEquals(Collections.emptyList(), rows(main.findViewById(R.id.rv_words)));
    }

    @Test
    public void romanAndUrduSearchGiveTheEntryForOneMatchAndTheListForSeveral() {
        DictionaryDatabase dictionary = new DictionaryDatabase(null, RuntimeEnvironment.getApplication());
        // A roman spelling with one entry gives that entry's own fields.
        Word one = dictionary.searchRoman("seb", true);
        assertEquals("apple", one.getEnglishWord());
        assertEquals("سیب", one.getUrduWord());
        assertEquals("noun", one.getWordClass());
        assertEquals("[\"ایک گول میٹھا پھل\", \"سیب کا درخت\"]", one.getUrduDefinitions());
        // Two entries for sona give an empty English word and the Urdu words and definitions
        // joined, each followed by a separator, including the last.
        Word several = dictionary.searchRoman("sona", true);
        assertEquals("", several.getEnglishWord());
        assertEquals("سونا، ", several.getUrduWord());
        assertEquals("gold, sleep, ", several.getDefinitions());

        Word urdu = dictionary.searchUrdu("کتاب", true);
        assertEquals("book", urdu.getEnglishWord());
        // getType is a string, "1" here.
        assertEquals("1", urdu.getType());
        assertEquals("noun", urdu.getWordClass());
        assertEquals("gold, sleep, ", dictionary.searchUrdu("سونا", true).getDefinitions());
        // An English word missing from the dictionary gives null rather than an empty Word.
        assertNull(dictionary.searchByEnglishWord("zebra", false));
    }
}
