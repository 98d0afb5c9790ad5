/* Stand-in for androidx.lifecycle.LifecycleCoroutineScope (lifecycle-runtime AAR, not served): a kotlinx CoroutineScope on Dispatchers.Main.immediate with a SupervisorJob, cancelled when its owner is destroyed. */
package androidx.lifecycle;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * Unlike the real abstract class, this one has no launchWhenCreated, launchWhenStarted or
 * launchWhenResumed.
 */
public class LifecycleCoroutineScope implements CoroutineScope {
    private final CompletableJob job = SupervisorKt.SupervisorJob(null);
    private final CoroutineContext context = job.plus(Dispatchers.getMain().getImmediate());

    LifecycleCoroutineScope() {
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return context;
    }

    final void cancelScope() {
        job.cancel(null);
    }
}
