/*
 * Binds a group header row: a title text and a check-all box whose label follows its checked
 * state. The owner sets two callbacks. OnSelectedListener hears box toggles along with the
 * position of the last bind. OnGroupChecked, when set, supplies the checked state at bind time
 * instead of the component's own flag. Views are found once, during construction through
 * BaseHolder, and each bind refreshes the title, the checked state, the label and the tag.
 */
package com.taobao.android.trade.cart.clean.list.holder;

import android.view.View;
import android.widget.TextView;

import com.taobao.android.trade.cart.clean.component.BundleComponentExt;
import com.taobao.android.trade.cart.clean.widget.CleanCheckBox;
import com.taobao.htao.android.R;

/**
 * Default GroupHolder to manage group view.
 *
 */
public class GroupHolder extends BaseHolder<BundleComponentExt> {
    /**
     * These views are assigned from the superclass constructor, before this class's field
     * initializers run, so giving them an initializer here would overwrite the views just found.
     */
    private TextView mTips;
    private CleanCheckBox mCheckAll;

    /**
     * Stays -1 until the first bind, so a toggle before any bind reports position -1.
     */
    private int mPosition = -1;

    private OnSelectedListener mSelectedListener;
    private OnGroupChecked mOnGroupChecked;

    public GroupHolder(View itemView) {
        super(itemView);
    }

    public void setOnGroupChecked(OnGroupChecked groupChecked) {
        this.mOnGroupChecked = groupChecked;
    }

    @Override
    public void onCreateViewHolder(View itemView) {
        if (itemView != null) {
            mTips = (TextView) itemView.findViewById(R.id.cart_clean_group_tips);
            mCheckAll = (CleanCheckBox) itemView.findViewById(R.id.cart_clean_group_check_all);
            initListener();
        }
    }

    private void initListener() {
        mCheckAll.setOnCheckedChangeListener(new CleanCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CleanCheckBox buttonView, boolean isChecked) {
                if (mSelectedListener != null) {
                    // Reports the box's current state with the position of the most recent bind;
                    // the box carries the group title as its tag for the listener to read.
                    mSelectedListener.onSelectedChanged(mPosition, buttonView, buttonView.isChecked());
                }

                if (isChecked) {
                    //取消选择
                    mCheckAll.setText("取消选择");
                } else {
                    //全选
                    mCheckAll.setText("全选");
                }
            }
        });
    }

    public void setOnCheckAllListener(OnSelectedListener listener) {
        this.mSelectedListener = listener;
    }

    @Override
    public void onBindViewHolder(int position, BundleComponentExt data) {
        onBindViewHolder(position, data, true);
    }

    public void onBindViewHolder(int position, BundleComponentExt data, boolean dynamicGetGroupChecked) {
        mPosition = position;
        if (data != null) {
            String title = "";
            // If getTitle throws, the title stays empty and is still written to both the text view
            // and the tag.
            try {
                title = data.getTitle();
            } catch (Throwable throwable) {
            }

            if (mTips != null) {
                mTips.setText(title);
            }

            if (mCheckAll != null) {
                //Set CheckAll check state
                boolean isChecked;
                // The one-argument overload passes true, so a set OnGroupChecked decides the
                // state; with false, or with no callback set, data.isChecked() is used.
                if (!dynamicGetGroupChecked || mOnGroupChecked == null) {
                    isChecked = data.isChecked();
                } else {
                    isChecked = mOnGroupChecked.isGroupChecked(position);
                }
                mCheckAll.setChecked(isChecked);

                //Change CheckAll text
                if (isChecked) {
                    //取消选择
                    mCheckAll.setText("取消选择");
                } else {
                    //全选
                    mCheckAll.setText("全选");
                }

                //Extra data
                mCheckAll.setTag(title);
            }
        }
    }

    public interface OnGroupChecked {
        boolean isGroupChecked(int position);
    }

    public interface OnSelectedListener {
        void onSelectedChanged(int position, View view, boolean selected);
    }
}
