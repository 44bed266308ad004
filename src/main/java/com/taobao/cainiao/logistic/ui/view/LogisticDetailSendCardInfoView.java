/*
 * Renders a delivery-service card for one package. setData reads the package's
 * SERVICE_PROVIDER_VICE card and shows an optional logo, highlighted text and one of two feedback
 * areas, chosen by the card type string. Card type "102" uses the new area, whose buttons may
 * submit feedback and open configured URLs; every other type uses the simple yes/no area. Feedback
 * is sent through a lazily created SendFeedbackBusiness with this view as listener, and
 * onSuccess/onError branch on the request id to show toasts or dialogs. setData stores mCardType,
 * mBagData and mSendCardOption, clicks store mFeedbackPositive, and the callbacks read them later,
 * so setData must run before any click.
 */
package com.taobao.cainiao.logistic.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;

import com.taobao.cainiao.logistic.business.SendFeedbackBusiness;
import com.taobao.cainiao.logistic.response.MtopAlibabaDchainScSccLogisticsUndeliveryAppealCmdGetRsponse;
import com.taobao.cainiao.logistic.response.MtopAlibabaDchainScSccLogisticsUndeliveryFeedbackCmdGetResponse;
import com.taobao.cainiao.logistic.response.MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetResponse;
import com.taobao.cainiao.logistic.response.model.FeedbackDialogInfoEntity;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.cainiao.logistic.response.model.SendCardDTO;
import com.taobao.cainiao.logistic.response.model.SendCardOption;
import com.taobao.cainiao.logistic.ui.view.customer.CustomerServiceDialog;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.ConfigStore;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.cainiao.util.TextHighlightUtil;
import com.taobao.cainiao.util.ToastUtil;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ComponentRegistry;
import tb.ImageLoader;
import tb.LogisticItemTypeManager;
import tb.NavigationHelper;
import tb.UtTracker;

public class LogisticDetailSendCardInfoView extends FrameLayout implements View.OnClickListener, IRemoteListener {
    private CardView mSendLogoArea;
    private ImageView mSendLogo;
    private TextView mSendText;
    private ViewGroup mFeedbackArea;
    private TextView mFeedbackPositiveButton;
    private TextView mFeedbackNegativeButton;

    private ViewGroup mNewFeedbackArea;
    private TextView mNewFeedbackPositiveButton;
    private TextView mNewFeedbackNegativeButton;
    private TextView mNewFeedbackCustomerButton;

    private Context mContext;
    private SendCardOption mSendCardOption;
    /**
     * Remembers the answer of the last submitted feedback, so onSuccess can show the sorry dialog
     * only after a negative answer on card type "100".
     */
    private boolean mFeedbackPositive;
    /**
     * Tracking parameters shared by the new-area exposure and click events; setData resets them to
     * just the card type.
     */
    private HashMap<String, String> mLogArgs = new HashMap<>();

    private LogisticsPackageDO mBagData;
    /**
     * Created on the first feedback submission and then reused, including for the appeal sent from
     * the reject dialog.
     */
    private SendFeedbackBusiness mFeedbackBusiness;

    /**
     * Key of a flag that is set in ConfigStore once a new-area button opens a URL.
     */
    public static final String IS_FEEDBACK_NEW_ENTRY_CLICK = "is_feedback_new_entry_click";
    /**
     * Card type from the last setData; it is null before then. It selects the feedback area, the
     * margin target and which callbacks apply.
     */
    private String mCardType;

    static {
        ComponentRegistry.register(-1461288084);
        ComponentRegistry.register(-1201612728);
        ComponentRegistry.register(1840360250);
    }

    public LogisticDetailSendCardInfoView(Context context) {
        this(context, null);
    }

    public LogisticDetailSendCardInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailSendCardInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mContext = getContext();

