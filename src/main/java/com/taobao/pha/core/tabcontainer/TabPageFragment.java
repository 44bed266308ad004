/*
 * Shows one tab page as a fragment. onCreate gets a web view from the environment's page provider,
 * reads the page model from the arguments and sets the activity title from it. onCreateView wraps
 * the web view's view in a full-size vertical LinearLayout that takes the page's background color.
 * The page path goes to PageTracker on resume and each time the fragment is shown again, and back
 * presses go to the web view.
 */
package com.taobao.pha.core.tabcontainer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.pha.core.PHAEnvironment;
import com.taobao.pha.core.utils.PHALog;
import com.taobao.pha.core.utils.PHAUtils;
import com.taobao.pha.core.utils.PageTracker;

public class TabPageFragment extends Fragment {
    private TabWebView mWebView;
    private TabPageModel.Page mPageModel;
    /**
     * Stays -1 until setTabIndex is called; nothing else in this class sets it.
     */
    private int mTabIndex = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabPageProvider pf = PHAEnvironment.getInstance().getTabs().getPageProvider();
        // If there is no provider, or it returns null, mWebView stays null and onCreateView
        // returns an empty container.
        if (pf != null) {
            TabWebView webView = pf.createWebView();
            if (webView != null) {
                mWebView = webView;
                new Object() {};
            }
        }
        Bundle args = getArguments();
        if (args != null) {
            // Null arguments or a missing key_tab_model leave mPageModel null.
            boolean containsKPT = args.containsKey("key_tab_model");
            if (containsKPT) {
                mPageModel = (TabPageModel.Page) args
                        .getSerializable("key_tab_model");
            }
        }
        // The title is set only when the model, its window and a non-empty default title are all
        // present and the fragment has an activity.
        if (mPageModel != null && mPageModel.window != null
                && !TextUtils.isEmpty(mPageModel.window.defaultTitle)
                && getActivity() != null) {
            String title = mPageModel.window.defaultTitle;
            getActivity().setTitle(title);
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout container1 = new LinearLayout(getContext());
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        container1.setLayoutParams(lp);
        container1.setOrientation(LinearLayout.VERTICAL);

        if (mWebView != null) {
            long init = System.currentTimeMillis();
            View v = mWebView.createView(getContext());
            PHALog.info("WMH5Fragment init webview cost ="
                    + (System.currentTimeMillis() - init));
            // The color is applied only when the model has a non-empty page path and a window
            // background color, and it goes on both the container and the web view.
            if (mPageModel != null && !TextUtils.isEmpty(mPageModel.pagePath)) {
                if (mPageModel.window != null
                        && !TextUtils.isEmpty(mPageModel.window.backgroundColor)) {
                    container1.setBackgroundColor(PHAUtils.parseColor(
                            mPageModel.window.backgroundColor));
                    v.setBackgroundColor(PHAUtils.parseColor(
                            mPageModel.window.backgroundColor));
                }
                getContext();
            }
            container1.addView(v);
        }
        return container1;
    }

    @Override
    public void onViewCreated(View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs mPageModel set, that is, key_tab_model present in the arguments; the page path is
        // passed as both string arguments.
        PageTracker.trackPage(getActivity(), mPageModel.pagePath,
                mPageModel.pagePath);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tracks only when the fragment becomes visible, with the same mPageModel need as
        // onResume.
        if (!hidden) {
            PageTracker.trackPage(getActivity(), mPageModel.pagePath,
                    mPageModel.pagePath);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        destroy();
        super.onDestroy();
        PHALog.info("Page Fragment destroy");
    }

    public TabWebView getWebView() {
        return mWebView;
    }

    public TabPageModel.Page getTabModel() {
        return mPageModel;
    }

    public int getTabIndex() {
        return mTabIndex;
    }

    public void setTabIndex(int index) {
        mTabIndex = index;
    }

    /**
     * Only drops the reference; after this, getWebView returns null and onBackPressed returns
     * false.
     */
    public void destroy() {
        if (mWebView != null) {
            mWebView = null;
        }
    }

    /**
     * Returns the web view's answer, or false when there is no web view.
     */
    public boolean onBackPressed() {
        if (mWebView != null) {
            return mWebView.handleBackPressed();
        }
        return false;
    }

    /**
     * 自身及父节点是否可见
     */
    private boolean isVisibleWithParent() {
        // Under a TabFragment it also needs the parent's own check to pass; otherwise it needs to
        // be not hidden, with an attached VISIBLE view and the user-visible hint.
        Fragment parent = getParentFragment();
        if (parent instanceof TabFragment) {
            return isVisible() && getUserVisibleHint()
                    && (((TabFragment) parent).isVisibleWithParent());
        } else {
            return !isHidden() && getView() != null
                    && getView().getVisibility() == View.VISIBLE
                    && getUserVisibleHint();
        }
    }
}
