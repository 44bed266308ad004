package com.taobao.android.searchbaseframe.event;

/**
 * Events of one child page (tab) of a result page.
 */
public class CommonChildPageEvent {

    /** The child page was bound to its datasource's answer. */
    public static class BindData {
        public static BindData create() {
            return new BindData();
        }
    }

    /** Accessibility focus moves to the child page (true) or away from it. */
    public static class FocusAccessibility {
        public final boolean isFocusAccessible;

        private FocusAccessibility(boolean focus) {
            this.isFocusAccessible = focus;
        }

        public static FocusAccessibility create(boolean focus) {
            return new FocusAccessibility(focus);
        }
    }
}
