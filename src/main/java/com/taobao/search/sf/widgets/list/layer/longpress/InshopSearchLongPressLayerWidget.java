/*
 * Keeps the long-pressed item and rebuilds the layer for it with a single favourite button whose
 * label and colour follow isCollected. A tap on the button closes the layer. If the item is not
 * yet collected and the user is logged in, the tap then looks up the favourites service
 * asynchronously and adds the item. The cover itself closes on a tap, on a context pause, on a
 * scroll start and on a new search.
 */
package com.taobao.search.sf.widgets.list.layer.longpress;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ali.adapt.api.AliAdaptServiceManager;
import com.ali.adapt.api.AliServiceFindedCallback;
import com.taobao.android.favsdk.favinterface.ITBFavCallback;
import com.taobao.android.favsdk.favinterface.ITBFavGoodsService;
import com.taobao.android.searchbaseframe.business.srp.widget.BaseSrpParamPack;
import com.taobao.android.searchbaseframe.creator.Creator;
import com.taobao.android.searchbaseframe.event.ScrollEvent;
import com.taobao.android.searchbaseframe.event.SearchEvent;
import com.taobao.android.searchbaseframe.widget.IWidgetHolder;
import com.taobao.android.searchbaseframe.widget.ViewSetter;
import com.taobao.htao.android.R;
import com.taobao.login4android.api.Login;
import com.taobao.search.common.util.SearchToastUtil;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.sf.CommonModelAdapter;

/**
 * The in-shop search's long press layer over a goods row: its one button adds the item to the
 * favourites (after login); a tap anywhere closes it, as do a scroll and a new search.
 */
public class InshopSearchLongPressLayerWidget extends BaseLongPressLayerWidget<AuctionBaseBean> implements View.OnClickListener {

    /**
     * The cast means the pack must carry a CommonModelAdapter, or create throws
     * ClassCastException.
     */
    public static final Creator<BaseSrpParamPack, InshopSearchLongPressLayerWidget> CREATOR = new Creator<BaseSrpParamPack, InshopSearchLongPressLayerWidget>() {
        @Override
        @NonNull
        public InshopSearchLongPressLayerWidget create(BaseSrpParamPack paramPack) {
            return new InshopSearchLongPressLayerWidget(paramPack.activity, paramPack.parent, (CommonModelAdapter) paramPack.modelAdapter, paramPack.container, paramPack.setter);
        }
    };

    private AuctionBaseBean mAuction;

    public InshopSearchLongPressLayerWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, CommonModelAdapter modelAdapter, @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, modelAdapter, container, setter);
        // These two subscriptions deliver the ScrollStart and SearchEvent.Before events to the
        // onEventMainThread methods below.
        subscribeScopeEvent(this, "childPageWidget");
        getModel().getScopeDatasource().subscribe(this);
    }

    public void showCollectLayer(AuctionBaseBean auction, ViewGroup targetView) {
        // Removing first detaches the cover from any earlier row and clears its old button, so
        // addLayer can attach it to this row.
        removeLayer();
        mAuction = auction;
        if (auction.isCollected) {
            createRoundButtonInLayer("已收藏", -1, -1, Color.parseColor("#ff5000"), this);
        } else {
            createRoundButtonInLayer("收藏", -1, -1, Color.parseColor("#051b28"), this);
        }
        addLayer(targetView);
        showLayer();
    }

    @Override
    public void onClick(View v) {
        removeLayer();
        // A tap on an item that is already collected only closes the layer; nothing is removed
        // from the favourites.
        if (mAuction == null || mAuction.isCollected) {
            return;
        }
        // An empty session id counts as logged out. The tap opens the login and returns, so after
        // logging in the user must long press again.
        if (TextUtils.isEmpty(Login.getSid())) {
            Login.login(true);
            return;
        }
        // The final copy pins this item, because mAuction may be replaced by a later long press
        // before the async callbacks run.
        final AuctionBaseBean auction = mAuction;
        AliAdaptServiceManager.getInstance().findAliAdaptService(ITBFavGoodsService.class, new AliServiceFindedCallback<ITBFavGoodsService>() {
            @Override
            public void onServiceFinded(@Nullable ITBFavGoodsService service) {
                // If no service is found, nothing happens and no toast is shown.
                if (service != null) {
                    service.setBizCode("search_app");
                    service.addFavoriteItem(auction.itemId, new ITBFavCallback() {
                        @Override
                        public void onFavSuccess(int requestType, Object requestContext) {
                            // Only a success sets the flag, so the next long press shows the
                            // collected label; the error paths leave the flag unchanged.
                            auction.isCollected = true;
                            SearchToastUtil.showTBToast("收藏成功", R.string.uik_icon_round_check);
                        }

                        @Override
                        public void onFavError(int requestType, String errorCode, String errorMsg, Object requestContext) {
                            SearchToastUtil.showTBToast("收藏失败", R.string.uik_icon_round_close);
                        }

                        @Override
                        public void onFavSystemError(int requestType, String errorCode, String errorMsg, Object requestContext) {
                            SearchToastUtil.showTBToast("收藏失败", R.string.uik_icon_round_close);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onCtxPause() {
        // Closes the layer when the page context pauses, so it is not left over a row.
        removeLayer();
    }

    public void onEventMainThread(ScrollEvent.ScrollStart event) {
        removeLayer();
    }

    public void onEventMainThread(SearchEvent.Before event) {
        // Only a new search closes the layer; other SearchEvent.Before events leave it open.
        if (event.isNew()) {
            removeLayer();
        }
    }

    @Override
    protected String getLogTag() {
        return "InshopSearchLongPressLayerWidget";
    }
}
