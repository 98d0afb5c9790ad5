/* Stand-in for androidx.preference.PreferenceManager (preference AAR, not served): hands on to android.preference.PreferenceManager (same file, <package>_preferences). */
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    private PreferenceManager() {
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }
}
