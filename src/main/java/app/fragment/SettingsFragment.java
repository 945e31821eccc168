/*
 * Shows the settings screen built from the preferences_main XML and keeps each list preference's
 * summary set to the label of its stored value. onCreatePreferences fills the summaries once for
 * six known keys by calling the change handler directly. The same handler then runs on each later
 * change while the fragment is resumed. onResume also sets the host activity's toolbar title.
 */
package app.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.dortano.modernurdudictionary.R;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    SharedPreferences preferences;

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume, so changes are only handled between the two
        // calls.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        // Keys that are not list preferences, or are not found on this screen, leave the summary
        // unchanged.
        if (pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            // findIndexOfValue returns -1 when the stored value, or the empty default for a
            // missing key, is not among the list's values; the summary is then left as is.
            int prefIndex = listPref.findIndexOfValue(sharedPreferences.getString(key, ""));
            if (prefIndex >= 0) {
                pref.setSummary(listPref.getEntries()[prefIndex]);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        try {
            TextView title = getActivity().findViewById(R.id.tv_toolbar);
            title.setText("Settings");
            Log.e("Inside", "onResume");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences_main);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Calling the handler by hand gives each list preference its summary on first display,
        // before any change event has fired.
        onSharedPreferenceChanged(preferences, "pref_no_of_defs");
        onSharedPreferenceChanged(preferences, "pref_eng_word_size");
        onSharedPreferenceChanged(preferences, "pref_urd_word_size");
        onSharedPreferenceChanged(preferences, "pref_def_size");
        onSharedPreferenceChanged(preferences, "pref_exm_size");
        onSharedPreferenceChanged(preferences, "pref_agg_search");
    }
}
