/*
 * Shows one goods detail page and wires the user's actions on it. `initData` takes the item id
 * from the arguments and hands it to a lazily created `DetailDataBusiness` provider. When the
 * provider's data changes, `handleDataResponse` either redirects to a web page, as the response's
 * rule asks, or passes the response to the pager adapter, the SKU holder and the bottom bar. The
 * bottom bar, toolbar, comment bar and pager call back into this fragment. Those callbacks use
 * `mData`, which stays null until a response is accepted, to decide whether there is anything to
 * act on; favorites go straight to the network with add or delete requests.
 */
package com.taobao.htao.android.bundle.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.annotation.Page;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.detail.adapter.PagerAdapter;
import com.taobao.htao.android.bundle.detail.business.DetailDataBusiness;
import com.taobao.htao.android.bundle.detail.holder.BottomBarViewHolder;
import com.taobao.htao.android.bundle.detail.holder.MoreInfoHolder;
import com.taobao.htao.android.bundle.detail.holder.OnCommentBarClickListener;
import com.taobao.htao.android.bundle.detail.holder.SkuViewHolder;
import com.taobao.htao.android.bundle.detail.model.ComTaobaoMclFavAddCollectRequest;
import com.taobao.htao.android.bundle.detail.model.ComTaobaoMclFavDelcollectRequest;
import com.taobao.htao.android.bundle.detail.model.DetailPriceInfo;
import com.taobao.htao.android.bundle.detail.model.MtopHtaoGetItemDetailInfoResponseData;
import com.taobao.htao.android.bundle.detail.view.VerticalViewPager;
import com.taobao.htao.android.common.bussiness.CommonMtopBusiness;
import com.taobao.htao.android.common.fragment.PageDataFragment;
import com.taobao.htao.android.common.monitor.MonitorUtil;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.ToastUtils;
import com.taobao.htao.android.common.widget.HtaoToolbar;

import java.util.HashMap;
import java.util.Properties;

/**
 * The fragment registers itself as the toolbar menu listener, page-load error listener, bottom bar
 * callback, comment bar callback and vertical pager listener, so the overrides below run on those
 * events.
 */
@Page(name = "Page_Goods_Detail")
public class DetailPageFragment extends PageDataFragment implements Toolbar.OnMenuItemClickListener, ErrorListener, BottomBarViewHolder.onBottomBarCallback, OnCommentBarClickListener, VerticalViewPager.OnPageChangeListener {
    private static final String TAG = "DetailPageFragment";

    /**
     * Read in initData from the "itemId" argument; it stays 0 when the argument is absent.
     */
    private long mItemId;
    /**
     * Null until handleDataResponse accepts a response; the click handlers treat null as "nothing
     * loaded yet".
     */
    private MtopHtaoGetItemDetailInfoResponseData mData;
    private HtaoToolbar mToolbarView;
    public static final String DATA_HOME_PAGE = "data_home_page_desc";
    /**
     * Only DATA_HOME_PAGE is put into this map, and the whole map is handed to the pager adapter
     * on each accepted response.
     */
    private HashMap<String, Object> mAllData = new HashMap<String, Object>(2);

    // for vertical view
    private VerticalViewPager viewPager;
    private PagerAdapter mPagerAdapter;

    /**
     * Set to null in onDetach, after which handleDataResponse no longer binds data.
     */
    private BottomBarViewHolder bottomBarViewHolder;
    private SkuViewHolder skuViewHolder;
    private MoreInfoHolder moreInfoHolder;
    private View gotoTopView;

    /**
     * Looked up only in initSkuBarView, so showChoiceSkuBar and hideChoiceSkuBar do nothing until
     * the first response is handled.
     */
    private View skuChoiceBarView;

