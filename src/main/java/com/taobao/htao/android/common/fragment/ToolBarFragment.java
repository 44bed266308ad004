/*
 * Adds a shared toolbar to data pages. initToolBar finds the top bar in mainView, inflates the
 * common menu and routes its actions to search, cart, home, close, back and a web page. Subclasses
 * call it themselves once mainView exists, as in initViews.
 */
package com.taobao.htao.android.common.fragment;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.widget.HtaoToolbar;

/**
 * 使用PageDataFragment的ToolBar, 用户调用initToolBar启用toolbar
 */
public abstract class ToolBarFragment extends PageDataFragment {
    private HtaoToolbar mToolBar;

    protected void initToolBar() {
        // initViews runs after mainView is inflated, so a call from there passes this check.
        if (mainView == null) {
            throw new RuntimeException("you must initialize mainView before invoking initToolBar()");
        }

        mToolBar = (HtaoToolbar) mainView.findViewById(R.id.top_bar);
        mToolBar.inflateMenu(R.menu.menu_common);

        // One listener serves the search and cart views, told apart by view id; any other id is
        // ignored.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.action_search) {
                    jumpToSearchFragment();
                } else if (view.getId() == R.id.action_cart) {
                    getTActivity().getTFragmentManager().forward("htao://cart");
                }
            }
        };
        mToolBar.findViewById(R.id.action_search).setOnClickListener(listener);
        mToolBar.findViewById(R.id.action_cart).setOnClickListener(listener);

        mToolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean flag = true;
                // Each menu tap closes the overflow menu first, then routes by item id. Returning
                // true marks the tap handled, while search and unknown ids return false.
                mToolBar.hideOverflowMenu();
                int menuId = item.getItemId();
                // The navigation item goes through this fragment's back handling.
                if (menuId == android.R.id.home) {
                    onBackPressed();
                } else if (menuId == R.id.action_search) {
                    jumpToSearchFragment();
                    flag = false;
                } else if (menuId == R.id.action_home) {
                    getTActivity().getTFragmentManager().forward("htao://home");
                } else if (menuId == R.id.action_cart) {
                    getTActivity().getTFragmentManager().forward("htao://cart");
                } else if (menuId == R.id.action_alicare) {
                    // Opens a web page through the router rather than the fragment manager.
                    RouterAdapter.forward("https://h5.m.taobao.com/alicare/index.html?from=global_menu#");
                } else if (menuId == R.id.action_close) {
                    // Close pops the fragment stack directly, bypassing any onBackPressed
                    // override.
                    getTActivity().getTFragmentManager().backward();
                } else {
                    flag = false;
                }
                return flag;
            }
        });
    }

    /**
     * Shared by the search view and the search menu item.
     */
    private void jumpToSearchFragment() {
        // 点击搜索按钮后直接调出SearchFragment
        getTActivity().getTFragmentManager().forward("htao://search");
    }
}
