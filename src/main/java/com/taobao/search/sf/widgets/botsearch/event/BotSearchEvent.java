/*
 * Marker events for a bot search panel that is about to close and one that has opened; they carry
 * no data, and each create() returns a new instance.
 */
package com.taobao.search.sf.widgets.botsearch.event;

public class BotSearchEvent {

    public static class BotSearchWillClose {
        public BotSearchWillClose(){}

        public static BotSearchWillClose create(){
            return new BotSearchWillClose();
        }
    }

    public static class BotSearchDidOpen {
        public BotSearchDidOpen(){}

        public static BotSearchDidOpen create(){
            return new BotSearchDidOpen();
        }
    }
}
