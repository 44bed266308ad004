/*
 * Pairs an event name with the EventListener array it is addressed to.
 */
package com.uc.webkit;

public class ScriptEvent {
    private String name;
    private EventListener listeners[];

    public ScriptEvent(String name, EventListener listeners[]) {
        this.name = name;
        this.listeners = listeners;
    }

    public String getName() {
        return name;
    }

    public EventListener[] getListeners() {
        // Returns the stored array itself, so changes made through it show in this event.
        return listeners;
    }
}
