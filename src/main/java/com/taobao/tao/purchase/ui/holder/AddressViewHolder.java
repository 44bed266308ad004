/*
 * Renders the shipping-address row. makeView inflates the layout and caches its text views.
 * bindData takes the selected AddressOption from the bound AddressComponent and fills in the
 * receiver name, the mobile number, the joined address and an optional agency note. The view field
 * carries a BindEvent with the value selectAddress.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.magic.event.BindEvent;
import com.taobao.android.magic.event.ScanEvent;
import com.taobao.tao.purchase.core.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressOption;

@ScanEvent
public class AddressViewHolder extends PurchaseViewHolder{

    @BindEvent(value = "selectAddress")
    public View view;
    protected TextView tvName, tvMobile, tvAddress, tvAgency;

    /**
     * Holds the last non-null selected option, so a later bind with no selection still shows the
     * earlier address.
     */
    protected AddressOption option;

    public AddressViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
       view = View.inflate(context, R.layout.purchase_address, null);

        tvName = (TextView)view.findViewById(R.id.tv_title);
        tvMobile = (TextView)view.findViewById(R.id.tv_mobile);
        tvAddress = (TextView)view.findViewById(R.id.tv_address);
        tvAgency = (TextView)view.findViewById(R.id.tv_agency);

        return view;
    }

    @Override
    public void bindData() {
        AddressComponent addressComponent = (AddressComponent) component;
        AddressOption selectedOption = addressComponent.getSelectedOption();
        // If no option has ever been selected, nothing below runs and the views keep their
        // previous text.
        if (selectedOption !=null){
             option = selectedOption;
        }

        if(option != null){
            String name = option.getFullName();
            if(name == null)
                name = "";
            // Null parts are skipped and the rest are appended with no separator after the fixed
            // label. For example, with country null, province "A", city "B" and detail "C", the
            // label is followed by "ABC".
            StringBuilder sb = new StringBuilder("收货地址：");
            String country = option.getCountryName();
            String province = option.getProvinceName();
            String city = option.getCityName();
            String area = option.getAreaName();
            String town = option.getTownName();
            String detail = option.getAddressDetail();
            if(country !=null) sb.append(country);
            if(province !=null) sb.append(province);
            if(city !=null) sb.append(city);
            if(area !=null) sb.append(area);
            if(town !=null) sb.append(town);
            if(detail != null) sb.append(detail);
            // A null full name was replaced by "" above, so the label never shows the word null.
            tvName.setText("收货人：" + name);
            tvMobile.setText(option.getMobile());

            tvAddress.setText(sb.toString());

            //处理代取点
            String agencyDesc = option.getAgencyReceiveDesc();
            // A null or empty agency receive description hides the note; otherwise it is shown
            // wrapped in parentheses.
            if(TextUtils.isEmpty(agencyDesc)){
                tvAgency.setVisibility(View.GONE);
            }else{
                tvAgency.setVisibility(View.VISIBLE);
                tvAgency.setText("(" + agencyDesc + ")");
            }
        }
    }
}
