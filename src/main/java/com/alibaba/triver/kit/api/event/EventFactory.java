package com.alibaba.triver.kit.api.event;

/** Makes the kit's events by name. */
public class EventFactory {
    public static Event create(String name) {
        return new Event(name);
    }

    /** An event of the kit, by its name. */
    public static class Event {
        public final String name;

        Event(String name) {
            this.name = name;
        }
    }
}
