/*
 * Drives one shared list of tweens from a single progress value. advance pushes that value into
 * each tween, drops those that report finished, and asks the board view to redraw.
 */
package app.animation2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.zalneza.gogame.android.views.BoardView;

public final class AnimationManager {
    public final BoardView boardView;
    public final List<DrawableTween> animations;

    public AnimationManager(final BoardView boardView) {
        this.boardView = boardView;
        animations = new ArrayList<DrawableTween>();
    }
    
    public final void advance(final float progress) {
        final Iterator<DrawableTween> iter = animations.iterator(); 
        while (iter.hasNext()) {
            final DrawableTween a = iter.next();
            a.setProgress(progress);
            /* Remove animation from the list when it has finished. */
            if (a.isFinished()) iter.remove();
            // Invalidation runs once per tween visited, even one just removed; an empty list
            // triggers no redraw.
            boardView.invalidate();
        }
        for (final DrawableTween a : animations)
            a.setProgress(progress);
    }

    /**
     * Returns the live list, so tweens that callers add are driven by the next advance.
     */
    public final List<DrawableTween> getAnimations() {
        return animations;
    }

    
}
