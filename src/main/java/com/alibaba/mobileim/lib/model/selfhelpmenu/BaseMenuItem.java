/*
 * Plain mutable bean shared by SubMenuItem and, through it, MenuItem; setters store values as
 * given, with no checks.
 */
package com.alibaba.mobileim.lib.model.selfhelpmenu;

/**
 * 自助菜单项的公共部分：标题、点击后的动作及其类型；owner 是菜单所属的店铺；shouldNotify 时菜单栏上显示提醒
 */
public class BaseMenuItem {
    /**
     * All string fields stay null until their setters run.
     */
    private String id;
    private String title;
    private String action;
    private String type;
    private String owner;
    /**
     * clickNum starts at 0 and shouldNotify at false until set.
     */
    private int clickNum;
    private boolean shouldNotify;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public boolean isShouldNotify() {
        return shouldNotify;
    }

    public void setShouldNotify(boolean shouldNotify) {
        this.shouldNotify = shouldNotify;
    }
}
