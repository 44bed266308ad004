// Stand-in for the UI kit's smooth-scroll feature of a recycler list
// (com.taobao.uikit.extend.feature.features.SmoothRecyclerScrollFeature): the host list keeps its
// scroll smooth by drawing no over-scroll glow. Called members only.
package com.taobao.uikit.extend.feature.features;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.uikit.feature.features.AbsFeature;

public class SmoothRecyclerScrollFeature extends AbsFeature<RecyclerView> {

    @Override
    public void setHost(RecyclerView host) {
        super.setHost(host);
        if (host != null) {
            host.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }
}
