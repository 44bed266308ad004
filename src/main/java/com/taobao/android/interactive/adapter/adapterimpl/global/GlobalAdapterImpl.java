package com.taobao.android.interactive.adapter.adapterimpl.global;

/**
 * The host app's global adapter for the interactive SDK, which the short video pages register
 * with the SDK (tb.AdapterRegistry) before they start; none of its services is asked for by the
 * pages of this app.
 */
public class GlobalAdapterImpl {
}
