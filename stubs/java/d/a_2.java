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

    /** setDisplayShowTitleEnabled (the mapping of this shrunk name is a guess; see the report). */
    public void v(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }
}
