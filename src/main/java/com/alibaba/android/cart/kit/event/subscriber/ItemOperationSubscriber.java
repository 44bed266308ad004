/*
 * Shows the long-press dialog for a cart goods row, offering find-similar, delete and
 * add-to-favourite. onHandleEvent stores the engine, its activity, the goods component and the
 * event center in fields, and showDialog builds a fresh dialog from them. The shared click
 * listener reads those same fields when a button is tapped, so each new event replaces the state
 * that any earlier dialog's buttons would use. Each button posts a follow-up cart event through
 * the event center, and the similar and delete buttons also post a user-track event.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.cart.kit.CartGlobal;
import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartBizUtil;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.model.CartGoodsComponent;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.protocol.widget.IACKCustomDialog;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.CartUIBusiness;
import com.alibaba.android.cart.kit.utils.Maps;
import com.alibaba.android.cart.kit.utils.SPMResolver;
import com.alibaba.android.cart.kit.utils.SafeString;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineContext;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品长按操作弹窗：找相似、删除、收藏
 */
public class ItemOperationSubscriber extends AbsCartSubscriber {
    /**
     * Set on each handled event with a non-null parameter and read later by showDialog, the click
     * listener and getItemRecommendUrl. They stay null until the first such event.
     */
    private AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;
    private EventCenter mEventCenter;
    private Activity mContext;
    private IACKCustomDialog mDialog;

