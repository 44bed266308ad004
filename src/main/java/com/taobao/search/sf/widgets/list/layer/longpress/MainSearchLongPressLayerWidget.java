/*
 * Shows an overlay over a long-pressed search result item with up to three round buttons (same
 * style, similar, favorite) and routes their clicks to navigation or to the favorite service.
 * show() clears any earlier layer, stores the item in mAuction, starts an asynchronous favorite
 * check, renders the buttons and then attaches and shows the layer. mAuction is shared by the
 * click handler and the favorite callbacks; the check callback compares the item it captured with
 * mAuction so that a late answer for an earlier item leaves the current button alone. The layer is
 * dismissed on any button click, on context pause, at scroll start, and when a new search begins.
 */
package com.taobao.search.sf.widgets.list.layer.longpress;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.adapt.api.AliAdaptServiceManager;
import com.ali.adapt.api.AliServiceFindedCallback;
import com.taobao.android.favsdk.favinterface.ITBCheckCallback;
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
import com.taobao.search.common.uikit.SearchUrlImageView;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchToastUtil;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.util.JumpModule;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.sf.CommonModelAdapter;
import com.taobao.search.sf.datasource.CommonBaseDatasource;
import com.taobao.search.sf.datasource.CommonSearchResult;

public class MainSearchLongPressLayerWidget extends BaseLongPressLayerWidget<AuctionBaseBean> implements View.OnClickListener {

    /**
     * Item the layer currently shows; set by show and read by onClick and the favorite callbacks.
     */
    private AuctionBaseBean mAuction;
    /**
     * Favorite button from the latest render; mCheckFavoriteCallback relabels it when the
     * asynchronous check answers.
     */
    private TextView collectBtn;


    /**
     * Factory the search framework uses to build this widget; modelAdapter is cast to
     * CommonModelAdapter, so a pack carrying another adapter type throws ClassCastException here.
     */
    public static final Creator<BaseSrpParamPack, MainSearchLongPressLayerWidget> CREATOR = new Creator<BaseSrpParamPack, MainSearchLongPressLayerWidget>() {
        @Override
        @NonNull
        public MainSearchLongPressLayerWidget create(BaseSrpParamPack paramPack) {
            return new MainSearchLongPressLayerWidget(paramPack.activity, paramPack.parent, (CommonModelAdapter) paramPack.modelAdapter, paramPack.container, paramPack.setter);
        }
    };

    public MainSearchLongPressLayerWidget(@NonNull Activity activity, @NonNull IWidgetHolder parent, CommonModelAdapter modelAdapter, @Nullable ViewGroup container, @Nullable ViewSetter setter) {
        super(activity, parent, modelAdapter, container, setter);
        // These two subscriptions are how the onEventMainThread handlers below receive scroll and
        // search events.
        subscribeScopeEvent(this, "childPageWidget");
        getModel().getScopeDatasource().subscribe(this);
    }

    /**
     * Order matters: removeLayer drops a layer left from a previous item, mAuction must be set
     * before checkFavorite captures it, and the buttons are created before addLayer attaches the
     * layer to targetView.
     */
    public void show(AuctionBaseBean auction, ViewGroup targetView, boolean showSameStyle) {
        removeLayer();

        this.mAuction = auction;
        // The answer arrives later through mCheckFavoriteCallback and overrides the favorite label
        // chosen from isCollected in render.
        checkFavorite(auction.itemId);
        render(auction, showSameStyle);

        addLayer(targetView);
        showLayer();
    }

    public void hide() {
        removeLayer();
    }

