/*
 * Looks up a color state list or a drawable for a context by resource id, the first through
 * ContextCompat and the second through the object returned by r2_2.h().
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.r2_2;

@SuppressLint("RestrictedAPI")
public final class ThemeResources {
    
    public static ColorStateList getColorStateList(Context $this$getColorStateListCompat, int resId) {
        return androidx.core.content.ContextCompat.getColorStateList($this$getColorStateListCompat, resId);
    }
    
	public static Drawable getDrawable(Context $this$getDrawableCompat, int resId) {
		return r2_2.h().j($this$getDrawableCompat, resId);
	}   
    
}
