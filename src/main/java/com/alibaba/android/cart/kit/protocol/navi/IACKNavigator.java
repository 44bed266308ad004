/*
 * Navigation contract for opening a URL or a named page, optionally with a request code so a
 * result can come back. It also holds the route parameter key names, the Page enum of named
 * targets, and a default implementation. The default does not navigate: it only formats a message
 * and passes it to ACKLogger.d. That message is therefore subject to ACKLogger's debug gating.
 */
package com.alibaba.android.cart.kit.protocol.navi;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.cart.kit.protocol.log.ACKLogger;
import com.taobao.tao.purchase.inject.Definition;

import java.util.Locale;

/**
 * 导航
 */
public interface IACKNavigator extends Definition {

    /**
     * 跳转到指定页面
     * @param context       context
     * @param page          目标页面
     * @param requestCode   requestCode
     * @param args          参数
     */
    void openPageForResult(Context context, Page page, int requestCode, @Nullable Bundle args);

    /**
     * 跳转链接
     * @param context   context
     * @param url       链接
     */
    void openUrl(Context context, String url, @Nullable Bundle args);

    /**
     * 跳转链接
     * @param context       context
     * @param url           链接
     * @param requestCode   requestCode
     * @param args          参数
     */
    void openUrlForResult(Context context, String url, int requestCode, @Nullable Bundle args);

    /**
     * 路由的参数 key
     */
    class ParamKey {
        public static final String KEY_SKU_AREA_ID = "AreaId";
        public static final String KEY_SKU_ITEM_ID = "ItemId";
        public static final String KEY_SKU_SKU_ID = "SkuId";
        public static final String KEY_SKU_TMALL_MARKET_ADD_CART = "TmallMarketAddCart";
        public static final String KEY_SKU_EDITABLE = "Editable";
    }

    /**
     * Named navigation targets; each constant keeps a short description.
     */
    enum Page {
        SKU("sku");

        private String mDesc;

        Page(String desc) {
            this.mDesc = desc;
        }

        @Override
        public String toString() {
            // Returns the description, so Page.SKU prints as "sku", which is what ACKNavigator
            // logs.
            return mDesc;
        }
    }

    /**
     * Ignores context and args and starts nothing, so callers see no navigation and receive no
     * result.
     */
    class DefaultImpl implements IACKNavigator {

        @Override
        public void openPageForResult(Context context, Page page, int requestCode, @Nullable Bundle args) {
            // String.valueOf keeps a null page from throwing and prints "null". Example message:
            // "openPageForResult: sku, with requestCode: 100", with digits formatted for the
            // default locale.
            ACKLogger.d("IACKNavigator.DefaultImpl", String.format(Locale.getDefault(),
                    "openPageForResult: %s, with requestCode: %d", String.valueOf(page), requestCode));
        }

        @Override
        public void openUrl(Context context, String url, @Nullable Bundle args) {
            ACKLogger.d("IACKNavigator.DefaultImpl", String.format(Locale.getDefault(),
                    "openUrl: %s", url));
        }

        @Override
        public void openUrlForResult(Context context, String url, int requestCode, @Nullable Bundle args) {
            ACKLogger.d("IACKNavigator.DefaultImpl", String.format(Locale.getDefault(),
                    "openUrlForResult: %s, with requestCode: %d", url, requestCode));
        }
    }
}
