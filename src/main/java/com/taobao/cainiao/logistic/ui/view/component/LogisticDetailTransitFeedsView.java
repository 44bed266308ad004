/*
 * Fills a feeds panel from one LogisticsPackageDO: setData checks the package, stores it, then
 * runs the section builders in a fixed order, each reading the stored package. Optional sections
 * (guoguo card, combined-package tip, timeline, receiver address) sit in ViewStubs that are
 * inflated on first need and kept in fields, so later setData calls reuse them and only toggle
 * visibility or refresh content. The divider shown by the guoguo step is hidden again by the
 * timeline step, and the feeds list step pads itself only when no address view exists. After the
 * list is bound, a status report is sent at most once per package key per weekly window, tracked
 * in ConfigStore.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.cainiao.logistic.request.MtopMilavanWuliuyunLogisticsTraceMessagePushRequest;
import com.taobao.milavan.logistic.response.model.LdAdsCommonEntity;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.TraceDetailDO;
import com.taobao.cainiao.logistic.entity.FeedsItem;
import com.taobao.cainiao.logistic.ui.adapter.LogisticDetailFeedsListAdapter;
import com.taobao.milavan.logistic.ui.view.ShowAllListView;
import com.taobao.cainiao.logistic.ui.view.manager.AdsEntityManager;
import com.taobao.cainiao.logistic.ui.view.manager.TraceFeedBuilder;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.milavan.logistic.util.UsrLogisticStatus;
import com.taobao.cainiao.util.ConfigStore;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.cainiao.util.SpanHighlightUtil;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;
import tb.GuoguoViewListener;
import tb.ListenerManager;
import tb.NavigationHelper;
import tb.UtTracker;

/**
 * <p>物流详情元素Feeds View Wrapper</p>
 * <p/>
 * 用于构建物流详情元素列表，包含Feeds List View，以及Feeds列表上下的内容，如：果果卡片
 *
 */
public class LogisticDetailTransitFeedsView extends RelativeLayout {

    /**
     * Held so click handlers and the inflater use the context given at construction.
     */
    private Context mContext;
    /**
     * Package from the last setData call that passed its null checks; every show step and click
     * handler reads this field.
     */
    private LogisticsPackageDO mLogisticsPackageDO;

    // 订单信息元素
    private ViewStub mGreenPackageStub; //绿色包裹合包提示信息
    /**
     * Null until the combined-package stub is first inflated; the two text fields below are looked
     * up once at that time.
     */
    private View mGreenPackageArea;
    private TextView mGreenPackageLeftText;
    private TextView mGreenPackageRightText;

    /**
     * Set only on first inflation of its stub; afterwards it is shown or hidden but never
     * replaced.
     */
    private LogisticDetailGuoGuoView mGuoguoItemView;  //果果信息元素
    private ViewStub mGuoguoItemViewStub;
    /**
     * Looked up from ListenerManager in the constructor; when null the guoguo card is never shown.
     */
    private GuoguoViewListener mViewListener;

    // 时效信息
    private ViewStub mTimelineViewStub;   //纵向时间轴ViewStub
    /**
     * Inflated only when canShowTimeline is true, that is when the anchor list has more than one
     * entry.
     */
    private LogisticDetailTimelineView mTimelineView;//纵向时间轴

    // 收件人信息
    private ViewStub mAddressItemViewStub;  //条码收件人信息ViewStub
    /**
     * Inflated by whichever of the address step or the privacy step needs it first; showFeedsList
     * treats its presence as the signal to skip its own top padding.
     */
    private LogisticDetailReceiverAddressItemView mAddressItemView;

    // 运单号信息
    private LogisticDetailMinorView mMinorView;

    // feeds list
    private LogisticDetailFeedsListAdapter mFeedsListAdapter;

    /**
     * Ends up visible only when the guoguo card is shown and no timeline is shown, since
     * tryShowTimeline runs later and hides it.
     */
    private View mItemDivider;

    static {
        ComponentRegistry.register(592082362);
    }

    public LogisticDetailTransitFeedsView(@NonNull Context context) {
        this(context, null);
    }

    public LogisticDetailTransitFeedsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every instance inflates the layout and fetches the
     * guoguo listener.
     */
    public LogisticDetailTransitFeedsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        // initView must run first so the stubs and the minor view are found before any setData
        // call.
        initView();
        // 初始化果果view的监听器
        mViewListener = (GuoguoViewListener) ListenerManager.getInstance().getListener(GuoguoViewListener.class.getName());
    }

    private void initView() {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(mContext).inflate(R.layout.logistic_detail_feeds_view_layout, this);
        mGuoguoItemViewStub = (ViewStub) findViewById(R.id.logistic_detail_guoguo_item_viewStub);
        mGreenPackageStub = (ViewStub) findViewById(R.id.logistic_detail_green_package);
        mAddressItemViewStub = (ViewStub) findViewById(R.id.logistic_detail_address_viewStub);
        mTimelineViewStub = (ViewStub) findViewById(R.id.logistic_detail_timeline_viewStub);
        mMinorView = (LogisticDetailMinorView) findViewById(R.id.logistic_detail_minor_view);
        mItemDivider = findViewById(R.id.logistic_detail_divider);
    }

    /**
     * Expects a non-null package, since it is dereferenced before any check.
     */
    public void setData(LogisticsPackageDO logisticsPackageDO) {

        // Without a detail list or a status the call returns early and leaves the views as the
        // previous call left them.
        if (logisticsPackageDO.detailList == null
                || logisticsPackageDO.status == null) {
            return;
        }

        mLogisticsPackageDO = logisticsPackageDO;

        // Order matters: the divider set by the guoguo step is overridden by the timeline step,
        // the privacy step reuses an address view the address step may have inflated, and the
        // feeds list padding depends on both.
        showGuoGuoSource();  // 显示果果信息
        showGreenPackage();
        tryShowTimeline();//展示纵向时间轴
        showMinorMailNo(); // 展示其他运单号信息
        showReceiverAddressOrMobile();// 展示收件人脱敏信息
        showPrivacyProtect();// 展示物流隐私卡片
        showFeedsList();//展示物流详情列表
    }

    private void showGuoGuoSource() {
        // The card needs a listener that enables it and a package that LogisticCheckUtil does not
        // mark as hidden; otherwise an existing card and the divider are hidden.
        if (null != mViewListener && mViewListener.isGuoguoViewEnabled() && !LogisticCheckUtil.shouldHideGuoguo(mLogisticsPackageDO)) {
            if (mGuoguoItemView == null) {
                mGuoguoItemView = (LogisticDetailGuoGuoView) mGuoguoItemViewStub.inflate().findViewById(R.id.guoguo_view);
            }
            // With no extended attributes the card receives a null entity.
            LdAdsCommonEntity entity = mLogisticsPackageDO.extPackageAttr != null ? AdsEntityManager.parseAdsEntity(mLogisticsPackageDO.extPackageAttr.ADS_SERVICE_V2,
                    "basicDTO") : null;// 获取果果广告对象
            mGuoguoItemView.showGuoGuoProvideInfo(entity,
                    R.layout.logistic_detail_guoguo_layout);
            mItemDivider.setVisibility(VISIBLE);
        } else {
            if (mGuoguoItemView != null) {
                mGuoguoItemView.setVisibility(View.GONE);
            }
            mItemDivider.setVisibility(GONE);
        }
    }

    private void showGreenPackage() {
        // When combinedOrder is false, an area inflated by an earlier call is hidden.
        if (mLogisticsPackageDO.combinedOrder) {
            // Inflating a ViewStub replaces it in the hierarchy, so it is done only once and the
            // resulting views are cached.
            if (mGreenPackageArea == null) {
                mGreenPackageArea = mGreenPackageStub.inflate();
                mGreenPackageLeftText = (TextView) mGreenPackageArea.findViewById(R.id.logistic_detail_left_text);
                mGreenPackageRightText = (TextView) mGreenPackageArea.findViewById(R.id.logistic_detail_right_tip);
            }
            mGreenPackageArea.setVisibility(VISIBLE);

            // The highlight list holds at most one entry, the highlight title, and is empty when
            // that title is empty.
            List<String> items = new ArrayList<>();
            if (!TextUtils.isEmpty(mLogisticsPackageDO.highLightTitle)) {
                items.add(mLogisticsPackageDO.highLightTitle);
            }
            SpannableStringBuilder result = SpanHighlightUtil.highlight(mLogisticsPackageDO.title, items, getResources().getColor(R.color.logistic_detail_green_package_highlight));

            mGreenPackageLeftText.setText(result);
            // Click listeners are set or cleared on each call so a handler from an earlier package
            // never stays active when the new one has no trade list or jump url.
            if (mLogisticsPackageDO.tradeViewList != null && mLogisticsPackageDO.tradeViewList.size() > 0) {
                mGreenPackageLeftText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogisticDetailGreenPackageTipWindow window = new LogisticDetailGreenPackageTipWindow(mContext, mLogisticsPackageDO.tradeViewList);
                        // The popup is anchored to the left text and shifted horizontally by
                        // highLightPosition toward the highlighted words.
                        window.show(mGreenPackageLeftText, highLightPosition(mLogisticsPackageDO.title, mLogisticsPackageDO.highLightTitle));
                        UtTracker.trackClick("Page_CNMailDetail", "detail_Feeds_mergePackageOrderClick");
                    }
                });
            } else {
                mGreenPackageLeftText.setOnClickListener(null);
            }

            mGreenPackageRightText.setText(mLogisticsPackageDO.iconTitle);
            if (!TextUtils.isEmpty(mLogisticsPackageDO.iconJumpUrl)) {
                mGreenPackageRightText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NavigationHelper.getInstance().navigate(mContext, mLogisticsPackageDO.iconJumpUrl);
                        UtTracker.trackClick("Page_CNMailDetail", "detail_Feeds_mergePackageBtnClick");
                    }
                });
            } else {
                mGreenPackageRightText.setOnClickListener(null);
            }
            UtTracker.trackEvent("Page_CNMailDetail", "detail_Feeds_mergePackageShow");
        } else if (mGreenPackageArea != null) {
            mGreenPackageArea.setVisibility(GONE);
        }
    }

    /**
     * Turns a character position into a pixel offset: the middle character index times 10, minus
     * 41, converted from dip. With no tag and a 10-character title: 10/2*10-41 = 9 dip. With the
     * tag at index 4 and 4 characters long: (4+2)*10-41 = 19 dip. An empty title gives 0.
     */
    private int highLightPosition(String pack, String highLightTag) {
        if (TextUtils.isEmpty(pack)) {
            return 0;
        }
        if (TextUtils.isEmpty(highLightTag)) {
            return DensityUtil2.dip2px(mContext, pack.length() / 2 * 10 - 41);
        }
        // When the tag is not in the title indexOf returns -1, which places the result 10 dip left
        // of the tag-at-start case.
        int tagStart = pack.indexOf(highLightTag);
        return DensityUtil2.dip2px(mContext, (tagStart + highLightTag.length() / 2) * 10 - 41);
    }

    /**
     * 展示收件人脱敏信息
     */
    private void showReceiverAddressOrMobile() {
        // Joins the non-empty province, city, district and address parts without separators, then
        // adds a prefix and the phone. Example: only phone "123" gives "[收件号码] 123"; province "A"
        // with phone "123" gives "[收货地址] A 123"; "A" with no phone gives "[收货地址] A". Nothing is
        // shown when every part is empty.
        if (mLogisticsPackageDO == null
                || mLogisticsPackageDO.receiver == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append((TextUtils.isEmpty(mLogisticsPackageDO.receiver.provinceName) ? "" : mLogisticsPackageDO.receiver.provinceName));
        builder.append((TextUtils.isEmpty(mLogisticsPackageDO.receiver.cityName) ? "" : mLogisticsPackageDO.receiver.cityName));
        builder.append((TextUtils.isEmpty(mLogisticsPackageDO.receiver.districtName) ? "" : mLogisticsPackageDO.receiver.districtName));
        builder.append((TextUtils.isEmpty(mLogisticsPackageDO.receiver.adr) ? "" : mLogisticsPackageDO.receiver.adr));
        if (!TextUtils.isEmpty(mLogisticsPackageDO.receiver.telphone)) {
            if (builder.length() == 0) {
                builder.append("[收件号码]");
            } else {
                builder.insert(0, "[收货地址] ");
            }
            builder.append(" ").append(mLogisticsPackageDO.receiver.telphone);
        } else if (builder.length() != 0) {
            builder.insert(0, "[收货地址] ");
        }

        String result = builder.toString();
        if (!TextUtils.isEmpty(result)) {
            if (mAddressItemView == null) {
                // Top padding is added only on first inflation and only when a timeline is
                // present; later calls keep whatever padding was set then.
                mAddressItemView = (LogisticDetailReceiverAddressItemView) mAddressItemViewStub.inflate();
                if (canShowTimeline())
                    mAddressItemView.setPadding(0, DensityUtil2.dip2px(mContext, 20.0F), 0, 0);
            }
            // Reads status.statusCode without a null check, which the early return in setData
            // guarantees.
            mAddressItemView.showReceiverAddressInfo(mLogisticsPackageDO.status.statusCode, result);
        }
    }

    /**
     * 展示物流隐私卡片
     */
    private void showPrivacyProtect() {
        // Skips the card when the privacy service is missing or both its icon and jump url are
        // empty.
        if (mLogisticsPackageDO.extPackageAttr != null
                && mLogisticsPackageDO.extPackageAttr.PRIVATE_WAYBILL_SERVICE != null) {
            String iconUrl = mLogisticsPackageDO.extPackageAttr.PRIVATE_WAYBILL_SERVICE.privateWaybillIcon;
            String jumpUrl = mLogisticsPackageDO.extPackageAttr.PRIVATE_WAYBILL_SERVICE.privateWaybillUrl;

            if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(jumpUrl)) {
                return;
            }

            // The show event is tracked only when this step inflates the address view, not when
            // the address step already did.
            if (mAddressItemView == null) {
                mAddressItemView = (LogisticDetailReceiverAddressItemView) mAddressItemViewStub.inflate();
                UtTracker.trackEvent("Page_CNMailDetail", "detail_Feeds_privacyProtectionShow");
            }
            mAddressItemView.showPrivacyProtect(iconUrl, jumpUrl);
        }
    }

    /**
     * 展示纵向时间轴
     */
    private void tryShowTimeline() {
        // When the condition fails there is no else branch, so a timeline inflated earlier keeps
        // its old data and visibility.
        if (canShowTimeline()) {
            if (mTimelineView == null) {
                mTimelineView = (LogisticDetailTimelineView) mTimelineViewStub.inflate();
            }
            mItemDivider.setVisibility(GONE);
            mTimelineView.setData(mLogisticsPackageDO.anchorList);
        }
    }

    private void showMinorMailNo() {
        mMinorView.showMailNoInfo(mLogisticsPackageDO);
    }

    private void showFeedsList() {
        // The list view is looked up on every call rather than cached.
        ShowAllListView showAllListView = (ShowAllListView) findViewById(R.id.logistic_detail_feeds_listview);
        showAllListView.setDividerHeight(0);
        // Padding goes on the list only when no address view exists above it; once set it is not
        // removed on later calls.
        if (mAddressItemView == null) {
            showAllListView.setPadding(0, DensityUtil2.dip2px(mContext, 20.0F), 0, 0);
        }
        if (null == mFeedsListAdapter) {
            mFeedsListAdapter = new LogisticDetailFeedsListAdapter(mContext);
        }

        List<TraceDetailDO> data = mLogisticsPackageDO.detailList;
        List<FeedsItem> feedEntityList = TraceFeedBuilder.build(data);
        UsrLogisticStatus usrLogisticStatus = UsrLogisticStatus.get(mLogisticsPackageDO.status.statusCode);
        // Folding is requested whenever there is more than one detail entry.
        mFeedsListAdapter.setOrderData(usrLogisticStatus, feedEntityList, shouldFold(data.size()), mLogisticsPackageDO);
        mFeedsListAdapter.setIsLogisticCard(false);

        // Whatever adapter the list currently holds is destroyed before mFeedsListAdapter is
        // attached and refreshed.
        showAllListView.removeAllViews();
        if (showAllListView.getAdapter() != null) {
            LogisticDetailFeedsListAdapter oldAdapter = (LogisticDetailFeedsListAdapter) showAllListView.getAdapter();
            oldAdapter.destroy();
        }
        showAllListView.setAdapter(mFeedsListAdapter);
        mFeedsListAdapter.notifyDataSetChanged();

        reportUserOpen();
    }

    /**
     * Requires at least two anchors; a null package or null list gives false.
     */
    private boolean canShowTimeline() {
        if (mLogisticsPackageDO == null || mLogisticsPackageDO.anchorList == null) {
            return false;
        }
        return mLogisticsPackageDO.anchorList.size() > 1;
    }

    /**
     * 604,800,000 ms, which fits in int arithmetic before widening to long.
     */
    private static final long WEEK_MILLIS = 1000 * 60 * 60 * 24 * 7;
    /**
     * ConfigStore key holding the start time, as a millisecond string, of the current reporting
     * window.
     */
    private static final String REPORT_OPEN_LOGISITC_TIME = "report_open_logistic_time";

    /**
     * The window start doubles as the ConfigStore key under which reported keys are concatenated.
     * Example: mailNo "M1", first company resCode "R" and status string "S" form key "M1RS"; if
     * the stored string already contains it, nothing is sent.
     */
    private void reportUserOpen() {
        String mailNo = mLogisticsPackageDO.mailNo;
        String resCode = "";
        // With no company the carrier code stays empty and the key is just mailNo plus status.
        if (mLogisticsPackageDO.companyList != null
                && mLogisticsPackageDO.companyList.size() > 0) {
            resCode = mLogisticsPackageDO.companyList.get(0).resCode;
        }
        UsrLogisticStatus status = UsrLogisticStatus.get(mLogisticsPackageDO.status.statusCode);
        if (!TextUtils.isEmpty(mailNo) && isSpecificStatus(status)) {
            String timeMillis = ConfigStore.getInstance().getString(REPORT_OPEN_LOGISITC_TIME);
            long currentMillis = System.currentTimeMillis();
            if (TextUtils.isEmpty(timeMillis)) {
                timeMillis = String.valueOf(currentMillis);
                ConfigStore.getInstance().putString(REPORT_OPEN_LOGISITC_TIME, timeMillis);
            } else if (currentMillis - Long.parseLong(timeMillis) > WEEK_MILLIS) {
                ConfigStore.getInstance().remove(timeMillis);
                timeMillis = String.valueOf(currentMillis);
                ConfigStore.getInstance().putString(REPORT_OPEN_LOGISITC_TIME, timeMillis);
            }
            String cacheReport = ConfigStore.getInstance().getString(timeMillis);
            String key = mailNo + resCode + status.getStatus();
            // Matches by substring on the concatenated string, not by separate entries.
            if (cacheReport.contains(key)) {
                return;
            }
            cacheReport += key;
            ConfigStore.getInstance().putString(timeMillis, cacheReport);

            MtopMilavanWuliuyunLogisticsTraceMessagePushRequest pushRequest = new MtopMilavanWuliuyunLogisticsTraceMessagePushRequest();
            pushRequest.mailNo = mailNo;
            pushRequest.cpCode = resCode;
            pushRequest.status = status.getStatus();
            // No listener is registered, so the response is not handled here.
            RemoteBusiness business = RemoteBusiness.build(pushRequest).registeListener(null);
            business.reqContext(mContext);
            business.startRequest(39, null);
        }
    }

    /**
     * Only these four statuses lead to a report.
     */
    private boolean isSpecificStatus(UsrLogisticStatus status) {
        return (status == UsrLogisticStatus.GOT ||
                status == UsrLogisticStatus.DELIVERING ||
                status == UsrLogisticStatus.AGENT_SIGN ||
                status == UsrLogisticStatus.SIGN);
    }

    /**
     * True for two or more entries; zero or one entry is not folded.
     */
    private boolean shouldFold(int count) {
        if (count > 1) {
            return true;
        }
        return false;
    }
}
