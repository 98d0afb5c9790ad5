/*
 * Immutable context that holds several elements as a left-leaning chain: each node keeps one
 * element plus the context to its left, ending in a plain element. Lookups walk from the newest
 * element leftward, removal rebuilds only the part of the chain that changes, and fold visits the
 * elements oldest first. Equality compares contents regardless of order.
 */
package app.coroutines;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class CombinedContext implements CoroutineContext, Serializable {

    public final CoroutineContext left;
    public final CoroutineContext.Element element;

    public CombinedContext(CoroutineContext left, CoroutineContext.Element element) {
        this.left = left;
        this.element = element;
    }

    /**
     * Returns the first match found walking right to left, and asks the final non-combined context
     * when no node matches.
     */
    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        CombinedContext cur = this;
        while (true) {
            E e = cur.element.get(key);
            if (e != null) {
                return e;
            }
            CoroutineContext next = cur.left;
            if (next instanceof CombinedContext) {
                cur = (CombinedContext) next;
            } else {
                return (E) next.get(key);
            }
        }
    }

    /**
     * Checks that every element of the argument chain is present here with an equal value,
     * returning false at the first one that is missing.
     */
    public final boolean containsAll(CombinedContext context) {
        CombinedContext cur = context;
        while (this.contains(cur.element)) {
            CoroutineContext next = cur.left;
            if (!(next instanceof CombinedContext)) {
                boolean result = this.contains((CoroutineContext.Element) next);
                if (result) {
                    return true;
                }
                return false;
            }
            cur = (CombinedContext) next;
        }
        return false;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        // When this node's element matches the key, dropping the node leaves exactly the left
        // side.
        if (this.element.get(key) != null) {
            return this.left;
        }
        CoroutineContext newLeft = this.left.minusKey(key);
        // An unchanged left returns this node, and an empty left collapses to the lone element;
        // for example, removing A from [A, B] gives just B. Otherwise a new node is built.
        return newLeft == this.left ? this : newLeft == EmptyCoroutineContext.INSTANCE ? this.element : new CombinedContext(newLeft, this.element);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.CoroutineContextHelpers.plus(this, context);
    }

    public final boolean contains(CoroutineContext.Element element) {
        return Intrinsics.areEqual(this.get(element.getKey()), element);
    }

    /**
     * The count starts at 2 because the innermost node holds two elements, its left element and
     * its own; [A, B, C] gives 3.
     */
    public final int size() {
        int count = 2;
        CombinedContext cur = this;
        while (true) {
            CoroutineContext next = cur.left;
            cur = next instanceof CombinedContext ? (CombinedContext) next : null;
            if (cur == null) {
                return count;
            }
            count++;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CombinedContext)) {
            return false;
        }
        CombinedContext obj = (CombinedContext) other;
        // Equal sizes plus containment mean the same elements, whatever their order.
        return obj.size() == this.size() && obj.containsAll(this);
    }

    @Override
    public int hashCode() {
        // Summing the hashes of the parts ignores order and keeps the result consistent with
        // equals.
        return this.left.hashCode() + this.element.hashCode();
    }

    @Override
    public String toString() {
        return "[" + this.fold("", ElementsToString.INSTANCE) + "]";
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        // Folding the left side first gives op(op(initial, A), B) for [A, B].
        return operation.invoke(this.left.fold(initial, operation), this.element);
    }
}
