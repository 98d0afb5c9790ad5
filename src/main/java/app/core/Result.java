/*
 * Represents an outcome as a plain Object: a success is the raw value itself, and a failure is a
 * Failure that wraps its throwable. Every query works by testing instanceof Failure, so success
 * values need no wrapper and cost no allocation. Because of this, a success whose value is itself
 * a Failure reads as a failure.
 */
package app.core;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Result<T> implements Serializable {
    public static final ResultCompanion companion = new ResultCompanion(null);

    /**
     * Returns the value unchanged, so a successful result cannot be told apart from its value.
     */
    public static <T> Object success(Object value) {
        return value;
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public boolean equals(Object other) {
            // Two failures are equal only when their throwables are equal, and a Failure is never
            // equal to a success value.
            return (other instanceof Failure) && Intrinsics.areEqual(this.exception, ((Failure) other).exception);
        }

        @Override
        public int hashCode() {
            return this.exception.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }

    public static final boolean isSuccess(Object _this) {
        return !(_this instanceof Failure);
    }

    public static final boolean isFailure(Object _this) {
        return _this instanceof Failure;
    }

    /**
     * Any argument that is not a Failure, null included, yields null.
     */
    public static final Throwable exceptionOrNull(Object _this) {
        Failure failure = _this instanceof Failure ? (Failure) _this : null;
        if (failure != null) {
            return failure.exception;
        }
        return null;
    }

    public static final class ResultCompanion {
        public ResultCompanion() {
        }

        public ResultCompanion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
