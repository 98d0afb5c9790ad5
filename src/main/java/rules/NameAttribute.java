/*
 * Attribute holding a mutable name string, set by a constructor or setName and read through
 * getName.
 */
package rules;

public final class NameAttribute extends Attribute {

    public String name;

    public NameAttribute(String name) {
        this.name = name;
    }

    public NameAttribute() {
        this("");
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
