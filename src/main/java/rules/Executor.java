/*
 * Base executor lifecycle: activate and deactivate forward to onActivate and onDeactivate only
 * while isEnabled returns true.
 */
package rules;

/**
 * Rules execution module.
 */
public abstract class Executor {

    public final int priority = Integer.MAX_VALUE;

    /**
     * Defaults to false, so subclasses that keep isEnabled do nothing until this is set.
     */
    public boolean enabled;

    public void deactivate() {
        if (isEnabled()) {
            onDeactivate();
        }
    }

    public void activate() {
        if (isEnabled()) {
            onActivate();
        }
    }

    public abstract void onActivate();

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public abstract void onDeactivate();
}
