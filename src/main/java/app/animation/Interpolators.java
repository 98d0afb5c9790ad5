package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Shared interpolator instances; each is a single static object used by every caller.
 */
public class Interpolators {

    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();

    public static final TimeInterpolator customInterpolatorB = new a1.b_2();
    public static final TimeInterpolator customInterpolatorC = new a1.a_2();
    public static final TimeInterpolator customInterpolatorD = new a1.c_2();

    // Deceleration curve
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    // Linearly interpolates between two floats given a progress value (0 to 1)
    public static float lerp(float start, float end, float progress) {
        // No clamping: progress outside 0..1 extrapolates past start or end.
        return start + progress * (end - start);
    }

    // Maps value from [min, max] onto [start, end], clamping outside that range
    public static float clampedLerp(float start, float end, float min, float max, float value) {
        // If min == max, one of these two returns always fires, so the division below never
        // divides by zero.
        if (value <= min) return start;
        if (value >= max) return end;
        float progress = (value - min) / (max - min);
        return lerp(start, end, progress);
    }

    // Interpolates between two integers given a progress value (0 to 1)
    public static int lerpInt(int start, int end, float progress) {
        // Rounds the offset, e.g. lerpInt(0, 10, 0.25f) = 0 + round(2.5) = 3.
        return start + Math.round(progress * (end - start));
    }
}
