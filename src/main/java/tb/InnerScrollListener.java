package tb;

/**
 * Follows the detail page's list panel as it is dragged over the map: each top margin while it
 * moves, and the stop where it comes to rest.
 */
public interface InnerScrollListener {
    void onScrolling(int position);

    void onPositionChanged(int position);
}
