/*
 * Fills a card with either a courier's details or a station courier's details taken from a
 * logistics package, and hides the parts that have no data. setPostmanInfo is the main path: it
 * checks the courier data, then fills the action panel, the name, the score, the avatar, the
 * send-card area and the click target in turn. setStationManInfo is a separate path that reads the
 * station courier record instead and always hides the score. Both paths share the child views
 * found in initView and load the avatar through the image loader, which posts the bitmap back to
 * the UI thread.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.response.model.StationCardInfo;
import com.taobao.cainiao.logistic.ui.view.LogisticDetailSendCardInfoView;
import com.taobao.milavan.logistic.util.UsrLogisticStatus;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.htao.android.R;

import java.util.Locale;

import tb.ComponentRegistry;
import tb.ImageLoader;
import tb.ListenerManager;
import tb.NavigationHelper;
import tb.PostmanViewListener;
import tb.UtTracker;

/**
 * @description: 菜鸟末端配-快递员-卡片信息
 */
public class LogisticDetailCardPostManPanel extends LogisticDetailCardBaseLayout {
    private LogisticDetailCardRatingBar score_rating_bar;
    private LogisticDetailPostmanActionPanel sign_panel;
    private TextView postman_name_textview;
    private ImageView mAvatarImageView;
    private Context mContext;
    /**
     * Looked up by class name when the view is built and may be null, so every IM-related use
     * checks it first.
     */
    private PostmanViewListener viewListener;
    private ViewGroup mPostmanInfoAreaView;
    private LogisticDetailSendCardInfoView mSendCardInfo;
    /**
     * Container of mSendCardInfo; its visibility, not the inner view's, decides whether the
     * send-card section shows.
     */
    private ViewGroup mSendCardInfoArea;
    private TextView mScoreText;
    private TextView mScoreLeftText;
    private View mScoreLayout;

    static {
        ComponentRegistry.register(2116883501);
    }

    public LogisticDetailCardPostManPanel(Context context) {
        this(context, null);
    }

    public LogisticDetailCardPostManPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailCardPostManPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // The listener is fetched once here, so one registered after this view is built is not
        // seen.
        viewListener = (PostmanViewListener) ListenerManager.getInstance().getListener(PostmanViewListener.class.getName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.milavan_logistic_detail_card_postman_panel;
    }

    /**
     * Caches every child view from the layout given by getLayoutId; the setters below use these
     * fields without null checks, so this must run before any of them.
     */
    @Override
    protected void initView() {
        postman_name_textview = (TextView) findViewById(R.id.postman_name_textview);
        score_rating_bar = (LogisticDetailCardRatingBar) findViewById(R.id.score_rating_bar);
        mScoreLayout = findViewById(R.id.score_layout);
        mScoreText = (TextView) findViewById(R.id.score_text);
        mScoreLeftText = (TextView) findViewById(R.id.score_left_text);
        sign_panel = (LogisticDetailPostmanActionPanel) findViewById(R.id.action_panel_layout);
        mAvatarImageView = (ImageView) findViewById(R.id.postman_avatar);
        mPostmanInfoAreaView = (ViewGroup) findViewById(R.id.postman_info_area);
        mSendCardInfoArea = (ViewGroup) findViewById(R.id.send_info_area);
        mSendCardInfo = (LogisticDetailSendCardInfoView) findViewById(R.id.send_card_info);
    }

