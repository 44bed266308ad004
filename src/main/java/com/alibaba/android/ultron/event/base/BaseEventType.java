/*
 * String constants naming the built-in event types, used as subscriber keys and compared against
 * an event's type.
 */
package com.alibaba.android.ultron.event.base;

public class BaseEventType {
    public static final String EVENT_TYPE_OPEN_URL = "openUrl";

    public static final String EVENT_TYPE_OPEN_URL_RESULT = "openUrlResult";

    public static final String EVENT_TYPE_USER_TRACK = "userTrack";

    public static final String EVENT_TYPE_ASYNC_REFRESH = "asyncRefresh";
}
