package tb;

/**
 * Whether a short video page's input asked for the soft keyboard: the page's keyboard layout
 * takes the next keyboard that opens as that input's, and clears the ask.
 */
public class KeyboardState {

    public static boolean pendingShow;
}
