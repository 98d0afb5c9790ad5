/* Stand-in for a shrunk or renamed Kotlin runtime name; hands on to kotlin-stdlib. */
package app.contract;

public interface h_2<T> extends kotlin.reflect.KProperty<T> {
}
