/*
 * Shows each favourite word as a row of rv_saved_word. Tapping the word asks FavoriteFragment to
 * open a WordDetailFragment with the bundle from detailArguments, which RecentWordsAdapter reuses
 * so both lists open a word the same way. The remove button deletes the word through a short-lived
 * DatabaseHelper and then calls reloadFavorites on the fragment. The adapter never edits its own
 * list, so the row goes away only through that reload.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.FavoriteFragment;
import app.fragment.WordDetailFragment;
import app.model.FavoriteWord;

import com.dortano.modernurdudictionary.R;
import com.dortano.modernurdudictionary.utils.DatabaseHelper;

import java.util.ArrayList;

/**
 * The favourite words; a tap opens a word's detail and its remove button takes it off the list.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.SavedWordHolder> {
    /**
     * Read by position on every bind and for the item count, so it must not change without the
     * adapter being notified.
     */
    private ArrayList<FavoriteWord> words;
    private Context context;
    private FavoriteFragment fragment;

    /**
     * Row views shared with RecentWordsAdapter; both look up tv_word and remove in rv_saved_word,
     * so that layout must keep both ids.
     */
    public static class SavedWordHolder extends RecyclerView.ViewHolder {
        TextView wordText;
        Button removeButton;

        public SavedWordHolder(View itemView) {
            super(itemView);
            wordText = itemView.findViewById(R.id.tv_word);
            removeButton = itemView.findViewById(R.id.remove);
        }
    }

    public FavoriteAdapter(ArrayList<FavoriteWord> words, Context context, FavoriteFragment fragment) {
        this.words = words;
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * The arguments WordDetailFragment reads: lang_type, the word and, for English, its id.
     */
    static Bundle detailArguments(FavoriteWord word) {
        // The id is put in whatever the lang_type, so both adapters hand over the same three keys.
        Bundle bundle = new Bundle();
        bundle.putInt("lang_type", word.getLangType());
        bundle.putString("id", word.getId());
        bundle.putString("word", word.getWord());
        return bundle;
    }

    @Override
    public SavedWordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SavedWordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_saved_word, parent, false));
    }

    @Override
    public void onBindViewHolder(SavedWordHolder holder, int position) {
        // Final so the click listeners below capture the word this row was bound to.
        final FavoriteWord word = words.get(position);
        holder.wordText.setText(word.getWord());
        holder.wordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openFragment(new WordDetailFragment(), detailArguments(word));
            }
        });
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper is opened and closed on each tap; the deletion matches on word and
                // lang_type, so every favourite row with the same word and language goes, not only
                // this one.
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                databaseHelper.removeFavorite(word);
                databaseHelper.close();
                fragment.reloadFavorites();
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }
}