    /**
     * Buttons are added in order same style (only when showSameStyle), similar, favorite. With a
     * zero count, the "无同款" or "无相似" label is shown in faded text; that button still uses this
     * listener, but onClick matches only "找同款" and "找相似", so tapping it just hides the layer.
     */
    private void render(AuctionBaseBean auction, boolean showSameStyle) {
        if (showSameStyle) {
            if (auction.sameCount > 0) {
                createRoundButtonInLayer("找同款", Color.parseColor("#FF6825"), Color.parseColor("#FF4F00"), Color.WHITE, this);
            } else {
                createRoundButtonInLayer("无同款", Color.parseColor("#FF6825"), Color.parseColor("#FF4F00"), Color.parseColor("#88ffffff"), this);
            }
        }

        if(auction.similarCount > 0) {
            createRoundButtonInLayer("找相似", Color.parseColor("#FFAC40"), Color.parseColor("#FD9400"), Color.WHITE, this);
        } else {
            createRoundButtonInLayer("无相似", Color.parseColor("#FFAC40"), Color.parseColor("#FD9400"), Color.parseColor("#88ffffff"), this);
        }

        // collect
        if (!auction.isCollected) {
            collectBtn = createRoundButtonInLayer("收藏", -1, -1, Color.parseColor("#000000"), this);
        } else {
            collectBtn = createRoundButtonInLayer("已收藏", -1, -1, Color.parseColor("#051b28"), this);
        }
    }

    /**
     * Keeps the overlay from staying on screen after the host pauses.
     */
    @Override
    protected void onCtxPause() {
        hide();
    }

    @Override
    protected String getLogTag() {
        return "MainSearchLongPressLayerWidget";
    }

    /**
     * Any scroll start dismisses the layer.
     */
    public void onEventMainThread(ScrollEvent.ScrollStart event) {
        hide();
    }

    /**
     * Only a new search removes the layer; other search events leave it in place.
     */
    public void onEventMainThread(SearchEvent.Before event) {
        if (event.isNew()) {
            removeLayer();
        }
    }

    /**
     * Dispatch is by button text, so the labels compared here must match the ones render creates
     * exactly. Every click hides the layer first, even one on a label that matches no branch.
     */
    @Override
    public void onClick(View v) {
        hide();
        if(v instanceof TextView){
            CommonBaseDatasource datasource = getModel().getScopeDatasource();
            TextView tv = ((TextView) v);
            String text = tv.getText().toString();
            // Both favorite labels log a click with item id and keyword, plus rn only when the
            // total result and its main info are non-null.
            if (TextUtils.equals(text, "收藏") || TextUtils.equals(text, "已收藏")) {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("item_id", mAuction.itemId);
                map.put("query", datasource.getKeyword());
                CommonSearchResult result = datasource.getTotalSearchResult();
                if (result != null && result.getMainInfo() != null) {
                    map.put("rn", result.getMainInfo().rn);
                }
                RainbowUTUtil.ctrlClicked("favorite", map);
                // When logged out, onCollectClick starts login and nothing more happens; an item
                // already marked collected gets a toast instead of a second add.
                if (onCollectClick()) {
                    if (mAuction.isCollected) {
                        SearchToastUtil.showTBToast("宝贝已收藏", R.string.uik_icon_round_check);
                    } else {
                        addFavorite(mAuction.itemId);
                    }
                }
            } else if (TextUtils.equals(text, "找相似")) {
                // The count is checked again here, even though render gives the "找相似" label only
                // when similarCount > 0.
                if(mAuction.similarCount > 0) {
                    onSimilarClick(mAuction);
                }
            } else if (TextUtils.equals(text, "找同款")) {
                if (mAuction.sameCount > 0) {
                    onSameClick(mAuction);
                }
            }


        }

    }

    private void onSameClick(final AuctionBaseBean auction) {
        JumpModule.sameAuctionClickAndJump(getActivity(), auction, getModel().getScopeDatasource().getKeyword(), "MoreSameStyle");
    }

    private void onSimilarClick(final AuctionBaseBean auction) {
        ListStyle listStyle = ListStyle.convertFromSFStyle(getModel().getScopeDatasource().getUIListStyle());
        JumpModule.similarAuctionClickAndJump(getActivity(), auction, getModel().getScopeDatasource().getKeyword(), "MoreSimilar", listStyle.getValue());
    }

