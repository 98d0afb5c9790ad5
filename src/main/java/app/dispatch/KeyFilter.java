/*
 * Filter handed to Dispatcher.Key: invoke returns the element cast to Dispatcher when it is one,
 * and null otherwise.
 */
package app.dispatch;

import app.coroutines.CoroutineContext;
import app.functions.Function1;
import app.internal.Lambda;

public final class KeyFilter extends Lambda<Dispatcher> implements Function1<CoroutineContext.Element, Dispatcher> {
    public static final KeyFilter INSTANCE = new KeyFilter();

    public KeyFilter() {
        super(1);
    }

    @Override
    public final Dispatcher invoke(CoroutineContext.Element element) {
        if (element instanceof Dispatcher) {
            return (Dispatcher) element;
        }
        // A null result lets the key reject interceptors that are not Dispatchers.
        return null;
    }
}
