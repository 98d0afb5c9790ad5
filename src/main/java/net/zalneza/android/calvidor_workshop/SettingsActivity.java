/*
 * Shows the preference screen inflated from the settings XML under the settings title, then hands
 * it to the application to wire up the dark-mode preference.
 */
package net.zalneza.android.calvidor_workshop;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import androidx.preference.PreferenceScreen;

import app.core2.BaseApplication;

/**
 * The settings: board theme, the colour of the player's stones, sound, keeping the screen on and
 * dark mode. The board reads them again when this screen closes.
 */
public final class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_title);
        addPreferencesFromResource(R.xml.settings);
        // Must follow addPreferencesFromResource, which creates the screen that is wrapped here.
        BaseApplication.Companion.getInstance().setupDarkModePreference(new PreferenceScreen(getPreferenceScreen()));
    }
}