    /**
     * Created on demand by getPageDataProvider and reused after that, so reload and cancel act on
     * the same instance.
     */
    private DetailDataBusiness mDataBusiness;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_detail;
    }

    private ViewGroup detailContainerWithoutBar;

    private DetailPageHolder mDetailPageHolder;

    /**
     * Finds the views, wires the toolbar, cart icon and go-to-top button, and creates the holders
     * that the pager adapter draws its pages from.
     */
    protected void initViews() {
        detailContainerWithoutBar = (ViewGroup)mainView.findViewById(R.id.detail_views_container);
        viewPager = (VerticalViewPager) mainView.findViewById(R.id.detail_view_pager);
        mToolbarView = (HtaoToolbar)mainView.findViewById(R.id.top_bar);
        mToolbarView.inflateMenu(R.menu.menu_detail);

        mToolbarView.setOnMenuItemClickListener(this);

        //购物车图标
        mainView.findViewById(R.id.action_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转购物车
                gotoCart();
            }
        });

        // The adapter gets the value mItemId holds at the moment initViews runs.
        mPagerAdapter = new PagerAdapter(getTActivity(), mItemId);

        gotoTopView = mainView.findViewById(R.id.common_scroll_top);
        gotoTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps the pager to its first page without animation, then lets the detail page
                // holder scroll its own content back to the top.
                viewPager.setCurrentItem(0, false);
                mDetailPageHolder.gotoTop();
             }
        });

        View bottomBarView = mainView.findViewById(R.id.detail_bottom_bar);

        // The fragment is passed as the callback target, so the bottom bar's buy, cart, contact
        // and favorite taps reach the on...Click methods below.
        bottomBarViewHolder = new BottomBarViewHolder(this);
        bottomBarViewHolder.setView(bottomBarView);

        //SKU
        skuViewHolder = new SkuViewHolder(getTActivity());
        moreInfoHolder = new MoreInfoHolder();
        mDetailPageHolder = new DetailPageHolder(getTActivity());
        mDetailPageHolder.setmToolbarView(mToolbarView);
        mDetailPageHolder.setCommentBarClickCallback(this);
        mPagerAdapter.setDetailPageHolder(mDetailPageHolder);
        mPagerAdapter.setMoreInfoHolder(moreInfoHolder);
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // Bundle.getLong returns 0 when the key is missing or holds another type, so the id is
        // also tried as a string. For example, "12345" becomes 12345. A string that is not a
        // number makes Long.valueOf throw NumberFormatException.
        mItemId = getArguments().getLong("itemId");
        if (mItemId == 0L) {
            mItemId = Long.valueOf(getArguments().getString("itemId", "0")).longValue();
        }
        TLog.i(TAG, "itemId " + mItemId);
        // The provider needs the id before it loads, since reload in onMenuItemClick calls
        // loadData without passing an id.
        getPageDataProvider().setmItemId(mItemId);
    }

    private void handleDataResponse(MtopHtaoGetItemDetailInfoResponseData data) {
        //update monitor itemid
        Properties itemidProp = new Properties();
        try {
            itemidProp.setProperty("itemid", String.valueOf(mItemId));
        } catch (Exception e) {
            TLog.e(TAG, "set prop item id error ");
        }
        // Tags the page monitor with the current item id before the response is looked at.
        MonitorUtil.Page.setProperties(this, itemidProp);

        if (data.rule != null) {
            int ruleFlag = data.rule.ruleFlag;

            // Any rule flag other than 0 or 7 leaves the native page: this fragment is popped and
            // rule.itemUrl is opened as a web page. For example, ruleFlag 3 redirects, while a
            // null rule or flag 0 or 7 falls through to normal rendering.
            if (ruleFlag != 0 && ruleFlag != 7) {
                getTActivity().getTFragmentManager().backward(false);
                getTActivity().getTWebPageManager().forward(data.rule.itemUrl);
                return;
            }
        }

        // After onDetach has cleared the bottom bar holder, a late response is dropped here, and
        // mData keeps whatever it held before.
        if (bottomBarViewHolder != null) {
            mData = data;

            mAllData.put(DATA_HOME_PAGE, mData);
            mPagerAdapter.setData(mAllData);

            // The adapter is attached only once data exists; the view starts on page 0, and this
            // fragment starts getting page change events.
            viewPager.setAdapter(mPagerAdapter);
            viewPager.setCurrentItem(0);
            viewPager.setOnPageChangeListener(this);

            initSkuBarView(data);

            // When the response has no resource section, the bottom bar is left unbound.
            if (mData.resource != null){
                bottomBarViewHolder.bindData(mData.resource.activity);
            }
        }
    }

    private void initSkuBarView(MtopHtaoGetItemDetailInfoResponseData data) {
        // Takes the first item picture as the SKU image, or an empty string when there is none. A
        // model with SKUs shows the choice bar with the holder's label; otherwise the holder is
        // marked single-SKU and the bar is hidden.
        skuViewHolder.setIsApple(data.apple);

        String imageFirstUrl = "";
        try {
            if (data.item != null
                && data.item.picsPath != null
                && data.item.picsPath.size() > 0) {
                imageFirstUrl = data.item.picsPath.get(0);
            }
        }catch (Exception e) {
        }
        skuChoiceBarView = mainView.findViewById(R.id.detail_services_make_sku_choice);

        // The holder computes the label in bindData, so getSkuBarLabel must come after it.
        if (data.skuModel != null){
            String priceStr = parsePriceLabel(data.price);
            skuViewHolder.bindData(data.skuModel, mItemId, imageFirstUrl, priceStr);

            showChoiceSkuBar(skuViewHolder.getSkuBarLabel());

        } else {    //没有sku模型
            // The item id is set separately here because bindData, which also takes it, is skipped
            // in this branch.
            skuViewHolder.setSingleSku();
            skuViewHolder.setItemId(mItemId);
            hideChoiceSkuBar();
        }
    }

    public void hideChoiceSkuBar() {
        if(skuChoiceBarView!= null){
            skuChoiceBarView.setVisibility(View.GONE);
        }

    }

    /**
     * An empty or null label hides the bar instead of showing a blank hint. The click listener is
     * attached in both cases, but a GONE view gets no clicks.
     */
    public void showChoiceSkuBar(String skuBarLabel) {
        if(skuChoiceBarView != null){
            if (StringUtil.isEmpty(skuBarLabel)){
                skuChoiceBarView.setVisibility(View.GONE);
            }else {
                TextView labelView = (TextView)skuChoiceBarView.findViewById(R.id.detail_services_make_sku_choice_hint);
                labelView.setText(skuBarLabel);
                skuChoiceBarView.setVisibility(View.VISIBLE);
            }
            skuChoiceBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChooseClick();
                }
            });
        }
    }

    /**
     * Prefers price.priceText when it is present and non-empty, then falls back to
     * extraPrice.priceText, then to "". For example, price null and extraPrice.priceText "12.00"
     * gives "12.00"; with both absent the SKU holder receives "".
     */
    private String parsePriceLabel(DetailPriceInfo detailPriceInfo) {
        return detailPriceInfo == null ? "" :
                (detailPriceInfo.price == null || StringUtil.isEmpty(detailPriceInfo.price.priceText) ? (detailPriceInfo.extraPrice == null ? "" : detailPriceInfo.extraPrice.priceText) : detailPriceInfo.price.priceText);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for the ids handled here, so the toolbar stops processing; any other id
        // returns false.
        boolean eatEvent = true;
        int itemId = item.getItemId();
        // The overflow menu is closed before acting on any item, whether or not the item is
        // handled.
        mToolbarView.hideOverflowMenu();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_home) {
            getTActivity().getTFragmentManager().forward("htao://home");
        } else if (itemId == R.id.action_cart) {
            gotoCart();
        } else if (itemId == R.id.action_reload) {
            // A reload drops the provider's current state, then loads again with this fragment as
            // the error listener, which makes onError below receive load failures.
            getPageDataProvider().destroy();
            getPageDataProvider().loadData(this);
        } else if (itemId == R.id.action_alicare) {
            RouterAdapter.forward("https://h5.m.taobao.com/alicare/index.html?from=global_menu#");
        } else {
            eatEvent = false;
        }
        return eatEvent;
    }

    private void gotoCart() {
        Bundle data = new Bundle();
        getTActivity().getTFragmentManager().forward("htao://cart", data);
    }

    @Override
    public ViewGroup getLoadingViewContainer() {
        return detailContainerWithoutBar;
    }

    @Override
    protected DetailDataBusiness getPageDataProvider() {
        if (mDataBusiness == null) {
            mDataBusiness = new DetailDataBusiness();
        }
        return mDataBusiness;
    }

    @Override
    protected void notifyUIUpdateWhenDataSetChanged() {
        // Only a non-null payload reaches handleDataResponse, so an empty update leaves the page
        // as it is.
        if (getPageDataProvider().getData().getData() != null) {
            handleDataResponse(getPageDataProvider().getData().getData());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the holders and cancels the provider's task, so a load still in flight does not
        // report back to a destroyed fragment.
        mPagerAdapter.clearData();
        if(skuViewHolder != null) {
            skuViewHolder.clearData();
        }
        getPageDataProvider().cancelTask();
    }

    public void onChooseClick(){
        // With no data loaded a "no data" toast is shown instead of opening the SKU dialog.
        if (mData == null) {
            ToastUtils.showNoData(getActivity());
        } else {
            skuViewHolder.showSkuDialog(SkuViewHolder.ACTION_TYPE.CHOOSE);
        }
    }

    @Override
    public void onBuyClick() {
        if (mData == null) {
            ToastUtils.showNoData(getActivity());
        } else {
            // A single-SKU item has nothing to choose, so the holder buys directly with BUY_NOW;
            // otherwise the SKU dialog opens with BUY_NOW as its action.
            if (skuViewHolder.isSingleSku()){
                skuViewHolder.setActionType(SkuViewHolder.ACTION_TYPE.BUY_NOW);
                skuViewHolder.doBuy();
            } else {
                skuViewHolder.showSkuDialog(SkuViewHolder.ACTION_TYPE.BUY_NOW);
            }
        }
    }

    @Override
    public void onCartClick() {
        if(mData != null){
            // With no data loaded a cart tap does nothing at all, unlike onBuyClick, which shows a
            // toast. When the trade section disallows the cart, a toast explains why, and the SKU
            // flow mirrors onBuyClick with ADD_CART.
            if(mData.trade.cartEnable){
                if (skuViewHolder.isSingleSku()){
                    skuViewHolder.setActionType(SkuViewHolder.ACTION_TYPE.ADD_CART);
                    skuViewHolder.doBuy();
                } else {
                    skuViewHolder.showSkuDialog(SkuViewHolder.ACTION_TYPE.ADD_CART);
                }
            } else {
                ToastUtils.show(getTActivity(), getString(R.string.detail_bar_cart_invalid));
            }
        }
    }

    @Override
    public void onContartClick() {
        if (mData != null) {
            if (mData.seller != null) {
                String itemId = String.valueOf(mItemId);
                // The seller nick arrives URL-encoded and is decoded as UTF-8. The chat route gets
                // the nick, the item id as a string and a "fromDetail" flag.
                String decodeNick = URLEncodedUtil.decode(mData.seller.encodingNick, StandardCharsets.UTF_8.name());
                Bundle data = new Bundle();
                data.putString("nick", decodeNick);
                data.putString("itemId", itemId);
                data.putString("fromDetail", "true");

                RouterAdapter.forward("htao://wangxin", data);
            } else {
                ToastUtils.showNoData(getActivity());
            }
        }
    }

    @Override
    public void onFavorClick(final View iconView) {
        if (mData != null) {
            // The icon's selected state decides the request: selected sends a delete, unselected
            // sends an add, both with favType 1. The icon flips only when the request succeeds.
            if (iconView.isSelected()) {
                ComTaobaoMclFavDelcollectRequest request = new ComTaobaoMclFavDelcollectRequest();
                request.setItemId(mItemId);
                request.setFavType(1L);

                Request<String> htaoRequest = RequestUtil.toMtopReuqest(request, String.class);
                TNetBuilder.instance().async(
                        htaoRequest,
                        new SuccessListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // Success can arrive after the fragment has left its activity; the
                                // null check then skips both the toast and the icon update.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.detail_favor_del_success, Toast.LENGTH_SHORT)
                                            .show();
                                    iconView.setSelected(false);
                                }
                            }
                        },
                        new ErrorListener() {
                            @Override
                            public void onError(TRemoteError error) {
                                if (getActivity() != null) {
                                    CommonMtopBusiness.handleError(getActivity(), error);
                                }
                            }
                        }
                );
            } else {
                ComTaobaoMclFavAddCollectRequest request = new ComTaobaoMclFavAddCollectRequest();
                request.setItemId(mItemId);
                request.setFavType(1L);

                Request<String> htaoRequest = RequestUtil.toMtopReuqest(request, String.class);
                TNetBuilder.instance().async(
                        htaoRequest,
                        new SuccessListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.detail_favor_add_success, Toast.LENGTH_SHORT)
                                            .show();
                                    iconView.setSelected(true);
                                }
                            }
                        },
                        new ErrorListener() {
                            @Override
                            public void onError(TRemoteError error) {
                                // Two return codes get special handling. ALREADY_COLLECTION counts
                                // as success, so the server message is shown and the icon is
                                // marked selected. FAIL_SYS_SESSION_EXPIRED shows a session toast
                                // and starts login. Every other error goes to the shared error
                                // handler.
                                boolean alreadyCollect = StringUtil.equals(error.getNetworkResponse().getRetCode(), "ALREADY_COLLECTION");
                                boolean session_expired =
                                        StringUtil.equals(error.getNetworkResponse().getRetCode(), "FAIL_SYS_SESSION_EXPIRED");
                                if (alreadyCollect) {
                                    ToastUtils.show(getActivity(), error.getNetworkResponse().getRetMsg());
                                    iconView.setSelected(true);
                                }
                                else if (session_expired) {
                                    if (getActivity() != null) {
                                        ToastUtils.show(getActivity(), getResources().getString(R.string.common_session_fail));
                                    }
                                    TApplication.instance().getLoginManager().login();
                                }
                                else if (getActivity() != null) {
                                    CommonMtopBusiness.handleError(getActivity(), error);
                                }
                            }
                        }
                );
            }
        }
    }

    @Override
    public void onError(TRemoteError error) {
        ToastUtils.show(getActivity(), error.getMessage());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 1 is the second page of the vertical pager: reaching it asks the more-info holder
        // to load and shows the go-to-top button. Any other page hides the button.
        if (position == 1) {
            moreInfoHolder.loadMoreData();
            gotoTopView.setVisibility(View.VISIBLE);
        } else {
            gotoTopView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDetach() {
        // On detach the holders' data is released and the bottom bar holder is nulled, so a
        // response that arrives later is not bound.
        super.onDetach();
        TLog.i(TAG, "onDetach ");
        mPagerAdapter.clearData();
        if(skuViewHolder != null){
            skuViewHolder.clearData();
        }
        moreInfoHolder.clearData();
        if(mDetailPageHolder != null){
            mDetailPageHolder.clearData();
        }
        bottomBarViewHolder = null;
    }

    @Override
    public void onComentBarClick() {
        // Opens the comment page with the item id and, when the response has a rate section, its
        // tags.
        Bundle b = new Bundle();
        b.putLong("KEY_ITEM_ID", mItemId);
        if(mData.rate != null){
            b.putParcelableArrayList("key_detail_item_comment_tags", mData.rate.tags);
        }
        getTActivity().getTFragmentManager().forward("htao://detail/comment", b);
    }
}
