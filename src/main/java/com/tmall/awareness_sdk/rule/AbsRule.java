package com.tmall.awareness_sdk.rule;

/**
 * A rule that a caller registers with the awareness engine through its client ({@code tb.Awareness}):
 * the trigger it waits for (by name) with its parameters, and what it does each time the trigger fires.
 * Its id is the one its caller gives it.
 */
public abstract class AbsRule {

    private final String id;
    private final String description;

    public AbsRule(String id, String description) {
        this.id = id;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    /** Reads what the trigger reports when it fires; false refuses it. */
    public abstract boolean parseParams(String params) throws Exception;

    /** The name of the trigger the rule waits for. */
    public abstract String getTriggerName();

    /** The trigger's parameters, as JSON text. */
    public abstract String getParamsString();

    /** Runs when the trigger fires; true keeps the rule for the next time. */
    public abstract boolean execute() throws Exception;

    @Override
    public String toString() {
        return id + " " + getTriggerName() + " (" + description + ")";
    }
}
