package android.taobao.windvane.webview;

/**
 * WebView 附属 UI 状态：是否显示加载提示
 */
public class WVUIModel {
    private boolean showLoading = true;

    public void enableShowLoading() {
        showLoading = true;
    }

    public void disableShowLoading() {
        showLoading = false;
    }

    public boolean isShowLoading() {
        return showLoading;
    }
}
