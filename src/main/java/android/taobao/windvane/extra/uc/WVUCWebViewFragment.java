/*
 * Hosts a WVUCWebView inside a support Fragment. onCreateView builds the view, attaches any client
 * set earlier and loads the url argument. The lifecycle callbacks then forward resume, pause,
 * destroy and activity results to that view. The web view exists only between onCreateView and
 * onDestroy, so each forwarding method first checks it for null.
 */
package android.taobao.windvane.extra.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * UC 内核的 WindVane 容器 Fragment：打开参数 URL（WVWebViewFragment.URL）指定的页面，
 * 页面事件交给宿主设置的 WVUCWebViewClient
 */
public class WVUCWebViewFragment extends Fragment {
    /**
     * Set only by the one-argument constructor; used as the context only when getActivity()
     * returns null at view creation.
     */
    private Activity mActivity;
    private WVUCWebView mWebView;
    private WVUCWebViewClient mWebViewClient;

    public WVUCWebViewFragment() {
    }

    public WVUCWebViewFragment(Activity activity) {
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The attached activity is preferred; the constructor's activity is the fallback for a
        // fragment that is not attached yet.
        Context context = getActivity() != null ? getActivity() : mActivity;
        mWebView = new WVUCWebView(context);
        if (mWebViewClient != null) {
            mWebView.setWebViewClient(mWebViewClient);
        }
        Bundle args = getArguments();
        // A missing bundle or a missing "url" entry leaves the view empty rather than loading
        // null.
        if (args != null && args.getString(WVWebViewFragment.URL) != null) {
            mWebView.loadUrl(args.getString(WVWebViewFragment.URL));
        }
        return mWebView;
    }

    /** 页面创建前后都可设置；页面已创建时立即生效 */
    public void setWebViewClient(WVUCWebViewClient client) {
        mWebViewClient = client;
        // Before onCreateView, only the field is set, and onCreateView applies it later; a null
        // client is stored but never passed to the view.
        if (mWebView != null && client != null) {
            mWebView.setWebViewClient(client);
        }
    }

    public WVUCWebView getWebView() {
        return mWebView;
    }

    /**
     * @return 页面能后退时后退并返回 true
     */
    public boolean onBackPressed() {
        // Returns false when the view was never created or is already destroyed, so the host
        // handles back itself.
        return mWebView != null && mWebView.back();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebView != null) {
            // The web view receives the result before the fragment's default handling runs.
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.resume();
        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            // Pause happens before super.onPause, mirroring onResume, which resumes only after
            // super.onResume.
            mWebView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.coreDestroy();
            // Cleared after coreDestroy so that getWebView, onBackPressed and the lifecycle
            // methods see null instead of a destroyed view.
            mWebView = null;
        }
        super.onDestroy();
    }
}
