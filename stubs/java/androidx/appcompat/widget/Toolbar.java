/* Stand-in for androidx.appcompat.widget.Toolbar (appcompat AAR, not served): the framework android.widget.Toolbar. */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * This extends the framework Toolbar, unlike appcompat's Toolbar, which extends ViewGroup.
 */
public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
