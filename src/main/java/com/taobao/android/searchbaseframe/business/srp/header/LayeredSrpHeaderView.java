/*
 * Header view variant whose only change is the root layout. It inflates the layered header layout
 * as a SearchAppBarLayout, passing false so the container supplies layout parameters without the
 * view being attached.
 */
package com.taobao.android.searchbaseframe.business.srp.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.business.srp.header.uikit.SearchAppBarLayout;
import com.taobao.htao.android.R;

public class LayeredSrpHeaderView extends BaseSrpHeaderView {

    @Override protected SearchAppBarLayout renderRootView(Context context, ViewGroup container) {
        return (SearchAppBarLayout) LayoutInflater.from(context).inflate(R.layout.libsf_layered_srp_header, container,
                false);
    }
}
