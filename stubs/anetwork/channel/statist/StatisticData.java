// Stand-in for the network SDK's statistics of one request (anetwork.channel.statist.StatisticData):
// handed along with a response; its callers here only hold it.
package anetwork.channel.statist;

import java.io.Serializable;

public class StatisticData implements Serializable {
}
