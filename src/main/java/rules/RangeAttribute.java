package rules;

/**
 * Attribute that keeps a pair of byte values.
 */
public abstract class RangeAttribute<TExecutor extends Executor> extends ExecutorBase<TExecutor> {

    /**
     * Stored as given with no ordering check. ModeAttribute uses min as the row and max as the
     * column.
     */
    public byte min;
    public byte max;

    public RangeAttribute(byte min, byte max) {
        this.min = min;
        this.max = max;
    }

    public final byte getMin() {
        return min;
    }

    public final byte getMax() {
        return max;
    }
}
