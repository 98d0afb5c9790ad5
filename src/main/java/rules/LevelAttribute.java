/*
 * Attribute wrapping a mutable integer level; the no-argument constructor starts it at 0.
 */
package rules;

public final class LevelAttribute extends Attribute {

    public int level;

    public LevelAttribute(int level) {
        this.level = level;
    }

    public LevelAttribute() {
        this(0);
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }
}
