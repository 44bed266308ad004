/*
 * Gives a WeApp page view result to its fragment, falling back to the bundled simple_shop.json
 * asset when the response has no page or the request fails. A usable response is stored on the
 * fragment and rendered at once. The fallback reads and parses the asset on a background task,
 * then renders it only if the fragment still has no result, showing the fragment's error view when
 * parsing yields nothing.
 */
package com.taobao.android.shop.features.homepage.request;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.fragment.WeAppApiFragment;
import com.taobao.android.shop.utils.ShopMonitorUtils;
import com.taobao.android.shop.utils.ShopUtils;
import com.taobao.android.trade.boost.request.mtop.MtopRequestListener;

import mtopsdk.mtop.domain.MtopResponse;

public class WeAppPageViewListener implements MtopRequestListener<WeAppPageViewResult> {
    private final String SIMPLE_SHOP_FILE = "simple_shop.json";
    private WeAppApiFragment fragment;

    public WeAppPageViewListener(WeAppApiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(WeAppPageViewResult weAppPageViewResult) {
        // A null result or one without pageVO takes the local fallback, but unlike a failure it is
        // not reported to monitoring.
        if (weAppPageViewResult == null || weAppPageViewResult.pageVO == null) {
            getLocalWeAppPage();
        } else {
            fragment.setWeAppPageResult(weAppPageViewResult);
            fragment.renderWeApp();
        }
    }

    @Override
    public void onSystemFailure(MtopResponse mtopResponse) {
        onFailure(mtopResponse);
    }

    @Override
    public void onFailure(MtopResponse mtopResponse) {
        // onSystemFailure also lands here, so both failure kinds start the local fallback before
        // reporting.
        getLocalWeAppPage();
        ShopMonitorUtils.commitWeAppPageViewRequestFail(mtopResponse);
    }

    private void getLocalWeAppPage() {
        new AsyncTask<Object, Object, WeAppPageViewResult>() {
            @Override
            protected WeAppPageViewResult doInBackground(Object... objects) {
                String data = ShopUtils.getDataFromAssets(SIMPLE_SHOP_FILE);
                return JSONObject.parseObject(data, WeAppPageViewResult.class);
            }

            @Override
            protected void onPostExecute(WeAppPageViewResult weAppPageViewResult) {
                // If a result was set on the fragment while the asset loaded, the local page is
                // dropped so it cannot replace that result.
                if (fragment != null && fragment.result == null) {
                    super.onPostExecute(weAppPageViewResult);
                    if (weAppPageViewResult == null) {
                        fragment.showFragmentErrorView();
                    } else {
                        fragment.setWeAppPageResult(weAppPageViewResult);
                        fragment.renderWeApp();
                    }
                }
            }
        }.execute();
    }
}
