/*
 * Carries a payment result. resultType takes RESULT_SUCCESS, RESULT_FAIL or RESULT_ERROR,
 * alongside a message, a next url and extra params. The constants name an action string and the
 * matching parameter keys.
 */
package com.taobao.android.guidescene.tracker.model;

public class TrackPayResultMsg {

    public static final String ACTION_CASH_DESK = "cash_desk_pay_result_action";

    public static final String PARAM_RESULT_TYPE = "resultType";
    public static final String PARAM_RESULT_MSG = "resultMsg";
    public static final String PARAM_NEXT_URL = "nextUrl";
    public static final String PARAM_MORE_PARAMS = "moreParams";

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAIL = 2;
    public static final int RESULT_ERROR = -1;

    public TrackPayResultMsg () {
    }

    public int resultType;
    public String resultMsg;
    public String nextUrl;
    public String moreParams;
}
