/*
 * Hosts the in-shop search entry screen. onCreate reads the intent's parameters into shopParams
 * and renames the seller and shop id keys to sellerId and shopId. It then hands that map to
 * InShopSearchDoorController and forwards window focus changes and the displayQ of each incoming
 * intent to the controller. The same map supplies the shop and seller ids for page tracking, which
 * is sent again on every resume.
 */
package com.taobao.search.inshopsearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.android.tools.ir.runtime.b;
import com.taobao.android.searchbaseframe.util.StringUtil;
import com.taobao.htao.android.R;
import com.taobao.search.common.SearchBaseActivity;
import com.taobao.search.mmd.util.IntentParamUtil;
import com.taobao.search.rainbow.Rainbow;
import com.taobao.tao.TaobaoApplication;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class InShopSearchDoorActivty extends SearchBaseActivity {

    private InShopSearchDoorController business;

    public static final String SPM = "spm";
    public static final String SPM_CNT = "spm-cnt";

    public static final String INSHOP_SEARCHDOOR_CPM = "a2141.7631685.0.0";

    private Map<String, String> shopParams;

    // registers the search module's application with the runtime
    static {
        b.a("com.taobao.search").a("com.taobao.search.common.SearchApplication", TaobaoApplication.sApplication);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.hide();
        }

        setContentView(R.layout.mmd_tbsearchshopdoor);

        // The map is normalised before the controller gets it, and the controller and tracking
        // share the same instance.
        shopParams = IntentParamUtil.getParams(getIntent());

        normalizeParams(shopParams);

        business = new InShopSearchDoorController(this,shopParams);

        business.onCreate();

        trackPage();
        updateTrackProperties();

        handleIntent(getIntent());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // business is set in onCreate, which runs before the window can gain focus.
        business.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored first, so any later getIntent call sees it rather than the
        // launching one.
        setIntent(intent);
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackPage();
        updateTrackProperties();
    }

    public void handleIntent(Intent intent) {
        // When displayQ is missing from the URI query, this gives null, and null is passed on to
        // the controller.
        Map<String,String> map = IntentParamUtil.getQueryParams(intent.getData());
        String query = map.get("displayQ");
        business.setDisplayQ(query);
    }

    private void trackPage(){
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this,"Page_Shop_Search");
        setUTPageName("Page_Shop_Search");
    }

    private void updateTrackProperties() {
        Map<String, String> ut_pagePro = new HashMap<String, String>();

        String shopId = shopParams.get("shopId");
        // Missing or empty ids are sent as empty strings, never null.
        ut_pagePro.put("shop_id", TextUtils.isEmpty(shopId) ? "" : shopId);
        String sellerId = shopParams.get("sellerId");
        ut_pagePro.put("seller_id", TextUtils.isEmpty(sellerId) ? "" : sellerId);

        ut_pagePro.put("inshops","search");

        ut_pagePro.put(SPM_CNT,INSHOP_SEARCHDOOR_CPM);
        ut_pagePro.put("rainbow", StringUtil.safeString(Rainbow.getBucketIdsFromCache()));
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, ut_pagePro);
    }

    /**
     * For each id, the first key in the list with a non-empty value is moved to the canonical
     * name; other keys stay. Example: {user_id=7} becomes {sellerId=7}.
     */
    private void normalizeParams(Map<String, String> map){
        for (String key : new String[]{"sellerId", "seller_id", "userId", "user_id"}){
            if (!TextUtils.isEmpty(map.get(key))){
                // The key is removed first, then its value is put back under sellerId, so when the
                // key already is sellerId the entry is restored.
                map.put("sellerId", map.remove(key));
                break;
            }
        }
        for (String key : new String[]{"shopId", "shop_id"}){
            if (!TextUtils.isEmpty(map.get(key))){
                map.put("shopId", map.remove(key));
                return;
            }
        }
    }

}
