package com.taobao.search.sf.realtimetag;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.search.jarvis.bean.DynamicCardBean;

/**
 * Builds the view of a goods cell's dynamic card (the real-time tags that the on-device model
 * gives): a holder that takes the card's whole width, tagged with the card, into which its
 * template engine renders it. This app has no Weex engine, so the holder stays empty.
 */
public final class RealTimeTagRenderUtil {

    private RealTimeTagRenderUtil() {
    }

    public static View renderWeex(IRealTimeTagContainer container, Activity activity, DynamicCardBean card,
                                  int position) {
        FrameLayout holder = new FrameLayout(activity);
        holder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.setTag(card);
        return holder;
    }
}
