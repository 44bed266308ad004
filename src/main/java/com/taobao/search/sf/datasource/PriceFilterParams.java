/*
 * Reads and writes the price bounds directly in the datasource's parameters and keeps no copy, so
 * each change reaches the datasource's next search.
 */
package com.taobao.search.sf.datasource;

import android.text.TextUtils;

/** The price bounds of a datasource's search: its "start_price" and "end_price" parameters. */
public class PriceFilterParams {
    public static final String PARAM_MIN_PRICE = "start_price";
    public static final String PARAM_MAX_PRICE = "end_price";

    private final CommonBaseDatasource mDatasource;

    public PriceFilterParams(CommonBaseDatasource datasource) {
        mDatasource = datasource;
    }

    public String getMinPrice() {
        return mDatasource.getParamValue(PARAM_MIN_PRICE);
    }

    public String getMaxPrice() {
        return mDatasource.getParamValue(PARAM_MAX_PRICE);
    }

    /** An empty bound is no bound. */
    public void setMinPrice(String price) {
        set(PARAM_MIN_PRICE, price);
    }

    /**
     * Follows the same rule as setMinPrice: an empty or null price removes the bound.
     */
    public void setMaxPrice(String price) {
        set(PARAM_MAX_PRICE, price);
    }

    /**
     * Has the same effect as setMinPrice with an empty price.
     */
    public void clearMinPrice() {
        mDatasource.removeParam(PARAM_MIN_PRICE);
    }

    public void clearMaxPrice() {
        mDatasource.removeParam(PARAM_MAX_PRICE);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one removes the parameter instead of
     * storing an empty bound.
     */
    private void set(String key, String price) {
        if (TextUtils.isEmpty(price)) {
            mDatasource.removeParam(key);
        } else {
            mDatasource.setParam(key, price);
        }
    }
}
