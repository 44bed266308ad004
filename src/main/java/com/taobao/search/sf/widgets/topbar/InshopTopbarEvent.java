/*
 * Holds two event types for the in-shop top bar, each built only through its static create factory
 * because the constructors are private.
 */
package com.taobao.search.sf.widgets.topbar;

public class InshopTopbarEvent {

    public static class ChangeTopbarStatusEvent {
        public int status;

        private ChangeTopbarStatusEvent(int status) {
            this.status = status;
        }

        public static ChangeTopbarStatusEvent create(int status) { return new ChangeTopbarStatusEvent(status); }
    }

    public static class ClearTopbarBackgroundEvent {
        private ClearTopbarBackgroundEvent() {
        }

        public static ClearTopbarBackgroundEvent create() { return new ClearTopbarBackgroundEvent(); }
    }

}
