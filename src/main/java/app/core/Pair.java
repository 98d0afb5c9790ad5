/*
 * Holds two values that never change, with equality, hashing and text based on both components,
 * and null allowed in either one.
 */
package app.core;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    public final A component1() {
        return this.first;
    }

    public final B component2() {
        return this.second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        // The cast is unchecked, but the component types do not matter here because areEqual
        // compares the components as plain objects.
        Pair<A, B> other2 = (Pair<A, B>) other;
        if (!Intrinsics.areEqual(this.first, other2.first)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.second, other2.second)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        A a = this.first;
        int a_h = a == null ? 0 : a.hashCode();
        B b = this.second;
        int b_h = b == null ? 0 : b.hashCode();
        // A null component counts as hash 0, so first hashing to 1 and second to 2 gives 1 * 31 +
        // 2 = 33.
        return (a_h * 31) + b_h;
    }

    @Override
    public String toString() {
        // Renders as a parenthesised pair, for example (1, 2), or (null, x) when first is null.
        return "(" + this.first + ", " + this.second + ')';
    }
}
