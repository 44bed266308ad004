/*
 * Row showing one rights-and-benefits entry. setData loads an icon asynchronously and fills a
 * title, a description and an action button, hiding each text part whose value is empty. When the
 * button has a target URL, it navigates there and records a click tagged with the entry's bizCode.
 * A display event is recorded only on this view's first bind.
 */
package com.taobao.cainiao.logistic.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.taobao.cainiao.logistic.response.model.RightsAndInterestsEntity;
import com.taobao.cainiao.logistic.util.UiThreadUtil;
import com.taobao.cainiao.service.ImageLoadCallback;
import com.taobao.htao.android.R;

import java.util.HashMap;

import tb.ComponentRegistry;
import tb.ImageLoader;
import tb.NavigationHelper;
import tb.UtTracker;

public class LogisticDetailRightsAndInterestsItemView extends LinearLayout {

    private TextView mActionView;
    private TextView mDescriptionView;
    private TextView mTitleView;
    private ImageView mRightsImageView;

    /**
     * Cleared after the first exposure report and never set back, so rebinding this view to
     * another entry reports no further display.
     */
    private boolean mFirstShow = true;

    static {
        ComponentRegistry.register(-2083897278);
    }

    public LogisticDetailRightsAndInterestsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LogisticDetailRightsAndInterestsItemView(Context context) {
        this(context, null);
    }

    public LogisticDetailRightsAndInterestsItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.logistic_detail_rights_and_interests_item_layout,this);
        mRightsImageView = (ImageView)findViewById(R.id.logistic_detail_rights_image);
        mTitleView = (TextView)findViewById(R.id.logistic_detail_title_view);
        mDescriptionView = (TextView)findViewById(R.id.logistic_detail_description_view);
        mActionView = (TextView)findViewById(R.id.logistic_detail_action_view);
    }

    public void setData(final RightsAndInterestsEntity entity){
        // A null entity leaves every child view as it was.
        if (entity == null){
            return;
        }
        if (entity.image != null && !TextUtils.isEmpty(entity.image.iconUrl)){
            // The bitmap is set on the UI thread via UiThreadUtil; a null bitmap or a failed load
            // keeps whatever image is showing.
            ImageLoader.getInstance().loadImage(entity.image.iconUrl,new ImageLoadCallback() {
                @Override
                public void onSuccess(String s, final Bitmap bitmap) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null){
                                mRightsImageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {
                }
            });
        }
        if (!TextUtils.isEmpty(entity.title)){
            mTitleView.setVisibility(VISIBLE);
            mTitleView.setText(entity.title);
        }else{
            mTitleView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(entity.desc)){
            mDescriptionView.setVisibility(VISIBLE);
            mDescriptionView.setText(entity.desc);
        }else {
            mDescriptionView.setVisibility(GONE);
        }

        // The button shows only with a title; a title without targetUrl shows it with no click
        // action and clears any listener from an earlier bind.
        if (entity.button != null && !TextUtils.isEmpty(entity.button.title)){
            mActionView.setVisibility(VISIBLE);
            mActionView.setText(entity.button.title);
            if (!TextUtils.isEmpty(entity.button.targetUrl)){
                mActionView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavigationHelper.getInstance().navigate(getContext(),entity.button.targetUrl);
                        HashMap<String,String> params = new HashMap<>();
                        // bizCode goes into the params as given, null included, since HashMap
                        // accepts null values.
                        params.put("bizCode",entity.bizCode);
                        UtTracker.trackClick("Page_CNMailDetail","detail_rights_item_click",params);
                    }
                });
            }else{
                mActionView.setOnClickListener(null);
            }
        }else{
            mActionView.setVisibility(GONE);
        }

        // Example: bound three times, the view reports one display, carrying the first entity's
        // bizCode.
        if (mFirstShow) {
            HashMap<String, String> params = new HashMap<>();
            params.put("bizCode", entity.bizCode);
            UtTracker.trackExposure("Page_CNMailDetail", "detail_rights_item_display", params);
            mFirstShow = false;
        }
    }
}
