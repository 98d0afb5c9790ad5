/*
 * Range attribute plus a mode byte; ModeExecutor reads min and max as a row and column, and
 * createExecutor builds that executor.
 */
package rules;

import app.board.BytePoint;
import app.board.Point;
import app.go.Game;

public final class ModeAttribute extends RangeAttribute<ModeExecutor> {

    public final byte mode;

    public ModeAttribute(byte min, byte max, byte mode) {
        super(min, max);
        this.mode = mode;
    }

    public ModeAttribute(Point range, byte mode) {
        // Point coordinates are cast to byte, so values outside -128 to 127 wrap.
        this((byte) range.row, (byte) range.column, mode);
    }

    public ModeAttribute(BytePoint range, byte mode) {
        this(range.row, range.column, mode);
    }

    public final byte getMode() {
        return mode;
    }

    @Override
    public ModeExecutor createExecutor(Game game) {
        return new ModeExecutor(this, game);
    }
}
