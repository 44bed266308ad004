/*
 * Receives page and resource callbacks from the core and relays them to an exported WebViewClient,
 * always passing the WebView given at construction as the view argument. Core request and response
 * objects are copied into the exported WebResourceRequest and WebResourceResponse types, and core
 * error items are wrapped in ResourceErrorAdapter. Page finishes are also reported to IWaStat
 * statistics before the client hears of them. Login requests are guarded so that one failure stops
 * all later login callbacks.
 */
package com.uc.sdk_glue;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;

import com.uc.webkit.TitledItem;
import com.uc.webkit.ResourceRequest;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.internal.interfaces.IWaStat;

import java.lang.reflect.Method;

public class WebViewClientAdapter extends com.uc.webkit.WebClientHandler {

    /**
     * Static, so one failed login callback disables the call for every adapter in the process.
     */
    private static boolean loginErrorIgnored = false;

	private Object target = null;

	private Method targetMethod = null;
	private boolean methodResolved = false;

	private WebView webView;
	private volatile WebViewClient webViewClient;

	public WebViewClientAdapter(WebView webview, WebViewClient client) {
		webView = webview;
		webViewClient = client;
	}

	@Override
	public final void onPageStarted(String url, Bitmap favicon) {
		webViewClient.onPageStarted(webView, url, favicon);
	}

	@Override
	public final void onPageFinished(String url) {
		
		SdkSettings sdkSettings = SdkSettings.getInstance();
		// The SDK flag is read on every page finish, so a change in SdkSettings takes effect from
		// the next page.
		boolean isRunningInWebViewSdk = sdkSettings.getBoolValue("IsRunningInWebViewSdk");
		if(isRunningInWebViewSdk) {
			IWaStat.WaStat.stat("sdk_uwvp");
		}
		
		IWaStat.WaStat.statPV(url);
		webViewClient.onPageFinished(webView, url);
	}

	@Override
	public final void onLoadResource(String url) {
		webViewClient.onLoadResource(webView, url);
	}
	
	@Override
	public final void onReceivedError(int errorCode, String description,
			String failingUrl) {
		webViewClient.onReceivedError(webView, errorCode, description, failingUrl);
	}

	@Override
	public final void onReceivedRequestError(ResourceRequest req,
			TitledItem error) {
		// For a main-frame failure the client is called twice: first through the older code,
		// description and URL form via onReceivedError above, then through the request-based form
		// below, which every failure reaches.
		if(req.isForMainFrame()) {
			onReceivedError(error.getId(), error.getLabel().toString(), req.getUrl().toString());
		}
		WebResourceRequest webResReq = new WebResourceRequest(req.getMethod(),
                req.getRequestHeaders(), req.getUrl(), req.isRedirect(),
                req.isForMainFrame());
		webViewClient.onReceivedError(webView, webResReq,
				new ResourceErrorAdapter(error));
	}

	@Override
	public final void onReceivedHttpError(final ResourceRequest req,
			final com.uc.webkit.WebResourceResponse resp) {
		WebResourceRequest webResReq = new WebResourceRequest(req.getMethod(),
                req.getRequestHeaders(), req.getUrl(), req.isRedirect(),
                req.isForMainFrame());
		// Status code, reason phrase and headers are set after construction because the
		// constructor used here takes only MIME type, encoding and data.
		com.uc.webview.export.WebResourceResponse webResResp = new com.uc.webview.export.WebResourceResponse(
				resp.mimeType, resp.encoding, resp.data);
		webResResp.setStatusCodeAndReasonPhrase(resp.statusCode,
				resp.reasonPhrase);
		webResResp.setResponseHeaders(resp.responseHeaders);
		webViewClient.onReceivedHttpError(webView, webResReq, webResResp);
	}

	@Override
	public final void onFormResubmission(Message dontResend, Message resend) {
		webViewClient.onFormResubmission(webView, dontResend, resend);
	}

	@Override
	public final void onUpdateVisitedHistory(String url, final boolean isReload) {
		webViewClient.doUpdateVisitedHistory(webView, url, isReload);
	}

	@Override
	public final void onReceivedSslError(final com.uc.webkit.WebViewHandler handler,
			SslError error) {
		webViewClient.onReceivedSslError(webView, new SslErrorHandlerAdapter(handler),
					error);
	}

	@Override
	public final boolean shouldOverrideKeyEvent(KeyEvent event) {
		return webViewClient.shouldOverrideKeyEvent(webView, event);
	}

	@Override
	public final void onScaleChanged(float oldScale, float newScale) {
		webViewClient.onScaleChanged(webView, oldScale, newScale);
	}

	@Override
	public final void onReceivedLoginRequest(String realm, String account,
			String args) {
        // once the client fails here, it is not called again
        if(!loginErrorIgnored) {
            // A missing method and any other Throwable both set the flag; the error is printed,
            // not rethrown, so the core never sees it.
            try {
                webViewClient.onReceivedLoginRequest(webView, realm, account, args);
            } catch(NoSuchMethodError nme) {
                nme.printStackTrace();
                loginErrorIgnored = true;
            } catch(Throwable t) {
                t.printStackTrace();
                loginErrorIgnored = true;
            }
        }
	}

	/**
	 * Exposes a core TitledItem as an exported resource error, its id serving as the error code
	 * and its label as the description.
	 */
	static final class ResourceErrorAdapter extends
			WebResourceError {
		public ResourceErrorAdapter(TitledItem error) {
			this.error = error;
		}

		@Override
		public final int getErrorCode() {
			return error.getId();
		}

		@Override
		public final CharSequence getDescription() {
			return error.getLabel();
		}

		private final TitledItem error;
	}
}
