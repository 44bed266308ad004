/*
 * Fills the seller card on the detail page from a DetailSellerInfo: shop title, three rating rows
 * (label, score and trend icon) and a rating-level image. setView must run first. It keeps the
 * root view and records each row's original icon text and colors, so bindSellerInfo can turn a low
 * row green with a down arrow and later restore the defaults on a reused view. The title bar opens
 * the shop URL of whatever data was bound most recently.
 */
package com.taobao.htao.android.bundle.detail.holder;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.taffy.mvc.TApplication;
import com.taobao.htao.android.bundle.detail.R;
import com.taobao.htao.android.bundle.detail.model.DetailSellerInfo;
import com.taobao.htao.android.common.imageloader.TImageLoader;
import com.taobao.htao.android.common.router.RouterAdapter;

public class SellerViewHolder implements IViewHolder {
    private View mView;
    private DetailSellerInfo mData;
    private ImageView tmallTagView;
    private View sellerCommonLogo;
    /**
     * Index 0 is the left row, 1 the center row and 2 the right row; setView fills these arrays
     * before any bind.
     */
    private CharSequence[] mDefaultIcons = new CharSequence[3];
    private ColorStateList[] mDefaultIconColors = new ColorStateList[3];
    private ColorStateList[] mDefaultScoreColors = new ColorStateList[3];

    public SellerViewHolder() {
    }

    /**
     * Data that isn't a DetailSellerInfo, including null, is ignored and the previous binding
     * stays on screen.
     */
    @Override
    public void bindData(Object data) {
        if (data instanceof DetailSellerInfo) {
            mData = (DetailSellerInfo)data;
            bindSellerInfo();
        }
    }

    /**
     * Looks up all views on every call, then maps evaluateInfo entries 0, 1 and 2 to the left,
     * center and right rows.
     */
    private void  bindSellerInfo() {
        TextView tvCenter = (TextView)mView.findViewById(R.id.seller_score_center);
        TextView tvLeft = (TextView)mView.findViewById(R.id.seller_score_left);
        TextView tvRight = (TextView)mView.findViewById(R.id.seller_score_right);

        TextView tvCenterIcon = (TextView)mView.findViewById(R.id.seller_score_center_tag);
        TextView tvLeftIcon = (TextView)mView.findViewById(R.id.seller_score_left_tag);
        TextView tvRightIcon = (TextView)mView.findViewById(R.id.seller_score_right_tag);

        TextView tvSellerTitle = (TextView) mView.findViewById(R.id.seller_title);
        TextView tvBuyLabel = (TextView) mView.findViewById(R.id.seller_score_left_hint);
        TextView tvExperienceLabel = (TextView) mView.findViewById(R.id.seller_score_center_hint);
        TextView tvCommunicateLabe = (TextView) mView.findViewById(R.id.seller_score_right_hint);
        ImageView sellerLogo = (ImageView) mView.findViewById(R.id.seller_rate);

        tvSellerTitle.setText(mData.shopTitle);

        // Needs at least three entries; entries after the third are ignored. Example: with two
        // entries the whole rating block and its divider are hidden.
        if (mData.evaluateInfo != null && mData.evaluateInfo.size() >= 3) {
            mView.findViewById(R.id.detail_seller_content).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.common_horizontal_line).setVisibility(View.VISIBLE);
            tvBuyLabel.setText(mData.evaluateInfo.get(0).title);
            tvExperienceLabel.setText(mData.evaluateInfo.get(1).title);
            tvCommunicateLabe.setText(mData.evaluateInfo.get(2).title);

            tvLeft.setText(mData.evaluateInfo.get(0).score);
            tvCenter.setText(mData.evaluateInfo.get(1).score);
            tvRight.setText(mData.evaluateInfo.get(2).score);

            // When high is false, the row gets the low arrow and the green color. When it is true,
            // the defaults saved in setView are restored, so a green color left by an earlier bind
            // doesn't stay.
            if (!mData.evaluateInfo.get(0).high) {
                String iconLow = TApplication.instance().getResources().getString(R.string.icon_font_arrow_low);
                int color = TApplication.instance().getResources().getColor(R.color.green_color_c4b8);
                tvLeftIcon.setText(iconLow);
                tvLeftIcon.setTextColor(color);
                tvLeft.setTextColor(color);

            } else {
                tvLeftIcon.setText(mDefaultIcons[0]);
                tvLeftIcon.setTextColor(mDefaultIconColors[0]);
                tvLeft.setTextColor(mDefaultScoreColors[0]);
            }
            if (!mData.evaluateInfo.get(1).high) {
                String iconLow = TApplication.instance().getResources().getString(R.string.icon_font_arrow_low);
                int color = TApplication.instance().getResources().getColor(R.color.green_color_c4b8);
                tvCenterIcon.setText(iconLow);
                tvCenterIcon.setTextColor(color);
                tvCenter.setTextColor(color);
            } else {
                tvCenterIcon.setText(mDefaultIcons[1]);
                tvCenterIcon.setTextColor(mDefaultIconColors[1]);
                tvCenter.setTextColor(mDefaultScoreColors[1]);
            }
            if (!mData.evaluateInfo.get(2).high) {
                String iconLow = TApplication.instance().getResources().getString(R.string.icon_font_arrow_low);
                int color = TApplication.instance().getResources().getColor(R.color.green_color_c4b8);
                tvRightIcon.setText(iconLow);
                tvRightIcon.setTextColor(color);
                tvRight.setTextColor(color);
            } else {
                tvRightIcon.setText(mDefaultIcons[2]);
                tvRightIcon.setTextColor(mDefaultIconColors[2]);
                tvRight.setTextColor(mDefaultScoreColors[2]);
            }
        } else {
            mView.findViewById(R.id.detail_seller_content).setVisibility(View.GONE);
            mView.findViewById(R.id.common_horizontal_line).setVisibility(View.GONE);
        }

        // The placeholder drawable is passed for display while the rating-level image loads.
        TImageLoader.displayImage(mData.rateLevelImg, sellerLogo, R.drawable.common_no_pic_taobao, true, true);
    }

    @Override
    public void setView(View view) {
        mView  = view;
        // The order left, center, right must match the mDefault arrays and the evaluateInfo
        // indices used in bindSellerInfo.
        int[] iconIds = {R.id.seller_score_left_tag, R.id.seller_score_center_tag, R.id.seller_score_right_tag};
        int[] scoreIds = {R.id.seller_score_left, R.id.seller_score_center, R.id.seller_score_right};
        for (int i = 0; i < 3; i++) {
            TextView icon = (TextView) view.findViewById(iconIds[i]);
            mDefaultIcons[i] = icon.getText();
            mDefaultIconColors[i] = icon.getTextColors();
            mDefaultScoreColors[i] = ((TextView) view.findViewById(scoreIds[i])).getTextColors();
        }
        view.findViewById(R.id.detail_seller_title_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mData is read at click time, so the click follows the latest bindData.
                RouterAdapter.forward(mData.shopUrl);
            }
        });

        tmallTagView = (ImageView)mView.findViewById(R.id.detail_shop_tag);

        sellerCommonLogo = mView.findViewById(R.id.seller_logo);
    }

    /**
     * Shows the Tmall tag and hides the generic seller logo. It needs setView first, and nothing
     * in this class switches the two back.
     */
    public void enableTmallTag() {
        tmallTagView.setVisibility(View.VISIBLE);
        sellerCommonLogo.setVisibility(View.GONE);
    }
}
