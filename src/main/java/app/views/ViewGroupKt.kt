/*
 * Extensions that walk a ViewGroup's children by index: children and childIterator cover direct
 * children, while descendants goes depth-first, yielding each child before its own subtree. All
 * read the group live, so changes during iteration shift what is visited.
 */
package app.views

import android.view.View
import android.view.ViewGroup

fun ViewGroup.children(): Sequence<View> {
  return object : Sequence<View> {
    override fun iterator() = childIterator()
  }
}

fun ViewGroup.descendants(): Sequence<View> {
  return sequence {
    for (i in 0 until childCount) {
      val child: View = getChildAt(i)
      yield(child)
      if (child is ViewGroup) {
        yieldAll(child.descendants())
      }
    }
  }
}

fun ViewGroup.childIterator(): MutableIterator<View> {
  return ChildViewIterator(this)
}

private class ChildViewIterator(private val group: ViewGroup) : MutableIterator<View> {
  private var index = 0

  override fun next(): View {
    return group.getChildAt(index++) ?: throw IndexOutOfBoundsException()
  }

  override fun hasNext(): Boolean {
    return index < group.childCount
  }

  /**
   * Steps index back so the next call returns the view that slid into the removed slot.
   */
  override fun remove() {
    group.removeViewAt(--index)
  }
}