    /**
     * An empty or null name hides the text view rather than showing a blank line.
     */
    private void setPostmanName(String postmanName) {
        if (TextUtils.isEmpty(postmanName)) {
            postman_name_textview.setVisibility(View.GONE);
        } else {
            postman_name_textview.setText(postmanName);
            postman_name_textview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the score row visible first, so a successful call undoes an earlier hideScore. A
     * non-empty starLevel shows stars plus a one-decimal number, for example "4" shows "4.0"; an
     * empty one hides the stars and the left label and shows noStarLevelTip in their place.
     */
    public void setScore(String starLevel, String noStarLevelTip) {
        mScoreLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(starLevel)) {
            score_rating_bar.setVisibility(View.VISIBLE);
            mScoreLeftText.setVisibility(View.VISIBLE);
            try {
                score_rating_bar.setScore(starLevel);
                mScoreText.setText(String.format(Locale.CHINA, "%.1f", Double.parseDouble(starLevel)));
            } catch (Exception e) {
                e.printStackTrace();
                hideScore();
            }
        } else {
            score_rating_bar.setVisibility(View.GONE);
            mScoreLeftText.setVisibility(View.GONE);
            mScoreText.setText(noStarLevelTip);
        }
    }

    public void hideScore() {
        mScoreLayout.setVisibility(View.GONE);
    }

    /**
     * Returns without touching any view when the courier service data or the status is missing;
     * the package itself must not be null.
     */
    public void setPostmanInfo(LogisticsPackageDO logisticsPackageDO) {
        if (logisticsPackageDO.extPackageAttr == null || logisticsPackageDO.extPackageAttr.EXPRESS_MAN_SERVICE == null || logisticsPackageDO.status == null) {
            return;
        }
        UtTracker.trackExpose("Page_CNMailDetail", "detail_mancard_display");
        // Forwards height changes from the reward entry to the action panel so that it can resize
        // to fit.
        sign_panel.setRewardPostmanEntry(logisticsPackageDO, new LogisticDetailPostmanRewardView.RewardHeightListener() {
            @Override
            public void onRewardHeightChanged(int height) {
                sign_panel.changeRewardHeight(height);
            }
        });
        // Any status code other than the signed one counts as unsigned; the two branches differ
        // only in that the signed one also sets the evaluation URL.
        if (!UsrLogisticStatus.SIGN.getStatus().equals(logisticsPackageDO.status.statusCode)) {
            showUnsignAction(logisticsPackageDO);
        } else {
            showSignAction(logisticsPackageDO);
        }
        // setPostmanScore hides the score row when both the star level and the tip are empty.
        setPostmanScore(logisticsPackageDO.extPackageAttr.EXPRESS_MAN_SERVICE.starLevel, logisticsPackageDO.extPackageAttr.EXPRESS_MAN_SERVICE.noStarLevelTip);
        setAvatar(logisticsPackageDO);
        setSendCardInfo(logisticsPackageDO);
        // The jump target is set only when a URL is present, so an empty string reaches
        // setPostmanJumpPage and clears both click listeners.
        if (logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE != null && logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.infoUrl != null) {
            setPostmanJumpPage(logisticsPackageDO.extPackageAttr.SERVICE_PROVIDER_SERVICE.infoUrl);
        }
    }

    private void setAvatar(LogisticsPackageDO logisticsPackageDO) {
        String imag = logisticsPackageDO.extPackageAttr.EXPRESS_MAN_SERVICE.imag;
        // On failure the avatar keeps whatever image it already had.
        ImageLoader.getInstance().load(imag, new ImageLoadCallback() {
            @Override
            public void onFailure(Throwable e) {
            }

            @Override
            public void onSuccess(String url, final Bitmap bitmap) {
                // The load callback is not known to run on the UI thread, so the bitmap is applied
                // through a posted Runnable.
                UiThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            mAvatarImageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Visibility is decided by LogisticCheckUtil, and the data is set only when the section is
     * shown.
     */
    private void setSendCardInfo(LogisticsPackageDO logisticsPackageDO) {
        if (LogisticCheckUtil.isSendCardVisible(logisticsPackageDO)) {
            mSendCardInfoArea.setVisibility(View.VISIBLE);
            mSendCardInfo.setData(logisticsPackageDO, true);
        } else {
            mSendCardInfoArea.setVisibility(View.GONE);
        }
    }

    private void setPostmanScore(String starLevel, String noStarLevelTip) {
        if (TextUtils.isEmpty(starLevel) && TextUtils.isEmpty(noStarLevelTip)) {
            hideScore();
        } else {
            // When starLevel is empty but the tip is not, setScore shows the tip text without
            // stars.
            setScore(starLevel, noStarLevelTip);
        }
    }

    private void showSignAction(LogisticsPackageDO logisticsPackageDO) {
        sign_panel.setEvaluateUrl(logisticsPackageDO);
        setPostmanName(logisticsPackageDO.extPackageAttr.EXPRESS_MAN_SERVICE.name);
        // A phone number takes precedence; the IM entry and its unread count are used only when
        // there is no telephone and the listener returns a non-empty IM URL.
        if (!TextUtils.isEmpty(logisticsPackageDO.extPackageAttr.EXPRESS_MAN_SERVICE.telephone)) {
            sign_panel.setPhoneNo(logisticsPackageDO.extPackageAttr.EXPRESS_MAN_SERVICE.telephone, logisticsPackageDO.mailNo, logisticsPackageDO.orderCode);
        } else if (viewListener != null && !TextUtils.isEmpty(viewListener.getImUrl(logisticsPackageDO))) {
            sign_panel.setIMUrl(viewListener.getImUrl(logisticsPackageDO));
            sign_panel.setUnReadMessageCount((int) logisticsPackageDO.extPackageAttr.EXPRESS_MAN_SERVICE.expressManDeliveryIMInfo.unreadCount);
        }
    }

    private void showUnsignAction(LogisticsPackageDO logisticsPackageDO) {
        setPostmanName(logisticsPackageDO.extPackageAttr.EXPRESS_MAN_SERVICE.name);
        if (!TextUtils.isEmpty(logisticsPackageDO.extPackageAttr.EXPRESS_MAN_SERVICE.telephone)) {
            sign_panel.setPhoneNo(logisticsPackageDO.extPackageAttr.EXPRESS_MAN_SERVICE.telephone, logisticsPackageDO.mailNo, logisticsPackageDO.orderCode);
        } else if (viewListener != null && !TextUtils.isEmpty(viewListener.getImUrl(logisticsPackageDO))) {
            sign_panel.setIMUrl(viewListener.getImUrl(logisticsPackageDO));
            sign_panel.setUnReadMessageCount((int) logisticsPackageDO.extPackageAttr.EXPRESS_MAN_SERVICE.expressManDeliveryIMInfo.unreadCount);
        }
    }

    /**
     * Both the avatar and the info area open the same URL, so an empty URL removes both listeners
     * together.
     */
    private void setPostmanJumpPage(final String url) {
        if (TextUtils.isEmpty(url)) {
            mAvatarImageView.setOnClickListener(null);
            mPostmanInfoAreaView.setOnClickListener(null);
            return;
        }
        mAvatarImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.getInstance().navigate(mContext, url);
            }
        });
        // Only a click on the info area is tracked; a click on the avatar navigates without
        // tracking.
        mPostmanInfoAreaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.getInstance().navigate(mContext, url);
                UtTracker.trackClick("Page_CNMailDetail", "detail_mancard_click");
            }
        });
    }

    /**
     * Unlike the courier path, this sets the phone, the IM URL and the unread count with no
     * emptiness checks and leaves the reward entry and the jump page untouched.
     */
    public void setStationManInfo(LogisticsPackageDO logisticsPackageDO) {
        if (noStationCourierInfo(logisticsPackageDO)) {
            return;
        } else {
            StationCardInfo stationCardInfo = logisticsPackageDO.extPackageAttr.STATION_DELIVERY_SERVICE.stationCourierInfo;
            setPostmanName(stationCardInfo.courierName);
            sign_panel.setPhoneNo(stationCardInfo.courierMobile, logisticsPackageDO.mailNo, logisticsPackageDO.orderCode);
            sign_panel.setIMUrl(stationCardInfo.imUrl);
            sign_panel.setUnReadMessageCount(stationCardInfo.unReadMsgNum);
            ImageLoader.getInstance().load(stationCardInfo.logoImg, new ImageLoadCallback() {
                @Override
                public void onFailure(Throwable e) {
                }

                @Override
                public void onSuccess(String url, final Bitmap bitmap) {
                    UiThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                mAvatarImageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
            // Station courier data carries no rating, so the score row is always hidden on this
            // path.
            hideScore();
        }
    }

    /**
     * Null-safe through the whole chain, so setStationManInfo can accept a null package.
     */
    private boolean noStationCourierInfo(LogisticsPackageDO logisticsPackageDO) {
        return logisticsPackageDO == null ||
                logisticsPackageDO.extPackageAttr == null ||
                logisticsPackageDO.extPackageAttr.STATION_DELIVERY_SERVICE == null ||
                logisticsPackageDO.extPackageAttr.STATION_DELIVERY_SERVICE.stationCourierInfo == null;
    }
}
