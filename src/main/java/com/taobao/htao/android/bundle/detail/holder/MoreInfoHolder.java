/*
 * Drives a three-tab detail section: three tab TextViews feed a MoreTabAdapter on a ViewPager, and
 * both tab clicks and page swipes go through switTab, so the highlighted tab and the shown page
 * stay in step. Tab content views arrive later through onTabViewCreate. The first tab's list gets
 * image-text description items, fetched once and cached in mImageTextData, plus a PC-detail footer
 * and a recommendation-grid footer. The third tab holds a two-column staggered recommendation
 * list. setView must run before setPrameterData, loadMoreData or any callback, because they use
 * the adapter, pager and no-data view it sets up; setItemId must run before any fetch so the right
 * item is requested.
 */
package com.taobao.htao.android.bundle.detail.holder;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.detail.R;
import com.taobao.htao.android.bundle.detail.adapter.MoreImageTextAdapter;
import com.taobao.htao.android.bundle.detail.adapter.MoreTabAdapter;
import com.taobao.htao.android.bundle.detail.adapter.OtherShopRecAdapter;
import com.taobao.htao.android.bundle.detail.adapter.TabCreateViewListenner;
import com.taobao.htao.android.bundle.detail.model.GoodsPrameterItem;
import com.taobao.htao.android.bundle.detail.model.MtopHtaoGetImageTextResponse;
import com.taobao.htao.android.bundle.detail.model.MtopHtaoGetImageTextResponseData;
import com.taobao.htao.android.bundle.detail.model.MtopHtaoGetItemDescInfoRequest;
import com.taobao.htao.android.common.bussiness.CommonMtopBusiness;
import com.taobao.htao.android.common.constant.EnvConstant;
import com.taobao.htao.android.common.model.guess.GuessRecommendResponse;
import com.taobao.htao.android.common.recommend.GuessRecommendInfo;
import com.taobao.htao.android.common.recommend.RecommendGoodsListAdapter;
import com.taobao.htao.android.common.recommend.RecommendItemDecoration;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.ToastUtils;
import com.taobao.htao.android.common.utils.UIUtils;
import com.taobao.htao.android.uikit.widget.TRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The holder is its own pager listener, list scroll listener and tab-view-creation callback, so
 * all of these events read and write the same fields below.
 */
