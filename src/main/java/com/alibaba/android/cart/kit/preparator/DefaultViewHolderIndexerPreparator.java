/*
 * Builds the index that links cart component classes to the factories that create their view
 * holders. The constructor registers 15 pairs in one indexer held in a field. addViewHolderIndex
 * and removeViewHolderIndex forward straight to that indexer, and prepare returns the same
 * instance, so edits made before or after prepare are seen by whoever holds it. How a second add
 * for a class that is already present behaves depends on the indexer itself.
 */
package com.alibaba.android.cart.kit.preparator;

import android.view.View;

import com.alibaba.android.cart.kit.core.AbsCartViewHolder;
import com.alibaba.android.cart.kit.core.IViewHolderFactory;
import com.alibaba.android.cart.kit.core.IViewHolderIndexer;
import com.alibaba.android.cart.kit.holder.ActionBarViewHolder;
import com.alibaba.android.cart.kit.holder.BannerViewHolder;
import com.alibaba.android.cart.kit.holder.BottomChargeViewHolder;
import com.alibaba.android.cart.kit.holder.BundleBottomViewHolder;
import com.alibaba.android.cart.kit.holder.BundleLineViewHolder;
import com.alibaba.android.cart.kit.holder.ClearInvalidViewHolder;
import com.alibaba.android.cart.kit.holder.CrossShopFoldBarViewHolder;
import com.alibaba.android.cart.kit.holder.CrossShopPromotionBarViewHolder;
import com.alibaba.android.cart.kit.holder.EmptyViewHolder;
import com.alibaba.android.cart.kit.holder.GoodsViewHolder;
import com.alibaba.android.cart.kit.holder.InvalidGoodsViewHolder;
import com.alibaba.android.cart.kit.holder.LabelViewHolder;
import com.alibaba.android.cart.kit.holder.RelationGroupViewHolder;
import com.alibaba.android.cart.kit.holder.ShopViewHolder;
import com.alibaba.android.cart.kit.holder.SkuInvalidGoodsViewHolder;
import com.alibaba.android.cart.kit.model.ActionBarComponent;
import com.alibaba.android.cart.kit.model.BottomChargeComponent;
import com.alibaba.android.cart.kit.model.CartBundleBottomComponent;
import com.alibaba.android.cart.kit.model.CartBundleLineComponent;
import com.alibaba.android.cart.kit.model.CartClearInvalidComponent;
import com.alibaba.android.cart.kit.model.EditableGoodsComponent;
import com.alibaba.android.cart.kit.model.EditableShopComponent;
import com.alibaba.android.cart.kit.model.EmptyComponent;
import com.alibaba.android.cart.kit.model.InvalidGoodsComponent;
import com.alibaba.android.cart.kit.model.SkuInvalidGoodsComponent;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.base.LabelComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.BannerComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.FoldingBarComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.PromotionBarComponent;

public class DefaultViewHolderIndexerPreparator implements IViewHolderIndexerPreparator {
    /**
     * The single indexer owned by this preparator and handed out by prepare. All registration and
     * removal go through it.
     */
    private IViewHolderIndexer mVHIndexer = new IViewHolderIndexer.DefaultImpl(0);

    /**
     * Sets the default pairing of component classes to view holders, for example
     * EditableGoodsComponent to GoodsViewHolder and EditableShopComponent to ShopViewHolder. Five
     * of the classes, Label, Banner, Group, FoldingBar and PromotionBar, come from the mcart SDK
     * package rather than the kit's model package. Callers can change this set afterwards through
     * addViewHolderIndex and removeViewHolderIndex.
     */
    public DefaultViewHolderIndexerPreparator() {
        mVHIndexer.add(CartBundleBottomComponent.class, BundleBottomViewHolder.FACTORY);
        mVHIndexer.add(EditableGoodsComponent.class, GoodsViewHolder.FACTORY);
        mVHIndexer.add(InvalidGoodsComponent.class, InvalidGoodsViewHolder.FACTORY);
        mVHIndexer.add(SkuInvalidGoodsComponent.class, SkuInvalidGoodsViewHolder.FACTORY);
        mVHIndexer.add(CartBundleLineComponent.class, BundleLineViewHolder.FACTORY);
        mVHIndexer.add(CartClearInvalidComponent.class, ClearInvalidViewHolder.FACTORY);
        mVHIndexer.add(LabelComponent.class, LabelViewHolder.FACTORY);
        mVHIndexer.add(EmptyComponent.class, EmptyViewHolder.FACTORY);
        mVHIndexer.add(GroupComponent.class, RelationGroupViewHolder.FACTORY);
        mVHIndexer.add(EditableShopComponent.class, ShopViewHolder.FACTORY);
        mVHIndexer.add(BannerComponent.class, BannerViewHolder.FACTORY);
        mVHIndexer.add(ActionBarComponent.class, ActionBarViewHolder.FACTORY);
        mVHIndexer.add(BottomChargeComponent.class, BottomChargeViewHolder.FACTORY);
        mVHIndexer.add(FoldingBarComponent.class, CrossShopFoldBarViewHolder.FACTORY);
        mVHIndexer.add(PromotionBarComponent.class, CrossShopPromotionBarViewHolder.FACTORY);
    }

    /**
     * Returns the live indexer, not a copy. The Void parameter is ignored.
     */
    @Override
    public IViewHolderIndexer prepare(Void param) {
        return mVHIndexer;
    }

    /**
     * Forwards to the shared indexer, so the pairing reaches anyone who already holds the instance
     * returned by prepare.
     */
    @Override
    public void addViewHolderIndex(Class<? extends Component> componentType, IViewHolderFactory<? extends View, ? extends Component, ? extends AbsCartViewHolder<? extends View, ? extends Component>> factory) {
        mVHIndexer.add(componentType, factory);
    }

    /**
     * Forwards removal of this component class's entry to the shared indexer, which also affects
     * any instance already returned by prepare.
     */
    @Override
    public void removeViewHolderIndex(Class<? extends Component> componentType) {
        mVHIndexer.remove(componentType);
    }
}
