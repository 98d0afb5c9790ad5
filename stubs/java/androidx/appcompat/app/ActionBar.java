/* Stand-in for androidx.appcompat.app.ActionBar (appcompat AAR, not served): hands on to the activity's android.app.ActionBar. */
package androidx.appcompat.app;

public class ActionBar {
    protected final android.app.ActionBar bar;

    protected ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setIcon(int); 0 clears the icon. */
    public void setIcon(int resId) {
        bar.setIcon(resId);
    }

    /** setDisplayShowHomeEnabled, which shows the icon. */
    public void setDisplayShowHomeEnabled(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void setSubtitle(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }
}
