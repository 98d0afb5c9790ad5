/* Stand-in for androidx.preference.PreferenceScreen (preference AAR, not served): wraps an android.preference.PreferenceScreen. */
package androidx.preference;

/**
 * findPreference wraps what the framework screen finds: a ListPreference as a ListPreference, any
 * other preference as a Preference. The wrappers hand every call on to the framework preference.
 */
public class PreferenceScreen extends Preference {
    private final android.preference.PreferenceScreen screen;

    public PreferenceScreen(android.preference.PreferenceScreen screen) {
        super(screen);
        this.screen = screen;
    }

    @SuppressWarnings("unchecked")
    public <T extends Preference> T findPreference(CharSequence key) {
        android.preference.Preference found = screen.findPreference(key);
        if (found == null) {
            return null;
        }
        if (found instanceof android.preference.ListPreference) {
            // Each call wraps anew, so two finds of one key give different objects, unlike the
            // real screen.
            return (T) new ListPreference((android.preference.ListPreference) found);
        }
        return (T) new Preference(found);
    }
}
