/*
 * A list header that shows a title and an optional tappable tip, filled by setData from a list of
 * packages. Its child views are looked up in onFinishInflate, so it must be inflated from a layout
 * holding the header_title_textview and right_tip ids before setData runs. When no title is given,
 * it builds one from the count of distinct, non-empty mail numbers.
 */
package com.taobao.cainiao.logistic.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;
import tb.NavigationHelper;

public class LogisticListHeaderView extends LinearLayout {
    private TextView mTitleTextView;
    private TextView mRightTipTextView;

    static {
        ComponentRegistry.register(-1721694272);
    }

    public LogisticListHeaderView(Context context) {
        this(context, null);
    }

    public LogisticListHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child fields are set only here, so a header built in code rather than inflated keeps
        // them null.
        initView();
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.header_title_textview);
        mRightTipTextView = (TextView) findViewById(R.id.right_tip);
    }

    /**
     * showUnoutText only matters when the title is computed here; a given title is shown
     * unchanged.
     */
    public void setData(boolean showUnoutText, List<LogisticsPackageDO> bagList, String title, String rightTipText, final String rightTipUrl) {
        // A null or empty list hides the header. A non-empty title, given or computed, makes it
        // visible.
        if (bagList != null && bagList.size() > 0) {
            if (TextUtils.isEmpty(title)) {
                // 按不重复的运单号统计包裹数
                int validPackageCount = 0;
                // Mail numbers seen so far. For example, mail numbers A, A, empty and B give a
                // count of 2, because empty ones are skipped and repeats are counted once.
                List<String> bagNoList = new ArrayList<String>();
                for (LogisticsPackageDO logisticBag : bagList) {
                    if (TextUtils.isEmpty(logisticBag.mailNo)) {
                        continue;
                    }
                    if (!bagNoList.contains(logisticBag.mailNo)) {
                        validPackageCount += 1;
                        bagNoList.add(logisticBag.mailNo);
                    }
                }
                // With no usable mail number the title stays empty and the title view is hidden
                // below; the header keeps its previous visibility in that case.
                if (validPackageCount > 0) {
                    setVisibility(View.VISIBLE);
                    // The count is formatted into a string resource, and the unout text is
                    // appended directly after it.
                    title = getContext().getString(R.string.logistic_detail_list_package_count, validPackageCount);
                    if (showUnoutText) {
                        title += getContext().getString(R.string.logistic_detail_list_unout_text);
                    }
                }
            }

            if (!TextUtils.isEmpty(title)) {
                setVisibility(View.VISIBLE);
                mTitleTextView.setVisibility(View.VISIBLE);
                mTitleTextView.setText(title);
            } else {
                mTitleTextView.setVisibility(GONE);
            }

            // An empty tip hides the view but leaves any listener set by an earlier call.
            if (TextUtils.isEmpty(rightTipText)) {
                mRightTipTextView.setVisibility(GONE);
            } else {
                mRightTipTextView.setVisibility(VISIBLE);
                mRightTipTextView.setText(rightTipText);
                // Without a URL any listener set by an earlier call is cleared.
                if(!TextUtils.isEmpty(rightTipUrl)){
                    mRightTipTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationHelper.getInstance().openUrl(getContext(),rightTipUrl);
                        }
                    });
                } else {
                    mRightTipTextView.setOnClickListener(null);
                }
            }

        } else {
            setVisibility(View.GONE);
        }
    }

}
