package tb;

/**
 * Asked for more rows when the detail page's list settles at its end.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
