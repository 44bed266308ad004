package tb;

/**
 * A view at the end of the feeds list that draws its own line while the list is folded.
 */
public interface LineHandler {
    void handleLine(boolean isFolded);
}
