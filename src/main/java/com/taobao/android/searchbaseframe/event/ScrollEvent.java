/*
 * Event classes for a result list's scrolling, each built by its static create method.
 * ScrollStart, ScrollStop and BackToTop carry no data, so subscribers tell them apart by class
 * alone. ScrollAfterTriggerOffset and LastVisibleItemPositionChanged each carry one int.
 */
package com.taobao.android.searchbaseframe.event;

/**
 * Scroll events of a result list.
 */
public class ScrollEvent {

    public static class ScrollStart {
        public static ScrollStart create() {
            return new ScrollStart();
        }
    }

    public static class ScrollStop {
        public static ScrollStop create() {
            return new ScrollStop();
        }
    }

    /** The list scrolled past the offset that shows the back-to-top button. */
    public static class ScrollAfterTriggerOffset {
        /**
         * The offset given to create, kept unchanged.
         */
        public final int offset;

        private ScrollAfterTriggerOffset(int offset) {
            this.offset = offset;
        }

        public static ScrollAfterTriggerOffset create(int offset) {
            return new ScrollAfterTriggerOffset(offset);
        }
    }

    public static class LastVisibleItemPositionChanged {
        /**
         * The position given to create, kept unchanged.
         */
        public final int position;

        private LastVisibleItemPositionChanged(int position) {
            this.position = position;
        }

        public static LastVisibleItemPositionChanged create(int position) {
            return new LastVisibleItemPositionChanged(position);
        }
    }

    public static class BackToTop {
        public static BackToTop create() {
            return new BackToTop();
        }
    }
}
