/*
 * Lists saved rows with the same rv_saved_word layout and holder as FavoriteAdapter, but offers no
 * removal. A tap opens WordDetailFragment through RecentWordsFragment with
 * FavoriteAdapter.detailArguments, so a word opened from here gets the same arguments as one
 * opened from the favourites.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.RecentWordsFragment;
import app.fragment.WordDetailFragment;
import app.model.FavoriteWord;

import com.dortano.modernurdudictionary.R;

import java.util.ArrayList;

/**
 * The words opened, newest first; a tap opens a word's detail again.
 */
public class RecentWordsAdapter extends RecyclerView.Adapter<FavoriteAdapter.SavedWordHolder> {
    private ArrayList<FavoriteWord> words;
    private RecentWordsFragment fragment;

    public RecentWordsAdapter(ArrayList<FavoriteWord> words, Context context, RecentWordsFragment fragment) {
        this.words = words;
        this.fragment = fragment;
    }

    @Override
    public FavoriteAdapter.SavedWordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoriteAdapter.SavedWordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_saved_word, parent, false));
    }

    @Override
    public void onBindViewHolder(FavoriteAdapter.SavedWordHolder holder, int position) {
        final FavoriteWord word = words.get(position);
        holder.wordText.setText(word.getWord());
        // Hidden on every bind because the shared layout shows the remove button; GONE also gives
        // its space to the word.
        holder.removeButton.setVisibility(View.GONE);
        holder.wordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openFragment(new WordDetailFragment(), FavoriteAdapter.detailArguments(word));
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }
}
