package app.contract;

public interface ValueSupplier<V> extends Holder<V>, p7.a_2<V> {
    /**
     * get() is redeclared here with return type V.
     */
    V get();


}
