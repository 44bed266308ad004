/*
 * Supplies the address module's loading indicator by inflating a layout resource. View.inflate
 * attaches the inflated view to the given parent when that parent is non-null.
 */
package com.taobao.android.address.wrapper.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.address.core.protocol.ViewInterceptor;
import com.taobao.htao.android.R;
import com.taobao.tao.purchase.inject.Implementation;

@Implementation
public class ViewProvider implements ViewInterceptor {
    @Override
    public void inflateProgressView(Context context, ViewGroup parent) {
        View.inflate(context, R.layout.addr_wrapper_progress_view, parent);
    }
}
