/*
 * Runs an in-app on-screen keyboard for a single EditText, switching between English and Urdu
 * layouts and keeping the system soft keyboard from appearing. The constructor parses six layouts,
 * starts on the English one, installs the key listener and registers on the shared event bus.
 * Touching the field suppresses the system keyboard and shows the KeyboardView, and losing focus
 * hides it. onKey reads the cursor, plays a sound, then swaps layouts, deletes, or inserts a
 * character at the cursor. syncTheType lets other bus posters pick the layout, and show/hide keep
 * ApplicationClass.keyboardShown in step with the view.
 */
package app.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dortano.modernurdudictionary.R;
import com.dortano.modernurdudictionary.utils.ApplicationClass;
import com.dortano.modernurdudictionary.utils.BusProvider;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Method;

public class UrduKeyboardController {

    private Activity activity;
    private EditText inputField;
    private KeyboardView keyboardView;
    private InputMethodManager inputMethodManager;
    private Keyboard urduKeyboard, urduKeyboardTwo, urduNumKeyboard;
    private Keyboard englishKeyboard, englishKeyboardTwo, englishNumKeyboard;
    /**
     * Set true by the shift, 1000, 1004 and 1005 keys and false by 1001, 1002, 1003 and 1006;
     * showEnglishKeyboard and showUrduKeyboard leave it unchanged.
     */
    boolean englishLayout;
    /**
     * Refreshed from the selection start at the top of every onKey call, and used by the delete
     * and insert cases of that same call.
     */
    int cursorPos;


