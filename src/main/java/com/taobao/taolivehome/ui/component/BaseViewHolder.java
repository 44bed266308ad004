/*
 * Base RecyclerView holder that pauses and resumes bitmap loading from scroll state and item
 * visibility; subclasses bind data and supply the pause and resume hooks.
 */
package com.taobao.taolivehome.ui.component;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taolivehome.business.common.TypedObject;

abstract public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.mHostActivity = activity;
    }

    public abstract void bindData(TypedObject data, int position);

    /**
     * While dragging (state 1), a 300px item with 20px visible gives 0.067, below 0.1, so loading
     * pauses.
     */
    public void onScroll(int newState) {
        if(newState == 1) {
            int height = this.itemView.getHeight();
            this.itemView.getLocalVisibleRect(this.mRect);
            float visibleRatio = (float)this.mRect.height() / (float)height;
            if(visibleRatio < 0.1F) {
                this.pauseBmpLoading();
            }
        }

    }

    /**
     * Idle (0) resumes and settling (2) pauses; dragging is left to onScroll.
     */
    public void onScrollStateChanged(int newState) {
        if(newState == 0) {
            this.resumeBmpLoading();
        } else if(newState == 2) {
            this.pauseBmpLoading();
        }

    }

    public abstract void pauseBmpLoading();

    public abstract void resumeBmpLoading();

    public void destroy() {
    }

    /**
     * Reused on each onScroll call.
     */
    protected Rect mRect = new Rect();
    protected Activity mHostActivity;
}
