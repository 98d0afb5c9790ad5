/* Stand-in for a shrunk Kotlin runtime name (kotlin.Lazy); hands on to kotlin-stdlib. */
package app.core;

public interface e_2<T> extends kotlin.Lazy<T> {
}
