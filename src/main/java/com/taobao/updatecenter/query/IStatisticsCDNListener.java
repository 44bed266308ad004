package com.taobao.updatecenter.query;

import java.util.Map;

/** Takes the CDN patch query's statistics: an event id and its values. */
public interface IStatisticsCDNListener {
    void sendLog(int eventId, Map<String, String> values);
}
