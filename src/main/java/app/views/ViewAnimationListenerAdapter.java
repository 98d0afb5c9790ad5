/*
 * Implements every animation callback as an empty method, so a subclass overrides only the events
 * it needs.
 */
package app.views;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public class ViewAnimationListenerAdapter implements ViewAnimationListener {

    @Override public void onAnimationStart(@NotNull View view) {}

    @Override public void onAnimationEnd(@NotNull View view) {}

    @Override public void onAnimationCancel(@NotNull View view) {}
}
