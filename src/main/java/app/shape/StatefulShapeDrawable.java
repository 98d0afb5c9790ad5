/*
 * Drawable that wraps a g_2 delegate and draws it only while the current state set passes
 * StateSets.shouldDraw. Alpha, color filter, tint, bounds, shape model and state changes all
 * forward to the delegate even while it is hidden. The delegate and the checked flag live in
 * ShapeState, which also serves as the ConstantState, so new or mutated drawables each get their
 * own delegate copy made from the delegate's constant state.
 */
package app.shape;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import f0.q_2;

import z4.g_2;
import z4.k_2;
import z4.n_2;

public class StatefulShapeDrawable extends Drawable implements n_2, q_2 {
    /**
     * Shared with drawables made from the same ConstantState until mutate replaces it.
     */
    public ShapeState state;

    public StatefulShapeDrawable(k_2 shapeAppearanceModel) {
        this(new ShapeState(new g_2(shapeAppearanceModel)));
    }

    public StatefulShapeDrawable(ShapeState state) {
        this.state = state;
    }

    @NonNull
    @Override
    public StatefulShapeDrawable mutate() {
        // Each call copies the state, giving this drawable a fresh delegate, and returns the same
        // instance.
        state = new ShapeState(state);
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Nothing draws while unchecked, but the delegate keeps receiving bounds, tint and alpha,
        // so it is ready when shown.
        if (state.checked) {
            state.delegate.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        state.delegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        state.delegate.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return state.delegate.getOpacity();
    }

    @Override
    public Drawable.ConstantState getConstantState() {
        return state;
    }

    @Override
    public void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        // Keeps the delegate's bounds equal to this drawable's bounds.
        state.delegate.setBounds(bounds);
    }

    @Override
    public void setShapeAppearanceModel(@NonNull k_2 shapeAppearanceModel) {
        state.delegate.setShapeAppearanceModel(shapeAppearanceModel);
    }

    @Override
    public void setTint(int tintColor) {
        state.delegate.setTint(tintColor);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        state.delegate.setTintList(tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        state.delegate.setTintMode(tintMode);
    }

    @Override
    public boolean onStateChange(@NonNull int[] state) {
        boolean currentChange = super.onStateChange(state);
        // The delegate always sees the new state set, even when this drawable stays hidden.
        boolean delegateChange = this.state.delegate.setState(state);

        // Whether the delegate should be drawn for this state set.
        boolean newChecked = StateSets.shouldDraw(state);

        if (this.state.checked != newChecked) {
            this.state.checked = newChecked;
            currentChange = true; // Force a change to StatefulShapeDrawable if 'checked' changes
        }

        // True if super or the delegate changed, or checked flipped, e.g. delegate unchanged but
        // shouldDraw going false to true still returns true so the view redraws.
        return currentChange || delegateChange;
    }

    @Override
    public boolean isStateful() {
        // Always stateful, so onStateChange runs and can update checked.
        return true;
    }

    // Implementing ConstantState class
    public static final class ShapeState extends Drawable.ConstantState {
        public g_2 delegate;
        public boolean checked;

        public ShapeState(@NonNull g_2 delegate) {
            this.delegate = delegate;
            // Starts unchecked, so nothing draws until an onStateChange where shouldDraw is true.
            this.checked = false;
        }

        public ShapeState(@NonNull ShapeState other) {
            // The copy comes from the delegate's own ConstantState, cast back to g_2, so the two
            // states share no delegate.
            delegate = (g_2) other.delegate.getConstantState().newDrawable();
            checked = other.checked;
        }

        @NonNull
        @Override
        public StatefulShapeDrawable newDrawable() {
            // Copies this state, so the new drawable does not share the delegate.
            return new StatefulShapeDrawable(new ShapeState(this));
        }

        @Override
        public int getChangingConfigurations() {
            // 0 reports no configuration changes that affect this state.
            return 0;
        }
    }
}
