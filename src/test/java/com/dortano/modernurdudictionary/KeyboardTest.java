/*
 * Exercises the app's custom keyboard on NavMain, feeding keys straight to the KeyboardView's
 * action listener. The tests follow the typed text and suggestions, the switch between Latin and
 * Urdu layouts, the hide key and its dialog, the drawer switch that turns the keyboard off and on,
 * and Back. The preference is written before each start, so every test begins with the custom
 * keyboard showing.
 */
package com.dortano.modernurdudictionary;

import static com.dortano.modernurdudictionary.Screens.rows;
import static com.dortano.modernurdudictionary.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.dortano.modernurdudictionary.activities.NavMain;
import com.dortano.modernurdudictionary.utils.ApplicationClass;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private NavMain main;
    private KeyboardView keyboard;
    private EditText input;

    @Before
    public void startWithTheCustomKeyboard() {
        // commit writes synchronously, so the value is in place when startMain creates the
        // activity and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("useCustomKeyboard", true).commit();
        main = startMain();
        keyboard = main.findViewById(R.id.keyboardview);
        input = main.findViewById(R.id.input);
    }

    private void press(int... codes) throws Exception {
        // getOnKeyboardActionListener is not public in KeyboardView, so reflection fetches the
        // listener the app installed; each code goes to onKey as if that key were tapped, then the
        // looper is idled so the suggestions catch up.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        for (int code : codes) {
            ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard)).onKey(code, new int[]{code});
        }
        Screens.idle();
    }

    private String firstKey() {
        return keyboard.getKeyboard().getKeys().get(0).label.toString();
    }

    private void touchInput() {
        long now = SystemClock.uptimeMillis();
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void keysTypeAtTheCursorAndTheSuggestionsFollow() throws Exception {
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // Letters go in as their character codes, and app narrows the suggestions to apple alone.
        press('a', 'p', 'p');
        assertEquals("app", input.getText().toString());
        assertEquals(Collections.singletonList("apple"), rows(main.findViewById(R.id.rv_words)));
        // -5 is Keyboard.KEYCODE_DELETE; four presses on three letters show that deleting on empty
        // input leaves it empty.
        press(-5, -5, -5, -5);
        assertEquals("", input.getText().toString());

        // 1001 and 1000 are the app's mode keys for Urdu to English and back to English; the
        // layout follows, as its first key shows.
        press(1001);
        assertTrue(ApplicationClass.urToEn);
        assertEquals("ق", firstKey());
        // Codes from the Urdu layout type Urdu letters, and the suggestions turn to Urdu words.
        press(1211, 1207);
        assertEquals("سی", input.getText().toString());
        assertEquals(Collections.singletonList("سیب"), rows(main.findViewById(R.id.rv_words)));
        press(1000);
        assertTrue(ApplicationClass.enToUr);
        assertEquals("q", firstKey());
    }

    @Test
    public void modeButtonsSwitchTheKeyboardLayout() {
        main.findViewById(R.id.btn_ur_to_en).performClick();
        assertEquals("ق", firstKey());
        main.findViewById(R.id.btn_roman).performClick();
        assertEquals("q", firstKey());
    }

    @Test
    public void hideKeyHidesTheKeyboardAndOffersItsDialogUntilTicked() throws Exception {
        // -7 is the app's hide key; it makes the keyboard INVISIBLE, while the drawer switch and
        // Back make it GONE.
        press(-7);
        assertEquals(View.INVISIBLE, keyboard.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.dlg_ch_box)).setChecked(true);
        dialog.findViewById(R.id.dlg_dismiss).performClick();

        // Touching the input brings the keyboard back; hiding it again shows no second dialog
        // because the box was ticked.
        touchInput();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        press(-7);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void drawerSwitchSwapsTheKeyboardsAndTheIcons() {
        // The switch is the action view of the drawer menu item, and the item's icon follows it
        // between green and grey.
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_use_custom_keyboard);
        SwitchCompat toggle = (SwitchCompat) item.getActionView();
        assertTrue(toggle.isChecked());
        assertEquals(R.drawable.ic_keyboard_green, shadowOf(item.getIcon()).getCreatedFromResId());

        toggle.setChecked(false);
        Screens.idle();
        assertEquals(View.GONE, keyboard.getVisibility());
        assertFalse(ApplicationClass.isCustomKeyboardEnabled());
        assertEquals(R.drawable.ic_keyboard_grey, shadowOf(item.getIcon()).getCreatedFromResId());

        toggle.setChecked(true);
        Screens.idle();
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals(R.drawable.ic_keyboard_green, shadowOf(item.getIcon()).getCreatedFromResId());
    }

    @Test
    public void backHidesTheKeyboardFirstThenGoesOnAsUsual() {
        // The first Back only hides the keyboard, as keyboardShown promises; the second one leaves
        // the screen.
        main.onBackPressed();
        Screens.idle();
        assertEquals(View.GONE, keyboard.getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
