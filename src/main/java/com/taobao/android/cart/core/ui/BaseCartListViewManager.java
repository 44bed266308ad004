/*
 * Manages the cart's ListView: it holds the component list given to the adapter, shows or hides
 * exhibition bar rows as they scroll into view, and sends taps and long presses to the UI
 * manager's view event interface according to the row's component type. Pull-down and pull-up
 * refreshes go through the query module fetched with id 701. The edit flag is copied into the
 * adapter and blocks item navigation and both kinds of refresh. The scroll position is kept as a
 * first visible position plus a top offset. Empty hooks such as handleMessage and the refresh
 * indicator methods are left for subclasses to fill.
 */
package com.taobao.android.cart.core.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.taobao.android.cart.core.R;
import com.taobao.android.cart.core.cartmodule.CartModule;
import com.taobao.android.cart.core.cartmodule.CartQueryModule;
import com.taobao.android.cart.core.utils.CartUtils;
import com.taobao.android.cart.core.viewmanager.BaseViewManager;
import com.taobao.cart.protocol.event.EventIds;
import com.taobao.cart.protocol.event.ViewEventInterface;
import com.taobao.cart.protocol.global.CartFromPage;
import com.taobao.cart.protocol.global.CartGlobal;
import com.taobao.cart.protocol.model.CartClearInvalidComponent;
import com.taobao.cart.protocol.model.CartGoodsComponent;
import com.taobao.cart.protocol.model.CartPageEndComponent;
import com.taobao.cart.protocol.model.CartShopComponent;
import com.taobao.cart.protocol.model.CartTabComponent;
import com.taobao.cart.protocol.model.NoDataComponent;
import com.taobao.cart.protocol.track.CartTrack;
import com.taobao.cart.protocol.view.adapter.CartAbstractAdapter;
import com.taobao.cart.protocol.view.holder.CartBaseViewHolder;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartQueryType;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ExhibitionbarComponent;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表页的管理器
 */
