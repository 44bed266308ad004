/*
 * Stand-in for the multi-environment switcher SDK (android.taobao.mulitenv.EnvironmentSwitcher): the
 * debug tool that points the app at the online, pre-release or daily servers. Here the environment
 * is the system property "mulitenv.env.index" (0 online when unset) and the test project id the
 * property "mulitenv.project.id".
 */
package android.taobao.mulitenv;

public class EnvironmentSwitcher {

    public enum EnvType {
        OnLINE(0), PRE(1), DAILY(2), DAILY2(3);

        private final int value;

        EnvType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static int getCurrentEnvIndex() {
        try {
            return Integer.parseInt(System.getProperty("mulitenv.env.index", "0"));
        } catch (NumberFormatException e) {
            return EnvType.OnLINE.getValue();
        }
    }

    public static String getProjectId() {
        return System.getProperty("mulitenv.project.id", "");
    }
}
