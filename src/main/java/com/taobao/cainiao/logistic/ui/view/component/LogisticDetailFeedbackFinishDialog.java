/*
 * Shows a full-width, centered dialog after feedback is submitted. It is filled from an ad entity
 * when one is given, and otherwise from the save response's reward description, picture and button
 * text. The constructor runs initView, setData and queryIfFollowLightApplication in that order, so
 * the views exist before data is bound and before the remote query whose callbacks toggle the
 * follow area. The follow area is made visible when the favorite query returns no true result or
 * fails with code "108". Its tick state, mChoosed, is read by the submit click, which sends an
 * add-favorite request with id 41 before dismissing.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.NonNull;

import com.taobao.cainiao.logistic.request.MtopTaobaoMiniappIsMyFavorRequest;
import com.taobao.cainiao.logistic.request.MtopTaobaoMiniappUserAddFavoriteRequest;
import com.taobao.cainiao.logistic.response.MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetResponse;
import com.taobao.milavan.logistic.response.model.LdAdsCommonEntity;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.SavePingjiaResponseData;
import com.taobao.cainiao.logistic.util.AdsExposureTracker;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.milavan.service.EnvironmentService;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.ConfigStore;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ComponentRegistry;
import tb.ConfigManager;
import tb.EnvironmentManager;
import tb.ImageLoader;
import tb.NavigationHelper;
import tb.UtTracker;

public class LogisticDetailFeedbackFinishDialog extends Dialog implements View.OnClickListener, IRemoteListener {

    /**
     * Key prefix for a stored boolean; jumpTaoRedpacket appends the package's tradeId, so each
     * trade gets its own flag, e.g. tradeId 123 gives the key isRedPacketClick_123.
     */
    public static final String IS_REDPACKET_CLICK = "isRedPacketClick_";
    private Context mContext;
    private TextView mStatusDescTv;
    private TextView mStatusTitleTv;
    private ImageView mRewardPicture;
    private Button mSubmitBtn;
    private View mCloseView;
    /**
     * setData binds this response's fields only when no ad entity is given, but onClick still
     * reads its URLs in either mode.
     */
    private SavePingjiaResponseData mPingjiaResponse;
    /**
     * When non-null, setData uses this instead of mPingjiaResponse for the dialog's content.
     */
    private LdAdsCommonEntity mFeedbackAdBean;

    private ViewGroup mFollowLightApplicationArea;
    private ImageView mFollowLightApplicationButton;
    /**
     * Whether the follow box is ticked. It is seeded from config when the area is shown, flipped
     * on each tap of the area, and read by followLightApplication to decide whether to send the
     * add-favorite request.
     */
    private boolean mChoosed;


    /**
     * Package data used for the city-code check, for the tradeId in the red packet flag key, and
     * for the provider type in ctrlClick.
     */
    private LogisticsPackageDO mBagDatas;

    static {
        ComponentRegistry.register(-469111341);
        ComponentRegistry.register(-1201612728);
        ComponentRegistry.register(1840360250);
    }

    /**
     * The order of the three calls matters: initView must run first because setData and the query
     * callbacks write into the views it looks up.
     */
    public LogisticDetailFeedbackFinishDialog(@NonNull Context context, SavePingjiaResponseData responseData,
                                              LdAdsCommonEntity feedbackAdBean, LogisticsPackageDO bagDatas) {
        super(context, R.style.logistic_detail_customer_dialog);
        mContext = context;
        mPingjiaResponse = responseData;
        mBagDatas = bagDatas;
        mFeedbackAdBean = feedbackAdBean;
        initView();
        setData();
        queryIfFollowLightApplication();
    }

    public void initView() {
        // The content must be set before the findViewById calls below, which only find views once
        // the layout is inflated.
        setContentView(R.layout.milavan_logistic_detail_card_feedback_finish);
        setLayout();
        mStatusDescTv = findViewById(R.id.reward_desc_textview);
        mStatusTitleTv = findViewById(R.id.submit_status);
        mRewardPicture = findViewById(R.id.reward_picture);
        mSubmitBtn = findViewById(R.id.submit_finish);
        mCloseView = findViewById(R.id.close_icon_imageview);
        mFollowLightApplicationArea = findViewById(R.id.follow_light_application_area);
        mFollowLightApplicationButton = findViewById(R.id.follow_light_application_button);

        // The submit button goes to this class's onClick; setAdInfo may later replace this
        // listener when the ad supplies button text.
        mSubmitBtn.setOnClickListener(this);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogisticDetailFeedbackFinishDialog.this.dismiss();
            }
        });
    }

    /**
     * Binds from a single source. With an ad entity it hands over to setAdInfo and ignores the
     * save response. Otherwise it shows the reward description, falling back to the response tip
     * when the reward is missing or has an empty desc; e.g. an empty desc with a tip present shows
     * the tip. With both inputs null the dialog keeps the layout's defaults.
     */
    private void setData() {
        if (mPingjiaResponse == null && mFeedbackAdBean == null) {
            return;
        }
        if (mFeedbackAdBean != null) {
            setAdInfo();
            return;
        }
        setStatusDescTextView(mPingjiaResponse.pingjiaRewardDTO != null && !TextUtils.isEmpty(mPingjiaResponse.pingjiaRewardDTO.desc)
                ? mPingjiaResponse.pingjiaRewardDTO.desc : mPingjiaResponse.tip);
        // The picture is bound only when a reward object exists; otherwise mRewardPicture keeps
        // its layout visibility.
        if (mPingjiaResponse.pingjiaRewardDTO != null) {
            serRewardPicture();
        }
        // Empty button text leaves the layout's own label on the button.
        if (!TextUtils.isEmpty(mPingjiaResponse.completeButtonText)) {
            mSubmitBtn.setText(mPingjiaResponse.completeButtonText);
        }
    }

    /**
     * Asks whether the user already has the mini app as a favorite. It skips the request outside
     * the expected container type, when the config switch reads "close", or for one fixed city
     * code; in those cases the follow area keeps its layout visibility. The answer arrives in
     * onSuccess or onError under request id 40.
     */
    private void queryIfFollowLightApplication(){
        if (EnvironmentManager.getInstance().getContainerType() != EnvironmentService.CONTAINER_TYPE.TAOBAO) {
            return;
        }
        if ("close".equals(ConfigManager.getInstance().getConfig("logistic_detail", "show_follow_light_app", ""))) {
            return;
        }
        if ("330100".equals(LogisticCheckUtil.getCityCode(mBagDatas))) {
            return;
        }
        MtopTaobaoMiniappIsMyFavorRequest request = new MtopTaobaoMiniappIsMyFavorRequest();
        request.miniapp_id = 11509317L;
        RemoteBusiness remoteBusiness = RemoteBusiness.build(request).registeListener(this);
        remoteBusiness.reqContext(mContext);
        remoteBusiness.startRequest(40, MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetResponse.class);
    }

    /**
     * Only request 40 is handled here, so the result of the add-favorite request (id 41) is
     * ignored. A true result hides the area; a null response, null data or false result shows it.
     */
    @Override
    public void onSuccess(int requestId, MtopResponse mtopResponse, BaseOutDo result, Object baseOutDo) {
        if (requestId == 40) {
            MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetResponse response = (MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetResponse)result;
            if (response != null && response.data != null && response.data.result) {
                hideFollowLightApplicationArea();
            } else {
                showFollowLightApplicationArea();
            }
        }
    }

    /**
     * For request 40, only return code "108" shows the follow area; any other error leaves the
     * area unchanged.
     */
    @Override
    public void onError(int requestId, MtopResponse mtopResponse, Object baseOutDo) {
        if (requestId == 40) {
            String retCode = mtopResponse.getRetCode();
            if ("108".equals(retCode)) {
                showFollowLightApplicationArea();
            }
        }
    }

    /**
     * Called from the submit click. It sends the add-favorite request only in the expected
     * container and only when the box is ticked. It uses id 41, which neither callback acts on, so
     * the outcome is never shown.
     */
    private void followLightApplication() {
        if (EnvironmentManager.getInstance().getContainerType() != EnvironmentService.CONTAINER_TYPE.TAOBAO) {
            return;
        }
        if (mChoosed) {
            MtopTaobaoMiniappUserAddFavoriteRequest request = new MtopTaobaoMiniappUserAddFavoriteRequest();
            request.miniapp_id = 11509317L;
            RemoteBusiness remoteBusiness = RemoteBusiness.build(request).registeListener(this);
            remoteBusiness.reqContext(mContext);
            remoteBusiness.startRequest(41, null);
        }
    }

    private void showFollowLightApplicationArea() {
        mFollowLightApplicationArea.setVisibility(View.VISIBLE);
        // The default "true" makes the box start ticked when the config key is absent; any value
        // other than "true" (ignoring case) gives false, as Boolean.parseBoolean does.
        mChoosed = Boolean.parseBoolean(ConfigManager.getInstance().getConfig("logistic_detail", "follow_light_app_switch", "true"));
        // Each show installs a fresh listener; every tap flips mChoosed and redraws the icon to
        // match.
        mFollowLightApplicationArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChoosed = !mChoosed;
                setFollowLightAppIconStatus();
            }
        });
        setFollowLightAppIconStatus();
    }

    private void setFollowLightAppIconStatus() {
        mFollowLightApplicationButton.setImageResource(mChoosed ? R.drawable.logistic_detail_small_choose : R.drawable.logistic_detail_small_not_choose);
    }

    private void hideFollowLightApplicationArea() {
        mFollowLightApplicationArea.setVisibility(View.GONE);
    }

    /**
     * Requires pingjiaRewardDTO to be non-null, which setData checks before calling. The bitmap is
     * applied on the UI thread, and only while the context is an Activity that is not finishing,
     * so a non-Activity context never shows the image. A failed load leaves the view as it was.
     */
    private void serRewardPicture() {
        if (!TextUtils.isEmpty(mPingjiaResponse.pingjiaRewardDTO.picUrl2)) {
            mRewardPicture.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(mPingjiaResponse.pingjiaRewardDTO.picUrl2, new ImageLoadCallback() {
                @Override
                public void onLoaded(final String url, final Bitmap bitmap) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                                mRewardPicture.setImageBitmap(bitmap);
                            }
                        }
                    });
                }

                @Override
                public void onFailed(Throwable throwable) {
                }
            });
            // Clicks go to onClick, which opens pingjiaRewardDTO.url when it is present.
            mRewardPicture.setOnClickListener(this);
        } else {
            mRewardPicture.setVisibility(View.GONE);
        }
    }


    /**
     * Without materialContentMapper, nothing from the ad is bound and the layout defaults remain.
     * Otherwise the description text is hidden. The picture, and also the button when the ad has
     * button text, lead to jumpTaoRedpacket.
     */
    private void setAdInfo() {
        if(mFeedbackAdBean.materialContentMapper==null){
            return;
        }
        mStatusDescTv.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mFeedbackAdBean.materialContentMapper.bkgImgUrl)) {
            mRewardPicture.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(mFeedbackAdBean.materialContentMapper.bkgImgUrl, new ImageLoadCallback() {
                @Override
                public void onLoaded(final String url, final Bitmap bitmap) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Exposure is recorded only after the image is actually set, so a
                            // failed load or a finishing Activity records none.
                            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                                mRewardPicture.setImageBitmap(bitmap);
                                AdsExposureTracker.getInstance().trackExposure(mFeedbackAdBean.utLdArgs);
                            }
                        }
                    });
                }

                @Override
                public void onFailed(Throwable throwable) {
                }
            });
            mRewardPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpTaoRedpacket();
                }
            });
        } else {
            mRewardPicture.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mFeedbackAdBean.materialContentMapper.title)) {
            mStatusTitleTv.setText(mFeedbackAdBean.materialContentMapper.title);
        }
        //按钮
        if (!TextUtils.isEmpty(mFeedbackAdBean.materialContentMapper.buttonText)) {
            // Replacing the listener means this button no longer runs the submit flow in onClick
            // (completion URL, follow request, ctrlClick). With empty button text, the original
            // listener stays.
            mSubmitBtn.setText(mFeedbackAdBean.materialContentMapper.buttonText);
            mSubmitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpTaoRedpacket();
                }
            });
        }
    }

    /**
     * Does nothing unless the ad has a non-empty linkUrl. Otherwise the dialog is dismissed first,
     * then the click is tracked, the link is opened, and a per-trade flag is stored under
     * IS_REDPACKET_CLICK plus the tradeId.
     */
    private void jumpTaoRedpacket() {
        if (mFeedbackAdBean != null &&
                mFeedbackAdBean.materialContentMapper != null &&
                !TextUtils.isEmpty(mFeedbackAdBean.materialContentMapper.linkUrl)) {
            dismiss();
            AdsExposureTracker.getInstance().trackClick(getContext(), mFeedbackAdBean.utLdArgs);
            NavigationHelper.getInstance().navigate(mContext, mFeedbackAdBean.materialContentMapper.linkUrl);
            ConfigStore.getInstance().putBoolean(IS_REDPACKET_CLICK + mBagDatas.tradeId, true);
        }
    }

    /**
     * Hides the description for null or empty text instead of showing a blank line.
     */
    private void setStatusDescTextView(String text) {
        if (!TextUtils.isEmpty(text)) {
            mStatusDescTv.setVisibility(View.VISIBLE);
            mStatusDescTv.setText(text);
        } else {
            mStatusDescTv.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the decor view's padding lets the match-parent width span the whole window edge to
     * edge instead of stopping at the dialog's default inset.
     */
    private void setLayout() {
        Window window = getWindow();//获取对话框所在的窗体
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();//获取当前窗体的参数
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置宽度和高度
            window.setAttributes(lp);//设置生效
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Handles the submit button and the reward picture. Submit opens completeButtonUrl if there is
     * one, sends the follow request, dismisses, then records the provider-type click. The reward
     * picture opens the reward url and leaves the dialog open.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_finish) {
            if (mPingjiaResponse != null && !TextUtils.isEmpty(mPingjiaResponse.completeButtonUrl)) {
                NavigationHelper.getInstance().navigate(mContext, mPingjiaResponse.completeButtonUrl);
            }
            followLightApplication();
            dismiss();
            ctrlClick();
        } else if (view.getId() == R.id.reward_picture) {
            if (mPingjiaResponse != null && mPingjiaResponse.pingjiaRewardDTO != null
                    && !TextUtils.isEmpty(mPingjiaResponse.pingjiaRewardDTO.url)) {
                NavigationHelper.getInstance().navigate(mContext, mPingjiaResponse.pingjiaRewardDTO.url);
            }
        }
    }

    /**
     * Records a click event only for provider type 6 or 1, each under its own event name; other
     * types and missing package attributes record nothing.
     */
    private void ctrlClick() {
        if (mBagDatas == null || mBagDatas.extPackageAttr == null ||
                mBagDatas.extPackageAttr.SERVICE_PROVIDER_SERVICE == null) {
            return;
        }
        int type = mBagDatas.extPackageAttr.SERVICE_PROVIDER_SERVICE.type;

        if (type == 6) {
            UtTracker.ctrlClick("Page_CNMailDetail", "collectionScoreSuccClick");
        } else if (type == 1) {
            UtTracker.ctrlClick("Page_CNMailDetail", "deliveryScoreSuccClick");
        }
    }
}
