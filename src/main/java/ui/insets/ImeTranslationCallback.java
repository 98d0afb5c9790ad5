/*
 * Drives a view's translationY from its on-screen position. c records the view's screen top in
 * initialTop and must run before e, which stores initialTop minus the new top as translation and
 * applies it. d sets translationY from x3.a_2.c over translation, 0 and the b() of the first
 * running animation whose c() shares bits with s3_2.m_2.a(). b resets the offset to 0.
 */
package ui.insets;

import android.view.View;

import java.util.List;

import app.views.j3_2;
import app.views.s3_2;

public class ImeTranslationCallback extends j3_2.b_2 {

    public final View view;
    public final int[] location = new int[2];

    public int initialTop;
    public int translation;

    public ImeTranslationCallback(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public s3_2 d(s3_2 insets,
                       List<j3_2> runningAnimations) {
        for (j3_2 animation : runningAnimations) {
            if ((animation.c() & s3_2.m_2.a()) != 0) {
                float translationY = x3.a_2.c(translation, 0,
                        animation.b());
                view.setTranslationY(translationY);
                // Only the first matching animation drives the translation.
                break;
            }
        }
        return insets;
    }

    @Override
    public void c(j3_2 animation) {
        view.getLocationOnScreen(location);
        initialTop = location[1];
    }

    @Override
    public j3_2.a_2 e(j3_2 animation, j3_2.a_2 bounds) {
        view.getLocationOnScreen(location);
        int top = location[1];
        // keep the view where it was before the layout moved it
        translation = initialTop - top;
        view.setTranslationY(translation);
        return bounds;
    }

    @Override
    public void b(j3_2 animation) {
        view.setTranslationY(0f);
    }
}
