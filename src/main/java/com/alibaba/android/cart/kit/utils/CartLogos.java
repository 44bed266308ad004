/*
 * Builds the logo row of a cart item from a list of ItemLogo entries. addLogosView picks one child
 * view per logo by its type string (icon, text or tag), appends it to the given LinearLayout, and
 * hides the layout when it has no children. Icon views carry an "icon" tag so that, once attached,
 * their ImageView can be found again and passed with the icon URL to Image.setImageViewLayout.
 */
package com.alibaba.android.cart.kit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.cart.kit.protocol.image.ACKImageLoader;
import com.alibaba.android.cart.kit.view.ServicePresenterView;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemLogo;

import java.util.ArrayList;
import java.util.List;

public class CartLogos {

    /**
     * Children are only appended, so a reused layout keeps earlier logos unless the caller clears
     * it first; the logos list itself must not be null.
     */
    public static void addLogosView(List<ItemLogo> logos, LinearLayout llLogos) {
        for (ItemLogo logo : logos) {
            if (logo != null) {
                View itemView = getLogoItemView(llLogos.getContext(), logo);
                if (itemView != null) {
                    llLogos.addView(itemView);
                    // Only getIconView sets a tag; text and tag views give null here, which
                    // TextUtils.equals treats as not equal to "icon".
                    String itemViewType = (String) itemView.getTag();

                    if (TextUtils.equals("icon", itemViewType)) {
                        ImageView imageView = (ImageView) itemView.findViewById(R.id.cart_item_logo_icon);
                        Image.setImageViewLayout(imageView, logo.fields.iconUrl);
                    }
                }
            }
        }

        // Visibility follows the child count, so a layout with no usable logos takes no space.
        if (llLogos.getChildCount() > 0) {
            llLogos.setVisibility(View.VISIBLE);
        } else {
            llLogos.setVisibility(View.GONE);
        }
    }

    private static View getLogoItemView(Context ctx, ItemLogo logo) {
        View view = null;
        // Unknown types, a null context or missing fields give null, which addLogosView skips.
        if (ctx != null && logo.fields != null) {
            String type = logo.type;
            if (TextUtils.equals("icon", type)) {
                view = getIconView(ctx, logo.fields.iconUrl);
            } else if (TextUtils.equals("text", type)) {
                view = getTextView(ctx, logo);
            } else if (TextUtils.equals("tag", type)) {
                view = getTagView(ctx, logo.fields.tags);
            }
        }
        return view;
    }

    private static View getIconView(Context ctx, String imageUrl) {
        View viewParent = null;
        // An empty URL gives no view at all rather than a blank icon.
        if (!TextUtils.isEmpty(imageUrl)) {
            viewParent = LayoutInflater.from(ctx).inflate(R.layout.ack_list_item_logo_icon, null);
            viewParent.setTag("icon");
            ImageView imageView = (ImageView) viewParent.findViewById(R.id.cart_item_logo_icon);
            ACKImageLoader.loadImage(Image.getOriPicLinker(imageUrl), imageView);
        }
        return viewParent;
    }

    private static View getTextView(Context ctx, ItemLogo logo) {
        View view = null;
        // Without a title the whole text logo is skipped, even if a value exists; both colors are
        // parsed with the accessory text color passed as the default.
        if (!TextUtils.isEmpty(logo.fields.title)) {
            view = LayoutInflater.from(ctx).inflate(R.layout.ack_list_item_logo_text, null);
            TextView titleTv = (TextView) view.findViewById(R.id.cart_item_logo_text_title_tv);
            TextView valueTv = (TextView) view.findViewById(R.id.cart_item_logo_text_value_tv);

            titleTv.setTextColor(SafeParser.parseColor(logo.fields.titleColor, ctx.getResources().getColor(R.color.ack_text_accessory)));
            valueTv.setTextColor(SafeParser.parseColor(logo.fields.valueColor, ctx.getResources().getColor(R.color.ack_text_accessory)));

            ViewFiller.fillTextWhenNotGone(titleTv, logo.fields.title);
            ViewFiller.fillTextWhenNotGone(valueTv, logo.fields.value);
        }
        return view;
    }

    private static View getTagView(Context ctx, List<ItemLogo.ItemTag> itemTags) {
        ServicePresenterView view = null;
        // Tags with null or empty text are dropped, yet the view is still inflated when all are
        // dropped, so a non-empty list always yields a view, possibly with no services.
        if (itemTags != null && itemTags.size() != 0) {
            ArrayList<ServicePresenterView.ServiceData> list = new ArrayList<>();
            for (ItemLogo.ItemTag item : itemTags) {
                if (item != null && !TextUtils.isEmpty(item.text)) {
                    ServicePresenterView.ServiceData serviceData = new ServicePresenterView.ServiceData();
                    serviceData.text = item.text;
                    serviceData.bgColor = item.bgColor;
                    serviceData.borderColor = item.borderColor;
                    list.add(serviceData);
                }
            }

            // With a null root the layout's own root params are not applied; the parent's defaults
            // are used when addLogosView adds the view.
            view = (ServicePresenterView) LayoutInflater.from(ctx).inflate(R.layout.ack_list_item_logo_tag, null);
            view.setServices(list);
        }

        return view;
    }
}
