package com.ali.adapt.api.supplier.item;

/**
 * A web view that the adapt host's supplier hands out, the app's own web view.
 */
public interface IWebView {
}
