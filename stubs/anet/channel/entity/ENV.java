/*
 * Stand-in for the ANet SDK's server environments: online, pre-release and test, each with its
 * index in the SDK's host tables and the flag in its gateway host names (api.<flag>.taobao.com).
 */
package anet.channel.entity;

public enum ENV {
    ONLINE(0, "m"), PREPARE(1, "wapa"), TEST(2, "waptest");

    private final int envMode;
    private final String hostFlag;

    ENV(int envMode, String hostFlag) {
        this.envMode = envMode;
        this.hostFlag = hostFlag;
    }

    public int getEnvMode() { return envMode; }
    public String getHostFlag() { return hostFlag; }
}
