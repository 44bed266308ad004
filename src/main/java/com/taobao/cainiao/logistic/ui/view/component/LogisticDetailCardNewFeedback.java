/*
 * Shows a rating card for a package's delivery service provider, with its avatar, name, star bar,
 * optional tag-choice layout, station badge, action panel and send-card area, and opens a feedback
 * dialog when the user rates. setInfo is the single entry point: it splits the package's
 * evaluation models into a card model and a dialog list, then fills each part in a fixed order.
 * The dialog reads the models that setInfo stored. A floating tip over the stars is limited per
 * day by a counter in ConfigStore; showFloatingTip resets and reads it, and the rating listener
 * increments it. Optional panels sit in ViewStubs that the getters inflate once and cache.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.milavan.logistic.response.model.LdAdsCommonEntity;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.PingjiaModelDTO;
import com.taobao.milavan.logistic.response.model.SavePingjiaResponseData;
import com.taobao.cainiao.logistic.ui.view.LogisticDetailSendCardInfoView;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.milavan.service.MilavanAdService;
import com.taobao.cainiao.service.ImageService;
import com.taobao.cainiao.util.BitmapUtil;
import com.taobao.cainiao.util.ConfigStore;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.htao.android.R;
import com.taobao.tao.util.ImageStrategyDecider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tb.ImageLoader;
import tb.ComponentRegistry;
import tb.ListenerManager;
import tb.LogisticItemTypeManager;
import tb.NavigationHelper;
import tb.PhoneCallDialog;
import tb.PostmanViewListener;
import tb.ServiceManager;
import tb.UtTracker;

public class LogisticDetailCardNewFeedback extends LinearLayout {
    public static final int MODEL_TYPE_STAR = 1;
    public static final int MODEL_TYPE_TAG = 2;
    public static final int MODEL_TYPE_TEXT = 3;
    /**
     * Pixel offset (after dp conversion) used twice in setFloatingTip: it shifts the tip left and
     * moves its triangle right by the same amount, so the arrow stays put.
     */
    private static final int TRIANGLE_VIEW_LEFT_MARGIN_DP = 25;
    private static final int VIEW_TYPE_CARD = 1;
    private static final int VIEW_TYPE_POP = 2;
    private static final int VIEW_TYPE_POP_AND_CARD = 3;
    /**
     * Context passed to the constructor; used for inflation and density conversion, and checked as
     * a non-finishing Activity before async results or dialogs touch the UI.
     */
    private Context mContext;
    private RatingBar mRatingBar;
    private ImageView mAvatarImageView;
    private TextView mNameTv;
    private View mPostmanActionPanelStubView;
    private ViewStub mPostmanActionPanelViewStub;
    private View mThirdStationActionPanelStubView;
    private ViewStub mThirdStationActionPanelViewStub;
    private LogisticDetailPostmanActionPanel mPostmanActionPanelView;
    private TextView mThirdStationPhoneTextView;
    private LogisticDetailPostmanRewardView mPostmanRewardView;
    private ViewGroup mSendCardInfoArea;
    private LogisticDetailSendCardInfoView mSendCardInfo;
    /**
     * Created lazily on the first rating and reused for later ratings.
     */
    private FeedbackDialog mFeedbackDialog;
    private LogisticDetailFeedbackFloatingTip mFloatingTip;
    /**
     * Set by handleEvaluateData from entries with viewType 1 or 3; a modelType of 2 switches the
     * card to the tag-choice layout.
     */
    private PingjiaModelDTO evaluateCardModel;
    /**
     * Entries with viewType 2 or 3, passed to the feedback dialog each time it opens; null until
     * such an entry is seen.
     */
    private List<PingjiaModelDTO> evaluateDialogModel;
    private ImageView stationServiceImageview;
    /**
     * Package from the latest setInfo call, stored before any checks; the choice-layout callback
     * and the finish dialog read it.
     */
    private LogisticsPackageDO mBagDatas;
    /**
     * Looked up from ListenerManager by class name; may be null, so setActionPanel checks it
     * before asking for an IM url.
     */
    private PostmanViewListener postmanViewListener;
    private ViewStub mStationChoiceViewStub;
    private LogisticDetailFeedbackChoiceLayout mChoiceLayout;

    static {
        // Records the loading of this class
        ComponentRegistry.register(1841888834);
    }

    public LogisticDetailCardNewFeedback(Context context) {
        this(context, null);
    }

    public LogisticDetailCardNewFeedback(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here; views are bound before the listener lookup, and nothing is
     * filled until setInfo is called.
     */
    public LogisticDetailCardNewFeedback(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        postmanViewListener = (PostmanViewListener) ListenerManager.getInstance().get(PostmanViewListener.class.getName());
    }

    /**
     * Inflates the layout with this view as parent, so its children become children of this
     * LinearLayout; the ViewStubs stay un-inflated until a getter needs them.
     */
    protected void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(mContext).inflate(R.layout.milavan_logistic_detail_card_new_feedback, this);
        mStationChoiceViewStub = findViewById(R.id.feedback_choice_viewStub);
        mFloatingTip = findViewById(R.id.floating_tip);
        mNameTv = findViewById(R.id.name_textview);
        mAvatarImageView = findViewById(R.id.avatar_imageview);
        mRatingBar = findViewById(R.id.rating);
        stationServiceImageview = findViewById(R.id.station_service_imageview);
        mPostmanActionPanelViewStub = findViewById(R.id.postman_action_panel_viewstub);
        mThirdStationActionPanelViewStub = findViewById(R.id.third_station_action_panel_viewstub);
        mPostmanRewardView = findViewById(R.id.feedback_postman_reward);
        mSendCardInfoArea = findViewById(R.id.send_info_area);
        mSendCardInfo = findViewById(R.id.send_card_info);
        // Placeholder listener; setInfo replaces it through setFeedbackDialog, since a RatingBar
        // holds one listener at a time.
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    // Rounds half up before truncating: 3.5 becomes 4.0 and then 4, while 2.4
                    // becomes 2.9 and then 2.
                    setRatingInfo((int) (rating + 0.5f));
                    mFloatingTip.setVisibility(INVISIBLE);
                }
            }
        });
    }

    /**
     * An empty name hides the text view. Types 1 and 2 get their own label. Any other type gets
     * the third label and a blanked name, so the format shows only that label.
     */
    private void setName(int type, String name) {

        if (TextUtils.isEmpty(name)) {
            mNameTv.setVisibility(GONE);
            return;
        }
        String feedbackTypeName;
        switch (type) {
            case 1:
                feedbackTypeName = getResources().getString(R.string.logistic_detail_feedback_poster);
                break;
            case 2:
                feedbackTypeName = getResources().getString(R.string.logistic_detail_feedback_station);
                break;
            default:
                feedbackTypeName = getResources().getString(R.string.logistic_detail_feedback_cabinet);
                name = "";
        }
        mNameTv.setText(String.format(getResources().getString(R.string.logistic_detail_feedback_rating_name), feedbackTypeName, name));
        mNameTv.setVisibility(VISIBLE);

    }

    public void setInfo(LogisticsPackageDO logisticsPackageDO) {
        this.mBagDatas = logisticsPackageDO;
        // When these checks fail, the method returns with every view left as it was, but mBagDatas
        // has already been replaced.
        if (logisticsPackageDO.extPackageAttr == null || logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE == null || !LogisticCheckUtil.canShowFeedbackCard(logisticsPackageDO)) {
            return;
        }
        String url = logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.providerAvatar;
        setName(logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.type, logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.providerName);
        HashMap<String, String> args = new HashMap<>();
        args.put("type", String.valueOf(logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.type));
        UtTracker.trackExposureWithArgs("Page_CNMailDetail", "detail_ratecard_display", args);
        // Must run before the modelType check below and before any rating opens the dialog,
        // because both read the models it stores.
        handleEvaluateData(logisticsPackageDO.extPackageAttr.PINGJIA_V2_SERVICE.modelList);

        // Tag mode: the choice stub is inflated only on the first call and the cached layout is
        // reused after that. Hiding the rating bar here also makes setFloatingTip return early,
        // because it needs a visible bar.
        if (evaluateCardModel != null && evaluateCardModel.modelType == 2) {
            if (mChoiceLayout == null) {
                View inflatedView = mStationChoiceViewStub.inflate();
                View itemView = inflatedView.findViewById(R.id.feedback_choice_layout);
                mChoiceLayout = (LogisticDetailFeedbackChoiceLayout) itemView;
            }
            mChoiceLayout.setData(logisticsPackageDO, evaluateCardModel);
            // After the choice layout saves feedback, the dialog opens with a preset grade of 3
            // and the latest stored package.
            mChoiceLayout.setFeedBackChoiceCardListener(new LogisticDetailFeedbackChoiceLayout.FeedbackChoiceListener() {
                @Override
                public void onFeedbackSaved(SavePingjiaResponseData responseData) {
                    showFeedBackDialog(3, mBagDatas);
                }
            });

            UtTracker.trackExposure("Page_CNMailDetail", "detail_pickupcard2.0_yzentrydisplay");
            mRatingBar.setVisibility(GONE);
        }


        // With no avatar url, a bundled drawable is chosen by provider type; type 4 also records
        // an exposure, and type 3 shares the default icon.
        if (TextUtils.isEmpty(url)) {
            switch (logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.type) {
                case 1:
                    mAvatarImageView.setImageResource(R.drawable.logistic_detail_card_postman_avatar);
                    break;
                case 2:
                    mAvatarImageView.setImageResource(R.drawable.logistic_detail_milavan_station_logo);
                    break;
                case 3:
                    mAvatarImageView.setImageResource(R.drawable.logistic_detail_cp_default_icon);
                    break;
                case 4:
                    UtTracker.trackExposure("Page_CNMailDetail", "detail_countrycarddislpay");
                    mAvatarImageView.setImageResource(R.drawable.logistic_detail_ct_card_avatar);
                    break;
                case 6:
                    mAvatarImageView.setImageResource(R.drawable.logistic_detail_third_station_default_logo);
                    break;
                default:
                    mAvatarImageView.setImageResource(R.drawable.logistic_detail_cp_default_icon);
                    break;
            }
        } else {
            // The bitmap is applied on the UI thread, and only when the context is an Activity
            // that is not finishing. A load error leaves the current image unchanged.
            ImageLoader.getInstance().load(url, new ImageService.ImageLoadCallback() {
                @Override
                public void onLoaded(final String key, final Bitmap bitmap) {
                    UiThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                                mAvatarImageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });
        }
        // The remaining steps depend on the visibility set above: setFloatingTip must run after
        // the rating bar may have been hidden, and setFeedbackDialog replaces the initView
        // listener.
        setJumpPage(logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.infoUrl);

        setFloatingTip(logisticsPackageDO);

        setStationServiceImageview(logisticsPackageDO);

        setFeedbackDialog(logisticsPackageDO);

        setActionPanel(logisticsPackageDO);

        setSendCardInfo(logisticsPackageDO);
    }

    /**
     * Looks up the ad service by class name. On success it passes the first ad, or null for an
     * empty or null list. On failure, or when no service is registered, it shows the finish dialog
     * without an ad.
     */
    private void getFeedbackAd(final SavePingjiaResponseData responseData) {
        MilavanAdService adService = (MilavanAdService) ServiceManager.getInstance().get(MilavanAdService.class.getName());
        if (adService != null) {
            adService.requestAd(new MilavanAdService.AdInfoListener<LdAdsCommonEntity>() {
                @Override
                public void onSuccess(List<LdAdsCommonEntity> list) {
                    LdAdsCommonEntity ad = null;
                    if (list != null && !list.isEmpty()) {
                        ad = list.get(0);
                    }
                    showFinishDialog(responseData, ad);
                }

                @Override
                public void onFail(int i, int i1, String s) {
                    showFinishDialog(responseData, null);
                    Log.e("NewFeedback", String.format("getFeedbackAd onFail status:%d;code:%d;reason:%s", i, i1, s));
                }
            });
        } else {
            showFinishDialog(responseData, null);
        }
    }

    /**
     * When the context is not a live Activity, the dialog is skipped without notice.
     */
    private void showFinishDialog(SavePingjiaResponseData responseData, LdAdsCommonEntity ad) {
        if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            LogisticDetailFeedbackFinishDialog finishDialog = new LogisticDetailFeedbackFinishDialog(mContext, responseData, ad, mBagDatas);
            finishDialog.show();
        }
    }

    /**
     * Sets the tip's top margin to 15dp plus the reward height, or just 15dp when the height is
     * zero or less. At density 3 with height 60, the margin is 45 + 60 = 105px. The cast assumes
     * the tip sits in a RelativeLayout.
     */
    private void changeFloatingTipParams(final int height) {
        if (mFloatingTip != null) {
            final int margin = DensityUtil2.dipToPx(mContext, 15f);
            mFloatingTip.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFloatingTip.getLayoutParams();
                    params.setMargins(params.leftMargin, height > 0 ? ((margin + height)) : margin, params.rightMargin, params.bottomMargin);
                    mFloatingTip.setLayoutParams(params);
                }
            });

        }
    }

    /**
     * Chooses the action area by provider type. Types not listed here get no panel. Panels are
     * inflated on demand and are only hidden when they already exist.
     */
    private void setActionPanel(final LogisticsPackageDO lpdo) {
        int serviceType = lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.type;

        switch (serviceType) {
            case 1:
                // With no courier service data, type 1 shows nothing and also does not hide a
                // panel left over from an earlier call.
                if (lpdo.extPackageAttr.EXPRESS_MAN_SERVICE != null) {
                    // A phone number takes priority over IM; if there is neither, an inflated
                    // panel is hidden.
                    if (!TextUtils.isEmpty(lpdo.extPackageAttr.EXPRESS_MAN_SERVICE.telephone)) {
                        View panelRoot = getPostmanActionPanelRoot();
                        panelRoot.setVisibility(VISIBLE);
                        getPostmanActionPanelView().setPhoneNo(lpdo.extPackageAttr.EXPRESS_MAN_SERVICE.telephone, lpdo.mailNo, lpdo.orderCode);
                        getPostmanActionPanelView().setRewardPostmanEntry(lpdo, mPostmanHeightChangeListener);
                    } else if (postmanViewListener != null && !TextUtils.isEmpty(postmanViewListener.getImUrl(lpdo))) {
                        View panelRoot = getPostmanActionPanelRoot();
                        panelRoot.setVisibility(VISIBLE);
                        getPostmanActionPanelView().setIMUrl(postmanViewListener.getImUrl(lpdo));
                        // The unread count is narrowed to int for the panel.
                        getPostmanActionPanelView().setUnReadMessageCount((int) lpdo.extPackageAttr.EXPRESS_MAN_SERVICE.expressManDeliveryIMInfo.unreadCount);
                        getPostmanActionPanelView().setRewardPostmanEntry(lpdo, mPostmanHeightChangeListener);
                    } else {
                        if (mPostmanActionPanelStubView != null) {
                            mPostmanActionPanelStubView.setVisibility(GONE);
                        }
                    }
                }
                break;
            case 2:
            case 3:
            case 6:
                // These types use the stand-alone reward view; its height changes adjust padding
                // instead of the postman panel.
                mPostmanRewardView.setData(lpdo, mOtherHeightChangeListener);
                break;
            case 4:
                // Type 4 shows the phone panel only when a contact phone exists; tapping it opens
                // a call dialog with that number.
                if (!TextUtils.isEmpty(lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.contactPhone)) {
                    getThirdStationActionPanelRoot().setVisibility(VISIBLE);
                    getThirdStationActionTextView().setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhoneCallDialog dialog = new PhoneCallDialog(getContext(), lpdo.extPackageAttr.SERVICE_PROVIDER_SERVICE.contactPhone);
                            dialog.show();
                        }
                    });

                } else {
                    if (mThirdStationActionPanelStubView != null) {
                        mThirdStationActionPanelStubView.setVisibility(GONE);
                    }
                }
                break;
        }

    }

    /**
     * The area's visibility is set on every call, so a reused card hides it again when the check
     * fails.
     */
    private void setSendCardInfo(LogisticsPackageDO logisticsPackageDO) {
        if (LogisticCheckUtil.isSendCardVisible(logisticsPackageDO)) {
            mSendCardInfoArea.setVisibility(VISIBLE);
            mSendCardInfo.setData(logisticsPackageDO, true);
        } else {
            mSendCardInfoArea.setVisibility(GONE);
        }
    }

    /**
     * A null or empty list returns early and keeps the models from before. Otherwise the dialog
     * list is cleared and refilled. viewType 1 sets only the card model, 2 adds only to the
     * dialog, 3 does both, and other values are skipped. A later card entry overwrites an earlier
     * one: for viewTypes [2, 3, 1], the card model is the third entry and the dialog list holds
     * the first two.
     */
    private void handleEvaluateData(List<PingjiaModelDTO> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (evaluateDialogModel != null) {
            evaluateDialogModel.clear();
        }
        for (PingjiaModelDTO modelDTO : list) {
            switch (modelDTO.viewType) {
                case 1:
                    evaluateCardModel = modelDTO;
                    break;
                case 2:
                    if (evaluateDialogModel == null) {
                        evaluateDialogModel = new ArrayList<>();
                    }
                    evaluateDialogModel.add(modelDTO);
                    break;
                case 3:
                    evaluateCardModel = modelDTO;
                    if (evaluateDialogModel == null) {
                        evaluateDialogModel = new ArrayList<>();
                    }
                    evaluateDialogModel.add(modelDTO);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs access text, a visible rating bar and an unused daily quota. Positioning is posted so
     * that widths are measured; the tip text is set before the posted code runs.
     */
    private void setFloatingTip(final LogisticsPackageDO lpdo) {
        //加载气泡图
        if (lpdo.extPackageAttr == null || lpdo.extPackageAttr.PINGJIA_V2_SERVICE == null || TextUtils.isEmpty(lpdo.extPackageAttr.PINGJIA_V2_SERVICE.accessText) || mRatingBar.getVisibility() != VISIBLE) {
            return;
        }
        if (!showFloatingTip()) {
            return;
        }
        mRatingBar.post(new Runnable() {
            @Override
            public void run() {
                mFloatingTip.setVisibility(VISIBLE);
                int w = mFloatingTip.getWidth() / 2;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFloatingTip.getLayoutParams();
                // Centers the tip over the fifth star. If the bar's right edge is 600 and its
                // width 500, a star is 100 wide; with a tip 200 wide, left = 600 - 100 - 50 = 450,
                // so the tip's center falls at 550, the middle of the last star.
                int left = mRatingBar.getRight() - w - (mRatingBar.getWidth() / 5 / 2);
                if (LogisticCheckUtil.isValid(lpdo) && LogisticDetailPostmanRewardView.canShowFloatingTip()) {
                    left -= DensityUtil2.dipToPx(mContext, TRIANGLE_VIEW_LEFT_MARGIN_DP);
                    mFloatingTip.setTriangleViewLeftMargin(DensityUtil2.dipToPx(mContext, TRIANGLE_VIEW_LEFT_MARGIN_DP));
                }

                params.setMargins(left, params.topMargin, params.rightMargin, params.bottomMargin);
                mFloatingTip.setLayoutParams(params);
            }
        });
        mFloatingTip.setTipText(lpdo.extPackageAttr.PINGJIA_V2_SERVICE.accessText);
    }

    /**
     * Stores the date string of the current counting day; that date string is itself the key of
     * the day's show counter.
     */
    private static final String SHOW_FEEDBACK_FLOATING_TIP_TIME = "SHOW_FEEDBACK_FLOATING_TIP_TIME";
    private static final int FEEDBACK_FLOATING_TIP_SHOW_TIMES_PER_DAY = 3;

    /**
     * Compares the stored day with today's "yyyy/MM/dd" string. When they differ, the old day's
     * counter entry is removed and today becomes the key. The day is written back on every call.
     * It returns true while today's count is below 3. It does not increment the count; the rating
     * listener does that.
     */
    private boolean showFloatingTip() {
        String feedbackTipKey = ConfigStore.getInstance().getString(SHOW_FEEDBACK_FLOATING_TIP_TIME);
        String currentDateStr = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date());
        if (TextUtils.isEmpty(feedbackTipKey)) {
            feedbackTipKey = currentDateStr;
        } else {
            if (!currentDateStr.equals(feedbackTipKey)) {
                ConfigStore.getInstance().remove(feedbackTipKey);
                feedbackTipKey = currentDateStr;
            }
        }
        ConfigStore.getInstance().putString(SHOW_FEEDBACK_FLOATING_TIP_TIME, feedbackTipKey);
        int showTipTimes = ConfigStore.getInstance().getInt(feedbackTipKey);
        if (showTipTimes < FEEDBACK_FLOATING_TIP_SHOW_TIMES_PER_DAY) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty url clears the listener, so a reused card does not keep navigating to an earlier
     * provider's page.
     */
    private void setJumpPage(final String url) {
        if (TextUtils.isEmpty(url)) {
            mAvatarImageView.setOnClickListener(null);
        } else {
            mAvatarImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHelper.getInstance().navigate(mContext, url);
                }
            });
        }
    }

    /**
     * Setting the rating from code reports fromUser as false, so the rating listener does not open
     * the dialog again.
     */
    public void setRatingInfo(int grade) {
        mRatingBar.setRating(grade);
    }

    private void setFeedbackDialog(final LogisticsPackageDO logisticsPackageDO) {
        // Replaces the listener set in initView, and holds the package given to this call.
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    // A user rating of zero is ignored, so clearing the stars opens nothing.
                    if (rating == 0.0f) {
                        return;
                    }
                    // Rounds half up and snaps the bar to whole stars before the dialog opens with
                    // that grade.
                    int selectRating = (int) (rating + 0.5f);
                    mRatingBar.setRating(selectRating);
                    HashMap<String, String> args = new HashMap<>();
                    args.put("type", String.valueOf(logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.type));
                    UtTracker.trackClick("Page_CNMailDetail", "detail_ratecard_click", args);
                    showFeedBackDialog(selectRating, logisticsPackageDO);
                    mFloatingTip.setVisibility(INVISIBLE);
                    // Increments the counter under the day key last stored by showFloatingTip, so
                    // each user rating uses one of the three daily tip showings.
                    String feedbackTipKey = ConfigStore.getInstance().getString(SHOW_FEEDBACK_FLOATING_TIP_TIME);
                    int showTipTimes = ConfigStore.getInstance().getInt(feedbackTipKey);
                    ConfigStore.getInstance().putInt(feedbackTipKey, showTipTimes + 1);
                }
            }
        });
    }

    /**
     * The item type is taken once, when the dialog is first created. When the dialog is already
     * showing, the call does nothing. Otherwise the latest package, dialog models and grade are
     * set before showing.
     */
    private void showFeedBackDialog(int grade, final LogisticsPackageDO logisticsPackageDO) {
        if (mFeedbackDialog == null) {
            mFeedbackDialog = new FeedbackDialog(mContext, LogisticItemTypeManager.getInstance().getCurrentType());
        }
        if (!mFeedbackDialog.isShowing()) {
            mFeedbackDialog.setData(logisticsPackageDO, evaluateDialogModel, grade);
            mFeedbackDialog.setRatingSelectListener(new FeedbackDialog.RatingSelectListener() {
                @Override
                public void onRatingSelected(int grade) {
                    // Copies the grade chosen in the dialog back onto the card's stars.
                    setRatingInfo(grade);
                }
            });
            UtTracker.trackExposure("Page_CNMailDetail", "detail_ratecard_popupdisplay");
            mFeedbackDialog.show();
        }
    }

    /**
     * Truncates the float rating; setRatingInfo and the listeners store whole numbers.
     */
    public int getRating() {
        return (int) mRatingBar.getRating();
    }

    /**
     * Used with the postman panel: moves the tip and passes the new reward height to the panel.
     */
    private LogisticDetailPostmanRewardView.RewardHeightListener mPostmanHeightChangeListener = new LogisticDetailPostmanRewardView.RewardHeightListener() {
        @Override
        public void onRewardHeightChanged(int height) {
            changeFloatingTipParams(height);
            getPostmanActionPanelView().changeRewardHeight(height);
        }
    };

    /**
     * Used with the stand-alone reward view: moves the tip and sets bottom padding equal to the
     * height, or zero for zero or negative heights.
     */
    private LogisticDetailPostmanRewardView.RewardHeightListener mOtherHeightChangeListener = new LogisticDetailPostmanRewardView.RewardHeightListener() {
        @Override
        public void onRewardHeightChanged(int height) {
            changeFloatingTipParams(height);
            mPostmanRewardView.setPadding(0, 0, 0, height <= 0 ? 0 : height);
        }
    };

    /**
     * Shown only when the last-hop service is flagged as a VIP station and has a logo. The url is
     * sized for 48x12 dp. The view is made visible before loading. A null bitmap leaves it
     * unchanged, and a load error hides it. Both results are posted to the UI thread.
     */
    private void setStationServiceImageview(final LogisticsPackageDO logisticsPackageDO) {
        if (logisticsPackageDO != null && logisticsPackageDO.extPackageAttr != null
                && logisticsPackageDO.extPackageAttr.LAST_ONE_SERVICE != null && logisticsPackageDO.extPackageAttr.LAST_ONE_SERVICE.vipCardStation && !TextUtils.isEmpty(logisticsPackageDO.extPackageAttr.LAST_ONE_SERVICE.vipCardStationLogo)) {
            stationServiceImageview.setVisibility(VISIBLE);
            String url = ImageStrategyDecider.decideUrl(logisticsPackageDO.extPackageAttr.LAST_ONE_SERVICE.vipCardStationLogo, DensityUtil2.dipToPx(getContext(), 48), DensityUtil2.dipToPx(getContext(), 12), null);
            ImageLoader.getInstance().load(url, new ImageService.ImageLoadCallback() {
                @Override
                public void onLoaded(final String key, final Bitmap bitmap) {
                    UiThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                stationServiceImageview.setVisibility(VISIBLE);
                                stationServiceImageview.setImageBitmap(BitmapUtil.scaleBitmap(mContext, bitmap));
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable throwable) {
                    UiThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            stationServiceImageview.setVisibility(GONE);
                        }
                    });
                }
            });
        } else {
            stationServiceImageview.setVisibility(GONE);
        }
    }

    /**
     * Finding the panel may inflate the stub first; the result is cached for later calls.
     */
    private LogisticDetailPostmanActionPanel getPostmanActionPanelView() {
        if (mPostmanActionPanelView != null) {
            return mPostmanActionPanelView;
        }

        LogisticDetailPostmanActionPanel panelView = getPostmanActionPanelRoot().findViewById(R.id.postman_action_panel_layout);
        mPostmanActionPanelView = panelView;
        return mPostmanActionPanelView;
    }

    /**
     * A ViewStub can be inflated only once, because it removes itself from its parent, so the
     * returned root is cached and reused.
     */
    private View getPostmanActionPanelRoot() {
        if (mPostmanActionPanelStubView != null) {
            return mPostmanActionPanelStubView;
        }
        mPostmanActionPanelStubView = mPostmanActionPanelViewStub.inflate();
        return mPostmanActionPanelStubView;
    }

    /**
     * Inflates the third-station stub if needed, then caches its phone text view.
     */
    private TextView getThirdStationActionTextView() {
        if (mThirdStationPhoneTextView != null) {
            return mThirdStationPhoneTextView;
        }
        TextView textView = getThirdStationActionPanelRoot().findViewById(R.id.phone_textview);
        mThirdStationPhoneTextView = textView;
        return mThirdStationPhoneTextView;
    }

    /**
     * Same once-only inflation and caching as the postman panel root.
     */
    private View getThirdStationActionPanelRoot() {
        if (mThirdStationActionPanelStubView != null) {
            return mThirdStationActionPanelStubView;
        }
        mThirdStationActionPanelStubView = mThirdStationActionPanelViewStub.inflate();
        return mThirdStationActionPanelStubView;
    }
}
