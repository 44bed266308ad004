/*
 * Renders the pickup card of a logistics detail page: a content area showing a delivery code or a
 * station title, and a row of equal-width action buttons built from package data. The public
 * set*Info entry points clear the shared mButtonInfoList (setCabinetInfo only when the package
 * qualifies), add the buttons for their scenario (cabinet, relay 1 or relay 2), and end in
 * showActionArea. showActionArea may append the all-package button, runs an optional callback,
 * then inflates one LogisticDetailCardActionView per entry. setShowPackageButtonData must be
 * called before those entry points, and updateAllPackageButtonData only works after they have
 * rendered. Button clicks start requests with this panel as their IRemoteListener, so results
 * return to onSuccess and onError, keyed by request type.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrinix.wrieless.advertisenment.api.service.impl.AdEngine;
import com.taobao.milavan.logistic.business.LogisticDetailTrackBusiness;
import com.taobao.cainiao.logistic.business.LogisticStationBusiness;
import com.taobao.cainiao.logistic.business.ObtainAuthCodeBusiness;
import com.taobao.milavan.logistic.constant.TextDrawableStyle;
import com.taobao.milavan.logistic.entity.AllPackageEntity;
import com.taobao.cainiao.logistic.response.MtopMilavanTdbusinessStadispatchSwitchToSelfPickupResponse;
import com.taobao.cainiao.logistic.response.MtopMilavanTdbusinessStadispatchValidStaStationCapacityResponse;
import com.taobao.milavan.logistic.response.MtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeResponse;
import com.taobao.milavan.logistic.response.model.ButtonInfo;
import com.taobao.milavan.logistic.response.model.LastOneService;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.Relay2Data;
import com.taobao.milavan.logistic.response.model.StationDispatchCardInfo;
import com.taobao.cainiao.logistic.ui.view.LogisticDetailActivity;
import com.taobao.cainiao.logistic.ui.view.entity.ShareEntity;
import com.taobao.milavan.logistic.util.BuryPointUtil;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.milavan.service.EnvironmentService;
import com.taobao.cainiao.service.ImageService.ImageLoadCallback;
import com.taobao.cainiao.service.entity.LocationEntity;
import com.taobao.cainiao.util.BitmapUtil;
import com.taobao.cainiao.util.ConfigStore;
import com.taobao.cainiao.util.ToastUtil;
import com.taobao.cainiao.util.UrlBuilder;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ClassLoadTracer;
import tb.CardRelayPanelListener;
import tb.ConfigManager;
import tb.EnvironmentManager;
import tb.GuoguoBusinessService;
import tb.ImageLoader;
import tb.ListenerManager;
import tb.LocationServiceImpl;
import tb.LogisticItemTypeManager;
import tb.NavigationHelper;
import tb.ShareServiceImpl;
import tb.TraceLocationCallback;
import tb.UtTracker;

/**
 * Implements IRemoteListener so that the station, self-pickup and auth-code requests started from
 * its buttons report back here. The results are told apart only by the integer requestType.
 */
public class LogisticDetailCardRelayPanel extends LogisticDetailCardBaseLayout implements IRemoteListener {
    /**
     * Icon of the help-take button built in constructHelpTakeData.
     */
    private static final String SHARE_ICON_URL = "https://img.example/tfs/TB1fNCMfAL0gK0jSZFAXXcA9pXa-48-48.png";
    /**
     * Icon of the obtain-delivery-code button built in showGotCodeButton.
     */
    public static final String GOT_PICK_UP_URL = "https://img.example/tfs/TB1WUmKfEY1gK0jSZFMXXaWcVXa-48-48.png";
    /**
     * Icon shared by the all-package button and the multi-package button.
     */
    public static final String OTHER_PACKAGE_ICON_URL = "https://img.example/tfs/TB1ZoWOfrj1gK0jSZFuXXcrHpXa-48-48.png";
    /**
     * Both text views come from the stub's layout, so they stay null until inflateContentLayout
     * runs for the first time.
     */
    private TextView mContentViewTitle;
    private TextView mContentViewSecondLine;
    /**
     * Inflated lazily by inflateContentLayout; mContentView stays null until then, which is also
     * the test for "already inflated".
     */
    private ViewStub mContentViewStub;
    private View mContentView;
    /**
     * Parent of mActionViewLayout; it is hidden as a whole when no button is queued.
     */
    private ViewGroup mActionViewContainer;
    private LinearLayout mActionViewLayout;
    /**
     * Created on the first request in sendAuthCodeRequest and reused afterwards; its results
     * arrive in onSuccess/onError with requestType 8.
     */
    private ObtainAuthCodeBusiness mLogisticAuthCodeBusiness;
    /**
     * Created lazily by reportPickUpLocation the first time a pick-way button is clicked.
     */
    private LogisticDetailTrackBusiness mLogisticDetailTrackBusiness;
    /**
     * buttonId that getButtonClickListener routes to the station-capacity check before opening
     * mSendToDoorUrl.
     */
    public static final String SEND_TO_DOOR = "2";
    /**
     * Compared with ButtonInfo.from in setStationTwoActionButton; a from of 2 yields a plain
     * button, and its style and desc are not copied.
     */
    private final int INFO_ACTION = 2;
    /**
     * A from of 1 yields a button that also copies style and desc from the server data.
     */
    private final int EXTRA_ACTION = 1;
    private final String FIND_PICKUP = "1";
    private final String PAY_NOW = "3";
    private final String MODIFY_RESERVATION = "4";
    private final String CANCAEL_RESERVATION = "5";
    private final String COMPLAIN = "6";
    private final String RESERVATION = "7";
    /**
     * buttonId that getButtonClickListener turns into a switch-to-self-pickup request, but only
     * when ggOrderId is non-zero.
     */
    private final String PICK_SELF="8";
    /**
     * Read by showActionArea, so setShowPackageButtonData has to be called before the set*Info
     * call whose render should include the all-package button.
     */
    private boolean mShowAllPackageButton;
    /**
     * Written when a SEND_TO_DOOR listener is built and read when the capacity response
     * (requestType 20) arrives. If several such buttons are built, the last one's url wins.
     */
    private String mSendToDoorUrl;
    /**
     * Shared buffer of the buttons to render. The set*Info methods and their helpers append to it
     * in order, and showActionArea turns it into views, so list order is the left-to-right button
     * order.
     */
    private List<ActionButtonInfo> mButtonInfoList = new ArrayList<>();
    /**
     * Makes the all-package ad exposure report fire at most once per panel instance, however often
     * updateAllPackageButtonData runs.
     */
    private boolean mFirstShowAllPackageAds = true;
    /**
     * Makes the all-package display event fire at most once per panel instance, even though
     * showAllPackageButton builds a new button on every render.
     */
    private boolean hasCtrlShowAllPackageButton = false;
    /**
     * Set by authCodeExposure so that the delivery-code display is tracked once per panel
     * instance.
     */
    private boolean mShowAuthCode;
    /**
     * Looked up once in the constructor and may be null. Every use below checks for null and falls
     * back to a default or skips the feature.
     */
    private CardRelayPanelListener mViewListener;

