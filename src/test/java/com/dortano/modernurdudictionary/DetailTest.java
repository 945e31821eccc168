/*
 * Drives the word detail screen through NavMain under Robolectric, using the Screens helpers to
 * search in a mode and read the cards the detail RecyclerView shows. The tests cover the full
 * English card, looking up a word tapped inside a definition, favourites and history written to
 * DatabaseHelper, speech with and without a TextToSpeech engine, the Urdu and Roman layouts, and
 * WordAdapter resetting views when a holder is bound again.
 */
package com.dortano.modernurdudictionary;

import static com.dortano.modernurdudictionary.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.WordAdapter;
import app.model.FavoriteWord;

import com.dortano.modernurdudictionary.activities.NavMain;
import com.dortano.modernurdudictionary.utils.DatabaseHelper;
import com.dortano.modernurdudictionary.utils.DictionaryDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Test
    public void englishDetailShowsEveryPartLooksUpATappedWordAndSavesFavouriteAndHistory() {
        NavMain main = startMain();
        RecyclerView detail = Screens.open(main, R.id.btn_en_to_ur, "apple");
        View apple = Screens.card(detail, 0);
        // The order in which the card's texts appear: headword, Urdu word, the Favourite and Speak
        // buttons, each numbered sense with its part of speech, definition and example, the
        // synonyms after S, the numbered Urdu definitions, and last the related words as part of
        // speech, English and Urdu; the ‰ mark ends each text that can be spoken.
        assertEquals(Arrays.asList("Apple", "سیب", "Favourite", "Speak",
                "1", "noun", "the round fruit of a tree of the rose family ‰", "Example: She ate an apple after lunch. ‰",
                "2", "the tree which bears apples ‰", "S", "pome",
                "1", "ایک گول میٹھا پھل", "2", "سیب کا درخت",
                "noun", "apple tree", "سیب کا درخت", "noun", "apple juice", "سیب کا رس"), Screens.texts(apple));

        // Tapping fruit inside the first definition adds a second card below apple instead of
        // replacing it; that card has a visible remove button, and removing it leaves only apple.
        Screens.tapWord(apple, "the round fruit", "fruit");
        View fruit = Screens.card(detail, 1);
        assertEquals("Fruit", ((TextView) fruit.findViewById(R.id.word_name)).getText().toString());
        assertEquals(View.VISIBLE, fruit.findViewById(R.id.remove).getVisibility());
        fruit.findViewById(R.id.remove).performClick();
        assertEquals(1, detail.getAdapter().getItemCount());

        // The favourite goes on the first card, apple, and the check reads DatabaseHelper
        // directly.
        Screens.card(detail, 0).findViewById(R.id.add_favorite).performClick();
        DatabaseHelper saved = new DatabaseHelper(main);
        assertEquals("apple", saved.getFavoriteWords(0).get(0).getWord());
        List<String> history = new ArrayList<>();
        for (FavoriteWord word : saved.getWordsByType(2)) {
            history.add(word.getWord() + "/" + word.getLangType());
        }
        // Both look-ups are English, lang_type 0, and both are saved as history; fruit was opened
        // later, so it comes first.
        assertEquals(Arrays.asList("fruit/0", "apple/0"), history);
    }

    @Test
    public void withATextToSpeechEngineTheSpeakerAndTheMarkSpeak() {
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "tts.engine";
        installer.activityInfo.name = "Install";
        NavMain main = startMain();
        // An installer for ACTION_INSTALL_TTS_DATA makes the app treat speech as available, so it
        // checks the voice data by starting ACTION_CHECK_TTS_DATA for a result.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA), installer);
        RecyclerView detail = Screens.open(main, R.id.btn_en_to_ur, "happy");
        Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        // A passing answer to the check means no pronunciation dialog is shown.
        shadowOf(main).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        Screens.idle();
        assertNull(ShadowDialog.getLatestDialog());

        View happy = Screens.card(detail, 0);
        happy.findViewById(R.id.pronounce).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("happy", tts.getLastSpokenText());
        // Tapping the ‰ mark speaks the definition text in front of the mark, trailing space
        // included.
        Screens.tapWord(happy, "feeling or showing", "‰");
        assertEquals("feeling or showing pleasure ", tts.getLastSpokenText());
    }

    @Test
    public void withoutTextToSpeechTheDialogShowsUntilItsBoxIsTicked() {
        NavMain main = startMain();
        Screens.open(main, R.id.btn_en_to_ur, "day");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pronounciation", ((TextView) dialog.findViewById(R.id.dlg_title)).getText().toString());
        ((CheckBox) dialog.findViewById(R.id.dlg_ch_box)).setChecked(true);
        // With the box ticked before dismissing, opening night in a new search adds no second
        // dialog, so the shown dialogs stay at one.
        dialog.findViewById(R.id.dlg_dismiss).performClick();
        assertFalse(dialog.isShowing());

        main.onBackPressed();
        Screens.open(main, R.id.btn_en_to_ur, "night");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void urduAndRomanEntriesShowTheirOneMatchAndSeveralMatchLayouts() {
        NavMain main = startMain();
        View book = Screens.card(Screens.open(main, R.id.btn_ur_to_en, "کتا"), 0);
        // The one-match Urdu layout has no roman_word view; it shows the Urdu headword first and
        // the English word second.
        assertNull(book.findViewById(R.id.roman_word));
        assertEquals(Arrays.asList("کتاب", "Book", "Favourite", "Speak", "1", "noun",
                "a set of printed pages fastened together inside a cover ‰", "Example: I am reading a book. ‰",
                "2", "to arrange to have a seat or room ‰", "S", "volume",
                "1", "چھپے ہوئے صفحات کا مجموعہ", "2", "جگہ محفوظ کرنا"), Screens.texts(book));

        main.onBackPressed();
        // The Roman search gives the several-match layout, which has roman_word; this entry shows
        // no Favourite button and one sense that lists its meanings.
        View sona = Screens.card(Screens.open(main, R.id.btn_roman, "son"), 0);
        assertNotNull(sona.findViewById(R.id.roman_word));
        assertEquals(Arrays.asList("Sona", "سونا، ", "Speak", "1", "gold, sleep,  ‰"), Screens.texts(sona));
    }

    @Test
    public void aRecycledCardShowsTheHeadingAndFavouriteThatAPlainCardHid() {
        NavMain main = startMain();
        DictionaryDatabase dictionary = new DictionaryDatabase(main, main);
        WordAdapter adapter = new WordAdapter(main, new ArrayList<>(Arrays.asList(
                dictionary.searchRoman("sona", true), dictionary.searchRoman("seb", true))), null, null);
        // One holder of view type 2 is bound twice to prove that binding resets what an earlier
        // bind changed: sona hides the heading (GONE) and the favourite (INVISIBLE), and seb shows
        // both again.
        WordAdapter.WordViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(main), 2);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.word_name).getVisibility());
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.add_favorite).getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.word_name).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.add_favorite).getVisibility());
    }
}
