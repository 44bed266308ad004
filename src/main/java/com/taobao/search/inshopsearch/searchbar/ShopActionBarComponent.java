/*
 * Handles clicks on the shop action bar's category entry and search field. Both paths log a click
 * event carrying the shop and seller ids read from the SearchContext. A category click opens a
 * mini app page or the shop category web page. If the search was reached from the category page,
 * it only finishes the activity. A search-field click opens the shop goods page in search mode
 * with the current text and hint, then finishes this activity.
 */
package com.taobao.search.inshopsearch.searchbar;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchUrlUtil;
import com.taobao.search.mmd.util.RainbowUTUtil;
import com.taobao.search.mmd.util.SearchContext;
import com.taobao.windmill.Windmill;

import java.util.Map;

public class ShopActionBarComponent implements View.OnClickListener {
    /**
     * Query keys and tracking values added to the outgoing URLs. The spm value marks whether the
     * user left from the search page or the category page.
     */
    public static final String SPM = "spm";
    public static final String SEARCH_PAGE_SPM = "a2141.11319901.0.0";
    public static final String CATEGORY_PAGE_SPM = "a2141.7631684.0.0";

    public static final String DISPLAY_Q = "displayQ";

    private TextView mSearchEdit;
    private Activity mActivity;
    private SearchContext mSearchContext;

    public ShopActionBarComponent(Activity activity, SearchContext searchContext, TextView searchEdit) {
        mActivity = activity;
        mSearchContext = searchContext;
        mSearchEdit = searchEdit;
    }

    @Override
    public void onClick(View v) {
        // Tracking arguments shared by both branches; a missing shop or seller id becomes an empty
        // string.
        ArrayMap<String, String> args = new ArrayMap<>();
        args.put("shop_id", mSearchContext.getWsearchParam("shopId", ""));
        args.put("seller_id", mSearchContext.getWsearchParam("sellerId", ""));

        if (v.getId() == R.id.shop_search_result_category_ll) {
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("shop_id", mSearchContext.getWsearchParam("shopId", ""));
            params.put("user_id", mSearchContext.getWsearchParam("sellerId", ""));

            String miniApp = mSearchContext.getWsearchParam("isMiniApp");
            String miniAppCategoryUrl = mSearchContext.getWsearchParam("miniAppCategoryUrl");
            // Mini app navigation is chosen only when the flag is exactly "true" and a category
            // URL is present. Otherwise the category web page is opened.
            boolean isMiniApp = TextUtils.equals("true", miniApp) && !TextUtils.isEmpty(miniAppCategoryUrl);

            // When this search was opened from the category page, no page is opened and the
            // activity is only finished. The click is still logged below.
            if (mSearchContext.isFromInShopCategoryPage()) {
                mActivity.finish();
                // finish, do nothing
            } else {
                params.put(SPM, SEARCH_PAGE_SPM);

                if (isMiniApp) {
                    Map<String, Object> miniAppParams = new ArrayMap<>();
                    miniAppParams.put("url", miniAppCategoryUrl);
                    Windmill.navigateTo(mActivity, miniAppParams);
                } else {
                    Nav.from(mActivity)
                            .toUri(SearchUrlUtil.appendQueryParameter("http://shop.store.example/category/index.htm", params));
                }
            }
            RainbowUTUtil.ctrlClicked("Category", args);
        } else if (v.getId() == R.id.searchEdit) {
            RainbowUTUtil.ctrlClicked("Door");
            RainbowUTUtil.ctrlClicked("ChangeSearch");
            RainbowUTUtil.ctrlClicked("Search", args);

            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("shopId", mSearchContext.getWsearchParam("shopId", ""));
            params.put("sellerId", mSearchContext.getWsearchParam("sellerId", ""));
            // Appending an empty string turns the field's CharSequence into a String, so the
            // current text is passed on as the displayed query.
            params.put(DISPLAY_Q, mSearchEdit.getText() + "");
            String displayText = mSearchContext.getLocalParam("searchTips");
            String searchText = mSearchContext.getLocalParam("searchWord");
            // The hint pair is sent only when both parts are non-empty, so the goods page never
            // gets one without the other.
            if (!TextUtils.isEmpty(displayText) && !TextUtils.isEmpty(searchText)) {
                params.put("searchTips", displayText);
                params.put("searchWord", searchText);
            }
            // The spm value records the page the user started from: the category page or the
            // search page.
            params.put(SPM, mSearchContext.isFromInShopCategoryPage() ? CATEGORY_PAGE_SPM : SEARCH_PAGE_SPM);

            Nav.from(mActivity)
                    .toUri(SearchUrlUtil.appendQueryParameter("http://shop.store.example/goods/index.htm?gotoSearch=1", params));
            // Finishing after starting navigation leaves this results screen out of the back stack
            // behind the goods page.
            mActivity.finish();
        }
    }
}
