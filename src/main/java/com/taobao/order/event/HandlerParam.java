/*
 * Holds the activity and activity helper shared by every event subscriber registered for one page.
 * The activity can be replaced through setAct, while the helper is fixed at construction.
 */
package com.taobao.order.event;

import android.app.Activity;

import com.taobao.order.common.IActivityHelper;

public class HandlerParam {

    private Activity act;

    private IActivityHelper actHelper;

    public HandlerParam(Activity mAct, IActivityHelper actHelper) {
        this.act = mAct;
        this.actHelper = actHelper;
    }

    public IActivityHelper getActHelper() {
        return actHelper;
    }

    public Activity getAct() {
        return act;
    }

    public void setAct(Activity mAct) {
        this.act = mAct;
    }


}
