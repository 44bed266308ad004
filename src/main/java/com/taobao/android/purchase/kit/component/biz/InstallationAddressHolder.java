/*
 * Shows a service-address component on a purchase page. makeView inflates the layout and caches
 * its text views, and bindData then fills them from the component's selected option, so makeView
 * must run before bindData. The description line uses the component's tips first, then its state
 * description, then empty text. A tap anywhere on the row posts an event through the context's
 * EventCenter.
 */
package com.taobao.android.purchase.kit.component.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.purchase.kit.R;
import com.taobao.android.purchase.kit.component.PurchaseExtViewHolder;
import com.taobao.android.purchase.kit.event.PurchaseExtEvent;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ServiceAddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ServiceAddressOption;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.ServiceAddressState;

public class InstallationAddressHolder extends PurchaseExtViewHolder implements View.OnClickListener {

    private View detailView;
    private TextView locationTV;
    private TextView detailTV;
    private TextView descTV;
    private TextView nameTV;

    public InstallationAddressHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_installationaddress, null);

        detailView = view.findViewById(R.id.installationaddress_detailcontainer);

        descTV = (TextView) view.findViewById(R.id.installationaddress_desc);
        locationTV = (TextView) view.findViewById(R.id.installationaddress_location);
        detailTV = (TextView) view.findViewById(R.id.installationaddress_detail);
        nameTV = (TextView) view.findViewById(R.id.installationaddress_name);

        // The root view is its own click target, so a tap anywhere on the row reaches onClick.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    protected void bindData() {
        // Null or any other component type throws IllegalArgumentException, so a wrong binding
        // fails here with a clear message rather than as a ClassCastException at the casts below.
        if (component == null) {
            throw new IllegalArgumentException("component can't be null");
        } else if (!(component instanceof ServiceAddressComponent)) {
            throw new IllegalArgumentException("Wrong component type : " + this.getClass().getName()
                    + "; " + ServiceAddressComponent.class.getName() + " expected");
        }
        // With no selected option the whole detail container is hidden. Otherwise location reads
        // "province city area" and the name line reads "name mobile", each joined by single
        // spaces.
        ServiceAddressOption address = ((ServiceAddressComponent) component).getSelectedOption();
        if (address != null) {
            detailView.setVisibility(View.VISIBLE);
            locationTV.setText(address.getProvinceName() + " " + address.getCityName() + " " + address.getAreaName());
            detailTV.setText(address.getAddressDetail());
            nameTV.setText(address.getFullName() + " " + address.getMobile());
        } else {
            detailView.setVisibility(View.GONE);
        }
        // The fallback ends by clearing the text, so a description from an earlier bind does not
        // remain when there are neither tips nor a state.
        if (!TextUtils.isEmpty(((ServiceAddressComponent) component).getTips())) {
            descTV.setText(((ServiceAddressComponent) component).getTips());
        } else {
            ServiceAddressState state = ((ServiceAddressComponent) component).getState();
            if (state != null) {
                descTV.setText(state.getDesc());
            } else {
                descTV.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (component != null) {
            EventCenter eventCenter = EventCenterCluster.getInstance(context);
            // The event carries the context, the bound component and the code 1000. Nothing is
            // posted while no component is bound.
            eventCenter.postEvent(new PurchaseExtEvent(context, component, 1000));
        }
    }

}
