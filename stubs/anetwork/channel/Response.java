/*
 * Stand-in for the ANet network SDK's Response interface (anetwork.channel.Response): status code,
 * body, description of a failure and the response headers.
 */
package anetwork.channel;

import anetwork.channel.statist.StatisticData;

import java.util.List;
import java.util.Map;

public interface Response {

    int getStatusCode();

    byte[] getBytedata();

    String getDesc();

    Map<String, List<String>> getConnHeadFields();

    /** what made the request fail, or null */
    Throwable getError();

    StatisticData getStatisticData();
}
