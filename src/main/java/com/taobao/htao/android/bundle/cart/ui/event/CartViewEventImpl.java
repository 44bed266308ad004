/*
 * Handles the cart's view events: opening item detail, the shop, checkout and plain URLs, and
 * editing a cart item's SKU. Editing loads the item's detail data and may leave for a rule page.
 * Otherwise it fills a SKU dialog with the item's current SKU pre-checked. When the dialog reports
 * a different SKU id, the item component is updated and module 706 sends it. Promotion,
 * recommendation, sharing and home-page events have empty bodies.
 */
package com.taobao.htao.android.bundle.cart.ui.event;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.taobao.android.cart.core.cartmodule.CartEditSkuModule;
import com.taobao.android.cart.core.viewevent.BaseViewEvent;
import com.taobao.cart.protocol.model.CartGoodsComponent;
import com.taobao.cart.protocol.model.CartShopComponent;
import com.taobao.htao.android.bundle.cart.ui.sku.CartSkuViewHolder;
import com.taobao.htao.android.bundle.detail.business.DetailDataBusiness;
import com.taobao.htao.android.bundle.detail.holder.SkuViewHolder;
import com.taobao.htao.android.bundle.detail.model.DetailPriceInfo;
import com.taobao.htao.android.bundle.detail.model.MtopHtaoGetItemDetailInfoResponseData;
import com.taobao.htao.android.common.bussiness.ILoadEventListener;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.UrlUtils;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;

import java.util.List;

public class CartViewEventImpl extends BaseViewEvent {

    /**
     * The cart item whose SKU is being edited. gotoSkuPage sets it, and initSkuBarView and the
     * dialog callback read it.
     */
    private CartGoodsComponent currentGoodsComponent ;
    private CartSkuViewHolder skuViewHolder;
    /**
     * The dialog calls this with the chosen SKU. A request goes out only for a non-empty id that
     * differs from the current one, so picking the same SKU again sends nothing.
     */
    private CartSkuViewHolder.SkuRefreshedListener skuRefreshedListener = new CartSkuViewHolder.SkuRefreshedListener() {
        @Override
        public void onSkuRefreshed(String newSkuId) {
            if (mCartUIManager != null) {


                CartEditSkuModule cartSkuModule = (CartEditSkuModule) mCartUIManager.getCartModule(706);
                if (cartSkuModule != null) {

                    if(currentGoodsComponent != null && skuViewHolder!=null){

                        // When the item has no SKU, any non-empty new id counts as a change.
                        String oldSkuId = "";
                        if(currentGoodsComponent.getItemComponent() != null && currentGoodsComponent.getItemComponent().getSku() != null){
                            oldSkuId = currentGoodsComponent.getItemComponent().getSku().getSkuId();
                        }
                        if (!TextUtils.isEmpty(newSkuId) && !newSkuId.equals(oldSkuId)) {
                            // The new id is written into the component before the request, so
                            // module 706 receives the updated item.
                            currentGoodsComponent.getItemComponent().setSkuId(newSkuId);
                            cartSkuModule.doRequest(currentGoodsComponent);
                        }
                    }

                }
            }
        }
    };

    public CartViewEventImpl(Activity activity) {
        super(activity);

    }

    @Override
    protected void showPromotion(final CartShopComponent shopComponent) {

    }

    @Override
    protected void gotoInvalidRecommend(CartGoodsComponent goodsComponent) {

    }

    @Override
    protected void gotoDetailFromRecommend(Object recommendGoodsInfo) {

    }

    @Override
    protected void gotoSimilarRecommend(ItemComponent itemComponent) {

    }

    /**
     * Item id of the current SKU edit, later passed to the dialog when it is bound.
     */
    private long mItemId;

