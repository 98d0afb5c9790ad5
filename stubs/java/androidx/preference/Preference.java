/* Stand-in for androidx.preference.Preference (preference AAR, not served): wraps an android.preference.Preference. */
package androidx.preference;

public class Preference {
    final android.preference.Preference preference;

    /**
     * Only a framework preference is wrapped here; the real class is built from a Context.
     */
    Preference(android.preference.Preference preference) {
        this.preference = preference;
    }

    public interface OnPreferenceChangeListener {
        boolean onPreferenceChange(Preference preference, Object newValue);
    }

    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        preference.setOnPreferenceChangeListener(listener == null
                ? null
                : (changed, newValue) -> listener.onPreferenceChange(this, newValue));
    }
}
