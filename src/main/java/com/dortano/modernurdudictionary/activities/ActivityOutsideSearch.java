/*
 * Looks up text handed over by another app's text-selection menu and shows its dictionary entry.
 * onCreate reads the selected text and asks DictionaryDatabase for English suggestions. It passes
 * the first suggestion's id and word to a WordDetailFragment placed in the frame_outside
 * container, or shows a toast when nothing matches.
 */
package com.dortano.modernurdudictionary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.WordDetailFragment;
import app.model.WordItem;

import com.dortano.modernurdudictionary.R;
import com.dortano.modernurdudictionary.utils.DictionaryDatabase;

import java.util.ArrayList;

public class ActivityOutsideSearch extends AppCompatActivity {
    public void showFragment(Fragment fragment, Bundle bundle) {
        // Arguments are attached before the transaction commits, so the fragment has them once it
        // is created; replace leaves only this fragment in the container.
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_outside, fragment, "fragment");
        // fade transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_outside_word);
        CharSequence selectedText = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
        // A missing or empty selection skips the lookup and leaves the bare layout on screen.
        if (!TextUtils.isEmpty(selectedText)) {
            String word = selectedText.toString();
            try {
                DictionaryDatabase dictionaryDatabase = new DictionaryDatabase(ActivityOutsideSearch.this, getApplicationContext());
                ArrayList<WordItem> suggestions = dictionaryDatabase.suggestEnglish(word);
                if (suggestions.size() > 0) {
                    // Only the first suggestion is shown; when a selection matches several
                    // entries, the rest are ignored.
                    WordItem wordItem = suggestions.get(0);
                    Bundle arguments = new Bundle();
                    arguments.putString("id", wordItem.getId());
                    arguments.putString("word", wordItem.getWord());
                    showFragment(new WordDetailFragment(), arguments);
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry! word not found.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                // Any database failure is only logged, so the screen stays empty and no toast
                // appears.
                ex.printStackTrace();
            }
        }
    }
}
