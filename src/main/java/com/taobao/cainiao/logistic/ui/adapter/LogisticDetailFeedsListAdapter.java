/*
 * Backs a list of logistics trace rows with three view types: normal rows bound from mData, a
 * folder row that reveals hidden rows, and a bottom NPS row, which is replaced by a blank View
 * when the adapter is used in a logistic card. setOrderData only stores the data, so callers must
 * notify the list themselves. While folded (needShowFolder set and not yet opened), rows after
 * position 0 are still bound but set GONE, and every bound row view is collected in mItemViews.
 * The folder click then makes those views visible directly, without rebinding. bindView first
 * restyles each item from its index in mData via updateState, then fills the date, an
 * asynchronously loaded icon, the highlighted description, operation views from
 * FeedsAdapterListener and an optional transfer banner parsed from the anchorBanner JSON.
 */
package com.taobao.cainiao.logistic.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.cainiao.logistic.entity.FeedsItem;
import com.taobao.milavan.logistic.entity.TimelineAnchorBanner;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.TraceDetailDO;
import com.taobao.cainiao.logistic.ui.view.component.LogisticDetailFeedsNPSView;
import com.taobao.cainiao.logistic.ui.view.feedview.HorizantalFallWaterLayout;
import com.taobao.cainiao.logistic.util.ClipboardUtil;
import com.taobao.cainiao.logistic.util.TextHighlightUtil;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.milavan.logistic.util.UsrLogisticStatus;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.BitmapUtil;
import com.taobao.cainiao.util.DateFormatUtil;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.cainiao.util.ToastUtil;
import com.taobao.htao.android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tb.ComponentRegistry;
import tb.FeedsAdapterListener;
import tb.ImageLoader;
import tb.LineHandler;
import tb.ListenerManager;
import tb.UtTracker;

public class LogisticDetailFeedsListAdapter extends BaseAdapter {

    static {
        ComponentRegistry.register(-144897369);
    }



    /**
     * Key into traceDetail.attr that holds the banner JSON; showTimelineTransfer spells the same
     * key as a literal, so both must change together.
     */
    private static final String ANCHOR_BANNER = "anchorBanner";
    /**
     * View type values returned by getItemViewType; each must stay below getViewTypeCount, which
     * returns 3.
     */
    private final static int NORMAL_FEEDS_TYPE = 0;
    private final static int SHOW_FOLD_TYPE = 1;
    private final static int NPS_TYPE = 2;


    private final static int TYPES_NPS = 1; // 只有nps的类型
    private final static int TYPES_FOLD_NPS = 2;
    private final static int TYPES_NORMAL_FOLD_NPS = 3;// 普通、折叠以及nps的类型


    /**
     * Items are mutated in place by updateState on each bind (isFirst, textSize, textColor and the
     * divider flags).
     */
    private List<FeedsItem> mData;

    /**
     * Cached child views of a normal row, stored as the row's tag; getView only reuses a
     * convertView whose tag is one of these.
     */
    private static class ViewHolder {

        static {
            ComponentRegistry.register(-428508823);
        }

        View itemView;
        TextView dateDayText;
        TextView dateTimeText;
        ImageView nodeIcon;
        TextView nodeTitleText;
        TextView nodeDescText;
        View topDivider;
        View dashDivider;
        View bottomDivider;
        HorizantalFallWaterLayout operationContainer;
        ViewStub transferStub;
        /**
         * Null until transferStub is first inflated; after that the stub has left its parent, so
         * later binds reuse this reference.
         */
        View transferView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    private Context mContext;
    /**
     * Item views that were bound, each held once. The folder click reveals all of them.
     * destroy empties this list.
     */
    private List<View> mItemViews = new ArrayList<>();
    private LayoutInflater mInflater;

    private boolean needShowFolder;
    /**
     * Only the folder click sets this, and nothing shown resets it, so once opened the list stays
     * unfolded for this adapter even after a new setOrderData.
     */
    private boolean isFolderOpen = false;
    private LogisticsPackageDO mLogisticsPackageDO;
    /**
     * traceDetail.time must match this pattern; a parse failure is caught in bindView, and the two
     * date texts are left unchanged.
     */
    private DateFormat mFeedsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private DateFormat mFeedsTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private UsrLogisticStatus mLogisticStatus;

    private FeedsAdapterListener mAdapterListener;

