/*
 * A LinearLayout that keeps a checked flag and reports it as the checked drawable state, so a
 * state-list background can show it. The constructor makes it clickable and focusable.
 */
package net.zalneza.problemappslib.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public final class CheckableLinearLayout extends LinearLayout implements Checkable {

    public boolean checked;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable background = getBackground();
        if (background != null) {
            // Pushes the new state to the background and redraws.
            background.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot, which mergeDrawableStates needs for state_checked. The
        // attribute is added only while the layout is checked.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, new int[]{android.R.attr.state_checked});
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Drawable state is refreshed only when the value actually changes.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
