/*
 * Discount entry adding an extra tip, and overriding the inherited title-colour accessors so they
 * read and write this class's own title_color field.
 */
package com.taobao.htao.android.bundle.home.model;

public class DiscountItem extends BasePanelItem {

    private String extra_tip;                       // 活动额外提示信息
    private String title_color;

    public String getExtra_tip() {
        return extra_tip;
    }

    public void setExtra_tip(String extra_tip) {
        this.extra_tip = extra_tip;
    }

    @Override
    public String getTitle_color() {
        return this.title_color;
    }

    @Override
    public void setTitle_color(String titleColor) {
        this.title_color = titleColor;
    }
}
