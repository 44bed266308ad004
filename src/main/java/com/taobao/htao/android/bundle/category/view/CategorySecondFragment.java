/*
 * Lists the sub-categories under the category chosen on the root page and opens a goods search for
 * a tapped keyword. initData reads the parent id and name from the arguments and switches the
 * shared data object to second-level loading, and initViews wires the list, footer, title and back
 * button. startLoadData uses cached second and third lists first, falls back to a network request,
 * and shows a network error when neither is possible. On destroy the lower lists are cached and
 * cleared.
 */
package com.taobao.htao.android.bundle.category.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.taffy.core.util.net.NetworkUtil;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.bundle.category.R;
import com.taobao.htao.android.bundle.category.adapter.CategorySecondAdapter;
import com.taobao.htao.android.bundle.category.databusiness.CategoryDataBusiness;
import com.taobao.htao.android.common.bussiness.ILoadPageEventBusiness;
import com.taobao.htao.android.common.fragment.ToolBarFragment;

/**
 * CategorySecondFragment
 */
@Page(name = "Page_Category_Second")
public class CategorySecondFragment extends ToolBarFragment implements CategorySecondAdapter.SecondItemClickListener {

    private ListView mListView;
    private CategorySecondAdapter mAdapter;
    private String mCatName;
    private Integer parentCartId;

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // An id absent from the arguments reads as 0.
        parentCartId = getCartIdFromBundle(getArguments());
        mCatName = getArguments().getString("category_cart_name");//获取上个页面传过来的分类ID和名字
        // Switched before loading starts, so isDataLoaded and loadLocalData check the second list.
        CategoryDataBusiness.getInstance().setLoadType(CategoryDataBusiness.TYPE_LOAD.TYPE_SECOND);
        mAdapter = new CategorySecondAdapter();
    }

    @Override
    protected void initViews() {
        mListView = (ListView)mainView.findViewById(R.id.category_second_list);
        // On older Android versions a footer has to be added before setAdapter, which the next
        // lines call.
        mListView.addFooterView(createFooterView());
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);
        
        initToolBar();
        setTitle(mCatName);
        View searchGoBack = mainView.findViewById(R.id.top_bar_back);
        searchGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
   
    @Override
    public String getTitle() {
        return mCatName;//在top bar中显示点击的分类名字
    }

    private int getCartIdFromBundle(Bundle arg) {
        return arg.getInt("category_cart_id");
    }

    private View createFooterView() {
        // Inflated with the list as parent for its layout params but not attached; addFooterView
        // attaches it, and mListView is already set when this runs.
        return LayoutInflater.from(getActivity()).inflate(R.layout.view_category_second_footer, mListView, false);
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.category_second_list;

    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled once the manager has gone back.
        getTActivity().getTFragmentManager().backward();
        return true;
    }

    @Override
    public void onItemClick(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        getTActivity().getTFragmentManager().forward("htao://search/goods", bundle);
    }

    @Override
    protected ILoadPageEventBusiness getPageDataProvider() {
        return CategoryDataBusiness.getInstance();
    }

    @Override
    protected void startLoadData() {
        // Reads the lower lists from memory or cache; when this succeeds, the adapter gets the
        // parent id and can render at once.
        boolean isDataValid = CategoryDataBusiness.getInstance().fetchLocalSecondData();
        boolean isNetAvaiable = NetworkUtil.isNetworkAvailable(getActivity());

        if (isDataValid) { // 缓存的数据OK，直接刷新页面
            mAdapter.setParentCartId(parentCartId);
        } else if (isNetAvaiable) { // 没有缓存数据，但是网络可用，需要请求网络
            ILoadPageEventBusiness loadBusiness = getPageDataProvider();
            showLoadingDialog(isNetAvaiable, null);
            // Passing null registers no error listener for this request.
            loadBusiness.loadData(null);
        } else { // 无网络状态
            Toast.makeText(getActivity(), R.string.network_error_toast, Toast.LENGTH_SHORT).show();
            // The page listener is still told the load finished, with no data shown.
            mPageEventListener.onFinished();
        }
    }

    @Override
    protected void notifyUIUpdateWhenDataSetChanged() {
        if (mAdapter != null) {
            // The parent id is set again before notifying, which covers the network path where
            // startLoadData did not set it.
            mAdapter.setParentCartId(parentCartId);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Caches and clears the second and third lists and the stored child lists; reopening the
        // page reads them back through fetchLocalSecondData.
        CategoryDataBusiness.getInstance().destroySecond();
    }
}
