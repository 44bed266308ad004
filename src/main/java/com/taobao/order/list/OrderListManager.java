/*
 * Builds and wires the order list screen and routes data requests to it. onCreate takes the tab
 * list from the injected tab manager (filtered), or else from the "tabs" view template, then
 * creates the top bar and loading frame holders, and then the float tip, batch and view pager
 * holders. Outside search mode it also creates a tab bar. Two listeners keep the tab bar and pager
 * in step: picking a tab shows that pager page with the current search key, and paging selects the
 * matching tab. onRequestData and getCurrentTab act only after onCreate has built the pager.
 * onDestroy tears the holders down.
 */
package com.taobao.order.list;

import android.os.Handler;
import android.text.TextUtils;

import com.taobao.htao.android.R;
import com.taobao.order.OrderEngine;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.common.AbsFrameHolder;
import com.taobao.order.common.IActivityHelper;
import com.taobao.order.common.ITabManager;
import com.taobao.order.common.helper.FrameHolderIndexImp;
import com.taobao.order.common.helper.FrameViewType;
import com.taobao.order.common.helper.OrderUtils;
import com.taobao.order.list.listener.OnChangeSelectStatusListener;
import com.taobao.order.list.listener.OnViewPageChangeListener;
import com.taobao.order.list.ui.BatchViewHolder;
import com.taobao.order.list.ui.FloatTipViewHolder;
import com.taobao.order.list.ui.TabBarViewHolder;
import com.taobao.order.list.ui.ViewPagerViewHolder;
import com.taobao.order.list.utils.OrderTools;
import com.taobao.order.list.utils.TabType;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.template.TemplateManager;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;

import java.util.ArrayList;
import java.util.List;

public class OrderListManager {

    /**
     * Filled by InjectEngine.inject in the constructor; onCreate copes with this field or its
     * get() being null by falling back to the template tabs.
     */
    @ExternalInject
    public Lazy<ITabManager> mTabManager;

    private ViewPagerViewHolder mViewPagerHd;

    private BatchViewHolder mBatchHd;

    private FloatTipViewHolder mFloatTipHd;

    private AbsActivity mAct;

    private IActivityHelper mActHelper;

    private TabBarViewHolder mTabBarHd;

    private List<BasicInfo> mTabData;

    private boolean isSearch;

    private BasicInfo mDefaultTab;

    /**
     * Last key given to onRequestData, reused when the user switches tabs so the new page is
     * loaded with the same key; null until the first request.
     */
    private String mSearchKey = null;

    /**
     * Holders built by initFrameHolder and destroyed together in onDestroy; an entry is added
     * after each create call whether or not it returned a holder.
     */
    private ArrayList<AbsFrameHolder> mHolderLists = new ArrayList<AbsFrameHolder>();

    public OrderListManager() {
        super();
        // Injection runs here so mTabManager is set before onCreate reads it.
        InjectEngine.inject(this);
    }

    /**
     * Tab bar to pager: shows the page at the chosen tab index, using the stored search key.
     */
    private OnChangeSelectStatusListener mChangeStatusListener = new OnChangeSelectStatusListener() {

        @Override
        public void onChangeSelectStatus(int prePosition, int currentPosition) {
            if (mViewPagerHd != null) {
                mViewPagerHd.showItemView(currentPosition, mSearchKey);
            }
        }
    };

    /**
     * Pager to tab bar: currentposition indexes mTabData, which is the same list handed to the
     * pager, so page n maps to tab n.
     */
    private OnViewPageChangeListener mViewPagerListener = new OnViewPageChangeListener() {

        @Override
        public void onChangeSelectStatus(int preposition, int currentposition) {
            // The tab bar is only built outside search mode, and even then only once the posted
            // runnable has run, so it can still be null here.
            if (mTabBarHd != null) {
                mTabBarHd.setSelectTab(mTabData.get(currentposition));
            }

        }
    };

