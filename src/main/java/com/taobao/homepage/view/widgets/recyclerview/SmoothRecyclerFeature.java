package com.taobao.homepage.view.widgets.recyclerview;

import android.support.v7.widget.RecyclerView;

import com.taobao.uikit.feature.features.AbsFeature;

/**
 * Keeps the home list steady while its sections change: a changed or inserted section is drawn in
 * place, without the list's change animations (which blink a redrawn card).
 */
public class SmoothRecyclerFeature extends AbsFeature<RecyclerView> {

    @Override
    public void setHost(RecyclerView host) {
        super.setHost(host);
        if (host != null) {
            host.setItemAnimator(null);
        }
    }
}
