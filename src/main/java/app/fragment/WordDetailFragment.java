/*
 * Shows a looked-up word and its definitions in a list, records the lookup in the local history
 * database, and sets up text-to-speech so the word can be read aloud. onCreateView reads the word,
 * an optional id and a language type from the arguments. It searches the dictionary in English,
 * Urdu or roman form and puts the result into a static word list, which the static lookUpWord also
 * appends to through the same adapter. Speech starts as a chain: onCreateView launches the TTS
 * data check, onActivityResult creates the engine, onInit sets US English, speak uses it, and
 * onDestroy shuts it down.
 */
package app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.adapter.WordAdapter;

import app.model.RelatedWord;
import app.model.Word;

import com.dortano.modernurdudictionary.R;
import com.dortano.modernurdudictionary.utils.ApplicationClass;
import com.dortano.modernurdudictionary.utils.DatabaseHelper;
import com.dortano.modernurdudictionary.utils.DictionaryDatabase;

import java.util.ArrayList;
import java.util.Locale;

public class WordDetailFragment extends Fragment implements TextToSpeech.OnInitListener {
    /**
     * These fields are static so the static lookUpWord can reach the last created view, adapter
     * and context; each new onCreateView overwrites them.
     */
    private static View detailView;
    /**
     * 0 means English, 1 Urdu and 2 roman, per the branches in onCreateView; it also chooses how
     * saveHistory records a word.
     */
    static int langType;
    DictionaryDatabase dictionary;
    private static RecyclerView recyclerView;
    private static RecyclerView.Adapter adapter;
    private static RecyclerView.LayoutManager layoutManager;
    static Context appContext;
    private static Activity activity;

    /**
     * One list shared by all instances; onCreateView clears it before adding the searched word,
     * and lookUpWord and removeWord change it in place.
     */
    private static ArrayList<Word> words = new ArrayList<>();


    /**
     * Null until the TTS data check passes, so speak does nothing before then.
     */
    private TextToSpeech tts;
    /**
     * Request code sent with the TTS data check and matched in onActivityResult.
     */
    private int ttsRequestCode = 0;