public class BaseCartListViewManager extends BaseViewManager
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CartListViewInterface {
    /**
     * With the default of 2, positions 0 and 1 are ignored by both click handlers; for example a
     * tap at position 1 returns early because 1 < 2.
     */
    protected int mListViewHeadCount = 2;   //列表头部条目数，这些位置不响应点击和长按
    /**
     * -1 means no position has been saved; restoreListViewPosition does nothing while either field
     * is -1.
     */
    protected int mFirstItemPosition = -1;
    protected int mFirstItemTop = -1;
    protected boolean mIsEditStatus;
    protected CartAbstractAdapter mBaseCartListAdapter;
    protected ListItemVisibleOnScrollListener mListItemVisibleOnScrollListener;
    protected BaseViewManager mCartHeadViewManager;   //整个导航部分View管理器
    protected BaseViewManager mCartNoDataHeadViewManager; //状态为无数据时导航部分View管理器
    protected ListView mListViewCart;
    protected BaseUIManager mCartUIManager;
    /**
     * Starts as an empty list; setData swaps in the caller's list itself, so later inserts by
     * setNoDataHeadData change that list.
     */
    private List<Component> data = new ArrayList<>();
    protected Activity mActivity;

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that creates this
     * manager; each message is handed to the overridable handleMessage.
     */
    protected final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            BaseCartListViewManager.this.handleMessage(msg);
        }
    };
    /**
     * 供子类覆盖，实现子类自己的消息处理
     */
    protected void handleMessage(Message msg) {
    }


    public BaseCartListViewManager(Activity activity) {
        super(activity, 0);
        mActivity = activity;
        // The listener is only created here; initListView attaches it to the list.
        mListItemVisibleOnScrollListener = new ListItemVisibleOnScrollListener(this);
    }

    public void setBaseCartListAdapter(CartAbstractAdapter adapter) {
        mBaseCartListAdapter = adapter;
    }

    public void setCartUIManager(BaseUIManager cartUIManager) {
        mCartUIManager = cartUIManager;
    }

    public void onForceRefresh() {
        //强制刷新头部View
        if (mCartHeadViewManager != null) {
            mCartHeadViewManager.refresh();
        }
    }

    public ListView getListView() {
        return mListViewCart;
    }

    public void setListViewPosition(int firstPosition, int firstTop) {
        mFirstItemPosition = firstPosition;
        mFirstItemTop = firstTop;
    }

    /**
     * Once the UI manager is cleared, the click, query and pull handlers return early, and toasts
     * receive a null activity.
     */
    public void destroy() {
        mActivity = null;
        mCartUIManager = null;
    }

    //记录ListView当前位置
    public void saveListViewPosition() {
        if (mListViewCart != null) {
            // The adapter position of the first visible row, together with that row's pixel offset
            // from the list top, is enough for setSelectionFromTop to put the list back.
            mFirstItemPosition = mListViewCart.getFirstVisiblePosition();
            // With no child laid out, the top offset keeps its earlier value.
            if (mListViewCart.getChildAt(0) != null) {
                mFirstItemTop = mListViewCart.getChildAt(0).getTop();
            }
        }
    }

    //恢复位置
    public void restoreListViewPosition() {
        if (mListViewCart != null && mFirstItemPosition != -1 && mFirstItemTop != -1) {
            mListViewCart.setSelectionFromTop(mFirstItemPosition, mFirstItemTop);
        }
    }

    public void setListViewHeadCount(int count) {
        mListViewHeadCount = count;
    }

    /**
     * The adapter gets the flag so it can draw the edit state; this class reads the same flag to
     * gate clicks and refreshes.
     */
    public void setEditStatus(boolean isEdit) {
        mIsEditStatus = isEdit;
        if (mBaseCartListAdapter != null) {
            mBaseCartListAdapter.setIsEditStatus(isEdit);
        }
    }

    public boolean getEditStatus() {
        return mIsEditStatus;
    }

    public void setVisibility(int status) {
        // The visibility is set only when it differs from the current value.
        if (mListViewCart != null && mListViewCart.getVisibility() != status) {
            mListViewCart.setVisibility(status);
        }
    }

    public void initListView() {
        // Needs mListViewCart to be set first. This replaces any other scroll listener, so the
        // list's scroll events go to the visibility listener and not to this class's own onScroll
        // methods.
        mListViewCart.setOnScrollListener(mListItemVisibleOnScrollListener);
    }

    /**
     * 列表初始化的扩展点，交给子类实现
     */
    protected void initListViewOnSub() {
    }

    public void setHeadData(CartTabComponent head) {
        if (mCartHeadViewManager != null) {
            mCartHeadViewManager.setData(head);
        }
    }

    public void setNoDataHeadViewSubTip(int status) {
        if (mCartNoDataHeadViewManager != null) {
            // The sub-tip is looked up inside the view wrapped by the no-data head manager;
            // nothing happens if that manager or the view is missing.
            View tips = mCartNoDataHeadViewManager.getWrappedView().findViewById(R.id.textview_cart_no_data_sub_tips);
            if (tips != null && tips.getVisibility() != status) {
                tips.setVisibility(status);
            }
        }
    }

    public void setNoDataHeadData(NoDataComponent component) {
        if(data != null){
            // Each call puts the component at index 0, so calling twice puts two entries in front.
            // The adapter must already be set, because it is used without a null check.
            data.add(0, component);
            mBaseCartListAdapter.setDataSource(data);
        }
    }

    public void setData(List<Component> compList) {
        if (mBaseCartListAdapter != null && compList != null) {
            // The list is kept by reference, not copied.
            data = compList;
            mBaseCartListAdapter.setDataSource(data);

            // For each ExhibitionbarComponent at index i, a listener keyed by i is registered. It
            // looks up the adapter's holder under the same key, so holders are expected to be
            // keyed by data index; for a bar at index 3, the holder under key 3 is shown or
            // hidden.
            for (int i = 0; i < compList.size(); i++) {
                // A final copy of the loop index, so the anonymous listener can capture it.
                final int key = i;
                Component component = compList.get(i);
                if (component instanceof ExhibitionbarComponent) {
                    mListItemVisibleOnScrollListener.addItemVisibleListener(i,
                            new ListItemVisibleOnScrollListener.OnItemVisibleListener() {
                                public void onItemVisibleState(boolean state) {
                                    CartBaseViewHolder item = mBaseCartListAdapter.viewHolderSparseArray.get(key);
                                    if (item != null) {
                                        item.setVisibility(state ? View.VISIBLE : View.GONE);
                                    }
                                }
                            }
                    );
                }
            }
        }
    }

    public  List<Component> getData(){
        return data;
    }

    public void onResume() {
        if (mBaseCartListAdapter != null) {
            // SparseArray.get(i) looks up by key, so the loop visits keys 0 to size-1; this
            // reaches every holder only when the keys are dense from 0.
            SparseArray<CartBaseViewHolder> viewHolderSparseArray = mBaseCartListAdapter.viewHolderSparseArray;
            for (int i = 0; i < viewHolderSparseArray.size(); i++) {
                if (viewHolderSparseArray.get(i) != null) {
                    viewHolderSparseArray.get(i).onResume();
                }
            }
        }
    }

    public void onPause() {
        if (mBaseCartListAdapter != null) {
            SparseArray<CartBaseViewHolder> viewHolderSparseArray = mBaseCartListAdapter.viewHolderSparseArray;
            // The same key walk as onResume, passing pause on to each holder.
            for (int i = 0; i < viewHolderSparseArray.size(); i++) {
                if (viewHolderSparseArray.get(i) != null) {
                    viewHolderSparseArray.get(i).onPause();
                }
            }
        }
    }

    /**
     * Checks run in order: required references, the view event interface, the source list, then
     * the header range. Any row past the header whose tag is a view holder returns true and so
     * consumes the long press, even when no operation is sent.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null && mListViewCart != null && mCartUIManager != null) {
            ViewEventInterface viewController = mCartUIManager.getViewEvent();
            if (viewController == null) return false;
            if (parent != mListViewCart) {
                return false;
            }
            // 头部条目不响应长按
            if (position < mListViewHeadCount) {
                return false;
            }

            if (view.getTag() instanceof CartBaseViewHolder) {
                CartBaseViewHolder holder = (CartBaseViewHolder) view.getTag();
                // Tracking and the long-press operations apply only to goods rows outside edit
                // mode.
                if (holder.mComponent instanceof CartGoodsComponent && !mIsEditStatus) {
                    CartTrack onItemLongClickTrack = CartGlobal.getInstance().getCartTrack();
                    if(null != onItemLongClickTrack) {
                        onItemLongClickTrack.onViewTrack(parent, holder.mComponent);
                    }
                    CartGoodsComponent component = (CartGoodsComponent)holder.mComponent;
                    if(component!= null && component.getItemComponent() != null
                            && component.getItemComponent().isValid()) {
                        // When the recommend type is "sideslip" and the cart was not opened from
                        // the Tmall supermarket page, operation 20026 is sent. Every other valid
                        // item gets 20003.
                        String recommendType = CartEngine.getInstance().getItemRecommendType();
                        if (!TextUtils.isEmpty(recommendType) && "sideslip".equals(recommendType)
                                && mCartUIManager.getCartFromPage() != CartFromPage.TMALL_SUPERMARKET) {
                            viewController.onViewOperator(parent, 20026, component.getItemComponent());
                            return true;
                        }
                        if (component.getItemComponent() != null) {
                            viewController.onViewOperator(parent, 20003, component.getItemComponent());
                        }
                        return true;
                    }
                }
                return true;
            }
        }
        return false;
    }


    public void queryDataWithProgress(CartQueryType type, boolean bForceRefresh) {
        if (mCartUIManager == null) {
            return;
        }
        // The hook runs once before the module lookup and again when the module is found.
        setIsDownRefreshing();
        CartModule cartModule = mCartUIManager.getCartModule(701);
        if (cartModule != null) {
            setIsDownRefreshing();
            cartModule.doRequest(bForceRefresh);
        }
    }

    /**
     * After the same guard checks as the long-press handler, the row's component type picks the
     * action.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == null || mListViewCart == null || mCartUIManager == null) {
            return;
        }
        ViewEventInterface viewController = mCartUIManager.getViewEvent();
        if (viewController == null) {
            return;
        }

        if (parent != mListViewCart) {
            return;
        }
        // 头部条目不响应点击
        if (position < mListViewHeadCount) {
            return;
        }
        if (view.getTag() instanceof CartBaseViewHolder) {
            CartBaseViewHolder itemContro = (CartBaseViewHolder) view.getTag();
            if (itemContro.mComponent instanceof CartPageEndComponent) { //点击了“下一页”
                // The "next page" row loads more with a request that is not forced.
                queryDataWithProgress(CartQueryType.QUERYTYPE_ALL, false);
            } else if (itemContro.mComponent instanceof CartClearInvalidComponent) { //点击了清空失效宝贝
                viewController.onViewOperator(parent, 20006, null);
            } else if (itemContro.mComponent instanceof CartGoodsComponent) { //点击宝贝条目打开宝贝
                if (!mIsEditStatus) {
                    CartGoodsComponent goodsComponent = (CartGoodsComponent) itemContro.mComponent;
                    if(goodsComponent != null && goodsComponent.getItemComponent() != null) {
                        goodsComponent.setRealPicUrl(goodsComponent.getRealPicUrl());
                        EventIds.ViewEventParams params = new EventIds.ViewEventParams();
                        params.obj = ((CartGoodsComponent) itemContro.mComponent);
                        params.argInt = 1;
                        viewController.onViewOperator(view, 20012, params);
                    }
                } else {
                    // In edit mode, a tap on a goods row or a shop row only shows the "click done"
                    // toast.
                    CartUtils.showToast(mActivity, R.string.cart_msg_click_done, Toast.LENGTH_SHORT);
                }
            } else if (itemContro.mComponent instanceof CartShopComponent) { //点击店铺信息
                if (!mIsEditStatus) {
                    CartShopComponent shopComponent = (CartShopComponent) itemContro.mComponent;
                    if (shopComponent != null && shopComponent.getShopComponent() != null) {
                        viewController.onViewOperator(view, 20013, ((CartShopComponent) itemContro.mComponent).getShopComponent());
                    }
                } else {
                    CartUtils.showToast(mActivity,R.string.cart_msg_click_done, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void scrollToRecommend() {
        // Selects the first position after all data rows; for example, 10 components and 2 header
        // views give position 12. Needs mListViewCart to be set.
        mListViewCart.setSelection(data.size()
                + mListViewCart.getHeaderViewsCount());
    }

    //下拉刷新
    public void onPullDownToRefresh() {
        if (mCartUIManager == null) {
            return;
        }
        // The module for id 701 is cast to CartQueryModule, so any other module type throws a
        // ClassCastException here.
        CartQueryModule cartModule = (CartQueryModule) mCartUIManager.getCartModule(701);
        if (cartModule == null) {
            return;
        }
        // In edit mode the pull indicator is finished at once and a toast explains that refreshing
        // is blocked.
        if (mIsEditStatus) {
            onPullRefreshComplete();
            CartUtils.showToast(mActivity, R.string.cart_msg_cannot_refresh_onedit, Toast.LENGTH_SHORT);
        } else {
            // While a preload is running, nothing is requested and the indicator is not finished
            // here.
            if(!cartModule.getPreLoad()){
                mCartUIManager.onForceRefresh();
                cartModule.doRequest(true);
            }
        }
    }

    public void setIsDownRefreshing() {
    }

    //上拉加载
    public void onPullUpToRefresh() {
        if (mCartUIManager == null) {
            return;
        }
        CartQueryModule cartModule = (CartQueryModule) mCartUIManager.getCartModule(701);
        if (cartModule == null) {
            return;
        }
        // The branches run in order: edit mode, first query still pending, more pages left, and
        // end of data. The last branch may apply a finished preload.
        if (mIsEditStatus) {
            onPullRefreshComplete();
            CartUtils.showToast(mActivity, R.string.cart_msg_cannot_load_next_onedit, Toast.LENGTH_SHORT);
        } else if(cartModule.isDoFirstQuery()){  //如果第一次请求购物车没有返回，拦截上拉操作
            onPullRefreshComplete();
        } else if (!CartEngineForMtop.getInstance().isEndPage()) {
            if(!cartModule.getPreLoad()) {
                setIsUpRefreshing();
                cartModule.doRequest(false);
            }
        } else {
            onPullRefreshComplete();
            // At the last page, a successful preload is built into the list and shown once, then
            // the flag is cleared so it is not applied a second time.
            if(cartModule.isPreLoadSuccess()){
                if(mCartUIManager != null) {
                    mCartUIManager.buildListData();
                    mCartUIManager.updateUI(true);
                }
                cartModule.setPreLoadSuccess(false);
            }
        }
    }

    /**
     * Called whenever a pull gesture ends without a new request; subclasses hide the pull
     * indicator here.
     */
    public void onPullRefreshComplete() {
    }

    public void setIsUpRefreshing() {
    }

    public void setUpRefreshFinish(boolean isEnd) {
    }

    public void setDownRefreshFinish(boolean isEnd) {
    }
}
