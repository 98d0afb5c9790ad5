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

    /** Shrunk setDisplayHomeAsUpEnabled, as BaseCalvidorBoardActivity calls it. */
    public void s(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Shrunk setIcon(int); 0 clears the icon. */
    public void u(int resId) {
        bar.setIcon(resId);
    }

    /** Shrunk setDisplayShowHomeEnabled, which shows the icon. */
    public void v(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    /** Shrunk setSubtitle(CharSequence). */
    public void x(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }
}
