/*
 * Renders one purchased item row from an ItemSyntheticComponent that bundles the item, pay and
 * info components. makeView caches every child view. bindData gathers strings from the pay and
 * info parts, turns nulls into empty text, fills the views, toggles the optional pieces and starts
 * the image loads. getSkuLevelInfo builds the colored multi-line SKU level text. getServiceData
 * turns the info component's icon list into entries for the service strip under the image.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.purchase.kit.model.ItemSyntheticComponent;
import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.android.trade.ui.widget.ServicePresenterView;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.ItemIcons;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.SkuLevelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝Component
 */
public class ItemViewHolder extends PurchaseViewHolder {
    // 商品图片
    protected ImageView ivIcon;
    // 促销icon
    protected ImageView ivActivity;
    /**
     * Second promotion icon, shown next to ivActivity when activityIcon2 is present.
     */
    protected ImageView ivActivity2;
    // 赠品icon
    protected TextView ivGift;
    // 标题Tv
    protected TextView tvTitle;
    // Sku Tv
    protected TextView tvSku;
    // SkuLevel Tv
    protected TextView tvSkuLevel;
    // 价格Tv
    protected TextView tvPrice;
    // 重量Tv
    protected TextView tvWeight;
    // 数量Tv
    protected TextView tvQuantity;
    // 服务
    protected ServicePresenterView spServiewView;

