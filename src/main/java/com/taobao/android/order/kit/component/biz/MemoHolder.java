/*
 * Shows an order memo that folds to two lines behind a toggle when it runs longer. Each bind sets
 * the content with a 20-line limit, then a posted runnable reads the laid-out line count. Over two
 * lines, the runnable folds the text and shows the toggle; otherwise it hides the toggle. The
 * toggle's Boolean tag records the state, with true meaning unfolded. setFold and setUnfold change
 * the line limit, arrow icon and label together.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.MemoComponent;

public class MemoHolder extends AbsHolder<OrderCell> {

    private TextView mMemoMoreTextView;
    private TextView mMemoContentTextView;

    public MemoHolder(Context act) {
        super(act);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        ViewGroup contentView = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.order_detail_memo, parent,
            false);
        mMemoMoreTextView = (TextView)contentView.findViewById(R.id.tv_memo_more);
        mMemoContentTextView = (TextView)contentView.findViewById(R.id.tv_memo_info);

        return contentView;
    }

    @Override
    protected boolean bindDataInternal(OrderCell cell) {

        if (cell == null) {
            return false;
        }

        if (cell.getComponentList() == null) {
            return false;
        }

        MemoComponent memoComponent = (MemoComponent)cell.getComponent(ComponentType.BIZ, ComponentTag.MEMO);
        if (memoComponent != null) {
            setTextView(mMemoContentTextView, memoComponent.getContent());

            // Each click flips the Boolean tag and applies the matching state. The tag is set to
            // false later in this same bind, so it is non-null by the time a click can run.
            mMemoMoreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean tag = (Boolean)v.getTag();
                    v.setTag(!tag);

                    if ((Boolean)v.getTag() == true) {
                        setUnfold();
                    } else {
                        setFold();
                    }
                }
            });

            // A null tag means the memo has not been measured on this holder. It is cleared on
            // every bind, since a recycled holder may now show a different memo.
            mMemoMoreTextView.setTag(null);
            // The limit is raised to 20 before measuring, so the count covers the whole memo up to
            // 20 lines rather than a fold left by the previous bind.
            mMemoContentTextView.setMaxLines(20);
            if (mMemoMoreTextView.getTag() == null) {
                // Posted so that getLineCount runs after layout. For example, a memo wrapping to 5
                // lines gives 5 > 2, so it folds to 2 lines and shows the toggle; a 2-line memo
                // hides the toggle.
                mMemoContentTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        int lineCount = mMemoContentTextView.getLineCount();
                        if (lineCount > 2) {
                            setFold();
                            mMemoMoreTextView.setVisibility(View.VISIBLE);
                        } else {
                            mMemoMoreTextView.setVisibility(View.GONE);
                        }

                    }
                });

                // False matches the folded state the runnable applies, so the first click unfolds.
                mMemoMoreTextView.setTag(false);
            }

        } else {
            // Without a memo, both views get null text. The toggle's visibility and listener from
            // an earlier bind are not changed here.
            setTextView(mMemoContentTextView, null);
            setTextView(mMemoMoreTextView, null);
        }

        return true;
    }

    /**
     * Unfolded state: up to 20 lines, an up arrow on the left, and a collapse label. Bounds are
     * set on the drawable because setCompoundDrawables draws it at the bounds it is given.
     */
    private void setUnfold() {
        mMemoContentTextView.setMaxLines(20);

        Drawable upDrawable = getContext().getResources().getDrawable(R.drawable.order_icon_public_arrow_up_a);
        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
        mMemoMoreTextView.setCompoundDrawables(upDrawable, null, null, null);
        mMemoMoreTextView.setText("收 起");
    }

    /**
     * Folded state: 2 lines, a down arrow, and a "show more" label.
     */
    private void setFold() {
        mMemoContentTextView.setMaxLines(2);

        Drawable downDrawable = getContext().getResources().getDrawable(R.drawable.order_icon_public_arrow_down_a);
        downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
        mMemoMoreTextView.setCompoundDrawables(downDrawable, null, null, null);
        mMemoMoreTextView.setText("展开更多");
    }

    public static class Factory implements ICellHolderFactory<MemoHolder> {

        @Override
        public MemoHolder create(Context context) {
            return new MemoHolder(context);
        }
    }

}
