package tb;

/**
 * Told by the detail page's map view when the map is tapped once, with the tap's place on the view.
 */
public interface AmapSingleTapListener {

    void onSingleTap(float x, float y);
}
