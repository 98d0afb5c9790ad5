package app.coroutine;

import app.core.h_2;
import app.core.i_2;
import kotlin.Unit;

import app.coroutines.d_2;

import kotlinx.coroutines.internal.f_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import i7.b_2;

public final class CoroutineUtils {       
    /**
     * Resumes the receiver [Continuation] with [exception] as a failure and then rethrows [exception].
     */
    public static final void resumeWithException(d_2<?> $this$resumeWithException, Throwable exception) {
        // The failure is wrapped as a result value first, so the receiver sees it as a failed
        // resumption before anything is thrown.
        Object obj = h_2.a(i_2.a(exception));
        $this$resumeWithException.resumeWith(obj);
        // The method never returns normally: the receiver is resumed, then the same exception
        // object leaves this method.
        throw sneakyThrow(exception);
    }

    /**
     * Resumes the intercepted receiver [Continuation] with [Unit] through the cancellable path.
     * A failure resumes [completion] with it and is rethrown.
     */
    public static final void resumeUnitCancellable(d_2<? super Unit> $this$resumeUnitCancellable, d_2<?> completion) {
        try {
            d_2 intercepted = b_2.b($this$resumeUnitCancellable);
            h_2.a_2 companion = h_2.l;
            
            f_2.c(intercepted, h_2.a(Unit.INSTANCE), null, 2, null);            
        } catch (Throwable e) {
            // resumeWithException rethrows, so after completion is resumed the failure still
            // reaches this method's caller.
            resumeWithException(completion, e);            
        }        
    }

    /**
     * Creates the coroutine for [receiver], intercepts it and resumes it with [Unit] through the
     * cancellable path, passing [onCancellation] along.
     * A failure resumes [completion] with it and is rethrown.
     */
    public static final <R, T> void startCoroutineCancellable(Function2<? super R, ? super d_2<? super T>, ? extends Object> $this$startCoroutineCancellable, R receiver, d_2<? super T> completion, Function1<? super Throwable, Unit> onCancellation) {
        try {
            d_2 coroutine = b_2.b(b_2.a($this$startCoroutineCancellable, receiver, completion));
            h_2.a_2 companion = h_2.l;

            f_2.b(coroutine, h_2.a(Unit.INSTANCE), onCancellation);            
        } catch (Throwable e) {
            resumeWithException(completion, e);            
        }
    }

    /**
     * Default-argument bridge: when bit value 4 is set in i, onCancellation is replaced with null;
     * for example i = 4 always passes null.
     */
    public static void startCoroutineCancellable$default(Function2 function2, Object obj, d_2 continuation, Function1 function1, int i, Object obj2) {
        if ((i & 4) != 0) {
            function1 = (Function1) null;
        }
        startCoroutineCancellable(function2, obj, continuation, function1);
    }

    // Throws any Throwable without declaring it, as the Kotlin callers expect.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the throwable leaves unchanged and without a
        // ClassCastException.
        throw (T) thrown;
    }
        
}
