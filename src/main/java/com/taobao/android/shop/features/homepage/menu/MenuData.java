/*
 * Plain holder for one menu entry's icon text, title and badge state.
 */
package com.taobao.android.shop.features.homepage.menu;

public class MenuData {
    /**
     * 菜单图标
     */
    public String icon;

    /**
     * 菜单标题
     */
    public String title;

    /**
     * 菜单小红点 （-1表示显示小红点，0表示不显示小红点）
     * 或者是小红点数字
     */
    public int statusCount;

}
