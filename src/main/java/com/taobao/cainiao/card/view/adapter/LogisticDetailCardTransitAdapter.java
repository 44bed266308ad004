/*
 * Turns one package's logistics trace into rows for a vertical timeline list and fills each row's
 * view. updateDataInfo runs parsePackageItemData, which keeps the trace entries that have a
 * description and reverses them so the newest entry comes first. It then places an optional
 * receiver-address row on top, or a single placeholder row when nothing is left. While building
 * the list it sets three flags (signed, has trace entries, has receiver row), which getView later
 * reads to decide connector line style, line visibility and colours. Status icons come from a JSON
 * map loaded once in the constructor and are looked up by trace status and by whether the row is
 * the newest entry.
 */
package com.taobao.cainiao.card.view.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.milavan.card.entity.LogisticDetailCardTransitData;
import com.taobao.cainiao.card.view.customer.VerticalLineView;
import com.taobao.milavan.logistic.response.model.ContactDO;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.TraceDetailDO;
import com.taobao.cainiao.logistic.util.LinkTextUtil;
import com.taobao.milavan.logistic.util.UsrLogisticStatus;
import com.taobao.cainiao.util.DateUtil;
import com.taobao.htao.android.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.intf.Phenix;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tb.ComponentRegistry;

public class LogisticDetailCardTransitAdapter extends BaseAdapter {

    static {
        ComponentRegistry.register(-292305642);
    }

    /**
     * Not read anywhere in this class.
     */
    private static final String TAG = LogisticDetailCardTransitAdapter.class.getSimpleName();

    /**
     * True when the package status code equals the SIGN status; set in parsePackageItemData before
     * the receiver row is built, because that row's icon and text colour depend on it.
     */
    private boolean mIsPackageSigned;
    /**
     * True when at least one trace entry survived filtering; the receiver row uses it to decide
     * whether to draw its downward line toward the trace entries.
     */
    private boolean mIsHaveLogisticFeedsInfo;
    /**
     * Reset and set by addReceiverItem; getView uses it to know whether index 0 is the receiver
     * row, which shifts the counts used for the newest entry's lines.
     */
    private boolean mHaveReceiverView;
    /**
     * Replaced, not refilled, on each update; after any updateDataInfo call it holds at least one
     * item, because an empty result becomes a single placeholder item.
     */
    private List<LogisticDetailCardTransitData> dataLists = new ArrayList<>();
    /**
     * Pattern the incoming trace time strings must match; strings that do not parse leave the time
     * views untouched.
     */
    private DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private DateFormat mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private Context mContext;
    private int mFirstColor;
    private int mNormalColor;
    private int mExceptionColor;
    private int mNormalTimeColor;
    private int mBackgroundColor;
    private int mFirstTextSize;
    /**
     * Map from keys such as "TRANSPORT_doing_3x" to icon URLs; stays null if loading or parsing
     * the config fails, which turns off every config icon.
     */
    private JSONObject statusIcons;

    private LogisticsPackageDO mResult;
    private FillEmptyItemViewListener mFillEmptyItemViewListener;

    /**
     * Resolves colours and the text size once so that each getView call does not look them up
     * again. The icon map is loaded here, so it is fixed for the adapter's lifetime.
     */
    public LogisticDetailCardTransitAdapter(Context context) {
        mContext = context;
        mFirstColor = context.getResources().getColor(R.color.logistic_detail_feeds_current_text_color);
        mNormalColor = context.getResources().getColor(R.color.logistic_detail_feeds_history_text_color);
        mExceptionColor = context.getResources().getColor(R.color.exception_text_color);
        mNormalTimeColor = context.getResources().getColor(R.color.normal_text_color);
        mBackgroundColor = context.getResources().getColor(R.color.logistics_detail_trace_background_0);
        mFirstTextSize = context.getResources().getDimensionPixelSize(R.dimen.logistic_detail_card_transit_first_text_size);
        getFeedsNodeStatusIcons();
    }

