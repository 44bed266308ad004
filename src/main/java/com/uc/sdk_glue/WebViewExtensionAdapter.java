/*
 * Handles core UI hooks for one WebView by forwarding them to optional extension objects: the
 * UCClient, the inject-JS provider, the back-forward list listener and the soft-keyboard listener.
 * Each hook checks for its target first. When the target is missing, it falls back to an empty or
 * false result, or to the DefaultUiHandler behaviour.
 */
package com.uc.sdk_glue;

import android.webkit.ValueCallback;

import com.uc.webkit.DefaultUiHandler;
import com.uc.webkit.ViewHost;
import com.uc.webkit.WebChromeClient;
import com.uc.webkit.NavigationEntry2;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IBackForwardListListener;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.UCExtension;

import java.util.HashMap;

public class WebViewExtensionAdapter extends DefaultUiHandler {

	public WebViewExtensionAdapter(WebView webView) {
		this.webView = webView;
	}

	public final synchronized void setClient(UCClient client) {
		this.client = client;
	}

	public final synchronized void setChromeClient(WebChromeClient client) {
		this.chromeClient = client;
	}

	@Override
	public final void onHide() {
		if (client != null) {
			client.onFirstVisuallyNonEmptyDraw();
		}
	}

	@Override
	public final String getDefaultTitle(int type) {
		String result = "";
		// type is a bit mask checked against injectJsFlags: with flags 5 (binary 101), type 4
		// gives 4 & 5 = 4 and the provider's script is returned, while type 2 gives 0 and the
		// empty string.
		if (injectJsProvider != null && (injectJsFlags & type) != 0) {
			result = injectJsProvider.getJS(type);
		}
		return result;
	}

	@Override
	public final void onShow(NavigationEntry2 h) {
		if (backForwardListener != null) {
			HistoryItemAdapter item = new HistoryItemAdapter(h);
			backForwardListener.onNewHistoryItem(item);
		}
	}

	@Override
	public final void onShowWithId(NavigationEntry2 h, int id) {
		if (backForwardListener != null) {
			HistoryItemAdapter item = new HistoryItemAdapter(h);
			backForwardListener.onIndexChanged(item, id);
		}
	}

	@Override
	public final void onPermissionRequest(ValueCallback<Boolean> callback) {
		// The client may take over by returning true; with no client, or with a false answer, the
		// superclass handles the request.
		if (null == client
				|| !client.showMediaPlayerMobileNetworkWarning(callback)) {
			super.onPermissionRequest(callback);
		}
	}

	@Override
	public final boolean onFileChooser(String url, int type,
									   ValueCallback<String> callback) {
		boolean result = false;
		if (keyboardListener != null) {
			result = keyboardListener.displaySoftKeyboard(url, type, callback);
		}
		return result;

	}

	@Override
	public final boolean isSupported() {
		boolean result = false;
		if (null != keyboardListener) {
			result = keyboardListener.hideSoftKeyboard();
		}
		return result;
	}

	@Override
	public final ViewHost createChooser(int x, int y, int w, String str,
			String[] list, String[] usableFlags, boolean rtl) {
		EmbedViewConfig config = new EmbedViewConfig(x, y, w, str, list, usableFlags, rtl);
		// The current client is captured now; if it is null, the container gets no embedded view.
		return new EmbedViewContainerAdapter(config,client);
	}

	private WebView webView;
	private volatile UCClient client;
	private volatile WebChromeClient chromeClient;
	private volatile IBackForwardListListener backForwardListener = null;
	private boolean deferred = false;
	private HashMap<String, String> properties = null;
	
	 UCExtension.InjectJSProvider injectJsProvider;

	 UCExtension.OnSoftKeyboardListener keyboardListener;
	 int injectJsFlags;
}
