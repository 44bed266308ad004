/*
 * Shows the carrier card of a logistics package: name, logo, contact phone and a postman reward
 * view. setCpInfo takes the last entry of the package's company list and passes its values to
 * private setters, each of which records its own exposure event. The phone number is kept in
 * cpPhoneNo so the click listener set in initView can open a call dialog later. The logo loads
 * asynchronously and is applied on the UI thread, with a default icon as fallback.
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

import com.taobao.milavan.logistic.response.model.newlogisticdetail.LogisticsCompanyDO;
import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.htao.android.R;
import com.taobao.tao.util.ImageStrategyDecider;

import tb.ComponentRegistry;
import tb.ImageLoader;
import tb.PhoneCallDialog;
import tb.UtTracker;

/**
 * 展示物流公司信息的布局
 * 物流公司的名称，logo，以及电话
 */

public class LogisticDetailCardCPInfoLayout extends LogisticDetailCardBaseLayout {
    private ImageView logoImageView;
    private TextView nameTextView;
    private TextView contactTextView;
    /**
     * Written only by setPartnerContactPhone and read on each click, so the dialog uses the number
     * from the latest setCpInfo call.
     */
    private String cpPhoneNo;
    private LogisticDetailPostmanRewardView mRewardPostmanView;

    static {
        ComponentRegistry.register(1431910472);
    }

    public LogisticDetailCardCPInfoLayout(Context context) {
        this(context, null);
    }

    public LogisticDetailCardCPInfoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailCardCPInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.logistic_detail_card_cp_info;
    }

    @Override
    protected void initView() {
        // Runs from the base constructor after inflation, so the lookups see the inflated layout;
        // these fields have no initializers that could overwrite them afterwards.
        logoImageView = (ImageView) findViewById(R.id.logo_imageview);
        nameTextView = (TextView) findViewById(R.id.name_textview);
        contactTextView = (TextView) findViewById(R.id.contact_textview);
        mRewardPostmanView = (LogisticDetailPostmanRewardView)findViewById(R.id.cp_card_reward_postman_view);
        contactTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or not-yet-set number makes the tap do nothing, with no tracking.
                if (!TextUtils.isEmpty(cpPhoneNo)) {
                    UtTracker.click("Page_CNMailDetail", "detail_cpcard_phone");
                    new PhoneCallDialog(getContext(), cpPhoneNo).show();
                }
            }
        });
    }
    public void setCpInfo(LogisticsPackageDO lpdo) {
        // When the check fails nothing is updated and no exposure is sent, so the card keeps its
        // previous content.
        if (LogisticCheckUtil.hasCompanyList(lpdo)) {
            // The last company is used: with three entries, index 2 is taken.
            LogisticsCompanyDO lcdo = lpdo.companyList.get(lpdo.companyList.size() - 1);
            setCpName(lcdo.companyName);
            setPartnerContactPhone(lcdo.companyContact);
            setCpLogo(lcdo.companyLogoUrl);
            mRewardPostmanView.setData(lpdo, new LogisticDetailPostmanRewardView.RewardHeightListener() {
                @Override
                public void onRewardHeightChanged(int heightChanged) {
                    // A positive change becomes bottom padding and anything else resets it to 0:
                    // 30 gives 30 px, -12 gives 0.
                    mRewardPostmanView.setPadding(0,0,0,heightChanged > 0 ? heightChanged: 0);
                }
            });
            UtTracker.expose("Page_CNMailDetail", "detail_cpcard_display");
        }
    }

    private void setCpName(String cpName) {
        nameTextView.setText(cpName);
        UtTracker.expose("Page_CNMailDetail", "detail_cpcard_namedisplay");
    }

    private void setCpLogo(String url) {
        // An empty URL shows the bundled default icon without starting a load.
        if (TextUtils.isEmpty(url)) {
            logoImageView.setImageResource(R.drawable.logistic_detail_cp_default_icon);
            return;
        }
        // Asks for an image sized to a 44 x 44 dp box; at density 3 both sides are 132 px.
        String decideUrl = ImageStrategyDecider.decideUrl(url,
                DensityUtil2.dp2px(getContext(), 44), DensityUtil2.dp2px(getContext(), 44), null);
        ImageLoader.getInstance().loadImage(decideUrl, new ImageLoadCallback() {
            @Override
            public void onLoaded(String url, final Bitmap bitmap) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The logo exposure is sent only after a bitmap is set, not when the load
                        // starts.
                        logoImageView.setImageBitmap(bitmap);
                        UtTracker.expose("Page_CNMailDetail", "detail_cpcard_logodisplay");
                    }
                });
            }

            @Override
            public void onFailed(Throwable throwable) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load falls back to the same default icon used for an empty URL.
                        logoImageView.setImageResource(R.drawable.logistic_detail_cp_default_icon);
                    }
                });
            }
        });
    }

    private void setPartnerContactPhone(String contactPhone) {
        cpPhoneNo = contactPhone;
        // An empty number shows the no-phone text and removes all compound drawables; a present
        // number is formatted into the phone string and its exposure is recorded.
        if (TextUtils.isEmpty(cpPhoneNo)) {
            contactTextView.setText(getResources().getString(R.string.logistic_detail_card_no_phone));
            contactTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        } else {
            UtTracker.expose("Page_CNMailDetail", "detail_cpcard_phonedisplay");
            contactTextView.setText(getResources().getString(R.string.logistic_detail_card_cp_phone, contactPhone));
        }

    }

}
