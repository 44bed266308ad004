/*
 * Draws clickable price tags over this component's area once its data has loaded. onSuccess calls
 * drawModelTag, which reads a list of tag maps from mDataManager and, for each complete entry,
 * inflates a left- or right-facing tag layout into the FrameLayout created by initView. Each tag's
 * text is "title ¥price" with the price part in red. Its margins are set so that the tag's round
 * marker sits on the point given by the entry's ratio coordinates. Clicking a tag that has a url
 * opens it and records a click event.
 */
package com.taobao.android.shop.features.homepage.view.widgets;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.android.shop.utils.ShopUTUtils;
import com.taobao.android.shop.utils.ShopUtils;
import com.taobao.android.shop.utils.ShopViewUtils;
import com.taobao.htao.android.R;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.data.network.WeAppResponse;

import java.util.List;
import java.util.Map;

public class ShopWeAppModelView extends WeAppComponent {

    /**
     * Keys read from each tag map, plus the log tag.
     */
    private static final String BG_COLOR = "lableColor",
            BLACK = "black",
            TOP_RATIO = "topPosition",
            LEFT_RATIO = "leftPosition",
            TITLE = "title",
            PRICE = "price",
            TAG_URL = "url",
            TAG = "ShopWeAppModelView";

    public ShopWeAppModelView(Activity context,
                              WeAppComponentDO configurableViewDO, View parentView,
                              WeAppEngine engine, Map<String, Object> contextParams) {
        super(context, configurableViewDO, parentView, engine, contextParams);
    }

    @Override
    protected void bindingCSS() {
        super.bindingCSS();
        // Runs after the superclass applies its styles, so the transparent background overrides
        // any background set there.
        view.setBackgroundResource(R.color.transparent);
    }

    @Override
    protected void initView() {
        // model tags are added as children of a plain FrameLayout
        view = new FrameLayout(context);
    }

    @Override
    public void onSuccess(int type, Object param, WeAppResponse response) {
        super.onSuccess(type, param, response);
        // Tags are drawn only after the superclass has handled the response, so the data manager
        // is read after that step.
        drawModelTag();
    }