    static {
        ClassLoadTracer.trace(-92450474);
        ClassLoadTracer.trace(1840360250);
    }

    public LogisticDetailCardRelayPanel(Context context) {
        // Chains to the three-argument constructor with no attributes, so the listener lookup
        // happens for every construction path.
        this(context, null);
    }

    public LogisticDetailCardRelayPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailCardRelayPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The listener is looked up by the interface's fully qualified class name, so whatever is
        // registered under that key is used here.
        mViewListener = (CardRelayPanelListener) ListenerManager.getInstance().getListener(CardRelayPanelListener.class.getName());
    }

    @Override
    protected int getLayoutId() {
        // Layout holding the content ViewStub and the action button containers that initView looks
        // up.
        return R.layout.milavan_logistic_detail_card_relay_panel_layout;
    }

    @Override
    protected void initView() {
        // The stub's own views cannot be found yet because they do not exist until the stub is
        // inflated, which is why the title views are fetched in inflateContentLayout instead.
        mContentViewStub = findViewById(R.id.content_view_stub);
        mActionViewContainer = findViewById(R.id.action_view_container);
        mActionViewLayout = (LinearLayout) findViewById(R.id.action_view_layout);
    }

    /**
     * Shows up to two lines of content, inflating the stub the first time. A null or empty string
     * hides its line instead of showing blank text, e.g. an empty content2 leaves only the title
     * visible.
     */
    private void inflateContentLayout(String content1, String content2) {
        if (mContentView == null) {
            // A ViewStub can only be inflated once, because it removes itself from its parent. The
            // mContentView null check keeps later calls from inflating it again and reuses the
            // found views.
            mContentView = mContentViewStub.inflate();
            mContentViewTitle = mContentView.findViewById(R.id.title_text_view);
            mContentViewSecondLine = mContentView.findViewById(R.id.second_text_view);
        }
        if (!TextUtils.isEmpty(content1)) {
            mContentViewTitle.setVisibility(VISIBLE);
            mContentViewTitle.setText(content1);
        } else {
            mContentViewTitle.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(content2)) {
            mContentViewSecondLine.setVisibility(VISIBLE);
            mContentViewSecondLine.setText(content2);
        } else {
            mContentViewSecondLine.setVisibility(GONE);
        }
    }

    /**
     * Builds the card for cabinet pickup. It shows the delivery code and a help-take button when a
     * code exists, or otherwise an obtain-code button when showCupboardButton is set, then adds
     * the scan-open button.
     */
    public void setCabinetInfo(final LogisticsPackageDO lpdo) {
        // Decides visibility using LogisticCheckUtil. The dereferences of
        // extPackageAttr.SERVICE_PROVIDER_SERVICE below rely on this check having passed.
        if (LogisticCheckUtil.hasServiceProviderService(lpdo)) {
            setVisibility(VISIBLE);
            mButtonInfoList.clear();
            String deliveryCode = lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.deliveryCode;
            if (!TextUtils.isEmpty(deliveryCode)) {
                // Tracks the code display before it is shown; authCodeExposure ignores later calls
                // on the same panel.
                authCodeExposure(lpdo);
                inflateContentLayout(deliveryCode, getResources().getString(R.string.logistic_detail_delivery_code));
                constructHelpTakeData(lpdo, deliveryCode);
            } else {
                if (lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.showCupboardButton) {
                    // 没有提货码且 showCupboardButton 为 true 时，显示获取提货码的按钮
                    showGotCodeButton(lpdo);
                }
            }
            // Runs in both branches, so the scan-open button follows either the help-take button
            // or the obtain-code button.
            showScanOpen(lpdo);
        } else {
            // The list is not cleared on this branch, but showActionArea still runs so the
            // all-package button logic is applied.
            setVisibility(GONE);
        }
        showActionArea(lpdo, null);
    }

    /**
     * Builds the card for relay-1 pickup. When sendAuthCodeByByte is false, a code adds help-take
     * and the configured pick-way button. When it is true, help-take is added only if a share URL
     * exists. With no code, only the help-take path for the GUOGUO container can add a button.
     */
    public void setRelay1Info(final LogisticsPackageDO lpdo, boolean sendAuthCodeByByte) {
        // Hidden first so that the early return below leaves the panel hidden without touching the
        // button list.
        setVisibility(GONE);
        if (!LogisticCheckUtil.hasServiceProviderService(lpdo)) {
            return;
        }

        setVisibility(VISIBLE);
        mButtonInfoList.clear();
        // Stays true unless a pick-way button is added; then the driverless entry is rendered
        // unhighlighted so only one button carries the highlight style.
        boolean highlightDriverlessCarEntry = true;
        String deliveryCode = lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.deliveryCode;
        if (!TextUtils.isEmpty(deliveryCode)) {
            authCodeExposure(lpdo);
            inflateContentLayout(deliveryCode, getResources().getString(R.string.logistic_detail_delivery_code));
            if (!sendAuthCodeByByte) {
                constructHelpTakeData(lpdo, deliveryCode);
                final ActionButtonInfo button = assemblePickWayData(lpdo);
                if (button != null) {
                    highlightDriverlessCarEntry = false;
                    mButtonInfoList.add(button);
                }
            } else {
                if (!TextUtils.isEmpty(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.socialPostPackageShareUrl)) {
                    constructHelpTakeData(lpdo, deliveryCode);
                }
            }
        } else {
            // 没有取件码时，只有帮取参与
            handleGuoguoHelpTake(lpdo);
        }

        // Captured into a final local because the anonymous callback below can only read final or
        // effectively final variables.
        final boolean driverlessStyle = highlightDriverlessCarEntry;
        // The callback runs inside showActionArea after the all-package button is appended but
        // before rendering. This puts the driverless entry last, e.g. code, help-take, pick-way,
        // all-package, driverless.
        showActionArea(lpdo, new ActionAreaCallback() {
            @Override
            public void onAreaReady() {
                setDriverlessCarEntry(lpdo, driverlessStyle);
            }
        });
    }

    /**
     * show driverless entry
     */
    private void setDriverlessCarEntry(final LogisticsPackageDO lpdo, boolean highlight) {
        if (lpdo == null || lpdo.extPackageAttr == null || lpdo.extPackageAttr.LAST_ONE_SERVICE == null) {
            return;
        }
        final LastOneService lastOneService = lpdo.extPackageAttr.LAST_ONE_SERVICE;
        if (!TextUtils.isEmpty(lastOneService.stationAgvUrl) &&
                !TextUtils.isEmpty(lastOneService.stationAgvText) &&
                !TextUtils.isEmpty(lastOneService.stationAgvIconUrl)) {
            final ActionButtonInfo entry = new ActionButtonInfo();
            entry.name = lastOneService.stationAgvText;
            // Style 1 is the highlighted look used for the pick-way and scan-open buttons too; 0
            // is used when a pick-way button already holds that role.
            entry.style = highlight ? 1 : 0;
            entry.iconUrl = lastOneService.stationAgvIconUrl;
            entry.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHelper.getInstance().navigate(mContext, lastOneService.stationAgvUrl);
                    // The tip is remembered as seen only if it was actually shown, i.e. desc was
                    // filled in at build time.
                    if (!TextUtils.isEmpty(entry.desc)) {
                        String key = "end_card_driverless_entry_tip" + entry.name;
                        ConfigStore.getInstance().putBoolean(key, true);
                    }
                }
            };
            // The seen flag is keyed by the button text, so a changed stationAgvText shows the tip
            // again once. If the flag is absent, getBoolean is expected to return false, which
            // sets the tip.
            String key = "end_card_driverless_entry_tip" + entry.name;
            if (!ConfigStore.getInstance().getBoolean(key)) {
                entry.desc = getContext().getString(R.string.logistic_detail_driver_less_tip);
            }
            mButtonInfoList.add(entry);
        }
    }

    /**
     * 插入帮取模块
     */
    private boolean handleGuoguoHelpTake(LogisticsPackageDO lpdo) {
        if (showHelpTakeButtonInGuoguo(lpdo)) {
            constructHelpTakeData(lpdo, "");
            return true;
        }

        return false;
    }

    /**
     * Allows the help-take entry without a delivery code only in the GUOGUO container, with
     * business parameters and a receiver phone number present. lpdo.extPackageAttr itself must be
     * non-null here, since it is dereferenced without a check.
     */
    private boolean showHelpTakeButtonInGuoguo(LogisticsPackageDO lpdo) {
        if (EnvironmentManager.getInstance().getContainerType() != EnvironmentService.CONTAINER_TYPE.GUOGUO) {
            // 只针对裹裹
            return false;
        }

        if (lpdo.extPackageAttr.BIZ_PARAM == null || lpdo.receiver == null) {
            // 需要业务参数和收件人信息
            return false;
        }

        String bizType = lpdo.extPackageAttr.BIZ_PARAM.bizType;
        String secondBizType = lpdo.extPackageAttr.BIZ_PARAM.secondaryBizType;

        if ("3".equals(bizType) && "1".equals(secondBizType) && !TextUtils.isEmpty(lpdo.receiver.telphone)) {
            // bizType 为 3、secondaryBizType 为 1 且有收件人手机号时，才显示帮取入口
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the card for relay-2 station delivery. It expects
     * extPackageAttr.STATION_DELIVERY_SERVICE and its stationDispatchCardInfo to be non-null, and
     * unlike the other entry points it shows the panel without checking them. Button order:
     * help-take (in code mode), server buttons, multi-package, all-package.
     */
    public void setRelay2Info(final LogisticsPackageDO lpdo) {
        setVisibility(VISIBLE);
        mButtonInfoList.clear();
        Relay2Data relay2Data = lpdo.extPackageAttr.STATION_DELIVERY_SERVICE;
        final StationDispatchCardInfo stationDispatchCardInfo = relay2Data.stationDispatchCardInfo;
        //取件码模式
        if (!TextUtils.isEmpty(stationDispatchCardInfo.gotCode)) {
            authCodeExposure(lpdo);
            inflateContentLayout(stationDispatchCardInfo.gotCode, getResources().getString(R.string.logistic_detail_delivery_code));
            constructHelpTakeData(lpdo, stationDispatchCardInfo.gotCode);
        } else {
            // Without a got code, the card shows the station's title and second title, and
            // inflateContentLayout hides whichever of them is empty.
            inflateContentLayout(stationDispatchCardInfo.title, stationDispatchCardInfo.secondTitle);
            if (!TextUtils.isEmpty(stationDispatchCardInfo.title)) {
                //title可能为空
                HashMap<String, String> param = new HashMap<>();
                param.put("type", stationDispatchCardInfo.title);
                UtTracker.expose("Page_CNMailDetail", "detail_pickupcard2.0_yzdisplay", param);
            }
        }

        long ggOrderId = relay2Data.ggOrderId;
        long stationId = relay2Data.stationId;
        List<ButtonInfo> buttonInfoList = stationDispatchCardInfo.buttonInfos;
        List<ActionButtonInfo> shouldShowButton = new ArrayList<>();
        List<ActionButtonInfo> mShouldDestroyButton = new ArrayList<>();
        // Appends the server-supplied buttons to mButtonInfoList in server order, after any
        // help-take button added above.
        setStationTwoActionButton(lpdo, ggOrderId, stationId, buttonInfoList, shouldShowButton, mShouldDestroyButton);
        // Appended after the station buttons, so the multi-package button sits to their right and
        // before the all-package button.
        addMultiPackageButton(stationDispatchCardInfo, shouldShowButton);
        showActionArea(lpdo, null);
    }

    /**
     * Only stores the flag. It takes effect on the next showActionArea run, so call it before
     * setCabinetInfo, setRelay1Info or setRelay2Info.
     */
    public void setShowPackageButtonData(boolean willShowAllPackageButton) {
        this.mShowAllPackageButton = willShowAllPackageButton;
    }

    /**
     * Updates the already rendered all-package button in place with a badge and, if a link is
     * given, an ad click target. It has to be called after a set*Info render, because it searches
     * the existing child views and does nothing when there are none.
     */
    public void updateAllPackageButtonData(final AllPackageEntity entity) {
        if (entity == null) {
            return;
        }

        if (null == mActionViewLayout || mActionViewLayout.getChildCount() <= 0) {
            return;
        }

        // Scans from the last child, because the all-package button is appended near the end by
        // showActionArea. The button is found by comparing its text with the same string resource.
        for (int i = mActionViewLayout.getChildCount() - 1; i >= 0; i--) {
            // The cast holds because showActionArea only adds LogisticDetailCardActionView
            // children to this layout.
            final LogisticDetailCardActionView view = (LogisticDetailCardActionView) mActionViewLayout.getChildAt(i);
            if (getResources().getString(R.string.logistic_detail_all_package).equals(view.getButtonText())) {
                // Badge priority is tagText first, then a count above one, e.g. packageCount 3
                // shows "3", while a count of 1 or 0 clears the badge.
                if (!TextUtils.isEmpty(entity.tagText)) {
                    view.updateTipsTextView(entity.tagText);
                } else if (entity.packageCount > 1) {
                    view.updateTipsTextView(String.valueOf(entity.packageCount));
                } else {
                    view.updateTipsTextView("");
                }

                // The original click listener is kept unless a linkUrl is given; then clicks open
                // that link and report an ad click with the entity's tracking args.
                if (!TextUtils.isEmpty(entity.linkUrl)) {
                    view.updateActionViewClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavigationHelper.getInstance().navigate(mContext, entity.linkUrl);
                            AdEngine.getInstance().reportAdsClick(entity.utLdArgs);
                        }
                    });

                    // The ad exposure is reported on the first update that has a link, and never
                    // again for this panel.
                    if (mFirstShowAllPackageAds) {
                        mFirstShowAllPackageAds = false;
                        AdEngine.getInstance().reportAdsExpose(entity.utLdArgs);
                    }
                }
                // Stops after the first matching button, so at most one view is updated per call.
                return;
            }
        }
    }

    /**
     * Tracks the delivery-code display through BuryPointUtil once per panel instance; later calls
     * see mShowAuthCode set and return.
     */
    private void authCodeExposure(LogisticsPackageDO lpdo) {
        if (!mShowAuthCode) {
            BuryPointUtil.trackAuthCodeDisplay(lpdo);
            mShowAuthCode = true;
        }
    }

    /**
     * Final step of every set*Info call. It may append the all-package button, lets the callback
     * add more buttons, then rebuilds the row from mButtonInfoList. An empty list hides the whole
     * container.
     */
    private void showActionArea(final LogisticsPackageDO lpdo, ActionAreaCallback callback) {
        if (mShowAllPackageButton) {
            mButtonInfoList.add(showAllPackageButton(lpdo));
        }
        if (callback != null) {
            callback.onAreaReady();
        }

        if (null == mButtonInfoList || mButtonInfoList.size() == 0) {
            mActionViewContainer.setVisibility(GONE);
        } else {
            mActionViewContainer.setVisibility(VISIBLE);
            // Clears the views from an earlier render, because each call rebuilds the row from the
            // full list and would otherwise duplicate buttons.
            mActionViewLayout.removeAllViews();
            mActionViewLayout.setGravity(Gravity.CENTER);
            int buttonCount = mButtonInfoList.size();
            for (int i = 0; i < buttonCount; i++) {
                LogisticDetailCardActionView actionView = new LogisticDetailCardActionView(mContext);
                // Each view gets its list index as its position in the row.
                actionView.setData(mButtonInfoList.get(i), i);
                // Zero width with weight 1 splits the row equally, e.g. four buttons each get a
                // quarter of the width.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                mActionViewLayout.addView(actionView, lp);
            }
        }
    }

    /**
     * Builds a new all-package button on each render. It gets a click target only when
     * SERVICE_PROVIDER_SERVICE has a stationPackageUrl; otherwise clickListener stays null.
     */
    private ActionButtonInfo showAllPackageButton(final LogisticsPackageDO lpdo) {
        final ActionButtonInfo button = new ActionButtonInfo();
        button.name = getContext().getString(R.string.logistic_detail_all_package);
        button.iconUrl = OTHER_PACKAGE_ICON_URL;

        if (lpdo != null && lpdo.extPackageAttr != null &&
                lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE != null &&
                !TextUtils.isEmpty(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.stationPackageUrl)) {
            button.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHelper.getInstance().navigate(mContext, lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.stationPackageUrl);
                    // Station and cabinet pickups report the pickup-card click event; every other
                    // package reports the generic all-packages click.
                    if (LogisticCheckUtil.isStationPickUp(lpdo) || LogisticCheckUtil.isCabinetPickUp(lpdo)) {
                        UtTracker.click("Page_CNMailDetail", "detail_pickupcard_allpackage");
                    } else {
                        UtTracker.click("Page_CNMailDetail", "allpackages_click");
                    }
                }
            };

        }

        // The display event is chosen the same way as the click event, but it fires only on the
        // first build for this panel.
        if (!hasCtrlShowAllPackageButton) {
            if (LogisticCheckUtil.isStationPickUp(lpdo) || LogisticCheckUtil.isCabinetPickUp(lpdo)) {
                UtTracker.expose("Page_CNMailDetail", "detail_pickupcard_allpackagedisplay");
            } else {
                UtTracker.expose("Page_CNMailDetail", "allpackages_display");
            }
            hasCtrlShowAllPackageButton = true;
        }

        return button;
    }

    /**
     * Adds the multi-package button only when the total count is positive and the list is
     * non-empty. The button is appended to mButtonInfoList, the list that showActionArea renders.
     */
    private void addMultiPackageButton(final StationDispatchCardInfo stationDispatchCardInfo, List<ActionButtonInfo> extraButtonList) {
        if (stationDispatchCardInfo.multiPackageInfosTotalNum > 0 && stationDispatchCardInfo.multiPackageInfoList != null
                && stationDispatchCardInfo.multiPackageInfoList.size() > 0) {
            final ActionButtonInfo button = new ActionButtonInfo();
            button.name = getContext().getString(R.string.logistic_detail_card_multipackage);
            button.iconUrl = OTHER_PACKAGE_ICON_URL;
            button.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The window is created on each click from the list captured at build time, so
                    // later data changes need a new setRelay2Info call.
                    LogisticDetailCardMultiPackageWindow multiPackageWindow = new LogisticDetailCardMultiPackageWindow(getContext(), stationDispatchCardInfo.multiPackageInfoList);
                    multiPackageWindow.show();
                }
            };
            mButtonInfoList.add(button);
        }
    }

    /**
     * Turns server ButtonInfo entries into rendered buttons. Null entries, entries with from 0 and
     * entries with buttonId "1" are skipped, and a from value other than 1 or 2 is dropped as
     * well.
     */
    private void setStationTwoActionButton(final LogisticsPackageDO lpdo, final long ggOrderId, final long stationId, List<ButtonInfo> buttonInfoList,
                                           List<ActionButtonInfo> mShouldShowButton, List<ActionButtonInfo> mShouldDestroyButton) {
        if (null == buttonInfoList || buttonInfoList.size() == 0) {
            return;
        }

        for (final ButtonInfo buttonInfo : buttonInfoList) {
            if (null == buttonInfo || 0 == buttonInfo.from || "1".equals(buttonInfo.buttonId)) {
                continue;
            }

            if (buttonInfo.from == INFO_ACTION) {
                ActionButtonInfo deliverButton = new ActionButtonInfo();
                deliverButton.name = buttonInfo.name;
                deliverButton.iconUrl = buttonInfo.iconUrl;
                // getButtonClickListener can return null, e.g. for an empty buttonId or a
                // PICK_SELF button with ggOrderId 0, leaving a button with no click target.
                deliverButton.clickListener = getButtonClickListener(lpdo, ggOrderId, stationId, buttonInfo);
                mButtonInfoList.add(deliverButton);
            } else if (buttonInfo.from == EXTRA_ACTION) {
                ActionButtonInfo button = new ActionButtonInfo();
                button.name = buttonInfo.name;
                button.iconUrl = buttonInfo.iconUrl;
                button.style = buttonInfo.style;
                button.desc = buttonInfo.desc;
                button.clickListener = getButtonClickListener(lpdo, ggOrderId, stationId, buttonInfo);
                mButtonInfoList.add(button);
            }
        }
    }

    /**
     * Picks the click behaviour from buttonId. PICK_SELF requests the switch to self pickup,
     * SEND_TO_DOOR checks station capacity and then opens the stored URL, and other ids with a url
     * navigate directly. It returns null when no case applies, e.g. an unknown id with an empty
     * url.
     */
    private View.OnClickListener getButtonClickListener(final LogisticsPackageDO lpdo, final long ggOrderId, final long stationId,
                                                        final ButtonInfo buttonInfo) {
        if (TextUtils.isEmpty(buttonInfo.buttonId)) {
            return null;
        }
        View.OnClickListener listener = null;
        switch (buttonInfo.buttonId) {
            case PICK_SELF:
                if (ggOrderId != 0) {
                    listener = new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            LogisticStationBusiness logisticStationBusiness = new LogisticStationBusiness(getContext());
                            LoginContext loginSession = RemoteLogin.getLoginContext();
                            // A missing login context sends an empty string instead of failing the
                            // click.
                            String nick = loginSession == null ? "" : loginSession.userId;
                            // This panel receives the response, and onSuccess with requestType 19
                            // triggers a refresh when the switch succeeds.
                            logisticStationBusiness.switchToSelfPickup(String.valueOf(ggOrderId), nick, LogisticDetailCardRelayPanel.this);
                        }
                    };
                }
                break;
            case SEND_TO_DOOR:
                // The display event is sent when the listener is built, i.e. on render, while the
                // click event is sent inside onClick.
                HashMap<String, String> param = new HashMap<>();
                param.put("type", buttonInfo.name);
                param.put("stationId", String.valueOf(stationId));
                UtTracker.expose("Page_CNMailDetail", "detail_pickupcard2.0_yzdisplay", param);
                // Stored on the panel instead of captured, because navigation happens later in
                // onSuccess, once the capacity check (requestType 20) allows it.
                mSendToDoorUrl = buttonInfo.url;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("type", buttonInfo.name);
                        param.put("stationId", String.valueOf(stationId));
                        UtTracker.expose("Page_CNMailDetail", "detail_pickupcard2.0_yzclick", param);
                        LogisticStationBusiness logisticStationBusiness = new LogisticStationBusiness(getContext());
                        // Navigation does not happen here: it waits for the capacity response in
                        // onSuccess, which either opens mSendToDoorUrl or shows the server's
                        // errMsg.
                        logisticStationBusiness.validStationCapacity(stationId, LogisticDetailCardRelayPanel.this);
                    }
                };
                break;
            default:
                // 其他按钮有 url 时直接跳转
                if (!TextUtils.isEmpty(buttonInfo.url)) {
                    HashMap<String, String> param1 = new HashMap<>();
                    param1.put("type", buttonInfo.name);
                    param1.put("stationId", String.valueOf(stationId));
                    UtTracker.expose("Page_CNMailDetail", "detail_pickupcard2.0_yzdisplay", param1);
                    listener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> param = new HashMap<>();
                            param.put("type", buttonInfo.name);
                            param.put("stationId", String.valueOf(stationId));
                            UtTracker.expose("Page_CNMailDetail", "detail_pickupcard2.0_yzclick", param);
                            NavigationHelper.getInstance().navigate(mContext, buttonInfo.url);
                            // Marks the detail data for a refresh, since the page opened from here
                            // may change the package state.
                            LogisticItemTypeManager.getInstance().markNeedRefresh();
                        }
                    };
                }
                break;
        }
        return listener;
    }

    /**
     * Looks up the pick-way entry for one fetch type in a JSON object keyed by that type. The
     * config comes from ConfigManager with the listener's default or a built-in JSON string as the
     * third argument. With the built-in string in use, "4" and "5" return an object and "7"
     * returns null.
     */
    private JSONObject getPickwayConfig(String pickway) {
        String pickWayConfig = ConfigManager.getInstance().getConfig("logistic_detail", "station_pick_up_fetch_config_201909",
                mViewListener != null ? mViewListener.getDefaultPickUpWayConfig() : "{\"4\":{\"url\":\"https://page.example/ch/take_package_pic_take/index.html\",\"title\":\"拍照取件\",\"iconUrl\":\"https://img.example/tfs/TB1oSmSQbvpK1RjSZPiXXbmwXXa-114-105.png\"},\"5\":{\"url\":\"https://page.example/ch/line_up_take_package_h5/index.html\",\"title\":\"排号取件\",\"iconUrl\":\"https://img.example/tfs/TB1oSmSQbvpK1RjSZPiXXbmwXXa-114-105.png\"}}");
        // An empty config or an empty key ends the lookup with null, and the caller then adds no
        // pick-way button.
        if (TextUtils.isEmpty(pickWayConfig) || TextUtils.isEmpty(pickway)) {
            return null;
        }

        try {
            JSONObject pickWays = JSON.parseObject(pickWayConfig);
            if (null != pickWays && pickWays.containsKey(pickway)) {
                return pickWays.getJSONObject(pickway);
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * Builds the highlighted pick-way button for relay 1 from the config entry matching
     * LAST_ONE_SERVICE.fetchType. It returns null when LAST_ONE_SERVICE is missing or no entry
     * matches, and setRelay1Info then keeps the driverless entry highlighted.
     */
    private ActionButtonInfo assemblePickWayData(final LogisticsPackageDO lpdo) {
        if(null == lpdo || null == lpdo.extPackageAttr || null == lpdo.extPackageAttr.LAST_ONE_SERVICE){
            return null;
        }

        // fetchType is turned into its decimal string because the config keys are strings, e.g. 4
        // becomes "4".
        final String pickWayType = String.valueOf(lpdo.extPackageAttr.LAST_ONE_SERVICE.fetchType);

        final JSONObject pickWay = getPickwayConfig(pickWayType);
        if (null == pickWay) {
            return null;
        }

        // The display event fires only after a config entry is found, so it is never sent for a
        // button that is not shown.
        buryPickwayPoint(pickWayType);

        ActionButtonInfo button = new ActionButtonInfo();
        button.name = pickWay.getString("title");
        button.iconUrl = pickWay.getString("iconUrl");
        button.style = 1;
        // The seen flag is keyed by fetch type and title, so renaming the button in config shows
        // its tip again.
        final String showStationIconKey = "end_card_station_one_function_tip" + pickWayType + button.name;
        final String tip = pickWay.getString("tagText");
        // The tagText tip is shown until the button is clicked once and the flag is stored.
        if (!ConfigStore.getInstance().getBoolean(showStationIconKey) && !TextUtils.isEmpty(tip)) {
            button.desc = tip;
        }


        final String inUrl = pickWay.getString("url");
        // An entry without a url yields a button that renders but has no click target.
        if (!TextUtils.isEmpty(inUrl)) {
            final String url;
            // The station-id placeholder is replaced with LAST_ONE_SERVICE.stationId only in the
            // TAOBAO container; other containers use the URL unchanged.
            if (EnvironmentManager.getInstance().getContainerType() == EnvironmentService.CONTAINER_TYPE.TAOBAO) {
                url = inUrl.replace("{{驿站ID}}", String.valueOf(lpdo.extPackageAttr.LAST_ONE_SERVICE.stationId));
            } else {
                url = inUrl;
            }
            // Alias used inside the listener to read the button's final name and desc at click
            // time.
            final ActionButtonInfo clickedInfo = button;
            button.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("type", pickWayType);
                    UtTracker.click("Page_CNMailDetail", "detail_pickupcard_way", params);
                    // The URL is opened with stationId, packageId and needStartTake=true appended
                    // by UrlBuilder.
                    NavigationHelper.getInstance().navigate(mContext, UrlBuilder.appendParams(url, buildParams()));
                    // Each click also requests a location fix and reports it against this station.
                    reportPickUpLocation(String.valueOf(lpdo.extPackageAttr.LAST_ONE_SERVICE.stationId));

                    if (!TextUtils.isEmpty(clickedInfo.desc)) {
                        String key = "end_card_station_one_function_tip" + pickWayType + clickedInfo.name;
                        ConfigStore.getInstance().putBoolean(key, true);
                    }
                }

                // Built at click time, so it reads the package fields as they are when clicked.
                private Map<String, String> buildParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("stationId", String.valueOf(lpdo.extPackageAttr.LAST_ONE_SERVICE.stationId));
                    params.put("packageId", String.valueOf(lpdo.extPackageAttr.lpcPackageId));
                    params.put("needStartTake", String.valueOf(true));
                    return params;
                }
            };
        }
        return button;
    }

    private void buryPickwayPoint(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        UtTracker.expose("Page_CNMailDetail", "detail_pickupcard_waydisplay", params);
    }

    /**
     * Adds the help-take share button unless the listener asks to hide it. deliveryCode may be
     * empty, as in the GUOGUO path without a code, and is passed on to the share entity unchanged.
     */
    private void constructHelpTakeData(final LogisticsPackageDO lpdo,final String deliveryCode) {
        if(mViewListener != null && mViewListener.isHideFindHelpTake()){
            return;
        }

        final ActionButtonInfo helpTakeButton = new ActionButtonInfo();
        helpTakeButton.name = getContext().getString(R.string.logistic_detail_card_look_for_help);
        helpTakeButton.iconUrl = SHARE_ICON_URL;
        // Sent each time the button is built, i.e. on every set*Info call that adds it.
        UtTracker.expose("Page_CNMailDetail", "detail_pickupcard_helpdisplay");
        helpTakeButton.clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                UtTracker.click("Page_CNMailDetail", "detail_pickupcard_help");
                share(lpdo,deliveryCode);
            }
        };
        mButtonInfoList.add(helpTakeButton);
    }

    /**
     * Shares through ShareServiceImpl with an entity built by the listener. Without a listener, or
     * when the listener returns null, the click does nothing.
     */
    private void share(final LogisticsPackageDO lpdo ,final String deliveryCode) {

        if(mViewListener != null){
            ShareEntity shareEntity = mViewListener.getHelpTakeShareEntity(mContext, lpdo, deliveryCode);
            if(shareEntity == null){
                return;
            }

            ShareServiceImpl.getInstance().share(mContext,shareEntity);
        }

    }

    /**
     * Asks the listener for a scan-open button using the station's cabinet flag and id, and adds
     * it highlighted. Only setCabinetInfo calls it, after extPackageAttr has been checked.
     */
    private void showScanOpen(final LogisticsPackageDO lpdo) {
        if (mViewListener == null || lpdo.extPackageAttr.LAST_ONE_SERVICE == null) {
            return;
        }
        ActionButtonInfo scanOpenButton = mViewListener.getScanOpenButtonInfo(lpdo.extPackageAttr.LAST_ONE_SERVICE.selfCabinet, String.valueOf(lpdo.extPackageAttr.LAST_ONE_SERVICE.stationId));
        if (scanOpenButton != null) {
            // The listener's own style is overwritten, so this button always uses the highlighted
            // style.
            scanOpenButton.style = 1;
            mButtonInfoList.add(scanOpenButton);
        }
    }

    /**
     * Shows a button's text, click target and icon on a plain TextView. A null button or style
     * hides the view, and a missing icon URL clears any compound drawables.
     */
    private void setFunctionTextView(final Context context, final TextView textView,
                                     final ActionButtonInfo buttonInfo, final TextDrawableStyle
                                             textDrawableStyle) {
        if (null == buttonInfo || null == textDrawableStyle) {
            textView.setVisibility(GONE);
            return;
        }
        textView.setVisibility(VISIBLE);
        textView.setText(buttonInfo.name);
        textView.setOnClickListener(buttonInfo.clickListener);
        if (!TextUtils.isEmpty(buttonInfo.iconUrl)) {
            // The icon loads asynchronously. If loading fails, onError leaves the text without an
            // icon.
            ImageLoader.getInstance().loadImage(buttonInfo.iconUrl, new ImageLoadCallback() {
                @Override
                public void onLoaded(String url, Bitmap bitmap) {
                    final Bitmap drawBitmap = bitmap;
                    // Posted to the UI thread because the view can only be changed there, whatever
                    // thread the loader calls back on.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap resizeBitmap = BitmapUtil.resizeBitmap(mContext, drawBitmap);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable
                                    (mContext.getResources(), resizeBitmap);
                            // The style enum picks which side of the text gets the icon; any other
                            // value leaves the view without a drawable.
                            switch (textDrawableStyle) {
                                case DRAWABLE_LEFT:
                                    textView.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable,
                                            null, null, null);
                                    break;
                                case DRAWABLE_TOP:
                                    textView.setCompoundDrawablesWithIntrinsicBounds(null,
                                            bitmapDrawable, null, null);
                                    break;
                                case DRAWABLE_RIGHT:
                                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                            bitmapDrawable, null);
                                    break;
                                case DRAWABLE_BOTTOM:
                                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                            null, bitmapDrawable);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }

    }

    /**
     * Builds the obtain-delivery-code button. A click sends the auth-code request and disables the
     * button while a countdown shows the waiting seconds. The viewUpdateListener fields are
     * checked for null at each use, because nothing here sets them.
     */
    private void showGotCodeButton(final LogisticsPackageDO lpdo) {
        final ActionButtonInfo buttonInfo = new ActionButtonInfo();
        buttonInfo.name = getContext().getString(R.string.logistic_detail_obtain_delivery_code);
        buttonInfo.iconUrl = GOT_PICK_UP_URL;
        // Flags this button as wanting a viewUpdateListener, which the countdown below needs in
        // order to change the button's text and enabled state.
        buttonInfo.mSetViewUpdateListener = true;
        buttonInfo.clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                UtTracker.click("Page_CNMailDetail", "detail_pickupcard_getcode");
                // The result arrives in onSuccess/onError with requestType 8, and the toasts
                // reflect success, retry or failure.
                sendAuthCodeRequest(lpdo.orderCode, lpdo.mailNo);
                // The countdown runs 60.5 s with 1 s ticks. The first tick comes almost at once
                // with about 60500 ms left, and integer division shows 60, then 59 and so on.
                new CountDownTimer(60500, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (buttonInfo.viewUpdateListener != null) {
                            buttonInfo.viewUpdateListener.onTextUpdated
                                    (getResources().getString(R.string.logistic_detail_waiting, millisUntilFinished / 1000));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Re-enables the button only when the countdown ends, so repeat requests
                        // are throttled to one a minute.
                        if (buttonInfo.viewUpdateListener != null) {
                            buttonInfo.viewUpdateListener.setButtonEnabled(true);
                        }
                    }
                }.start();
                // The button is disabled after the timer starts, and onFinish undoes it.
                if (buttonInfo.viewUpdateListener != null) {
                    buttonInfo.viewUpdateListener.setButtonEnabled(false);
                }
            }
        };
        UtTracker.expose("Page_CNMailDetail", "detail_pickupcard_getcodedisplay");
        if (buttonInfo.viewUpdateListener != null) {
            buttonInfo.viewUpdateListener.setButtonEnabled(true);
        }
        mButtonInfoList.add(buttonInfo);
    }

    /**
     * Reuses one ObtainAuthCodeBusiness per panel, with this panel registered as the listener for
     * its results.
     */
    private void sendAuthCodeRequest(String orderCode, String mailNo) {
        if (mLogisticAuthCodeBusiness == null) {
            mLogisticAuthCodeBusiness = new ObtainAuthCodeBusiness(mContext, this);
        }
        mLogisticAuthCodeBusiness.obtainAuthCode(orderCode, mailNo);
    }

    /**
     * Requests a location fix and reports it with the station id under the take_express scene. A
     * null location is dropped without a report.
     */
    private void reportPickUpLocation(final String stationId) {
        if (mLogisticDetailTrackBusiness == null) {
            mLogisticDetailTrackBusiness = new LogisticDetailTrackBusiness(mContext);
        }
        LocationServiceImpl.getInstance().requestLocation(new TraceLocationCallback() {
            @Override
            public void onLocation(LocationEntity locationInfo) {
                if (locationInfo == null) {
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("stationId", stationId);
                // The initial 3 is always overwritten by the switch below; an unlisted location
                // type maps to 4.
                int type = 3;//GPS:1, STATION:2, WIFI:3, 其他:4
                switch (locationInfo.locationType) {
                    case GPS:
                        type = 1;
                        break;
                    case WIFI:
                        type = 3;
                        break;
                    case STATION:
                        type = 2;
                        break;
                    default:
                        type = 4;
                        break;
                }

                // The accuracy is cast to int, so a fractional value such as 12.7 is reported as
                // 12.
                mLogisticDetailTrackBusiness.reportLocation(type, locationInfo.latitude, locationInfo.longitude, params, (int) locationInfo.accuracy, "take_express", null);
            }
        });

    }

    /**
     * requestType 21 gets its own fixed toast and 8 gets the delivery-code failure toast; every
     * other failed request, including 19 and 20, gets the same generic retry message.
     */
    @Override
    public void onError(int requestType, MtopResponse response, Object o) {
        if (requestType == 21) {
            ToastUtil.showToast(mContext, "关注失败，请重试");
            return;
        }

        if (requestType == 8) {
            ToastUtil.showToast(mContext, R.string.logistic_detail_delivery_code_send_fail);
        } else {
            ToastUtil.showToast(mContext, "系统繁忙，请稍后重试");

        }
    }

    /**
     * Handles the results of the requests started by this panel. The type decides which response
     * class baseOutDo is cast to, and a null response or data ends handling without feedback.
     */
    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object o) {
        if (requestType == 19) {
            MtopMilavanTdbusinessStadispatchSwitchToSelfPickupResponse mtopMilavanTdbusinessStadispatchSwitchToSelfPickupResponse = (MtopMilavanTdbusinessStadispatchSwitchToSelfPickupResponse) baseOutDo;

            if (null == mtopMilavanTdbusinessStadispatchSwitchToSelfPickupResponse
                || null == mtopMilavanTdbusinessStadispatchSwitchToSelfPickupResponse.getData()) {
                return;
            }
            // Only a true result refreshes the page; a false result gives no feedback.
            if (mtopMilavanTdbusinessStadispatchSwitchToSelfPickupResponse.getData().result) {
                LogisticItemTypeManager.getInstance().notifyRefresh();
            }
        } else if (requestType == 20) {
            MtopMilavanTdbusinessStadispatchValidStaStationCapacityResponse mtopMilavanTdbusinessStadispatchValidStaStationCapacityResponse = (MtopMilavanTdbusinessStadispatchValidStaStationCapacityResponse) baseOutDo;

            if (null == mtopMilavanTdbusinessStadispatchValidStaStationCapacityResponse
                || null == mtopMilavanTdbusinessStadispatchValidStaStationCapacityResponse.getData()) {
                return;
            }
            // Navigation needs both the server's canOperate and a stored URL. Otherwise the
            // server's errMsg is toasted if present, so an empty errMsg leaves the click silent.
            if (mtopMilavanTdbusinessStadispatchValidStaStationCapacityResponse.getData().canOperate
                && !TextUtils.isEmpty(mSendToDoorUrl)) {
                NavigationHelper.getInstance().navigate(mContext, mSendToDoorUrl);
                LogisticItemTypeManager.getInstance().markNeedRefresh();
            } else {
                if (!TextUtils.isEmpty(mtopMilavanTdbusinessStadispatchValidStaStationCapacityResponse.getData().errMsg)) {
                    ToastUtil.showToast(mContext, mtopMilavanTdbusinessStadispatchValidStaStationCapacityResponse.getData().errMsg);
                }
            }
        } else if (requestType == 8) {
            MtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeResponse mtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeResponse = (MtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeResponse) baseOutDo;
            if (null == mtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeResponse
                || null == mtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeResponse.getData()) {
                return;
            }
            // When the hosting activity supplies a business service, no toast is shown here; only
            // without one does the panel report the outcome itself.
            GuoguoBusinessService businessService = getGuoguoBusinessService();
            if (businessService != null) {
                mtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeResponse.getData();
            } else {
                if (mtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeResponse.getData().success) {
                    ToastUtil.showToast(mContext, R.string.logistic_detail_delivery_code_send_success);
                } else {
                    // A DUP_RETRY status code shows the retry message; any other failure shows the
                    // generic send-fail message.
                    if ("DUP_RETRY".equals(mtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeResponse.getData().statusCode)){
                        ToastUtil.showToast(mContext,R.string.logistic_detail_delivery_code_send_retry);
                    }else{
                        ToastUtil.showToast(mContext, R.string.logistic_detail_delivery_code_send_fail);
                    }
                }
            }
        }
    }

    /**
     * Returns the hosting activity's business service only when the panel's context is a
     * LogisticDetailActivity, and null otherwise, e.g. when it is hosted elsewhere.
     */
    public GuoguoBusinessService getGuoguoBusinessService() {
        if (mContext instanceof LogisticDetailActivity) {
            LogisticDetailActivity activity = (LogisticDetailActivity) mContext;
            return activity.getBusinessService();
        }
        return null;
    }

    /**
     * Button data as rendered by LogisticDetailCardActionView. It inherits name, iconUrl, style
     * and desc from ButtonInfo and adds the click target and the hooks used by countdown buttons.
     */
    public static class ActionButtonInfo extends ButtonInfo {
        public View.OnClickListener clickListener;
        public boolean mSetViewUpdateListener;
        public ViewUpdateListener viewUpdateListener;

        static {
            ClassLoadTracer.trace(1194059652);
        }
    }

    /**
     * Hook through which a rendered button lets the panel change its text and enabled state, as
     * the obtain-code countdown does.
     */
    public interface ViewUpdateListener {
        void onTextUpdated(String time);

        void setButtonEnabled(boolean isEnabled);
    }

    /**
     * Run by showActionArea after the all-package button is appended and before the row is built,
     * so buttons added here appear last.
     */
    interface ActionAreaCallback{
        void onAreaReady();
    }
}
