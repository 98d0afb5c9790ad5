/* Stand-in for androidx.fragment.app.Fragment (fragment AAR, not served): an android.app.Fragment whose framework callbacks also run the shrunk hooks. */
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

/**
 * Hosted by the framework FragmentManager of its activity, so it is attached, creates its view and
 * runs its lifecycle like any framework fragment. The shrunk hooks t0/Q0/O0/R0/P0 (onCreate,
 * onStart, onResume, onStop, onSaveInstanceState) run right after the framework callback of the same step; H0 and s0 answer the
 * framework's onOptionsItemSelected and onContextItemSelected.
 */
public class Fragment extends android.app.Fragment {

    public Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        t0(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Q0();
    }

    @Override
    public void onResume() {
        super.onResume();
        O0();
    }

    @Override
    public void onStop() {
        super.onStop();
        R0();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        P0(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return H0(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return s0(item);
    }

    /** onCreate. */
    public void t0(Bundle savedInstanceState) {
    }

    /** onStart. */
    public void Q0() {
    }

    /** onResume. */
    public void O0() {
    }

    /** onStop. */
    public void R0() {
    }

    /** onSaveInstanceState. */
    public void P0(Bundle outState) {
    }

    /** onOptionsItemSelected. */
    public boolean H0(MenuItem item) {
        return false;
    }

    /** onContextItemSelected. */
    public boolean s0(MenuItem item) {
        return false;
    }

    /** setHasOptionsMenu. */
    public final void F1(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** registerForContextMenu. */
    public final void s1(View view) {
        registerForContextMenu(view);
    }

    /** requireActivity. */
    public final FragmentActivity t1() {
        return requireActivity();
    }

    /** requireContext. */
    public final Context v1() {
        return requireContext();
    }

    /** getContext. */
    public final Context v() {
        return getContext();
    }

    /** getActivity. */
    public final FragmentActivity o() {
        return (FragmentActivity) getActivity();
    }

    public final FragmentActivity requireActivity() {
        FragmentActivity activity = o();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    /** getResources. */
    public final android.content.res.Resources P() {
        return getResources();
    }

    /** getString. */
    public final String V(int resId) {
        return getString(resId);
    }

    /** getString with format arguments. */
    public final String W(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    /** requireArguments. */
    public final Bundle u1() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        }
        return arguments;
    }

    /** startActivity. */
    public final void P1(Intent intent) {
        startActivity(intent);
    }

    /** setArguments. */
    public final void D1(android.os.Bundle arguments) {
        setArguments(arguments);
    }
}
