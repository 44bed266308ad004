/*
 * Defines the event a search-door tab sends when the tab changes, carrying the new tab's parameter
 * string, built through a static factory.
 */
package com.taobao.search.searchdoor.sf.widgets.tab.event;

/**
 * 
 * 功能: SearchDoor中Tab部分相关的Event类定义
 */

public class SearchDoorTabEvent {

    public static class TabChange {
        public String tabParam;

        private TabChange(String tabParam) {
            this.tabParam = tabParam;
        }

        public static TabChange create(String tabParam) {
            return new TabChange(tabParam);
        }
    }
}
