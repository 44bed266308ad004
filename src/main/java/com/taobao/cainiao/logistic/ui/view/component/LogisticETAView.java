/*
 * Fills the status line, a subtitle or ETA line, an optional description badge and an optional
 * goods tag icon for one package. setData is the entry point: it picks the status text, then tries
 * a fixed order of subtitle, sign, time-promise, create-order and no-ETA texts. It calls
 * setDescTextContent only on the last of these paths. The tag icon loads asynchronously, and its
 * callbacks re-enter on the UI thread. setDescTextContent and showGoodsTag read the stored
 * package, so they expect an earlier setData with non-null data.
 */
package com.taobao.cainiao.logistic.ui.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.milavan.logistic.response.model.LogisticsPackageDO;
import com.taobao.milavan.logistic.util.LogisticCheckUtil;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.milavan.logistic.util.UsrLogisticStatus;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.htao.android.R;

import tb.ClassInitRecorder;
import tb.ImageLoader;
import tb.UtTracker;

/**
 * 页面 Header 里面 商品信息 包含 物流状态
 */
public class LogisticETAView extends LinearLayout {

    private TextView mGoodsTransStatusTv;// 物流动态
    private TextView mGoodsTransETATv;
    /**
     * Package from the last non-null setData call, read again by setDescTextContent and
     * showGoodsTag.
     */
    private LogisticsPackageDO mBagDatas;
    private ImageView mGoodsTag;
    private TextView mDescTextView;//描述信息
    private Context mContext;
    /**
     * Set by the first successful tag load and never reset, so the upward shift happens at most
     * once per view, even across repeated setData calls.
     */
    private boolean mTopMarginShifted;

    // 类加载登记
    static {
        ClassInitRecorder.record(2111688341);
    }

    public LogisticETAView(Context context) {
        this(context, null);
    }

