/*
 * Callbacks for the start, end and cancellation of an animation on a view.
 */
package app.views;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ViewAnimationListener {

    void onAnimationStart(@NotNull View view);

    void onAnimationEnd(@NotNull View view);

    void onAnimationCancel(@NotNull View view);
}
