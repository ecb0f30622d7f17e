/*
 * Shows the About preference screen and attaches browser-view intents to three entries: the app's
 * market page, a ROM search site and a purchase page. The static intent builders are public, so
 * other code can open the last two pages without going through this screen.
 */
package com.aldaria.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.tian.yybs.R;

public class AboutSettings extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener {
    /**
     * Opened from the "appAbout" entry; unlike the two helpers below, that intent gets no
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static final String MARKET_SEARCH_URI =   "http://market.android.com/details?id=com.aldaria.game.lite.lite";
    public static final String ALDARIA_URI =   "http://www.shop.example/purchase";
    private static final String SEARCH_ROM_URI = "http://www.romfind.com/snes-roms.html?sid=PartnerOne";

    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_title);
        // The XML must be loaded first and must define "appAbout", "searchRoms" and "buyAldaria",
        // or findPreference returns null and setIntent throws.
        addPreferencesFromResource(R.xml.about);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_SEARCH_URI));
        findPreference("appAbout").setIntent(intent);

        findPreference("searchRoms").setIntent(getSearchROMIntent());
        findPreference("buyAldaria").setIntent(getAldaRiaROMIntent());
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a Context that is not an Activity.
     */
    public static Intent getSearchROMIntent() {
          return new Intent(Intent.ACTION_VIEW, Uri.parse(SEARCH_ROM_URI)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent getAldaRiaROMIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(ALDARIA_URI)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Accepts every change, so any preference routed here keeps its new value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }
}
