package tb;

/** Takes the WindVane events (such as 3005, an event that a page sends) that EventManager hands on. */
public interface EventHandler {

    EventResult onEvent(int id, EventSource source, Object... args);
}
