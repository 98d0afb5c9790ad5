/*
 * Key for a subtype of a context element, tied to a base key so that a lookup can match an element
 * stored under either key.
 */
package app.coroutines;

import kotlin.jvm.functions.Function1;

public abstract class AbstractContextKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {

    public final Function1<CoroutineContext.Element, E> safeCast;
    public final CoroutineContext.Key<?> topKey;

    public AbstractContextKey(CoroutineContext.Key<B> baseKey, Function1<? super CoroutineContext.Element, ? extends E> safeCast) {
        this.safeCast = (Function1<CoroutineContext.Element, E>) (Function1) safeCast;
        // Chains are flattened to the root: a key built on B, which was built on A, stores A, so
        // sub-key checks compare against one root.
        this.topKey = baseKey instanceof AbstractContextKey ? ((AbstractContextKey<?, ?>) baseKey).topKey : baseKey;
    }

    public final boolean isSubKeyOf(CoroutineContext.Key<?> key) {
        // True when the given key is this key itself or the root base key.
        return key == this || this.topKey == key;
    }

    public final E tryCast(CoroutineContext.Element element) {
        return this.safeCast.invoke(element);
    }
}
