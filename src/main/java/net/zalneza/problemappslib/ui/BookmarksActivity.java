/*
 * Hosts the bookmarks fragment and tracks one support action mode at a time, finishing the
 * previous mode whenever a new one starts.
 */
package net.zalneza.problemappslib.ui;

import android.os.Bundle;

import androidx.appcompat.view.ActionMode;

import app.base.BaseActivity;
import app.packs.LayoutIds;
import app.packs.ViewIds;

public final class BookmarksActivity extends BaseActivity {
    /**
     * Mode last started through replaceCurrentTask, or null.
     */
    public ActionMode currentTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityBookmarks);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.fragmentContainer, BookmarksFragment.Companion.newInstance()).commit();
        }
    }

    /**
     * A null task clears currentTask without finishing the open mode.
     */
    public final ActionMode replaceCurrentTask(ActionMode.Callback task) {
        if (task != null) {
            ActionMode current = currentTask;
            if (current != null) {
                current.finish();
            }
        }
        ActionMode mode;
        if (task != null) {
            mode = startSupportActionMode(task);
        } else {
            mode = null;
        }
        currentTask = mode;
        return mode;
    }
}
