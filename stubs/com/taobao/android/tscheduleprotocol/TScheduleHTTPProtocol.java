// Stand-in for the task scheduler SDK's HTTP protocol (com.taobao.android.tscheduleprotocol.TScheduleHTTPProtocol): the
// headers that a host adds to the scheduler's prefetch requests of a module; called members only.
package com.taobao.android.tscheduleprotocol;

import android.content.Context;

import java.util.Map;

public interface TScheduleHTTPProtocol {
    Map<String, String> getHeaders(Context context, String content, String module);
}
