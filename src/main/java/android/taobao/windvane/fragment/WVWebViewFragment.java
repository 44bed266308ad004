/*
 * Builds a new WVWebView on the hosting activity in onCreateView and loads the url stored under
 * URL in the arguments. The view is not kept, so each call creates a fresh one.
 */
package android.taobao.windvane.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.webview.WVWebView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * WindVane 容器 Fragment：打开参数 URL 指定的页面
 */
public class WVWebViewFragment extends Fragment {

    /**
     * Argument key for the page url, also read by WVUCWebViewFragment.
     */
    public static final String URL = "url";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WVWebView webView = new WVWebView(getActivity());
        Bundle args = getArguments();
        if (args != null && args.getString(URL) != null) {
            webView.loadUrl(args.getString(URL));
        }
        return webView;
    }
}
