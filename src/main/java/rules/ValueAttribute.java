/*
 * Attribute holding a mutable string value set at construction.
 */
package rules;

public final class ValueAttribute extends Attribute {

    public String value;

    public ValueAttribute(String value) {
        this.value = value;
    }
}
