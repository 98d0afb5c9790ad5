/* Stand-in for androidx.appcompat.app.AppCompatActivity (appcompat AAR, not served); its members are on the shrunk d.b_2, which extends it. */
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public AppCompatActivity() {
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
