/*
 * Builds the cart's top toolbar from a shared top-bar layout and menu. Its back button and menu
 * items lead to navigation through the activity's fragment manager or RouterAdapter. setTitle
 * shows the goods count. setBaseUIManager must be called before the reload item can start a query.
 * Back navigation assumes the context is a TAppCompatActivity, while menu actions check for this
 * first.
 */
package com.taobao.htao.android.bundle.cart.ui;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.taobao.android.cart.core.cartmodule.CartQueryModule;
import com.taobao.android.cart.core.ui.BaseUIManager;
import com.taobao.cart.protocol.utils.DiffSizeTextUtils;
import com.taobao.cart.protocol.view.holder.ActionBarViewHolder;
import com.taobao.htao.android.bundle.cart.R;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.widget.HtaoToolbar;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

public class CartActionBarViewHolderExt extends ActionBarViewHolder implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    // 标题
    private TextView mTextViewCartTitle;
    private TIconFontTextView mBackButton;

    private HtaoToolbar mToolBar;

    /**
     * Set only through setBaseUIManager; while it is null the reload menu item does nothing and
     * the click is reported as unhandled.
     */
    private BaseUIManager baseUIManager;

    public CartActionBarViewHolderExt(Context context, ViewGroup parent) {
        super(context);
        this.parent = parent;
    }

    @Override
    protected void bindData() {
    }

    @Override
    protected View inflateContentView() {
        // Inflated with a null root, so the toolbar stays detached and is returned as the holder's
        // content view.
        mToolBar = (HtaoToolbar) View.inflate(mContext, R.layout.common_view_top_bar, null);
        mBackButton = (TIconFontTextView) mToolBar.findViewById(R.id.top_bar_back);
        mTextViewCartTitle = (TextView) mToolBar.findViewById(R.id.top_bar_title);
        mToolBar.inflateMenu(R.menu.menu_cart);
        mToolBar.setOnMenuItemClickListener(this);
        // The back button handles its own clicks here until setOnclickListener replaces this
        // listener.
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);
        return mToolBar;
    }

    /**
     * 设置回退按钮的点击事件.
     */
    @Override
    public void setOnclickListener(View.OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    /**
     * @param goodsNum 购物车商品数量
     */
    @Override
    public void setTitle(int goodsNum) {

        // A positive count is formatted into the title; for 3 items cart_title_count is filled
        // with 3, and '(' is passed to DiffSizeTextUtils as the split character. A count of zero
        // or less shows the plain title.
        if (goodsNum > 0) {

            String text = mContext.getString(R.string.cart_title_count, goodsNum);
            DiffSizeTextUtils.setTitleText(mTextViewCartTitle, text, '(');
        } else {
            mTextViewCartTitle.setText(R.string.cart_title);

        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled = false;
        // Menu actions run only when the context is a TAppCompatActivity; otherwise false is
        // returned and the click falls through.
        if (mContext instanceof TAppCompatActivity) {
            mToolBar.hideOverflowMenu();
            int itemId = menuItem.getItemId();
            if (itemId == R.id.action_home) {
                getActivity().getTFragmentManager().forward("htao://home");
                handled = true;
            } else if (itemId == R.id.action_reload) {
                if (baseUIManager != null) {
                    // 701: 查询模块
                    CartQueryModule queryModule = (CartQueryModule) baseUIManager.getCartModule(701);
                    if (queryModule != null) {
                        // While the query module reports a preload, no new query is started, but
                        // the click still counts as handled.
                        if (!queryModule.getPreLoad()) {
                            baseUIManager.doQuery(true);
                        }
                        handled = true;
                    }
                }
            } else if (itemId == R.id.action_alicare) {
                RouterAdapter.forward("https://h5.support.example/care/index.html?from=global_menu#");
                handled = true;
            }
        }
        return handled;
    }

    public void setBaseUIManager(BaseUIManager baseUIManager) {
        this.baseUIManager = baseUIManager;
    }

    /**
     * Casts the context, so callers need it to be a TAppCompatActivity or a ClassCastException is
     * thrown.
     */
    private TAppCompatActivity getActivity() {
        return (TAppCompatActivity) mContext;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_bar_back) {
            getActivity().getTFragmentManager().backward();
        }
    }
}
