/*
 * Shows a card with three forwarding entries that carry count badges, plus a link for more. Each
 * entry opens a fixed web page. sACTIONS maps view ids to URLs. onBind fills the badges and
 * registers this holder as the click listener on the containers, the badges and the link. onClick
 * looks up the clicked view's id in the map and navigates through Nav. A badge is hidden when its
 * count is "0".
 */
package com.taobao.htao.android.mytaobao.holder;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.util.ViewSetter;
import com.taobao.htao.android.mytaobao.IViewHolderFactory;
import com.taobao.htao.android.mytaobao.co.biz.ForwardingComponent;

public class ForwardingViewHolder extends AbsViewHolder<View, ForwardingComponent> implements View.OnClickListener {
    private View mAwaitingShipmentContainer;
    private View mShippingOrderContainer;
    private View mParcelTutorialContainer;
    private TextView mVisitForwardingMore;
    private TextView mAwaitingShipment;
    private TextView mShippingOrder;
    private TextView mParcelTutorial;
    private CardView mCardView;

    /**
     * Static and shared by every instance, filled once in the static block below; keys are view
     * ids from the forwarding layout.
     */
    private static final SparseArray<String> sACTIONS = new SparseArray<>();

    static {
        sACTIONS.put(R.id.awaiting_shipment_container, "https://pcs.i56.taobao.com/user/consolidation/h5/consoWarehouseList");
        sACTIONS.put(R.id.shipping_order_container, "https://pcs.i56.taobao.com/user/consolidation/h5/consoOrderList");
        sACTIONS.put(R.id.parcel_tutorial_container, "https://h5.m.taobao.com/alicare/index.html?&from=global_express");
        sACTIONS.put(R.id.vist_more_forwarding, "https://consign.i56.taobao.com/user/consolidation/h5/hwwlindx.htm");
    }

    public ForwardingViewHolder(@NonNull Context context, Class<? extends ForwardingComponent> dataClass) {
        super(context, dataClass);
        mContext = context;
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.mytaobao_view_forwarding, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        mAwaitingShipmentContainer = view.findViewById(R.id.awaiting_shipment_container);
        mShippingOrderContainer = view.findViewById(R.id.shipping_order_container);
        mParcelTutorialContainer = view.findViewById(R.id.parcel_tutorial_container);
        mVisitForwardingMore = (TextView) view.findViewById(R.id.vist_more_forwarding);

        mAwaitingShipment = (TextView) view.findViewById(R.id.badge_awaiting_shipment);
        mShippingOrder = (TextView) view.findViewById(R.id.badge_shipping_order);
        mParcelTutorial = (TextView) view.findViewById(R.id.badge_parcel_tutorial);

        mCardView = (CardView) view.findViewById(R.id.cardView);
        // Before Lollipop, the card is flattened by zeroing its elevation and corner radius.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mCardView.setCardElevation(0);
            mCardView.setRadius(0);
        }
    }

    @Override
    protected void onBind(ForwardingComponent data) {
        // Each badge is shown or hidden from its count string on every bind, so a reused view
        // never keeps an earlier count.
        showIfNotNullAndZero(mAwaitingShipment, data.mAwaitingShipment);
        showIfNotNullAndZero(mShippingOrder, data.mShippingOrder);
        showIfNotNullAndZero(mParcelTutorial, data.mTutorialParcel);
        mAwaitingShipmentContainer.setOnClickListener(this);
        mShippingOrderContainer.setOnClickListener(this);
        mParcelTutorialContainer.setOnClickListener(this);

        // The badge ids have no entry in sACTIONS, so onClick ignores a click on the badge view
        // itself.
        mAwaitingShipment.setOnClickListener(this);
        mShippingOrder.setOnClickListener(this);
        mParcelTutorial.setOnClickListener(this);

        mVisitForwardingMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // indexOfKey checks that the id is mapped before get, so clicks on unmapped views do
        // nothing.
        if (sACTIONS.indexOfKey(view.getId()) >= 0) {
            Nav.from(mContext).toUri(sACTIONS.get(view.getId()));
        }
    }

    /**
     * Only the exact string "0" hides the badge; every other value, null included, goes to
     * ViewSetter.showIfNotNull.
     */
    private void showIfNotNullAndZero(@NonNull TextView textView, @Nullable String msg) {
        if ("0".equals(msg)) {
            textView.setVisibility(View.GONE);
        } else {
            ViewSetter.showIfNotNull(textView, msg);
        }
    }

    public static class factory implements IViewHolderFactory<View, ForwardingComponent, ForwardingViewHolder> {

        @Override
        public ForwardingViewHolder create(Context context) {
            // Binds holders to ForwardingComponent so bind rejects any other data type.
            return new ForwardingViewHolder(context, ForwardingComponent.class);
        }
    }
}
