/*
 * Forwards two throwables to b_2.a.a, but only when they are distinct objects.
 */
package app.core;

import app.util.b_2;

public class SuppressionHelper {
    public static final void addSuppressedIfDifferent(Throwable _this, Throwable exception) {
        if (_this != exception) {
            b_2.a.a(_this, exception);
        }
    }
}
