// Stand-in for the analytics SDK's IPv6 monitor (com.alibaba.analytics.core.sync.Ipv6Monitor), whose
// points go to the maker's monitor server (not in this app): each point is a logcat line.
package com.alibaba.analytics.core.sync;

import com.alibaba.analytics.utils.Logger;

class Ipv6Monitor {

    static void sendIpv6Init(boolean success, int errorCode, long rt) {
        Logger.d("Ipv6Monitor", "init", success, errorCode, rt);
    }

    static void sendIpv6Error(int errorCode, long rt) {
        Logger.d("Ipv6Monitor", "error", errorCode, rt);
    }
}
