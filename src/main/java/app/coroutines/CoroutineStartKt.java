/*
 * Launches a coroutine for a block that takes a receiver and a continuation, reporting to the
 * given completion.
 */
package app.coroutines;

import app.core.Result;

import app.core.UnitObject;

import app.coroutines.intrinsics.CoroutineIntrinsics;

import kotlin.jvm.functions.Function2;

public final class CoroutineStartKt {
    /**
     * Creates the coroutine for the block, intercepts it and resumes it with Unit.
     */
    public static final <R, T> void startCoroutine(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion) {
        Continuation continuation = CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(block, receiver, completion));
        Result.Companion companion = Result.companion;
        // Resuming with a successful Unit starts running the block through whatever continuation
        // intercepted returned.
        continuation.resumeWith(Result.of(UnitObject.INSTANCE));
    }
}
