// Stand-in for the cart SDK's list row holder (com.taobao.cart.protocol.view.holder.CartBaseViewHolder):
// makes its row view once, binds a component to it, and reports taps to the open cart's view event
// handler and tracker (CartGlobal); called members only.
package com.taobao.cart.protocol.view.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.taobao.cart.protocol.event.ViewEventInterface;
import com.taobao.cart.protocol.global.CartGlobal;
import com.taobao.cart.protocol.track.CartTrack;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

public abstract class CartBaseViewHolder {

    protected Context mContext;
    protected View mViewLayout;
    public Component mComponent;
    protected boolean isEditStatus;

    public CartBaseViewHolder(Context context) {
        mContext = context;
    }

    protected abstract View makeView();

    protected abstract void bindData();

    /** The row view, made on first use. */
    public View getView() {
        if (mViewLayout == null) {
            mViewLayout = makeView();
        }
        return mViewLayout;
    }

    public void bindData(Component component) {
        mComponent = component;
        bindData();
    }

    public Component getComponent() {
        return mComponent;
    }

    public void setIsEditStatus(boolean isEdit) {
        isEditStatus = isEdit;
    }

    public void setVisibility(int visibility) {
        if (mViewLayout != null) {
            mViewLayout.setVisibility(visibility);
        }
    }

    public void setTypeface(Typeface typeface) {
    }

    protected void onViewOperator(View view, int actionType, Object param) {
        ViewEventInterface viewEvent = CartGlobal.getInstance().getViewEvent();
        if (viewEvent != null) {
            viewEvent.onViewOperator(view, actionType, param);
        }
    }

    protected void onViewTrack(View view, Object param) {
        CartTrack track = CartGlobal.getInstance().getCartTrack();
        if (track != null) {
            track.onViewTrack(view, param);
        }
    }

    /** 页面回到前台时调用 */
    public void onResume() {
    }

    /** 页面进入后台时调用 */
    public void onPause() {
    }
}