    public ItemViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        View view = View.inflate(context, R.layout.purchase_holder_item, null);
        ivIcon = (ImageView) view.findViewById(R.id.iv_item_icon);
        ivActivity = (ImageView) view.findViewById(R.id.iv_activity_icon);
        ivActivity2 = (ImageView) view.findViewById(R.id.iv_activity_icon2);
        ivGift = (TextView) view.findViewById(R.id.iv_gift_icon);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvSku = (TextView) view.findViewById(R.id.tv_sku);
        tvSkuLevel = (TextView) view.findViewById(R.id.tv_sku_level);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        tvWeight = (TextView) view.findViewById(R.id.tv_weight);
        tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
        spServiewView = (ServicePresenterView) view.findViewById(R.id.sp_item_service);
        return view;
    }

    @Override
    protected void bindData() {
        ItemSyntheticComponent itemSyntheticComponent = (ItemSyntheticComponent) component;
        // itemComponent must be non-null, since its isValid is read below without a check; the pay
        // and info parts may be null.
        ItemComponent itemComponent = itemSyntheticComponent.itemComponent;
        ItemPayComponent itemPayComponent = itemSyntheticComponent.itemPayComponent;
        ItemInfoComponent itemInfoComponent = itemSyntheticComponent.itemInfoComponent;
        // Each value starts null so that a missing pay or info part leaves it null, and the checks
        // below turn those nulls into empty text.
        String title = null;
        String sku = null;
        String icon = null;
        String activityIcon = null;
        String activityIcon2 = null;
        String giftIcon = null;
        String price = null;
        String weight = null;
        String quantity = null;
        List<SkuLevelInfo> skuLevelInfos = null;
        List<ServicePresenterView.ServiceData> serviceDatas = null;

        if (itemPayComponent != null) {
            // 价格以促销后价格为准
            price = itemPayComponent.getAfterPromotionPrice();
            weight = itemPayComponent.getWeight();
            quantity = itemPayComponent.getQuantity();
            // The currency symbol is added only when there is a price. For example, a symbol "¥"
            // and a price "99.00" give "¥99.00", while an empty price stays empty.
            if (!TextUtils.isEmpty(price)) {
                price = itemPayComponent.getCurrencySymbol() + price;
            }
        }

        if (itemInfoComponent != null) {
            title = itemInfoComponent.getTitle();
            sku = itemInfoComponent.getSkuInfo(true);
            skuLevelInfos = itemInfoComponent.getSkuLevelInfos();
            icon = itemInfoComponent.getPic();
            activityIcon = itemInfoComponent.getActivityIcon();
            activityIcon2 = itemInfoComponent.getActivityIcon2();
            giftIcon = itemInfoComponent.getGiftIcon();
            // getServiceData never returns null, so serviceDatas is null only when there is no
            // info component.
            serviceDatas = getServiceData(itemInfoComponent);

        }

        if (title == null) {
            title = "";
        }

        if (sku == null) {
            sku = "";
        }

        if (price == null) {
            price = "";
        }

        if (quantity == null) {
            quantity = "";
        }

        // Weight gets its label and unit only when present, so "1.5" becomes "共1.5kg"; a missing
        // weight shows nothing.
        if (weight != null) {
            weight = "共" + weight + "kg";
        } else {
            weight = "";
        }

        // 标题
        tvTitle.setText(title);

        // For a lease item a non-empty price gets a per-day suffix, so "¥99.00" becomes
        // "¥99.00/天". The isEmpty check keeps the suffix off an empty price.
        if ((itemPayComponent != null) && (itemPayComponent.getDescType() != null)) {
            if ("lease".equals(itemPayComponent.getDescType())
                    && !TextUtils.isEmpty(price)) {
                price += "/天";
            }
        }
        // 价格
        tvPrice.setText(price);

        // 数量
        tvQuantity.setText("x" + quantity);

        // 重量
        tvWeight.setText(weight);

        // 属性
        if (itemComponent.isValid()) {
            // For a valid item, the SKU line shows only when it has text. GONE is set explicitly
            // because an earlier bind may have shown the view.
            if (!TextUtils.isEmpty(sku)) {
                tvSku.setText(sku);
                tvSku.setVisibility(View.VISIBLE);
            } else {
                tvSku.setVisibility(View.GONE);
            }

            // An empty list is still non-null, so it shows the level view with empty text.
            if (skuLevelInfos != null) {
                tvSkuLevel.setVisibility(View.VISIBLE);
                tvSkuLevel.setText(getSkuLevelInfo(skuLevelInfos));
            } else {
                tvSkuLevel.setVisibility(View.GONE);
            }
        } else {
            // For an invalid item the SKU line shows the invalid reason instead, and the level
            // view keeps the visibility it already had.
            String reason = itemComponent.getReason();
            tvSku.setVisibility(View.VISIBLE);
            tvSku.setText(reason != null ? reason : "");
        }

        // 宝贝图片
        if (icon != null) {
            // The item image is requested at the view's layout-param size.
            int layoutWidth = ivIcon.getLayoutParams().width;
            int layoutHeight = ivIcon.getLayoutParams().height;
            ImageLoaderWrapper.loadImage(icon, layoutWidth, layoutHeight, ivIcon);
        }

        // 促销icon
        if (activityIcon != null) {
            int layoutWidth = ivActivity.getLayoutParams().width;
            int layoutHeight = ivActivity.getLayoutParams().height;
            // Promotion icons are requested at twice their layout size; a 20x20 layout asks the
            // loader for 40x40.
            ImageLoaderWrapper.loadImage(activityIcon, layoutWidth * 2, layoutHeight * 2,
                    ivActivity);
            ivActivity.setVisibility(View.VISIBLE);
        } else {
            ivActivity.setVisibility(View.GONE);
        }

        // 促销icon2
        if (activityIcon2 != null) {
            int layoutWidth = ivActivity2.getLayoutParams().width;
            int layoutHeight = ivActivity2.getLayoutParams().height;
            ImageLoaderWrapper.loadImage(activityIcon2, layoutWidth * 2, layoutHeight * 2,
                    ivActivity2);
            ivActivity2.setVisibility(View.VISIBLE);
        } else {
            ivActivity2.setVisibility(View.GONE);
        }

        // 赠品icon
        if (giftIcon != null) {
            // Only whether a gift icon exists matters here: it decides visibility, and its value
            // is not loaded into the view.
            ivGift.setVisibility(View.VISIBLE);
        } else {
            ivGift.setVisibility(View.GONE);
        }

        // icon下的服务
        if ((serviceDatas != null) && (serviceDatas.size() > 0)) {
            spServiewView.setVisibility(View.VISIBLE);
            spServiewView.setServices(serviceDatas);
        } else {
            spServiewView.setVisibility(View.GONE);
        }
    }

    /**
     * 返回属性及属性描述的迭代
     * 
     * @param skuLevelInfos
     * @return
     */
    public SpannableStringBuilder getSkuLevelInfo(List<SkuLevelInfo> skuLevelInfos) {
        // Each entry becomes "name：value" with its own color span. When there is more than one
        // entry, every line, the last one included, ends with a newline. For example, [Color/Red,
        // Size/L] gives "Color：Red\nSize：L\n" with spans 0–10 and 10–17. A single entry gets no
        // newline, and an empty list returns an empty builder.
        int count = skuLevelInfos.size();
        int begin = 0;
        int end = 0;
        SpannableStringBuilder skuLevelStringBuilder = new SpannableStringBuilder();
        for (SkuLevelInfo skuLevelInfo : skuLevelInfos) {
            skuLevelStringBuilder.append(skuLevelInfo.getName()).append("：")
                    .append(skuLevelInfo.getValue());
            if (count != 1) {
                skuLevelStringBuilder.append("\n");
            }

            // begin and end move forward together, so each span covers exactly the text appended
            // in this pass, newline included.
            begin = end;
            end = skuLevelStringBuilder.length();
            // The default tips color is kept when the entry has no color or when parseColor throws
            // on a malformed string; the exception is swallowed.
            int tvColor = context.getResources().getColor(R.color.Purchase_Operation_Tips);
            String tvColorStr = skuLevelInfo.getColor();
            if (!TextUtils.isEmpty(tvColorStr)) {
                try {
                    tvColor = Color.parseColor(tvColorStr);
                } catch (Exception e) {
                }
            }
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(tvColor);
            // INCLUSIVE_INCLUSIVE lets text inserted at either edge of a span take that span's
            // color.
            skuLevelStringBuilder.setSpan(colorSpan, begin, end,
                    SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return skuLevelStringBuilder;
    }

    /**
     * 获取服务文案
     * 
     * @param itemInfoComponent
     * @return
     */
    private List<ServicePresenterView.ServiceData> getServiceData(
            final ItemInfoComponent itemInfoComponent) {
        List<ServicePresenterView.ServiceData> serviceDatas;
        // Copies each main icon's text, background color and border color into a ServiceData. A
        // missing ItemIcons or main list yields a new empty list, so callers never get null.
        ItemIcons itemIcons = itemInfoComponent.getItemIcons();
        if (itemIcons != null) {
            List<ItemIcons.IconExt> iconExtList = itemIcons.getIconMainList();
            if (iconExtList != null) {
                serviceDatas = new ArrayList<ServicePresenterView.ServiceData>();
                for (ItemIcons.IconExt iconExt : iconExtList) {
                    ServicePresenterView.ServiceData data = new ServicePresenterView.ServiceData();
                    data.text = iconExt.getText();
                    data.bgColor = iconExt.getBgColor();
                    data.borderColor = iconExt.getBorderColor();
                    serviceDatas.add(data);
                }
                return serviceDatas;
            }
        }

        return new ArrayList<ServicePresenterView.ServiceData>();
    }
}
