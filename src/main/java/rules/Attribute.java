package rules;

import app.go.Game;

/**
 * Abstract attribute, which allows to create the corresponding {@link Executor}.
 */
public abstract class Attribute {

    /**
     * Creates an execution module.
     * @param game Game the executor works on.
     * @return Executor for this attribute, or null if it has none.
     */
    public Executor createExecutor(Game game) { return null; }
}
