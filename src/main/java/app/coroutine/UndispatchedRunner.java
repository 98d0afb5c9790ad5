package app.coroutine;

import app.core.i_2;

import app.coroutines.d_2;
import app.coroutines.g_2;

import app.dispatch.m1_2;
import app.dispatch.t_2;

import i7.c_2;

import j7.h_2;

import kotlinx.coroutines.internal.v_2;

import kotlin.jvm.functions.Function2;

import q7.a0_2;

public final class UndispatchedRunner {
    /**
     * Starts an undispatched coroutine based on a [receiver], running it at once in the
     * context of [completion].
     */
    public static final <R, T> void startCoroutineUndispatched(Function2<? super R, ? super d_2<? super T>, ? extends Object> $this$startCoroutineUndispatched, R receiver, d_2<? super T> completion) {
        d_2 probeCompletion = h_2.a(completion);

        Object result;
        try {
            g_2 context = completion.getContext();
            // The value saved here is handed back in the finally block, so it is restored even
            // when the block throws.
            Object oldValue = kotlinx.coroutines.internal.a0_2.c(context, null);
            try {
                result = ((Function2) a0_2.b($this$startCoroutineUndispatched,2)).invoke(receiver, probeCompletion);
            } finally {
                kotlinx.coroutines.internal.a0_2.a(context, oldValue);
            }
        } catch (Throwable e) {
            // A failure thrown while starting goes to the completion as a failed result and is not
            // rethrown to the caller.
            e7.h_2.a_2 companion = e7.h_2.l;
          
            probeCompletion.resumeWith(e7.h_2.a(i_2.a(e)));
                    
            return;
        }
        // When the block suspended, nothing is resumed here; only an immediate result resumes the
        // completion.
        if (result != c_2.c()) {
            probeCompletion.resumeWith(e7.h_2.a(result)); 
        }
    }

    /**
     * Runs [block] with [receiver] on [_this] and hands the outcome to it.
     * A failure of the block is wrapped in [t_2]. Returns the suspension marker while the
     * block or the completion is pending, rethrows a completed failure and otherwise
     * returns the unboxed state.
     */
    public static final <T, R> Object runCollectingBlock(v_2<? super T> _this, R receiver, Function2<? super R, ? super d_2<? super T>, ? extends Object> block) {
        Object result;
        try {
            result = ((Function2) a0_2.b(block,2)).invoke(receiver, _this);
        } catch (Throwable e) {
            // A thrown failure is wrapped so it goes through Q just like a normal result.
            result = new t_2(e, false, 2, null);
        }
        
        if (result == c_2.c()) {
            return c_2.c();
        }
        Object it = _this.Q(result);
        // This marker from Q means the completion is still pending, so the caller gets the
        // suspension marker.
        if (it == m1_2.b) {
            return c_2.c();
        }
        if (it instanceof t_2) {
            // A completed failure leaves as the original throwable, not wrapped in t_2.
            throw sneakyThrow(((t_2) it).a);
        }
        
        return m1_2.h(it);        
    }

    // Throws any Throwable without declaring it, as the Kotlin callers expect.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
            
}
