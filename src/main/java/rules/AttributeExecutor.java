package rules;

import app.go.Board;
import app.go.Game;

/**
 * Abstract executor able to get attribute, grid and context from constructor.
 * @param <TAttribute> Attribute that's part of primary constructor parameters.
 */
@SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
public abstract class AttributeExecutor<TAttribute extends Attribute> extends Executor {

    /**
     * Attribute that's part of primary constructor parameters.
     */
    public final TAttribute attribute;

    public final TAttribute getAttribute() {
        return attribute;
    }

    /**
     * Board of the context.
     */
    public final Board grid;

    public final Board getGrid() {
        return grid;
    }

    /**
     * Context that's part of primary constructor parameters.
     */
    public final Game context;

    public final Game getContext() {
        return context;
    }

    public AttributeExecutor(TAttribute attribute, Game context) {
        this.attribute = attribute;
        this.context = context;
        // The board is read from the game only once here. grid does not follow a board that the
        // game replaces later.
        this.grid = context.getBoard();
    }
}
