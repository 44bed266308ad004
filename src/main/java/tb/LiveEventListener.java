package tb;

/** Takes every event that the live home page posts through {@link EventCenter}. */
public interface LiveEventListener {

    void onLiveEvent(String event, Object object);
}
