/*
 * A clickable text span that, when clicked, asks its host to perform the stored action id, passing
 * the span's own id in a Bundle.
 */
package ui.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class ClickableActionSpan extends ClickableSpan {

    public final int spanId;
    public final ActionHost host;
    public final int actionId;

    public ClickableActionSpan(int spanId, ActionHost host, int actionId) {
        this.spanId = spanId;
        this.host = host;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View widget) {
        Bundle args = new Bundle();
        // The key under which the span id travels with the action.
        args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        host.performAction(actionId, args);
    }
}
