/*
 * Renders the delivery address block of an order detail cell. makeViewInternal inflates the layout
 * and keeps four text views, and bindDataInternal later fills them from the cell's BIZ address
 * component, so the view must be made before any data is bound. The nested Factory builds a fresh
 * holder for each context it is given.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.AddressComponent;

public class AddressHolder extends AbsHolder<OrderCell> {
    private TextView mAddressTextView;
    private TextView mNameTextView;
    /**
     * Label that sits beside the receiver name; bindDataInternal shows it only when a name is
     * present.
     */
    private TextView mNameTitleTextView;
    private TextView mPhoneTextView;

    public AddressHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.order_detail_address, parent, false);
        mAddressTextView = viewGroup.findViewById(R.id.tv_deliver_address);
        mNameTextView = viewGroup.findViewById(R.id.tv_deliver_name);
        mNameTitleTextView = viewGroup.findViewById(R.id.tv_deliver_name_title);
        mPhoneTextView = viewGroup.findViewById(R.id.tv_deliver_phone);
        return viewGroup;
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {
        // A null cell or a null component list makes the bind report false and leaves the views
        // holding whatever they showed before.
        if (content == null || content.getComponentList() == null) {
            return false;
        }

        AddressComponent addressComponent = (AddressComponent) content.getComponent(ComponentType.BIZ, ComponentTag.ADDRESS);
        // With no address component every field gets null and the name label is hidden, so a
        // reused view does not keep an earlier cell's address.
        if (addressComponent == null) {
            setTextView(mAddressTextView, null);
            setTextView(mNameTextView, null);
            setTextView(mPhoneTextView, null);
            mNameTitleTextView.setVisibility(View.GONE);

        } else {
            // An empty address passes null rather than showing the prefix label with nothing after
            // it.
            if (TextUtils.isEmpty(addressComponent.getValue())) {
                setTextView(mAddressTextView, null);
            } else {
                // Builds a fixed prefix plus the address, and adds two spaces, a second fixed
                // label and the transit value only when a transit value exists; address "A" with
                // transit "B" gives prefix + "A" + "  " + label + "B", while an empty transit
                // stops after "A".
                StringBuffer addressSb = new StringBuffer();
                addressSb.append("\u6536\u8d27\u5730\u5740\uff1a");
                addressSb.append(addressComponent.getValue());
                if (!TextUtils.isEmpty(addressComponent.getTransitValue())) {
                    addressSb.append("  ");
                    addressSb.append("\u8f6c\u8fd0\u81f3\uff1a");
                    addressSb.append(addressComponent.getTransitValue());
                }
                setTextView(mAddressTextView, addressSb.toString());
            }

            // The name label's visibility follows the name, so label and value always appear or
            // vanish together.
            if (TextUtils.isEmpty(addressComponent.getName())) {
                setTextView(mNameTextView, null);
                mNameTitleTextView.setVisibility(View.GONE);
            } else {
                setTextView(mNameTextView, addressComponent.getName());
                mNameTitleTextView.setVisibility(View.VISIBLE);
            }

            // The mobile number is preferred; only when it is empty is getPhone shown, and that
            // value may itself be empty.
            if (!TextUtils.isEmpty(addressComponent.getMobilePhone())) {
                setTextView(mPhoneTextView, addressComponent.getMobilePhone());
            } else {
                setTextView(mPhoneTextView, addressComponent.getPhone());
            }
        }

        // True is returned whether or not the address component was found.
        return true;
    }

    public static class Factory implements ICellHolderFactory<AddressHolder> {
        @Override
        public AddressHolder create(Context context) {
            return new AddressHolder(context);
        }
    }
}
