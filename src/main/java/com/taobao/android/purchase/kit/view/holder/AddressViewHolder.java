/*
 * Renders the shipping address row of an AddressComponent. makeView inflates the layout and finds
 * the child views. bindData then fills the receiver name, an optional icon, the mobile number, a
 * joined address line and an optional agency note from the selected AddressOption. The root view
 * field carries @BindEvent(1008); the class itself handles no clicks. setEnabled shows the arrow
 * only while the holder is enabled.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.purchase.kit.utils.PurchaseUtils;
import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.android.purchase.protocol.inject.wrapper.ImageLoaderWrapper;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressOption;

@ScanEvent
public class AddressViewHolder extends PurchaseViewHolder {
    @BindEvent(1008)
    public View view;
    protected View ivArrow;
    protected TextView tvName;
    protected TextView tvMobile;
    protected TextView tvAddress;
    protected TextView tvAgency;
    /**
     * Last option displayed. It is kept when the component reports no selection, so the row keeps
     * showing the previous address instead of being cleared.
     */
    protected AddressOption option;
    protected ImageView ivNameIcon;


    public AddressViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_address, null);
        tvName = (TextView) view.findViewById(R.id.tv_title);
        ivNameIcon = (ImageView) view.findViewById(R.id.iv_family);
        tvMobile = (TextView) view.findViewById(R.id.tv_mobile);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvAgency = (TextView) view.findViewById(R.id.tv_agency);
        ivArrow = view.findViewById(R.id.iv_arrow);
        return view;
    }

    @Override
    public void bindData() {
        AddressComponent addressComponent = (AddressComponent) component;
        AddressOption selectedOption = addressComponent.getSelectedOption();
        if (selectedOption != null) {
            this.option = selectedOption;
        }
        // If no option has ever been selected, every view keeps whatever text and visibility it
        // already had.
        if (option != null) {
            // 收货人

            String name = option.getFullName();
            // A null name becomes empty, so the label is not followed by the text "null".
            if (name == null) {
                name = "";
            }
            // 收货地址
            StringBuilder addressBuilder = new StringBuilder();
            // The label is followed by country, province, city, area, town and detail, joined
            // without separators and skipping nulls. For example, with only city and detail set,
            // the line is the label plus those two strings run together.
            addressBuilder.append("收货地址：");
            String country = option.getCountryName();
            String province = option.getProvinceName();
            String city = option.getCityName();
            String area = option.getAreaName();
            String town = option.getTownName();
            String address = option.getAddressDetail();
            if (country != null) {
                addressBuilder.append(country);
            }
            if (province != null) {
                addressBuilder.append(province);
            }
            if (city != null) {
                addressBuilder.append(city);
            }
            if (area != null) {
                addressBuilder.append(area);
            }
            if (town != null) {
                addressBuilder.append(town);
            }
            if (address != null) {
                addressBuilder.append(address);
            }
            tvName.setText("收货人："+name);

            // 图标

            String imageUrl = option.getIconUrl();
            int iconHeight = option.getIconHeight();
            // The icon shows only when it has both a URL and a positive height. The height is
            // converted from dp to px and set on the layout params before loading, so the image is
            // requested at that height with a wrapping width.
            if (!TextUtils.isEmpty(imageUrl) && iconHeight > 0) {
                ivNameIcon.setVisibility(View.VISIBLE);
                int height = PurchaseUtils.dp2px(context, iconHeight);
                ViewGroup.LayoutParams layoutParams = ivNameIcon.getLayoutParams();
                layoutParams.height = height;
                ivNameIcon.setLayoutParams(layoutParams);
                ImageLoaderWrapper.loadImage(imageUrl, ViewGroup.LayoutParams.WRAP_CONTENT,height, ivNameIcon);
            } else {
                ivNameIcon.setVisibility(View.GONE);
            }

            tvMobile.setText(option.getMobile());
            tvAddress.setText(addressBuilder.toString());
            String agencyReceiveDesc = option.getAgencyReceiveDesc();
            // The agency note is wrapped in parentheses and shown only when non-empty. Otherwise
            // it is removed from layout with GONE.
            if (TextUtils.isEmpty(agencyReceiveDesc)) {
                tvAgency.setVisibility(View.GONE);
            } else {
                tvAgency.setVisibility(View.VISIBLE);
                tvAgency.setText("(" + agencyReceiveDesc + ")");
            }
        }
    }

    @Override
    public void setEnabled() {
        super.setEnabled();
        // INVISIBLE keeps the arrow's space, so toggling enabled state does not shift the rest of
        // the row.
        ivArrow.setVisibility(isEnabled() ? View.VISIBLE : View.INVISIBLE);
    }
}
