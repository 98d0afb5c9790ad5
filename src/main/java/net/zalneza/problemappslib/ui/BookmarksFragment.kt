/*
 * Lists saved bookmarks in a ListView and lets the user open, annotate or delete them. The list is
 * reloaded from the bookmark database on resume and after changes, and the inner adapter reads the
 * bookmarks field directly. A long press starts an action mode through the hosting
 * BookmarksActivity; while it is active, taps toggle positions in checkedItems instead of opening
 * a bookmark, and the mode's menu deletes or edits what is checked. Ending the mode clears the
 * selection and reloads the list if anything was selected.
 */
package net.zalneza.problemappslib.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.Checkable
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import app.analytics2.AnalyticsLogger
import app.model.Bookmark
import app.model.BookmarkList
import app.core2.BaseApplication
import app.core2.Log2
import app.packs.AppHolder
import app.packs.LayoutIds
import app.packs.MenuIds
import app.packs.StringIds
import app.packs.ViewIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmarksFragment : Fragment() {

  private var listView: ListView? = null
  private var adapter: BookmarkAdapter? = null
  /**
   * Filled by refreshBookmarks; null until then, when the adapter reports zero rows.
   */
  private var bookmarks: BookmarkList? = null
  /**
   * Set when a long press starts the action mode and cleared in onDestroyActionMode; the click
   * listeners use it to choose between opening and selecting.
   */
  private var actionMode: ActionMode? = null
  /**
   * Keys are list positions; only true entries are kept because unselecting deletes the key, so
   * size() is the selection count.
   */
  private val checkedItems = SparseBooleanArray()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(LayoutIds.bookmarksFragment, container, false)
  }

  override fun onViewCreated(view: View,
                             savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    listView = view.findViewById<ListView>(android.R.id.list) as ListView
    adapter = BookmarkAdapter()
    listView!!.emptyView = view.findViewById(android.R.id.empty)
    listView!!.adapter = adapter
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without this, onCreateOptionsMenu is not called and the delete-all item never appears.
    setHasOptionsMenu(true)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(MenuIds.bookmarks, menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      ViewIds.menuDeleteAll -> showDeleteConfirmation()
      else -> return super.onOptionsItemSelected(item)
    }
    return true
  }

  override fun onResume() {
    super.onResume()
    // Reloading on each resume picks up bookmarks changed while the fragment was not shown.
    refreshBookmarks()
  }

  private fun showDeleteConfirmation() {
    AlertDialog.Builder(activity)
        .setTitle(StringIds.deleteAllTitle)
        .setMessage(StringIds.deleteAllMessage)
        .setPositiveButton(StringIds.deleteAll, { _, _ ->
          BaseApplication.scope.launch {
            // The clear runs on the IO dispatcher, and the refresh and analytics event follow only
            // after it has completed.
            withContext(Dispatchers.IO) {
              AppHolder.instance.bookmarkDatabase.clearBookmarks()
            }
            refreshBookmarks()
            AnalyticsLogger.instance.logEvent("bookmarks_delete_all", null)
          }
        })
        .setNegativeButton(android.R.string.cancel, null)
        .show()
  }

  private val itemClickListener = View.OnClickListener { view ->
    val position = view.tag as Int
    if (actionMode == null) {
      val b = listView!!.getItemAtPosition(position) as Bookmark
      // The catalog entry is found by the bookmark's sku so its key can be passed along with the
      // problem number.
      startActivity(
          AppHolder.instance.createBookmarkIntent(requireContext(), AppHolder.instance.catalog.findById(b.sku).key, b.problemNumber))
    } else {
      toggleSelection(view, position)
    }
  }

  private val itemLongClickListener = View.OnLongClickListener { view ->
    if (actionMode == null) {
      // Only the first long press starts a mode; later ones just toggle their row.
      actionMode = (activity as BookmarksActivity).replaceCurrentTask(ActionModeCallback())
    }
    toggleSelection(view, view.tag as Int)
    true
  }

  private fun toggleSelection(view: View,
                              position: Int) {
    // get returns false for an absent key, so an unseen position becomes selected.
    val selected = !checkedItems.get(position)
    if (selected) {
      checkedItems.put(position, true)
    } else {
      checkedItems.delete(position)
    }

    (view as Checkable).isChecked = selected

    val count = checkedItems.size()
    // An empty selection ends the mode, which runs onDestroyActionMode.
    if (count == 0) {
      actionMode!!.finish()
    } else {
      actionMode!!.title = getString(StringIds.selectedCount, count)
      val i = actionMode!!.menu.findItem(ViewIds.menuEditChecked)
      // Editing works on one bookmark, so the edit item is shown only when exactly one row is
      // checked.
      i.isVisible = count == 1
    }
  }

  /**
   * Deletes run on the calling thread and failures are logged but not counted. The list is not
   * reloaded here; the mode.finish call that follows does it because checkedItems is still
   * non-empty.
   */
  private fun deleteChecked() {
    var count = 0
    val length = checkedItems.size()
    for (i in 0 until length) {
      // keyAt walks stored keys in ascending order, and positions refer to the list as last
      // loaded.
      val itemIndex = checkedItems.keyAt(i)
      if (checkedItems.get(itemIndex)) {
        val b = listView!!.getItemAtPosition(itemIndex) as Bookmark
        if (AppHolder.instance.bookmarkDatabase.deleteBookmark(b.sku, b.problemNumber)) {
          count++
        } else {
          Log2.INSTANCE.log("BookmarksFragment", "Can't delete bookmark " + b.sku + " / " + b.problemNumber)
        }
      }
    }

    activity?.let {
      // For example, with positions 2 and 5 checked and one delete failing, the toast reports 1.
      Toast.makeText(it, getString(StringIds.deletedCount, count), Toast.LENGTH_SHORT).show()
    }

    if (count > 0) {
      AnalyticsLogger.instance.logEventWithParams("bookmarks_delete_checked") {
        it.putInt("count", count)
      }
    }
  }

  private fun editSelected() {
    // keyAt(0) is the lowest checked position, the only one when the edit item is visible.
    if (checkedItems.size() == 0) return
    val selectedIndex = checkedItems.keyAt(0)
    val bookmark = bookmarks!!.get(selectedIndex)

    @SuppressLint("InflateParams")
    val editView = LayoutInflater.from(activity).inflate(LayoutIds.bookmarkEdit, null)
    val etNote = editView.findViewById<EditText>(ViewIds.editNote) as EditText
    // The generated description appears as a hint when the memo is empty.
    etNote.hint = describeBookmark(bookmark)
    etNote.setText(bookmark.memo)

    val dlg = AlertDialog.Builder(activity)
        .setTitle(StringIds.editBookmarkTitle)
        .setMessage(StringIds.editBookmarkMessage)
        .setView(editView)
        .setPositiveButton(StringIds.save) { _, _ ->
          bookmark.memo = etNote.text.toString()
          // The new memo is already set on the in-memory bookmark, so on failure it stays there
          // until refreshBookmarks replaces the list.
          val success = AppHolder.instance.bookmarkDatabase.updateBookmark(bookmark)
          if (!success) {
            Log2.INSTANCE.info("BookmarksFragment", "Failed to edit bookmark.")
            Toast.makeText(activity, "Error while editing bookmark", Toast.LENGTH_SHORT).show()
          }
          refreshBookmarks()
        }
        .setNegativeButton(StringIds.cancel, null)
        .create()

    // The dialog's window exists after create, so focusing the note field can force the soft
    // keyboard open.
    etNote.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
      if (hasFocus) {
        dlg.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
      }
    }

    dlg.show()
  }

  private fun describeBookmark(b: Bookmark): String {
    val p = AppHolder.instance.catalog.findById(b.sku)
    // problemNumber is shown one-based: a stored 0 displays as 1.
    return getString(StringIds.bookmarkDescription, p.getTitle(requireContext()), b.problemNumber + 1)
  }

  private fun refreshBookmarks() {
    if (activity == null) return // We might've already been removed from the activity.
    // The list is replaced wholesale; checked positions are not remapped to the new contents.
    bookmarks = AppHolder.instance.bookmarkDatabase.getBookmarks()
    adapter!!.notifyDataSetChanged()
  }

  private inner class BookmarkAdapter : BaseAdapter() {
    override fun getCount(): Int = bookmarks?.size ?: 0
    override fun getItem(position: Int): Any = bookmarks!![position]
    /**
     * Ids are positions, so they do not stay tied to a bookmark across reloads.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int,
                         convertView: View?,
                         parent: ViewGroup?): View {
      var v = convertView
      // Inflates only when no recycled view is given; every field below is reset on recycled rows
      // too.
      if (v == null) {
        v = LayoutInflater.from(activity).inflate(LayoutIds.bookmarkItem, null)
      }

      val b = getItem(position) as Bookmark

      // Checked state comes from checkedItems because a recycled view may carry another row's
      // state.
      val isSelected = checkedItems.get(position)
      val tv: TextView = v.findViewById<TextView>(ViewIds.bookmarkTitle)!!
      tv.text =
          if (!b.memo.isNullOrEmpty()) { b.memo }
          else { describeBookmark(b) }

      (v as Checkable).isChecked = isSelected

      v.setOnClickListener(itemClickListener)
      v.setOnLongClickListener(itemLongClickListener)
      // The tag is rewritten on each bind because a recycled view may now show a different
      // position.
      v.tag = position

      return v
    }
  }

  private inner class ActionModeCallback : ActionMode.Callback {

    override fun onActionItemClicked(mode: ActionMode,
                                     item: MenuItem): Boolean {
      when (item.itemId) {
        ViewIds.menuDeleteChecked -> deleteChecked()
        ViewIds.menuEditChecked -> editSelected()
        else -> return false
      }
      // Each handled action ends the mode, which then reloads the list and clears the selection.
      mode.finish()
      return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
      actionMode = null
      (activity as BookmarksActivity).replaceCurrentTask(null)
      // A reload is needed only when something was selected, so that deletions and edits show and
      // checked rows render unchecked.
      if (checkedItems.size() > 0) {
        refreshBookmarks()
      }
      checkedItems.clear()
    }

    /**
     * Returning false tells the framework the menu was not changed.
     */
    override fun onPrepareActionMode(mode: ActionMode,
                                     menu: Menu): Boolean = false

    override fun onCreateActionMode(mode: ActionMode,
                                    menu: Menu): Boolean {
      // Returning true lets the mode start with the context menu.
      mode.menuInflater.inflate(MenuIds.bookmarksContext, menu)
      return true
    }
  }

  companion object {
    fun newInstance() = BookmarksFragment()
  }
}
