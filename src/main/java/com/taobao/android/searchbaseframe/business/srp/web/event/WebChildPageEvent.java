/*
 * Provides a single reusable event object that carries drag delta, velocity and scroll position.
 */
package com.taobao.android.searchbaseframe.business.srp.web.event;

public class WebChildPageEvent {
    public static class DragWebContainer{
        private static final DragWebContainer INSTANCE = new DragWebContainer();
        public int delta;
        public float velocity;
        public int scrollPosition;

        /**
         * Each call overwrites and returns the same shared instance, so a reference kept from an
         * earlier call shows the latest values.
         */
        public static DragWebContainer reuse(int delta, float velocity, int scrollPosition){
            INSTANCE.delta = delta;
            INSTANCE.velocity = velocity;
            INSTANCE.scrollPosition = scrollPosition;
            return INSTANCE;
        }
    }
}
