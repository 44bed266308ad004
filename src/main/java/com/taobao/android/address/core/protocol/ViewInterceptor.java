/*
 * Lets the host supply the loading view: an implementation inflates its own progress view into the
 * container it is given.
 */
package com.taobao.android.address.core.protocol;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.tao.purchase.inject.Definition;

public interface ViewInterceptor extends Definition {

    public void inflateProgressView(Context context, ViewGroup container);

}
