/* Stand-in for the shrunk androidx.appcompat.app.ActionBar (appcompat AAR, not served): hands on to the activity's android.app.ActionBar. */
package d;

public class a_2 {
    final android.app.ActionBar bar;

    a_2(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** setDisplayHomeAsUpEnabled. */
    public void s(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setDisplayHomeAsUpEnabled, under the other shrunk name some screens use. */
    public void t(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setDisplayShowHomeEnabled. */
    public void v(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    /** setIcon. */
    public void u(int resId) {
        bar.setIcon(resId);
    }

    /** setSubtitle. */
    public void x(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }
}
