/*
 * Routes the cart kit's navigation. Url calls go through Nav with the given extras, optionally for
 * a result. Page calls look up a processor registered for that page in a map and do nothing when
 * there is none.
 */
package com.taobao.android.trade.cart.provider;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.cart.kit.protocol.navi.ACKNavigator;
import com.alibaba.android.cart.kit.protocol.navi.IACKNavigator;
import com.taobao.android.nav.Nav;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;

import java.util.HashMap;
import java.util.Map;

/**
 * The cart kit's navigator: links open through Nav; a page (the sku panel) is opened by the
 * processor that the showing cart page registered for it, and by nothing without one.
 */
@Implementation(
        target = ACKNavigator.class,
        injectType = InjectType.STATIC
)
public class NavigatorProvider implements IACKNavigator {

    public interface NavigatorProcessor {
        void onProcess(Context context, int requestCode, @Nullable Bundle extras);
    }

    /**
     * One processor per page: a second register for the same page replaces the first.
     */
    private final Map<Page, NavigatorProcessor> mProcessors = new HashMap<>();

    public void registerNavigatorProcessor(Page page, NavigatorProcessor processor) {
        mProcessors.put(page, processor);
    }

    public void unregisterNavigatorProcessor(Page page, NavigatorProcessor processor) {
        // Removes only when the given processor is still the registered one, so a page that
        // already put in a newer processor does not lose it.
        if (mProcessors.get(page) == processor) {
            mProcessors.remove(page);
        }
    }

    @Override
    public void openPageForResult(Context context, Page page, int requestCode, @Nullable Bundle args) {
        NavigatorProcessor processor = mProcessors.get(page);
        if (processor != null) {
            // Null args become an empty Bundle, so a processor never receives null extras.
            processor.onProcess(context, requestCode, args == null ? new Bundle() : args);
        }
    }

    @Override
    public void openUrl(Context context, String url, @Nullable Bundle args) {
        Nav.from(context).withExtras(args).toUri(url);
    }

    @Override
    public void openUrlForResult(Context context, String url, int requestCode, @Nullable Bundle args) {
        Nav.from(context).withExtras(args).forResult(requestCode).toUri(url);
    }
}
