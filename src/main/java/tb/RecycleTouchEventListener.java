package tb;

/**
 * Told of each touch on the detail page's list.
 */
public interface RecycleTouchEventListener {
    void onTouch();
}
