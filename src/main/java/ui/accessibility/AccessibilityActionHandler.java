/*
 * Declares a handler that performs an accessibility action on a host view, along with action types
 * that share only an optional extras Bundle. The empty subclasses differ only by type, and that
 * type is how an action's kind is told apart.
 */
package ui.accessibility;

import android.os.Bundle;
import android.view.View;

public interface AccessibilityActionHandler {
    boolean perform(View host, ActionBase action);

    abstract class ActionBase {
        public Bundle extras;

        public void setExtras(Bundle extras) {
            this.extras = extras;
        }
    }

    final class DismissAction extends ActionBase {}

    final class SelectAction extends ActionBase {}

    final class LongPressAction extends ActionBase {}

    final class ScrollAction extends ActionBase {}

    final class ReplaceTextAction extends ActionBase {}

    final class FocusAction extends ActionBase {}

    final class ExpandAction extends ActionBase {}
}
