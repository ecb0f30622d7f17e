/*
 * Shows the virtual keypad and keyboard settings screen. When a preference has no stored value
 * yet, the checkbox and the quick-save and quick-load keys are seeded from SnesPreferences
 * defaults, and the virtual keypad summary is replaced on devices without multitouch. The keypad
 * skin list gets this activity as its change listener, so its summary shows the chosen entry's
 * label both at start and after each change.
 */
package com.aldaria.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.aldaria.snes.input.SnesPreferences;
import com.aldaria.ui.KeyPreference;
import com.aldaria.wrapper.Wrapper;
import com.tian.yybs.R;

public class DPadAndKeyboardSettings extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener {
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_title);
        addPreferencesFromResource(R.xml.dpad_and_keyboard_settings);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        // Read up front, but applied to the checkbox only when "enableVKeypad" has never been
        // stored, so a choice the user already saved is not overwritten.
        boolean enabled = SnesPreferences.getVKeypadEnabled(this);
        if (!sharedPref.contains("enableVKeypad")) {
            CheckBoxPreference checkbox =
                (CheckBoxPreference)findPreference("enableVKeypad");
            checkbox.setChecked(enabled);
        }

        if (!Wrapper.supportsMultitouch(this)) {
          findPreference("enableVKeypad").setSummary(R.string.superpad_unsupported);
        }

        // The quick-load and quick-save keys follow the same rule: seed them only while no value
        // is stored yet.
        if (!sharedPref.contains("quickLoad")) {
            KeyPreference quickLoadKeyPreference = (KeyPreference)findPreference("quickLoad");
            quickLoadKeyPreference.setKey(SnesPreferences.getQuickLoadKey(this));
        }

        if (!sharedPref.contains("quickSave")) {
            KeyPreference quickSaveKeyPreference = (KeyPreference)findPreference("quickSave");
            quickSaveKeyPreference.setKey(SnesPreferences.getQuickSaveKey(this));
        }

        // "gbxpad" is used for the summary only when "vkeypadskin" has not been stored.
        setListSummary("vkeypadskin", "gbxpad");
    }

    /**
     * Registers the listener and shows the stored value's label; the key must name a
     * ListPreference, or updateListSummary's cast fails.
     */
    private void setListSummary(String key, String default_value) {
        Preference preference = findPreference(key);
        preference.setOnPreferenceChangeListener(this);
        updateListSummary(preference, sharedPref.getString(key, default_value));
    }

    /**
     * Finds value by a linear scan of the entry values and shows the entry at the same index. A
     * value that is not found falls back to index 0, so an unknown skin shows the first entry's
     * label; an empty entries array would throw.
     */
    private void updateListSummary(Preference p, Object value) {
        ListPreference list = (ListPreference) p;
        CharSequence[] values = list.getEntryValues();
        int i;
        for (i = 0; i < values.length; ++i) {
            if (values[i].equals(value))
                break;
        }
        if (i >= values.length) {
            i = 0;
        }

        p.setSummary(list.getEntries()[i]);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        if (key.equals("vkeypadskin")) {
            // newValue is used because this callback runs before the new value is saved, so the
            // stored preference still holds the old one.
            updateListSummary(preference, newValue);
            Toast.makeText(this, R.string.restart_game_prompt,
                    Toast.LENGTH_SHORT).show();
        }

        // Returning true lets Android save the new value; false would reject the change.
        return true;
    }
}
