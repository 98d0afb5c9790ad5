/*
 * Yields the view itself, then, for a group, each descendant depth-first.
 */
package app.views

import android.view.View
import android.view.ViewGroup

fun View.allViews(): Sequence<View> {
  return sequence {
    yield(this@allViews)
    if (this@allViews is ViewGroup) {
      yieldAll(descendants())
    }
  }
}
