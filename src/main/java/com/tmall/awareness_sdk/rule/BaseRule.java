package com.tmall.awareness_sdk.rule;

import java.util.UUID;

/**
 * A rule that a caller registers with the awareness engine: the trigger it waits for (by name) with
 * its parameters, and what it does when the trigger fires. Each rule gets an id of its own.
 */
public abstract class BaseRule {

    private final String id = UUID.randomUUID().toString();
    private final String bizCode;
    private final String description;

    public BaseRule(String bizCode, String description) {
        this.bizCode = bizCode;
        this.description = description;
    }

    public final String getId() {
        return id;
    }

    /** The name of the trigger the rule waits for. */
    public abstract String getRuleName();

    /** The trigger's parameters, as JSON text. */
    public abstract String getParams();

    /** Reads the rule's own settings; false refuses them. */
    public abstract boolean parseConfig(String config) throws Exception;

    /** Runs when the trigger fires; true keeps the rule for the next time. */
    public abstract boolean onTrigger() throws Exception;

    @Override
    public String toString() {
        return bizCode + "/" + getRuleName() + " " + id + " (" + description + ")";
    }
}
