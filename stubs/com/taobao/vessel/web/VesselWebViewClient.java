/*
 * Stand-in for the Vessel container SDK (com.taobao.vessel.web.VesselWebViewClient): the web view
 * client of a VesselView's H5 page; pages load in place.
 */
package com.taobao.vessel.web;

import android.webkit.WebViewClient;

public class VesselWebViewClient extends WebViewClient {
}