    public LogisticETAView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticETAView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_eta_view, this);
        mGoodsTransStatusTv = (TextView) findViewById(R.id.goods_trans_status);
        mGoodsTransETATv = (TextView) findViewById(R.id.goods_trans_eta);
        mDescTextView = (TextView)findViewById(R.id.desc_textview);
        mGoodsTag = (ImageView) findViewById(R.id.goods_tag);
    }

    /**
     * A null package is ignored and leaves every text, tag and image as an earlier call set it.
     */
    public void setData(LogisticsPackageDO bagDatas) {
        if (bagDatas == null) {
            return;
        }
        mBagDatas = bagDatas;
        // A missing status or an empty description falls back to the default header text.
        if (mBagDatas.status != null && !TextUtils.isEmpty(mBagDatas.status.statusDesc)) {
            mGoodsTransStatusTv.setText(mBagDatas.status.statusDesc);
        } else {
            mGoodsTransStatusTv.setText(getResources().getString(R.string.logistic_detail_good_header_default_status_text));
        }
        // With no status object the ETA text is not touched and keeps whatever an earlier call
        // set.
        if (mBagDatas.status != null){
            // A non-empty subtitle wins. Otherwise SIGN with a sign date formats that date into
            // the signed text, and AGENT_SIGN gets its own text. Only the remaining cases reach
            // the logic below. Example: SIGN, empty subtitle and a signDate present gives the
            // signed string with that date.
            if (!TextUtils.isEmpty(mBagDatas.status.statusSubtitle)){
                mGoodsTransETATv.setText(mBagDatas.status.statusSubtitle);
            }else if (UsrLogisticStatus.SIGN.getStatus().equals(mBagDatas.status.statusCode) && mBagDatas.extPackageAttr != null && !TextUtils.isEmpty(mBagDatas.extPackageAttr.signDate)){
                mGoodsTransETATv.setText(getResources().getString(R.string.logistic_detail_bubble_signed_text,mBagDatas.extPackageAttr.signDate));
            }else if (UsrLogisticStatus.AGENT_SIGN.getStatus().equals(mBagDatas.status.statusCode)){
                mGoodsTransETATv.setText(getResources().getString(R.string.logistic_detail_agent_sign_text));
            }else {
                // When the time-promise check passes, the first temporality service description is
                // shown and a display event is tracked.
                if (LogisticCheckUtil.isTimeDisplay(mBagDatas)) {
                    mGoodsTransETATv.setText(mBagDatas.extPackageAttr.TEMPORALITY_SERVICE.get(0).desc);
                    UtTracker.commitEvent("Page_CNMailDetail","detail_goodscard_timedisplay");
                }else if (UsrLogisticStatus.CREATE_ORDER.getStatus().equals(mBagDatas.status.statusCode) || TextUtils.isEmpty(bagDatas.mailNo) || mBagDatas.status == null || TextUtils.isEmpty(mBagDatas.status.statusDesc)){
                    mGoodsTransETATv.setText(getResources().getString(R.string.logistic_detail_create_order_text));
                }else {
                    mGoodsTransETATv.setText(getResources().getString(R.string.logistic_no_eta));
                }
                // The description badge is considered only here, never when a subtitle or sign
                // text was chosen.
                setDescTextContent();
            }
        }
        // The tag is shown before its image arrives; a failed load hides it again.
        if (showGoodsTag()){
            final String url = mBagDatas.goodsList.get(0).attr.FIRST_ITEM_ICON;
            mGoodsTag.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(url,new ImageLoadCallback() {
                @Override
                public void onSuccess(String s, final Bitmap bitmap) {
                    // Callbacks are re-posted to the UI thread because views and layout params may
                    // only be changed there.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsTag.setImageBitmap(bitmap);
                            // After the icon first loads, the view is pulled up once by 10dp when its parent
                            // uses FrameLayout or RelativeLayout params. Other parent types keep
                            // their margin.
                            if (mTopMarginShifted) {
                                return;
                            }
                            mTopMarginShifted = true;
                            ViewGroup.LayoutParams lps = LogisticETAView.this.getLayoutParams();
                            if (lps instanceof FrameLayout.LayoutParams){
                                ((FrameLayout.LayoutParams) lps).topMargin -= DensityUtil2.dp2px(getContext(), 10);
                            }else if(lps instanceof RelativeLayout.LayoutParams){
                                ((RelativeLayout.LayoutParams) lps).topMargin -= DensityUtil2.dp2px(getContext(), 10);
                            }
                            // Re-assigning the mutated params requests a new layout so the changed
                            // margin takes effect.
                            LogisticETAView.this.setLayoutParams(lps);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsTag.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }else {
            mGoodsTag.setVisibility(View.GONE);
        }
    }


    public void setDescTextContent(){
        // Only a CONSIGN package with isCangPei set gets the badge text and background; in every
        // other case the description view is left as it was.
        if (mBagDatas.status != null && UsrLogisticStatus.CONSIGN.getStatus().equals(mBagDatas.status.statusCode) && mBagDatas.extPackageAttr != null && mBagDatas.extPackageAttr.isCangPei){
            mDescTextView.setText(mContext.getString(R.string.logistic_detail_good_header_cangpei_text));
            mDescTextView.setBackgroundResource(R.drawable.logistic_detail_good_header_cangpei_icon);
        }
    }

    public void setTransStatusVisibility(int visibility) {
        mGoodsTransETATv.setVisibility(visibility);
    }

    public void setTextColor(int color) {
        mGoodsTransStatusTv.setTextColor(color);
        mGoodsTransETATv.setTextColor(color);
    }

    public boolean showGoodsTag(){
        // True only when the first goods entry exists and has a non-empty FIRST_ITEM_ICON; later
        // entries are never checked.
        if (mBagDatas.goodsList != null && mBagDatas.goodsList.size() > 0){
            if (mBagDatas.goodsList.get(0) != null && mBagDatas.goodsList.get(0).attr != null &&
                    !TextUtils.isEmpty(mBagDatas.goodsList.get(0).attr.FIRST_ITEM_ICON) ){
                return true;
            }
        }
        return false;
    }


    public void setTagVisibility(int visibility) {
        // LogisticGoodHeader uses this to hide the tag right after setData made it visible.
        mGoodsTag.setVisibility(visibility);
    }
}