    /**
     * Stores the word with type code 2, the code RecentWordsFragment reads. English entries keep
     * their dictionary id and language 0; other languages have no id here, so "0" is stored with
     * langType as the language.
     */
    private void saveHistory(String id, String word) {
        if (langType == 0) {
            DatabaseHelper favorites = new DatabaseHelper(appContext);
            try {
                favorites.insertWord(id, word, 2, 0);
                favorites.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DatabaseHelper favorites = new DatabaseHelper(appContext);
            try {
                favorites.insertWord("0", word, 2, langType);
                favorites.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This depends on onCreateView having run, which sets activity, appContext, adapter and
     * recyclerView. An unknown word adds nothing and records no history.
     */
    public static void lookUpWord(String en) {
        // Only English lookups go through here, and the history row is written with language 0
        // whatever langType holds.
        DictionaryDatabase localDB = new DictionaryDatabase(activity, appContext);
        Word word = localDB.searchByEnglishWord(en, false);

        if (word != null) {
            words.add(word);
            adapter.notifyDataSetChanged();
            // Scrolls toward the end so the newly appended word comes into view.
            recyclerView.smoothScrollToPosition(adapter.getItemCount());


            DatabaseHelper favorites = new DatabaseHelper(appContext);
            try {
                favorites.insertWord(word.getId(), word.getWord(), 2, 0);
                favorites.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shown when no TTS install activity exists. The dialog appears while show_no_tts_dlg is true
     * or unset; closing it with the box checked stores false, so it is not shown again.
     */
    private void showNoTtsDialog() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            boolean showDlg = prefs.getBoolean("show_no_tts_dlg", true);
            if (showDlg) {
                Dialog dlg = new Dialog(getActivity());
                dlg.setContentView(R.layout.dlg_donot_show);
                final CheckBox checkBox = dlg.findViewById(R.id.dlg_ch_box);
                TextView title = dlg.findViewById(R.id.dlg_title);
                TextView body = dlg.findViewById(R.id.dlg_body);
                Button dismiss = dlg.findViewById(R.id.dlg_dismiss);

                title.setText("Pronounciation");
                body.setText("Pronounciation feature is not available on your device as your device does not support Text to Speech feature.");

                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("show_no_tts_dlg", !checkBox.isChecked());
                        editor.commit();

                        dlg.dismiss();
                    }
                });
                dlg.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The code matches the request sent from onCreateView with ttsRequestCode.
            if (requestCode == ttsRequestCode) {
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    // A recreated view checks again: release the engine it had before.
                    if (tts != null)
                        tts.shutdown();
                    tts = new TextToSpeech(getContext(), this);
                } else {
                    // A failed check asks the system to install voice data; the engine is not
                    // created, so speak stays silent.
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(installIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        detailView = inflater.inflate(R.layout.worddetail, null);
        final TextView english = detailView.findViewById(R.id.word_name);
        final TextView speechType = detailView.findViewById(R.id.word_type);
        final TextView urdu = detailView.findViewById(R.id.word_def);

        dictionary = new DictionaryDatabase(getActivity(), getContext());
        activity = getActivity();

        recyclerView = detailView.findViewById(R.id.rv_wres);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dec = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.divider_decorator);
        dec.setDrawable(divider);
        recyclerView.addItemDecoration(dec);

        ApplicationClass.openWordDetail=false;
        appContext =getContext();
        langType = 0;
        // getInt returns 0 when lang_type is absent, so a missing type falls back to English.
        langType = getArguments().getInt("lang_type");
        Bundle arguments = getArguments();
        String wordName = arguments.getString("word", "");
        String WordID = "";

        // An empty or absent word skips the search, the adapter setup and the history write.
        if (wordName != null && !TextUtils.isEmpty(wordName)) {
            //english language
            if (langType == 0) {
                WordID = getArguments().getString("id", "");
                // Clearing first drops words left in the shared list by an earlier view or by
                // lookUpWord.
                words.clear();
                Word word = dictionary.getDefinition(WordID, wordName, true);
                // Only English results get related words; the Urdu and roman branches pass null to
                // the adapter.
                ArrayList<RelatedWord> relatedWords = dictionary.parseRelatedWords(word.getId(), word.getRelated());
                words.add(word);
                adapter = new WordAdapter(getContext(), words, this, relatedWords);
                recyclerView.setAdapter(adapter);
            } else if (langType == 1) {//urdu language
                Word word = dictionary.searchUrdu(wordName, true);
                words.clear();
                words.add(word);
                adapter = new WordAdapter(getContext(), words, this, null);
                recyclerView.setAdapter(adapter);
            } else if (langType == 2) {//roman
                Word word = dictionary.searchRoman(wordName, true);
                words.clear();
                words.add(word);
                adapter = new WordAdapter(getContext(), words, this, null);
                recyclerView.setAdapter(adapter);
            }
            // For non-English words WordID is still empty here, which saveHistory ignores because
            // it writes "0" instead.
            saveHistory(WordID, wordName);
        }

        //voice stuff
        try {
            //First check for TTS Data
            if (isTtsDataAvailable()) {
                // The check is launched only if the install activity resolves, and its result
                // returns to onActivityResult with ttsRequestCode. An ActivityNotFoundException
                // from the launch is printed, and speech stays off.
                Intent checkIntent = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                startActivityForResult(checkIntent, ttsRequestCode);
            } else {
                showNoTtsDialog();
            }

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        try {
            TextView title = getActivity().findViewById(R.id.tv_toolbar);
            title.setText("Word Detail");
            title.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/boldp.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return detailView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Shutting down releases the engine created in onActivityResult.
            if (tts != null)
                tts.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether an activity that installs TTS data can be resolved.
     **/
    public boolean isTtsDataAvailable() {
        // Looks for the activity that installs voice data, not for installed data; a null result
        // from resolveActivity means no such activity exists.
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        PackageManager pm = getActivity().getPackageManager();
        ResolveInfo ri = pm.resolveActivity(checkIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return ri != null;
    }

    @Override
    public void onInit(int status) {
        // US English is set regardless of the word's language type.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.US);
        } else if (status == TextToSpeech.ERROR) {
            Toast.makeText(getContext(), "Sorry! can't pronounce the word", Toast.LENGTH_LONG).show();
        }
    }

    public void removeWord(String wordID) {
        // Removes every entry whose id matches case-insensitively; stepping i back rechecks the
        // element that shifted into the freed slot. With ids a, A, b and the argument "a", both a
        // and A go and b stays.
        for (int i = 0; i <words.size() ; i++) {
          if (words.get(i).getId().equalsIgnoreCase(wordID)){
              words.remove(i);
              i--;
          }
        }
        // Notifies once after the loop; the adapter is the one last built by onCreateView.
        adapter.notifyDataSetChanged();
    }

    public void speak(String text) {
        try {
            // QUEUE_FLUSH drops any speech still queued, so only the latest text is heard; with no
            // engine yet the call is skipped.
            if (tts != null)
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
