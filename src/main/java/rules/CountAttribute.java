/*
 * Attribute carrying a public mutable int count, read through getCount.
 */
package rules;

public final class CountAttribute extends Attribute {

    public int count;

    public final int getCount() {
        return count;
    }
}
