/*
 * Property delegate that stores a value and lets subclasses veto a change in beforeChange and
 * react to it in afterChange.
 */
package util.delegates;

import kotlin.reflect.KProperty;

public abstract class ObservableProperty<V> implements ReadWriteProperty<Object, V> {
    public V value;

    public ObservableProperty(V value) {
        this.value = value;
    }

    /**
     * The default accepts every change. Returning false keeps the old value and skips afterChange.
     */
    public boolean beforeChange(KProperty<?> property, V oldValue, V newValue) {
        return true;
    }

    public abstract void afterChange(KProperty<?> property, V oldValue, V newValue);

    @Override
    public void setValue(Object thisRef, KProperty<?> property, V value) {
        V oldValue = this.value;
        if (beforeChange(property, oldValue, value)) {
            // The value is stored before afterChange runs, so the hook already sees the new value;
            // thisRef is ignored.
            this.value = value;
            afterChange(property, oldValue, value);
        }
    }

    @Override
    public V getValue(Object thisRef, KProperty<?> property) {
        return value;
    }
}
