/* Stand-in for androidx.appcompat.app.ActionBar (appcompat AAR, not served): hands on to the activity's android.app.ActionBar. */
package androidx.appcompat.app;

public class ActionBar {
    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