        // Inflates into this FrameLayout, so both feedback areas exist as children at once;
        // setData decides which one is shown.
        LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_send_card_info_layout, this);

        mSendLogoArea = (CardView) findViewById(R.id.send_logo_imageview_area);
        mSendLogo = (ImageView) findViewById(R.id.send_logo_imageview);
        mSendText = (TextView) findViewById(R.id.send_text);

        mFeedbackArea = (ViewGroup) findViewById(R.id.send_feedback_area);
        mFeedbackPositiveButton = (TextView) findViewById(R.id.send_positive_button);
        mFeedbackNegativeButton = (TextView) findViewById(R.id.send_negative_button);

        // Old and new buttons all route to onClick on this view, which then filters by card type.
        mFeedbackPositiveButton.setOnClickListener(this);
        mFeedbackNegativeButton.setOnClickListener(this);

        // 复杂反馈组件
        mNewFeedbackArea = (ViewGroup) findViewById(R.id.new_send_feedback_area);
        mNewFeedbackPositiveButton = (TextView) findViewById(R.id.new_send_positive_button);
        mNewFeedbackNegativeButton = (TextView) findViewById(R.id.new_send_negative_button);
        mNewFeedbackCustomerButton = (TextView) findViewById(R.id.new_send_custom_button);

        mNewFeedbackPositiveButton.setOnClickListener(this);
        mNewFeedbackNegativeButton.setOnClickListener(this);
        mNewFeedbackCustomerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For card type "102" every click goes to the new-area handler. For any other type only
        // the old yes/no ids act, and a click on a new-area button does nothing.
        if (isNewCardTypeOnlyShowEntry()) {
            onClickNewFeedbackArea(id);
        } else {
            if (id == R.id.send_positive_button) {
                // Stored before the request so that onSuccess knows which answer was given.
                mFeedbackPositive = true;
                sendFeedbackRequest(true);
            } else if (id == R.id.send_negative_button) {
                mFeedbackPositive = false;
                sendFeedbackRequest(false);
            }
        }
    }

    public void setData(LogisticsPackageDO bagData, boolean hideLogo) {
        // Returns without touching the view or the stored state when the package or its card is
        // missing.
        if (bagData == null || bagData.extPackageAttr == null || bagData.extPackageAttr.SERVICE_PROVIDER_VICE == null) {
            return;
        }
        mBagData = bagData;

        SendCardDTO sendCardDTO = bagData.extPackageAttr.SERVICE_PROVIDER_VICE;
        // Must be set before the margin and area choices below, because both read the card type
        // through isNewCardTypeOnlyShowEntry.
        mCardType = sendCardDTO.cardType;

        mLogArgs.clear();
        mLogArgs.put("cardType", mCardType);

        if (hideLogo) {
            mSendLogoArea.setVisibility(View.GONE);
            // The margin goes to whichever feedback area matches the card type.
            setFeedbackAreaLeftMargin(0);
        } else {
            if (!TextUtils.isEmpty(sendCardDTO.logo)) {
                mSendLogoArea.setVisibility(View.VISIBLE);
                // Indents the feedback area by 55 dp while the logo is shown; without a logo the
                // indent is 0.
                setFeedbackAreaLeftMargin(DensityUtil2.dp2px(mContext, 55.0F));

                // The bitmap is applied through UiThreadUtil so the ImageView is touched on the UI
                // thread; a failed load leaves the area visible with its previous image.
                ImageLoader.getInstance().load(sendCardDTO.logo, new ImageLoadCallback() {
                    @Override
                    public void onLoaded(String url, final Bitmap bitmap) {
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSendLogo.setImageBitmap(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onFailed(Throwable error) {

                    }
                });
            } else {
                mSendLogoArea.setVisibility(View.GONE);
                setFeedbackAreaLeftMargin(0);
            }
        }
        // Only the single highlightText entry is coloured. An empty text leaves whatever text the
        // view already had.
        if (!TextUtils.isEmpty(sendCardDTO.text)) {
            String highLightStr = sendCardDTO.highlightText;
            List<String> highLights = new ArrayList<String>();
            highLights.add(highLightStr);
            SpannableStringBuilder build = TextHighlightUtil.highlight(sendCardDTO.text, highLights, getContext().getResources().getColor(R.color.logistic_detail_common_storke_color));
            mSendText.setText(build);
        }

        // Stored even when null; onClickNewFeedbackArea returns early in that case.
        mSendCardOption = sendCardDTO.option;
        // Type "102" with an option uses the new area. Otherwise the old area shows only when
        // canDemandSendFeedback is set, and the new area keeps its layout visibility.
        if (mSendCardOption != null && isNewCardTypeOnlyShowEntry()) {
            setFeedbackAreaVisibleData();
        } else if (sendCardDTO.option != null && sendCardDTO.option.canDemandSendFeedback) {
            mFeedbackArea.setVisibility(View.VISIBLE);
            UtTracker.expose("Page_CNMailDetail", "requiredSendCardShow_pingjia");

            // 新的寄件卡片 曝光埋点
            if (isNewCardType()) {
                UtTracker.expose("Page_CNMailDetail", "detail_DeliveryHomeCard_display");
            }
        } else {
            mFeedbackArea.setVisibility(View.GONE);
        }
    }

    /**
     * Always hides the old area. Before feedback (canDemandSendFeedback true) the yes/no buttons
     * show; afterwards only the customer button can show, and only when it has a name.
     */
    private void setFeedbackAreaVisibleData() {
        mFeedbackArea.setVisibility(View.GONE);
        mNewFeedbackArea.setVisibility(View.VISIBLE);
        if (mSendCardOption.canDemandSendFeedback) {
            // 展示反馈前的文案
            UtTracker.expose("Page_CNMailDetail", "detail_feedback_card_display", mLogArgs);
            mNewFeedbackCustomerButton.setVisibility(View.GONE);
            mNewFeedbackPositiveButton.setVisibility(View.VISIBLE);
            mNewFeedbackNegativeButton.setVisibility(View.VISIBLE);
        } else {
            // 展示反馈后的文案
            UtTracker.expose("Page_CNMailDetail", "detail_feedback_result_card_display", mLogArgs);
            mNewFeedbackPositiveButton.setVisibility(View.GONE);
            mNewFeedbackNegativeButton.setVisibility(View.GONE);
            if (mSendCardOption.customerButton != null && !TextUtils.isEmpty(mSendCardOption.customerButton.customerButtonName)) {
                mNewFeedbackCustomerButton.setVisibility(View.VISIBLE);

                if (mSendCardOption.customerButton.customerButtonHighlight) {

                    // mutate() gives this button its own drawable instance, so changing the stroke
                    // does not change other views that share the same background.
                    if (mNewFeedbackCustomerButton.getBackground() != null && mNewFeedbackCustomerButton.getBackground().mutate() != null) {
                        GradientDrawable drawable = (GradientDrawable) mNewFeedbackCustomerButton.getBackground().mutate();
                        // Draws a 1 px border in the highlight colour, matching the highlighted
                        // text colour.
                        drawable.setStroke(1, getResources().getColor(R.color.logistic_detail_common_storke_color));
                    }
                    mNewFeedbackCustomerButton.setTextColor(getContext().getResources().getColor(R.color.logistic_detail_common_storke_color));
                } else {
                    // The plain style restores the default background resource and uses grey text,
                    // undoing any earlier highlight.
                    mNewFeedbackCustomerButton.setBackgroundResource(R.drawable.logistic_detail_send_card_pingjia_background);
                    mNewFeedbackCustomerButton.setTextColor(Color.parseColor("#999999"));
                }

                mNewFeedbackCustomerButton.setText(mSendCardOption.customerButton.customerButtonName);
            }
        }
    }

    /**
     * The area is picked from the card type, so mCardType must already be set. Existing params are
     * used as LinearLayout params, and new ones are created when none exist. For example, with a
     * visible logo the margins become left 55 dp and top 10 dp, both in px, and right and bottom
     * 0.
     */
    private void setFeedbackAreaLeftMargin(int leftMargin) {
        ViewGroup feedbackArea = null;
        if (isNewCardTypeOnlyShowEntry()) {
            feedbackArea = mNewFeedbackArea;
        } else {
            feedbackArea = mFeedbackArea;
        }

        LinearLayout.LayoutParams layoutParams = null;
        if (feedbackArea.getLayoutParams() == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = (LinearLayout.LayoutParams) feedbackArea.getLayoutParams();
        }
        layoutParams.setMargins(leftMargin, DensityUtil2.dp2px(mContext, 10.0F), 0, 0);
        feedbackArea.setLayoutParams(layoutParams);
    }

    /**
     * Each branch sets a tracking event name and a URL; the yes/no buttons also submit feedback
     * when their ...Self flag is set. Navigation, the ConfigStore flag and the click event happen
     * only when a URL exists. For example, "yes" with rightNeedToFeebackSelf true and an empty
     * rightFeebackClickUrl submits feedback but opens nothing and logs no event here.
     */
    private void onClickNewFeedbackArea(int id) {
        if (mSendCardOption == null)
            return;
        String logUtName = "";
        String url = "";
        if (id == R.id.new_send_custom_button) {
            // With no customerButton the URL stays empty, so the click has no effect.
            if (mSendCardOption.customerButton != null) {
                logUtName = "detail_feedback_card_result_button_click";
                url = mSendCardOption.customerButton.customerButtonUrl;
            }
        } else if (id == R.id.new_send_positive_button) {
            if (mSendCardOption.rightNeedToFeebackSelf) {
                mFeedbackPositive = true;
                sendFeedbackRequest(true);
            }

            logUtName = "detail_feedback_card_yes_click";
            url = mSendCardOption.rightFeebackClickUrl;
        } else if (id == R.id.new_send_negative_button) {
            if (mSendCardOption.falseNeedToFeebackSelf) {
                mFeedbackPositive = false;
                sendFeedbackRequest(false);
            }

            logUtName = "detail_feedback_card_no_click";
            url = mSendCardOption.falseFeebackClickUrl;
        }

        if (!TextUtils.isEmpty(url)) {
            NavigationHelper.getInstance().openUrl(mContext, url);
            ConfigStore.getInstance().putBoolean(IS_FEEDBACK_NEW_ENTRY_CLICK, true);
            UtTracker.click("Page_CNMailDetail", logUtName, mLogArgs);
        }
    }

    private void sendFeedbackRequest(boolean positive) {
        // Relies on mBagData from setData. Feedback is sent with the fixed scene "DELIVERY_HOME",
        // and both results come back to onSuccess/onError on this view.
        if (mFeedbackBusiness == null) {
            mFeedbackBusiness = new SendFeedbackBusiness(mContext);
        }
        String mailNo = mBagData.mailNo;
        String companyCode = mBagData.brandCodeOrResCode;
        mFeedbackBusiness.submitFeedback(mailNo, mBagData.orderCode, companyCode, "DELIVERY_HOME", positive, this);

        // 当为 手动 申述式样（带弹窗式样的），用户点击 不满意时，直接申述。
        if (isNewCardTypeDealDialog() && !positive) {
            // For card type "101" a negative answer also requests an appeal right away, alongside
            // the feedback.
            mFeedbackBusiness.requestAppeal(mailNo, companyCode, this);
        }

        // This legacy event is logged for all card types with result "true" or "false"; types
        // "101" and "102" also log their own yes/no event.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("result", String.valueOf(positive));
        UtTracker.click("Page_CNMailDetail", "requiredSendCardPingjiClick", hashMap);

        // 新的寄件卡片 点击埋点
        if (isNewCardType()) {
            UtTracker.click("Page_CNMailDetail", positive ? "detail_DeliveryHomeCard_yes" : "detail_DeliveryHomeCard_no");
        }
    }

    @Override
    public void onSuccess(int requestId, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        String errorMsg = "";
        // The response for id 38 is read as the pick-pack feedback response. A missing or false
        // result gives the generic error toast; success resets LogisticItemTypeManager.
        if (requestId == 38) {
            MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetResponse response = (MtopMilavanLogisticsdetailPickpackPackinfoFeedbackGetResponse) baseOutDo;
            if (response == null || response.data == null || !response.data.result) {
                errorMsg = mContext.getString(R.string.logistic_detail_send_feedback_error);
            } else {
                LogisticItemTypeManager.getInstance().reset();
                // For example, card type "100" with a "no" answer shows the sorry dialog; a "yes"
                // answer or any other type shows nothing extra.
                if ("100".equals(mCardType) && !mFeedbackPositive) {
                    showSorryDialog();
                }
            }
        }

        //发货卡片业务的单独处理
        if ("101".equals(mCardType)) {
            //负面反馈成功后，需要弹出时效增值弹窗
            if (requestId == 43) {
                MtopAlibabaDchainScSccLogisticsUndeliveryFeedbackCmdGetResponse response = (MtopAlibabaDchainScSccLogisticsUndeliveryFeedbackCmdGetResponse) baseOutDo;
                // A non-null value opens the result dialog; anything less gives the error toast.
                if (response != null && response.data != null && response.data.value != null) {
                    showFeedbackDialogUnderNegative(response.data.value);
                } else {
                    errorMsg = mContext.getString(R.string.logistic_detail_send_feedback_error);
                }
            } else if (requestId == 44) {
                //时效增值申述
                MtopAlibabaDchainScSccLogisticsUndeliveryAppealCmdGetRsponse appealResponse = (MtopAlibabaDchainScSccLogisticsUndeliveryAppealCmdGetRsponse) baseOutDo;
                // For id 44 the returned text itself becomes the toast; an empty value shows
                // nothing and skips the reset.
                if (appealResponse != null && appealResponse.data != null && !TextUtils.isEmpty(appealResponse.data.value)) {
                    LogisticItemTypeManager.getInstance().reset();
                    errorMsg = appealResponse.data.value;
                }
            }

        }
        // At most one toast per callback, posted to the UI thread.
        if (!TextUtils.isEmpty(errorMsg)) {
            final String message = errorMsg;
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(mContext, message);
                }
            });
        }
    }

    @Override
    public void onError(int requestId, MtopResponse mtopResponse, Object o) {
        // Only ids 38 and 44 report errors here; a failure for any other id, 43 included, shows
        // nothing.
        if (requestId == 38 || requestId == 44) {
            ToastUtil.showToast(mContext, mContext.getString(R.string.logistic_detail_send_feedback_error));
        }
    }

    private void showSorryDialog() {
        // Skips the dialog when the context is an Activity that is finishing; a non-Activity
        // context is not checked.
        if (mContext instanceof Activity) {
            boolean isFinishDestroy = ((Activity) mContext).isFinishing();
            if (isFinishDestroy) {
                return;
            }
        }
        final CustomerServiceDialog dialog = new CustomerServiceDialog(mContext);
        dialog.setMessage(mContext.getString(R.string.logistic_detail_send_feedback_content));
        dialog.setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setPositiveText(mContext.getString(R.string.logistic_detail_ok));
        dialog.setPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 时效增值
     */
    private void showFeedbackDialogUnderNegative(final FeedbackDialogInfoEntity info) {
        // Shows nothing when the Activity is finishing or compensationResultCode is empty; the
        // exposure event is sent only after both checks pass.
        if (mContext instanceof Activity) {
            boolean isFinishDestroy = ((Activity) mContext).isFinishing();
            if (isFinishDestroy) {
                return;
            }
        }
        final String resultCode = info.compensationResultCode;
        if (TextUtils.isEmpty(resultCode)) {
            return;
        }
        //弹窗埋点
        dialogShowLog(resultCode);
        final CustomerServiceDialog dialog = new CustomerServiceDialog(mContext);
        // The default title is used only when title and subtitle are both empty; otherwise both
        // are set as given, even if one of them is empty.
        if (TextUtils.isEmpty(info.title) && TextUtils.isEmpty(info.subTitle)) {
            dialog.setTitle(getResources().getString(R.string.logistic_detail_feedback_submit_success_good));
        } else {
            dialog.setTitle(info.title);
            dialog.setMessage(info.subTitle);
        }
        dialog.setGravity(Gravity.CENTER);
        // Every result other than paid uses the dark content colour.
        if (!FeedbackDialogInfoEntity.TYPE_PAID.equals(resultCode)) {
            dialog.setContentColor(getResources().getColor(R.color.logistic_detail_dark_textcolor));
        }
        if (TextUtils.isEmpty(info.buttonText)) {
            dialog.setPositiveText(getResources().getString(R.string.logistic_detail_confirm_text));
        } else {
            dialog.setPositiveText(info.buttonText);
        }
        dialog.setImage(info.imageUrl, null);
        // The button always dismisses. It opens linkUrl when one is present, and for a reject
        // result it also submits an appeal whose answer arrives in onSuccess.
        dialog.setPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(info.linkUrl)) {
                    NavigationHelper.getInstance().openUrl(mContext, info.linkUrl);
                }
                if (FeedbackDialogInfoEntity.TYPE_REJECT.equals(resultCode)) {
                    //弹窗点击申诉
                    UtTracker.click("Page_CNMailDetail", "detail_DeliveryHomePopplay_appeal");
                    // Uses the business created when the feedback was sent, and the package stored
                    // by setData.
                    mFeedbackBusiness.submitAppeal(mBagData.mailNo, mBagData.brandCodeOrResCode, LogisticDetailSendCardInfoView.this);
                }
            }
        });
        dialog.show();
    }

    /**
     * 弹窗显示打点
     */
    private void dialogShowLog(final String resultCode) {
        // Logs exactly one exposure per dialog: paid, reject, or any other non-empty code, which
        // counts as checking.
        if (FeedbackDialogInfoEntity.TYPE_PAID.equals(resultCode)) {
            //展示赔付
            UtTracker.expose("Page_CNMailDetail", "detail_DeliveryHomePopplay_paid");
        } else if (FeedbackDialogInfoEntity.TYPE_REJECT.equals(resultCode)) {
            //展示拒绝
            UtTracker.expose("Page_CNMailDetail", "detail_DeliveryHomePopplay_refused");
        } else {
            //展示查询中
            UtTracker.expose("Page_CNMailDetail", "detail_DeliveryHomePopplay_checking");
        }
    }

    /**
     * 是否是寄件卡片
     */
    private boolean isNewCardType() {
        // Matches "101" or "102"; it gates the extra new-card exposure and click events.
        return "101".equals(mCardType) || "102".equals(mCardType);
    }

    /**
     * 是否是寄件卡片,直接进入申诉入口
     */
    private boolean isNewCardTypeOnlyShowEntry() {
        // Only "102" uses the new feedback area and its click handler.
        return "102".equals(mCardType);
    }

    /**
     * 是否是寄件卡片,直接处理弹窗
     */
    private boolean isNewCardTypeDealDialog() {
        // Only "101" sends an appeal with a negative answer and handles the ids 43 and 44 results.
        return "101".equals(mCardType);
    }
}
