package tb;

/**
 * Whether the live home's lists may play a card by themselves: off while a list reloads, on again
 * once its answer is in.
 */
public class AutoPlayGlobalState {

    private static volatile boolean sEnabled = true;

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }
}
