/*
 * Attribute subclass parameterised by an executor type; it adds no members.
 */
package rules;

@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class ExecutorBase<TExecutor extends Executor> extends Attribute {}
