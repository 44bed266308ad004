/*
 * Callers report usage through events, page appear and disappear calls, and page properties. They
 * report health through success, failure and count commits, each keyed by module, monitor point
 * and type.
 */
package com.ali.adapt.api.monitor;

import java.util.Map;

/**
 * User tracking and monitor points for the adapt host's callers: events, pages, key business
 * traces and alarm or counter points.
 */
public interface AliMonitorAdaptService {

    void event(String eventName, AliMonitorBehavior aliBehavior);

    /**
     * pageObject identifies the page in this call and in the other page calls.
     */
    void updatePageName(Object pageObject, String newName);

    void commitKeyBizTrace(String pageName, String eventId, Map<String, String> tags, Map<String, String> values);

    void commitSuccess(String module, String monitorPoint, String type, Map<String, String> tags);

    /**
     * Adds an error code and message to the fields of a success commit.
     */
    void commitFail(String module, String monitorPoint, String type, String errorCode, String errorMsg,
                    Map<String, String> tags);

    /**
     * value is a double, so a count need not be a whole number.
     */
    void commitCount(String module, String monitorPoint, String type, double value, Map<String, String> tags);

    void updateUserAccount(String nick, String userId);

    void pageAppear(Object pageObject);

    void pageDisAppear(Object pageObject);

    void updatePageProperties(Object pageObject, Map<String, String> aProperties);

    /**
     * Properties for the page that appears next, not for the current page.
     */
    void updateNextPageProperties(Map<String, String> aProperties);
}