public class MoreInfoHolder implements ViewPager.OnPageChangeListener,AbsListView.OnScrollListener ,
        TabCreateViewListenner,IViewHolder{

    private static final String TAG = "MoreInfoHolder";
    /**
     * notifyTabChange reads this many entries from mTabViews, so that list must hold at least
     * three views when a tab is switched.
     */
    private static final int TAB_SIZE = 3;

    /**
     * The item id is appended to this prefix; both the inflated PC footer row and the
     * btn_pc_detail button open the result.
     */
    public String PC_URL = "http://m.intl.taobao.com/detail/desc.html?id=";


    private List<GoodsPrameterItem> mPrameterData;
    private TRecyclerView goodsList;

    private ViewPager mViewPager;
    private TextView moreFirstView,moreSecondView,moreThirdView;
    /**
     * Visible until image-text data has been applied to the first tab's list.
     */
    private View firstNoDataView;
    private RecommendGoodsListAdapter recommendListAdapter;
    private long mItemId; // 商品id，目前用来加载商品描述的ImageText

    /**
     * The list position is the tab index: 0, 1 and 2 match the pager pages and the switTab
     * positions.
     */
    private List<TextView> mTabViews = new ArrayList<TextView>(TAB_SIZE);
    private MoreTabAdapter mPagerAdapter;
    private int mCurrTabPos = 0;
    /**
     * The content view of page 0, set by onTabViewCreate; while it is null,
     * handleImageTextDataResponse returns without doing anything.
     */
    private View mFistTabView;
    private View mThirdContentView;
    private List<GuessRecommendInfo> shopRecList;
    private List<GuessRecommendInfo> otherShopList;

    private View moreFooterView;
    private GridView moreFooterGridView;
    private OtherShopRecAdapter recommendMoreFooterAdapter;

    /**
     * Null means not fetched yet; loadMoreData sends a request only while this is null and
     * otherwise reapplies the cached data.
     */
    private MtopHtaoGetImageTextResponseData mImageTextData;

    private View mMorePCView;
    /**
     * The list that already carries both footers; it is compared by identity so that repeated
     * calls don't add the footers again.
     */
    private ListView mFooterListView;

    @Override
    public void bindData(Object data) {

    }

    /**
     * Binds the tab strip and pager, wires the two PC-detail entry points, and opens on tab 0.
     */
    @Override
    public void setView(View view) {
        // Clearing first means a second setView replaces the three tabs instead of appending three
        // more.
        mTabViews.clear();

        mViewPager = (ViewPager) view.findViewById(R.id.detail_more_pager);

        moreFirstView = (TextView) view.findViewById(R.id.detail_more_1);
        moreSecondView = (TextView) view.findViewById(R.id.detail_more_2);
        moreThirdView = (TextView) view.findViewById(R.id.detail_more_3);

        mTabViews.add(moreFirstView);
        mTabViews.add(moreSecondView);
        mTabViews.add(moreThirdView);

        mPagerAdapter = new MoreTabAdapter();
        mPagerAdapter.setData(mTabViews);

        mPagerAdapter.setmTabCreateViewListenenr(this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);

        // A tab click calls switTab, whose setCurrentItem fires onPageSelected for a new page;
        // that calls switTab again with the same position, which only reapplies the same state.
        moreFirstView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switTab(0);
            }
        });
        moreSecondView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switTab(1);
            }
        });
        moreThirdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switTab(2);
            }
        });

        firstNoDataView = view.findViewById(R.id.detail_more_no_data);
        // On the first setView nothing is cached, so the no-data view starts visible.
        if (mImageTextData != null) {
            firstNoDataView.setVisibility(View.GONE);
        } else {
            firstNoDataView.setVisibility(View.VISIBLE);
        }

        View.OnClickListener pcDetailClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouterAdapter.forward(PC_URL + mItemId);
            }
        };
        // Inflated without a parent and not attached here; handleImageTextDataResponse later adds
        // it as a list footer.
        mMorePCView = LayoutInflater.from(TApplication.instance().getApplicationContext())
                .inflate(R.layout.detail_image_text_pc_item, null);
        mMorePCView.setOnClickListener(pcDetailClickListener);

        View btnPcdetail = view.findViewById(R.id.btn_pc_detail);
        btnPcdetail.setOnClickListener(pcDetailClickListener);

        switTab(0);
    }
    /**
     * Highlights one tab, records it in mCurrTabPos and smoothly scrolls the pager to it. A
     * position outside 0..2 skips the switch, but notifyTabChange then deselects every tab because
     * none matches.
     */
    private void switTab(int pos){
        switch (pos){
            case 0:
                moreFirstView.setSelected(true);
                moreSecondView.setSelected(false);
                moreThirdView.setSelected(false);
                break;
            case 1:
                moreFirstView.setSelected(false);
                moreSecondView.setSelected(true);
                moreThirdView.setSelected(false);
                break;
            case 2:
                moreFirstView.setSelected(false);
                moreSecondView.setSelected(false);
                moreThirdView.setSelected(true);
                break;
            default:
                break;
        }
        mCurrTabPos = pos;

        //跳转到指定的页

        mViewPager.setCurrentItem(pos,true);

        // Reapplies the selection from mCurrTabPos over mTabViews, so the final state depends only
        // on the recorded position.
        notifyTabChange();
    }

    /**
     * Example: with mCurrTabPos 1, tab 1 is selected and tabs 0 and 2 are deselected.
     */
    private void notifyTabChange() {
        for (int i = 0; i < TAB_SIZE; i++) {
            TextView itemView = mTabViews.get(i);

            if (i == mCurrTabPos) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
        }
    }

    /**
     * Hands the parameter list to the pager adapter, so it needs mPagerAdapter from setView.
     */
    public void setPrameterData(List<GoodsPrameterItem> goodsPrameterItems) {
        this.mPrameterData = goodsPrameterItems;
        mPagerAdapter.setPropData(this.mPrameterData);
    }


    /**
     * Fills the first tab, fetching the mobile description for mItemId only when nothing is cached
     * yet.
     */
    public void loadMoreData(){
        if (mImageTextData == null) {
            MtopHtaoGetItemDescInfoRequest mtoprequest = new MtopHtaoGetItemDescInfoRequest();
            mtoprequest.setItemId(mItemId);
            mtoprequest.setIsPc(false);
            Request<MtopHtaoGetImageTextResponse> request = RequestUtil.toMtopReuqest(mtoprequest, MtopHtaoGetImageTextResponse.class);
            TNetBuilder.instance().async(request, new SuccessListener<MtopHtaoGetImageTextResponse>() {
                @Override
                public void onSuccess(MtopHtaoGetImageTextResponse result) {
                    // A null result or null data leaves mImageTextData null, so the next call to
                    // loadMoreData sends the request again.
                    if (result != null && result.getData() != null) {
                        mImageTextData = result.getData();
                        handleImageTextDataResponse();
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onError(TRemoteError error) {
                    // On error the cache stays null; selecting page 0 again retries the request.
                    ToastUtils.showNetError(mViewPager.getContext());
                }
            });
        } else {
            // The cached path touches the views again without a network call.
            handleImageTextDataResponse();
        }

    }

    /**
     * Only loadMoreData calls this. If page 0's view is created after the data arrives, the list
     * fills on the next loadMoreData call.
     */
    private void handleImageTextDataResponse() {
        if (mImageTextData == null || mFistTabView == null) {
            return;
        }

        firstNoDataView.setVisibility(View.GONE);

        ListView listView = null;
        //可以直接用第一个view当做此listView
        if (mFistTabView instanceof ListView) {
            listView = (ListView) mFistTabView;
        } else if (mFistTabView != null) {
            listView = (ListView) mFistTabView.findViewById(R.id.detail_tab_more_list);
        } else {
            return;
        }

        // Skips the add when the footer is already added to this list, so a repeated call
        // doesn't add it twice.
        if (mFooterListView != listView) {
            listView.addFooterView(mMorePCView);
        }

        // This must run before mFooterListView is updated, because loadMoreFooterData compares
        // that same field to decide whether to add its grid footer; in the other order the grid
        // footer would never be added.
        loadMoreFooterData(listView);
        mFooterListView = listView;

        // A new adapter replaces the old one on each call; when the description items are null,
        // the list keeps whatever adapter it had.
        if (mImageTextData.getMobileDescItems() != null) {
            MoreImageTextAdapter adapter = new MoreImageTextAdapter(mImageTextData.getMobileDescItems());
            listView.setAdapter(adapter);
        }

        listView.setOnScrollListener(this);

    }

    public void setItemId(long mItemId) {
        this.mItemId = mItemId;
    }

    /**
     * Stores page 0's view for the image-text list. Page 2 gets its recommendation list built and
     * loaded here. Other positions are ignored.
     */
    @Override
    public void onTabViewCreate(int position, View view) {

        if (position == 0) {
            mFistTabView = view;
        } else if (position == 2) {
            mThirdContentView = view;
            goodsList = (TRecyclerView) view
                    .findViewById(R.id.detail_shop_rec);
            // Two vertical columns, with gap handling turned off.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                    2, StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager
                    .setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            goodsList.setLayoutManager(staggeredGridLayoutManager);
            goodsList.setHasFixedSize(true);
            goodsList.addItemDecoration(new RecommendItemDecoration());

            recommendListAdapter = new RecommendGoodsListAdapter();
            goodsList.setAdapter(recommendListAdapter);

            goodsList.setOnItemClickListener(new TRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(TRecyclerView parent, View view, int position, long id) {
                    // The adapter item's id string is parsed with Long.valueOf, which throws
                    // NumberFormatException for a non-numeric id.
                    String itemId = ((GuessRecommendInfo) recommendListAdapter.getItem(position)).getItemId();
                    Bundle params = new Bundle();
                    params.putLong("itemId", Long.valueOf(itemId));
                    RouterAdapter.forward("htao://detail", params);
                }
            });

            loadShopRecData();
        }

    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Arriving on page 0 loads or reapplies the image-text data, and then the tab strip is synced
     * to the page.
     */
    @Override
    public void onPageSelected(int position) {
        if(position == 0) {
            loadMoreData();
        }
        switTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Inflates against the parent list only for layout parameters (attachToRoot false); the new
     * adapter starts empty and is attached to the grid in loadMoreFooterData.
     */
    private void createMoreFooterView(AbsListView parentView) {
        moreFooterView = LayoutInflater.from(TApplication.instance().getApplicationContext())
                .inflate(R.layout.view_detail_more_footer_rec, parentView, false);
        moreFooterGridView = (GridView) moreFooterView.findViewById(R.id.detail_other_shop_rec);
        recommendMoreFooterAdapter = new OtherShopRecAdapter();
    }


    /**
     * Removes the pager's child views, empties the held lists in place and drops the references to
     * the tab views and content views.
     */
    public void clearData() {
        if (mViewPager != null) {
            mViewPager.removeAllViews();
        }

        if (mPrameterData != null) {
            mPrameterData.clear();
        }

        if (mImageTextData != null && mImageTextData.getMobileDescItems() != null) {
            mImageTextData.getMobileDescItems().clear();
        }

        if (shopRecList != null) {
            shopRecList.clear();
        }

        if (mTabViews != null) {
            mTabViews.clear();
            mTabViews = null;
        }
        if (mFistTabView != null) {
            mFistTabView = null;
        }

        if (mThirdContentView != null) {
            mThirdContentView = null;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mImageTextData != null && mImageTextData.getMobileDescItems() != null) {
            if (firstVisibleItem + visibleItemCount >= mImageTextData.getMobileDescItems().size()) {
            }
        }

    }

    /**
     * Reuses a non-empty cached list, otherwise fetches. Because handleShopRecData empties the
     * list after passing it to the adapter, a later call normally fetches again.
     */
    private void loadShopRecData() {
        if (shopRecList != null && shopRecList.size() > 0) {
            handleShopRecData(shopRecList);
        } else {
            CommonMtopBusiness.loadRecommendData(EnvConstant.APP_ID_REC_SHOP, 20, String.valueOf(mItemId), new SuccessListener<GuessRecommendResponse>() {
                @Override
                public void onSuccess(GuessRecommendResponse filterRecommendResponse) {
                    if (filterRecommendResponse != null && filterRecommendResponse.getData() != null) {
                        shopRecList = filterRecommendResponse.getData().getResult();
                        TLog.e(TAG, "loadShopRecData success list size " + shopRecList.size());
                        handleShopRecData(shopRecList);

                    }

                }
            }, new ErrorListener() {
                @Override
                public void onError(TRemoteError error) {
                    TLog.e(TAG, "loadShopRecData error " + error.getMessage());
                    // Uses mViewPager only for its Context when showing the network-error toast.
                    ToastUtils.showNetError(mViewPager.getContext());
                }
            });
        }
    }

    /**
     * Does nothing until page 2's view exists. An empty list shows the no-data view; otherwise the
     * adapter's contents are replaced with the new items.
     */
    private void handleShopRecData(List<GuessRecommendInfo> recommendGoodsItemReponse) {
        if (mThirdContentView == null) {
            return;
        }
        View thirdNoDataView = mThirdContentView.findViewById(R.id.common_no_data_view_container);
        if (recommendGoodsItemReponse.size() == 0) {
            thirdNoDataView.setVisibility(View.VISIBLE);
            UIUtils.setNoDataView(thirdNoDataView, R.string.detail_rec_no_data, R.drawable.common_no_pic_taobao);
        } else {
            thirdNoDataView.setVisibility(View.GONE);
            recommendListAdapter.clear();
            recommendListAdapter.addGuessItems(recommendGoodsItemReponse);
            recommendListAdapter.notifyDataSetChanged();
            recommendGoodsItemReponse.clear();
        }
    }

    /**
     * Creates the footer lazily on the first call, adds it once to each new list, and then fills
     * the grid from the cache or from a fetch.
     */
    private void loadMoreFooterData(AbsListView absListView) {
        if (moreFooterView == null) {
            createMoreFooterView(absListView);
        }

        // mFooterListView is still the previous list here, because handleImageTextDataResponse
        // updates it only after this method returns.
        if (mFooterListView != absListView) {
            ListView listView = (ListView) absListView;
            listView.addFooterView(moreFooterView);
            moreFooterGridView.setAdapter(recommendMoreFooterAdapter);
        }

        if (otherShopList != null && otherShopList.size() > 0) {
            handleOtherShopRecData(otherShopList);
        } else {
            CommonMtopBusiness.loadRecommendData(2211L, 9, String.valueOf(mItemId), new SuccessListener<GuessRecommendResponse>() {
                @Override
                public void onSuccess(GuessRecommendResponse filterRecommendResponse) {
                    if (filterRecommendResponse != null && filterRecommendResponse.getData() != null) {
                        otherShopList = filterRecommendResponse.getData().getResult();
                        TLog.e(TAG, "loadMoreFooterData success other shop list size " + otherShopList.size());

                        handleOtherShopRecData(otherShopList);

                    }

                }
            }, new ErrorListener() {
                @Override
                public void onError(TRemoteError error) {
                    TLog.e(TAG, "loadShopRecData error " + error.getMessage());
                    ToastUtils.showNetError(mViewPager.getContext());
                }
            });
        }
    }


    /**
     * Unlike the shop recommendation path there is no empty check, so an empty list simply leaves
     * the grid empty.
     */
    private void handleOtherShopRecData(List<GuessRecommendInfo> recommendGoodsItemReponse) {
        recommendMoreFooterAdapter.setData(recommendGoodsItemReponse);
        recommendMoreFooterAdapter.notifyDataSetChanged();
    }
}
