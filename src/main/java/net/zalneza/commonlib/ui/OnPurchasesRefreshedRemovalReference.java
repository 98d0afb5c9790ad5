/*
 * Forwards a() to WaitForPurchasesTask.onPurchasesRefreshed in the same way as
 * OnPurchasesRefreshedReference; an instance wrapping the task is what onPurchasesRefreshed passes
 * to the refresh listeners' remove call.
 */
package net.zalneza.commonlib.ui;

import c7.p_2;

import p7.j_2;

public final class OnPurchasesRefreshedRemovalReference extends j_2 implements o7.a_2 {
    @Override
    public Object a() {
        onPurchasesRefreshed();
        return p_2.a;
    }

    public final void onPurchasesRefreshed() {
        LRActivity.WaitForPurchasesTask.onPurchasesRefreshedFrom((LRActivity.WaitForPurchasesTask) m);
    }

    public OnPurchasesRefreshedRemovalReference(Object receiver) {
        super(0, receiver, LRActivity.WaitForPurchasesTask.class, "onPurchasesRefreshed", "onPurchasesRefreshed()V", 0);
    }
}
