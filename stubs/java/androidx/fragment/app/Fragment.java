/* Stand-in for androidx.fragment.app.Fragment (fragment AAR, not served): an android.app.Fragment with the androidx accessors. */
package androidx.fragment.app;

import android.content.Context;
import android.os.Bundle;

/**
 * Hosted by the framework FragmentManager of its activity, so it is attached, creates its view and
 * runs its lifecycle like any framework fragment.
 */
public class Fragment extends android.app.Fragment {

    public Fragment() {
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

    public final Bundle requireArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        }
        return arguments;
    }
}
