package tb;

/**
 * Follows the scroll of a list inside the detail page's list (the list keeps it).
 */
public interface LogisticDetailInnerScrollListener {
}
