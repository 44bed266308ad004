// Stand-in for the task scheduler SDK's multi-process protocol (com.taobao.android.tscheduleprotocol.MultiProcessScheduleProtocol):
// the process that a link's page should load in, which a host hands the scheduler; called members only.
package com.taobao.android.tscheduleprotocol;

import android.content.Context;

public interface MultiProcessScheduleProtocol {
    String getTargetProcessNameByUrl(Context context, String url);
}
