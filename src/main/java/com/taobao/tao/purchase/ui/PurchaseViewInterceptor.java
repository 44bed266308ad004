/*
 * Gives the purchase UI a static hook point: each method asks the injected ViewInterceptor when
 * one is set and otherwise falls back. The action bar and reorder methods also fall back when the
 * interceptor returns null, while the adapter, parse rule and holder getters just return null for
 * the caller to handle. isExpandComponent answers false without an interceptor.
 */
package com.taobao.tao.purchase.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.definition.ViewInterceptor;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.ui.adapter.PurchaseAdapter;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.ExpandParseRule;

import java.util.List;

public class PurchaseViewInterceptor {

    /**
     * Set from outside through the ExternalInject annotation and shared by every caller; while it
     * is null each method takes its default path.
     */
    @ExternalInject
    public static ViewInterceptor viewInterceptor;

    public static PurchaseViewHolder getCustomViewHolder(PurchaseViewType viewType, Context context) {
        if (viewInterceptor != null) {
            return viewInterceptor.getCustomViewHolder(context, viewType);
        } else {
            return null;
        }
    }

    public static View getSubPageActionBar(Context context, ViewGroup parent, String title) {
        View actionBar = null;
        if (viewInterceptor != null) {
            actionBar = viewInterceptor.getSubPageActionBar(context, parent, title);
        }
        // Reached both when no interceptor is set and when the interceptor returns null.
        if (actionBar == null) {
            // With a non-null parent, View.inflate attaches the layout and returns the parent
            // itself, so btn_back is then looked up inside the parent.
            actionBar = View.inflate(context, R.layout.purchase_popup_default_actionbar, parent);
            TextView tvBtnBack = (TextView) actionBar.findViewById(R.id.btn_back);
            tvBtnBack.setText(title);
            tvBtnBack.setContentDescription("返回");
        }
        return actionBar;
    }
    
    /**
     * A null result from the interceptor keeps the given order; any non-null list it returns is
     * used as is.
     */
    public static List<Component> reorderComponent(List<Component> components) {
    	List<Component> result = null;
    	if(viewInterceptor != null) {
    		result = viewInterceptor.reorderComponent(components);
    	}
    	if(result == null) {
    		result = components;
    	}
    	return result;
    }

    /**
     * No default adapter is made here; the result is null when no interceptor is set or when it
     * returns none.
     */
    public static PurchaseAdapter getPurchaseAdapter(Context context) {
        PurchaseAdapter purchaseAdapter = null;
        if (viewInterceptor != null) {
            purchaseAdapter = viewInterceptor.getAdapter(context);
        }
        return purchaseAdapter;
    }

    public static ExpandParseRule getExpandParseRule() {
        ExpandParseRule expandParseRule = null;
        if (viewInterceptor != null) {
            expandParseRule = viewInterceptor.getExpandParseRule();
        }
        return expandParseRule;
    }

    public static PurchaseViewHolder getMiscViewHolder(int type, Context context) {
        return viewInterceptor != null ? viewInterceptor.getMiscViewHolder(context, type) : null;
    }

    public static boolean isExpandComponent(Component component) {
        // False when no interceptor is set.
        return (viewInterceptor != null) && viewInterceptor.isExpandComponent(component);
    }
}
