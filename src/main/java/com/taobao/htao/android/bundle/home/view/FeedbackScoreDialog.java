/*
 * Shows a titled dialog with a list of feedback scores. The chosen row position goes to the
 * registered FeedbackSelectListener, then the dialog closes and the adapter records the selection.
 */
package com.taobao.htao.android.bundle.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.adapter.FeedbackScoreAdapter;
import com.taobao.htao.android.common.dialog.TCommonDialog;

public class FeedbackScoreDialog extends TCommonDialog {
    private FeedbackScoreAdapter mAdapter;

    public FeedbackScoreDialog(Context context) {
        super(context, R.string.feedback_dialog_title);
    }

    @Override
    protected void buildDialogContent(FrameLayout container) {
        // Passing the container as root attaches the layout to it and returns the container
        // itself, so the list lookup below searches the whole container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_feedback_score_content, container);
        ListView list = (ListView)view.findViewById(R.id.common_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mListener must be set through setListener before a row can be tapped, because it
                // is called here without a null check.
                mListener.onSelectFinished(position);
                dismiss();
                // The adapter stores the selected position after the dialog is dismissed.
                mAdapter.setSelectItemPos(position);
            }
        });
        // mAdapter is assigned after the click listener is created, but before any click can
        // happen, so the listener always sees it set.
        mAdapter = new FeedbackScoreAdapter();
        list.setAdapter(mAdapter);
    }

    public interface FeedbackSelectListener {
        void onSelectFinished(int pos);
    }

    private FeedbackSelectListener mListener;

    public void setListener(FeedbackSelectListener listener) {
        this.mListener = listener;
    }
}
