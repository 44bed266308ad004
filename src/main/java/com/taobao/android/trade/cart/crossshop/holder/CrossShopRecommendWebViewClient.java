/*
 * Extends VesselWebViewClient without overriding anything, so it behaves exactly like its parent
 * class.
 */
package com.taobao.android.trade.cart.crossshop.holder;

import com.taobao.vessel.web.VesselWebViewClient;

class CrossShopRecommendWebViewClient extends VesselWebViewClient {
}
