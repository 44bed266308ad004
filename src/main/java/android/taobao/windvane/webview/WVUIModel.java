/*
 * Plain state holder for one web view: the loading indicator is on until disableShowLoading is
 * called, and the error view stays null until it is set.
 */
package android.taobao.windvane.webview;

import android.view.View;

/**
 * WebView 附属 UI 状态：是否显示加载提示
 */
public class WVUIModel {
    private boolean showLoading = true;
    private View errorView;

    public void enableShowLoading() {
        showLoading = true;
    }

    public void disableShowLoading() {
        showLoading = false;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    /** 页面加载出错时显示的视图 */
    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    public View getErrorView() {
        return errorView;
    }
}
