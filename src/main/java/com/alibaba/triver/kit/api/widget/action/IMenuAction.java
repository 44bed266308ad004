package com.alibaba.triver.kit.api.widget.action;

/** The "more" menu of a mini app's title bar, as the page's menu APIs drive it. */
public interface IMenuAction {

    /** The menu's built-in rows. */
    enum MENU_TYPE {
        SHARE, ABOUT, FEEDBACK, HOME, MESSAGE, SERVICE, AUTH_SETTING
    }

    /** hears a click on a row that the page added */
    interface OnMenuItemClickListener {
        void onItemClick();
    }

    void addCustomItem(String title, int logoId, OnMenuItemClickListener listener);

    void addCustomItem(String title, String logoUrl, OnMenuItemClickListener listener);

    void addItem(MENU_TYPE type);

    void removeItem(MENU_TYPE type);

    void hideExtraView();

    void showMenu();

    void hideMenu();

    void resetMenu();

    void openShareOption();
}
