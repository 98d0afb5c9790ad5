/*
 * Wraps a WaitForPurchasesTask as an o7.a_2 callback; the task's run adds it to the billing
 * refresh listeners, and a() forwards to the task's onPurchasesRefreshed, which unregisters and
 * releases the queue.
 */
package net.zalneza.commonlib.ui;

import c7.p_2;

import p7.j_2;

public final class OnPurchasesRefreshedReference extends j_2 implements o7.a_2 {
    @Override
    public Object a() {
        onPurchasesRefreshed();
        return p_2.a;
    }

    public final void onPurchasesRefreshed() {
        LRActivity.WaitForPurchasesTask.onPurchasesRefreshedFrom((LRActivity.WaitForPurchasesTask) m);
    }

    public OnPurchasesRefreshedReference(Object receiver) {
        super(0, receiver, LRActivity.WaitForPurchasesTask.class, "onPurchasesRefreshed", "onPurchasesRefreshed()V", 0);
    }
}