    /**
     * The default listener comes from ListenerManager under the interface's class name and may be
     * null; setAdapterListener can replace it later.
     */
    public LogisticDetailFeedsListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
        mAdapterListener = (FeedsAdapterListener) ListenerManager.getInstance().getListener(FeedsAdapterListener.class.getName());
    }

    public void setOrderData(UsrLogisticStatus logisticStatus,
                             List<FeedsItem> data,
                             boolean needShowFolder,
                             LogisticsPackageDO packageDO) {
        this.mLogisticStatus = logisticStatus;
        this.mData = data;
        this.needShowFolder = needShowFolder;
        this.mLogisticsPackageDO = packageDO;
    }

    /**
     * When true, the NPS position renders as an empty placeholder View instead of the NPS
     * component.
     */
    private boolean mIsLogisticCard = false;

    public void setIsLogisticCard(boolean isLogisticCard) {
        mIsLogisticCard = isLogisticCard;
    }


    @Override
    public int getViewTypeCount() {
        return TYPES_NORMAL_FOLD_NPS;
    }

    /**
     * With 3 items and folded, getCount is 5: positions 0 to 2 are normal, 3 equals mData.size()
     * and is NPS, and 4 is the folder. Once unfolded, getCount is 4 and position 3 is NPS.
     */
    @Override
    public int getItemViewType(int i) {
        // The folder check comes first because, while folded, the folder takes the last position
        // and NPS sits just before it.
        if (shouldFold() && getCount() - 1 == i) {
            return SHOW_FOLD_TYPE;
        } else if (i == mData.size()) {
            // nps 放在底部，直接新增一个类型，因为最后一个bean是nps，所以这里特殊对待了
            return NPS_TYPE;
        }
        return NORMAL_FEEDS_TYPE;
    }


