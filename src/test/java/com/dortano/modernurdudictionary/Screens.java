/*
 * Static helpers every test here uses to drive the app under Robolectric: start the main screen,
 * flush the main looper so posted work and fragment transactions run, and read a screen back as
 * lists of visible text. Views get no real layout under Robolectric, so rows measures and lays out
 * a RecyclerView in a fixed phone-sized box before reading it, and that is what makes its rows
 * exist. The helpers build on each other: open uses rows and shown, and card uses rows, so a
 * caller can go from typing a word to reading its card.
 */
package com.dortano.modernurdudictionary;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dortano.modernurdudictionary.activities.NavMain;
import com.dortano.modernurdudictionary.utils.ApplicationClass;
import com.google.android.material.navigation.NavigationView;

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
        // English-to-Urdu mode on, the other modes and the keyboard flag off.
        ApplicationClass.enToUr = true;
        ApplicationClass.urToEn = false;
        ApplicationClass.roman = false;
        ApplicationClass.keyboardShown = false;
        NavMain main = Robolectric.buildActivity(NavMain.class).setup().get();
        // Idling after setup lets work posted during creation, such as the first fragment, run
        // before the caller looks.
        idle();
        return main;
    }

    static void idle() {
        // Runs every task already due on the paused main looper. Delayed tasks stay queued; the
        // splash tests use idleFor to move the clock instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(AppCompatActivity activity, int frame) {
        // Fragment commits are asynchronous, so the looper is flushed first. An empty container
        // gives null, which some tests assert.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(frame);
    }

    /**
     * Every visible TextView below the view, in layout order.
     */
    static List<TextView> textViews(View view) {
        List<TextView> views = new ArrayList<>();
        // A hidden parent hides its whole subtree, so both GONE and INVISIBLE views return nothing
        // without descending.
        if (view.getVisibility() != View.VISIBLE) {
            return views;
        }
        // Subclasses such as Button and EditText count too, which is why rows read "Remove" and
        // cards read "Favourite" and "Speak".
        if (view instanceof TextView) {
            views.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(textViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView textView : textViews(view)) {
            texts.add(textView.getText().toString());
        }
        return texts;
    }

    static List<String> rows(RecyclerView list) {
        idle();
        // An exact 1080 by 4000 box is tall enough for every row in these tests to be bound at
        // once, so texts sees them all and getChildAt(i) is position i.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return texts(list);
    }

    static void drawerItem(NavMain main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Types into the search box in the given mode and opens the first suggestion.
     */
    static RecyclerView open(NavMain main, int modeButton, String text) {
        // The mode is chosen before typing because switching mode empties the box, as SearchTest
        // shows.
        main.findViewById(modeButton).performClick();
        ((EditText) main.findViewById(R.id.input)).setText(text);
        RecyclerView suggestions = main.findViewById(R.id.rv_words);
        rows(suggestions);
        suggestions.getChildAt(0).performClick();
        shown(main, R.id.frame);
        return main.findViewById(R.id.rv_wres);
    }

    static View card(RecyclerView detail, int position) {
        rows(detail);
        // findViewHolderForAdapterPosition is null for a position that isn't laid out, which rows
        // prevents.
        return detail.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps the word of a definition as a reader would, through its link span.
     */
    static void tapWord(View card, String definitionStart, String word) {
        for (TextView view : textViews(card)) {
            String text = view.getText().toString();
            if (text.startsWith(definitionStart)) {
                Spanned spanned = (Spanned) view.getText();
                // Looks for a span over the first character of the word's first occurrence. If the
                // word has no link there, the array is empty and the index fails the test.
                ClickableSpan[] spans = spanned.getSpans(text.indexOf(word), text.indexOf(word) + 1, ClickableSpan.class);
                spans[0].onClick(view);
                return;
            }
        }
        throw new AssertionError("no definition starts with " + definitionStart);
    }
}
