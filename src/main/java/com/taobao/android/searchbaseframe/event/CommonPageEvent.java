package com.taobao.android.searchbaseframe.event;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.weex.bridge.JSCallback;

/**
 * Events of a result page as a whole.
 */
public class CommonPageEvent {

    /** An action that a dynamic (template) piece of the page asks the page for, with its params. */
    public static class NxHandleEvent {
        public final String event;
        public final JSONObject params;
        /** The piece's callbacks for the action's answer, or null when it gave none. */
        public final JSCallback successCallback;
        public final JSCallback failureCallback;

        private NxHandleEvent(String event, JSONObject params, JSCallback successCallback, JSCallback failureCallback) {
            this.event = event;
            this.params = params;
            this.successCallback = successCallback;
            this.failureCallback = failureCallback;
        }

        public static NxHandleEvent create(String event, JSONObject params) {
            return new NxHandleEvent(event, params, null, null);
        }

        public static NxHandleEvent create(String event, JSONObject params, JSCallback successCallback, JSCallback failureCallback) {
            return new NxHandleEvent(event, params, successCallback, failureCallback);
        }
    }

    /** The lists change to the given style. */
    public static class ChangeListStyle {
        public final ListStyle toStyle;

        private ChangeListStyle(ListStyle toStyle) {
            this.toStyle = toStyle;
        }

        public static ChangeListStyle create(ListStyle toStyle) {
            return new ChangeListStyle(toStyle);
        }
    }

    /** A dynamic cell failed and shows as the given native type. */
    public static class DegradeEvent {
        public final int position;
        public final String degradeType;

        private DegradeEvent(int position, String degradeType) {
            this.position = position;
            this.degradeType = degradeType;
        }

        public static DegradeEvent create(int position, String degradeType) {
            return new DegradeEvent(position, degradeType);
        }
    }
}
