/*
 * Builds the fixed purchase-page holders (action bar, bottom bar, float tips, progress) through
 * PurchaseViewFactory, gives each its container id and initializes it, all in the constructor.
 * populateComponents reads the submit-order, help-shopping, real-pay and float-tips components
 * from a BuyEngine into fields, and reloadData binds those fields to the bottom and float-tips
 * holders. reloadData therefore has to follow populateComponents, or it binds the still-null
 * fields. The progress holder is driven on its own through show and dismiss.
 */
package com.taobao.tao.purchase.ui;

import android.content.Context;

import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.model.BottomSyntheticComponent;
import com.taobao.tao.purchase.ui.holder.ActionBarViewHolder;
import com.taobao.tao.purchase.ui.holder.BottomViewHolder;
import com.taobao.tao.purchase.ui.holder.FloatTipsViewHolder;
import com.taobao.tao.purchase.ui.holder.ProgressViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.FloatTipsComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.HelpShoppingSubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

/**
 * 封装View的整体框架，将几个View习惯的整合到一起，一般情况下调用其方法即可
 */
public class PurchaseViewFrame {

    private ProgressViewHolder progressViewHolder;
    private ActionBarViewHolder actionBarViewHolder;
    private BottomViewHolder bottomViewHolder;
    private FloatTipsViewHolder floatTipsViewHolder;

    private BottomSyntheticComponent bottomSyntheticComponent;
    private FloatTipsComponent floatTipsComponent;

    public PurchaseViewFrame(Context context) {
        // The casts rely on PurchaseViewFactory.make returning the holder class that matches each
        // view type; any other class throws ClassCastException here.
        actionBarViewHolder = (ActionBarViewHolder) PurchaseViewFactory.make(context, PurchaseViewType.ACTION_BAR);
        bottomViewHolder = (BottomViewHolder) PurchaseViewFactory.make(context, PurchaseViewType.BOTTOM_BAR);
        floatTipsViewHolder = (FloatTipsViewHolder) PurchaseViewFactory.make(context, PurchaseViewType.FLOAT_TIPS);
        progressViewHolder = (ProgressViewHolder) PurchaseViewFactory.make(context, PurchaseViewType.PROGRESS_BAR);

        actionBarViewHolder.setParentContainer(R.id.rl_action_bar);
        bottomViewHolder.setParentContainer(R.id.rl_bottom_bar);
        progressViewHolder.setParentContainer(R.id.rl_progress);
        floatTipsViewHolder.setParentContainer(R.id.rl_float_tips);

        actionBarViewHolder.initView();
        bottomViewHolder.initView();
        progressViewHolder.initView();
        floatTipsViewHolder.initView();
    }

    public void populateComponents(BuyEngine engine) {
        // Both lookups pass null as the second argument and cast the result, so a component of
        // another class under one of these tags would throw ClassCastException.
        SubmitOrderComponent submitOrderComponent = (SubmitOrderComponent) engine.getComponentByTag(ComponentTag.SUBMIT_ORDER, null);
        RealPayComponent realPayComponent = (RealPayComponent) engine.getComponentByTag(ComponentTag.REAL_PAY, null);

        // The bottom bar gets one synthetic model that holds submit-order, help-pay and real-pay,
        // because its holder binds a single component.
        bottomSyntheticComponent = new BottomSyntheticComponent();
        bottomSyntheticComponent.submitOrderComponent = submitOrderComponent;
        bottomSyntheticComponent.helpShoppingSubmitOrderComponent = (HelpShoppingSubmitOrderComponent) engine.getComponentByTag(ComponentTag.HELP_SHOPPING_SUBMIT, null);
        bottomSyntheticComponent.realPayComponent = realPayComponent;
        
        // Unlike the other components, float tips is found by component type rather than by tag.
        floatTipsComponent = (FloatTipsComponent) engine.getComponentByType(ComponentType.FLOATTIPS);
    }

    /**
     * Binds whatever populateComponents last stored, so calling it again after a new
     * populateComponents refreshes the two holders with the new components.
     */
    public void reloadData() {
        bottomViewHolder.bindComponent(bottomSyntheticComponent);
        floatTipsViewHolder.bindComponent(floatTipsComponent);
    }

    /**
     * Returns null until populateComponents has run.
     */
    public FloatTipsComponent getFloatTipsComponent() {
        return floatTipsComponent;
    }

    /**
     * The source string is only passed through to the progress holder.
     */
    public void showProgressView(String source) {
        progressViewHolder.show(source);
    }

    public void dismissProgressView() {
        progressViewHolder.dismiss();
    }
}