    /**
     * Rebuilds the rows from a new package and asks the list to redraw. A null package gives
     * exactly one placeholder row, so the empty view appears instead of a blank list.
     */
    public void updateDataInfo(LogisticsPackageDO result) {
        mResult = result;
        dataLists.clear();
        dataLists = parsePackageItemData(mResult);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataLists.size();
    }

    @Override
    public Object getItem(int position) {
        return dataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two layouts are used, trace rows and the placeholder row, so the list recycles views only
     * within the same kind and the ViewHolder cast in fillTransitItemView stays valid.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Type 1 marks the placeholder item built for an empty or null package; every real trace row
     * and the receiver row use type 0.
     */
    @Override
    public int getItemViewType(int position) {
        LogisticDetailCardTransitData itemData = (LogisticDetailCardTransitData) getItem(position);
        if (itemData != null && itemData.mockEmptyItem) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Placeholder rows use the listener's view when one is set; otherwise they fall back to the
     * default empty layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return fillTransitItemView(position, convertView);
        } else {
            if (mFillEmptyItemViewListener != null) {
                return mFillEmptyItemViewListener.fillEmptyItemView(position, convertView);
            } else {
                return fillDefaultEmptyItemView(position, convertView, parent);
            }
        }
    }

    /**
     * Binds one timeline row. The branch on the row's role sets the colours and the up and down
     * connector lines; after that, colour, time, text and icon are set from the row's trace
     * detail. Recycled views keep whatever earlier settings a branch does not overwrite.
     */
    private View fillTransitItemView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.logistic_detail_card_transit_item, null);
            holder = new ViewHolder();
            holder.rootView = convertView.findViewById(R.id.item_rootview);
            holder.dayTime = (TextView) convertView.findViewById(R.id.tv_dayTime);
            holder.dayTimeDate = (TextView) convertView.findViewById(R.id.tv_dayTime_date);
            holder.detail = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.ovalLine = (VerticalLineView) convertView.findViewById(R.id.v_oval_line);
            holder.ovalLineUp = (VerticalLineView) convertView.findViewById(R.id.v_oval_line_up);
            holder.sectionIcon = (ImageView) convertView.findViewById(R.id.section_icon_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Newest trace entry, at index 0, or at index 1 when a receiver row sits above it.
        if (dataLists.get(position).isFirst) {
            holder.detail.setTextColor(mFirstColor);
            holder.dayTime.setTextColor(mFirstColor);
            holder.dayTimeDate.setTextColor(mFirstColor);

            holder.ovalLine.setLineStyle(0);
            // The line up toward the receiver row uses style 1 while the package is unsigned and
            // style 0 once it is signed.
            holder.ovalLineUp.setLineStyle(mIsPackageSigned ? 0 : 1);

            holder.ovalLineUp.setVisibility(mHaveReceiverView ? View.VISIBLE : View.INVISIBLE);
            // The down line is hidden when this is the only trace entry. With a receiver row, the
            // count is 2 (receiver plus this row); without one, it is 1.
            holder.ovalLine.setVisibility(
                    (mHaveReceiverView && getCount() == 2) || (!mHaveReceiverView && getCount() == 1) ? View.INVISIBLE : View.VISIBLE);
        } else if (dataLists.get(position).isReceiverView) {
            holder.ovalLine.setLineStyle(mIsPackageSigned ? 0 : 1);
            holder.ovalLineUp.setVisibility(View.INVISIBLE);
            holder.ovalLine.setVisibility(mIsHaveLogisticFeedsInfo ? View.VISIBLE : View.INVISIBLE);
            holder.detail.setTextColor(mContext.getResources().getColor(mIsPackageSigned ? R.color.logistic_detail_feeds_receiver_text_color_selected : R.color.logistic_detail_feeds_receiver_text_color_normal));
        } else {
            holder.detail.setTextColor(mNormalColor);
            holder.dayTime.setTextColor(mNormalTimeColor);
            holder.dayTimeDate.setTextColor(mNormalTimeColor);
            holder.ovalLineUp.setVisibility(View.VISIBLE);
            holder.ovalLine.setLineStyle(0);
            holder.ovalLineUp.setLineStyle(0);
            holder.ovalLine.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
        LogisticDetailCardTransitData itemData = dataLists.get(position);

        TraceDetailDO traceDetailDO = itemData.traceDetailItem;
        // Exception rows get the exception colour after the role-based colouring, so it overrides
        // even the newest-entry colour.
        if (traceDetailDO != null
                && !TextUtils.isEmpty(traceDetailDO.section)
                && traceDetailDO.section.equals("EXCEPTION")) {
            holder.detail.setTextColor(mExceptionColor);
        }
        holder.rootView.setBackgroundColor(mBackgroundColor);

        Date date;
        // A time string such as "... 14:05:30" is shown as "14:05" in dayTime, with the date part
        // from DateUtil in dayTimeDate. The receiver row has no time, so both views are hidden.
        if (traceDetailDO != null && !TextUtils.isEmpty(traceDetailDO.time)) {
            try {
                date = mDateFormat.parse(traceDetailDO.time);
                String formatedTime = mTimeFormat.format(date);
                holder.dayTime.setText(formatedTime);
                holder.dayTime.setVisibility(View.VISIBLE);
                holder.dayTimeDate.setVisibility(View.VISIBLE);
                holder.dayTimeDate.setText(DateUtil.formatDate(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            holder.dayTime.setVisibility(View.GONE);
            holder.dayTimeDate.setVisibility(View.GONE);
        }

        String desc;
        // The standard description is preferred and the raw desc is used when it is empty. Link
        // text needs LinkMovementMethod so that taps on spans reach their click handlers.
        if (traceDetailDO != null) {
            desc = traceDetailDO.standerdDesc;
            if (TextUtils.isEmpty(desc)) {
                desc = traceDetailDO.desc;
            }
            SpannableString spannableString = LinkTextUtil.buildLinkText(mContext, desc);
            holder.detail.setText(spannableString);
            holder.detail.setMovementMethod(LinkMovementMethod.getInstance());
        }
        setStatusIcon(holder, itemData.statusIcon);
        return convertView;
    }

    // The status icon is either an image URL or a drawable resource id.
    private void setStatusIcon(ViewHolder holder, String statusIcon) {
        if (!TextUtils.isEmpty(statusIcon)) {
            if (statusIcon.startsWith("http")) {
                Phenix.instance().load(statusIcon).into(holder.sectionIcon);
            } else {
                try {
                    holder.sectionIcon.setImageResource(Integer.parseInt(statusIcon));
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * The view is inflated with the parent only to get layout params. Its height is then set to
     * the parent's current height so that the single placeholder fills the list. This happens only
     * on first inflation, not when a view is recycled.
     */
    private View fillDefaultEmptyItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.logistic_detail_card_transit_item_empty, parent, false);
            if (parent != null) {
                convertView.getLayoutParams().height = parent.getHeight();
            }
        }
        return convertView;
    }

    /**
     * A listener set here replaces the default placeholder view for every type-1 row.
     */
    public void setFillEmptyItemViewListener(FillEmptyItemViewListener fillEmptyItemViewListener) {
        mFillEmptyItemViewListener = fillEmptyItemViewListener;
    }

    /**
     * Result order: receiver row (if any), newest trace entry, then older entries. Example:
     * detailList [A, B, C] with all descs present marks C as the newest entry while it is still
     * last, then reversing gives [C, B, A], and adding a receiver R gives [R, C, B, A].
     */
    private ArrayList<LogisticDetailCardTransitData> parsePackageItemData(LogisticsPackageDO packageList) {
        ArrayList<LogisticDetailCardTransitData> itemDataList = new ArrayList<>();
        // A null package short-circuits before the flags are touched, so they keep their values
        // from the previous update.
        if (packageList == null) {
            LogisticDetailCardTransitData itemData = new LogisticDetailCardTransitData();
            itemData.mockEmptyItem = true;
            itemDataList.add(itemData);
            return itemDataList;
        }

        LogisticDetailCardTransitData itemData;
        List<TraceDetailDO> listNotNull = new ArrayList<>();
        if (packageList.detailList != null) {
            for (TraceDetailDO item : packageList.detailList) {
                // Entries that are null or have an empty desc are dropped before the newest entry
                // is chosen, so the newest flag always lands on a displayable entry.
                if (item != null && !TextUtils.isEmpty(item.desc)) {
                    listNotNull.add(item);
                }
            }
        }
        int resultSize = listNotNull.size();
        mIsHaveLogisticFeedsInfo = resultSize > 0;
        for (int i = 0; i < resultSize; i++) {
            itemData = new LogisticDetailCardTransitData();
            itemData.isShouldShow = true;
            // The last kept entry is treated as the newest, which assumes detailList is ordered
            // oldest to newest; it alone gets the "doing" icon variant.
            if (i == resultSize - 1) {
                itemData.isFirst = true;
            }
            itemData.traceDetailItem = listNotNull.get(i);
            String statusIcon = getNodeIconUrl(itemData.traceDetailItem.status, itemData.isFirst);
            if (!TextUtils.isEmpty(statusIcon)) {
                itemData.statusIcon = statusIcon;
            }
            itemDataList.add(itemData);
        }
        // Reversing after the flags are set moves the newest entry to the front without
        // recomputing anything.
        Collections.reverse(itemDataList);

        // Must run before addReceiverItem, which reads this flag to pick the receiver icon.
        mIsPackageSigned = packageList.status != null
                && UsrLogisticStatus.SIGN.getStatus().equals(packageList.status.statusCode);

        addReceiverItem(packageList, itemDataList);

        // Reached when there are no kept trace entries and no receiver address; a single
        // placeholder row keeps the list from being empty.
        if (itemDataList.size() == 0) {
            itemData = new LogisticDetailCardTransitData();
            itemData.mockEmptyItem = true;
            itemDataList.add(itemData);
        }
        return itemDataList;
    }

    /**
     * Inserts the receiver row at index 0. Its text is a fixed bracketed label followed by the
     * province, city, district and address, with empty parts skipped. An address that is present
     * but empty still creates a row that holds only the label.
     */
    private void addReceiverItem(LogisticsPackageDO packageList, ArrayList<LogisticDetailCardTransitData> itemDataList) {
        mHaveReceiverView = false;
        if (isReceiverInfoNotNull(packageList.receiver)) {
            LogisticDetailCardTransitData itemData = new LogisticDetailCardTransitData();
            itemData.isShouldShow = true;
            itemData.isReceiverView = true;
            itemData.statusIcon = String.valueOf(mIsPackageSigned ? R.drawable.logistic_feeds_receiver_icon_selected : R.drawable.logistic_feeds_receiver_icon_normal);

            TraceDetailDO traceDetailDO = new TraceDetailDO();
            traceDetailDO.standerdDesc = "[收件地址]" + (TextUtils.isEmpty(packageList.receiver.provinceName) ? "" : packageList.receiver.provinceName) +
                    (TextUtils.isEmpty(packageList.receiver.cityName) ?
                    "" : packageList.receiver.cityName) +
                    (TextUtils.isEmpty(packageList.receiver.districtName) ? "" : packageList.receiver.districtName) +
                    (TextUtils.isEmpty(packageList.receiver.adr) ? "" : packageList.receiver.adr);
            itemData.traceDetailItem = traceDetailDO;
            itemDataList.add(0, itemData);
            mHaveReceiverView = true;
        }
    }

    /**
     * Passes when the receiver exists and at least one of its four address fields is non-null;
     * empty strings count as present here.
     */
    private boolean isReceiverInfoNotNull(ContactDO receiver) {
        return receiver != null && (receiver.cityName != null
                || receiver.provinceName != null || receiver.districtName != null || receiver.adr != null);
    }

    /**
     * Builds the key from status, variant and the "_3x" suffix, falling back to the common icon of
     * the same variant. Example: status "TRANSPORT" on the newest row tries "TRANSPORT_doing_3x",
     * then "common_doing_3x". An empty status becomes "common" first, and null comes back when the
     * map is missing or has neither key.
     */
    private String getNodeIconUrl(String status, boolean showDoingIcon) {
        if (statusIcons == null) {
            return null;
        }
        if (TextUtils.isEmpty(status)) {
            status = "common";
        }
        if (showDoingIcon) {
            String doingIconKey = status + "_doing" + "_3x";
            if (statusIcons.containsKey(doingIconKey)) {
                return statusIcons.getString(doingIconKey);
            }
            if (statusIcons.containsKey("common_doing_3x")) {
                return statusIcons.getString("common_doing_3x");
            }
        } else {
            String doneIconKey = status + "_done" + "_3x";
            if (statusIcons.containsKey(doneIconKey)) {
                return statusIcons.getString(doneIconKey);
            }
            if (statusIcons.containsKey("common_done_3x")) {
                return statusIcons.getString("common_done_3x");
            }
        }
        return null;
    }

    /**
     * Reads the feeds_logistic_status_icon_config entry in the logistic_detail namespace, with the
     * inline JSON passed as the third argument. Any failure in the lookup or the parse is printed
     * and leaves statusIcons null.
     */
    private void getFeedsNodeStatusIcons() {
        try {
            statusIcons = JSON.parseObject(OrangeConfig.getInstance().getConfig("logistic_detail", "feeds_logistic_status_icon_config", "{\"ACCEPT_doing\":\"https://img.example/tfs/TB1CFXwpuuSBuNjy1XcXXcYjFXa-52-52.png\",\"ACCEPT_doing_3x\":\"https://img.example/tfs/TB1XGxipuuSBuNjSsziXXbq8pXa-78-78.png\",\"ACCEPT_done\":\"https://img.example/tfs/TB1D5zkb9BYBeNjy0FeXXbnmFXa-52-52.png\",\"ACCEPT_done_3x\":\"https://img.example/tfs/TB1Fizkb9BYBeNjy0FeXXbnmFXa-78-78.png\",\"AGENT_SIGN_doing\":\"https://img.example/tfs/TB1TiNQpqmWBuNjy1XaXXXCbXXa-52-52.png\",\"AGENT_SIGN_doing_3x\":\"https://img.example/tfs/TB10UC2pDJYBeNjy1zeXXahzVXa-78-78.png\",\"AGENT_SIGN_done\":\"https://img.example/tfs/TB16ShEb29TBuNjy0FcXXbeiFXa-52-52.png\",\"AGENT_SIGN_done_3x\":\"https://img.example/tfs/TB1vvNUbWmWBuNjy1XaXXXCbXXa-78-78.png\",\"CC_HO_doing\":\"https://img.example/tfs/TB1DpFipuuSBuNjSsziXXbq8pXa-52-52.png\",\"CC_HO_doing_3x\":\"https://img.example/tfs/TB1spdwpuuSBuNjy1XcXXcYjFXa-78-78.png\",\"CC_HO_done\":\"https://img.example/tfs/TB15iRGbVGWBuNjy0FbXXb4sXXa-52-52.png\",\"CC_HO_done_3x\":\"https://img.example/tfs/TB1K78AbYGYBuNjy0FoXXciBFXa-78-78.png\",\"CONSIGN_doing\":\"https://img.example/tfs/TB1Ftc0pb1YBuNjSszeXXablFXa-52-52.png\",\"CONSIGN_doing_3x\":\"https://img.example/tfs/TB1e1whg_XYBeNkHFrdXXciuVXa-78-78.png\",\"CONSIGN_done\":\"https://img.example/tfs/TB1ks_Ug2uSBuNkHFqDXXXfhVXa-52-54.png\",\"CONSIGN_done_3x\":\"https://img.example/tfs/TB1uItHpxWYBuNjy1zkXXXGGpXa-78-81.png\",\"CREATE_doing\":\"https://img.example/tfs/TB1sXXwpuuSBuNjy1XcXXcYjFXa-52-52.png\",\"CREATE_doing_3x\":\"https://img.example/tfs/TB1Q6IwpkKWBuNjy1zjXXcOypXa-78-78.png\",\"CREATE_done\":\"https://img.example/tfs/TB1qjETpbuWBuNjSszgXXb8jVXa-52-52.png\",\"CREATE_done_3x\":\"https://img.example/tfs/TB1Zy_1g5OYBuNjSsD4XXbSkFXa-78-78.png\",\"DELIVERING_doing\":\"https://img.example/tfs/TB1EExApASWBuNjSszdXXbeSpXa-52-52.png\",\"DELIVERING_doing_3x\":\"https://img.example/tfs/TB1hjxcpAyWBuNjy0FpXXassXXa-78-78.png\",\"DELIVERING_done\":\"https://img.example/tfs/TB1MyVOpxGYBuNjy0FnXXX5lpXa-52-52.png\",\"DELIVERING_done_3x\":\"https://img.example/tfs/TB17oC2pDJYBeNjy1zeXXahzVXa-78-78.png\",\"FAILED_doing\":\"https://img.example/tfs/TB1PjpPb21TBuNjy0FjXXajyXXa-52-52.png\",\"FAILED_doing_3x\":\"https://img.example/tfs/TB1ZzpPb21TBuNjy0FjXXajyXXa-78-78.png\",\"FAILED_done\":\"https://img.example/tfs/TB1Eb0vb3mTBuNjy1XbXXaMrVXa-52-52.png\",\"FAILED_done_3x\":\"https://img.example/tfs/TB1mvNUbWmWBuNjy1XaXXXCbXXa-78-78.png\",\"JK_BSC_doing\":\"https://img.example/tfs/TB1whgWpXuWBuNjSszbXXcS7FXa-52-52.png\",\"JK_BSC_doing_3x\":\"https://img.example/tfs/TB1F0.GpeuSBuNjSsplXXbe8pXa-78-78.png\",\"JK_BSC_done\":\"https://img.example/tfs/TB1zJFWb49YBuNjy0FfXXXIsVXa-52-52.png\",\"JK_BSC_done_3x\":\"https://img.example/tfs/TB1FkrHb_tYBeNjy1XdXXXXyVXa-78-78.png\",\"JK_GFC_doing\":\"https://img.example/tfs/TB1whgWpXuWBuNjSszbXXcS7FXa-52-52.png\",\"JK_GFC_doing_3x\":\"https://img.example/tfs/TB1F0.GpeuSBuNjSsplXXbe8pXa-78-78.png\",\"JK_GFC_done\":\"https://img.example/tfs/TB1zJFWb49YBuNjy0FfXXXIsVXa-52-52.png\",\"JK_GFC_done_3x\":\"https://img.example/tfs/TB1FkrHb_tYBeNjy1XdXXXXyVXa-78-78.png\",\"JK_GJGX_doing\":\"https://img.example/tfs/TB1whgWpXuWBuNjSszbXXcS7FXa-52-52.png\",\"JK_GJGX_doing_3x\":\"https://img.example/tfs/TB1F0.GpeuSBuNjSsplXXbe8pXa-78-78.png\",\"JK_GJGX_done\":\"https://img.example/tfs/TB1zJFWb49YBuNjy0FfXXXIsVXa-52-52.png\",\"JK_GJGX_done_3x\":\"https://img.example/tfs/TB1FkrHb_tYBeNjy1XdXXXXyVXa-78-78.png\",\"JK_HWC_doing\":\"https://img.example/tfs/TB1whgWpXuWBuNjSszbXXcS7FXa-52-52.png\",\"JK_HWC_doing_3x\":\"https://img.example/tfs/TB1F0.GpeuSBuNjSsplXXbe8pXa-78-78.png\",\"JK_HWC_done\":\"https://img.example/tfs/TB1zJFWb49YBuNjy0FfXXXIsVXa-52-52.png\",\"JK_HWC_done_3x\":\"https://img.example/tfs/TB1FkrHb_tYBeNjy1XdXXXXyVXa-78-78.png\",\"JK_HW_ACCEPT_doing\":\"https://img.example/tfs/TB1whgWpXuWBuNjSszbXXcS7FXa-52-52.png\",\"JK_HW_ACCEPT_doing_3x\":\"https://img.example/tfs/TB1F0.GpeuSBuNjSsplXXbe8pXa-78-78.png\",\"JK_HW_ACCEPT_done\":\"https://img.example/tfs/TB1zJFWb49YBuNjy0FfXXXIsVXa-52-52.png\",\"JK_HW_ACCEPT_done_3x\":\"https://img.example/tfs/TB1FkrHb_tYBeNjy1XdXXXXyVXa-78-78.png\",\"REJECT_doing\":\"https://img.example/tfs/TB1PjpPb21TBuNjy0FjXXajyXXa-52-52.png\",\"REJECT_doing_3x\":\"https://img.example/tfs/TB1ZzpPb21TBuNjy0FjXXajyXXa-78-78.png\",\"REJECT_done\":\"https://img.example/tfs/TB1Eb0vb3mTBuNjy1XbXXaMrVXa-52-52.png\",\"REJECT_done_3x\":\"https://img.example/tfs/TB1mvNUbWmWBuNjy1XaXXXCbXXa-78-78.png\",\"SIGN_doing\":\"https://img.example/tfs/TB1r_NXpx1YBuNjy1zcXXbNcXXa-52-52.png\",\"SIGN_doing_3x\":\"https://img.example/tfs/TB1E2UlpgmTBuNjy1XbXXaMrVXa-78-78.png\",\"SIGN_done\":\"https://img.example/tfs/TB1i0.5pf9TBuNjy1zbXXXpepXa-52-54.png\",\"SIGN_done_3x\":\"https://img.example/tfs/TB1ld.5pf9TBuNjy1zbXXXpepXa-78-81.png\",\"TRANSPORT_doing\":\"https://img.example/tfs/TB1CUIypgaTBuNjSszfXXXgfpXa-52-52.png\",\"TRANSPORT_doing_3x\":\"https://img.example/tfs/TB10CA2pXOWBuNjy0FiXXXFxVXa-78-78.png\",\"TRANSPORT_done\":\"https://img.example/tfs/TB1wuNNb7yWBuNjy0FpXXassXXa-52-52.png\",\"TRANSPORT_done_3x\":\"https://img.example/tfs/TB1fyVGbVGWBuNjy0FbXXb4sXXa-78-78.png\",\"WAREHOUSE_ACCEPT_doing\":\"https://img.example/tfs/TB1WZ6Ug2uSBuNkHFqDXXXfhVXa-52-52.png\",\"WAREHOUSE_ACCEPT_doing_3x\":\"https://img.example/tfs/TB1JVBCpER1BeNjy0FmXXb0wVXa-78-78.png\",\"WAREHOUSE_ACCEPT_done\":\"https://img.example/tfs/TB1uJFWb49YBuNjy0FfXXXIsVXa-52-52.png\",\"WAREHOUSE_ACCEPT_done_3x\":\"https://img.example/tfs/TB1sdFWb49YBuNjy0FfXXXIsVXa-78-78.png\",\"WAREHOUSE_CONFIRMED_doing\":\"https://img.example/tfs/TB1aBv0puuSBuNjy1XcXXcYjFXa-52-52.png\",\"WAREHOUSE_CONFIRMED_doing_3x\":\"https://img.example/tfs/TB1ai.RpCBYBeNjy0FeXXbnmFXa-78-78.png\",\"WAREHOUSE_CONFIRMED_done\":\"https://img.example/tfs/TB13bBQb1OSBuNjy0FdXXbDnVXa-52-52.png\",\"WAREHOUSE_CONFIRMED_done_3x\":\"https://img.example/tfs/TB1JY0vb3mTBuNjy1XbXXaMrVXa-78-78.png\",\"WMS_PACKAGE_doing\":\"https://img.example/tfs/TB1WZ6Ug2uSBuNkHFqDXXXfhVXa-52-52.png\",\"WMS_PACKAGE_doing_3x\":\"https://img.example/tfs/TB1JVBCpER1BeNjy0FmXXb0wVXa-78-78.png\",\"WMS_PACKAGE_done\":\"https://img.example/tfs/TB1uJFWb49YBuNjy0FfXXXIsVXa-52-52.png\",\"WMS_PACKAGE_done_3x\":\"https://img.example/tfs/TB1sdFWb49YBuNjy0FfXXXIsVXa-78-78.png\",\"WMS_PICK_doing\":\"https://img.example/tfs/TB1WZ6Ug2uSBuNkHFqDXXXfhVXa-52-52.png\",\"WMS_PICK_doing_3x\":\"https://img.example/tfs/TB1JVBCpER1BeNjy0FmXXb0wVXa-78-78.png\",\"WMS_PICK_done\":\"https://img.example/tfs/TB1uJFWb49YBuNjy0FfXXXIsVXa-52-52.png\",\"WMS_PICK_done_3x\":\"https://img.example/tfs/TB1sdFWb49YBuNjy0FfXXXIsVXa-78-78.png\",\"WMS_PRINT_doing\":\"https://img.example/tfs/TB1WZ6Ug2uSBuNkHFqDXXXfhVXa-52-52.png\",\"WMS_PRINT_doing_3x\":\"https://img.example/tfs/TB1JVBCpER1BeNjy0FmXXb0wVXa-78-78.png\",\"WMS_PRINT_done\":\"https://img.example/tfs/TB1uJFWb49YBuNjy0FfXXXIsVXa-52-52.png\",\"WMS_PRINT_done_3x\":\"https://img.example/tfs/TB1sdFWb49YBuNjy0FfXXXIsVXa-78-78.png\",\"common_doing\":\"https://img.example/tfs/TB1aLZlpgmTBuNjy1XbXXaMrVXa-52-52.png\",\"common_doing_3x\":\"https://img.example/tfs/TB1H.IypgaTBuNjSszfXXXgfpXa-78-78.png\",\"common_done\":\"https://img.example/tfs/TB1kdINpbGYBuNjy0FoXXciBFXa-52-54.png\",\"common_done_3x\":\"https://img.example/tfs/TB13xhCpv1TBuNjy0FjXXajyXXa-78-81.png\"}"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the row's child views on the row through setTag so that recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        static {
            ComponentRegistry.register(-1538329855);
        }

        /**
         * Connector drawn below the row's icon toward the next, older row.
         */
        VerticalLineView ovalLine;
        /**
         * Connector drawn above the row's icon toward the row before it.
         */
        VerticalLineView ovalLineUp;
        TextView dayTime;
        TextView dayTimeDate;
        TextView detail;
        View rootView;
        ImageView sectionIcon;
    }

    /**
     * Lets the host supply its own view for placeholder rows; it receives the recycled view of the
     * same type, or null.
     */
    public interface FillEmptyItemViewListener {
        View fillEmptyItemView(int position, View convertView);
    }

}
