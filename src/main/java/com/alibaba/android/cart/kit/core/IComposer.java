/*
 * Orders cart components for display in two steps. The default implementation's composeHeader
 * keeps the label, banner and promotion-bar components in fields and returns null. composeBody
 * then filters the body components and puts those kept header components in front, or puts an
 * empty-state placeholder first when nothing is left and the last page has been loaded.
 * composeHeader must therefore run before composeBody for the header components to show, and the
 * kept components are cleared only when composeBody does not produce the placeholder.
 */
package com.alibaba.android.cart.kit.core;

import android.text.TextUtils;

import com.alibaba.android.cart.kit.filter.ViewFilter;
import com.alibaba.android.cart.kit.model.EmptyComponent;
import com.alibaba.android.cart.kit.utils.CartUIBusiness;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.base.LabelComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.BannerComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.PromotionBarComponent;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Composer for Display.
 */
public interface IComposer {

    List<Component> composeHeader(List<Component> list);

    List<Component> composeBody(List<Component> list, Object... extras);

    /**
     * Default Composer Implements
     */
    class DefaultImpl implements IComposer {

        private AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;
        
        private LabelComponent mLabelComponent;
        private BannerComponent mBannerComponent;
        private List<PromotionBarComponent> mPromotionBarComponentList;

        public DefaultImpl(AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine) {
            this.mEngine = engine;
        }

        @Override
        public List<Component> composeBody(List<Component> source, Object... extras) {
            List<Component> compRet = new ArrayList<>();
            // ViewFilter decides for each component whether it is shown; rejected ones are
            // dropped.
            Filter<Component> filter = new ViewFilter(mEngine, null);
            List<Component> viewDatas = CartUIBusiness.getBodyDatas(source, mEngine.hasReachedEndPage(), mEngine.getCartFrom());
            if (null != viewDatas && viewDatas.size() > 0) {
                for (Component component : viewDatas) {
                    if (filter.accept(component)) {
                        compRet.add(component);
                    }
                }
            }

            // An empty result before the last page is not treated as empty: the else branch runs
            // and only the header components are returned.
            if (compRet.size() == 0 && mEngine.hasReachedEndPage()) {
                // 如果购物车没有数据且无更多数据时，展示一个空态列表的View。
                EmptyComponent component = new EmptyComponent(mEngine.getCartFrom());
                String emptyUrl;
                // The placeholder links to the TSM home page when the engine came from TSM, else
                // to the main-meeting page, and gets no link if that URL is empty.
                if (mEngine.comesFromTSM()) {
                    emptyUrl = CartEngine.getInstance(mEngine.getCartFrom()).getTsmHomeUrl();
                } else {
                    emptyUrl = CartEngine.getInstance(mEngine.getCartFrom()).getMainMeetingUrl();
                }

                if (!TextUtils.isEmpty(emptyUrl)) {
                    component.setUrl(emptyUrl);
                }

                compRet.add(0, component);

            } else {

                // Each insert goes to index 0, so the final order is banner, label, promotion bars
                // in their captured order, then the body; for example banner B, label L, bars P1,
                // P2 and body X give B, L, P1, P2, X.
                if (null != mPromotionBarComponentList && !mPromotionBarComponentList.isEmpty()) {
                    compRet.addAll(0, mPromotionBarComponentList);
                }

                if (null != mLabelComponent) {
                    compRet.add(0, mLabelComponent);
                    mLabelComponent.setCornerType(Component.CornerType.BOTH);
                }

                if (null != mBannerComponent) {
                    compRet.add(0, mBannerComponent);
                    mBannerComponent.setCornerType(Component.CornerType.BOTH);
                }

                // Cleared so the next composeBody shows header components only if composeHeader
                // supplies them again.
                mLabelComponent = null;
                mBannerComponent = null;
                mPromotionBarComponentList = null;

            }
            return compRet;
        }

        @Override
        public List<Component> composeHeader(List<Component> list) {

            if (null != list) {
                
                // A later label or banner replaces an earlier one, while promotion bars accumulate
                // and keep accumulating across calls until composeBody clears them.
                for (Component component : list) {
                    if (component instanceof LabelComponent) {
                        mLabelComponent = (LabelComponent) component;
                    } else if (component instanceof BannerComponent) {
                        mBannerComponent = (BannerComponent) component;
                    } else if (component instanceof PromotionBarComponent) {
                        if (null == mPromotionBarComponentList) {
                            mPromotionBarComponentList = new ArrayList<>();
                        }
                        mPromotionBarComponentList.add((PromotionBarComponent) component);
                    }
                }
            }

            return null;
        }
    }
}
