/*
 * Shows the empty-cart placeholder with tip texts picked by the cart's entry source, plus an
 * optional button that opens the component's URL. onCreateView inflates the layout and
 * onViewCreated caches the no-data container. onBind sets the texts and the button, and stores the
 * URL in mUrl, which onClick reads later. A null component hides the root view.
 */
package com.alibaba.android.cart.kit.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.model.EmptyComponent;
import com.alibaba.android.cart.kit.protocol.navi.ACKNavigator;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.taobao.htao.android.R;

/**
 * The holder acts as its own click listener, and it is registered on the button only when the
 * bound URL is non-empty.
 */
public class EmptyViewHolder extends AbsCartViewHolder<View, EmptyComponent> implements View.OnClickListener{
    public static final IViewHolderFactory<View, EmptyComponent, EmptyViewHolder> FACTORY = new IViewHolderFactory<View, EmptyComponent, EmptyViewHolder>() {
        @Override
        public EmptyViewHolder create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new EmptyViewHolder(context, engine, EmptyComponent.class);
        }
    };

    private String mUrl;
    private View mView;

    public EmptyViewHolder(@NonNull Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine, Class<? extends EmptyComponent> dataClass) {
        super(context, engine, dataClass, EmptyViewHolder.class);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.ack_list_item_empty, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        // Only the no-data container is cached; the button and text views are looked up again on
        // each bind.
        mView = mRootView.findViewById(R.id.layout_cart_list_no_data);
    }

    @Override
    protected void onBind(EmptyComponent data) {
        if(data == null) {
            mRootView.setVisibility(View.GONE);
        }else {
            mRootView.setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);

            String filterTips = mContext.getString(R.string.ack_list_no_data_tips);
            String filterSubTips = mContext.getString(R.string.ack_list_no_data_sub_tips);
            // Three cross-store entry sources swap in the extra tip strings. Every other source
            // keeps the default tips, because the switch has no default branch.
            switch (mEngine.getCartFrom()) {
                case DEFAULT_CLIENT_CROSS_STORE:
                case TAOBAO_CLIENT_CROSS_STORE:
                case TSM_NATIVE_TAOBAO_CROSS_STORE:
                    filterTips = mContext.getString(R.string.ack_list_no_data_extra_tips);
                    filterSubTips = mContext.getString(R.string.ack_list_no_data_extra_sub_tips);
                    break;
            }
            Button goHomePageView = (Button) mRootView.findViewById(R.id.button_goto_homepage);

            mUrl = data.getUrl();
            if(!TextUtils.isEmpty(mUrl)) {
                goHomePageView.setVisibility(View.VISIBLE);
                goHomePageView.setOnClickListener(this);
            }else {
                goHomePageView.setVisibility(View.GONE);
                // Clearing the listener means a holder rebound to data without a URL no longer
                // answers clicks using the earlier binding.
                goHomePageView.setOnClickListener(null);
            }

            TextView tips = (TextView) mRootView.findViewById(R.id.textview_cart_no_data_tips);
            TextView subTips = (TextView) mRootView.findViewById(R.id.textview_cart_no_data_sub_tips);
            tips.setText(filterTips);
            subTips.setText(filterSubTips);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.button_goto_homepage) {
            // mUrl comes from the latest bind, so it is checked again here. Navigation runs first,
            // then a tracking event records the same URL.
            if(!TextUtils.isEmpty(mUrl)) {
                ACKNavigator.openUrl(mContext, mUrl, null);
                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_GOTO_HOME_PAGE)
                        .putExtraByKeyValue("url", mUrl)
                        .build());
            }
        }
    }

}
