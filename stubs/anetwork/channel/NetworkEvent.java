/*
 * Stand-in for the ANet network SDK's events (anetwork.channel.NetworkEvent): the end of a send,
 * with its status code and statistics.
 */
package anetwork.channel;

import anetwork.channel.statist.StatisticData;

public interface NetworkEvent {

    interface FinishEvent {
        int getHttpCode();

        StatisticData getStatisticData();
    }
}
