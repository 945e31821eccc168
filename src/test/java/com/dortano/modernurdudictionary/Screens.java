package com.dortano.modernurdudictionary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dortano.modernurdudictionary.activities.NavMain;
import com.dortano.modernurdudictionary.utils.ApplicationClass;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: starting the main screen as the launcher does and reading what it shows.
 */
final class Screens {
    private Screens() {
    }

    /**
     * The shared state lives in static fields, which outlive a test: set it back as a fresh start has it.
     */
    static NavMain startMain() {
        ApplicationClass.enToUr = true;
        ApplicationClass.urToEn = false;
        ApplicationClass.roman = false;
        ApplicationClass.keyboardShown = false;
        NavMain main = Robolectric.buildActivity(NavMain.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(AppCompatActivity activity, int frame) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(frame);
    }

    /**
     * The text of every TextView below the view, in layout order.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static List<String> rows(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return texts(list);
    }
}
