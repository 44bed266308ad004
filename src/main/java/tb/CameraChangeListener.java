package tb;

/**
 * GuoGuoAmapView's listener for its camera moving; the view keeps it but tells it nothing.
 */
public interface CameraChangeListener {
}
