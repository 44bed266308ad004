package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.view.View;

/**
 * One item of a CoTitleBar: the bar asks it for its view, puts it on the left, center or right,
 * colours it and shows or hides it.
 */
public abstract class TitleBarAction {
    /** LOCATION_LEFT, LOCATION_RIGHT or LOCATION_CENTER of CoTitleBar, once added. */
    int location;
    protected boolean visible = true;
    protected ActionStyle actionStyle;
    private int resId = View.NO_ID;

    /** Horizontal padding of an action, in dp. */
    public static float leftPadding(Context context) {
        return 12f;
    }

    public static float rightPadding(Context context) {
        return 12f;
    }

    public abstract View getView();

    public abstract void setEnabled(boolean enabled);

    protected abstract View buildContentView(Context context);

    protected abstract void setVisible(boolean visible);

    public abstract void setActionListener(View.OnClickListener onClickListener);

    public void setTextColor(int color) {
    }

    public int getLocation() {
        return location;
    }

    public void setActionStyle(ActionStyle actionStyle) {
        this.actionStyle = actionStyle;
    }

    /** The id that the action's view gets once built. */
    public void setResId(int resId) {
        this.resId = resId;
        if (getView() != null) {
            getView().setId(resId);
        }
    }

    protected void setResourceId(Context context) {
        if (resId != View.NO_ID && getView() != null) {
            getView().setId(resId);
        }
    }
}
