/*
 * Stand-in for the multi-environment switcher SDK's API base url (android.taobao.mulitenv.GlobalApiBaseUrl):
 * the old API gateway of the environment that EnvironmentSwitcher gives (online, pre-release "wapa",
 * daily "waptest").
 */
package android.taobao.mulitenv;

public class GlobalApiBaseUrl {

    public static String getApiBaseUrl() {
        int env = EnvironmentSwitcher.getCurrentEnvIndex();
        if (env == EnvironmentSwitcher.EnvType.PRE.getValue()) {
            return "https://api.wapa.example/rest/api3.do";
        }
        if (env >= EnvironmentSwitcher.EnvType.DAILY.getValue()) {
            return "http://api.waptest.example/rest/api3.do";
        }
        return "https://api.m.example/rest/api3.do";
    }
}
