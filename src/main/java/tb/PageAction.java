package tb;

/** An action (a button) of a mini app page's title bar, as a bar removes it. */
public interface PageAction {
}
