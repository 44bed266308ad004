/*
 * Shows the place holding a parcel, either a pickup station or a self-service cabinet, with its
 * name and avatar, a pickup code and one action button. The constructor only inflates the shell;
 * the host then calls showStationProvider or showBoxProvider, which inflates one stub and fills
 * the shared child-view fields that every other method reads, so nothing else may run before one
 * of them. The action button follows an account, requests a pickup code with a 60-second cooldown,
 * or opens the cabinet through a web page or an external app with a 5-second cooldown. Follow
 * results come back to this view when the first callback argument is 21, and pickup-code results
 * come back to ObtainAuthCodeCallback when it is 8. One CountDownTimer field holds the cooldown
 * that was started last, and it is cancelled on detach.
 */
package com.taobao.cainiao.card.view.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.cainiao.card.LogisticDetailCardActivity;
import com.taobao.cainiao.card.LogisticDetailCardFragment;
import com.taobao.milavan.card.entity.OneKeyOpenBoxEntity;
import com.taobao.milavan.logistic.business.LogisticBusiness;
import com.taobao.cainiao.logistic.business.ObtainAuthCodeBusiness;
import com.taobao.milavan.logistic.response.MtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeResponse;
import com.taobao.milavan.logistic.response.model.AccountSerivce;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.Relay2Data;
import com.taobao.milavan.logistic.response.model.SelfCabinet;
import com.taobao.milavan.logistic.response.model.ServiceProvider;
import com.taobao.milavan.logistic.util.BuryPointUtil;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.cainiao.util.ToastUtil;
import com.taobao.htao.android.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.AppVersionChecker;
import tb.ComponentRegistry;
import tb.UtTracker;

/**
 * Implements IRemoteListener so the view itself receives the result of the follow request sent
 * from handleAccountClick.
 */
public class LogisticDetailProviderInfoLayout extends LinearLayout implements IRemoteListener {
    static {
        ComponentRegistry.register(-543111694);
        ComponentRegistry.register(1840360250);
    }

    private static final String TAG = LogisticDetailProviderInfoLayout.class.getSimpleName();


    /**
     * 点击获取取件码后，取件码按钮倒计时文字
     */
    private TextView mNativeControlTextView;

    /**
     * 点击开箱按钮文字，开面板
     */
    private TextView mServerControlTextView;
    /**
     * Row that holds the pickup code and the buttons; it is made visible whenever a code or any
     * button is shown.
     */
    private View mDeliveryLayout;
    /**
     * Shared by both cooldowns and replaced on each click; onDetachedFromWindow cancels whichever
     * timer it holds at that moment.
     */
    private CountDownTimer mCountDownTimer;
    private Context mContext;
    /**
     * Compared with ServiceProvider.type in showProviderInfo to pick the default avatar icon.
     */
    public static final int TYPE_STATION = 2;
    public static final int TYPE_BOX = 3;


    public LogisticDetailProviderInfoLayout(Context context) {
        this(context, null);
    }

    public LogisticDetailProviderInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so initView always runs once while the view is being
     * built.
     */
    public LogisticDetailProviderInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * 站点信息 icon intp view
     */

    private ImageView mProviderAvatarIV;
    private TextView mProviderNameTV;
    /**
     * 取件码
     */
    private TextView mDeliveryCodeTV;
    private TextView mDeliveryTextTV;

    /**
     * Guide line above the follow button; shown only when the account service sends guide text.
     */
    private View mCancelPickUpSmsLayout;
    private TextView mCancelPickUpSmsTextView;
    private ViewStub mStationInfoViewStub;
    private ViewStub mCabinetInfoViewStub;
    /**
     * Follow link saved by showPickUpUpdate and read later by handleAccountClick and onSuccess; it
     * stays null if the follow branch never ran.
     */
    private String mAccountUrl;

