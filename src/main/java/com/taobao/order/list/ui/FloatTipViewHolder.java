/*
 * Shows one floating tip label inside a container that already exists in the host activity's
 * layout. makeViewInternal finds the container and creates a single LabelHolder and its view up
 * front. Each bind wraps the LabelComponent's data in an OrderCell, rebinds that same label view,
 * and re-adds it as the container's only child.
 */
package com.taobao.order.list.ui;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.order.kit.component.basic.LabelHolder;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.component.basic.LabelComponent;

public class FloatTipViewHolder extends AbsHolder<Object> {
    private AbsActivity mAbsAct;
    private ViewGroup mFloatTipsContainer;
    private View mTipsLabelView;
    private LabelHolder mFloatTipsViewHolder;

    public FloatTipViewHolder(AbsActivity act) {
        super(act);
        mAbsAct = act;
    }

    private void initView() {
        mFloatTipsContainer = (ViewGroup)mAbsAct.findViewById(R.id.order_bottom_batch_tips_container);
        mFloatTipsViewHolder = new LabelHolder(mAbsAct);
        mTipsLabelView = mFloatTipsViewHolder.makeView(mFloatTipsContainer);
    }

    @Override
    public View getContentView() {
        return mFloatTipsContainer;
    }

    public void setVisibility(int visibility) {
        if (mFloatTipsContainer != null) {
            mFloatTipsContainer.setVisibility(visibility);
            // The parent is asked to lay out again so the surrounding views reflow when the
            // container appears or disappears.
            mFloatTipsContainer.getParent().requestLayout();
        }
    }

    public boolean isVisibility() {
        return mFloatTipsContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    protected View makeViewInternal(ViewGroup viewGroup) {
        initView();
        return mFloatTipsContainer;
    }

    @Override
    protected boolean bindDataInternal(Object content) {
        // Anything other than a LabelComponent returns false and leaves the container as it is.
        if (content == null || !(content instanceof LabelComponent)) {
            return false;
        }
        LabelComponent componet = (LabelComponent)content;
        OrderCell orderCell = new OrderCell(componet.getData());
        mFloatTipsViewHolder.bindData(orderCell);

        // Clearing first detaches the reused label view, so adding it again on a repeated bind
        // leaves exactly one child.
        mFloatTipsContainer.removeAllViews();
        mFloatTipsContainer.addView(mTipsLabelView);
        return true;
    }

}
