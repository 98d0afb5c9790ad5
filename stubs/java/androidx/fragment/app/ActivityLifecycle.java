/* Stand-in for the activity's Lifecycle (lifecycle-runtime AAR, not served): tells
 * DefaultLifecycleObservers of resume, pause and destroy. */
package androidx.fragment.app;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

final class ActivityLifecycle extends Lifecycle {
    private final LifecycleOwner owner;
    private final List<LifecycleObserver> observers = new ArrayList<>();
    private State state = State.CREATED;

    ActivityLifecycle(FragmentActivity activity) {
        // Observers get this lambda as their owner, not the activity as in the library, so casting
        // the owner to an activity fails.
        this.owner = () -> this;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        // A new observer gets no catch-up events here, while the library replays the events up to
        // the current state.
        observers.add(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    void move(State next) {
        State previous = state;
        state = next;
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            if (!(observer instanceof DefaultLifecycleObserver)) {
                continue;
            }
            DefaultLifecycleObserver listener = (DefaultLifecycleObserver) observer;
            if (next == State.RESUMED) {
                listener.onResume(owner);
            } else if (next == State.STARTED && previous == State.RESUMED) {
                listener.onPause(owner);
            } else if (next == State.DESTROYED) {
                listener.onDestroy(owner);
            }
        }
    }
}
