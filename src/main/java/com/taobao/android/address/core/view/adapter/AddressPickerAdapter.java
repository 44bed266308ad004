/*
 * Draws address-picker rows showing name, phone, address text and the optional kinship subtitle,
 * with no click handling of its own. The address line gets the agency-station prefix for agency
 * entries, a styled default marker for the default address, and plain text for all others.
 */
package com.taobao.android.address.core.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.address.core.model.AddressInfo;
import com.taobao.htao.android.R;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.FieldTraversal;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.tao.purchase.inject.TraversalPolicy;

import java.util.ArrayList;

import com.taobao.android.address.core.utils.AddressUtils;
import com.taobao.android.address.core.view.builder.AgencyAddressBuilder;
import com.taobao.android.address.core.protocol.H5Strategy;

@FieldTraversal(TraversalPolicy.DECLARED)
public class AddressPickerAdapter extends AbsAddressAdapter {
    @ExternalInject
    protected Lazy<H5Strategy> h5StrategyLazy;

    private boolean enableKinShip = false;

    public AddressPickerAdapter(Context context) {
        super(context);
        // Fills h5StrategyLazy; until this runs, the kinship check throws for any flagged address.
        InjectEngine.inject(this);
    }

    public AddressPickerAdapter(Context context, ArrayList<AddressInfo> addressInfos) {
        super(context, addressInfos);
        InjectEngine.inject(this);
    }
    
    public void setEnableKinShip(boolean enableKinShip) {
        this.enableKinShip = enableKinShip;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressPickerCellHolder holder;
        // Same recycling as the book adapter: inflate once, cache subviews in a tag holder, and
        // reuse the holder for recycled rows.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.addr_picker_cell_address_info, null);
            holder = new AddressPickerCellHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.addressDescView = (TextView) convertView.findViewById(R.id.tv_addr_desc);
            holder.qinqingLayout = (LinearLayout) convertView.findViewById(R.id.tv_qinqing_layout);
            holder.qinqingSubtitleView = (TextView) convertView.findViewById(R.id.tv_qinqing_subtitle);
            convertView.setTag(holder);
        } else {
            holder = (AddressPickerCellHolder) convertView.getTag();
        }

        // Assumes a non-null list, since a null list would make getItem return null and the field
        // reads below would throw.
        AddressInfo addressInfo = getItem(position);
        holder.nameView.setText(addressInfo.fullName);
        holder.phoneView.setText(addressInfo.mobilePhone);

        // The kinship block shows only when the address is flagged and the H5 strategy switch is
        // on. For descriptions {"A", "B"} the subtitle is the label text followed by "A,B". A null
        // description list shows the label text alone.
        if (addressInfo.kinshipDeliverAddress && h5StrategyLazy.get().enableKinShip() && holder.qinqingLayout != null) {
            holder.qinqingLayout.setVisibility(View.VISIBLE);
            // The label is fetched once and kept so the length check below compares against the
            // same string.
            String label = context.getString(R.string.addr_kinship_subtitle_desc);
            String text = label;
            if (addressInfo.kinshipRelationTypeDescList != null) {
                for (int i = 0; i < addressInfo.kinshipRelationTypeDescList.length; i++) {
                    String subtitle = addressInfo.kinshipRelationTypeDescList[i];
                    if (!TextUtils.isEmpty(subtitle)) {
                        // text has the label's length only before anything is appended, because
                        // each appended description is non-empty; this keeps a comma from coming
                        // first.
                        if (text.length() != label.length()) {
                            text = text + ",";
                        }
                        text = text + subtitle;
                    }
                }
            }
            holder.qinqingSubtitleView.setText(text);
        } else {
            holder.qinqingLayout.setVisibility(View.GONE);
        }

        // Agency is checked first, so an agency entry marked default still shows the agency prefix
        // and never the default marker.
        if (AgencyAddressBuilder.isAgencyType(addressInfo.addressType)) {
            String prefix = context.getResources().getString(R.string.addr_picker_text_agency_station);
            holder.addressDescView.setText(prefix + addressInfo.getFullAddressDetail());
        } else if (addressInfo.isDefault) {
            // The default address text is built by AddressUtils.getAddressDetail using the AC_A_C
            // color and the default-prefix string, the same color the book adapter uses for its
            // default label.
            holder.addressDescView.setText(AddressUtils.getAddressDetail(context,
                    addressInfo.getFullAddressDetail(), R.color.AC_A_C, R.string.addr_text_default_pre));
        } else {
            holder.addressDescView.setText(addressInfo.getFullAddressDetail());
        }

        return convertView;
    }

   /**
    * Per-row cache of the picker's subviews, stored as the row view's tag.
    */
   static class AddressPickerCellHolder {
        public TextView nameView;
        public TextView phoneView;
        public TextView addressDescView;
        public LinearLayout qinqingLayout;
        public TextView qinqingSubtitleView;
    }
}
