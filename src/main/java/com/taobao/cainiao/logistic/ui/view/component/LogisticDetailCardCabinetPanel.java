/*
 * Shows a pickup-cabinet card built from a package record. It fills in the service provider's
 * name, address and logo, passes the record to an embedded feedback panel and to a reward view
 * when rewards are not hidden, and logs exposure events. When the provider has an info URL, the
 * whole card opens it. setCabinetInfo is the entry point, and it must run after initView has bound
 * the child views, because every setter writes straight into those fields. The logo loads
 * asynchronously, and its callbacks post back to the UI thread before touching the image view.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.ServiceProvider;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.htao.android.R;
import com.taobao.tao.util.ImageStrategyDecider;

import java.util.HashMap;

import tb.ImageLoader;
import tb.NavigationHelper;
import tb.ReportUtil;
import tb.UtTracker;

public class LogisticDetailCardCabinetPanel extends LogisticDetailCardBaseLayout {

    private ImageView logoImageView;
    private LogisticDetailCardFeedbackPanel feedbackPanel;
    private TextView nameTextView;
    private TextView addressTextView;
    /**
     * Filled only when the record does not hide rewards; its bottom padding follows the height it
     * reports back.
     */
    private LogisticDetailPostmanRewardView mRewardPostmanView;

    static {
        ReportUtil.addClassCallTime(-1615763153);
    }

    public LogisticDetailCardCabinetPanel(Context context) {
        this(context, null);
    }

    public LogisticDetailCardCabinetPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailCardCabinetPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.milavan_logistic_detail_card_cabinet_panel_layout;
    }

    @Override
    protected void initView() {
        logoImageView = (ImageView) findViewById(R.id.cabinet_logo_imageview);
        feedbackPanel = (LogisticDetailCardFeedbackPanel) findViewById(R.id.feedback_panel);
        nameTextView = (TextView) findViewById(R.id.cabinet_name_text_view);
        addressTextView = (TextView) findViewById(R.id.cabinet_address_text_view);
        mRewardPostmanView = (LogisticDetailPostmanRewardView) findViewById(R.id.reward_postman_panel);
    }

    /**
     * Requests the logo at 44dp square, converted to pixels for both width and height. An empty
     * value skips loading and shows the default icon right away, and a failed load falls back to
     * the same icon.
     */
    public void setCabinetLogo(String milavanCp) {
        if (!TextUtils.isEmpty(milavanCp)) {
            ImageLoader.getInstance().loadImage( ImageStrategyDecider.decideUrl(milavanCp,
                    Integer.valueOf(DensityUtil2.toPx(getContext(), 44f)),
                    Integer.valueOf(DensityUtil2.toPx(getContext(), 44f)), null),  new ImageLoadCallback() {
                @Override
                public void onSuccess(String uri, final Bitmap bitmap) {
                    // The callback thread is not assumed to be the main thread, so the bitmap is
                    // applied inside a Runnable posted to the UI thread.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logoImageView.setImageBitmap(bitmap);
                            // The logo exposure is logged only after a bitmap has actually been
                            // shown, never on the fallback paths.
                            UtTracker.trackExpose("Page_CNMailDetail", "detail_cpcard_logodisplay");
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logoImageView.setImageResource(R.drawable.logistic_detail_cp_default_icon);
                        }
                    });
                }
            });
        } else {
            logoImageView.setImageResource(R.drawable.logistic_detail_cp_default_icon);
        }
    }

    public void setCabinetName(String nameString) {
        nameTextView.setText(nameString);
    }

    public void setCabinetAddress(String address) {
        addressTextView.setText(address);
    }

    /**
     * Returns without touching any view when the record, its extension attributes or the service
     * provider is missing, so the previous content stays on screen. Both exposure events share one
     * argument map: type 1, plus guiCode only when the last-one service and its self cabinet both
     * exist.
     */
    public void setCabinetInfo(final LogisticsPackageDO logisticsPackageDO) {
        if (logisticsPackageDO == null || logisticsPackageDO.extPackageAttr == null || logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE == null) {
            return;
        }
        HashMap<String, String> pageArgs = new HashMap<>();
        pageArgs.put("type", "1");
        if (logisticsPackageDO.extPackageAttr.LAST_ONE_SERVICE != null && logisticsPackageDO.extPackageAttr.LAST_ONE_SERVICE.selfCabinet != null)
            pageArgs.put("guiCode", logisticsPackageDO.extPackageAttr.LAST_ONE_SERVICE.selfCabinet.guiCode);
        UtTracker.trackExpose("Page_CNMailDetail", "detail_pickupcard_display", pageArgs);//UT埋点

        //地址信息-曝光
        UtTracker.trackExpose("Page_CNMailDetail", "detail_pickupcard_stationinfodisplay", pageArgs);
        ServiceProvider serviceProvider = logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE;
        setCabinetName(serviceProvider.providerName);
        setCabinetAddress(serviceProvider.lastOneServiceAddress);
        // The logo is set last because it only starts an asynchronous load; name and address are
        // already visible by the time it resolves.
        setCabinetLogo(serviceProvider.providerAvatar);
        // Guarded because the layout lookup may return null, and the feedback panel is optional
        // here.
        if (feedbackPanel != null) {
            feedbackPanel.setBagDatas(logisticsPackageDO);
        }
        // When rewards are hidden, setData is skipped and the reward view keeps whatever it had
        // before.
        if (!LogisticCheckUtil.isRewardHidden(logisticsPackageDO)) {
            mRewardPostmanView.setData(logisticsPackageDO, new LogisticDetailPostmanRewardView.RewardHeightListener() {
                @Override
                public void onRewardHeightChanged(int height) {
                    // Negative heights clamp to zero: a reported -5 gives bottom padding 0, and 30
                    // gives 30.
                    mRewardPostmanView.setPadding(0, 0, 0, Math.max(height, 0));
                }
            });
        }
        setJumpPage(logisticsPackageDO);
    }

    /**
     * Rebinds the card click on every call. With a non-empty infoUrl, the card opens it and logs a
     * click carrying the same type and guiCode arguments. Otherwise the listener is cleared, so an
     * earlier record's URL cannot be opened.
     */
    private void setJumpPage(final LogisticsPackageDO logisticsPackageDO) {
        if (logisticsPackageDO != null && logisticsPackageDO.extPackageAttr != null && logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE != null && !TextUtils.isEmpty(logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.infoUrl)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read from the captured record at click time, not copied when the
                    // listener is bound.
                    NavigationHelper.getInstance().open(mContext, logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.infoUrl);
                    HashMap<String, String> args = new HashMap<>();
                    args.put("type", "1");
                    if (logisticsPackageDO.extPackageAttr.LAST_ONE_SERVICE != null && logisticsPackageDO.extPackageAttr.LAST_ONE_SERVICE.selfCabinet != null)
                        args.put("guiCode", logisticsPackageDO.extPackageAttr.LAST_ONE_SERVICE.selfCabinet.guiCode);
                    UtTracker.trackClick("Page_CNMailDetail", "detail_pickupcard_stationinfoclick",
                            args);
                }
            });
        } else {
            setOnClickListener(null);
        }
    }
}
