/*
 * Binds a list of dictionary entries to RecyclerView rows, choosing one of three row layouts from
 * each entry's type string ("0", "1" or "2") and filling each row by inflating one child view per
 * definition, synonym list, antonym list and related word into the holder's containers. Fonts,
 * text sizes and the number of definitions to show are loaded once in the constructor, from assets
 * and the default shared preferences, and are reused on every bind. Definition text is split into
 * whitespace tokens that each become clickable: a ‰ marker appended to the text asks the fragment
 * to speak it, and any other token starts a lookup of the tapped word. The favorite, pronounce and
 * remove buttons either write a favorite through DatabaseHelper or call back into the
 * WordDetailFragment passed to the constructor.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.WordDetailFragment;

import app.model.RelatedWord;
import app.model.Word;

import com.dortano.modernurdudictionary.R;
import com.dortano.modernurdudictionary.utils.DatabaseHelper;
import com.dortano.modernurdudictionary.utils.DictionaryDatabase;

import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

import org.json.JSONArray;

/**
 * Each bind empties the definition containers and refills them, so child views inflated for a
 * previous word do not carry over when a holder is recycled.
 */
public class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {
    /**
     * This field is static, so every WordAdapter instance reads the same list, and constructing a
     * new adapter replaces the list for all of them. getItemCount, getItemViewType and
     * onBindViewHolder all index into it.
     */
    private static ArrayList<Word> words;
    /**
     * Raw preference value, either "All" or a number as text. It is kept only to derive defsLimit.
     */
    String defsCountSetting;
    /**
     * A value of -1 means no limit. Otherwise it is the maximum number of English or Urdu
     * definitions rendered per entry, applied by the branches in onBindViewHolder.
     */
    int defsLimit;

    private SharedPreferences prefs;
    /**
     * Sizes in sp, kept as strings and parsed with Float.valueOf on each bind.
     */
    private String defSize, exampleSize, engWordSize, urduWordSize;

    /**
     * This is an inner (non-static) class, so its constructor can read the adapter's nastaliqFont.
     * That font must already be loaded, which the adapter constructor does before any holder can
     * be created.
     */
    public class WordViewHolder extends RecyclerView.ViewHolder {
        TextView wordName, wordNameUrdu, romanWord;
        Button removeButton;
        LinearLayout defsContainer, defsUrduContainer, moreContainer;
        Button favoriteButton, pronounceButton;

        public WordViewHolder(View entryView) {
            super(entryView);
            wordName = (TextView) entryView.findViewById(R.id.word_name);
            wordNameUrdu = (TextView) entryView.findViewById(R.id.word_name_urdu);
            // The typeface is set once per holder, so the Urdu heading keeps it across rebinds.
            wordNameUrdu.setTypeface(nastaliqFont);
            removeButton = (Button) entryView.findViewById(R.id.remove);
            defsContainer = (LinearLayout) entryView.findViewById(R.id.container_defs);
            defsUrduContainer = (LinearLayout) entryView.findViewById(R.id.container_defs_urdu);
            moreContainer = (LinearLayout) entryView.findViewById(R.id.container_more);
            favoriteButton = (Button) entryView.findViewById(R.id.add_favorite);
            pronounceButton = (Button) entryView.findViewById(R.id.pronounce);


            // Filled only for type 2 entries in onBindViewHolder.
            romanWord = (TextView) entryView.findViewById(R.id.roman_word);
        }
    }

    /**
     * Receives the speak, removeWord and getActivity calls. It must be non-null before any row is
     * tapped or any related words are loaded.
     */
    WordDetailFragment listener;
    Typeface nastaliqFont;
    Typeface regularFont;
    Typeface semiBoldFont;
    Typeface regularPlainFont;
    Typeface boldPlainFont;
    /**
     * Used for favorites in DatabaseHelper and for resolving color resources while binding.
     */
    Context context;
    /**
     * onBindViewHolder clears the list passed in here and then replaces this field with a new list
     * from the database on every bind.
     */
    ArrayList<RelatedWord> relatedWords;
    /**
     * Inflates the per-definition child views with a null parent; they are attached afterwards
     * with addView.
     */
    LayoutInflater inflater;
    /**
     * circleDrawables, circleColors and bgColorDrawables are parallel arrays. Each row picks one
     * index and uses it in all three, so the number circle, divider line and word-class tag match
     * in color.
     */
    int circleDrawables[] = {R.drawable.circle_a, R.drawable.circle_b, R.drawable.circle_c, R.drawable.circle_d,
            R.drawable.circle_e, R.drawable.circle_f, R.drawable.circle_g, R.drawable.circle_h};
    int circleColors[] = {R.color.circle_a, R.color.circle_b, R.color.circle_c, R.color.circle_d, R.color.circle_e,
            R.color.circle_f, R.color.circle_g, R.color.circle_h};
    int bgColorDrawables[] = {R.drawable.bg_color_a, R.drawable.bg_color_b, R.drawable.bg_color_c, R.drawable.bg_color_d,
            R.drawable.bg_color_e, R.drawable.bg_color_f, R.drawable.bg_color_g, R.drawable.bg_color_h};

