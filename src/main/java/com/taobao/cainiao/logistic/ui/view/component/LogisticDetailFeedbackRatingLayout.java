/*
 * Row showing a service-provider label, a star RatingBar and a text that describes the current
 * star count. setInfo picks the label from the provider type and sets the starting rating. Changes
 * the user makes on the bar are rounded to whole stars, update the text and are reported through
 * RatingChangeCallback. Calls made from code are filtered out by the fromUser flag, so
 * setRatingInfo does not fire the callback again.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;
import tb.UtTracker;

public class LogisticDetailFeedbackRatingLayout extends LinearLayout {

    private Context mContext;
    private TextView mNameTv;
    private TextView mRatingTv;
    private RatingBar mRatingBar;
    /**
     * Optional; while it is null, rating changes only update the row itself.
     */
    private RatingChangeCallback mOnRatingChangeCallback;

    static {
        ComponentRegistry.register(602251583);
    }

    public LogisticDetailFeedbackRatingLayout(Context context) {
        this(context, null);
    }

    public LogisticDetailFeedbackRatingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the views are inflated whether the row is created in code or
     * from XML.
     */
    public LogisticDetailFeedbackRatingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    protected void initView() {
        // Passing this as the root attaches the inflated views directly to this LinearLayout.
        LayoutInflater.from(mContext).inflate(R.layout.milavan_logistic_detail_feedback_rating_layout, this);
        mNameTv = findViewById(R.id.name_textview);
        mRatingTv = findViewById(R.id.rating_text);
        mRatingBar = findViewById(R.id.rating);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Only user changes are handled; the setRating call inside setRatingInfo reports
                // fromUser as false, which keeps this from looping.
                if (b) {
                    // Rounds half up to a whole star, e.g. 3.5 gives 4 and 3.4 gives 3.
                    int rating = (int) (v + 0.5f);
                    setRatingInfo(rating);
                    if (null != mOnRatingChangeCallback) {
                        mOnRatingChangeCallback.onRatingSelected(rating);
                    }
                }
            }
        });
    }

    /**
     * An empty name hides the label instead of showing blank space.
     */
    private void setName(String name) {
        if (TextUtils.isEmpty(name)) {
            mNameTv.setVisibility(GONE);
        } else {
            mNameTv.setText(name);
            mNameTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing, not even the exposure event, when hasServiceProvider is false. Type 1 formats
     * the provider name into its string, type 2 and every unlisted type use fixed resource
     * strings, and type 6 uses a literal label.
     */
    public void setInfo(LogisticsPackageDO datas, int rating) {
        if (LogisticCheckUtil.hasServiceProvider(datas)) {
            UtTracker.exposure("Page_CNMailDetail", "detail_mancard_display");
            String name = "";
            int type = datas.extPackageAttr.SERVICE_PROVIDER_SERVICE.type;
            switch (type) {
                case 1:
                    name = getResources().getString(R.string.logistic_detail_feedback_rating_poster, datas.extPackageAttr.SERVICE_PROVIDER_SERVICE.providerName);
                    break;
                case 2:
                    //驿站
                    name = getResources().getString(R.string.logistic_detail_feedback_rating_station);
                    break;
                case 6:
                    name = "评价本次快递代收服务";
                    break;
                default:
                    //柜机
                    name = getResources().getString(R.string.logistic_detail_feedback_rating_cabinet);
                    break;
            }
            setName(name);
            setRatingInfo(rating);
        }
    }

    /**
     * Values 1 to 5 each have their own text; 0, negative values and anything above 5 use the
     * rating_0 string. The bar is set to the same value first.
     */
    public void setRatingInfo(int ratingNum) {
        mRatingBar.setRating(ratingNum);
        String ratingStr;
        switch (ratingNum) {
            case 5:
                ratingStr = mContext.getResources().getString(R.string.logistic_detail_poster_feedback_rating_5);
                break;
            case 4:
                ratingStr = mContext.getResources().getString(R.string.logistic_detail_poster_feedback_rating_4);
                break;
            case 3:
                ratingStr = mContext.getResources().getString(R.string.logistic_detail_poster_feedback_rating_3);
                break;
            case 2:
                ratingStr = mContext.getResources().getString(R.string.logistic_detail_poster_feedback_rating_2);
                break;
            case 1:
                ratingStr = mContext.getResources().getString(R.string.logistic_detail_poster_feedback_rating_1);
                break;
            default:
                ratingStr = mContext.getResources().getString(R.string.logistic_detail_poster_feedback_rating_0);
        }
        mRatingTv.setText(ratingStr);
    }

    /**
     * The cast truncates, e.g. 3.5 returns 3, unlike the rounding done in the change listener.
     */
    public int getRating() {
        return (int) mRatingBar.getRating();
    }

    public void setOnRatingChangeCallback(RatingChangeCallback callback) {
        mOnRatingChangeCallback = callback;
    }

    /**
     * Receives the rounded star count after each change the user makes.
     */
    public interface RatingChangeCallback {
        void onRatingSelected(int rating);
    }
}
