package tb;

/**
 * The remote config group that holds the mini app kit's switches.
 */
public class SwitchUtils {

    public static String getSwitchGroup() {
        return "triver_common_config";
    }
}
