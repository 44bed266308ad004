/*
 * Binds one package card in the package list. The card holds a mail number line, status text with
 * a reverse-exchange icon, the latest logistics message, a goods total, an optional group
 * description and divider, and one PackageGoodsItemView row per run of goods sharing a trade id.
 * setPackageInfo fills all of these in one pass. The card position and picture listener are copied
 * into each goods row when the rows are built, so setPosition and
 * setOnPictureRecycleViewClickListener must be called before setPackageInfo for the rows to report
 * them. A click on the card itself reads the position field at click time.
 */
package com.taobao.cainiao.logistic.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.cainiao.logistic.entity.PackageInfo2;
import com.taobao.milavan.logistic.response.model.LogisticsDetailGoodsDO;
import com.taobao.htao.android.R;

import java.util.List;

import tb.ComponentRegistry;

public class PackageListItemView extends BasePackageListItemView {

    static {
        ComponentRegistry.register(546241538);
    }

    private LinearLayout mGoodsInfoList;
    private ImageView mStatusImageView;
    private TextView mStatusTextView;
    private TextView mMailNoTextView;
    private TextView mLastLogisticInfoTextView;
    private TextView mGoodsCountTextView;
    private View mGroupDescLayout, mDividerView;
    private TextView mGroupDescTextView;
    /**
     * Index of this card, reported on card clicks and handed to each goods row.
     */
    private int position;

    public PackageListItemView(Context context) {
        this(context, null);
    }

    public PackageListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mStatusTextView = (TextView) findViewById(R.id.logistic_status_textview);
        mStatusImageView = (ImageView) findViewById(R.id.logistic_status_imageview);
        mMailNoTextView = (TextView) findViewById(R.id.header_title_textview);
        mLastLogisticInfoTextView = (TextView) findViewById(R.id.last_logistic_info_textview);
        mGoodsInfoList = (LinearLayout) findViewById(R.id.goods_info_list);
        mGoodsCountTextView = (TextView) findViewById(R.id.total_count_textview);
        mGroupDescLayout = findViewById(R.id.group_desc_layout);
        mGroupDescTextView = (TextView) findViewById(R.id.group_desc_textview);
        mDividerView = findViewById(R.id.divider_view);
        // Card clicks go to onPackageListItemOperateListener, which this class reads but never
        // assigns.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPackageListItemOperateListener != null) {
                    onPackageListItemOperateListener.onItemClick(position);
                }
            }
        });
    }

    public void setPackageInfo(PackageInfo2 packageInfo) {
        if (packageInfo == null) {
            return;
        }
        // Goods rows are rebuilt before any header text is set.
        setGoodsInfo(packageInfo.goodsList);
        if (!TextUtils.isEmpty(packageInfo.groupDesc)) {
            mGroupDescLayout.setVisibility(VISIBLE);
            mGroupDescTextView.setText(packageInfo.groupDesc);
        } else {
            mGroupDescLayout.setVisibility(GONE);
        }

        mDividerView.setVisibility(packageInfo.showDivider ? VISIBLE : GONE);

        // Builds the header from the label, a full-width colon and the number. For example, label
        // L and number 123 give L：123, a missing label gives 123, and when both are empty the
        // no-logistics message is used.
        StringBuilder mailNoInfo = new StringBuilder();
        if (!TextUtils.isEmpty(packageInfo.mailNoLabel)) {
            mailNoInfo.append(packageInfo.mailNoLabel);
            mailNoInfo.append("：");
        }
        if (!TextUtils.isEmpty(packageInfo.mailNo)) {
            mailNoInfo.append(packageInfo.mailNo);
        }
        if (TextUtils.isEmpty(mailNoInfo)) {
            mailNoInfo.append(mContext.getResources().getString(R.string.feedback_no_logistic_message_one));
        }

        mMailNoTextView.setText(mailNoInfo);

        // Sums goodsQuantity over all entries, so quantities 2 and 1 give 3. The total is shown
        // when above 0, whereas the unshipped card needs a total above 1.
        int count = 0; //总数量
        if (packageInfo.goodsList != null && packageInfo.goodsList.size() > 0) {
            for (LogisticsDetailGoodsDO goodsDO : packageInfo.goodsList) {
                count += goodsDO.goodsQuantity;
            }
        }

        if (count > 0) {
            mGoodsCountTextView.setVisibility(View.VISIBLE);
            mGoodsCountTextView.setText(mContext.getString(R.string.logistic_detail_list_goods_count, count));
        } else {
            mGoodsCountTextView.setVisibility(View.GONE);
        }
        // Without a latest logistics message, a fixed no-feeds string is shown.
        if (!TextUtils.isEmpty(packageInfo.lastLogisticInfo)) {
            mLastLogisticInfoTextView.setText(packageInfo.lastLogisticInfo);
        } else {
            mLastLogisticInfoTextView.setText(mContext.getString(R.string.logistic_detail_no_logistic_feeds));
        }
        // An empty status text falls back to the no-status string.
        String statusText = !TextUtils.isEmpty(packageInfo.statusText) ? packageInfo.statusText : mContext.getString(R.string.logistic_detail_no_logistic_status);
        mStatusTextView.setText(statusText);
        // The status icon is shown only for reverse-exchange packages.
        if (packageInfo.reverseExchange) {
            mStatusImageView.setVisibility(VISIBLE);
            mStatusImageView.setImageResource(R.drawable.logistic_detail_reverse_exchange_icon);
        } else {
            mStatusImageView.setVisibility(GONE);
        }
    }

    private void setGoodsInfo(List<LogisticsDetailGoodsDO> goodsInfo) {
        // Rows from the previous call are removed first, so a null or empty list leaves none.
        mGoodsInfoList.removeAllViews();
        if (goodsInfo != null && goodsInfo.size() > 0) {
            PackageGoodsItemView goodsItem;
            // Rows are cut wherever taobaoTradeId changes between neighbours, so only adjacent
            // entries with equal ids share a row. For ids A, A, B, A, the loop skips i=0 and then
            // emits [0,2), [2,3) and [3,4): three rows, with the two A runs kept apart.
            int size = goodsInfo.size(), begin = 0, end;
            for (int i = 0; i < size; i++) {
                // The last index always ends a run because it has no next entry to compare with.
                if (i + 1 < size && goodsInfo.get(i + 1).taobaoTradeId == goodsInfo.get(i).taobaoTradeId) {
                    continue;
                }
                end = i + 1;
                // A new row view is made on every call, and each row gets the listener and
                // position held at this moment.
                goodsItem = new PackageGoodsItemView(mContext);
                goodsItem.setOnPictureRecycleViewClickListener(pictureRecycleViewClickListener);
                goodsItem.setPosition(position);
                // subList is a view over goodsInfo, so each row reads the caller's list rather
                // than a copy.
                goodsItem.setGoodsInfo(goodsInfo.subList(begin, end));
                mGoodsInfoList.addView(goodsItem);
                begin = end;
            }
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private OnPictureClickListener pictureRecycleViewClickListener;

    /**
     * Receives the card position stored in the goods row, not the index of the tapped picture.
     */
    public interface OnPictureClickListener {
        void onPictureClick(int index);
    }

    public void setOnPictureRecycleViewClickListener(OnPictureClickListener listener) {
        pictureRecycleViewClickListener = listener;
    }
}
