package com.taobao.android.searchbaseframe.event;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.util.ListStyle;

/**
 * Events of a result page as a whole.
 */
public class CommonPageEvent {

    /** An action that a dynamic (template) piece of the page asks the page for, with its params. */
    public static class NxHandleEvent {
        public final String event;
        public final JSONObject params;

        private NxHandleEvent(String event, JSONObject params) {
            this.event = event;
            this.params = params;
        }

        public static NxHandleEvent create(String event, JSONObject params) {
            return new NxHandleEvent(event, params);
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
