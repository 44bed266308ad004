/*
 * Shows one PHA page in a web view: the model comes from the fragment's arguments in onCreate, the
 * web view is built and loaded once on the first onCreateView, and later views reuse it.
 * IndexedPageFragment exposes the index, model and web view, and destroy frees the web view,
 * directly or from onDestroy.
 */
package com.taobao.pha.core.phacontainer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pha.core.utils.PHAUtils;

/**
 * One PHA page of the tab container: the page's URL (its "key_page_model" argument's path) in the
 * app's web view, on the page's background colour.
 */
public class PageFragment extends Fragment implements IndexedPageFragment {

    private PHAContainerModel.Page pageModel;
    private PHAWebView webView;
    private int pageIndex = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without that argument the model stays null and the web view is shown with no URL loaded.
        if (args != null && args.containsKey("key_page_model")) {
            pageModel = (PHAContainerModel.Page) args.getSerializable("key_page_model");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The web view outlives view re-creation, so the page is not reloaded; a reused one is
        // first detached from its old parent, because a view may have only one parent.
        if (webView == null) {
            webView = new PHAWebView(getContext());
            applyBackground();
            if (pageModel != null && !TextUtils.isEmpty(pageModel.pagePath)) {
                webView.loadUrl(pageModel.pagePath);
            }
        } else if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        return webView;
    }

    @Override
    public void onDestroy() {
        destroy();
        super.onDestroy();
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void setPageIndex(int index) {
        pageIndex = index;
    }

    @Override
    public PHAContainerModel.Page getPageModel() {
        return pageModel;
    }

    /** Takes the page's newer values (from the manifest); the shown URL stays. */
    @Override
    public void updatePageModel(PHAContainerModel.Page page) {
        if (page != null) {
            pageModel = page;
            applyBackground();
        }
    }

    @Override
    public PHAWebView getWebView() {
        return webView;
    }

    @Override
    public void destroy() {
        if (webView != null) {
            webView.destroy();
            // Clearing the field lets a later onCreateView build a fresh web view and makes a
            // second destroy do nothing.
            webView = null;
        }
    }

    private void applyBackground() {
        // An empty or missing colour leaves the web view's current background.
        if (webView != null && pageModel != null && !TextUtils.isEmpty(pageModel.backgroundColor)) {
            webView.setBackgroundColor(PHAUtils.parseColor(pageModel.backgroundColor));
        }
    }
}
