/*
 * Merges one element into an accumulated context during the fold that CoroutineContext.plus
 * performs.
 */
package app.coroutines;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

/**
 * Folding step used by CoroutineContext.plus; keeps the interceptor as the last element.
 */
public final class PlusFunction extends Lambda<CoroutineContext> implements Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext> {
    public static final PlusFunction INSTANCE = new PlusFunction();

    public PlusFunction() {
        super(2);
    }

    @Override
    public final CoroutineContext invoke(CoroutineContext acc, CoroutineContext.Element element) {
        CoroutineContext result;
        // Removing any entry with the same key first lets the new element replace it instead of
        // appearing twice.
        CoroutineContext minusKey = acc.minusKey(element.getKey());
        if (minusKey == EmptyCoroutineContext.INSTANCE) {
            result = element;
        } else {
            ContinuationInterceptor.Key key = ContinuationInterceptor.KEY;
            ContinuationInterceptor interceptor = minusKey.get(key);
            if (interceptor == null) {
                result = new CombinedContext(minusKey, element);
            } else {
                CoroutineContext left = minusKey.minusKey(key);
                result = left == EmptyCoroutineContext.INSTANCE ? new CombinedContext(element, interceptor) : new CombinedContext(new CombinedContext(left, element), interceptor);
            }
        }
        return result;
    }
}
