/*
 * Defines the base for coroutine dispatchers. Each dispatcher is stored in a context under the
 * interceptor key and wraps continuations in DispatchedContinuation. It can also be narrowed into
 * a LimitedDispatcher with a checked parallelism limit. The nested Key is built on the interceptor
 * key together with KeyFilter, which accepts only elements that are Dispatchers.
 */
package app.dispatch;

import app.coroutines.AbstractContextElement;
import app.coroutines.AbstractContextKey;
import app.coroutines.Continuation;
import app.coroutines.ContinuationInterceptor;
import app.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.LimitedDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

public abstract class Dispatcher extends AbstractContextElement implements ContinuationInterceptor {
    /**
     * Shared key instance; the marker overload it uses just delegates to the no-argument
     * constructor.
     */
    public static final Key Key = new Key(null);

    /**
     * Subclasses decide how the runnable is scheduled; the context is passed through for their
     * use.
     */
    public abstract void dispatch(CoroutineContext coroutineContext, Runnable runnable);

    /**
     * Returns true here; subclasses may override it to report that no dispatch is needed for a
     * context.
     */
    public boolean isDispatchNeeded(CoroutineContext coroutineContext) {
        return true;
    }

    @Override
    public final void releaseInterceptedContinuation(Continuation<?> continuation) {
        ((DispatchedContinuation) continuation).release();
    }

    public Dispatcher limitedParallelism(int i) {
        // The requested limit is validated before this dispatcher is wrapped.
        LimitedDispatcherKt.checkParallelism(i);
        return new LimitedDispatcher(this, i);
    }

    public Dispatcher() {
        // Registers under ContinuationInterceptor.Key, the same slot any other interceptor
        // occupies in a context.
        super(ContinuationInterceptor.Key);
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        // Lookup and removal delegate to the interceptor helpers instead of the base element
        // logic.
        return ContinuationInterceptor.ContinuationInterceptorHelpers.get(this, key);
    }

    @Override
    public final <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
        return new DispatchedContinuation<>(this, continuation);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return ContinuationInterceptor.ContinuationInterceptorHelpers.minusKey(this, key);
    }

    @Override
    public String toString() {
        return DebugStrings.getClassSimpleName(this) + '@' + DebugStrings.toHexString(this);
    }

    /**
     * The base receives the interceptor key and KeyFilter, so a lookup through this key goes
     * through that filter.
     */
    public static final class Key extends AbstractContextKey<ContinuationInterceptor, Dispatcher> {
        public Key() {
            super(ContinuationInterceptor.Key, KeyFilter.INSTANCE);
        }

        public Key(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
