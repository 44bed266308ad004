package tb;

/**
 * A touch handler that a page may give the detail page's list (the list keeps it).
 */
public interface RecyclerTouchListener {
}