    public WordAdapter(Context context, ArrayList<Word> words, WordDetailFragment listener, ArrayList<RelatedWord> rWords) {
        this.words = words;
        this.context = context;
        this.listener = listener;
        this.relatedWords = rWords;
        // Fonts are read from assets once here rather than on each bind. WordViewHolder relies on
        // nastaliqFont being set before onCreateViewHolder runs.
        nastaliqFont = Typeface.createFromAsset(context.getAssets(), "font/nastaliq.ttf");
        regularFont = Typeface.createFromAsset(context.getAssets(), "font/reg.ttf");
        regularPlainFont = Typeface.createFromAsset(context.getAssets(), "font/regp.ttf");
        semiBoldFont = Typeface.createFromAsset(context.getAssets(), "font/semi.otf");
        boldPlainFont = Typeface.createFromAsset(context.getAssets(), "font/boldp.ttf");

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Preferences are read only here, so a changed setting takes effect only when a new
        // adapter is built.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults when a setting is unset: English word 22, Urdu word 26, definition 18 and
        // example 14, all in sp.
        engWordSize = prefs.getString("pref_eng_word_size", "22");
        urduWordSize = prefs.getString("pref_urd_word_size", "26");
        defSize = prefs.getString("pref_def_size", "18");
        exampleSize = prefs.getString("pref_exm_size", "14");

        defsCountSetting = prefs.getString("pref_no_of_defs", "5");
        // "All" matches in any letter case. Every other value must parse as an integer, or
        // Integer.valueOf throws NumberFormatException out of the constructor. For example, "5"
        // gives defsLimit 5 and "all" gives -1.
        if(defsCountSetting.equalsIgnoreCase("All")) {
            defsLimit = -1;     // setting value -1 means need to show all definitions
        } else {
            defsLimit = Integer.valueOf(defsCountSetting);
        }
    }

