/*
 * Puts a translucent layer with one square collect button over a goods cell's view and adds the
 * cell's item to the user's favourites. display builds a new layer for the given bean and removes
 * any earlier one; hide takes the layer off. A tap on the layer outside the button hides it. A tap
 * on the button logs a click, then stops at an already-collected toast or a login prompt, or else
 * finds the favourites service asynchronously and adds the item. Success marks the bean collected
 * and hides the layer; failure only shows a toast.
 */
package com.taobao.search.mmd.popup.collect;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ali.adapt.api.AliAdaptServiceManager;
import com.ali.adapt.api.AliServiceFindedCallback;
import com.taobao.android.favsdk.favinterface.ITBFavCallback;
import com.taobao.android.favsdk.favinterface.ITBFavGoodsService;
import com.taobao.htao.android.R;
import com.taobao.login4android.api.Login;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchToastUtil;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.util.RainbowUTUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The layer that a goods cell's long press or more button puts over the cell: "收藏" adds the
 * item to the favourites once logged in ("已收藏" when it is there already); a tap beside the
 * button closes the layer.
 */
public class CollectPopupModule implements View.OnClickListener {
    private static final String LOG_TAG = "CollectPopupModule";

    private final SearchDatasource mDatasource;
    private final Activity mActivity;
    private final ViewGroup mItemView;
    @Nullable
    private FrameLayout mLayer;
    private TextView mCollectButton;
    /**
     * Bean of the layer shown last; onClick reads it, so display must set it first.
     */
    private AuctionBaseBean mBean;

    public CollectPopupModule(SearchDatasource datasource, Activity activity, ViewGroup itemView) {
        mDatasource = datasource;
        mActivity = activity;
        mItemView = itemView;
    }

    public void display(AuctionBaseBean bean) {
        if (bean == null || mItemView == null) {
            return;
        }
        mBean = bean;
        // Removes a layer left from an earlier call, so a cell never holds two.
        hide();
        mLayer = new FrameLayout(mActivity);
        mLayer.setBackgroundColor(Color.parseColor("#B3000000"));
        mLayer.setOnClickListener(this);
        mCollectButton = new TextView(mActivity);
        mCollectButton.setGravity(Gravity.CENTER);
        mCollectButton.setTextColor(Color.WHITE);
        mCollectButton.setBackgroundColor(Color.parseColor("#FFFF5000"));
        mCollectButton.setText(bean.isCollected ? "已收藏" : "收藏");
        // 64dp converted to pixels, used for both sides of the square button.
        int size = SearchDensityUtil.dip2px(64);
        mLayer.addView(mCollectButton, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        mCollectButton.setOnClickListener(this);
        // Full-size params, so the layer spans the whole cell.
        mItemView.addView(mLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (mLayer != null) {
            mItemView.removeView(mLayer);
            mLayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The layer itself, or any view other than the button that routes here, counts as a tap
        // beside the button.
        if (v != mCollectButton) {
            hide();
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("item_id", mBean.itemId);
        args.put("keyword", mDatasource == null ? "" : mDatasource.getKeywordPath());
        // Logged for every button tap, before the collected and login checks.
        RainbowUTUtil.ctrlClicked("Collect", args);
        if (mBean.isCollected) {
            SearchToastUtil.showTBToast("宝贝已收藏", R.string.uik_icon_round_check);
            return;
        }
        // An empty session id means no one is logged in: the login flow starts and the layer
        // stays, so the user taps again after logging in.
        if (TextUtils.isEmpty(Login.getSid())) {
            Login.login(true);
            return;
        }
        // Captured so the callbacks mark the bean that was tapped, even if display later replaces
        // mBean.
        final AuctionBaseBean bean = mBean;
        AliAdaptServiceManager.getInstance().findAliAdaptService(ITBFavGoodsService.class, new AliServiceFindedCallback<ITBFavGoodsService>() {
            @Override
            public void onServiceFinded(@Nullable ITBFavGoodsService service) {
                // With no service nothing happens but a debug log, and the layer stays.
                if (service == null) {
                    SearchLog.Logd(LOG_TAG, "favorite service is null");
                    return;
                }
                service.setBizCode("search_app");
                service.addFavoriteItem(bean.itemId, new ITBFavCallback() {
                    @Override
                    public void onFavSuccess(int requestType, Object requestContext) {
                        // Updates the shared bean, so a later display shows the collected label.
                        bean.isCollected = true;
                        SearchToastUtil.showTBToast("收藏成功", R.string.uik_icon_round_check);
                        hide();
                    }

                    @Override
                    public void onFavError(int requestType, String errorCode, String errorMsg, Object requestContext) {
                        // The layer stays open after a failure, so the button can be tapped again.
                        SearchToastUtil.showTBToast("收藏失败", R.string.uik_icon_round_close);
                    }

                    @Override
                    public void onFavSystemError(int requestType, String errorCode, String errorMsg, Object requestContext) {
                        SearchToastUtil.showTBToast("收藏失败", R.string.uik_icon_round_close);
                    }
                });
            }
        });
    }
}
