/*
 * Serves as both the core ViewHost and the exported embed-view container for one embedded view. On
 * construction it asks the UCClient for an IEmbedView, passing itself as the container, and later
 * forwards view and snapshot requests to that view. Core show and dismiss calls become attach and
 * detach notifications on the state listener. Full-screen notifications from the embedded side go
 * back to the core through the handler given in attach.
 */
package com.uc.sdk_glue;

import android.graphics.Bitmap;
import android.view.View;

import com.uc.webkit.ViewHost;
import com.uc.webkit.impl.CallbackWrapper;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.UCClient;

public final class EmbedViewContainerAdapter implements ViewHost,
		IEmbedViewContainer {
	public EmbedViewContainerAdapter(EmbedViewConfig config, UCClient outClient) {
		this.client = outClient;
		if (outClient != null) {
			// With a null client no embed view is created, so getView and getBitmap return null
			// for the life of this container.
			embedView = outClient.getEmbedView(config, this);
		}
	}

	@Override
	public final void attach(CallbackWrapper handler) {
		this.fullScreenHandler = handler;
	}

	@Override
	public final void show() {
		if (stateChangedListener != null) {
			stateChangedListener.onAttachedToWebView();
		}
	}

	@Override
	public final void dismiss() {
		if (stateChangedListener != null) {
			stateChangedListener.onDetachedFromWebView();
		}
	}

	@Override
	public final View getView() {
		return embedView != null ? embedView.getView() : null;
	}

	@Override
	public final void setOnParamChangedListener(OnParamChangedListener listener) {
		this.paramChangedListener = listener;
	}

	@Override
	public final void changeViewSize(int width, int height) {

	}

	@Override
	public final void setPosterUrl(String url) {

	}

	@Override
	public final void sendViewData(String str) {

	}

	@Override
	public final Bitmap getBitmap() {
		return embedView != null ? embedView.getSnapShot() : null;
	}

	@Override
	public final void setOnStateChangedListener(OnStateChangedListener listener) {
		this.stateChangedListener = listener;
	}

	@Override
	public final void setOnVisibilityChangedListener(
			OnVisibilityChangedListener listener) {
		this.visibilityChangedListener = listener;
	}

	@Override
	public final void notifyEnterFullScreen() {
		// Until attach has supplied a handler, full-screen enter and exit requests are dropped.
		if (fullScreenHandler != null) {
			fullScreenHandler.enterFullScreen();
		}
	}

	@Override
	public final void notifyExitFullScreen() {
		if (fullScreenHandler != null) {
			fullScreenHandler.exitFullScreen();
		}
	}

	private volatile UCClient client;
	private IEmbedView embedView;
	private CallbackWrapper fullScreenHandler;

	private OnStateChangedListener stateChangedListener;
	private OnVisibilityChangedListener visibilityChangedListener;
	private OnParamChangedListener paramChangedListener;
}
