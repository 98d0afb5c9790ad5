/*
 * Single-method callback that receives a view once it is ready.
 */
package app.views;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ViewCallback {

    void onViewReady(@NotNull View view);
}
