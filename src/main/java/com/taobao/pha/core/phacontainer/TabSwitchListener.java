package com.taobao.pha.core.phacontainer;

/** An activity that wants to know which tab its tab container shows. */
public interface TabSwitchListener {

    void onTabSwitch(int index, String pageKey, String pagePath, boolean isLeafPage);
}
