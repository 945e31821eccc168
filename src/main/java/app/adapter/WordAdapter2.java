/*
 * Lists dictionary entries in a RecyclerView, one TextView row per WordItem, styled with a font
 * from the app's assets and a text size read from shared preferences. The row text and the tap
 * action depend on each item's lang type (0, 1 or 2). A tap sets one of three flags on
 * ApplicationClass, packs the item's details into a Bundle and asks the SearchFragment passed in
 * to show a WordDetailFragment. The word list and that fragment are held in static fields, so
 * every instance shares them.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.SearchFragment;
import app.fragment.WordDetailFragment;
import app.model.WordItem;

import com.dortano.modernurdudictionary.R;
import com.dortano.modernurdudictionary.utils.ApplicationClass;

import java.util.ArrayList;

public class WordAdapter2 extends RecyclerView.Adapter<WordAdapter2.WordViewHolder>{

    /**
     * Static, so the list passed to the most recent constructor is the one getItemCount, clear and
     * onBindViewHolder all read.
     */
    public static ArrayList<WordItem> words = new ArrayList<WordItem>();
    static SearchFragment navigator;
    /**
     * Created once in the constructor and reused for every bound row.
     */
    Typeface typeface;
    SharedPreferences prefs;
    /**
     * Text size in sp, kept as a string. It is read only at construction, so a changed preference
     * applies only to a new adapter; the default "22" gives 22sp.
     */
    String wordSize;

    public static class WordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView wordText;

        public WordViewHolder(View itemView) {
            super(itemView);

            wordText = (TextView) itemView.findViewById(R.id.tv_word);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }
    public WordAdapter2(ArrayList<WordItem> words, Context context, SearchFragment navigator){
        this.words = words;
        this.navigator = navigator;

        typeface = Typeface.createFromAsset(context.getAssets(), "font/reg.otf");

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        wordSize = prefs.getString("pref_eng_word_size", "22");
    }


    /**
     * Empties the shared list and redraws; any exception is printed and swallowed.
     */
    public void clear(){

        try{
            words.clear();
            notifyDataSetChanged();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(WordAdapter2.WordViewHolder holder, int position) {
        final WordItem item = words.get(position);

        holder.wordText.setTypeface(typeface);
        holder.wordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.valueOf(wordSize));
        // Lang types 0 and 1 show the word alone; type 2 shows the headword, four spaces, then the
        // word, so headword "x" with word "y" shows "x    y". Any other value leaves the recycled
        // view's old text.
        if(words.get(position).getLangType() == 0)
            holder.wordText.setText(words.get(position).getWord());
        else if(item.getLangType() == 1)
            holder.wordText.setText(item.getWord());
        else if(item.getLangType() == 2)
            holder.wordText.setText(item.getHeadword()+ "    " +item.getWord());

        // A new listener is set on every bind, replacing the one from the view's previous row, so
        // a tap always uses this position's item.
        holder.wordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // "lang_type" is always stored; "id" only for type 0; "word" holds the word for
                // types 0 and 1 but the headword for type 2.
                bundle.putInt("lang_type", item.getLangType());

                if(item.getLangType() == 0) {
                    bundle.putString("id", item.getId());
                    bundle.putString("word", item.getWord());

                    // Exactly one flag ends up true for types 0 to 2; for any other type all three
                    // keep their previous values.
                    ApplicationClass.isLangTypeZero = true;
                    ApplicationClass.isLangTypeOne = false;
                    ApplicationClass.isLangTypeTwo = false;

                }else if(item.getLangType() == 1){
                    ApplicationClass.isLangTypeZero = false;
                    ApplicationClass.isLangTypeOne = true;
                    ApplicationClass.isLangTypeTwo = false;

                    bundle.putString("word", item.getWord());
                }else if(item.getLangType() == 2){
                    ApplicationClass.isLangTypeZero = false;
                    ApplicationClass.isLangTypeOne = false;
                    ApplicationClass.isLangTypeTwo = true;

                    bundle.putString("word", item.getHeadword());
                }

				// Uses the static fragment from the latest constructor call to replace the current
				// screen with the detail view.
				navigator.replaceFragment(new WordDetailFragment(), bundle);
            }
        });

    }

    @Override
    public WordAdapter2.WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_word_adapter, parent, false);

        return new WordViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    /**
     * Callback WordViewHolder.onClick calls with the row's adapter position.
     */
    public interface OnWordClickListener{
        void onItemClick(int position, View v);
    }

    private static OnWordClickListener clickListener;
}
