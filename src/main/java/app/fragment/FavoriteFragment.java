/*
 * Shows the favorite words from DatabaseHelper in a vertical RecyclerView through a
 * FavoriteAdapter, which receives this fragment. On creation it also sets the activity title and
 * the toolbar's text and bold font. openFragment swaps another fragment into the activity's frame
 * container and adds it to the back stack. reloadFavorites repeats the same database query and
 * sets up a new adapter.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FavoriteAdapter;
import app.model.FavoriteWord;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortano.modernurdudictionary.R;
import com.dortano.modernurdudictionary.utils.DatabaseHelper;

import java.util.ArrayList;

public class FavoriteFragment extends Fragment {

    private RecyclerView favoriteList;
    private RecyclerView.LayoutManager layoutManager;
    private FavoriteAdapter adapter;
    DatabaseHelper wordDatabase;

    View rootView;

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the layout's root attributes are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.frag_favorite, null);
        favoriteList = (RecyclerView) rootView.findViewById(R.id.rv_favorite);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        favoriteList.setLayoutManager(layoutManager);

        wordDatabase = new DatabaseHelper(getContext());
        // The same query, with the same argument, that reloadFavorites runs.
        ArrayList<FavoriteWord> favorites = wordDatabase.getFavoriteWords(0);
        adapter = new FavoriteAdapter(favorites, getContext(), this);

        favoriteList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Each toolbar step has its own try, so a failure setting the title does not skip styling
        // the toolbar; errors are only printed.
        try{
            getActivity().setTitle("Favorite Words");
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // The toolbar lives in the activity's layout, not rootView; if it is absent,
            // findViewById returns null and the NullPointerException is caught below.
            TextView tv_eng = (TextView) getActivity().findViewById(R.id.tv_toolbar);
            tv_eng.setText("Favorite Words");
            tv_eng.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/boldp.ttf"));
        } catch (Exception e){
            e.printStackTrace();
        }

        return rootView;
    }

    public void openFragment(Fragment fragment, Bundle bundle) {

        // Arguments must be set before the commit so the new fragment can read them once it is
        // created.
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();

        transaction.replace(R.id.frame, fragment, "fragment");
        // fade transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Back navigation pops this transaction and restores the favorites list.
        transaction.addToBackStack("Frag");
        transaction.commit();

    }

    /**
     * Depends on onCreateView having run, since wordDatabase and favoriteList are set there. A new
     * adapter replaces the old one rather than updating it.
     */
    public void reloadFavorites() {
        ArrayList<FavoriteWord> favorites = wordDatabase.getFavoriteWords(0);
        adapter = new FavoriteAdapter(favorites, getContext(), this);
        favoriteList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
