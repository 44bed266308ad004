package tb;

/**
 * Told by GuoGuoAmapView when its map is tapped once (the tap's place on the view) and when the
 * map has settled after a move.
 */
public interface GestureListener {

    void onSingleTap(float x, float y);

    void onMapStable();
}
