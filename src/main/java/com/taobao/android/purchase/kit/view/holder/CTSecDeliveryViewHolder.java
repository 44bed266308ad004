/*
 * Renders a delivery row from a CTSecDeliveryComponent. makeView inflates the layout and caches
 * its child views. bindData then reads title, description, price, icon and the strike-through flag
 * from the component's selected option, or from the component's own fields when no option is
 * selected. In that fallback case bindData also writes a one-element option list with id "1" into
 * the component through setOptions and setCheckedId. When the component has a URL, the title and
 * link arrow become clickable, and onClick posts an OpenUrlEvent for that URL to the EventCenter
 * of this context. makeView must run before bindData, because bindData writes to the views that
 * makeView looks up.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.kit.event.OpenUrlEvent;
import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CTSecDeliveryComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CTSecDeliverySelectOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 村淘配送
 */
@ScanEvent
public class CTSecDeliveryViewHolder extends PurchaseViewHolder implements View.OnClickListener {

    @BindEvent(1030)
    public View view;
    protected TextView tvTitle;
    protected TextView tvDesc;
    /**
     * A TextView holding the price, or the description when the price is empty; bindData also
     * turns its strike-through on or off.
     */
    public TextView ivPrice;
    public AliImageView ivIcon;
    public ImageView ivLink;

    public CTSecDeliveryViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_cun_tao_sec_deliver, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        ivLink = (ImageView) view.findViewById(R.id.iv_link);
        ivIcon = (AliImageView) view.findViewById(R.id.img_icon);
        ivPrice = (TextView) view.findViewById(R.id.tv_deliver_price);
        return view;
    }

    @Override
    protected void bindData() {
        // The cast expects component to be a CTSecDeliveryComponent; any other type throws
        // ClassCastException.
        CTSecDeliveryComponent selectComponent = (CTSecDeliveryComponent) component;
        CTSecDeliverySelectOption selectOption = selectComponent.getSelectedOption();
        String url = selectComponent.getUrl();
        String iconUrl = "";
        // Each of the five values below comes from selectOption when one is selected, otherwise
        // from the component itself. A null or empty field on a selected option is used as it is,
        // with no fallback to the component.
        if (selectOption != null) {
            iconUrl = selectOption.getIcon();
        } else {
            iconUrl = selectComponent.getIcon();
        }

        String price = "";
        if (selectOption != null) {
            price = selectOption.getPrice();
        } else {
            price = selectComponent.getPrice();
        }


        String desc = "";
        if (selectOption != null) {
            desc = selectOption.getDesc();
        } else {
            desc = selectComponent.getDesc();
        }


        String title = "";
        if (selectOption != null) {
            title = selectOption.getTitle();
        } else {
            title = selectComponent.getTitle();
        }


        // When true, the price is drawn struck through; this is applied near the end of bindData.
        boolean hasSecPost = false;
        if (selectOption != null) {
            hasSecPost = selectOption.needThroughLine();
        } else {
            hasSecPost = selectComponent.needThroughLine();
        }


        // Without a selected option, build a default one from the component's own fields
        if (selectOption == null) {
            // The default option copies the values just read and uses the fixed optionId "1",
            // which matches the checked id set below, so the option list and the checked id agree.
            JSONObject optionJsonObject = new JSONObject();
            try {
                optionJsonObject.put("optionId", "1");
                optionJsonObject.put("title", title);
                optionJsonObject.put("chinesePrice", price);
                optionJsonObject.put("desc", desc);
                optionJsonObject.put("icon", iconUrl);
                optionJsonObject.put("needThroughLine", hasSecPost);
                // If any step in this block throws JSONException, setOptions and setCheckedId are
                // skipped, the component keeps its previous options, and the exception is only
                // printed.
                selectOption = new CTSecDeliverySelectOption(optionJsonObject);
                List<CTSecDeliverySelectOption> options = new ArrayList<>();
                options.add(selectOption);
                selectComponent.setOptions(options);
                selectComponent.setCheckedId("1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        tvTitle.setText(title);

        // Click handling is set in one branch and cleared in the other. A holder rebound from a
        // component with a URL to one without therefore loses its listeners and hides its arrow.
        if (!TextUtils.isEmpty(url)) {
            ivLink.setVisibility(View.VISIBLE);
            ivLink.setOnClickListener(this);
            tvTitle.setOnClickListener(this);
            tvTitle.setClickable(true);
        } else {
            ivLink.setVisibility(View.GONE);
            ivLink.setOnClickListener(null);
            tvTitle.setOnClickListener(null);
            tvTitle.setClickable(false);
        }
        // A null or empty icon URL hides the icon and loads no image.
        if (TextUtils.isEmpty(iconUrl)) {
            ivIcon.setVisibility(View.GONE);
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            ImageLoaderWrapper.loadImage(iconUrl, ivIcon);
        }

        // With no price, desc moves into the price view and tvDesc is hidden. With a price, desc
        // goes to tvDesc. When price and desc are both empty, tvDesc is hidden and the price view
        // is cleared. The strike-through is cleared first and set again only for a price that needs it.
        ivPrice.setPaintFlags(ivPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        if (TextUtils.isEmpty(price)) {
            if (!TextUtils.isEmpty(desc)) {
                tvDesc.setVisibility(View.GONE);
                ivPrice.setText(desc);
            } else {
                tvDesc.setVisibility(View.GONE);
                ivPrice.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(desc)) {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(desc);
            } else {
                tvDesc.setVisibility(View.GONE);
            }
            // Example: price "¥5" with hasSecPost true shows "¥5" struck through. Because the flag
            // was cleared above, a later bind with hasSecPost false shows the price plain.
            if (hasSecPost) {
                int flag = ivPrice.getPaintFlags();
                flag = flag | Paint.STRIKE_THRU_TEXT_FLAG;
                ivPrice.setPaintFlags(flag);
            }
            ivPrice.setText(price);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the link arrow and the title call this method. The URL is read again at click time,
        // so the component's current value is used, not the one seen at bind.
        CTSecDeliveryComponent selectComponent = (CTSecDeliveryComponent) component;
        OpenUrlEvent event = new OpenUrlEvent(context, selectComponent, selectComponent.getUrl());
        EventCenter center = EventCenterCluster.getInstance(context);
        center.postEvent(event);
    }
}
