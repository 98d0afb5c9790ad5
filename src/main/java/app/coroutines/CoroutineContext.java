/*
 * Defines an immutable, keyed set of elements in which each element is also a one-entry context.
 * Contexts combine with plus, which folds the added context's elements into the current one
 * through PlusFunction. get looks up by key, minusKey drops an entry and fold iterates.
 * ElementHelpers supply the single-element behaviour shared by element implementations.
 */
package app.coroutines;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public interface CoroutineContext {
    CoroutineContext plus(CoroutineContext context);

    <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key);

    CoroutineContext minusKey(CoroutineContext.Key<?> key);

    <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation);

    interface Element extends CoroutineContext {
        @Override
        <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key);

        CoroutineContext.Key<?> getKey();

        final class ElementHelpers {
            public static CoroutineContext plus(CoroutineContext.Element element, CoroutineContext context) {
                return CoroutineContext.CoroutineContextHelpers.plus(element, context);
            }

            public static <E extends CoroutineContext.Element> E get(CoroutineContext.Element element, CoroutineContext.Key<E> key) {
                // Keys are compared with equals, so only an equal key returns the element.
                return !Intrinsics.areEqual(element.getKey(), key) ? null : (E) element;
            }

            public static CoroutineContext minusKey(CoroutineContext.Element element, CoroutineContext.Key<?> key) {
                return Intrinsics.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
            }

            public static <R> R fold(CoroutineContext.Element element, R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
                return operation.invoke(initial, element);
            }
        }
    }

    interface Key<E extends CoroutineContext.Element> {
    }

    final class CoroutineContextHelpers {
        public static CoroutineContext plus(CoroutineContext current, CoroutineContext context) {
            // Adding the empty context returns the current one unchanged. Otherwise each element
            // of the argument is folded in from left to right, so later elements replace earlier
            // entries with the same key.
            return context == EmptyCoroutineContext.INSTANCE ? current : context.fold(current, PlusFunction.INSTANCE);
        }
    }
}
