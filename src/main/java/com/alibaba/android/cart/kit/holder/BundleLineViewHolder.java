/*
 * Draws the thin divider row between bundles in the cart list. Its look comes entirely from three
 * StyleRender keys applied to the top and bottom line views, and the bound component is never
 * read. Two factories, the FACTORY constant and the nested Factory class, build identical holders.
 */
package com.alibaba.android.cart.kit.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.model.CartBundleLineComponent;
import com.alibaba.android.cart.kit.utils.StyleRender;
import com.taobao.htao.android.R;

/**
 * Divider row. Its look comes only from
 * styles, never from data.
 */
public class BundleLineViewHolder extends AbsCartViewHolder<View, CartBundleLineComponent> {
    /**
     * Typed factory constant; it creates the same holder as the nested Factory class.
     */
    public static final IViewHolderFactory<View, CartBundleLineComponent, BundleLineViewHolder> FACTORY = new IViewHolderFactory<View, CartBundleLineComponent, BundleLineViewHolder>() {
        @Override
        public BundleLineViewHolder create(Context context, AbsCartEngine<?, ? extends ICartAdapterView<?>> engine) {
            return new BundleLineViewHolder(context, engine, CartBundleLineComponent.class);
        }
    };

    private View mTopLine1;
    private View mTopLine2;
    private View mBottomLine;

    /**
     * Raw AbsCartEngine and Class parameters let both the typed FACTORY and the raw Factory class
     * call this constructor.
     */
    public BundleLineViewHolder(@NonNull Context context, AbsCartEngine engine, Class dataClass) {
        super(context, engine, dataClass, BundleLineViewHolder.class);
    }

    @Override
    protected View onCreateView(@Nullable ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.ack_list_item_bundle_line, parent, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        mTopLine1 = view.findViewById(R.id.item_bundle_top_line1);
        mTopLine2 = view.findViewById(R.id.item_bundle_top_line2);
        mBottomLine = view.findViewById(R.id.item_bundle_bottom_line);
    }

    /**
     * Intentionally empty: visibility and content do not change with the data, even when it is
     * null.
     */
    @Override
    protected void onBind(CartBundleLineComponent data) {
    }

    @Override
    protected void onApplyStyle() {
        // The base styling runs first, and then each line view is styled by its own key, so these
        // per-view keys are applied on top.
        super.onApplyStyle();
        StyleRender.renderSingleView(mTopLine1, "bundleLine_top_line1");
        StyleRender.renderSingleView(mTopLine2, "bundleLine_top_line2");
        StyleRender.renderSingleView(mBottomLine, "bundleLine_bottom_line");
    }

    /**
     * Raw-typed factory equivalent to FACTORY, for callers that instantiate a factory class
     * instead of using the constant.
     */
    public static class Factory implements IViewHolderFactory<View,CartBundleLineComponent,BundleLineViewHolder> {
        @Override
        public BundleLineViewHolder create(Context context, AbsCartEngine engine) {
            return new BundleLineViewHolder(context, engine, CartBundleLineComponent.class);
        }
    }
}
