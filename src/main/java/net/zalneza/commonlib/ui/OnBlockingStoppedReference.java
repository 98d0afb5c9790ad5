/*
 * Adapts a TaskQueue to the o7.a_2 callback type that Task.setOnUnblock accepts: a() casts the
 * inherited field m to TaskQueue and calls onBlockingStoppedFrom, which posts executeTasks on the
 * queue's handler.
 */
package net.zalneza.commonlib.ui;

import c7.p_2;

import p7.j_2;

public final class OnBlockingStoppedReference extends j_2 implements o7.a_2 {
    @Override
    public Object a() {
        onBlockingStopped();
        return p_2.a;
    }

    public final void onBlockingStopped() {
        LRActivity.TaskQueue.onBlockingStoppedFrom((LRActivity.TaskQueue) m);
    }

    public OnBlockingStoppedReference(Object receiver) {
        super(0, receiver, LRActivity.TaskQueue.class, "onBlockingStopped", "onBlockingStopped()V", 0);
    }
}
