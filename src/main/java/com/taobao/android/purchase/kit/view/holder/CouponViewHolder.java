/*
 * Displays a CouponComponent as a headline icon, the total value in an optional custom color, a
 * detail icon with a detail title, and a checkbox showing whether the coupon is selected. bindData
 * stores the component in a field. When the detail icon is clicked, onClick uses that field to
 * post either an OpenUrlEvent for the coupon URL or a PurchaseEvent with code 1005. When the
 * component gives an icon height, the icon is first set to 30dp high. Once the bitmap loads, it is
 * resized to the given height, keeping the bitmap's aspect ratio. makeView must run before
 * bindData, and bindData must run before any click.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.purchase.kit.event.OpenUrlEvent;
import com.taobao.android.purchase.kit.utils.PurchaseUtils;
import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.android.trade.protocol.ImageLoadEvent;
import com.taobao.android.trade.protocol.ImageLoadListener;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponComponent;

/**
 * 优惠券
 */
@ScanEvent
public class CouponViewHolder extends PurchaseViewHolder implements View.OnClickListener {
    @BindEvent(1009)
    public View view;
    private AliImageView ivIcon;
    private TextView tvTitle;
    private AliImageView ivDetailIcon;
    /**
     * Detail title view, marked with event id 1005, the same code onClick uses for its
     * PurchaseEvent when the coupon has no URL.
     */
    @BindEvent(1005)
    public TextView tvDetail;
    private CheckBox cb;
    public View detailView;
    /**
     * Set in bindData and read by onClick; it stays null until bindData has run.
     */
    private CouponComponent couponComponent;

    public CouponViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_coupon, null);
        ivIcon = (AliImageView) view.findViewById(R.id.coupon_icon);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ivDetailIcon = (AliImageView) view.findViewById(R.id.coupon_detail_icon);
        tvDetail = (TextView) view.findViewById(R.id.coupon_detail_title);
        cb = (CheckBox) view.findViewById(R.id.coupon_check);
        detailView = view.findViewById(R.id.coupon_detail);
        return view;
    }

    @Override
    protected void bindData() {
        this.couponComponent = (CouponComponent) component;
        String icon = couponComponent.getIcon();
        final String iconHeight = couponComponent.getIconHeight();
        if(!TextUtils.isEmpty(icon)){
            ivIcon.setVisibility(View.VISIBLE);
            // Any non-null iconHeight sets a fixed 30dp height first, even when it is empty or not
            // a number. The exact height is applied only after the image loads.
            if(iconHeight != null){
                final int changedHeight = PurchaseUtils.dp2px(context, 30.0F);
                ivIcon.getLayoutParams().height = changedHeight;
            }
            // These layout sizes, possibly just changed to 30dp, are the size passed to the image
            // load.
            int w = ivIcon.getLayoutParams().width;
            int h = ivIcon.getLayoutParams().height;
            ImageLoaderWrapper.loadImage(icon, w, h, ivIcon, new ImageLoadListener() {
                @Override
                public void onSuccess(ImageLoadEvent imageLoadEvent) {
                    // Each link in the chain is checked, so a load event without a bitmap leaves
                    // the layout size unchanged.
                    if(imageLoadEvent != null && imageLoadEvent.drawable != null && imageLoadEvent.drawable.getBitmap() != null){
                        int height = imageLoadEvent
                                .drawable.getBitmap().getHeight();
                        int width = imageLoadEvent.drawable.getBitmap().getWidth();
                        if(iconHeight != null){
                            // A non-numeric iconHeight makes parseInt throw. The empty catch
                            // ignores it, so the icon keeps the 30dp height set before loading.
                            try{
                                // Scale the icon to the requested height, keeping the bitmap's aspect ratio
                                int iconHeightInt = Integer.parseInt(iconHeight);
                                int realHeight = PurchaseUtils.dp2px(context, iconHeightInt);
                                // Example: a 120x40 bitmap with iconHeight "20" at density 2 gives
                                // realHeight = 40px and realWidth = 120 / 40 * 40 = 120px.
                                int realWidth = (int)((float)width / (float)height * realHeight);
                                ivIcon.getLayoutParams().width = realWidth;
                                ivIcon.getLayoutParams().height = realHeight;
                            }catch(Exception e){

                            }
                        }
                    }
                }

                // A failed load leaves the icon visible at its current layout size.
                @Override
                public void onFailure(ImageLoadEvent imageLoadEvent) {

                }
            });
        }else{
            ivIcon.setVisibility(View.GONE);
        }
        // The detail icon is loaded at its layout size without a listener; an empty URL hides it.
        String detailIcon = ((CouponComponent) component).getDetailIcon();
        if(!TextUtils.isEmpty(detailIcon)){
            ivDetailIcon.setVisibility(View.VISIBLE);
            int w = ivDetailIcon.getLayoutParams().width;
            int h = ivDetailIcon.getLayoutParams().height;
            ImageLoaderWrapper.loadImage(detailIcon,w,h,ivDetailIcon);
        }else{
            ivDetailIcon.setVisibility(View.GONE);
        }
        tvTitle.setText(couponComponent.getTotalValue());
        // Every '#' is removed and exactly six hex digits are required. "#FF5000" is applied as
        // #FF5000, while "#80FF5000" or "red" are ignored and the text keeps its previous color.
        if(couponComponent.getFontColor() != null){
            String color = couponComponent.getFontColor();
            try{
                if(!TextUtils.isEmpty(color)){
                    color = color.replace("#","");
                    String pattern = "[0-9a-fA-F]{6}";
                    if(color.matches(pattern)){
                        int fontColor = Color.parseColor("#" + color);
                        tvTitle.setTextColor(fontColor);
                    }
                }
            }catch (Exception e){

            }
        }
        tvDetail.setText(couponComponent.getDetailTitle());
        // getSelected sets the checkbox; no listener is attached to it here.
        cb.setChecked(couponComponent.getSelected());

        // The listener is attached on every bind. It reads couponComponent, which was set at the
        // start of this method.
        ivDetailIcon.setOnClickListener(this);
    }

    @Override
    public void setEnabled() {
        // Besides the base behavior, the checkbox and the detail area are enabled or disabled
        // together with the holder.
        super.setEnabled();
        cb.setEnabled(isEnabled());
        detailView.setEnabled(isEnabled());
    }

    @Override
    public void onClick(View v) {
        PurchaseEvent event;
        // A non-empty URL takes priority and opens the coupon page; otherwise event 1005 is posted
        // with the component.
        if(!TextUtils.isEmpty(couponComponent.getUrl())) {
            event = new OpenUrlEvent(context, couponComponent, couponComponent.getUrl());
        } else {
            event = new PurchaseEvent(context, couponComponent, 1005);
        }
        EventCenter center = EventCenterCluster.getInstance(context);
        center.postEvent(event);
    }

}
