/*
 * Fills a bottom bar that already exists in the host activity's layout with up to three
 * batch-operation buttons. makeViewInternal looks up the bar and its button container in the
 * activity rather than inflating anything, so it must run before binding or visibility queries.
 * bindDataInternal pulls the BasicInfo list out of the bound item through OrderTools and rebuilds
 * the buttons. Each button is tagged with its BasicInfo and shares one click listener.
 * setVisibility and isVisibility act on the whole bar.
 */
package com.taobao.order.list.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.htao.android.R;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.list.utils.OrderTools;
import com.taobao.order.template.BasicInfo;

import java.util.List;

public class BatchViewHolder extends AbsHolder<Object> {

    private AbsActivity mAbsAct;
    private RelativeLayout mRelativeLayout;
    private RelativeLayout mButtonLayout;
    private View.OnClickListener mOnClickListener;

    public BatchViewHolder(AbsActivity act) {
        super(act);
        mAbsAct = act;
    }

    /**
     * The listener is attached while buttons are created in addButton, so it only reaches buttons
     * built after this call.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    private void initView() {
        // Both views come from the activity's layout, so the root passed to makeViewInternal plays
        // no part.
        mRelativeLayout = (RelativeLayout)mAbsAct.findViewById(R.id.order_batch_bottom_bar);
        mButtonLayout = (RelativeLayout)mRelativeLayout.findViewById(R.id.order_list_batch_button_layout);
    }

    @Override
    public View getContentView() {
        return mView;
    }

    @SuppressLint("InflateParams")
    private void addButton(List<BasicInfo> batchOperate) {
        // A null or empty list returns before removeAllViews, so the buttons already shown stay in
        // place.
        if (batchOperate == null || batchOperate.size() == 0) {
            return;
        }

        mButtonLayout.removeAllViews();
        Button itemButton = null;
        // 无效项不计入按钮数量，最多显示3个按钮
        int added = 0;
        for (int i = 0; i < batchOperate.size() && added < 3; i++) {
            BasicInfo itemInfo = batchOperate.get(i);
            // Skipped entries use no slot; for example [null, A, empty text, B, C, D] yields
            // buttons A, B and C.
            if (itemInfo != null && !TextUtils.isEmpty(itemInfo.text)) {
                if (itemInfo.highlight) {
                    // Inflated with no parent, so the layout params are set explicitly further
                    // down.
                    itemButton = (Button)LayoutInflater.from(mAbsAct).inflate(R.layout.order_list_item_button_highlight,
                            null);
                } else {
                    itemButton = (Button)LayoutInflater.from(mAbsAct).inflate(R.layout.order_list_item_button, null);
                }
                itemButton.setFocusable(false);
                itemButton.setText(itemInfo.text);
                if (mOnClickListener != null) {
                    itemButton.setOnClickListener(mOnClickListener);
                }
                // The tag lets the single shared listener tell which operation's button was
                // clicked.
                itemButton.setTag(itemInfo);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, mAbsAct.getResources().getDimensionPixelSize(
                                R.dimen.order_batch_btn_h));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                // The first valid button is pinned to the right edge; each later one gets a right
                // margin to separate it from its neighbour.
                if (added == 0) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    layoutParams.addRule(RelativeLayout.LEFT_OF, added);
                    layoutParams.rightMargin = mAbsAct.getResources().getDimensionPixelSize(
                            R.dimen.order_batch_btn_right);
                }
                itemButton.setLayoutParams(layoutParams);
                itemButton.setPadding(mAbsAct.getResources().getDimensionPixelSize(R.dimen.order_batch_btn_padding),
                        0, mAbsAct.getResources().getDimensionPixelSize(R.dimen.order_batch_btn_padding), 0);

                mButtonLayout.addView(itemButton);
                added++;
            }
        }
    }

    public void setVisibility(int visibility) {
        if (mRelativeLayout != null) {
            mRelativeLayout.setVisibility(visibility);
        }
    }

    public boolean isVisibility() {
        // Needs makeView to have run first, since mRelativeLayout is only set by initView.
        return mRelativeLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    protected View makeViewInternal(ViewGroup root) {
        initView();
        return mRelativeLayout;
    }

    @Override
    protected boolean bindDataInternal(Object content) {
        // Returning false for a non-BasicInfo item or one with no batch entries leaves the bar's
        // current buttons untouched.
        if (!(content instanceof BasicInfo)) {
            return false;
        }
        List<BasicInfo> batchInfos = OrderTools.getBatchInfoList((BasicInfo)content);
        if (batchInfos == null || batchInfos.isEmpty()) {
            return false;
        }

        addButton(batchInfos);
        return true;
    }
}
