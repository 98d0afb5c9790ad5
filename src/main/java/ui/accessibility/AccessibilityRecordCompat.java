/*
 * Static helpers that pass straight through to AccessibilityRecord. The top-level methods delegate
 * to the nested ScrollHelper and SourceHelper, and those nested classes make the platform calls.
 */
package ui.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public class AccessibilityRecordCompat {

    /**
     * The virtual descendant id names a virtual child inside the source view, as
     * AccessibilityRecord.setSource(View, int) defines it.
     */
    public static void setSource(AccessibilityRecord record, View source, int virtualDescendantId) {
        SourceHelper.setSource(record, source, virtualDescendantId);
    }

    public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
        ScrollHelper.setMaxScrollX(record, maxScrollX);
    }

    public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
        ScrollHelper.setMaxScrollY(record, maxScrollY);
    }

    public static class ScrollHelper {

        /**
         * The getters are offered only here; the outer class exposes just the setters.
         */
        public static int getMaxScrollX(AccessibilityRecord record) {
            return record.getMaxScrollX();
        }

        public static void setMaxScrollX(AccessibilityRecord record, int maxScrollX) {
            record.setMaxScrollX(maxScrollX);
        }

        public static int getMaxScrollY(AccessibilityRecord record) {
            return record.getMaxScrollY();
        }

        public static void setMaxScrollY(AccessibilityRecord record, int maxScrollY) {
            record.setMaxScrollY(maxScrollY);
        }
    }

    public static class SourceHelper {

        public static void setSource(AccessibilityRecord record, View root, int virtualDescendantId) {
            record.setSource(root, virtualDescendantId);
        }
    }
}
