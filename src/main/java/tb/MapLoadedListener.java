package tb;

/**
 * GuoGuoAmapView's listener for its map having loaded; the view keeps it but tells it nothing.
 */
public interface MapLoadedListener {
}
