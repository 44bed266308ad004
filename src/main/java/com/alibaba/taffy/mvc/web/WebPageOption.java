/*
 * Holds the three display flags that TWebPageManager.forward copies into the page bundle. Each
 * flag starts false, whereas forward with no option turns all three on.
 */
package com.alibaba.taffy.mvc.web;

public class WebPageOption {

	private boolean	isShowLoading;
	private boolean	isShowToolbar;
	private boolean	isUseJsBridge;

	public boolean isShowLoading() {
		return isShowLoading;
	}

	public void setIsShowLoading(boolean isShowLoading) {
		this.isShowLoading = isShowLoading;
	}

	public boolean isShowToolbar() {
		return isShowToolbar;
	}

	public void setIsShowToolbar(boolean isShowToolbar) {
		this.isShowToolbar = isShowToolbar;
	}

	public boolean isUseJsBridge() {
		return isUseJsBridge;
	}

	public void setIsUseJsBridge(boolean isUseJsBridge) {
		this.isUseJsBridge = isUseJsBridge;
	}
}
