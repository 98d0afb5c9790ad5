package net.zalneza.problemappslib.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Forwards a loaded ad to displayNativeAd of the receiver, which must be a DailyProblemsFragment.
 */
public final class DailyProblemsFragment$NativeAdCallback extends FunctionReferenceImpl implements Function1 {
    public DailyProblemsFragment$NativeAdCallback(Object receiver) {
        super(1, receiver, DailyProblemsFragment.class, "displayNativeAd", "displayNativeAd(Ljava/lang/Object;)V", 0);
    }

    @Override
    public Object invoke(Object ad) {
        displayNativeAd(ad);
        return Unit.INSTANCE;
    }

    public final void displayNativeAd(Object ad) {
        // Goes through the static accessor because the call is made from outside the fragment.
        DailyProblemsFragment.access$displayNativeAd((DailyProblemsFragment) receiver, ad);
    }
}
