/*
 * Identical request, setup and result handling to HomePageClient, sent under another API name.
 */
package com.taobao.homepage.request;

public class HomePageClient2 extends HomePageClient {

    public static final String MTOP_TAOBAO_WIRELESS_HOME_LOAD = "mtop.tmall.hk.yx.Homepage4DynamicApi.getHomepageData";

    @Override
    protected String getApiName() {
        return MTOP_TAOBAO_WIRELESS_HOME_LOAD;
    }
}