    protected void onCreate(String tabtype, AbsActivity act, IActivityHelper actHD, boolean isSearch) {
        this.isSearch = isSearch;
        mAct = act;
        mActHelper = actHD;
        if (mTabManager != null) {
            ITabManager tabManager = mTabManager.get();
            if (tabManager != null) {
                mTabData = OrderUtils.filterTabData(tabManager.getTabData());
            }
        }

        // Used when there is no tab manager or it yields no data; the ArrayList constructor copies
        // the template list so later changes don't touch it.
        if (mTabData == null) {
            mTabData = new ArrayList<BasicInfo>(

            TemplateManager.getTemplateManager().getViewTemplate(
                    "tabs"));
        }
        // With no activity nothing is built, so the pager stays null, later requests do nothing
        // and getCurrentTab returns null.
        if (act == null || mTabData == null) {
            return;
        }

        // Frame holders are built first, then the tab bar, pager and their helpers.
        initFrameHolder();
        initPageViewHolder(tabtype);

    }

    private void initFrameHolder() {
        FrameHolderIndexImp imp = FrameHolderIndexImp.INSTANCE;

        AbsFrameHolder hd = imp.create(FrameViewType.LIST_TOP_BAR_VIEW.getDesc(), mAct);
        if (hd != null) {
            // setParentContainer returns the holder, so makeView builds it inside the
            // order_top_bar container.
            hd.setParentContainer(R.id.order_top_bar).makeView();//加入列表页顶导

        }
        mHolderLists.add(hd);

        hd = imp.create(FrameViewType.LOADING_VIEW.getDesc(), mAct);
        if (hd != null) {
            hd.setParentContainer(R.id.mask_layout).makeView();
        }

        mHolderLists.add(hd);
    }

    private void initPageViewHolder(String tabtype) {
        String type = tabtype;
        // A missing or empty tab type falls back to the ALL tab.
        if (TextUtils.isEmpty(tabtype)) {
            type = TabType.ALL.getValue();
        }

        mDefaultTab = OrderTools.getBasicInfoByString(mTabData, type);
        if (!isSearch) {
            // The tab bar is built in a message posted to this thread's looper, so it does not
            // exist until after onCreate returns; the pager is built right away below.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    mTabBarHd = new TabBarViewHolder(mAct);
                    mTabBarHd.makeView(null);
                    mTabBarHd.setOnChangeSelectTypeListener(mChangeStatusListener);
                    mTabBarHd.setSelectTab(mDefaultTab);
                    mTabBarHd.bindData(mTabData);
                }
            });
        }

        mFloatTipHd = new FloatTipViewHolder(mAct);
        mFloatTipHd.makeView(null);

        mBatchHd = new BatchViewHolder(mAct);
        mBatchHd.makeView(null);

        // The pager gets the same tab list as the tab bar, which keeps the two listeners'
        // positions in agreement.
        mViewPagerHd = new ViewPagerViewHolder(mAct, mActHelper, mTabData);
        mViewPagerHd.makeView(null);
        mViewPagerHd.setOnViewPageChangeListener(mViewPagerListener);
        mViewPagerHd.bindData(isSearch);
        mViewPagerHd.setFloatTipViewHolder(mFloatTipHd);
        mViewPagerHd.setBatchViewHolder(mBatchHd);
    }

    /**
     * A limit retry is handed to the pager; otherwise it shows the page of the current tab, or of
     * the default tab when none is current. For example, with tabs [all, pay, ship] and "pay"
     * current, position is 1. In search mode position stays 0. Does nothing before the pager
     * exists.
     */
    public void onRequestData(boolean isLimitRetry, String searchKey) {
        if (mViewPagerHd != null) {
            mSearchKey = searchKey;

            if (isLimitRetry) {
                mViewPagerHd.onLimitRetry();
            } else {
                BasicInfo currentData = mViewPagerHd.getCurrentTab();
                if (currentData == null) {
                    currentData = mDefaultTab;
                }
                int position = 0;
                if (!isSearch) {
                    position = OrderTools.getPositionByBasicInfo(mTabData, currentData);
                }
                mViewPagerHd.showItemView(position, searchKey);

            }
        }

    }

    public BasicInfo getCurrentTab() {
        if (mViewPagerHd != null) {
            return mViewPagerHd.getCurrentTab();
        }
        return null;
    }

    public void onDestroy() {
        if (mViewPagerHd != null) {
            mViewPagerHd.onDestroy();
        }
        OrderUtils.onDestroyHolder(mHolderLists);
        // The order engine is freed only outside search mode.
        if (!isSearch) {
            OrderEngine.free();
        }
    }

}
