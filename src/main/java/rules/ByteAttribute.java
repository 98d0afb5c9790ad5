/*
 * Attribute holding one fixed byte, which its ByteExecutor sets as the game's next color while
 * active.
 */
package rules;

import app.go.Game;

public final class ByteAttribute extends Attribute {

    public final byte value;

    public ByteAttribute(byte value) {
        this.value = value;
    }

    public final byte getValue() {
        return value;
    }

    @Override
    public ByteExecutor createExecutor(Game game) {
        return new ByteExecutor(this, game);
    }
}
