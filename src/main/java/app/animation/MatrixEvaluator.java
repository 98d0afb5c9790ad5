/*
 * Blends two Matrix values entry by entry for animators, reusing two scratch arrays and one result
 * Matrix, so each call returns the same instance, overwritten by the next call.
 */
package app.animation;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator<Matrix> {
    public final float[] startValues = new float[9];
    public final float[] endValues = new float[9];
    public final Matrix resultMatrix = new Matrix();

    @Override
    public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue) {
        startValue.getValues(startValues);
        endValue.getValues(endValues);

        for (int i = 0; i < 9; i++) {
            // The blend is written back into endValues, e.g. fraction 0.25 from 0 to 8 gives 2.
            endValues[i] = startValues[i] + (endValues[i] - startValues[i]) * fraction;
        }
        resultMatrix.setValues(endValues);
        return resultMatrix;
    }
}
