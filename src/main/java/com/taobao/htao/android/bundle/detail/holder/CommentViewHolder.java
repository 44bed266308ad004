/*
 * Fills a comment preview section from a DetailCommentInfo, showing the total count and the first
 * comment, or collapsing it to a title-only bar. setView keeps the root view, finds the preview
 * container, saves the layout's title text and forwards title bar taps to an optional listener. It
 * must run before bindData, showNoComment or hideComments, which all dereference the stored views.
 * A nonzero total restores the saved title and shows the detail views. Null data, a foreign type
 * or a zero total go to showNoComment, and hideComments collapses the same way under a different
 * title.
 */
package com.taobao.htao.android.bundle.detail.holder;

import android.view.View;
import android.widget.TextView;

import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.detail.R;
import com.taobao.htao.android.bundle.detail.model.DetailCommentInfo;

public class CommentViewHolder implements IViewHolder {

    private DetailCommentInfo mData;
    private View contentContainer;
    private OnCommentBarClickListener onComentBarClick;
    private View mView;
    /**
     * Title text from the layout, captured in setView so it can be put back after showNoComment or
     * hideComments replace it.
     */
    private CharSequence mTitleText;

    @Override
    public void bindData(Object data) {
        // The root is re-shown on every bind, including binds that end in showNoComment.
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
        if (data == null) {
            showNoComment();
        } else if (data instanceof DetailCommentInfo) {
            mData = (DetailCommentInfo) data;
            long count = mData.total;
            // Any nonzero total, negative included, counts as having comments.
            if (count != 0) {
                mView.findViewById(R.id.preference_list_more).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.detail_comment_title_right).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.common_horizontal_line).setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.comment_title)).setText(mTitleText);
                TextView contentView = (TextView) mView.findViewById(R.id.detail_comment_content);
                TextView nickView = (TextView) mView.findViewById(R.id.detail_comment_nick);
                TextView numView = (TextView) mView.findViewById(R.id.comment_num);
                TextView subInfoView = (TextView) mView.findViewById(R.id.detail_comment_subinfo);
                // The long count fills a format string resource, so that resource needs a
                // specifier that accepts a long, such as %d; for a total of 12 the label shows 12
                // in its place.
                String numLabel = String.format(TApplication.instance().getString(
                        R.string.detail_comment_count_label), count);
                numView.setText(numLabel);

                // Only the first item is shown; with no items the nick and sub-info rows are
                // hidden and the content view keeps whatever text it already had.
                if (mData.items != null && mData.items.size() > 0) {
                    nickView.setVisibility(View.VISIBLE);
                    subInfoView.setVisibility(View.VISIBLE);
                    nickView.setText(mData.items.get(0).nick);
                    contentView.setText(mData.items.get(0).feedback);
                    subInfoView.setText(mData.items.get(0).subInfo);
                } else {
                    nickView.setVisibility(View.GONE);
                    subInfoView.setVisibility(View.GONE);
                }
            } else {
                showNoComment();
            }
        } else {
            showNoComment();
        }
    }

    /**
     * Only bindData makes the root visible again. A later bind with a nonzero total shows the
     * views hidden here again.
     */
    private void showNoComment() {
        mView.findViewById(R.id.preference_list_more).setVisibility(View.GONE);
        mView.findViewById(R.id.detail_comment_title_right).setVisibility(View.GONE);
        mView.findViewById(R.id.common_horizontal_line).setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);

        TextView titleTextView = (TextView) mView.findViewById(R.id.comment_title);
        titleTextView.setText(TAF.application().getString(R.string.detail_comment_empty));
    }

    /**
     * Collapses like showNoComment but titles the bar with the hide string; the root stays
     * visible, and a later bindData with a nonzero total reverses it.
     */
    public void hideComments() {
        mView.findViewById(R.id.preference_list_more).setVisibility(View.GONE);
        mView.findViewById(R.id.detail_comment_title_right).setVisibility(View.GONE);
        mView.findViewById(R.id.common_horizontal_line).setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);

        TextView titleTextView = (TextView) mView.findViewById(R.id.comment_title);
        titleTextView.setText(TAF.application().getString(R.string.detail_comment_hide));
    }

    @Override
    public void setView(View view) {
        mView = view;
        View titleBarView = mView.findViewById(R.id.detail_comment_title_bar);
        contentContainer = mView.findViewById(R.id.detail_comment_preview_container);
        mTitleText = ((TextView) mView.findViewById(R.id.comment_title)).getText();
        titleBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; taps before setOnComentBarClick, or after it was given
                // null, do nothing.
                if (onComentBarClick != null) {
                    onComentBarClick.onComentBarClick();
                }
            }
        });
    }

    /**
     * Can be called before or after setView, since the click handler reads this field only when a
     * tap happens.
     */
    public void setOnComentBarClick(OnCommentBarClickListener onComentBarClick) {
        this.onComentBarClick = onComentBarClick;
    }
}