    public UrduKeyboardController(Activity activity, EditText inputField, KeyboardView keyboardView) {
        this.activity = activity;
        this.inputField = inputField;
        this.keyboardView = keyboardView;

        // Registration lets the bus deliver String events to syncTheType, including the "2" and
        // "3" strings this class posts itself.
        BusProvider.getInstance().register(UrduKeyboardController.this);

        // Each layout is parsed from XML once here and kept, so later switches only call
        // setKeyboard and never re-parse.
        englishKeyboard = new Keyboard(this.activity, R.xml.en_kb_one);
        englishKeyboardTwo = new Keyboard(this.activity, R.xml.en_kb_two);
        englishNumKeyboard = new Keyboard(this.activity, R.xml.en_kb_num);

        urduKeyboard = new Keyboard(this.activity, R.xml.ur_kb_one);
        urduKeyboardTwo = new Keyboard(this.activity, R.xml.ur_kb_two);
        urduNumKeyboard = new Keyboard(this.activity, R.xml.ur_num);

        // Used only by the focus listener to close the system keyboard when the field gains focus.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboardView.setKeyboard(englishKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        // keyActionListener is a field initializer, and Java runs those before the constructor
        // body, so it is already non-null here.
        keyboardView.setOnKeyboardActionListener(keyActionListener);

        // TYPE_NULL stops the system keyboard from opening for this field; on Honeycomb and later
        // the raw text class and selectability are set back so the field still shows a cursor for
        // getSelectionStart.
        inputField.setInputType(InputType.TYPE_NULL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            inputField.setRawInputType(InputType.TYPE_CLASS_TEXT);
            inputField.setTextIsSelectable(true);
        }

        // Add special processing for the input EditText
        inputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus the custom keyboard hides; on gaining focus the system keyboard
                // is closed through the view's window token, with flags 0.
                if (hasFocus == false)
                    hideKeyboard();
                else
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        // This call-back will only called when the user
        // is really "clicking" on the input EditText
        // and not when it receives focus programmatically
        inputField.setOnTouchListener(new View.OnTouchListener() {

            // Fires on every touch event, so each down, move and up repeats the disable-and-show
            // sequence.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Save current input type
                int inputType = inputField.getInputType();

                // Disable standard keyboard
                disableSoftInput(inputField);

                //Show our captionKeyboard
                showKeyboard();

                // Put back the input type
                inputField.setInputType(inputType);

                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // itself, for example to place the cursor.
                return false;

            }

        });
    }

    /**
     * We should disable soft keyboard when user clicks on
     * the input EditText.
     */
    private void disableSoftInput(EditText editText) {
        // Let's find the appropiate method by Build.VERSION
        String methodName = null;
        // From Jelly Bean the method is setShowSoftInputOnFocus, and on Ice Cream Sandwich it is
        // setSoftInputShownOnFocus; below that methodName stays null and only the TYPE_NULL
        // fallback runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }

        // Reflection call to method (if it's available)
        if (methodName != null) {
            try {
                // getMethod finds public methods declared on TextView or inherited by it; a
                // successful invoke with false returns early, and any exception falls through to
                // the TYPE_NULL fallback.
                Method setShowSoftInputOnFocus = TextView.class
                        .getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
                return;
            } catch (Exception e) {
                // Fail silently
            }
        }

        // Input type tricks
        editText.setInputType(InputType.TYPE_NULL);
    }


    private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = inputField.getText();
            // The cursor is read before any edit, so an insert or delete uses the position from
            // just before this key press.
            cursorPos = inputField.getSelectionStart();
            // The sound plays for every code, including the layout-switch and hide keys, before
            // the key's action runs.
            playKeySound(primaryCode);

            // Codes -7 and the Keyboard constants are control keys, 1000 to 1006 switch layouts,
            // 1200 to 1241 each insert one fixed Urdu letter, and every other code is inserted as
            // a char.
            switch (primaryCode) {
                // hide key
                case -7:

                    // The hide key does nothing when the view is already INVISIBLE or GONE.
                    if (isKeyboardVisible()) {
                        hideKeyboard();
                        //launch dialog for just one time for all
                        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        final SharedPreferences.Editor editor = prefs.edit();

                        // The dialog appears on every hide until the user ticks the checkbox and
                        // presses the button; leaving the dialog any other way writes nothing, so
                        // it returns on the next hide.
                        if (!prefs.getBoolean("do_not_show_dialog", false)) {
                            final Dialog dialog = new Dialog(activity);
                            dialog.setContentView(R.layout.dlg_donot_show);
                            final CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.dlg_ch_box);
                            Button dialogButton = (Button) dialog.findViewById(R.id.dlg_dismiss);
                            // if button is clicked, close the custom dialog
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The checkbox state is written whether it is ticked or not,
                                    // so an unticked dismissal stores false and keeps the dialog
                                    // coming.
                                    editor.putBoolean("do_not_show_dialog", checkBox.isChecked());
                                    // commit writes the preference synchronously before the dialog
                                    // closes.
                                    editor.commit();
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                    }
                    break;
                case Keyboard.KEYCODE_SHIFT:
                    // Shift only ever selects englishKeyboardTwo, so pressing it again leaves that
                    // layout in place.
                    keyboardView.setKeyboard(englishKeyboardTwo);
                    englishLayout = true;
                    inputField.setHint("search...");
                    break;

                // The same code playKeySound maps to the delete sound. It removes one char before
                // the cursor and does nothing at position 0 or on empty text.
                case Keyboard.KEYCODE_DELETE:
                    if (editable != null && editable.length() > 0) {
                        // Example: text "abc" with the cursor at 2 becomes "ac". With a selection,
                        // cursorPos is the selection start, so the character before the selection
                        // is removed and the selected text is left as is.
                        if (cursorPos > 0) {
                            editable.delete(cursorPos - 1, cursorPos);
                        }

                    }

                    break;


                // 1000 and 1001 also post "2" and "3" to the bus for other subscribers; 1005 and
                // 1006 switch to the same two layouts without posting.
                case 1000: keyboardView.setKeyboard(englishKeyboard);
                    englishLayout = true;
                    inputField.setHint("search...");
                    // syncTheType receives this post as well, but "2" matches neither of its
                    // branches, so the layout chosen here stands.
                    BusProvider.getInstance().post("2");
                    break;

                case 1001: keyboardView.setKeyboard(urduKeyboard);
                    englishLayout = false;
                    inputField.setHint("تلاش کریں ...");
                    BusProvider.getInstance().post("3");
                    break;

                // 1002 and 1003 pick the second Urdu page and the Urdu number page, both with the
                // Urdu hint and no bus post.
                case 1002: keyboardView.setKeyboard(urduKeyboardTwo);
                    englishLayout = false;
                    inputField.setHint("تلاش کریں ...");
                    break;

                case 1003: keyboardView.setKeyboard(urduNumKeyboard);
                    englishLayout = false;
                    inputField.setHint("تلاش کریں ...");
                    break;

                // The English number page, reached only through code 1004.
                case 1004:
                    keyboardView.setKeyboard(englishNumKeyboard);
                    englishLayout = true;
                    inputField.setHint("search...");
                    break;

                case 1005: keyboardView.setKeyboard(englishKeyboard);
                    englishLayout = true;
                    inputField.setHint("search...");
                    break;

                case 1006:  keyboardView.setKeyboard(urduKeyboard);
                    englishLayout = false;
                    inputField.setHint("تلاش کریں ...");
                    break;

                // Each case from 1200 to 1241 inserts its single letter at cursorPos; the codes
                // are not the letters' own char values, so they need explicit cases instead of the
                // default cast.
                case 1200:
                    editable.insert(cursorPos, "ق");
                    break;

                case 1201:
                    editable.insert(cursorPos, "و");
                    break;

                case 1202:
                    editable.insert(cursorPos, "ع");
                    break;

                case 1203:
                    editable.insert(cursorPos, "د");
                    break;

                case 1204:
                    editable.insert(cursorPos, "ت");
                    break;

                case 1205:
                    editable.insert(cursorPos, "ے");
                    break;


                case 1206:
                    editable.insert(cursorPos, "ء");
                    break;

                case 1207:
                    editable.insert(cursorPos, "ی");
                    break;

                case 1208:
                    editable.insert(cursorPos, "ہ");
                    break;

                case 1209:
                    editable.insert(cursorPos, "پ");
                    break;

                case 1210:
                    editable.insert(cursorPos, "ا");
                    break;

                case 1211:
                    editable.insert(cursorPos, "س");
                    break;

                case 1212:
                    editable.insert(cursorPos, "ر");
                    break;

                case 1213:
                    editable.insert(cursorPos, "ف");
                    break;

                case 1214:
                    editable.insert(cursorPos, "گ");
                    break;

                case 1215:
                    editable.insert(cursorPos, "ح");
                    break;

                case 1216:
                    editable.insert(cursorPos, "ج");
                    break;

                case 1217:
                    editable.insert(cursorPos, "ک");
                    break;

                case 1218:
                    editable.insert(cursorPos, "ل");
                    break;
                case 1219:
                    editable.insert(cursorPos, "ز");
                    break;
                case 1220:
                    editable.insert(cursorPos, "ش");
                    break;

                case 1221:
                    editable.insert(cursorPos, "چ");
                    break;

                case 1222:
                    editable.insert(cursorPos, "ط");
                    break;

                case 1223:
                    editable.insert(cursorPos, "ب");
                    break;

                case 1224:
                    editable.insert(cursorPos, "ن");
                    break;

                case 1225:
                    editable.insert(cursorPos, "م");
                    break;

                case 1226:
                    editable.insert(cursorPos, "ڈ");
                    break;

                case 1227:
                    editable.insert(cursorPos, "ٹ");
                    break;
                case 1228:
                    editable.insert(cursorPos, "ئ");
                    break;

                case 1229:
                    editable.insert(cursorPos, "ۃ");
                    break;

                case 1230:
                    editable.insert(cursorPos, "آ");
                    break;

                case 1231:
                    editable.insert(cursorPos, "ص");
                    break;

                case 1232:
                    editable.insert(cursorPos, "ڑ");
                    break;

                case 1233:
                    editable.insert(cursorPos, "غ");
                    break;
                case 1234:
                    editable.insert(cursorPos, "ھ");
                    break;

                case 1235:
                    editable.insert(cursorPos, "ض");
                    break;

                case 1236:
                    editable.insert(cursorPos, "خ");
                    break;

                case 1237:
                    editable.insert(cursorPos, "ذ");
                    break;

                case 1238:
                    editable.insert(cursorPos, "ژ");
                    break;

                case 1239:
                    editable.insert(cursorPos, "ث");
                    break;
                case 1240:
                    editable.insert(cursorPos, "ظ");
                    break;

                case 1241:
                    editable.insert(cursorPos, "ں");
                    break;

                // Any code not listed above is treated as a char value; for example a layout key
                // with code 97 inserts "a", and code 32 inserts a space.
                default:
                    char code = (char) primaryCode;
                    editable.insert(cursorPos, Character.toString(code));
                    break;
            }
        }

        // This and the remaining callbacks do nothing, so all typing is handled by onKey.
        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    };


    /**
     * Chooses a system key-click effect from the key code and plays it through AudioManager.
     */
    private void playKeySound(int primaryCode) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int soundCode;
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                soundCode = AudioManager.FX_KEYPRESS_DELETE;
                break;
            case Keyboard.KEYCODE_DONE:
            // The char literals are int case labels: '\n' is 10 and ' ' is 32, matching key codes
            // that the default branch of onKey inserts as text.
            case '\n':
                soundCode = AudioManager.FX_KEYPRESS_RETURN;
                break;


            case ' ':
                soundCode = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            // Every other code, including layout switches and Urdu letters, gets the standard
            // click.
            default:
                soundCode = AudioManager.FX_KEYPRESS_STANDARD;
        }
        audioManager.playSoundEffect(soundCode);
    }


    /**
     * The global flag is cleared even when the view is already hidden.
     */
    public void hideKeyboard() {
        ApplicationClass.keyboardShown = false;
        // Only VISIBLE is changed, to INVISIBLE, so the view keeps its layout space, and a GONE
        // view stays GONE.
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True only for VISIBLE; the parent views' visibility is not checked.
     */
    public boolean isKeyboardVisible() {
        if (keyboardView.getVisibility() == View.GONE || keyboardView.getVisibility() == View.INVISIBLE)
            return false;
        else return true;
    }

    /**
     * Only the layout and hint change here; visibility, englishLayout and the global flag stay as
     * they were. Any exception is printed and swallowed.
     */
    public void showEnglishKeyboard() {
        try {
            keyboardView.setKeyboard(englishKeyboard);
            inputField.setHint("search...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors showEnglishKeyboard for the first Urdu page.
     */
    public void showUrduKeyboard() {
        try {
            keyboardView.setKeyboard(urduKeyboard);
            inputField.setHint("تلاش کریں ...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both GONE and INVISIBLE views are made VISIBLE; the flag is set first, even when the view is
     * already showing.
     */
    public void showKeyboard() {
        ApplicationClass.keyboardShown = true;
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Otto calls this for each String posted on the bus while this object is registered; "1"
     * selects English, "0" selects Urdu, and any other string, including this class's own "2" and
     * "3", is ignored.
     */
    @Subscribe
    public void syncTheType(String flag) {
        if (flag.equalsIgnoreCase("1"))
            showEnglishKeyboard();
        else if (flag.equalsIgnoreCase("0"))
            showUrduKeyboard();

    }


}