    /**
     * Public entry that is not called within this class; unlike onSimilarClick, it also passes an
     * image view to the jump.
     */
    public void onSimilarSameClick(final AuctionBaseBean auction, SearchUrlImageView imageView) {
        ListStyle listStyle = ListStyle.convertFromSFStyle(getModel().getScopeDatasource().getUIListStyle());
        JumpModule.similarSameAuctionClickAndJump(getActivity(), auction, getModel().getScopeDatasource().getKeyword(), "MoreSimilarSame", listStyle.getValue(), imageView);
    }

    /**
     * An empty session id counts as logged out: login is started and false tells onClick to skip
     * the favorite action.
     */
    private boolean onCollectClick() {
        if (TextUtils.isEmpty(Login.getSid())) {    //没有登录
            Login.login(true);
            return false;
        }
        return true;
    }

    /**
     * Captures mAuction now so that a later result marks the right item, even if the layer has
     * since shown another one. If no favorite service is found, the request is only logged and the
     * user sees no toast.
     */
    private void addFavorite(final String id) {
        final AuctionBaseBean auction = mAuction;
        final ITBFavCallback favCallback = new ITBFavCallback() {
            @Override
            public void onFavSuccess(int requestType, Object requestContext) {
                auction.isCollected = true;
                SearchToastUtil.showTBToast("收藏成功", R.string.uik_icon_round_check);
            }
            @Override
            public void onFavError(int requestType, String errorCode, String errorMsg, Object requestContext) {
                auction.isCollected = false;
                SearchToastUtil.showTBToast("收藏失败", R.string.uik_icon_round_close);
            }
            @Override
            public void onFavSystemError(int requestType, String errorCode, String errorMsg, Object requestContext) {
                auction.isCollected = false;
                SearchToastUtil.showTBToast("收藏失败", R.string.uik_icon_round_close);
            }
        };
        AliAdaptServiceManager.getInstance().findAliAdaptService(ITBFavGoodsService.class, new AliServiceFindedCallback<ITBFavGoodsService>() {
            @Override
            public void onServiceFinded(@Nullable ITBFavGoodsService service) {
                if (service == null) {
                    SearchLog.Logd(getLogTag(),"favorite service is null");
                } else {
                    service.setBizCode("search_app");
                    service.addFavoriteItem(id, favCallback);
                }
            }
        });
    }

    /**
     * Success is forwarded only while the captured item is still mAuction; errors are forwarded
     * regardless, and the shared handler ignores them.
     */
    private void checkFavorite(final String id) {
        final AuctionBaseBean auction = mAuction;
        final ITBCheckCallback checkCallback = new ITBCheckCallback() {
            @Override
            public void onFavSuccess(boolean result) {
                if (auction == mAuction) {
                    mCheckFavoriteCallback.onFavSuccess(result);
                }
            }
            @Override
            public void onFavError(String errorCode, String errorMsg) {
                mCheckFavoriteCallback.onFavError(errorCode, errorMsg);
            }
            @Override
            public void onFavSystemError(String errorCode, String errorMsg) {
                mCheckFavoriteCallback.onFavSystemError(errorCode, errorMsg);
            }
        };
        AliAdaptServiceManager.getInstance().findAliAdaptService(ITBFavGoodsService.class, new AliServiceFindedCallback<ITBFavGoodsService>() {
            @Override
            public void onServiceFinded(@Nullable ITBFavGoodsService service) {
                if (service == null) {
                    SearchLog.Logd(getLogTag(),"favorite service is null");
                } else {
                    service.setBizCode("search_app");
                    service.isFavoriteItem(id, checkCallback);
                }
            }
        });
    }

    /**
     * Writes the check result into mAuction and switches collectBtn between "已收藏" and "收藏" with
     * their colours; its error methods do nothing, so the button keeps the label render gave it.
     */
    private ITBCheckCallback mCheckFavoriteCallback = new ITBCheckCallback() {
        @Override
        public void onFavSuccess(boolean result) {
            if (mAuction != null) {
                mAuction.isCollected = result;
                changeButtonShowState(collectBtn,result,"已收藏", "#ff5000", "收藏", "#051b28");
            }
        }
        @Override
        public void onFavError(String errorCode, String errorMsg) {

        }
        @Override
        public void onFavSystemError(String errorCode, String errorMsg) {

        }
    };
}