    /**
     * Inflates the shared shell into this layout. The two stubs are kept but left uninflated until
     * a show method makes one of them visible.
     */
    protected void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setPadding(0, DensityUtil2.dip2px(mContext, 12.0F), 0, 0);
        setBackgroundDrawable(getResources().getDrawable(R.color.white));
        LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_card_provider_info_layout, this);
        mStationInfoViewStub = findViewById(R.id.card_provider_station_viewstub);
        mCabinetInfoViewStub = findViewById(R.id.card_provider_cabinet_viewstub);
    }

    /**
     * There are no null checks here, so lpdo, its extPackageAttr and SERVICE_PROVIDER_SERVICE must
     * all be non-null.
     */
    public void showStationProvider(final LogisticsPackageDO lpdo) {
        // Making the stub visible inflates it and puts its content in its place. The lookups below
        // only find their views after this, because those ids live in the stub's layout.
        mStationInfoViewStub.setVisibility(VISIBLE);
        mProviderAvatarIV = findViewById(R.id.provider_imageView);
        mProviderNameTV = findViewById(R.id.provider_name_textView);
        mDeliveryCodeTV = findViewById(R.id.delivery_code_textView);
        mDeliveryTextTV = findViewById(R.id.delivery_text_textView);
        mDeliveryLayout = findViewById(R.id.delivery_code_layout);
        mServerControlTextView = findViewById(R.id.server_control_button);
        mNativeControlTextView = findViewById(R.id.natvie_control_button);
        mCancelPickUpSmsLayout = findViewById(R.id.cancel_pickup_sms_layout);
        mCancelPickUpSmsTextView = (TextView) findViewById(R.id.cancel_pickup_sms_textview);
        final TextView officeTime = findViewById(R.id.station_work_time_textview);

        ServiceProvider serviceProvider = lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE;
        showProviderInfo(serviceProvider);
        // With a code, the code row is shown and showPickUpUpdate may add the follow button.
        // Without one, the whole row is hidden.
        if (!TextUtils.isEmpty(serviceProvider.deliveryCode)) {
            mDeliveryLayout.setVisibility(VISIBLE);
            mDeliveryCodeTV.setVisibility(VISIBLE);
            mDeliveryTextTV.setVisibility(VISIBLE);
            String code = !TextUtils.isEmpty(serviceProvider.deliveryCode) ? serviceProvider.deliveryCode : "";
            mDeliveryCodeTV.setText(code);
            showPickUpUpdate(lpdo);
            //埋点
            BuryPointUtil.trackAuthCodeDisplay(lpdo);
        } else {
            mDeliveryLayout.setVisibility(GONE);
            mDeliveryCodeTV.setVisibility(GONE);
            mDeliveryTextTV.setVisibility(GONE);
        }
        // An empty office time shows the default text; otherwise the time is put into the
        // formatted string.
        if (TextUtils.isEmpty(serviceProvider.officeTime)) {
            officeTime.setText(mContext.getString(R.string.logistic_detail_work_time_default_text));
        } else {
            officeTime.setText(mContext.getString(R.string.logistic_detail_work_time_text,serviceProvider.officeTime));
        }

    }

    /**
     * Adds the follow button only when the account service has button text. The guide line also
     * needs guide text, and both the guide and the button lead to handleAccountClick.
     */
    private void showPickUpUpdate(LogisticsPackageDO lpdo) {
        // Each level is checked for null because the account service is optional, even though the
        // caller already read extPackageAttr.
        if (lpdo.extPackageAttr != null && lpdo.extPackageAttr.ACCOUNT_SERVICE != null && !TextUtils.isEmpty(lpdo.extPackageAttr.ACCOUNT_SERVICE.followBtnText)) {
            if (!TextUtils.isEmpty(lpdo.extPackageAttr.ACCOUNT_SERVICE.followBtnGuide)) {
                mCancelPickUpSmsLayout.setVisibility(VISIBLE);
                mCancelPickUpSmsTextView.setText(lpdo.extPackageAttr.ACCOUNT_SERVICE.followBtnGuide);

                mCancelPickUpSmsTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleAccountClick(lpdo.extPackageAttr.ACCOUNT_SERVICE);

                    }
                });
            } else {
                mCancelPickUpSmsLayout.setVisibility(GONE);
            }
            mDeliveryLayout.setVisibility(VISIBLE);
            // The native button is reused as the follow button, and the server button is hidden so
            // that only one action shows.
            mServerControlTextView.setVisibility(GONE);
            mNativeControlTextView.setVisibility(VISIBLE);
            //关注卡片曝光~
            UtTracker.expose("Page_TBWLDetail", "FollowShow");
            mNativeControlTextView.setText(lpdo.extPackageAttr.ACCOUNT_SERVICE.followBtnText);
            mAccountUrl = lpdo.extPackageAttr.ACCOUNT_SERVICE.followBtnLink;
            mNativeControlTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleAccountClick(lpdo.extPackageAttr.ACCOUNT_SERVICE);
                }
            });
        } else {
            mCancelPickUpSmsLayout.setVisibility(GONE);
        }
    }

    /**
     * 外部柜子上包裹信息布局
     *
     * @param serviceProvider 包裹物流供应方信息
     * @param selfCabinet     柜机信息
     */
    public void showBoxProvider(final ServiceProvider serviceProvider, final SelfCabinet selfCabinet, final LogisticsPackageDO lpdo) {
        if (serviceProvider == null || lpdo == null) {
            return;
        }
        mCabinetInfoViewStub.setVisibility(VISIBLE);
        mProviderAvatarIV = (ImageView) findViewById(R.id.provider_imageView);
        mProviderNameTV = (TextView) findViewById(R.id.provider_name_textView);
        mDeliveryCodeTV = (TextView) findViewById(R.id.delivery_code_textView);
        mDeliveryTextTV = (TextView) findViewById(R.id.delivery_text_textView);
        mDeliveryLayout = findViewById(R.id.delivery_code_layout);
        mServerControlTextView = (TextView) findViewById(R.id.server_control_button);
        mNativeControlTextView = (TextView) findViewById(R.id.natvie_control_button);
        mCancelPickUpSmsLayout = findViewById(R.id.cancel_pickup_sms_layout);
        mCancelPickUpSmsTextView = (TextView) findViewById(R.id.cancel_pickup_sms_textview);
        showProviderInfo(serviceProvider);
        // Unlike the station path, there is no branch that hides the row when the code is empty.
        if (!TextUtils.isEmpty(serviceProvider.deliveryCode)) {
            mDeliveryLayout.setVisibility(VISIBLE);
            mDeliveryCodeTV.setVisibility(VISIBLE);
            mDeliveryCodeTV.setVisibility(VISIBLE);
            mDeliveryTextTV.setVisibility(VISIBLE);
            mDeliveryCodeTV.setText(serviceProvider.deliveryCode);
            showPickUpUpdate(lpdo);
            //埋点
            BuryPointUtil.trackAuthCodeDisplay(lpdo);
        }
        // Open-box wins over the follow button: it hides the guide line and the native button that
        // showPickUpUpdate may just have shown.
        if (showOpenBox(selfCabinet)) {
            UtTracker.expose("Page_TBWLDetail", "outcabinetdisplay");
            //直接开箱按钮
            mCancelPickUpSmsLayout.setVisibility(GONE);
            mDeliveryLayout.setVisibility(VISIBLE);
            mServerControlTextView.setVisibility(VISIBLE);
            mServerControlTextView.setText(mContext.getString(R.string.one_key_open_box));
            mNativeControlTextView.setVisibility(GONE);
            mServerControlTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The jump below calls startActivity on this context, so a click is ignored
                    // unless the context is an Activity.
                    if (!(mContext instanceof Activity)) {
                        Log.e(TAG, "context not instanceof Activity!!!");
                        return;
                    }
                    try {
                        // The minimum external-app version comes from remote config and defaults
                        // to "60"; if the text cannot be parsed, the version stays 0.
                        String versionStr = OrangeConfig.getInstance().getConfig("logistic_detail", "guoguo_support_jump_version", "60");
                        int version = 0;
                        try {
                            version = Integer.parseInt(versionStr);
                        } catch (Exception e) {
                            // an unparsable config falls back to version 0
                        }
                        // When the external app does not meet that version, a web page is opened
                        // instead of the app.
                        boolean supported = AppVersionChecker.isSupported("com.milavan.wireless", version);
                        if (!supported) {
                            //照常走H5 一键开箱流程
                            UtTracker.click("Page_TBWLDetail", "outcabinetToH5");
                            Relay2Data station = lpdo.extPackageAttr.STATION_DELIVERY_SERVICE;
                            String h5 = "https://h5.m.taobao.com/guoguo/app-taobao-scanbox/index.html";
                            // The station id is added only when it is non-zero; for example,
                            // station 123 adds the query stationId=123.
                            if (station != null && station.stationId != 0) {
                                h5 += "?stationId=" + station.stationId;
                            }
                            Nav.from(mContext).toUri(Uri.parse(h5));
                        } else {

                            UtTracker.click("Page_TBWLDetail", "outcabinetToGG");
                            //国裹一键开箱
                            mCountDownTimer = new CountDownTimer(5300, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    mServerControlTextView.setText(getResources().getString(R.string
                                            .one_key_open_box_opening_guoguo, millisUntilFinished / 1000));
                                }

                                @Override
                                public void onFinish() {
                                    setOneKeyOpenBoxButtonEnable(true);
                                }
                            };
                            mCountDownTimer.start();
                            // The button is disabled and shows 5 straight away, before the timer's
                            // first tick rewrites the text.
                            setOneKeyOpenBoxButtonEnable(false);
                            // Any exception from starting the activity, such as no app handling
                            // the link, is caught by the catch below.
                            jumpToGuoGuoOneKeyActivity(selfCabinet, lpdo);
                        }

                    } catch (Exception e) {
                        // failures while opening the box are ignored
                    }
                }
            });
        } else {
            // Without the open button, a get-code button appears only when there is no code yet
            // and the provider asks for the cupboard button.
            if (TextUtils.isEmpty(serviceProvider.deliveryCode) && serviceProvider.showCupboardButton) {
                //快递柜获取取件码
                mDeliveryLayout.setVisibility(VISIBLE);
                mDeliveryCodeTV.setVisibility(GONE);
                mNativeControlTextView.setVisibility(VISIBLE);
                mServerControlTextView.setVisibility(GONE);
                setObtainDeliveryCodeButtonEnable(true);
                // One request object is built per showBoxProvider call and reused on every click.
                // Its result goes to ObtainAuthCodeCallback.
                final ObtainAuthCodeBusiness authCodeBusiness = new ObtainAuthCodeBusiness(mContext, new ObtainAuthCodeCallback());
                mNativeControlTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        authCodeBusiness.obtainAuthCode(lpdo.orderCode, lpdo.mailNo);

                        // 60500 ms gives first-tick text of 60 and last-tick text of 1. The extra
                        // half second keeps integer division from starting at 59.
                        mCountDownTimer = new CountDownTimer(60 * 1000 + 500, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                mNativeControlTextView.setText(getResources().getString(R.string.logistic_detail_waiting, millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                setObtainDeliveryCodeButtonEnable(true);
                            }
                        };
                        mCountDownTimer.start();
                        setObtainDeliveryCodeButtonEnable(false);
                    }
                });
            }
        }

    }

    /**
     * 跳转到国裹开箱页面
     *
     * @param selfCabinet 柜机信息
     * @param lpdo        Unit数据 lpdo
     */
    private void jumpToGuoGuoOneKeyActivity(SelfCabinet selfCabinet, LogisticsPackageDO lpdo) {
        if (selfCabinet == null || lpdo == null) {
            return;
        }

        Bundle bundle = new Bundle();
        OneKeyOpenBoxEntity oneKeyOpenBoxEntity = new OneKeyOpenBoxEntity();
        oneKeyOpenBoxEntity.boxLat = selfCabinet.guiLat;
        oneKeyOpenBoxEntity.boxLng = selfCabinet.guiLng;
        oneKeyOpenBoxEntity.boxCpCode = selfCabinet.guiCode;
        oneKeyOpenBoxEntity.from = "taobao";
        oneKeyOpenBoxEntity.boxPoiName = selfCabinet.guiName;

        LoginContext loginAccount = RemoteLogin.getLoginContext();
        oneKeyOpenBoxEntity.userId = loginAccount == null ? "" : loginAccount.userId;

        oneKeyOpenBoxEntity.mailNo = lpdo.mailNo;
        oneKeyOpenBoxEntity.orderCode = lpdo.orderCode;

        // cpCode comes from the first company entry and stays unset when the list is null, empty
        // or starts with null.
        if (lpdo.companyList != null && lpdo.companyList.size() > 0 && lpdo.companyList.get(0) != null) {
            oneKeyOpenBoxEntity.cpCode = lpdo.companyList.get(0).resCode;
        }

        bundle.putString("openBoxParams", JSONObject.toJSON(oneKeyOpenBoxEntity).toString());

        JSONObject uri = new JSONObject();
        uri.put("needLogin", "true");
        uri.put("loginUserId", loginAccount == null ? "" : loginAccount.userId);
        uri.put("clearTask", "true");

        // The JSON object is turned into its text form by string concatenation and appended
        // exactly as it is.
        String uriString = "milavan390://startapp/onekeyopenbox?data=" + uri;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtras(bundle);
        intent.setData(Uri.parse(uriString));
        mContext.startActivity(intent);
    }

    /**
     * 是否直接显示开箱
     */
    private boolean showOpenBox(SelfCabinet selfCabinet) {
        if (selfCabinet != null && !TextUtils.isEmpty(selfCabinet.isShowDirectOpenButton)) {
            return "true".equals(selfCabinet.isShowDirectOpenButton);
        }
        return false;
    }

    /**
     * 供应方信息
     *
     * @param serviceProvider 供应方信息
     */
    private void showProviderInfo(ServiceProvider serviceProvider) {
        mProviderNameTV.setText(!TextUtils.isEmpty(serviceProvider.providerName) ? serviceProvider.providerName : "");
        int defaultIcon = 0;
        switch (serviceProvider.type) {
            case TYPE_STATION:
                defaultIcon = R.drawable.logistic_detail_station_icon;
                break;
            case TYPE_BOX:
                defaultIcon = R.drawable.logistic_detail_box_icon;
                break;
        }
        if (!TextUtils.isEmpty(serviceProvider.providerAvatar)) {
            Phenix.instance().load(serviceProvider.providerAvatar).into(mProviderAvatarIV);
        } else {
            mProviderAvatarIV.setImageResource(defaultIcon);
        }
    }

    /**
     * Handles the pickup-code request and reacts only when the first argument is 8, showing a
     * toast for success, a repeated request or failure.
     */
    private class ObtainAuthCodeCallback implements IRemoteBaseListener {
        {
            ComponentRegistry.register(-163100431);
            ComponentRegistry.register(-525336021);
        }

        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object arg) {
            if (i == 8) {
                ToastUtil.showToast(mContext, R.string.logistic_detail_delivery_code_send_fail);
            }
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object arg) {
            if (i == 8) {
                MtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeResponse response = (MtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeResponse) baseOutDo;
                // A null response or null data shows no toast at all.
                if (null != response && null != response.getData()) {
                    if (response.getData().success) {
                        ToastUtil.showToast(mContext, R.string.logistic_detail_delivery_code_send_success);
                    } else {
                        // A failed result with status DUP_RETRY gets the retry message; every
                        // other failed status gets the general failure message.
                        if ("DUP_RETRY".equals(response.getData().statusCode)) {
                            ToastUtil.showToast(mContext, R.string.logistic_detail_delivery_code_send_retry);
                        } else {
                            ToastUtil.showToast(mContext, R.string.logistic_detail_delivery_code_send_fail);
                        }
                    }
                }
            }
        }

        @Override
        public void onError(int i, MtopResponse mtopResponse, Object arg) {
            if (i == 8) {
                ToastUtil.showToast(mContext, R.string.logistic_detail_delivery_code_send_fail);
            }
        }
    }

    /**
     * The disabled text is built with 60 so that it matches the first tick of the 60500 ms timer.
     */
    private void setObtainDeliveryCodeButtonEnable(boolean enable) {
        mNativeControlTextView.setEnabled(enable);
        mNativeControlTextView.setText(enable ? getResources().getString(R.string.logistic_detail_obtain_delivery_code) :
                getResources().getString(R.string.logistic_detail_waiting,1 * 60));
    }

    /**
     * The disabled text is built with 5 so that it matches the first tick of the 5300 ms timer.
     */
    private void setOneKeyOpenBoxButtonEnable(boolean enable) {
        mServerControlTextView.setEnabled(enable);
        mServerControlTextView.setText(enable ? getResources().getString(R.string.one_key_open_box) :
                getResources().getString(R.string.one_key_open_box_opening_guoguo, 5));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            // Restore the button state so the view is usable if attached again.
            mCountDownTimer.onFinish();
            // Clearing the field stops a later detach from cancelling and finishing the same timer
            // again.
            mCountDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * An account that is already followed goes straight to mAccountUrl. Otherwise a follow request
     * is sent with this view as listener, and its result arrives in onSuccess or onError with 21.
     */
    private void handleAccountClick(AccountSerivce serivce) {
        UtTracker.click("Page_TBWLDetail", "FollowClick");
        if (serivce.followed) {
            Nav.from(mContext).toUri(mAccountUrl);
        } else {
            LogisticBusiness business = new LogisticBusiness(mContext);
            business.followAccount(serivce.accountType, serivce.accountId, serivce.originBiz, "Page_TBWLDetail", "", this);
        }
    }

    /**
     * The response body is not read. On success, the toast and the jump happen only when a follow
     * link was saved. If the host is the card activity showing the card fragment, queryData then
     * reloads the data so the follow state refreshes.
     */
    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        if (i == 21) {
            if (!TextUtils.isEmpty(mAccountUrl)) {
                ToastUtil.showToast(mContext,mContext.getString(R.string.logistic_detail_attention_public_suucess));
                Nav.from(getContext()).toUri(mAccountUrl);
                if (mContext instanceof LogisticDetailCardActivity) {
                    Fragment fragment = ((LogisticDetailCardActivity) mContext).getCurrentFragment();
                    if (fragment != null && fragment instanceof LogisticDetailCardFragment) {
                        ((LogisticDetailCardFragment) fragment).queryData();
                    }
                }
            }

        }
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        if (i == 21) {
            ToastUtil.showToast(mContext,"关注失败，请重试");
        }
    }
}
