/*
 * Drives the dictionary search screen: a text box, a results list and three toggles that choose a
 * lookup mode. The mode is held in the static ApplicationClass flags enToUr, urToEn and roman, so
 * it outlives this fragment's views; the toggle handlers, refreshResults and the bus handler
 * syncTheType all rewrite those flags together with the toggle styles. Typing or pressing search
 * queries DictionaryDatabase and installs a new WordAdapter2 on the list. Bus registration lasts
 * from onResume to onPause, and each resume chooses between the system keyboard and a custom
 * keyboard view.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.adapter.WordAdapter2;
import app.keyboard.UrduKeyboardController;
import app.model.WordItem;
import com.dortano.modernurdudictionary.R;
import com.dortano.modernurdudictionary.utils.ApplicationClass;
import com.dortano.modernurdudictionary.utils.BusProvider;
import com.dortano.modernurdudictionary.utils.DictionaryDatabase;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class SearchFragment extends Fragment {


    View rootView;
    EditText searchInput;
    Button searchButton;
    private RecyclerView resultsList;
    /**
     * Replaced by a fresh WordAdapter2 on every non-empty result; clearResults empties it in place
     * instead of replacing it.
     */
    private WordAdapter2 adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Built anew each time the view is created, from both the activity and the context.
     */
    DictionaryDatabase dictionary;
    Typeface fontb;
    Button enToUrButton, urToEnButton, romanButton;
    boolean enToUrSelected, urToEnSelected, romanSelected;
    KeyboardView keyboardView;
    /**
     * Read once from pref_clear_search in onCreateView, so a changed preference takes effect only
     * after the view is rebuilt.
     */
    private boolean clearSearch;
    private SharedPreferences prefs;

    // Builds the search screen and wires up its buttons, input and keyboard.
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root.
        rootView = inflater.inflate(R.layout.fragmain, null);
        searchButton = (Button) rootView.findViewById(R.id.btn_search);
        resultsList = (RecyclerView) rootView.findViewById(R.id.rv_words);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        resultsList.setLayoutManager(layoutManager);
        // Loaded once here and shared by all three toggle buttons.
        fontb = Typeface.createFromAsset(getContext().getAssets(), "font/boldp.ttf");

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        clearSearch = prefs.getBoolean("pref_clear_search", false);
        dictionary = new DictionaryDatabase(getActivity(), getContext());
        searchInput = (EditText) rootView.findViewById(R.id.input);
        enToUrButton = (Button) rootView.findViewById(R.id.btn_en_to_ur);
        urToEnButton = (Button) rootView.findViewById(R.id.btn_ur_to_en);
        romanButton = (Button) rootView.findViewById(R.id.btn_roman);
        enToUrButton.setTypeface(fontb);
        urToEnButton.setTypeface(fontb);
        romanButton.setTypeface(fontb);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input does nothing. An empty result keeps the old list: after "book" shows
                // results, a search that matches nothing still leaves the "book" results on
                // screen. When no flag is set at all, the ternary still falls through to code 2.
                if (searchInput.length() > 0) {
                    // The active mode picks the lookup, with the same codes as onTextChanged.
                    ArrayList<WordItem> words = ApplicationClass.enToUr
                            ? dictionary.suggestEnglish(searchInput.getText().toString())
                            : dictionary.suggestWords(searchInput.getText().toString(), ApplicationClass.urToEn ? 1 : 2);

                    if (words.size() > 0) {
                        adapter = new WordAdapter2(words, getContext(), SearchFragment.this);
                        resultsList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Every text change runs a new query. With enToUr set, this path calls suggestWords with
        // code 0, while the search button calls suggestEnglish.
        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Deleting the text down to empty runs no query and leaves the last results
                // showing; clearResults relies on this when it sets the text to "".
                if (s.length() > 0) {
                    ArrayList<WordItem> words = null;

                    // At most one branch runs, chosen in the order enToUr, urToEn, roman. If no
                    // flag is set, nothing is searched, and a query with no match leaves the list
                    // unchanged.
                    if (ApplicationClass.enToUr) {
                        words = dictionary.suggestWords(s.toString(), 0);
                        if (words.size() > 0) {
                            adapter = new WordAdapter2(words, getContext(), SearchFragment.this);
                            resultsList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    } else if (ApplicationClass.urToEn) {
                        words = dictionary.suggestWords(s.toString(), 1);
                        if (words.size() > 0) {
                            adapter = new WordAdapter2(words, getContext(), SearchFragment.this);
                            resultsList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    } else if (ApplicationClass.roman) {
                        words = dictionary.suggestWords(s.toString(), 2);
                        if (words.size() > 0) {
                            adapter = new WordAdapter2(words, getContext(), SearchFragment.this);
                            resultsList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    }

                }

            }
        });

        // Each toggle writes both the local and the static flags, restyles all three buttons so
        // only the chosen one is white on its selected background, posts a mode code on the bus,
        // then empties the box and the list.
        enToUrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enToUrSelected = true;
                urToEnSelected = false;
                romanSelected = false;
                ApplicationClass.enToUr = true;
                ApplicationClass.urToEn = false;
                ApplicationClass.roman = false;


                enToUrButton.setTextColor(Color.WHITE);
                urToEnButton.setTextColor(getResources().getColor(R.color.color_toggle));
                romanButton.setTextColor(getResources().getColor(R.color.color_toggle));

                enToUrButton.setBackgroundResource(R.drawable.bg_search_selected_left);
                urToEnButton.setBackgroundResource(R.drawable.bg_toggle_mid_);
                romanButton.setBackgroundResource(R.drawable.bg_search_selected_right_);

                // Otto hands this String to every String subscriber, this fragment included while
                // it is resumed; syncTheType has no branch for "1" or "0", so it ignores its own
                // post. The roman toggle posts "1" as well.
                BusProvider.getInstance().post("1");
                clearResults();

            }
        });

        urToEnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enToUrSelected = false;
                urToEnSelected = true;
                romanSelected = false;
                ApplicationClass.enToUr = false;
                ApplicationClass.urToEn = true;
                ApplicationClass.roman = false;

                enToUrButton.setTextColor(getResources().getColor(R.color.color_toggle));
                urToEnButton.setTextColor(Color.WHITE);
                romanButton.setTextColor(getResources().getColor(R.color.color_toggle));

                enToUrButton.setBackgroundResource(R.drawable.bg_search_selected_left_);
                urToEnButton.setBackgroundResource(R.drawable.bg_toggle_mid);
                romanButton.setBackgroundResource(R.drawable.bg_search_selected_right_);
                // The only toggle that posts "0".
                BusProvider.getInstance().post("0");
                clearResults();
            }
        });

        romanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enToUrSelected = false;
                urToEnSelected = false;
                romanSelected = true;
                ApplicationClass.enToUr = false;
                ApplicationClass.urToEn = false;
                ApplicationClass.roman = true;


                enToUrButton.setTextColor(getResources().getColor(R.color.color_toggle));
                urToEnButton.setTextColor(getResources().getColor(R.color.color_toggle));
                romanButton.setTextColor(Color.WHITE);

                enToUrButton.setBackgroundResource(R.drawable.bg_search_selected_left_);
                urToEnButton.setBackgroundResource(R.drawable.bg_toggle_mid_);
                romanButton.setBackgroundResource(R.drawable.bg_search_selected_right);
                BusProvider.getInstance().post("1");
                clearResults();
            }
        });

        keyboardView = (KeyboardView) rootView.findViewById(R.id.keyboardview);
        // With the custom keyboard, a controller is attached to the input and the keyboard view,
        // and the system keyboard is dismissed so the two are not shown together. The controller's
        // reference is not kept.
        if (!ApplicationClass.isSystemKeyboard()) {
            new UrduKeyboardController(getActivity(), searchInput, keyboardView);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }


        return rootView;
    }

    @Override
    public void onPause() {
        // Undoes the bus registration made in onResume. Otto throws on unregistering an object that
        // is not registered, so the failure is logged instead of propagated.
        super.onPause();
        try {
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissing the system keyboard is guarded on its own, so a failure here is printed and
        // does not affect the unregister above.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the given fragment into R.id.frame under the tag "fragment" with a fade, and pushes
     * the transaction onto the back stack as "Frag" so Back returns to this screen. Arguments are
     * set before the transaction because a fragment's arguments cannot be changed once it is
     * added.
     */
    public void replaceFragment(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment, "fragment");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack("Frag");
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Paired with the unregister in onPause, so syncTheType gets bus events only while
            // this screen is resumed.
            BusProvider.getInstance().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Puts the app name back as the toolbar title, which other screens such as
            // PrivacyPolicyFragment overwrite with their own.
            TextView tx = (TextView) getActivity().findViewById(R.id.tv_toolbar);
            tx.setText(R.string.app_name);
            Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(), "font/boldp.ttf");
            tx.setTypeface(custom_font);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ApplicationClass.otherScreenOpen) {
            ApplicationClass.otherScreenOpen = false;
        }
        // Runs before the keyboard setup, so when clearSearch is on, the box is already empty by
        // the time focus and selection are applied.
        refreshResults();
        Log.e("AppCl KB", ApplicationClass.isSystemKeyboard() + " ss");
        // The keyboard mode is read again on each resume, so a change made on another screen
        // applies on return. The system path focuses the box, forces the soft keyboard visible and
        // hides the custom keyboard view.
        if (ApplicationClass.isSystemKeyboard()) {
            if (searchInput.requestFocus()) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
                keyboardView.setVisibility(View.GONE);

            }
            // Selecting the kept query lets the next keystroke replace it instead of appending to
            // it: with "book" selected, typing "c" leaves "c".
            if (searchInput != null && searchInput.getText().length() > 0) {
                searchInput.selectAll();
            }

        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Custom path: the system keyboard is hidden using the root view's window token, and
            // the custom keyboard view is shown and recorded in keyboardShown.
            imm.hideSoftInputFromWindow(searchInput.getRootView().getWindowToken(), 0);
            keyboardView.setVisibility(View.VISIBLE);
            ApplicationClass.keyboardShown = true;
            // Returning true consumes the touch, so the EditText's default touch handling,
            // including raising the system keyboard, does not run. The branch is chosen from
            // isSystemKeyboard at touch time, so a later keyboard switch is honored.
            searchInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (!ApplicationClass.isSystemKeyboard()) {
                        Log.e("Hide", "Ka Touch");
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        keyboardView.setVisibility(View.VISIBLE);
                        ApplicationClass.keyboardShown = true;
                    } else {
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
                    }

                    return true;
                }
            });
        }

        searchInput.performClick();

    }

    // Restores the mode toggles and either clears the search or repeats it for the current mode.
    private void refreshResults() {
        try {
            // Same styles and bus codes as the toggle click handlers, but the box is not emptied
            // here.
            if (ApplicationClass.enToUr) {
                enToUrButton.setTextColor(Color.WHITE);
                urToEnButton.setTextColor(getResources().getColor(R.color.color_toggle));
                romanButton.setTextColor(getResources().getColor(R.color.color_toggle));

                enToUrButton.setBackgroundResource(R.drawable.bg_search_selected_left);
                urToEnButton.setBackgroundResource(R.drawable.bg_toggle_mid_);
                romanButton.setBackgroundResource(R.drawable.bg_search_selected_right_);

                BusProvider.getInstance().post("1");
            } else if (ApplicationClass.urToEn) {
                enToUrButton.setTextColor(getResources().getColor(R.color.color_toggle));
                urToEnButton.setTextColor(Color.WHITE);
                romanButton.setTextColor(getResources().getColor(R.color.color_toggle));

                enToUrButton.setBackgroundResource(R.drawable.bg_search_selected_left_);
                urToEnButton.setBackgroundResource(R.drawable.bg_toggle_mid);
                romanButton.setBackgroundResource(R.drawable.bg_search_selected_right_);

                BusProvider.getInstance().post("0");
            } else if (ApplicationClass.roman) {
                enToUrButton.setTextColor(getResources().getColor(R.color.color_toggle));
                urToEnButton.setTextColor(getResources().getColor(R.color.color_toggle));
                romanButton.setTextColor(Color.WHITE);

                enToUrButton.setBackgroundResource(R.drawable.bg_search_selected_left_);
                urToEnButton.setBackgroundResource(R.drawable.bg_toggle_mid_);
                romanButton.setBackgroundResource(R.drawable.bg_search_selected_right);

                BusProvider.getInstance().post("1");
            }

            // With clearSearch on, the box is emptied, and the watcher runs no query for empty
            // text. The adapter is then detached so the list shows nothing.
            if (clearSearch) {
                searchInput.setText("");
                try {
                    resultsList.setAdapter(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Otherwise the kept text is searched again with codes 0, 1 and 2 for enToUr,
                // urToEn and roman, as in the text watcher. An empty or unmatched query leaves the
                // list as it was.
                String query = searchInput.getText().toString();

                if (query != null && !TextUtils.isEmpty(query)) {

                    ArrayList<WordItem> words = null;

                    if (ApplicationClass.enToUr) {
                        words = dictionary.suggestWords(query, 0);
                        if (words.size() > 0) {
                            adapter = new WordAdapter2(words, getContext(), this);
                            resultsList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    } else if (ApplicationClass.urToEn) {
                        words = dictionary.suggestWords(query, 1);
                        if (words.size() > 0) {
                            adapter = new WordAdapter2(words, getContext(), this);
                            resultsList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    } else if (ApplicationClass.roman) {
                        words = dictionary.suggestWords(query, 2);
                        if (words.size() > 0) {
                            adapter = new WordAdapter2(words,  getContext(),this);
                            resultsList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Bus events: "2"/"3" switch the search mode, "k" hides the custom keyboard,
    // "ch_kb_0"/"ch_kb_1" switch between the custom and the system keyboard.
    @Subscribe
    public void syncTheType(String flag) {
        // "2" and "3" repeat the enToUr and urToEn toggle handlers, but they post nothing back on
        // the bus and leave the local selection fields as they are. No event selects roman, and
        // any exception raised inside is printed.
        if (flag != null) {
            try {
                if (flag.equalsIgnoreCase("2")) {
                    ApplicationClass.enToUr = true;
                    ApplicationClass.urToEn = false;
                    ApplicationClass.roman = false;

                    enToUrButton.setTextColor(Color.WHITE);
                    urToEnButton.setTextColor(getResources().getColor(R.color.color_toggle));
                    romanButton.setTextColor(getResources().getColor(R.color.color_toggle));

                    enToUrButton.setBackgroundResource(R.drawable.bg_search_selected_left);
                    urToEnButton.setBackgroundResource(R.drawable.bg_toggle_mid_);
                    romanButton.setBackgroundResource(R.drawable.bg_search_selected_right_);
                    clearResults();
                } else if (flag.equalsIgnoreCase("3")) {
                    ApplicationClass.enToUr = false;
                    ApplicationClass.urToEn = true;
                    ApplicationClass.roman = false;

                    enToUrButton.setTextColor(getResources().getColor(R.color.color_toggle));
                    urToEnButton.setTextColor(Color.WHITE);
                    romanButton.setTextColor(getResources().getColor(R.color.color_toggle));

                    enToUrButton.setBackgroundResource(R.drawable.bg_search_selected_left_);
                    urToEnButton.setBackgroundResource(R.drawable.bg_toggle_mid);
                    romanButton.setBackgroundResource(R.drawable.bg_search_selected_right_);
                    clearResults();
                } else if (flag.equalsIgnoreCase("k")) {
                    keyboardView.setVisibility(View.GONE);
                } else if (flag.equalsIgnoreCase("ch_kb_1")) {
                    try {
                        Log.e("Inside", "ch 1");
                        // The box is emptied first. Because the watcher skips empty text, the
                        // current results stay on screen.
                        searchInput.setText("");
                        // A new controller is created on every "ch_kb_1" event.
                        new UrduKeyboardController(getActivity(), searchInput, keyboardView);
                        keyboardView.setVisibility(View.VISIBLE);
                        ApplicationClass.keyboardShown = true;
                        // Replaces any touch listener set earlier. Unlike the one in onResume, it
                        // does not show keyboardView on touch; it was made visible just above.
                        searchInput.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (!ApplicationClass.isSystemKeyboard()) {
                                    Log.e("Hide", "Ka Touch");
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    Log.e("Inside", "ch 1");
                                } else {
                                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
                                }

                                return true;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (flag.equalsIgnoreCase("ch_kb_0")) {
                    try {
                        Log.e("Inside", "ch 0");
                        // Hides the custom keyboard and asks for the system one. The touch
                        // listener set earlier stays attached and chooses its branch from
                        // isSystemKeyboard at each touch.
                        searchInput.setText("");
                        keyboardView.setVisibility(View.GONE);
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Empties the box, which fires the text watcher with empty text and so runs no query, then
     * calls clear on the current adapter if a search has already created one. Failures are
     * printed.
     */
    private void clearResults() {
        try {
            searchInput.setText("");
            if (adapter != null) {
                adapter.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