    /**
     * Returning 0 for null mData keeps getItemViewType, which reads mData.size() without a null
     * check, from being reached before setOrderData.
     */
    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        }
        if (shouldFold()) {
            // +2,1个折叠，1个nps
            return mData.size() + 2;
        } else {
            return mData.size() + 1;
        }
    }

    private boolean shouldFold() {
        return !isFolderOpen && needShowFolder;
    }

    /**
     * Drops the collected row views; a folder click after this has nothing to reveal.
     */
    public void destroy() {
        mItemViews.clear();
    }

    /**
     * Folder and NPS positions have no backing item and return null.
     */
    @Override
    public Object getItem(int position) {
        if (mData != null && mData.size() > 0 && getItemViewType(position) == NORMAL_FEEDS_TYPE) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The most recently created NPS view; the folder click tells it the new fold state.
     */
    private LineHandler mNpsLineListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Folder rows and NPS views never carry a ViewHolder tag, so a recycled view from another
        // type fails the tag check and is inflated fresh.
        if (getItemViewType(position) == NORMAL_FEEDS_TYPE) {
            if (convertView == null
                    || convertView.getTag() == null
                    || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = mInflater.inflate(R.layout.logistic_detail_feeds_item_layout, null);
                viewHolder = getNewNormalViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // Hidden before rebinding; bindView sets it again from the listener's result.
                viewHolder.operationContainer.setVisibility(View.GONE);
            }
            bindView(viewHolder, mData.get(position), position);
        } else if (getItemViewType(position) == SHOW_FOLD_TYPE) {
            // The folder row is inflated anew on every call, and its click handler is bound to
            // this instance.
            final View folderView = mInflater.inflate(R.layout.logistic_detail_feeds_folder_view, parent, false);
            bindFolderView(folderView);
            return folderView;
        } else if (getItemViewType(position) == NPS_TYPE && !mIsLogisticCard){
            // A new NPS view is built, and its remote data is requested, every time getView is
            // called for this position.
            LogisticDetailFeedsNPSView npsView = new LogisticDetailFeedsNPSView(parent.getContext());
            npsView.setDiliverView(shouldFold());
            npsView.obtainRemoteData();
            mNpsLineListener = npsView;
            return npsView;
        } else {
            // 物流卡片中不展示nps，返回空白占位
            return new View(mContext);
        }
        return convertView;
    }

    /**
     * Looks up every child view once per inflation; transferView stays null until a banner is
     * first needed.
     */
    private ViewHolder getNewNormalViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder(convertView);
        viewHolder.dateTimeText = (TextView) convertView.findViewById(R.id.feeds_item_date_time_tv);
        viewHolder.dateDayText = (TextView) convertView.findViewById(R.id.feeds_item_date_day_tv);
        viewHolder.topDivider = convertView.findViewById(R.id.top_divider_view);
        viewHolder.bottomDivider = convertView.findViewById(R.id.bottom_divider_view);
        viewHolder.dashDivider = convertView.findViewById(R.id.dash_divider_view);
        viewHolder.nodeIcon = (ImageView) convertView.findViewById(R.id.feeds_item_node_iv);
        viewHolder.nodeTitleText = (TextView) convertView.findViewById(R.id.feeds_item_node_title_tv);
        viewHolder.nodeDescText = (TextView) convertView.findViewById(R.id.feeds_item_node_desc_tv);
        viewHolder.operationContainer = (HorizantalFallWaterLayout) convertView.findViewById(R.id.feeds_item_operation_container);
        viewHolder.transferStub = (ViewStub) convertView.findViewById(R.id.logistic_detail_transfer);
        return viewHolder;
    }

    /**
     * The click flips isFolderOpen, hides the folder row, makes every collected row visible, and
     * passes the now-false shouldFold() to the NPS view so it can update its line.
     */
    private void bindFolderView(final View folderView) {
        folderView.findViewById(R.id.folder_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtTracker.trackClick("Page_CNMailDetail", "transitList-Uncollapse");
                isFolderOpen = true;
                folderView.setVisibility(View.GONE);
                // The first feed row is already visible while folded, so showing it again is harmless.
                for (int i = 0; i < mItemViews.size(); i++) {
                    mItemViews.get(i).setVisibility(View.VISIBLE);
                }
                if (mNpsLineListener != null) {
                    mNpsLineListener.handleLine(shouldFold());
                }
            }
        });
    }

    /**
     * Applies styling, dividers, date, icon, texts, fold visibility, top padding, operation views
     * and the transfer banner, in that order, then records the row view for the folder click.
     */
    private void bindView(ViewHolder holder, final FeedsItem entity, int position) {
        // Must run first, because the lines below read the textSize, textColor, isFirst and
        // divider flags it sets on the entity.
        updateState(mData, entity);
        holder.dateDayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, entity.textSize);
        holder.dateDayText.setTextColor(entity.textColor);
        holder.dateTimeText.setTextColor(entity.textColor);
        holder.nodeTitleText.setTextColor(entity.textColor);
        holder.nodeDescText.setTextColor(entity.textColor);

        // The top divider shows only when statusDesc is empty. The first item then gets a dash
        // line instead, yellow when the status is SIGN and gray otherwise.
        if (!entity.showTopDivider) {
            holder.topDivider.setVisibility(View.GONE);
            holder.dashDivider.setVisibility(View.GONE);
        } else {
            if (!entity.isFirst) {
                holder.topDivider.setVisibility(View.VISIBLE);
                holder.dashDivider.setVisibility(View.GONE);
            } else {
                holder.topDivider.setVisibility(View.GONE);
                holder.dashDivider.setVisibility(View.VISIBLE);

                if (UsrLogisticStatus.SIGN == mLogisticStatus) {
                    holder.dashDivider.setBackgroundResource(R.drawable.logistic_detail_highlight_yellow_dash_line);
                } else {
                    holder.dashDivider.setBackgroundResource(R.drawable.logistic_detail_normal_gray_dash_line);
                }
            }
        }

        // INVISIBLE rather than GONE, so the divider still keeps its space in the row.
        holder.bottomDivider.setVisibility(entity.showBottomDivider ? View.VISIBLE : View.INVISIBLE);

        TraceDetailDO traceDetail = entity.traceDetail;
        try {
            // For a time that parses, the day text comes from DateFormatUtil and the time text is
            // reformatted as hours and minutes.
            if (!TextUtils.isEmpty(traceDetail.time)) {
                Date feedsDate = mFeedsFormat.parse(traceDetail.time);
                holder.dateDayText.setText(DateFormatUtil.formatDay(feedsDate));
                holder.dateTimeText.setText(mFeedsTimeFormat.format(feedsDate));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The entity is tagged before the async load; the callback compares the tag, so a recycled
        // holder that was rebound to another item ignores a late bitmap.
        holder.nodeIcon.setTag(entity);
        if (!TextUtils.isEmpty(entity.iconUrl)) {
            ImageLoader.getInstance().loadImage(entity.iconUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, final Bitmap bitmap) {
                    // The result is posted to the UI thread, because the views are changed inside
                    // it.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (holder.nodeIcon.getTag() != entity) {
                                return;
                            }
                            holder.nodeIcon.setVisibility(View.VISIBLE);
                            holder.nodeIcon.setImageBitmap(BitmapUtil.convert(mContext, bitmap));
                            if (!entity.customIconBackground) {
                                // Position 0 gets the in-progress background and later rows the
                                // done background, unless the item supplies its own background.
                                if (position == 0) {
                                    holder.nodeIcon.setBackgroundResource(R.drawable.logistic_detail_feeds_status_doing_background);
                                } else {
                                    holder.nodeIcon.setBackgroundResource(R.drawable.logistic_detail_feeds_status_done_background);
                                }
                            }
                        }
                    });
                }

                // On failure the icon is left as it was.
                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        } else {
            holder.nodeIcon.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(traceDetail.statusDesc)){
            holder.nodeTitleText.setVisibility(View.GONE);
        } else {
            holder.nodeTitleText.setVisibility(View.VISIBLE);
            holder.nodeTitleText.setText(traceDetail.statusDesc);
        }

        // standerdDesc is preferred; desc is used only when standerdDesc is empty.
        String finalStandardDesc = traceDetail.standerdDesc;
        if (TextUtils.isEmpty(finalStandardDesc)) {
            finalStandardDesc = traceDetail.desc;
        }
        SpannableString str = TextHighlightUtil.highlight(mContext, finalStandardDesc, R.color.logistic_detail_feeds_yellow_highlight_color);

        holder.nodeDescText.setText(str);
        // LinkMovementMethod lets any clickable spans in the highlighted text respond to taps.
        holder.nodeDescText.setMovementMethod(LinkMovementMethod.getInstance());

        // While folded, only the first row stays visible; the rest are bound but hidden until the
        // folder click.
        if (shouldFold() && position > 0) {
            holder.itemView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

        // Adds 15dp of top padding when the item just above (position - 1) shows a transfer
        // banner; position 0 never gets it.
        if (nextStatusIsTimelineTransfer(position)) {
            holder.itemView.setPadding(0, DensityUtil2.dip2px(mContext, 15.0F),  0, 0);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);
        }

        // Cleared on every bind, because a recycled holder still holds the previous item's
        // operation views.
        holder.operationContainer.removeAllViews();
        if (mAdapterListener != null) {
            // The listener builds views from the package, the whole list and the position; null
            // entries are skipped, and a null or empty result hides the container.
            List<View> views = mAdapterListener.createOperationViews(mLogisticsPackageDO, mData, position);
            if (views != null && views.size() > 0) {
                holder.operationContainer.setVisibility(View.VISIBLE);
                for (View view : views) {
                    if (view != null) {
                        holder.operationContainer.addView(view);
                    }
                }
            } else {
                holder.operationContainer.setVisibility(View.GONE);
            }
        } else {
            holder.operationContainer.setVisibility(View.GONE);
        }

        if (showTimelineTransfer(traceDetail)) {
            View transferView;
            // ViewStub leaves its parent once inflated, so a null parent means the banner already
            // exists in holder.transferView.
            if (holder.transferStub.getParent() == null) {
                transferView = holder.transferView;
            } else {
                transferView = holder.transferStub.inflate();
                holder.transferView = transferView;
                // The banner height is fixed at 40dp when first inflated.
                transferView.getLayoutParams().height = DensityUtil2.dip2px(mContext, 40.0F);
            }
            transferView.setVisibility(View.VISIBLE);
            TextView placeTextView = (TextView) transferView.findViewById(R.id.timeline_transfer_places);
            TextView mailNoTextView = (TextView) transferView.findViewById(R.id.timeline_transfer_mail_number);
            final String places = getTransferPlaces(traceDetail);
            final String mailNo = getTransferMailNo(traceDetail);
            if (!TextUtils.isEmpty(places)) {
                placeTextView.setVisibility(View.VISIBLE);
                placeTextView.setText(places);
            } else {
                placeTextView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mailNo)) {
                mailNoTextView.setVisibility(View.VISIBLE);
                mailNoTextView.setText(mailNo);
                mailNoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Casts mContext to Activity, so this copy needs the adapter to have been
                        // built with an Activity.
                        ClipboardUtil.copy((Activity) mContext, mailNo);
                        ToastUtil.show(mContext, mContext.getResources().getString(R.string.logistic_detail_copy_success));
                    }
                });
            } else {
                mailNoTextView.setVisibility(View.GONE);
            }

        } else if (holder.transferView != null) {
            holder.transferView.setVisibility(View.GONE);
        }

        // contains is a linear scan that keeps each row view listed once, since recycled views
        // come back through here.
        if (!mItemViews.contains(holder.itemView)) {
            mItemViews.add(holder.itemView);
        }
    }

    /**
     * Despite the name, this checks the previous item: for position 2 it tests mData.get(1).
     * Position 0 and positions past the list return false.
     */
    private boolean nextStatusIsTimelineTransfer(int position) {
        if (mData != null && position - 1 < mData.size() && position > 0) {
            return showTimelineTransfer(mData.get(position - 1).traceDetail);
        }
        return false;
    }

    /**
     * True only when attr has a non-empty value under the anchorBanner key; the JSON is not
     * checked here.
     */
    private boolean showTimelineTransfer(TraceDetailDO traceDetail) {
        return traceDetail != null && traceDetail.attr != null && !TextUtils.isEmpty(traceDetail.attr.get("anchorBanner"));
    }

    /**
     * Parses the banner JSON and fills the places string only when both from and to are non-empty;
     * parse errors and missing ends give "", which hides the view.
     */
    private String getTransferPlaces(TraceDetailDO traceDetail) {
        if (!showTimelineTransfer(traceDetail)) {
            return "";
        }
        String anchorBanner = traceDetail.attr.get(ANCHOR_BANNER);
        try {
            TimelineAnchorBanner banner = JSON.parseObject(anchorBanner, TimelineAnchorBanner.class);
            if (banner != null && !TextUtils.isEmpty(banner.from) && !TextUtils.isEmpty(banner.to)) {
                return String.format(mContext.getResources().getString(R.string.logistic_detail_timeline_banner_places), banner.from, banner.to);
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Builds the carrier name, a space and the mail number. With no cpName and mailNo "123", it
     * returns " 123". A banner that fails to parse or has no mailNo gives "".
     */
    private String getTransferMailNo(TraceDetailDO traceDetail) {
        if (!showTimelineTransfer(traceDetail)) {
            return "";
        }
        String anchorBanner = traceDetail.attr.get(ANCHOR_BANNER);
        TimelineAnchorBanner banner = null;
        try {
            banner = JSON.parseObject(anchorBanner, TimelineAnchorBanner.class);
        } catch (Exception e) {

        }

        if (banner != null && !TextUtils.isEmpty(banner.mailNo)) {
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(banner.cpName)) {
                stringBuilder.append(banner.cpName);
            }
            if (!TextUtils.isEmpty(banner.mailNo)) {
                // 包含已有物流公司名称和运单号的时候，添加空格
                stringBuilder.append(" ");
                stringBuilder.append(banner.mailNo);
            }
            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * indexOf matches by equals, so duplicates take the first match's index. An entity not in the
     * list gets -1 and is styled as a non-first row.
     */
    private void updateState(List<FeedsItem> data, FeedsItem entity) {
        if (data == null || entity == null) {
            return;
        }
        int i = data.indexOf(entity);

        // 第一条高亮显示
        if (i == 0) {
            // The first item is highlighted at 14sp in the black highlight color; every other item
            // uses 9sp gray.
            entity.isFirst = true;
            entity.textSize = 14;
            entity.textColor = mContext.getResources().getColor(R.color.logistic_detail_feeds_black_highlight_color);
        } else {
            entity.isFirst = false;
            entity.textColor = mContext.getResources().getColor(R.color.logistic_detail_feeds_normal_gray_color);
            entity.textSize = 9;
        }
        entity.showTopDivider = showTopDivider(entity.traceDetail);
        // The bottom divider is hidden on the last item and on any item that shows a transfer
        // banner.
        entity.showBottomDivider =(i != data.size() - 1 && !showTimelineTransfer(entity.traceDetail));
    }

    /**
     * A top divider is wanted when there is no trace detail or no status title.
     */
    private boolean showTopDivider(TraceDetailDO traceDetail) {
        return traceDetail == null || TextUtils.isEmpty(traceDetail.statusDesc);
    }

    /**
     * Replaces the listener taken from ListenerManager; null hides every operation container on
     * later binds.
     */
    public void setAdapterListener(FeedsAdapterListener adapterListener) {
        this.mAdapterListener = adapterListener;
    }
}
