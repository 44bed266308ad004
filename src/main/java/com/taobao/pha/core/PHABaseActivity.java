/*
 * Builds a web view bridge and a tab container once the activity's own creation is done, then
 * forwards each later lifecycle callback to that container. The container only exists after
 * onPostCreate, so every forwarding method checks it for null; a callback that comes earlier
 * reaches only the super implementation.
 */
package com.taobao.pha.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.taobao.pha.core.phacontainer.WebViewBridge;
import com.taobao.pha.core.tabcontainer.AbstractTabContainer;
import com.taobao.pha.core.tabcontainer.TabContainer;

/**
 * A PHA page's activity: once its own onCreate has set its content, it runs the tab container on
 * the intent's page URI and manifest and hands the container its lifecycle.
 */
public class PHABaseActivity extends AppCompatActivity {

    private WebViewBridge webViewBridge;
    private TabContainer tabContainer;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        webViewBridge = new WebViewBridge(this);
        // An anonymous subclass of AbstractTabContainer with no overrides, built on the bridge, so
        // the base class's behaviour is used unchanged.
        tabContainer = new AbstractTabContainer(webViewBridge) {
        };
        // Create is dispatched before initContainer, and both receive the same saved state.
        tabContainer.dispatchCreate(savedInstanceState);
        tabContainer.initContainer(savedInstanceState);
    }

    public WebViewBridge getWebViewBridge() {
        return webViewBridge;
    }

    public TabContainer getTabContainer() {
        return tabContainer;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tabContainer != null) {
            tabContainer.dispatchResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tabContainer != null) {
            tabContainer.dispatchPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabContainer != null) {
            tabContainer.dispatchSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tabContainer != null) {
            tabContainer.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The returned value is the super result alone; the container's dispatch does not change
        // it.
        boolean ret = super.onCreateOptionsMenu(menu);
        if (tabContainer != null) {
            tabContainer.dispatchCreateOptionsMenu(menu);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        // Here super runs first and the container is told afterwards, the reverse of creation,
        // where the activity finishes before the container starts.
        super.onDestroy();
        if (tabContainer != null) {
            tabContainer.dispatchDestroy();
        }
    }
}
