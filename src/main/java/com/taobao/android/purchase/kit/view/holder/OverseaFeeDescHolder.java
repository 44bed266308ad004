/*
 * Renders an overseas fee card with a title, a current price, a struck-through original price and
 * an image. makeView inflates the layout, caches the views and sets the strike-through flag once
 * on the original-price paint. bindData copies the component's strings into the views, blanking
 * null or empty ones. It then asks ImageLoaderWrapper to load the image at the size the image's
 * layout params declare.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OverseaFeeDescComponent;

@ScanEvent
public class OverseaFeeDescHolder extends PurchaseViewHolder {

    public OverseaFeeDescHolder(Context context) {
        super(context);
    }


    @BindEvent(1011)
    public View view;

    protected TextView tvPrice;
    protected TextView tvOriginPrice;
    protected TextView tvTitle;
    protected AliImageView image;
    private OverseaFeeDescComponent overseaFeeDescComponent;

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_oversea_fee_desc, null);
        tvTitle = (TextView) view.findViewById(R.id.oversea_title_text);
        tvPrice = (TextView) view.findViewById(R.id.oversea_price);
        tvOriginPrice = (TextView) view.findViewById(R.id.oversea_origin_price);
        // The flag lives on the view's paint, so every later text set on this view is drawn struck
        // through and bindData need not repeat it.
        tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        image = (AliImageView) view.findViewById(R.id.oversea_img);
        return view;
    }

    @Override
    protected void bindData() {
        overseaFeeDescComponent = (OverseaFeeDescComponent) component;
        String title = overseaFeeDescComponent.getTitle();
        String price = overseaFeeDescComponent.getPrice();
        String originPrice = overseaFeeDescComponent.getOriginPrice();
        String imgUrl = overseaFeeDescComponent.getImgUrl();
        // isEmpty covers null, so a missing value clears text left from an earlier bind instead of
        // showing "null".
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        tvPrice.setText(TextUtils.isEmpty(price) ? "" : price);
        tvOriginPrice.setText(TextUtils.isEmpty(originPrice) ? "" : originPrice);
        // These are the layout-param values, which may be pixel sizes or the MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2) constants.
        int w = image.getLayoutParams().width;
        int h = image.getLayoutParams().height;
        ImageLoaderWrapper.loadImage(imgUrl, w, h, image);

    }

}
