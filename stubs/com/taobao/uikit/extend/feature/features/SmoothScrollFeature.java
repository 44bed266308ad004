// Stand-in for the UI kit's smooth-scroll list feature
// (com.taobao.uikit.extend.feature.features.SmoothScrollFeature): the host list scrolls with a
// smooth scroll bar and lower fling friction. Called members only.
package com.taobao.uikit.extend.feature.features;

import android.view.ViewConfiguration;
import android.widget.ListView;

import com.taobao.uikit.feature.features.AbsFeature;

public class SmoothScrollFeature extends AbsFeature<ListView> {

    @Override
    public void setHost(ListView host) {
        super.setHost(host);
        if (host != null) {
            host.setSmoothScrollbarEnabled(true);
            host.setFriction(ViewConfiguration.getScrollFriction() / 2);
        }
    }
}
