/*
 * Context element that wraps continuations, stored under the single Key.INSTANCE. Its helpers
 * implement get and minusKey so that an AbstractContextKey whose own key or root key matches the
 * interceptor's key also finds or removes it. Any other key matches only the exact interceptor
 * key.
 */
package app.coroutines;

public interface ContinuationInterceptor extends CoroutineContext.Element {
    ContinuationInterceptor.Key KEY = ContinuationInterceptor.Key.INSTANCE;

    <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation);

    void releaseInterceptedContinuation(Continuation<?> continuation);

    final class ContinuationInterceptorHelpers {
        public static <E extends CoroutineContext.Element> E get(ContinuationInterceptor interceptor, CoroutineContext.Key<E> key) {
            CoroutineContext.Element result = null;
            // For a polymorphic key, the result is null unless the key relates to the
            // interceptor's key and the cast yields an element.
            if (key instanceof AbstractContextKey) {
                AbstractContextKey abstractKey = (AbstractContextKey) key;
                if (abstractKey.isSubKeyOf(interceptor.getKey())) {
                    CoroutineContext.Element cast = abstractKey.tryCast(interceptor);
                    if (cast instanceof CoroutineContext.Element) {
                        result = cast;
                    }
                }
                return (E) result;
            }
            return ContinuationInterceptor.KEY != key ? null : (E) interceptor;
        }

        public static CoroutineContext minusKey(ContinuationInterceptor interceptor, CoroutineContext.Key<?> key) {
            CoroutineContext context = interceptor;
            if (key instanceof AbstractContextKey) {
                AbstractContextKey abstractKey = (AbstractContextKey) key;
                // Removal by a polymorphic key needs both the key relation and a non-null cast;
                // otherwise the interceptor stays.
                return abstractKey.isSubKeyOf(interceptor.getKey()) && abstractKey.tryCast(interceptor) != null ? EmptyCoroutineContext.INSTANCE : context;
            }
            return ContinuationInterceptor.KEY == key ? EmptyCoroutineContext.INSTANCE : context;
        }
    }

    final class Key implements CoroutineContext.Key<ContinuationInterceptor> {
        public static final ContinuationInterceptor.Key INSTANCE;

        static {
            INSTANCE = new ContinuationInterceptor.Key();
        }
    }
}