    private void drawModelTag(){

        Resources res = context.getResources();

        List<Map<String, Object>> tagList = null;
        try {
            // If reading or casting the list throws, tagList stays null and no tags are drawn.
            tagList = (List<Map<String, Object>>) mDataManager.getDataSourceList(null);
        } catch (Exception e) {
            Log.e(TAG, "data list response is illegal");
        }
        //若干处模特标签
        if(tagList != null){
            for (final Map<String, Object> tagInfo : tagList) {
                Object leftPosition = tagInfo.get(LEFT_RATIO);
                Object topPosition = tagInfo.get(TOP_RATIO);
                Object title = tagInfo.get(TITLE);
                Object price = tagInfo.get(PRICE);
                Object lableColor = tagInfo.get(BG_COLOR);
                final Object url = tagInfo.get(TAG_URL);
                // Entries missing any of the two positions, the title or the price are skipped.
                // The label color and url are optional.
                if ((leftPosition != null) && (topPosition != null)
                        && (title != null) && (price != null)) {

                    try {
                        View modelTagView;
                        boolean isRight;
                        // A non-numeric position throws before the view is added; the catch below
                        // logs it and moves on to the next entry.
                        float left = Float.parseFloat(leftPosition.toString());
                        float top = Float.parseFloat(topPosition.toString());
                        // A point at or left of the middle gets the right-facing layout. For
                        // example, left 0.3 picks shop_wa_model_right, and 0.7 picks
                        // shop_wa_model_left.
                        isRight = (Float.compare(left, 0.5f) > 0) ? false : true;
                        if (isRight) {
                            modelTagView = context.getLayoutInflater().inflate(R.layout.shop_wa_model_right, null);
                        } else {
                            modelTagView = context.getLayoutInflater().inflate(R.layout.shop_wa_model_left, null);
                        }
                        ((FrameLayout) view).addView(modelTagView);
                        // Every tag is 27dp tall, and its width follows its content.
                        modelTagView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ShopViewUtils.dip2px((float) 27.0)));
                        //label最终排列根据isRight值有调整
                        ImageView image_round = (ImageView) modelTagView.findViewById(R.id.iv_round);
                        TextView tv_model_info = (TextView) modelTagView.findViewById(R.id.tv_info);
                        StringBuilder priceSb = new StringBuilder();

                        // For example, title "Coat" and price 99 give "Coat ¥99", and formatPrice
                        // colors from index 4 (the space) to the end.
                        priceSb.append(title).append(" \u00a5")
                                .append(price);
                        //调整单价颜色、背景图
                        String priceValue = priceSb.toString();
                        formatPrice(priceValue, title.toString().length(), priceValue.length(), tv_model_info);
                        // Only the exact value "black" switches to the dark style; any other value
                        // keeps the layout's own drawables and colors.
                        if (lableColor != null && TextUtils.equals(BLACK,
                                                                   lableColor.toString())) {
                            image_round.setImageResource(R.drawable.shop_model_black_round);
                            tv_model_info.setTextColor(res.getColor(R.color.white));
                            if (isRight) {
                                tv_model_info
                                        .setBackgroundResource(R.drawable.shop_model_black_tag_right);
                            } else {
                                tv_model_info
                                        .setBackgroundResource(R.drawable.shop_model_black_tag_left);
                            }
                        }
                        // The wider 12dp padding goes on the side where the round marker sits in
                        // each layout.
                        if (isRight) {
                            tv_model_info.setPadding(
                                    ShopViewUtils.dip2px((float) 12),
                                    0,
                                    ShopViewUtils.dip2px((float) 8), 0);
                        } else {
                            tv_model_info.setPadding(
                                    ShopViewUtils.dip2px((float) 8),
                                    0,
                                    ShopViewUtils.dip2px((float) 12), 0);
                        }
                        // 获取组件的宽高信息
                        modelTagView.measure(0, 0);
                        int left2;
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)modelTagView.getLayoutParams();
                        // getSize returns -1 when no width is styled, and the screen width is used
                        // instead. For example, screen width 720 and left 0.3 give 216.
                        if(Float.compare(-1f,getSize(mStyleManager.getWidth())) ==0){
                        	left2 = (int) (ShopViewUtils.getWidth() * left);
                        }else{
                        	left2 = (int) (getSize(mStyleManager.getWidth()) * left);
                        }
                        if (!isRight) {
                            // A left-facing tag is shifted left by its width minus 8dp, so the
                            // marker 8dp from its right edge lands on the point. A right-facing
                            // tag shifts only 8dp, since its marker is near its left edge.
                            left2 -= (modelTagView.getMeasuredWidth() - ShopViewUtils.dip2px((float) 8));
                        } else {
                            left2 -= ShopViewUtils.dip2px((float) 8);
                        }
                        // 标签中图片的中心部分，应该显示在原点上
						layoutParams.setMargins(left2,
								(int) (getSize(mStyleManager.getHeight()) * top) - modelTagView
										.getMeasuredHeight() / 2, 0, 0);
						modelTagView.setLayoutParams(layoutParams);

                        modelTagView
                                .setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Tags without a url do nothing when clicked.
                                        if (url != null) {
                                            Nav.from(context).toUri(url.toString());
                                            StringBuilder ext = new StringBuilder();
                                            // The event extra has the form
                                            // "seller_id=…,shop_id=…,spm=…", built from the
                                            // engine's data and this cell's binding.
                                            ext.append("seller_id=").append(ShopUtils.getSellerIdFromWeAppJson(engine))
                                                    .append(",shop_id=").append(ShopUtils.getShopIdFromWeAppJson(engine))
                                                    .append(",spm=").append(ShopUTUtils.getCellSpmValue(engine, configurableViewDO.cell.dataBinding));
                                            ShopUTUtils.ShopUtClickOnHomePage("Button", "tagPicture", ext.toString());
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        Log.e(TAG, "position illegal");
                    }
                }
            }
        }
    }

    /**
     * Colors characters from indexStart up to but not including indexEnd red, and sets the text as
     * an editable buffer.
     */
    private void formatPrice(String allText,int indexStart,int indexEnd,TextView clickable){
        ForegroundColorSpan color = new ForegroundColorSpan(context.getResources().getColor(android.R.color.holo_red_light));
        SpannableStringBuilder style = new SpannableStringBuilder(allText);
        style.setSpan(color, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickable.setText(style, TextView.BufferType.EDITABLE);
    }
}
