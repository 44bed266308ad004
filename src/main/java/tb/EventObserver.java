package tb;

/** Takes the events, named by observeEvents, that are sent within the page it registered with. */
public interface EventObserver {

    String[] observeEvents();

    void onEvent(String type, Object object);
}
