/*
 * Collects the settings a cart kit instance is built from: the activity, the cart view, and
 * replaceable strategies for composing, extracting request parameters, tracking, view-holder
 * lookup, split/join rules, events and containers. Both constructors call init, which installs
 * default implementations. Setters and add/remove methods called afterwards therefore override or
 * extend those defaults, and they return this so calls can be chained. The fields are
 * package-private and are read directly from the same package.
 */
package com.alibaba.android.cart.kit.core;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.cart.kit.core.container.ContainerManager;
import com.alibaba.android.cart.kit.preparator.DefaultComposerPreparator;
import com.alibaba.android.cart.kit.preparator.DefaultEventPreparator;
import com.alibaba.android.cart.kit.preparator.DefaultSplitJoinRulePreparator;
import com.alibaba.android.cart.kit.preparator.DefaultViewHolderIndexerPreparator;
import com.alibaba.android.cart.kit.preparator.IComposerPreparator;
import com.alibaba.android.cart.kit.preparator.IEventPreparator;
import com.alibaba.android.cart.kit.preparator.ISplitJoinRulePreparator;
import com.alibaba.android.cart.kit.preparator.IViewHolderIndexerPreparator;
import com.alibaba.android.cart.kit.track.UserTrackListener;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

/**
 * Cart Kit Config
 */
public class Configuration {
    Activity mActivity;
    ICartView mCartView;

    ICartExtractor mCartExtractor;
    IComposerPreparator mComposerPreparator;
    /**
     * Set at declaration rather than in init, and setUserTrackListener ignores null, so this never
     * becomes null through this class.
     */
    UserTrackListener mUserTrackListener = new UserTrackListener();

    IViewHolderIndexerPreparator mViewHolderIndexerPreparator;
    ISplitJoinRulePreparator mSplitJoinRulePreparator;

    IEventPreparator mEventPreparator;

    ContainerManager.IContainerConfig mContainerConfig;
    IViewHolderInterceptorIndexer mViewInterceptorIndexer; // 组件事件Interceptor索引
    IViewHolderHelper mViewHolderHelper; // 全局的ViewHolder Helper

    public Configuration() {
        init();
    }

    public Configuration(Activity activity, ICartView cartView) {
        this.setActivity(activity);
        this.setCartView(cartView);

        // init leaves the activity and cart view alone, so setting them first does not get
        // overwritten.
        this.init();
    }

    private void init() {
        mViewHolderIndexerPreparator = new DefaultViewHolderIndexerPreparator();
        mSplitJoinRulePreparator = new DefaultSplitJoinRulePreparator();
        mEventPreparator = new DefaultEventPreparator();

        mComposerPreparator = new DefaultComposerPreparator();

        mCartExtractor = new ICartExtractor.DefaultImpl();

        mContainerConfig = new ContainerManager.IContainerConfig() {
        };

        mViewInterceptorIndexer = new IViewHolderInterceptorIndexer.DefaultImpl();
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setCartView(ICartView cartView) {
        this.mCartView = cartView;
    }

    /**
     * Registers the factory that builds the view holder for the given component class, inside the
     * indexer preparator installed by init.
     */
    public Configuration addViewHolderIndex(Class<? extends Component> cClz, IViewHolderFactory<? extends View, ? extends Component, ? extends AbsCartViewHolder<? extends View, ? extends Component>> vhFactory) {
        mViewHolderIndexerPreparator.addViewHolderIndex(cClz, vhFactory);
        return this;
    }

    public Configuration removeViewHolderIndex(Class<? extends Component> cClz) {
        mViewHolderIndexerPreparator.removeViewHolderIndex(cClz);
        return this;
    }

    /**
     * Removes the old class key, then registers the factory under the new one; passing the same
     * class twice leaves the new factory registered.
     */
    public Configuration replaceViewHolderIndex(Class<? extends Component> oCClz, Class<? extends Component> nCClz, IViewHolderFactory<? extends View, ? extends Component, ? extends AbsCartViewHolder<? extends View, ? extends Component>> vhFactory) {
        removeViewHolderIndex(oCClz);
        addViewHolderIndex(nCClz, vhFactory);
        return this;
    }

    /**
     * Adds the subscriber for that event id to the event preparator installed by init, which no
     * setter here replaces.
     */
    public Configuration addSubscriber(int eventId, AbsCartSubscriber subscriber) {
        mEventPreparator.addSubscriber(eventId, subscriber);
        return this;
    }

    public Configuration setComposerPreparator(IComposerPreparator composerPreparator) {
        mComposerPreparator = composerPreparator;
        return this;
    }

    public Configuration setCartExtractor(ICartExtractor extractor) {
        mCartExtractor = extractor;
        return this;
    }

    public Configuration setUserTrackListener(UserTrackListener userTrackListener) {
        if (null != userTrackListener) {
            this.mUserTrackListener = userTrackListener;
        }
        return this;
    }
}