    @Override
    protected void gotoSkuPage(CartGoodsComponent goodsComponent) {
        if(goodsComponent == null){
            TLog.e("CartViewEventImpl","gotoSkuPage goodsComponent is null");
            return;
        }
        // Each call replaces the edited item and creates a new dialog holder tied to the shared
        // listener.
        currentGoodsComponent = goodsComponent ;
        // The item id must be a numeric string, because Long.valueOf parses it.
        mItemId = Long.valueOf(goodsComponent.getItemComponent().getItemId());

        //初始化SKUViewHolder
        skuViewHolder = new CartSkuViewHolder(mActivity, skuRefreshedListener);

        //获取SKU数据
        final DetailDataBusiness detailDataBusiness = new DetailDataBusiness();
        detailDataBusiness.setmItemId(mItemId);
        // Only onFinished acts; the before, failure and error callbacks are empty, so a failed
        // load shows no dialog.
        detailDataBusiness.setLoadEventListener(new ILoadEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onFinished() {
                //获取SKU数据后，进行展示
                handleDataResponse(detailDataBusiness.getData().getData());
            }

            @Override
            public void onFailure(TRemoteError errorResponse) {
            }
        });
        detailDataBusiness.loadData(new ErrorListener() {
            @Override
            public void onError(TRemoteError tRemoteError) {

            }
        });
    }

    @Override
    protected void gotoDetail(CartGoodsComponent goodsComponent,
                              int clickPromotion) {
        if(mActivity instanceof TAppCompatActivity){
            Bundle bundle = new Bundle() ;
            // The detail page gets the parsed item id as a long under "itemId". Nothing happens
            // when the activity is not a TAppCompatActivity.
            bundle.putLong("itemId", Long.valueOf(goodsComponent.getItemComponent().getItemId()));
            ((TAppCompatActivity) mActivity).getTFragmentManager().forward("htao://detail", bundle);
        }

    }

    @Override
    protected void gotoShop(ShopComponent shopComponent) {
        RouterAdapter.forward(shopComponent.getUrl());
    }

    @Override
    protected void gotoHomePage(String url) {

    }

    @Override
    protected void onRecommendAddtoCartSuccess() {

    }

    @Override
    protected void cartShareItem(List<Component> checkedGoodsCList,
                                 final String packageName) {

    }

    @Override
    protected void gotoSkuFromRecommend(Object recommendGoodsInfo) {

    }

    @Override
    protected void gotoCharge(final List<ItemComponent> itemList) {
        TLog.d("CartViewEventImpl", String.valueOf(itemList));
        // A null or empty selection opens nothing.
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        // The route ends with the comma-joined cart ids. For example, items with cart ids 11 and
        // 12 append 11,12 after the cartIds key.
        StringBuilder uriWithoutProtocol = new StringBuilder();
        uriWithoutProtocol.append("htao://delivery");
        UrlUtils.appendFirstKey(uriWithoutProtocol, "reselect");
        uriWithoutProtocol.append("false");
        UrlUtils.appendKey(uriWithoutProtocol, "buyNow");
        uriWithoutProtocol.append("false");
        UrlUtils.appendKey(uriWithoutProtocol, "cartIds");

        int cnt = itemList.size();
        for (int i = 0; i < cnt; i++) {
            uriWithoutProtocol.append(itemList.get(i).getCartId());
            // The separator is skipped after the last id.
            if (i != (cnt - 1)) {
                uriWithoutProtocol.append(",");
            }
        }
        TLog.i("CartViewEventImpl", "gotoCharge url=" + uriWithoutProtocol);

        RouterAdapter.forward(uriWithoutProtocol.toString());


    }

    @Override
    protected void gotoUrl(String url) {
        RouterAdapter.forward(url);
    }

    //===================================sku逻辑=================================


    private void handleDataResponse(MtopHtaoGetItemDetailInfoResponseData data) {
        //规则标记不是0或7时，退出当前页并打开规则给出的页面
        if (data.getRule() != null) {
            int ruleFlag = data.getRule().getRuleFlag();
            // A response without a rule, or with flag 0 or 7, goes on to the dialog.
            if (ruleFlag != 0 && ruleFlag != 7) {
                ((TAppCompatActivity) mActivity).getTFragmentManager().backward(false);
                ((TAppCompatActivity) mActivity).getTWebPageManager().forward(data.getRule().getItemUrl());
                return;
            }
        }
        // Data is bound before the dialog opens, and it opens in the add-to-cart action type.
        initSkuBarView(data);
        skuViewHolder.showSkuDialog(SkuViewHolder.ACTION_TYPE.ADD_CART);
    }

    /**
     * 初始化SKU
     */
    private void initSkuBarView(MtopHtaoGetItemDetailInfoResponseData data) {
        skuViewHolder.setIsApple(data.isApple());

        // The first picture path becomes the dialog image. It stays empty with no item or no
        // pictures, and read errors are only logged so the dialog still opens.
        String imgURL = "";
        if (data.item != null) {

            try {
                if (data.item.picsPath != null && data.item.picsPath.size() > 0) {
                    imgURL = data.item.picsPath.get(0);
                }

            } catch (Exception error) {
                TLog.e("CartViewEventImpl", "initSkuBarView error:" + error.getMessage());
            }

        }

        // With a SKU model, the dialog gets the choices, the parsed price and the item's current
        // SKU pre-checked. Without a model it switches to single-SKU mode with only the item id.
        if (data.getSkuModel() != null) {
            String priceStr = parsePriceLabel(data.price);
            //设置初始的sku状态
            if (currentGoodsComponent.getItemComponent() != null && currentGoodsComponent.getItemComponent().getSku() != null) {
                data.getSkuModel().setCheckedSkuId(currentGoodsComponent.getItemComponent().getSku().getSkuId());
            }
            skuViewHolder.bindData(data.getSkuModel(), mItemId, imgURL, priceStr);
        } else {
            skuViewHolder.setSingleSku();
            skuViewHolder.setItemId(mItemId);
        }

    }

    /**
     * A null model gives "". A non-empty price text wins over the extra price text.
     */
    private String parsePriceLabel(DetailPriceInfo priceInfo) {
        if (priceInfo == null) {
            return "";
        }
        // For example, an empty priceText with an extraPrice present returns extraPrice.priceText.
        if (priceInfo.price != null && StringUtil.isNotEmpty(priceInfo.price.priceText)) {
            return priceInfo.price.priceText;
        } else if (priceInfo.extraPrice != null) {
            return priceInfo.extraPrice.priceText;
        } else {
            return "";
        }

    }
    //============sku逻辑 end========================




}
