/*
 * Renders the order-status strip: five count badges (to pay, to deliver, to receive, to rate,
 * after-sales) and five tappable containers. onCreateView inflates the layout, onViewCreated
 * caches the badges and containers, and onBind copies the five count strings from an
 * OrderComponent into the badges and makes this holder the click listener of each container. A tap
 * looks up the container's id in the static sACTIONS table and opens the mapped URI through Nav.
 */
package com.taobao.htao.android.mytaobao.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.util.ViewSetter;
import com.taobao.htao.android.mytaobao.IViewHolderFactory;
import com.taobao.htao.android.mytaobao.co.biz.OrderComponent;

public class OrderViewHolder extends AbsViewHolder<View, OrderComponent> implements View.OnClickListener {
    private TextView mToBePaid;
    private TextView mToBeDelivered;
    private TextView mToBeReceived;
    private TextView mToBeRated;
    private TextView mAfterSales;
    private View mToBePaidContainer;
    private View mToBeDeliveredContainer;
    private View mToBeReceivedContainer;
    private View mToBeRatedContainer;
    private View mAfterSalesContainer;

    /**
     * Static table shared by all instances, keyed by container view id and filled once when the
     * class loads; a view id with no entry is ignored by onClick.
     */
    private static final SparseArray<String> sACTIONS = new SparseArray<>();
    static {
        sACTIONS.put(R.id.tobepaid_container, "https://h5.shop.example/mlapp/olist.html?tabCode=waitPay&spm=a211cm.mine.setting.1");
        sACTIONS.put(R.id.tobedelivered_container, "https://h5.shop.example/mlapp/olist.html?tabCode=waitSend&spm=a211cm.mine.ToBeShaped.1");
        sACTIONS.put(R.id.tobereceived_container, "https://h5.shop.example/mlapp/olist.html?tabCode=waitConfirm&spm=a211cm.mine.ToBeReceived.1");
        sACTIONS.put(R.id.toberated_container, "https://h5.shop.example/mlapp/olist.html?tabCode=waitRate&spm=a211cm.mine.ToBeRated.1");
        sACTIONS.put(R.id.aftersales_container, "https://refund.shop.example/dispute/wirelessList.htm?spm=a211cm.mine.Returning.1");
    }

    public OrderViewHolder(@NonNull Context context, Class<? extends OrderComponent> dataClass) {
        super(context, dataClass);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup container) {
        // attachToRoot is false, so the container only supplies layout parameters and the inflated
        // view is returned without being added to it.
        return mLayoutInflater.inflate(R.layout.mytaobao_view_order, container, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        // These fields stay null until this method runs, and onBind dereferences all of them, so
        // binding must happen after view creation.
        mToBePaid = (TextView) view.findViewById(R.id.badge_tobepaid);
        mToBeDelivered = (TextView) view.findViewById(R.id.badge_tobedelivered);
        mToBeReceived = (TextView) view.findViewById(R.id.badge_tobereceived);
        mToBeRated = (TextView) view.findViewById(R.id.badge_toberated);
        mAfterSales = (TextView) view.findViewById(R.id.badge_aftersales);

        mToBePaidContainer = view.findViewById(R.id.tobepaid_container);
        mToBeDeliveredContainer = view.findViewById(R.id.tobedelivered_container);
        mToBeReceivedContainer = view.findViewById(R.id.tobereceived_container);
        mToBeRatedContainer = view.findViewById(R.id.toberated_container);
        mAfterSalesContainer = view.findViewById(R.id.aftersales_container);
    }

    @Override
    protected void onBind(OrderComponent data) {
        // A badge is hidden only for the exact string "0"; every other value, including null, is
        // passed on to ViewSetter.showIfNotNull.
        showIfNotNullAndZero(mToBePaid, data.mToBePaid);
        showIfNotNullAndZero(mToBeDelivered, data.mToBeDelivered);
        showIfNotNullAndZero(mToBeReceived, data.mToBeReceived);
        showIfNotNullAndZero(mToBeRated, data.mToBeRated);
        showIfNotNullAndZero(mAfterSales, data.mAfterSales);

        // Setting the listener again on a later bind replaces it with the same holder, so repeated
        // binds do not stack click handlers.
        mToBePaidContainer.setOnClickListener(this);
        mToBeDeliveredContainer.setOnClickListener(this);
        mToBeReceivedContainer.setOnClickListener(this);
        mToBeRatedContainer.setOnClickListener(this);
        mAfterSalesContainer.setOnClickListener(this);
    }

    private void showIfNotNullAndZero(@NonNull TextView textView, @Nullable String data) {
        // The test is on the literal string, so "00" or " 0" are not treated as zero; calling
        // equals on the constant keeps a null count from throwing.
        if("0".equals(data)) {
            textView.setVisibility(View.GONE);
        } else {
            ViewSetter.showIfNotNull(textView, data);
        }
    }
    @Override
    public void onClick(View v) {
        // indexOfKey filters out views with no mapped URI, for which get would return null.
        if(sACTIONS.indexOfKey(v.getId()) >= 0) {
            Nav.from(mContext).toUri(sACTIONS.get(v.getId()));
        }
    }

    public final static class Factory implements IViewHolderFactory<View, OrderComponent, OrderViewHolder> {
        @Override
        public OrderViewHolder create(Context context) {
            // Each call yields a new holder tied to OrderComponent.class as its data class.
            return new OrderViewHolder(context, OrderComponent.class);
        }
    }
}
