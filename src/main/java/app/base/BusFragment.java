/*
 * Fragment base that subscribes itself to the application event bus from onStart to onStop, but
 * only when registered is true.
 */
package app.base;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.core2.BaseApplication;

public class BusFragment extends Fragment {
    /**
     * Read in both onStart and onStop, so it must not change in between or the register and
     * unregister calls stop pairing up.
     */
    public boolean registered = false;

    public final LifecycleCoroutineScope getLifecycleScope() {
        return LifecycleOwnerKt.getLifecycleScope(this);
    }

    public boolean isRegistered() {
        return registered;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (isRegistered()) {
            BaseApplication.Companion.getEventBus().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (isRegistered()) {
            BaseApplication.Companion.getEventBus().unregister(this);
        }
    }
}
