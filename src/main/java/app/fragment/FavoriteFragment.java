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

import b.j.a.d_2;
import b.j.a.n;

import com.dortano.modernurdudictionary.R;
import com.dortano.modernurdudictionary.utils.DatabaseHelper;

import java.util.ArrayList;

public class FavoriteFragment extends d_2 {

    private RecyclerView favoriteList;
    private RecyclerView.o layoutManager;
    private FavoriteAdapter adapter;
    DatabaseHelper wordDatabase;

    View rootView;

    @SuppressLint("WrongConstant")
    @Override
    public View c0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // No parent is passed, so the root view gets no layout params from container.
        rootView = inflater.inflate(R.layout.frag_favorite, null);
        favoriteList = (RecyclerView) rootView.findViewById(R.id.rv_favorite);

        layoutManager = new LinearLayoutManager(r(), LinearLayoutManager.VERTICAL, false);
        favoriteList.setLayoutManager(layoutManager);

        wordDatabase = new DatabaseHelper(r());
        ArrayList<FavoriteWord> words1 = wordDatabase.getFavoriteWords(0);
        adapter = new FavoriteAdapter(words1, r(), this);

        favoriteList.setAdapter(adapter);
        adapter.j();

        // Each toolbar step is wrapped separately, so a failure in one, such as a missing
        // tv_toolbar view, does not stop the other or prevent the view from being returned.
        try{
            k().setTitle("Favorite Words");
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            TextView tv_eng = (TextView) k().findViewById(R.id.tv_toolbar);
            tv_eng.setText("Favorite Words");
            tv_eng.setTypeface(Typeface.createFromAsset(r().getAssets(), "font/boldp.ttf"));
        } catch (Exception e){
            e.printStackTrace();
        }

        return rootView;
    }

    public void openFragment(d_2 fragment, Bundle bundle) {

        // The arguments are attached before the fragment is handed to the transaction.
        fragment.Z0(bundle);
        n transaction = k().n()
                .a();

        transaction.g(R.id.frame, fragment, "fragment");
        // fade transition
        transaction.h(4099);
        transaction.c("Frag");
        transaction.d();

    }

    /**
     * Depends on c0 having run, since wordDatabase and favoriteList are set there. A new adapter
     * replaces the old one rather than updating it.
     */
    public void reloadFavorites() {
        ArrayList<FavoriteWord> words1 = wordDatabase.getFavoriteWords(0);
        adapter = new FavoriteAdapter(words1, r(), this);
        favoriteList.setAdapter(adapter);
        adapter.j();
    }
}
