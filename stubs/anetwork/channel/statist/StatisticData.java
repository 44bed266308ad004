/*
 * Stand-in for the ANet network SDK's request statistics (anetwork.channel.statist.StatisticData):
 * the one-way time of a request and the server's own time.
 */
package anetwork.channel.statist;

public class StatisticData {
    public long oneWayTime_ANet;
    public long serverRT;
}