    /**
     * Upper-cases the first character and keeps the rest as given; null or empty input yields "".
     * For example, "apple" becomes "Apple".
     */
    private String capitalize(String line) {
        try {
            return line != null && line.length() > 0 ? line.substring(0, 1).toUpperCase() + line.substring(1, line.length()) : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if the conditional expression throws, in which case the input is returned
        // unchanged.
        return line;
    }

    /**
     * Keeps the leading run of ASCII letters a to z from the lower-cased token and passes it to
     * the static WordDetailFragment.lookUpWord, so trailing punctuation is dropped before the
     * lookup.
     */
    private void pronounceWord(String wName) {
        wName = wName.toLowerCase();
        String validChars = "abcdefghijklmnopqrstuvwxyz";
        char[] chars = validChars.toCharArray();
        String validWord = "";
        // A non-letter first character is skipped without stopping the scan. From the second
        // character on, the first non-letter ends it. For example, "(Run)," becomes "run" and
        // "don't" becomes "don".
        for (int lChar = 0; lChar < wName.length(); lChar++) {
            char letter = wName.charAt(lChar);
            boolean foundInValid = false;
            for (int vChar = 0; vChar < chars.length; vChar++) {
                if (letter == chars[vChar]) {
                    validWord = validWord + letter;
                    // foundInValid is set only for positions after the first. That is what lets a
                    // bad first character pass while a bad later one triggers the break below.
                    if (lChar > 0) {
                        foundInValid = true;
                    }
                    break;
                }
            }
            if (lChar > 0 && !foundInValid) {
                break;
            }
        }
        // An empty result is still passed on. For example, "123" skips the "1", stops at the "2"
        // and looks up "".
        WordDetailFragment.lookUpWord(validWord);
    }


    /**
     * Builds a SpannableString over d with one ClickableSpan per whitespace token and shows it in
     * tv. The caller appends " ‰" to d when it wants the speak action.
     */
    private void linkifyDefinition(final String d, TextView tv) {
        /*
        Make every token clickable; the '‰' token speaks the whole text, any other token is looked up.
         */
        SpannableString ss = new SpannableString(d);

        // By default, StringTokenizer splits on space, tab, newline, carriage return and form
        // feed, so runs of whitespace never produce empty tokens.
        StringTokenizer st = new StringTokenizer(d);
        int totalTokens = st.countTokens();
        // tokens and indexes are parallel arrays, sized by countTokens before iteration starts.
        final String tokens[] = new String[totalTokens];
        int indexes[] = new int[totalTokens];
        int index = 0;
        while (st.hasMoreTokens()) {
            // For d "a cat a", the tokens a, cat and a get indexes 0, 2 and 6, because the last
            // "a" is searched from 5.
            tokens[index] = st.nextToken();
            // Each span is placed at its token's own occurrence, searched from the end of the
            // token before it, so a token that repeats gets its span where it stands.
            indexes[index] = d.indexOf(tokens[index], index > 0 ? indexes[index - 1] + tokens[index - 1].length() : 0);
            index++;
        }

        for (int i = 0; i < totalTokens; i++) {
            // The loop counter is copied because the anonymous span needs an effectively final
            // value to read its own token when tapped.
            final int finalI = i;

            ClickableSpan tokenSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Matches only a token that is exactly the marker, which exists only when the
                    // caller appended " ‰". Synonyms, antonyms and related words carry no marker,
                    // so their taps always go to pronounceWord.
                    if(tokens[finalI].equalsIgnoreCase("‰")) {
                        try {
                            // Drops the final character, the marker, and speaks the rest.
                            // Exceptions from speaking are printed and swallowed, so a tap does
                            // not propagate them.
                            listener.speak(d.substring(0, d.length() - 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        pronounceWord(tokens[finalI]);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    // Draws each token in plain black with no underline, so the text reads as
                    // normal prose even though it is clickable.
                    ds.setColor(Color.parseColor("#000000"));
                }
            };
            TextPaint ds = new TextPaint();
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
            tokenSpan.updateDrawState(ds);

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at either
            // of its edges.
            ss.setSpan(tokenSpan, indexes[i], indexes[i] + tokens[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(ss, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod, the TextView would not dispatch taps to the ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Tokens and span positions are computed exactly as in linkifyDefinition; only the click
     * action and the red text color differ.
     */
    private void linkifyExample(final String d, TextView tv) {
        /*
        Make every token clickable; only the '‰' token reacts and speaks the example.
         */
        SpannableString ss = new SpannableString(d);

        StringTokenizer st = new StringTokenizer(d);
        int totalTokens = st.countTokens();
        final String tokens[] = new String[totalTokens];
        int indexes[] = new int[totalTokens];
        int index = 0;
        while (st.hasMoreTokens()) {
            tokens[index] = st.nextToken();
            indexes[index] = d.indexOf(tokens[index], index > 0 ? indexes[index - 1] + tokens[index - 1].length() : 0);
            index++;
        }

        for (int i = 0; i < totalTokens; i++) {
            final int finalI = i;

            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(tokens[finalI].equalsIgnoreCase("‰")) {
                        try {
                            // Skips the first 8 characters, which hold the "Example:" label that
                            // onBindViewHolder prefixes, and drops the trailing marker, so only
                            // the text between them is spoken.
                            listener.speak(d.substring(8, d.length() - 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    // The whole example, label included, is drawn red without an underline.
                    ds.setColor(Color.parseColor("#ff5252"));
                }
            }, indexes[i], indexes[i] + tokens[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        tv.setText(ss, TextView.BufferType.SPANNABLE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Picks the layout by view type: 0 is default, 1 is Urdu and 2 is Roman. getItemViewType only
     * yields these three values, so for this adapter's rows one of the first three branches
     * returns.
     */
    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View theView;
        if(viewType == 0) {    // word.type 0 = default || word.type 1 = Urdu || word.type 2 = Roman
            theView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_word_res, parent, false);
            return new WordViewHolder(theView);
        } else if (viewType == 1) {
            theView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_word_res_urdu, parent, false);
            return new WordViewHolder(theView);
        } else if (viewType == 2) {
            theView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_word_res_roman, parent, false);
            return new WordViewHolder(theView);
        }
        theView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_word_res, parent, false);
        new WordViewHolder(theView);
        return null;
    }

    /**
     * Rebuilds the whole row for the word at position: heading and buttons first, then Urdu
     * definitions, English definitions, synonyms, antonyms and related words, in that order. Each
     * section sits in its own try block, so a failure in one (such as malformed JSON) is printed
     * and the later sections still render.
     */
    @Override
    public void onBindViewHolder(WordViewHolder holder, int position) {
        // Filled from the antonyms JSON array further down; it starts empty on each call.
        String antonymList = "";
        final Word word = words.get(position);
        Log.e("Word type", word.getWordClass() + "\t" + word.getUrduDefinitions());
        if(word != null) {
            // Favorite entries hide the remove button but keep its space, since INVISIBLE is used
            // rather than GONE.
            if(word.isFavorite()) {
                holder.removeButton.setVisibility(View.INVISIBLE);
            } else {
                holder.removeButton.setVisibility(View.VISIBLE);
            }
            // The word is lower-cased first, so capitalize turns "APPLE" into "Apple".
            holder.wordName.setText(capitalize(word.getEnglishWord().toLowerCase()));
            holder.wordName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(engWordSize));
            holder.wordName.setTypeface(boldPlainFont);
            // A plain-text definition below hides the heading and the favorite button, so a
            // recycled holder shows them again first.
            holder.wordName.setVisibility(View.VISIBLE);
            holder.favoriteButton.setVisibility(View.VISIBLE);

            holder.wordNameUrdu.setText(word.getUrduWord());
            holder.wordNameUrdu.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(urduWordSize));

            // A new listener replaces the old one on each bind, so taps act on the word last bound
            // to this holder.
            holder.pronounceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.speak(word.getEnglishWord());
                }
            });

            // Adds a favorite keyed by word id, storing the text that matches the row type: the
            // English word for 0, the Urdu word for 1 and the Roman word for 2, with the type code
            // as the last argument. getItemViewType is evaluated at tap time with the position
            // captured at bind, and database errors are printed and swallowed.
            holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(getItemViewType(position) == 0) {  // type 0 default
                            DatabaseHelper dbFav = new DatabaseHelper(context);
                            dbFav.addFavorite(word.getId(), word.getEnglishWord(), 0, 0);  //add word to favorite
                        } else if(getItemViewType(position) == 1) {   // type 1 Urdu
                            DatabaseHelper dbFav = new DatabaseHelper(context);
                            dbFav.addFavorite(word.getId(), word.getUrduWord(), 0, 1);  //add word to favorite
                        } else if(getItemViewType(position) == 2) {   // type 2 Roman
                            DatabaseHelper dbFav = new DatabaseHelper(context);
                            dbFav.addFavorite(word.getId(), word.getRomanWord(), 0, 2);  //add word to favorite
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Only Roman rows fill romanWord, using the English word size and the semi-bold font.
            if(getItemViewType(position) == 2) {   // word search Roman  type 2
                holder.romanWord.setText(capitalize(word.getRomanWord().toLowerCase()));
                holder.romanWord.setTypeface(semiBoldFont);
                holder.romanWord.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(engWordSize));
            }

            try {
                Log.e("Urdu More", word.getUrduDefinitions() + " s");
                // The container is emptied first because holders are recycled and rows are
                // appended below with addView.
                holder.defsUrduContainer.removeAllViews();
                if(word.getUrduDefinitions() != null && !TextUtils.isEmpty(word.getUrduDefinitions())) {
                    // For an Urdu or Roman entry with no English headword, the definitions string
                    // is shown as one row numbered 1, unparsed and with the speak marker, and the
                    // English heading is hidden.
                    if((word.getType().equalsIgnoreCase("1") || word.getType().equalsIgnoreCase("2")) && TextUtils.isEmpty(word.getEnglishWord())) {
                        View wordRes = inflater.inflate(R.layout.multiple_defs_urdu, null);
                        TextView tvExample = (TextView) wordRes.findViewById(R.id.word_example);
                        TextView meaning = (TextView) wordRes.findViewById(R.id.word_def);
                        TextView meaningIndex = (TextView) wordRes.findViewById(R.id.def_no);

                        meaning.setTypeface(nastaliqFont);
                        tvExample.setTypeface(nastaliqFont);
                        meaningIndex.setTypeface(regularFont);

                        View divider = wordRes.findViewById(R.id.line);
                        meaningIndex.setText("1");

                        // Set circle color
                        int colorIndex = new Random().nextInt(7);
                        // A random index from 0 to 6 is shared by the circle drawable and the
                        // divider color, so colors change each time the same word is rebound.
                        meaningIndex.setBackgroundResource(circleDrawables[colorIndex]);
                        divider.setBackgroundColor(context.getResources().getColor(circleColors[colorIndex]));

                        // linkifyDefinition sets the text again with the spanned version,
                        // replacing this plain text.
                        meaning.setText(word.getDefinitions() + " ‰");
                        linkifyDefinition(word.getDefinitions() + " ‰", meaning);
                        holder.defsUrduContainer.addView(wordRes);
                        holder.wordName.setVisibility(View.GONE);

                        try {
                            meaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(defSize));
                            tvExample.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(exampleSize));
                            // In this single-row form, favorite entries also lose the add-favorite
                            // button.
                            if(word.isFavorite()) {
                                holder.favoriteButton.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if(defsLimit == -1 || new JSONArray(word.getUrduDefinitions()).length() < defsLimit) {
                        JSONArray urduDefs = new JSONArray(word.getUrduDefinitions());
                        for (int d = 0; d < urduDefs.length(); d++) {   // show all definitions of the word
                            final String defUrdu = urduDefs.getString(d);
                            View wordRes = inflater.inflate(R.layout.multiple_defs_urdu, null);
                            TextView tvExample = (TextView) wordRes.findViewById(R.id.word_example);
                            TextView meaning = (TextView) wordRes.findViewById(R.id.word_def);
                            TextView wordClass = (TextView) wordRes.findViewById(R.id.word_type);
                            TextView meaningIndex = (TextView) wordRes.findViewById(R.id.def_no);

                            meaning.setTypeface(nastaliqFont);
                            tvExample.setTypeface(nastaliqFont);
                            meaningIndex.setTypeface(regularFont);

                            View divider = wordRes.findViewById(R.id.line);
                            // Definitions are numbered from 1, in array order.
                            meaningIndex.setText((d + 1) + "");

                            // Set circle color
                            int colorIndex = new Random().nextInt(7);
                            meaningIndex.setBackgroundResource(circleDrawables[colorIndex]);
                            divider.setBackgroundColor(context.getResources().getColor(circleColors[colorIndex]));
                            // In the Urdu rows, the word-class tag only gets the matching
                            // background; its text is never set.
                            wordClass.setBackgroundResource(bgColorDrawables[colorIndex]);

                            try {
                                meaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(defSize));
                                tvExample.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(exampleSize));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            meaning.setText(defUrdu);
                            // Urdu definitions get no speak marker, so their tokens only trigger
                            // lookups.
                            linkifyDefinition(defUrdu , meaning);

                            holder.defsUrduContainer.addView(wordRes);
                        }
                    } else {    // show definitions according to the DefsLimit
                        JSONArray urduDefs = new JSONArray(word.getUrduDefinitions());
                        // Reached only when the array holds at least defsLimit entries, so
                        // getString(d) stays within range.
                        for (int d = 0; d < defsLimit; d++) {
                            final String defUrdu = urduDefs.getString(d);
                            View wordRes = inflater.inflate(R.layout.multiple_defs_urdu, null);
                            TextView tvExample = (TextView) wordRes.findViewById(R.id.word_example);
                            TextView meaning = (TextView) wordRes.findViewById(R.id.word_def);
                            TextView wordClass = (TextView) wordRes.findViewById(R.id.word_type);
                            TextView meaningIndex = (TextView) wordRes.findViewById(R.id.def_no);

                            meaning.setTypeface(nastaliqFont);
                            tvExample.setTypeface(nastaliqFont);
                            meaningIndex.setTypeface(regularFont);

                            View divider = wordRes.findViewById(R.id.line);
                            meaningIndex.setText((d + 1) + "");

                            // Set circle color
                            int colorIndex = new Random().nextInt(7);
                            meaningIndex.setBackgroundResource(circleDrawables[colorIndex]);
                            divider.setBackgroundColor(context.getResources().getColor(circleColors[colorIndex]));
                            wordClass.setBackgroundResource(bgColorDrawables[colorIndex]);

                            try {
                                meaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(defSize));
                                tvExample.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(exampleSize));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            meaning.setText(defUrdu);
                            linkifyDefinition(defUrdu , meaning);

                            holder.defsUrduContainer.addView(wordRes);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Synonyms and antonyms are appended to this same container after the definitions,
                // so clearing it here also removes the previous word's synonym and antonym rows.
                holder.defsContainer.removeAllViews();
                if(word.getDefinitions() != null && !TextUtils.isEmpty(word.getDefinitions())) {
                    // This is the same single-row case as for the Urdu container: type 1 or 2 with
                    // an empty English word renders the definitions string unparsed, numbered 1
                    // and with the speak marker.
                    if((word.getType().equalsIgnoreCase("1") || word.getType().equalsIgnoreCase("2")) && TextUtils.isEmpty(word.getEnglishWord())) {
                        View wordRes = inflater.inflate(R.layout.multiple_defs, null);
                        TextView tvExample = (TextView) wordRes.findViewById(R.id.word_example);
                        TextView meaning = (TextView) wordRes.findViewById(R.id.word_def);
                        TextView meaningIndex = (TextView) wordRes.findViewById(R.id.def_no);
                        meaning.setTypeface(regularFont);
                        tvExample.setTypeface(regularPlainFont);
                        meaningIndex.setTypeface(regularFont);

                        View divider = wordRes.findViewById(R.id.line);
                        meaningIndex.setText("1");

                        // Set circle color
                        int colorIndex = new Random().nextInt(7);
                        meaningIndex.setBackgroundResource(circleDrawables[colorIndex]);
                        divider.setBackgroundColor(context.getResources().getColor(circleColors[colorIndex]));

                        meaning.setText(word.getDefinitions() + " ‰");
                        linkifyDefinition(word.getDefinitions() + " ‰", meaning);
                        holder.defsContainer.addView(wordRes);
                        holder.wordName.setVisibility(View.GONE);

                        try {
                            meaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(defSize));
                            tvExample.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(exampleSize));
                            if(word.isFavorite()) {
                                holder.favoriteButton.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if(defsLimit == -1 || new JSONArray(word.getDefinitions()).length() < defsLimit) {
                        JSONArray defs = new JSONArray(word.getDefinitions());
                        for (int d = 0; d < defs.length(); d++) {
                            final String defText = defs.getString(d);
                            View wordRes = inflater.inflate(R.layout.multiple_defs, null);
                            TextView tvExample = (TextView) wordRes.findViewById(R.id.word_example);
                            TextView meaning = (TextView) wordRes.findViewById(R.id.word_def);
                            TextView wordClass = (TextView) wordRes.findViewById(R.id.word_type);
                            TextView meaningIndex = (TextView) wordRes.findViewById(R.id.def_no);
                            meaning.setTypeface(regularFont);
                            tvExample.setTypeface(regularFont);
                            meaningIndex.setTypeface(regularFont);

                            View divider = wordRes.findViewById(R.id.line);
                            meaningIndex.setText((d + 1) + "");

                            // Set circle color
                            int colorIndex = new Random().nextInt(7);
                            meaningIndex.setBackgroundResource(circleDrawables[colorIndex]);
                            divider.setBackgroundColor(context.getResources().getColor(circleColors[colorIndex]));
                            wordClass.setBackgroundResource(bgColorDrawables[colorIndex]);

                            // Only the first definition row shows the word class, and later rows
                            // hide the tag. If the class is empty, the first row's tag keeps the
                            // visibility it was inflated with.
                            if (d > 0) {
                                wordClass.setVisibility(View.GONE);
                            } else {
                                if (!TextUtils.isEmpty(word.getWordClass())) {
                                    wordClass.setVisibility(View.VISIBLE);
                                    wordClass.setText(word.getWordClass());
                                }
                            }

                            // Show examples if the meaning has example
                            if (word.getExample() != null) {
                                // A null example hides the example line on every row, and a
                                // non-empty one appears only under the first definition. An empty
                                // but non-null example leaves the example view as inflated.
                                if (!TextUtils.isEmpty(word.getExample())) {
                                    if (d == 0) {
                                        tvExample.setVisibility(View.VISIBLE);
                                        // The label is exactly 8 characters before the space,
                                        // which linkifyExample relies on when it takes
                                        // substring(8, ...) to speak only the example.
                                        String example = "Example: " + word.getExample();
                                        // The trailing " ‰" becomes the tappable speak token.
                                        example = example + " ‰";
                                        tvExample.setText(example);
                                        linkifyExample(example, tvExample);
                                    } else {
                                        tvExample.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                tvExample.setVisibility(View.GONE);
                            }

                            try {
                                meaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(defSize));
                                tvExample.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(exampleSize));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // English definitions get the speak marker: tapping it speaks the
                            // definition, and tapping any other token looks that word up.
                            meaning.setText(defText + " ‰");
                            linkifyDefinition(defText + " ‰", meaning);
                            holder.defsContainer.addView(wordRes);
                        }
                    } else {    // show definitions according to the DefsLimit
                        JSONArray defs = new JSONArray(word.getDefinitions());
                        // As in the Urdu else branch, the array has at least defsLimit entries
                        // here.
                        for (int d = 0; d < defsLimit; d++) {
                            final String defText = defs.getString(d);
                            View wordRes = inflater.inflate(R.layout.multiple_defs, null);
                            TextView tvExample = (TextView) wordRes.findViewById(R.id.word_example);
                            TextView meaning = (TextView) wordRes.findViewById(R.id.word_def);
                            TextView wordClass = (TextView) wordRes.findViewById(R.id.word_type);
                            TextView meaningIndex = (TextView) wordRes.findViewById(R.id.def_no);
                            meaning.setTypeface(regularFont);
                            tvExample.setTypeface(regularFont);
                            meaningIndex.setTypeface(regularFont);

                            View divider = wordRes.findViewById(R.id.line);
                            meaningIndex.setText((d + 1) + "");

                            // Set circle color
                            int colorIndex = new Random().nextInt(7);
                            meaningIndex.setBackgroundResource(circleDrawables[colorIndex]);
                            divider.setBackgroundColor(context.getResources().getColor(circleColors[colorIndex]));
                            wordClass.setBackgroundResource(bgColorDrawables[colorIndex]);

                            if (d > 0) {
                                wordClass.setVisibility(View.GONE);
                            } else {
                                if (!TextUtils.isEmpty(word.getWordClass())) {
                                    wordClass.setVisibility(View.VISIBLE);
                                    wordClass.setText(word.getWordClass());
                                }
                            }

                            // Show examples if the meaning has example
                            if (word.getExample() != null) {
                                if (!TextUtils.isEmpty(word.getExample())) {
                                    if (d == 0) {
                                        tvExample.setVisibility(View.VISIBLE);
                                        String example = "Example: " + word.getExample();
                                        example = example + " ‰";
                                        tvExample.setText(example);
                                        linkifyExample(example, tvExample);
                                    } else {
                                        tvExample.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                tvExample.setVisibility(View.GONE);
                            }

                            try {
                                meaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(defSize));
                                tvExample.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(exampleSize));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            meaning.setText(defText + " ‰");
                            linkifyDefinition(defText + " ‰", meaning);
                            holder.defsContainer.addView(wordRes);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if(word.getSynonyms() != null && !TextUtils.isEmpty(word.getSynonyms())) {
                    // Synonyms are used as one raw lower-cased string, not parsed as JSON. They
                    // are linkified without a speak marker, so every token triggers a lookup.
                    String defText = word.getSynonyms().toLowerCase();
                    View wordRes = inflater.inflate(R.layout.multiple_defs, null);
                    TextView meaning = (TextView) wordRes.findViewById(R.id.word_def);
                    TextView meaningIndex = (TextView) wordRes.findViewById(R.id.def_no);
                    meaning.setTypeface(regularFont);
                    meaningIndex.setTypeface(regularFont);

                    View divider = wordRes.findViewById(R.id.line);
                    // The letter in the number circle marks this row as synonyms; the antonym row
                    // uses "A".
                    meaningIndex.setText("S");

                    // Set circle color
                    int colorIndex = new Random().nextInt(7);
                    meaningIndex.setBackgroundResource(circleDrawables[colorIndex]);
                    divider.setBackgroundColor(context.getResources().getColor(circleColors[colorIndex]));

                    try {
                        meaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(defSize));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    meaning.setText(defText);
                    linkifyDefinition(defText , meaning);
                    holder.defsContainer.addView(wordRes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (word.getAntonyms() != null && !TextUtils.isEmpty(word.getAntonyms())) {
                    // Unlike synonyms, antonyms are stored as a JSON array and joined into one
                    // comma-separated line.
                    JSONArray antonyms = new JSONArray(word.getAntonyms());
                    for (int ant = 0; ant < antonyms.length(); ant++) {
                        antonymList = antonymList + antonyms.getString(ant);
                        antonymList = antonymList + ", ";
                    }
                    // Removes the trailing ", " left by the join. For example, ["hot","warm"]
                    // builds "hot, warm, " and ends as "hot, warm". An empty array leaves
                    // antonymList empty, so charAt(-2) throws, and the outer catch prints it, so
                    // no antonym row is added.
                    if(antonymList.charAt(antonymList.length() - 2) == ',')
                        antonymList = antonymList.substring(0, antonymList.length() - 2);
                    String ant = antonymList.toLowerCase();
                    View wordRes = inflater.inflate(R.layout.multiple_defs, null);
                    TextView meaning = (TextView) wordRes.findViewById(R.id.word_def);
                    TextView meaningIndex = (TextView) wordRes.findViewById(R.id.def_no);
                    meaning.setTypeface(regularFont);
                    meaningIndex.setTypeface(regularFont);

                    View divider = wordRes.findViewById(R.id.line);
                    meaningIndex.setText("A");

                    // Set circle color
                    int colorIndex = new Random().nextInt(7);
                    meaningIndex.setBackgroundResource(circleDrawables[colorIndex]);
                    divider.setBackgroundColor(context.getResources().getColor(circleColors[colorIndex]));

                    // Tokens keep their commas, such as "hot,", and pronounceWord strips them
                    // before the lookup.
                    meaning.setText(ant);
                    linkifyDefinition(ant, meaning);
                    try {
                        meaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(defSize));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.defsContainer.addView(wordRes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // When the adapter was given null, related words are never loaded and
                // moreContainer is not cleared.
                if(relatedWords != null) {
                    holder.moreContainer.removeAllViews();
                    // The first bind empties the list object the caller passed in. The field then
                    // points at the list returned by parseRelatedWords, which the next bind clears
                    // in turn.
                    relatedWords.clear();
                    DictionaryDatabase dbHelper = new DictionaryDatabase(listener.getActivity(), context);
                    // Related words are queried from the database on every bind, keyed by the
                    // word's id and list id.
                    relatedWords = dbHelper.parseRelatedWords(word.getId(), word.getListId());
                    for (int i = 0; i < relatedWords.size(); i++) {
                        View wordRes = inflater.inflate(R.layout.more_layout, null);
                        TextView type = (TextView) wordRes.findViewById(R.id.word_type);
                        TextView tvEnWord = (TextView) wordRes.findViewById(R.id.en_word);
                        TextView tvUrWord = (TextView) wordRes.findViewById(R.id.ur_word);

                        tvUrWord.setTypeface(nastaliqFont);
                        tvEnWord.setTypeface(regularFont);
                        type.setTypeface(semiBoldFont);

                        type.setText(relatedWords.get(i).getWordType());
                        tvEnWord.setText(relatedWords.get(i).getEnglishWord());
                        tvUrWord.setText(relatedWords.get(i).getUrduWord());
                        // Only the English text is linkified; the Urdu text and the type label
                        // stay plain.
                        linkifyDefinition(relatedWords.get(i).getEnglishWord(), tvEnWord);
                        holder.moreContainer.addView(wordRes);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Removal is delegated to the fragment by word id; the adapter's own list is not
            // changed here.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.removeWord(word.getId());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type string is compared case-insensitively, and any value other than "0", "1" or "2"
        // falls back to 0, the default layout.
        if(words.get(position).getType().equalsIgnoreCase("0")) {     // default
            return 0;
        } else if(words.get(position).getType().equalsIgnoreCase("1")) {      // Urdu
            return 1;
        } else if(words.get(position).getType().equalsIgnoreCase("2")) {      // Roman
            return 2;
        }
        return 0;
    }


    @Override
    public int getItemCount() {
        // Counts the static list shared by all instances.
        return words.size();
    }

}
