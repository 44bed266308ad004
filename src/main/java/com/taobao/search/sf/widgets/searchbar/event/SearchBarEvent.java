/*
 * Event payload types for the search bar. One carries a bar style value, 0 for default or 1 for
 * transparent. One carries an Android Menu for updating options, and one carries no data and asks
 * for hiding. The last two can only be built through create.
 */
package com.taobao.search.sf.widgets.searchbar.event;

import android.view.Menu;

/**
 * 控制搜索条的事件
 */
public class SearchBarEvent {
    public static class ChangeSearchBarStyle {
        public static final int DEFAULT_BAR_STYLE = 0;
        public static final int TRANSPARENT_BAR_STYLE = 1;
        public int changeBarStyle;
    }

    public static class UpdateOptionMenus {

        public Menu menu;

        private UpdateOptionMenus(Menu menu) {
            this.menu = menu;
        }

        public static UpdateOptionMenus create(Menu menu) {
            return new UpdateOptionMenus(menu);
        }
    }

    public static class HideSearchBar {

        private HideSearchBar() {
        }

        public static HideSearchBar create() {
            return new HideSearchBar();
        }
    }
}
