/*
 * Shared marker value whose text form is kotlin.Unit, with instance as the common copy.
 */
package app.core;

public final class UnitObject {
    public static final UnitObject instance = new UnitObject();

    public UnitObject() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
