/* Stand-in for the shrunk androidx.appcompat.app.ActionBar (appcompat AAR, not served): the
 * ActionBar stand-in, with the other shrunk name some screens use. */
package d;

public class a_2 extends androidx.appcompat.app.ActionBar {
    a_2(android.app.ActionBar bar) {
        super(bar);
    }

    final android.app.ActionBar frameworkBar() {
        return bar;
    }

    /** setDisplayHomeAsUpEnabled, under the other shrunk name some screens use. */
    public void t(boolean showHomeAsUp) {
        setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
