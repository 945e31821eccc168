package com.dortano.modernurdudictionary;

import static com.dortano.modernurdudictionary.Screens.rows;
import static com.dortano.modernurdudictionary.Screens.shown;
import static com.dortano.modernurdudictionary.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dortano.modernurdudictionary.activities.NavMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Test
    public void englishDetail() {
        NavMain main = startMain();
        ((EditText) main.findViewById(R.id.input)).setText("apple");
        RecyclerView list = main.findViewById(R.id.rv_words);
        rows(list);
        list.getChildAt(0).performClick();
        shown(main, R.id.frame);
        System.out.println("TEXTS " + rows(main.findViewById(R.id.rv_wres)));
    }
}
