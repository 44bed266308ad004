/*
 * Holds the state shared by recommendation actions: a fixed type set by the subclass, plus a
 * config item and callback that callers set before calling execute.
 */
package com.taobao.taolivehome.recommend.action;

import com.taobao.taolivehome.recommend.model.ActionItem;

/**
 * 【action接口】
 * 例如  dialog reload insert rerank等
 */

public abstract class Action {

    private ActionItem mConfig;

    private IActionCallback mCallback;

    private String mType;

    /**
     * Package-private, so only subclasses in this package can construct it.
     */
    Action(String type) {
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    public void setConfig(ActionItem config) {
        this.mConfig = config;
    }

    public ActionItem getConfig() {
        return mConfig;
    }

    public void setCallback(IActionCallback callback) {
        this.mCallback = callback;
    }

    public IActionCallback getCallback() {
        return this.mCallback;
    }

    public abstract boolean execute();

}
