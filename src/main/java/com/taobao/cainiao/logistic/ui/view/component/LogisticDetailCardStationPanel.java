/*
 * Fills a pickup-station card on the logistics detail page, using one of two sub-layouts:
 * sign_status_ll after the package is signed for, and arrive_status_ll once it has arrived and
 * waits for pickup. Each public setter first checks that the package and the service block it
 * reads are non-null, and returns early if they are not. It then sends exposure events and fills
 * the name, hours, contact, logo and reward views. Last, it calls setJumpPage with a type code of
 * 2, 3 or 4, the same code its tracking maps carry. setSignInfo and setAgentSignInfoRelay2 also
 * call setStationServiceImageView for the badge image. The view fields are filled by initView and
 * shared by every setter, so initView must have run before any setter is called.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.StationCardInfo;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.BitmapUtil;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.htao.android.R;
import com.taobao.tao.util.ImageStrategyDecider;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;
import tb.ImageLoader;
import tb.NavigationHelper;
import tb.UtTracker;

public class LogisticDetailCardStationPanel extends LogisticDetailCardBaseLayout {
    private RelativeLayout sign_status_ll;
    private View arrive_status_ll;
    private ImageView milavan_logo_imageview;
    private LogisticDetailPostmanRewardView mRewardPostmanView;
    private ImageView stationServiceImageview;
    /**
     * Kept for the click handler in setJumpPage and for bitmap conversion in
     * setStationServiceImageView, both of which run later from callbacks.
     */
    private Context mContext;

    static {
        ComponentRegistry.register(-1849183277);
    }

    public LogisticDetailCardStationPanel(Context context) {
        this(context, null);
    }

    public LogisticDetailCardStationPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailCardStationPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id looked up here and in the setters, including
        // feedback_panel, signed_contact_panel and contact_panel, or the casts and later calls
        // fail.
        return R.layout.milavan_logistic_detail_card_prediction_ll;
    }

    @Override
    protected void initView() {
        milavan_logo_imageview = findViewById(R.id.milavan_logo_imageview);
        stationServiceImageview = findViewById(R.id.station_service_imageview);
        arrive_status_ll = findViewById(R.id.arrive_status_ll);
        sign_status_ll = (RelativeLayout) findViewById(R.id.sign_status_ll);
        mRewardPostmanView = (LogisticDetailPostmanRewardView) findViewById(R.id.station_predict_reward_postman_panel);
        // Default logo. setThirdSignInfo and the agent branch of setAgentSignInfo reset to a
        // different default before loading a remote one. Where a load fails, whichever logo was
        // last set stays.
        milavan_logo_imageview.setImageResource(R.drawable.logistic_detail_milavan_station_logo);
    }

    /**
     * 签收后的底部站点信息
     * isCNStation 为 true 时使用 extPackageAttr.SERVICE_PROVIDER_SERVICE，
     * 否则使用 extPackageAttr.STATION_DELIVERY_SERVICE.stationCardInfo，缺少时直接 return
     */
    public void setSignInfo(LogisticsPackageDO lpdo, boolean isCNStation) {
        // Each early return leaves the panel exactly as it was, so neither sub-layout is made
        // visible for incomplete data.
        if (lpdo == null || lpdo.extPackageAttr == null) {
            return;
        }
        if (isCNStation && lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE == null) {
            return;
        }
        if (!isCNStation && (lpdo.extPackageAttr.STATION_DELIVERY_SERVICE == null
                || lpdo.extPackageAttr.STATION_DELIVERY_SERVICE.stationCardInfo == null)) {
            return;
        }

        sign_status_ll.setVisibility(View.VISIBLE);
        TextView name_tv = (TextView) sign_status_ll.findViewById(R.id.station_name_tv);
        TextView work_time_textview = (TextView) sign_status_ll.findViewById(R.id.station_work_time_textview);
        // Looked up from the whole panel rather than from sign_status_ll, so the feedback panel is
        // filled in both sign setters.
        LogisticDetailCardFeedbackPanel mFeedbackView = (LogisticDetailCardFeedbackPanel) findViewById(R.id.feedback_panel);
        mFeedbackView.setBagDatas(lpdo);
        String warn_tips = "";
        int type = 0;
        // Type 2 means the provider-service source and type 3 means the station-card source. The
        // chosen value goes on to setJumpPage, so click tracking reports the same type as the
        // exposure events below.
        if (isCNStation) {
            type = 2;
            if (TextUtils.isEmpty(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.officeTime)) {
                work_time_textview.setVisibility(View.GONE);
            } else {
                work_time_textview.setVisibility(View.VISIBLE);
                work_time_textview.setText(getResources().getString(R.string.logistic_detail_work_time_text, lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.officeTime));
            }
            // The provider name is shown in the name row. If it is null or empty, warn_tips stays
            // unset for the check below.
            warn_tips = lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.providerName;
            Map<String, String> map = new HashMap<>();
            map.put("type", "2");
            UtTracker.trackExposure("Page_CNMailDetail", "detail_pickupcard_display", map);
            UtTracker.trackExposure("Page_CNMailDetail", "detail_pickupcard_stationinfodisplay", map);
        } else {
            type = 3;
            if (lpdo.extPackageAttr.STATION_DELIVERY_SERVICE.stationCardInfo != null) {
                StationCardInfo stationCardInfo = lpdo.extPackageAttr.STATION_DELIVERY_SERVICE.stationCardInfo;
                if (TextUtils.isEmpty(stationCardInfo.secondTitle)) {
                    work_time_textview.setVisibility(View.GONE);
                } else {
                    work_time_textview.setVisibility(View.VISIBLE);
                    work_time_textview.setText(stationCardInfo.secondTitle);
                }
                warn_tips = lpdo.extPackageAttr.STATION_DELIVERY_SERVICE.stationCardInfo.title;
            }
            Map<String, String> map = new HashMap<>();
            map.put("type", "3");
            UtTracker.trackExposure("Page_CNMailDetail", "detail_pickupcard_display", map);
            // This second event is sent without the type map and only for the station-card source;
            // setAgentSignInfoRelay2 sends it too.
            UtTracker.trackExposure("Page_CNMailDetail", "detail_pickupcard2.0_display");
            UtTracker.trackExposure("Page_CNMailDetail", "detail_pickupcard_stationinfodisplay", map);
        }
        // For example, a stationCardInfo whose title is null leaves warn_tips null, and the name
        // row is hidden instead of showing blank text.
        if (TextUtils.isEmpty(warn_tips)) {
            name_tv.setVisibility(View.GONE);
        } else {
            name_tv.setVisibility(View.VISIBLE);
            name_tv.setText(warn_tips);
        }

        mRewardPostmanView.setData(lpdo, new LogisticDetailPostmanRewardView.RewardHeightListener() {
            @Override
            public void onRewardHeightChanged(int height) {
                // The bottom padding follows the reported reward height, clamped at zero. A height
                // of 40 gives 40 px of padding, and a height of -5 gives 0.
                mRewardPostmanView.setPadding(0, 0, 0, height <= 0 ? 0 : height);
            }
        });
        // setJumpPage reads SERVICE_PROVIDER_SERVICE.infoUrl even for type 3. In the station-card
        // case, the card becomes clickable only when that provider block is also present and has a
        // URL.
        setJumpPage(lpdo, type);
        setStationServiceImageView(lpdo);
    }

    /**
     * 三方服务站点，签收后的底部
     */
    public void setThirdSignInfo(LogisticsPackageDO lpdo) {
        // Only the provider-service block is needed here. The exposure type is fixed at 4.
        if (lpdo == null || lpdo.extPackageAttr == null || lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", "4");
        UtTracker.trackExposure("Page_CNMailDetail", "detail_pickupcard_display", map);
        UtTracker.trackExposure("Page_CNMailDetail", "detail_pickupcard_stationinfodisplay", map);
        sign_status_ll.setVisibility(View.VISIBLE);
        TextView name_tv = (TextView) sign_status_ll.findViewById(R.id.station_name_tv);
        TextView work_time_textview = (TextView) sign_status_ll.findViewById(R.id.station_work_time_textview);
        mRewardPostmanView.setData(lpdo, new LogisticDetailPostmanRewardView.RewardHeightListener() {
            @Override
            public void onRewardHeightChanged(int height) {
                mRewardPostmanView.setPadding(0, 0, 0, height <= 0 ? 0 : height);
            }
        });
        LogisticDetailCardFeedbackPanel mFeedbackView = (LogisticDetailCardFeedbackPanel) findViewById(R.id.feedback_panel);
        mFeedbackView.setBagDatas(lpdo);
        LogisticDetailCardContactPanel contact_ll = (LogisticDetailCardContactPanel) findViewById(R.id.signed_contact_panel);
        // The IM entry is hidden for this kind of station, so only the phone number is offered.
        contact_ll.hideIM();
        contact_ll.setPhoneNo(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.contactPhone);
        if (TextUtils.isEmpty(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.providerName)) {
            name_tv.setVisibility(View.GONE);
        } else {
            name_tv.setVisibility(View.VISIBLE);
            name_tv.setText(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.providerName);
        }
        // Fallback order for the second line: office hours, formatted through the work-time
        // string, then the last-mile service address, then hide the row.
        if (!TextUtils.isEmpty(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.officeTime)) {
            work_time_textview.setVisibility(View.VISIBLE);
            work_time_textview.setText(getResources().getString(R.string.logistic_detail_work_time_text,
                    lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.officeTime));
        } else if (!TextUtils.isEmpty(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.lastOneServiceAddress)) {
            work_time_textview.setVisibility(View.VISIBLE);
            work_time_textview.setText(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.lastOneServiceAddress);
        } else {
            work_time_textview.setVisibility(View.GONE);
        }
        // Resetting to the default logo before the asynchronous load means a logo from an earlier
        // package is not left showing while loading or after a failed load.
        milavan_logo_imageview.setImageResource(R.drawable.logistic_detail_third_station_default_logo);
        ImageLoader.getInstance().loadImage(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.providerAvatar, new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, final Bitmap bitmap) {
                // The bitmap is applied through UiThreadUtil.runOnUiThread so that the view is
                // touched on the UI thread, whichever thread delivers the callback. A null bitmap
                // keeps the default logo.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(bitmap != null) {
                            milavan_logo_imageview.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
        // Unlike setSignInfo, this does not call setStationServiceImageView, so the badge keeps
        // whatever visibility it had before.
        setJumpPage(lpdo, 4);
    }


    /**
     * 已到达，待取件
     * lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE !=null 时展示到达底部
     */
    public void setAgentSignInfo(LogisticsPackageDO lpdo, boolean isAgentStation) {
        if (lpdo == null || lpdo.extPackageAttr == null || lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        // Agent stations are reported as type 4, and other stations as type 2. The same choice is
        // passed to setJumpPage below.
        if(isAgentStation) {
            map.put("type", "4");
        } else {
            map.put("type", "2");
        }

        UtTracker.trackExposure("Page_CNMailDetail", "detail_pickupcard_display", map);
        UtTracker.trackExposure("Page_CNMailDetail", "detail_pickupcard_stationinfodisplay", map);
        arrive_status_ll.setVisibility(View.VISIBLE);
        TextView address_tv = (TextView) arrive_status_ll.findViewById(R.id.relay_address_tv);
        TextView business_hours = (TextView) arrive_status_ll.findViewById(R.id.business_hours);
        ImageView desc_image = (ImageView) arrive_status_ll.findViewById(R.id.desc_imageview);
        if (TextUtils.isEmpty(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.providerName)) {
            address_tv.setVisibility(View.GONE);
        } else {
            address_tv.setVisibility(View.VISIBLE);
            address_tv.setText(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.providerName);
        }
        // The green-action icon appears only when LAST_ONE_SERVICE exists and its greenAction flag
        // is true. Otherwise the icon is hidden, so no icon is left over from an earlier package.
        if (lpdo.extPackageAttr.LAST_ONE_SERVICE != null && lpdo.extPackageAttr.LAST_ONE_SERVICE.greenAction) {
            desc_image.setVisibility(View.VISIBLE);
            desc_image.setImageResource(R.drawable.logistic_detail_station_green_action_icon);
        } else {
            desc_image.setVisibility(View.GONE);
        }

        LogisticDetailCardContactPanel contact_ll = (LogisticDetailCardContactPanel) arrive_status_ll.findViewById(R.id.contact_panel);
        contact_ll.hideIM();
        contact_ll.setPhoneNo(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.contactPhone);
        // Agent stations use the hours-then-address fallback and load the provider avatar. Other
        // stations show office hours only and keep the current logo.
        if (isAgentStation) {
            if (!TextUtils.isEmpty(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.officeTime)) {
                business_hours.setVisibility(View.VISIBLE);
                business_hours.setText(getResources().getString(R.string.logistic_detail_work_time_text,
                        lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.officeTime));
            } else if (!TextUtils.isEmpty(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.lastOneServiceAddress)) {
                business_hours.setVisibility(View.VISIBLE);
                business_hours.setText(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.lastOneServiceAddress);
            } else {
                business_hours.setVisibility(View.GONE);
            }
            milavan_logo_imageview.setImageResource(R.drawable.logistic_detail_third_station_default_logo);
            ImageLoader.getInstance().loadImage(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.providerAvatar, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, final Bitmap bitmap) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(bitmap != null) {
                                milavan_logo_imageview.setImageBitmap(bitmap);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Throwable e) {

                }
            });
        } else {
            if (TextUtils.isEmpty(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.officeTime)) {
                business_hours.setVisibility(View.GONE);
            } else {
                business_hours.setVisibility(View.VISIBLE);
                business_hours.setText(getResources().getString(R.string.logistic_detail_work_time_text, lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.officeTime));
            }
        }
        setJumpPage(lpdo, isAgentStation ? 4 : 2);
    }

    /**
     * 已到达，待取件
     * lpdo.extPackageAttr.STATION_DELIVERY_SERVICE.stationCardInfo !=null
     */
    public void setAgentSignInfoRelay2(LogisticsPackageDO lpdo) {
        // Every field of stationCardInfo used below, and the exposure type 3, depend on this check
        // passing.
        if (lpdo == null || lpdo.extPackageAttr == null || lpdo.extPackageAttr.STATION_DELIVERY_SERVICE == null || lpdo.extPackageAttr.STATION_DELIVERY_SERVICE.stationCardInfo == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("type", "3");
        UtTracker.trackExposure("Page_CNMailDetail", "detail_pickupcard_display", map);
        UtTracker.trackExposure("Page_CNMailDetail", "detail_pickupcard2.0_display");
        UtTracker.trackExposure("Page_CNMailDetail", "detail_pickupcard_stationinfodisplay", map);
        StationCardInfo stationCardInfo = lpdo.extPackageAttr.STATION_DELIVERY_SERVICE.stationCardInfo;

        arrive_status_ll.setVisibility(View.VISIBLE);
        TextView address_tv = (TextView) arrive_status_ll.findViewById(R.id.relay_address_tv);
        TextView business_hours = (TextView) arrive_status_ll.findViewById(R.id.business_hours);
        ImageView desc_image = (ImageView) arrive_status_ll.findViewById(R.id.desc_imageview);
        if (TextUtils.isEmpty(stationCardInfo.title)) {
            address_tv.setVisibility(View.GONE);
        } else {
            address_tv.setVisibility(View.VISIBLE);
            address_tv.setText(stationCardInfo.title);
        }

        if (TextUtils.isEmpty(stationCardInfo.secondTitle)) {
            business_hours.setVisibility(View.GONE);
        } else {
            business_hours.setVisibility(View.VISIBLE);
            business_hours.setText(stationCardInfo.secondTitle);
        }

        if (lpdo.extPackageAttr.LAST_ONE_SERVICE != null && lpdo.extPackageAttr.LAST_ONE_SERVICE.greenAction) {
            desc_image.setVisibility(View.VISIBLE);
            desc_image.setImageResource(R.drawable.logistic_detail_station_green_action_icon);
        } else {
            desc_image.setVisibility(View.GONE);
        }

        LogisticDetailCardContactPanel contact_ll = (LogisticDetailCardContactPanel) arrive_status_ll.findViewById(R.id.contact_panel);
        // Unlike the provider-service setters, this path keeps IM enabled. It passes the chat URL
        // and unread count, so the contact panel can show an unread badge.
        contact_ll.setIMUrl(stationCardInfo.imUrl);
        contact_ll.setUnReadMessageCount(stationCardInfo.unReadMsgNum);
        contact_ll.setPhoneNo(stationCardInfo.stationMobile);
        // No default logo is set before this load, so if it fails the logo from initView, or from
        // an earlier setter call, remains.
        ImageLoader.getInstance().loadImage(stationCardInfo.logoImg, new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, final Bitmap bitmap) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(bitmap != null) {
                            milavan_logo_imageview.setImageBitmap(bitmap);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });


        setJumpPage(lpdo, 3);
        setStationServiceImageView(lpdo);
    }


    /**
     * Makes the whole panel open the provider's infoUrl when tapped, and reports a click event
     * carrying the given type.
     */
    private void setJumpPage(final LogisticsPackageDO lpdo, final int type) {
        if (lpdo == null || lpdo.extPackageAttr == null || lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE == null || TextUtils.isEmpty(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.infoUrl)) {
            // Clearing the listener stops a reused panel from still opening the URL of a package
            // shown earlier.
            setOnClickListener(null);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // lpdo is captured by the listener, so the URL is read from that package at tap
                // time.
                NavigationHelper.getInstance().openUrl(mContext, lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.infoUrl);

                Map<String, String> map = new HashMap<>();
                map.put("type", String.valueOf(type));
                UtTracker.trackClick("Page_CNMailDetail", "detail_pickupcard_stationinfoclick", map);
            }
        });
    }

    /**
     * Shows a badge image only for a VIP card station that has a logo URL. In every other case the
     * badge is hidden.
     */
    private void setStationServiceImageView(final LogisticsPackageDO lpdo) {
        if (lpdo == null || lpdo.extPackageAttr == null
                || lpdo.extPackageAttr.LAST_ONE_SERVICE == null
                || !lpdo.extPackageAttr.LAST_ONE_SERVICE.vipCardStation
                || TextUtils.isEmpty(lpdo.extPackageAttr.LAST_ONE_SERVICE.vipCardStationLogo)) {
            stationServiceImageview.setVisibility(GONE);
            return;
        }
        // Made visible before the load finishes. A failed load hides it again below.
        stationServiceImageview.setVisibility(VISIBLE);
        // The logo URL goes through ImageStrategyDecider.decideUrl with sizes of 48dp and 12dp,
        // converted to pixels for the current context.
        ImageLoader.getInstance().loadImage(ImageStrategyDecider.decideUrl(lpdo.extPackageAttr.LAST_ONE_SERVICE.vipCardStationLogo,
                DensityUtil2.dp2px(getContext(), 48.0F),
                DensityUtil2.dp2px(getContext(), 12.0F), null), new ImageLoadCallback() {
            @Override
            public void onSuccess(String url, final Bitmap bitmap) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            stationServiceImageview.setVisibility(VISIBLE);
                            stationServiceImageview.setImageBitmap(BitmapUtil.toDisplayBitmap(mContext, bitmap));
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable e) {
                // Hiding on failure removes the space reserved when the badge was made visible
                // above.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stationServiceImageview.setVisibility(GONE);
                    }
                });
            }
        });
    }


}
