// Stand-in for the network SDK's statistics of one request (anetwork.channel.statist.StatisticData):
// the body size, the speed it came at (bytes a second), for a failure its kind (e.g. "NO_NET"),
// the one-way time of the request and the server's own time.
package anetwork.channel.statist;

import java.io.Serializable;

public class StatisticData implements Serializable {
    public long totalSize;
    public long dataSpeed;
    public String timeoutType;
    public long oneWayTime_ANet;
    public long serverRT;
}
