/*
 * Receives values either directly or through a suspending call that takes a continuation.
 */
package app.channel;

import app.core.UnitObject;

import app.coroutines.d_2;

public interface ValueSink {
    void accept(Object obj);

    Object acceptSuspend(Object obj, d_2<? super UnitObject> continuation);
}