    private CartGoodsComponent mCartGoodsComponent;

    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        EventResult eventResult;
        if (event.getParam() != null) {
            mEngine = event.getEngine();
            mContext = mEngine.getContext();
            // The cast is unchecked, so the parameter must be a CartGoodsComponent. Any other
            // non-null type throws ClassCastException here.
            mCartGoodsComponent = (CartGoodsComponent) event.getParam();
            mEventCenter = event.getEngine().getService(EventCenter.class);
            showDialog();
            eventResult = EventResult.SUCCESS;
        } else {
            // 数据错误
            eventResult = EventResult.FAILURE;
        }
        return eventResult;
    }

    private void showDialog() {
        // The similar button is hidden only for an item that CartUIBusiness reports invalid and
        // that has a non-null title. An invalid item whose title is null still gets the button.
        boolean needShowSimiliarity = true;
        if (CartUIBusiness.isInvalidItem(mCartGoodsComponent.getItemComponent())) {
            // 如果宝贝无效，并且title不为null的话，则不需要显示同款
            if (mCartGoodsComponent.getItemComponent().getTitle() != null) {
                needShowSimiliarity = false;
            }
        }

        // A new dialog is built for every event. Its content is the inflated layout with
        // MATCH_PARENT width and WRAP_CONTENT height, and the three buttons are looked up by id
        // inside it.
        mDialog = ACKWidgetFactory.newCustomDialog(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getRealDialog().setContentView(LayoutInflater.from(mContext).inflate(R.layout.ack_dialog_delete_and_find_similar, null), params);
        View similarity = mDialog.getRealDialog().findViewById(R.id.button_similarity);
        View delete = mDialog.getRealDialog().findViewById(R.id.tv_delete);
        View favorite = mDialog.getRealDialog().findViewById(R.id.button_favorite);

        if (needShowSimiliarity) {
            // 天猫需要判断discover字段
            if (mEngine.getCartFrom() == CartFrom.TSM_NATIVE_TMALL || mEngine.getCartFrom() == CartFrom.TMALL_CLIENT) {
                if (mCartGoodsComponent.getItemComponent().getDiscover() != null) {
                    similarity.setVisibility(View.VISIBLE);
                    similarity.setOnClickListener(mOnclickListener);
                } else {
                    similarity.setVisibility(View.GONE);
                    similarity.setOnClickListener(null);
                }
            }
            else {
                similarity.setVisibility(View.VISIBLE);
                similarity.setOnClickListener(mOnclickListener);
            }
        } else {
            similarity.setVisibility(View.GONE);
        }
        delete.setOnClickListener(mOnclickListener);
        favorite.setOnClickListener(mOnclickListener);
        mDialog.show();
    }

    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A discover object's url is used as is. Otherwise the recommend URL from the control
            // parameters gets ttid, the URI-encoded rec param id and the spm appended. When that
            // URL is null or empty nothing is appended and that value is posted unchanged.
            if (v.getId() == R.id.button_similarity) {
                JSONObject obj = mCartGoodsComponent.getItemComponent().getDiscover();
                String url;
                if (obj != null) {
                    // 有discover字段时直接使用其中的url
                    url = obj.getString("url");
                } else {
                    url = getItemRecommendUrl();
                    if (!TextUtils.isEmpty(url)) {
                        url += "ttid=" + SafeString.get(CartGlobal.INSTANCE.getTtid())
                                + "&invalidItems="
                                + Uri.encode(mCartGoodsComponent.getItemComponent().getItemRecParamId())
                                + "&" + SPMResolver.Convenience.goToSimilarFromInvalidGoods();
                    }
                }
                // The show-similar event carries the url as its parameter. The page track event
                // records the same url together with the goods component.
                mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_SHOW_SIMILAR, mEngine).putParam(url).build());
                UserTrackManager.postEvent(
                        UserTrackEvent.Builder.page(mEngine, UserTrackKey.UT_GOODS_GOTO_SIMILAR)
                                .putParam(mCartGoodsComponent)
                                .putExtraByKeyValue("url", url)
                                .build()
                );
            } else if (v.getId() == R.id.tv_delete) {
                // Delete returns early when the goods or its item component is null, and that
                // skips the dismiss at the end of onClick.
                if (mCartGoodsComponent == null) return;
                ItemComponent item = mCartGoodsComponent.getItemComponent();
                if (item == null) return;

                Map<String, Object> map = Maps.<String, Object>builder()
                        .add("isCombo", true)
                        .make();
                int eventId;
                // Priority-buy and presale items are posted as EVENT_BIZ_DELETE; every other item
                // goes as EVENT_BIZ_DELETE_DIRECTLY. In both cases the extras carry isCombo set to
                // true.
                if (CartBizUtil.isPriorityBuyItem(item) || CartBizUtil.isPreSellItem(item)) {
                    eventId = EventDefs.EVENT_BIZ_DELETE;
                } else {
                    eventId = EventDefs.EVENT_BIZ_DELETE_DIRECTLY;
                }

                mEventCenter.postEvent(
                        CartEvent.Builder.of(eventId, mEngine)
                                .putParam(item)
                                .putExtraByMap(map)
                                .build());
                // The track key uses the same invalid-and-titled test as showDialog. So deleting
                // an item whose similar button was hidden is tracked as an invalid-goods delete.
                UserTrackManager.postEvent(
                        UserTrackEvent.Builder.page(
                                mEngine,
                                (CartUIBusiness.isInvalidItem(mCartGoodsComponent.getItemComponent()) && mCartGoodsComponent.getItemComponent().getTitle() != null) ?
                                        UserTrackKey.UT_DELETE_INVALID_GOODS_ON_LONG_CLICK_DIALOG
                                        : UserTrackKey.UT_DELETE_GOODS_ON_LONG_CLICK_DIALOG)
                                .putParam(mCartGoodsComponent.getItemComponent())
                                .build());
            } else if (v.getId() == R.id.button_favorite) {
                // The favourite event's parameter is a list holding only this row's item
                // component.
                List<Component> list = new ArrayList<>();
                list.add(mCartGoodsComponent.getItemComponent());
                mEventCenter.postEvent(CartEvent.Builder.of(EventDefs.EVENT_BIZ_ADD_FAVOURITE, mEngine).putParam(list).build());
            }
            // Reached by every branch except the early returns in delete, and also by clicks on
            // any other view id.
            mDialog.dismiss();
        }
    };

    /**
     * Reads itemRecommendUrl from the control parameters of the mtop cart engine context for this
     * engine's cart source. It returns null when the context, the parameters or the key is
     * missing.
     */
    public String getItemRecommendUrl() {
        String itemRecommendUrl = null;
        CartEngineContext engineContext = CartEngineForMtop.getInstance(mEngine.getCartFrom()).getContext();
        if (engineContext != null) {
            JSONObject obj = engineContext.getControlParas();
            if (obj != null && obj.containsKey("itemRecommendUrl")) {
                itemRecommendUrl = obj.getString("itemRecommendUrl");
            }
        }
        return itemRecommendUrl;
    }
}
