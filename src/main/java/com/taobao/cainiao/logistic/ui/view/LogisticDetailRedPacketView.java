/*
 * Floating red-packet ad badge. It inflates its own layout and fills a title and a logo from an ad
 * bean: an animated view for .gif URLs, a loaded bitmap otherwise. Each bind with a logo records
 * ad and page exposure, and a click records the click, hides the badge and opens the ad's link.
 * Its vertical spot follows the list sheet: setStatusMargin hides it at the topmost stop and
 * otherwise centres it halfway down to the sheet's top margin.
 */
package com.taobao.cainiao.logistic.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.cainiao.logistic.util.AdsExposureTracker;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.milavan.service.entity.LdAdsInfoBean;
import com.taobao.htao.android.R;

import tb.ComponentRegistry;
import tb.ImageLoader;
import tb.NavigationHelper;
import tb.UtTracker;

public class LogisticDetailRedPacketView extends FrameLayout {


    private RelativeLayout mRedpacketView;
    private FrameLayout mRedpacketFl;
    private TextView mRedpacketTv;

    static {
        ComponentRegistry.register(1185191485);
    }

    public LogisticDetailRedPacketView(Context context) {
        this(context, null);
    }

    public LogisticDetailRedPacketView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticDetailRedPacketView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_redpacket_layout,this);
        mRedpacketView = (RelativeLayout)findViewById(R.id.redpacket_layout);
        mRedpacketFl = (FrameLayout)findViewById(R.id.redpacket_image);
        mRedpacketTv = (TextView)findViewById(R.id.redpacket_textview);
    }

    /**
     * Centres the badge on marginTop by moving it up half the inner layout's height; before layout
     * that height is 0, so no shift happens. Example: marginTop 350 and height 80 give 310.
     */
    private void setDefaultMargin(int marginTop){
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)getLayoutParams();
        layoutParams.topMargin = marginTop - mRedpacketView.getHeight() / 2;
        setLayoutParams(layoutParams);
    }

    private void setPosition(){
    }


    public void swapData(final LdAdsInfoBean bean){
        // A null bean or logo hides the badge and skips tracking; this method never makes it
        // visible again, setStatusMargin does.
        if (bean == null || bean.logoUrl == null){
            this.setVisibility(GONE);
            return ;
        }
        setPosition();

        if (!TextUtils.isEmpty(bean.title)){
            mRedpacketTv.setText(bean.title);
            mRedpacketTv.setVisibility(VISIBLE);
        }else {
            mRedpacketTv.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(bean.logoUrl)){
            // Clears the previous logo so rebinding doesn't stack views.
            mRedpacketFl.removeAllViews();
            // The suffix test is case-sensitive.
            if(bean.logoUrl.endsWith(".gif")) {
                View view = ImageLoader.getInstance().createGifView(getContext());
                mRedpacketFl.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageLoader.getInstance().loadGif(view,bean.logoUrl);
            }else {
                final ImageView logoView = new ImageView(getContext());
                mRedpacketFl.addView(logoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                ImageLoader.getInstance().loadImage(bean.logoUrl, new ImageLoadCallback() {

                    @Override
                    public void onSuccess(String url, final Bitmap bitmap) {
                        // The bitmap is applied through UiThreadUtil so the ImageView is only
                        // touched on the UI thread; a failed load leaves the frame empty.
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logoView.setImageBitmap(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });
            }

        }

        // Without a click URL the old listener is removed, so a rebound badge cannot open an
        // earlier ad's link.
        if (!TextUtils.isEmpty(bean.clickUrl)){
            mRedpacketView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsExposureTracker.getInstance().trackClick(getContext(),bean.utLdArgs);
                    UtTracker.trackClick("Page_CNMailDetail","map_redenvelope_click");
                    LogisticDetailRedPacketView.this.setVisibility(GONE);
                    NavigationHelper.getInstance().navigate(getContext(),bean.clickUrl);
                }
            });
        }else {
            mRedpacketView.setOnClickListener(null);
        }

        // Exposure is reported on every bind that reaches here, not once per view.
        AdsExposureTracker.getInstance().trackExposure(bean.utLdArgs);
        UtTracker.trackExposure("Page_CNMailDetail","map_redenvelope_display");
    }


    /**
     * status is the sheet's top margin, e.g. 700 centres the badge on 350.
     */
    public void setStatusMargin(int status){
        if (status == LogisticDetailRecycleView.TOPEST_STATUS){
            this.setVisibility(GONE);
        }else {
            this.setVisibility(VISIBLE);
            setDefaultMargin(status / 2);
        }
    }
}
