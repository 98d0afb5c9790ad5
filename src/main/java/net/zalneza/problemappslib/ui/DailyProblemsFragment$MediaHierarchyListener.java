package net.zalneza.problemappslib.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Turns on adjustViewBounds for images added to the ad media view, so they keep their aspect
 * ratio.
 */
public final class DailyProblemsFragment$MediaHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ImageView) {
            ((ImageView) child).setAdjustViewBounds(true);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {}
}
