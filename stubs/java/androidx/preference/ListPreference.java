/* Stand-in for androidx.preference.ListPreference (preference AAR, not served): wraps an android.preference.ListPreference. */
package androidx.preference;

public class ListPreference extends Preference {
    private final android.preference.ListPreference list;

    /**
     * Only PreferenceScreen builds these; the real class is built from a Context.
     */
    ListPreference(android.preference.ListPreference list) {
        super(list);
        this.list = list;
    }

    public void setEntries(CharSequence[] entries) {
        list.setEntries(entries);
    }

    public void setEntryValues(CharSequence[] entryValues) {
        list.setEntryValues(entryValues);
    }

    public void setValue(String value) {
        list.setValue(value);
    }
}
