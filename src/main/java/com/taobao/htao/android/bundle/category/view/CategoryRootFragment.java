/*
 * Shows the top-level categories in a grid and opens the sub-category page for a tapped entry. It
 * shares the singleton data object with the sub page, switches it to root loading when its views
 * are built, and returns it as the page data provider. On each data change the top list goes to
 * the adapter; on destroy the top list is cached and cleared.
 */
package com.taobao.htao.android.bundle.category.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.bundle.category.R;
import com.taobao.htao.android.bundle.category.adapter.CategoryAdapter;
import com.taobao.htao.android.bundle.category.databusiness.CategoryDataBusiness;
import com.taobao.htao.android.bundle.category.model.CategoryDataInfo;
import com.taobao.htao.android.bundle.category.model.CategoryInfo;
import com.taobao.htao.android.common.bussiness.ILoadPageEventBusiness;
import com.taobao.htao.android.common.fragment.ToolBarFragment;

/**
 * 标签分类大类展示fragment
 * 
 * CategoryRootFragment
 */
@Page(dockIndex = 1, name = "Page_Category")
public class CategoryRootFragment extends ToolBarFragment {

    private CategoryDataBusiness mDataBusiness;

    private CategoryAdapter mCategoryAdapter;

    private CategoryDataInfo mCategoryRootInfos;

    public CategoryRootFragment() {
        super();
        name = "CategoryRootFragment";
        // This is the same instance the sub page uses, so the load type and lists are shared
        // between the two pages.
        mDataBusiness = CategoryDataBusiness.getInstance(); // 初始化数据实例
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_category_root;
    }

    @Override
    protected void initViews() {
        GridView mGridView = (GridView)mainView.findViewById(R.id.category_grid);
        initToolBar();
        mCategoryAdapter = new CategoryAdapter();
        mCategoryAdapter.setAdapterType(100);
        
        mGridView.setAdapter(mCategoryAdapter);
        mGridView.setOnItemClickListener(mRootItemClickListener);
        // The sub page switches the type to second, so it is set back to root each time this page
        // builds its views; isDataLoaded and loadLocalData then check the top list.
        CategoryDataBusiness.getInstance().setLoadType(CategoryDataBusiness.TYPE_LOAD.TYPE_ROOT);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.common_dock_label_category);
    }

    @Override
    protected ILoadPageEventBusiness getPageDataProvider() {
        return mDataBusiness;
    }

    @Override
    protected void notifyUIUpdateWhenDataSetChanged() {
        TLog.i(name, "notifyUIUpdateWhenDataSetChanged ");
        mCategoryRootInfos = mDataBusiness.getData();
        if (mCategoryRootInfos != null) {
            switchToRoot();// 切换到根目录
        }
    }


    public void handleItemClick(int cartId, String catName) {
        switchToSecondCat(cartId, catName);
    }

    private void switchToSecondCat(int cartId, String catName) {
        // Ids of zero or less are ignored; the id and name go under the bundle keys that
        // CategorySecondFragment reads.
        if (cartId > 0) {
            Bundle arg = new Bundle();
            arg.putInt("category_cart_id", cartId);
            arg.putString("category_cart_name", catName);
            getTActivity().getTFragmentManager().forward("htao://category/sub", arg);
        }
    }

    private AdapterView.OnItemClickListener mRootItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the top list directly, matching the order in which switchToRoot
            // gave it to the adapter.
            CategoryInfo clickInfo = mDataBusiness.getData().getTopList().get(position);
            handleItemClick(clickInfo.getCatId(), clickInfo.getCatName());
        }
    };

    public void switchToRoot() {
        if (mCategoryRootInfos != null) {
            TLog.i(name, "switchToRoot " + mCategoryRootInfos.getTopList());
            mCategoryAdapter.setmDataSource(mCategoryRootInfos.getTopList());
        }
        // Runs even when no data is present, so the grid redraws from whatever source it already
        // has.
        mCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TLog.i(getName(), "onDestroy");
        // Saves and clears the top list after the base teardown; the next load reads it back from
        // cache.
        mDataBusiness.destroyRoot();
    }

}
