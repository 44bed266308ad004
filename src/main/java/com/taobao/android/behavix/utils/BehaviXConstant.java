/*
 * Shared constants for BehaviX: a module name, monitor error labels in the nested Monitor class,
 * and string literals for session, visit, action, exposure, scroll and page-view names. All are
 * String constants except EXPOSE_MAX_ALARM, an int with the value 20. Each value is written out as
 * a literal, and none is built from another constant, so code that reads or writes these names
 * must use the exact text.
 */
package com.taobao.android.behavix.utils;

public class BehaviXConstant {

    public static final String module = "behavix_track";

    /**
     * Labels used for monitoring records, reached as BehaviXConstant.Monitor.WRITE_DATABASE_ERROR
     * and so on.
     */
    public static class Monitor{
        public static final String WRITE_DATABASE_ERROR = "write_database_error";
        public static final String DATA_PROCESS_ERROR = "data_process_error";

        public static final String EXCEPTION = "exception";
    }

    public static final String SESSION_ID = "sessionId";
    public static final String PERIOD_SESSIONID = "periodSessionId";
    public static final String TRIGGER_SEQID = "triggerSeqId";
    public static final String CREATE_TIME = "createTime";
    public static final String UPDATE_TIME = "updateTime";
    public static final String IS_FIRST_ENTER = "isFirstEnter";

    public static final String VISIT_COUNT = "visitCount";

    public static final String SEQ_ID = "seqId";
    public static final String VISIT_GAP = "lastVisitGap";
    public static final String TRIGGER_TIME = "triggerTime";
    public static final String SCENE = "scene";
    public static final String FROM_SCENE = "fromScene";
    public static final String TO_SCENE = "toScene";
    public static final String TRIGGER_ACTION = "triggerAction";

    public static final String BIZ_ID = "bizId";
    public static final String BIZ_ARGS = "bizArgs";
    public static final String BIZ_ARG_KVS = "bizArgKVS";

    public static final String ACTION_TYPE = "actionType";
    public static final String ACTION_DURATION = "actionDuration";
    public static final String ACTION_NAME = "actionName";
    public static final String ACTION_ARGS = "actionArgs";

    public static final String EXPOSE_DURATION = "exposeDuration";
    public static final String EXPOSE_POSITION_X = "exposePositionX";
    public static final String EXPOSE_POSITION_Y = "exposePositionY";
    public static final String EXPOSE_START_OFFSET_X = "exposeStartOffsetX";
    public static final String EXPOSE_START_OFFSET_Y = "exposeStartOffsetY";
    public static final String EXPOSE_END_OFFSET_X = "exposeEndOffsetX";
    public static final String EXPOSE_END_OFFSET_Y = "exposeEndOffsetY";
    public static final String EXPOSE_START_TIME = "exposeStartTime";
    public static final String EXPOSE_END_TIME = "exposeEndTime";
    public static final String EXPOSE_AREA = "exposeArea";
    /**
     * The value is "pvid", not a spelling of the constant's name, so search by that text when
     * tracing where it is used.
     */
    public static final String EXPOSE_REQUEST_ID = "pvid";
    public static final String EXPOSE_EXPOSESERIES = "exposeSeries";
    /**
     * The only int in the class; every other constant here is a String.
     */
    public static final int EXPOSE_MAX_ALARM = 20;

    public static final String SCROLL_START_TIME = "scrollStartTime";
    public static final String SCROLL_END_TIME = "scrollEndTime";
    public static final String SCROLL_DURATION = "scrollDuration";
    /**
     * Written in snake_case, unlike the camelCase scroll names around it, so it must match this
     * exact text wherever it is read.
     */
    public static final String SCROLL_BATCH_TIME = "scroll_batch_time";

    public static final String SCROLL_SPEED_X = "scrollSpeedX";
    public static final String SCROLL_SPEED_Y = "scrollSpeedY";
    public static final String SCROLL_START_OFFSET_X = "scrollStartOffsetX";
    public static final String SCROLL_START_OFFSET_Y = "scrollStartOffsetY";
    public static final String SCROLL_END_OFFSET_X = "scrollEndOffsetX";
    public static final String SCROLL_END_OFFSET_Y = "scrollEndOffsetY";

    /**
     * These three are values rather than field-style names, unlike most constants around them.
     */
    public static final String DIRECTION_FORWARD = "forward";
    public static final String DIRECTION_NEGATIVE = "negative";
    public static final String DIRECTION_UNCHANGED = "unchanged";
    public static final String SCROLL_DIRECTION_X = "scrollDirectionX";
    public static final String SCROLL_DIRECTION_Y = "scrollDirectionY";

    /**
     * These three are also snake_case, unlike most names in the class.
     */
    public static final String PV_REQUESTED = "pv_requested";
    public static final String PV_FIRST_EXPOSE = "pv_first_expose";
    public static final String REQUEST_FIRST_EXPOSE = "request_first_expose";

    public static final String PV_SEQ_ID = "pvSeqId";
    public static final String BEHAVIX = "BehaviX";

    public static final String BEHAVIX_UT = "_BehaviX_UT";

}
