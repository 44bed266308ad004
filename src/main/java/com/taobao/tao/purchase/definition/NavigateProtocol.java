/*
 * Declares a Definition contract for navigation. It opens URLs, with or without expecting a
 * result, and opens the address editor either from a bundle with a result code or from a component
 * with a request code. It also receives activity results. OpenUrlSubscriber reaches it through an
 * injected Lazy and calls openUrl.
 */
package com.taobao.tao.purchase.definition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.tao.purchase.inject.Definition;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

public interface NavigateProtocol extends Definition {
    public void openUrl(final Context context, String url);

    public void openUrlForResult(final Context context, String url,
                                 int callerType, Bundle extras);

    public void openAddressEditor(Context context, final Bundle bundle,
                                  final int addedResultCode);

    /**
     * Opens the editor on the address a component holds (the town reminder's source address).
     */
    public void openAddressEditor(Context context, Component component, int requestCode);

    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data);
}
