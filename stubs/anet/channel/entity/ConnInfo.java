/*
 * Stand-in for the ANet SDK's connection record (anet.channel.entity.ConnInfo): where a session
 * connects, its heartbeat interval and its connection type.
 */
package anet.channel.entity;

public class ConnInfo {
    private final String host;
    private final String ip;
    private final int port;
    private final int heartbeat;
    private final ConnType connType;

    public ConnInfo(String host, String ip, int port, int heartbeat, ConnType connType) {
        this.host = host;
        this.ip = ip;
        this.port = port;
        this.heartbeat = heartbeat;
        this.connType = connType;
    }

    public String getHost() { return host; }
    public String getIp() { return ip; }
    public int getPort() { return port; }
    public int getHeartbeat() { return heartbeat; }
    public ConnType getConnType() { return connType; }
}
