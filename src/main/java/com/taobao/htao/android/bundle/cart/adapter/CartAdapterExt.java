/*
 * Extends the cart list adapter so one list shows cart components followed by recommendation
 * cells. Positions below components.size() go to the base adapter, and later positions map to
 * recommendation view models by subtracting that size. Recommendation rows are counted only while
 * the show flag is on and content has been set through setRecommendContent. Shop components get a
 * custom view holder, and every recommendation cell carries a custom button whose click forwards
 * the item to the global view event handler.
 */
package com.taobao.htao.android.bundle.cart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.cart.kit.view.adpater.CartAdapter;
import com.taobao.cart.protocol.event.ViewEventInterface;
import com.taobao.cart.protocol.global.CartGlobal;
import com.taobao.cart.protocol.model.CartShopComponent;
import com.taobao.cart.protocol.view.holder.CartBaseViewHolder;
import com.taobao.htao.android.bundle.cart.modle.RecommendGoodsInfo;
import com.taobao.htao.android.bundle.cart.ui.HtaoCartListItemViewShop;
import com.taobao.tao.recommend.controller.CustomBtnConfig;
import com.taobao.tao.recommend.controller.RecommendCellController;
import com.taobao.tao.recommend.core.RecommendContent;
import com.taobao.tao.recommend.core.viewmodel.ItemInfoViewModel;
import com.taobao.tao.recommend.listener.EventListener;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

public class CartAdapterExt extends CartAdapter {

    /**
     * Passed to each recommendation cell's prepare call in getView.
     */
    private EventListener mEventListener;
    private RecommendContent mRecommendContent;
    /**
     * Starts false, so getCount adds no recommendation rows until setIsShowRecommend(true) is
     * called.
     */
    private boolean isShowRecommend = false;// 开关:是否显示

    // 自定义按钮
    private CustomBtnConfig customBtnConfig;
    public CartAdapterExt(Context context) {
        super(context);

        // Read once in the constructor; the click handler uses this captured reference rather than
        // looking it up again on each click.
        final CartGlobal cartGlobal = CartGlobal.getInstance();

        // One config object is shared by every recommendation cell that getView creates.
        customBtnConfig = new CustomBtnConfig.CustomBtnConfigBuilder()
                .setImgRes(CustomBtnConfig.RECOMEND_CUSTOMBTN_RES_CART)
                .setOnClickListener(new CustomBtnConfig.OnClickListener() {
                    @Override
                    public void onClick(ItemInfoViewModel itemInfoViewModel) {
                        // Wraps the clicked item's original data and scm so they can travel as the
                        // event payload.
                        RecommendGoodsInfo recommendGoodsInfo = new RecommendGoodsInfo();
                        recommendGoodsInfo.setData(itemInfoViewModel.originalData);
                        recommendGoodsInfo.mScm = itemInfoViewModel.scm;

                        if (cartGlobal != null) {
                            ViewEventInterface viewEventInterface = cartGlobal.getViewEvent();
                            if (viewEventInterface != null) {
                                // Sent with event code 20020 and no view; if the global instance
                                // or its view event is null, the click is dropped silently.
                                viewEventInterface.onViewOperator(null, 20020, recommendGoodsInfo);
                            }
                        }
                    }
                }).build();
    }

    /**
     * 设置推荐的内容
     *
     * @param recommendContent
     */
    public void setRecommendContent(RecommendContent recommendContent, EventListener eventListener) {
        // Content and listener are stored together; until content is set, getCount adds zero rows,
        // so no recommendation position is reached.
        this.mRecommendContent = recommendContent;
        this.mEventListener = eventListener;
    }

    /**
     * 设置出现开关
     *
     * @param isShowRecommend
     */
    public void setIsShowRecommend(boolean isShowRecommend) {
        this.isShowRecommend = isShowRecommend;
    }

    @Override
    public int getCount() {
        // Example: 5 cart components, flag on, content size 8 gives 13; with the flag off or
        // content null it gives 5.
        return super.getCount() + (isShowRecommend ? (mRecommendContent == null ? 0 : mRecommendContent.getSize()) : 0);
    }

    @Override
    public CartBaseViewHolder getViewHolder(int position) {
        Component cartBaseComponent = components.get(position);
        CartBaseViewHolder viewHolder = null;
        // Shop components use the Htao shop row; every other component type keeps the base
        // adapter's holder.
        if (cartBaseComponent instanceof CartShopComponent) {
            // 其他类型根据现在的方法实例化(此位置由于httao中，shopComponent采用新样式，因此重写这部分)
            viewHolder = new HtaoCartListItemViewShop(context);
        } else {
            viewHolder = super.getViewHolder(position);
        }
        return viewHolder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Example: with 5 components, position 7 becomes recommendation view model index 2.
        if (position < components.size()){        //cart item
            view = super.getView(position, convertView, parent);
        } else {                                  //recom item
            // A new controller is built on every call, with convertView passed through for reuse.
            RecommendCellController controller = new RecommendCellController(context,
                    mRecommendContent.getViewModel(position - components.size()));
            controller.setCustomBtnContig(customBtnConfig);
            view = controller.getView(convertView, parent);
            controller.prepare(mEventListener);     //每次被显示都置prepare
            // An empty View stands in when the controller returns null, so the list never receives
            // a null row.
            if (view == null) {
                view = new View(context);
            }
        }
        return view;
    }

    @Override
    public Object getItem(int position) {
        if (position < components.size()){        //cart item
            return super.getItem(position);
        } else {                                  //recom item
            // Uses the same offset as getView, so item and view for a position always match.
            return mRecommendContent.getViewModel(position - components.size());
        }
    }


    /**
     * 混合列表之后,如果仅仅是推荐列表没有购物车的商品，还是相似宝贝的推荐
     */
    public boolean existRecommend() {
        // True only when at least one recommendation row is counted past the cart components.
        // Example: 0 components and 3 recommendations gives true; 4 components and no
        // recommendations gives false.
        return getCount() == 0 ? false : getCount() > components.size();
    }

    /**
     * 获取相似宝贝的提示信息
     */
    public String getGuessYouLikeTip() {
        // An empty string is returned when no recommendation content has been set; otherwise the
        // brand tip is passed through as given.
        String res = "";
        if (mRecommendContent == null) {
            res = "";
        } else {
            res = mRecommendContent.getBrandTip();
        }
        return res;
    }

}
