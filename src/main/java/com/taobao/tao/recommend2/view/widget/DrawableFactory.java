package com.taobao.tao.recommend2.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * Makes a drawable of a picture address (such as the icon before a card's title) and hands it to
 * its listener, or null when it cannot be had. The drawable gets the given bounds, or its own size
 * when none are given.
 */
public final class DrawableFactory {

    public interface OnDrawableCreatedListener {
        void onDrawableCreated(@Nullable Drawable drawable);
    }

    private DrawableFactory() {
    }

    public static void create(String url, Context context, final OnDrawableCreatedListener listener, @Nullable final Rect bounds) {
        if (TextUtils.isEmpty(url) || context == null) {
            listener.onDrawableCreated(null);
            return;
        }
        Phenix.instance().with(context).load(url)
                .succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        Drawable drawable = event.getDrawable();
                        if (drawable != null) {
                            if (bounds != null) {
                                drawable.setBounds(bounds);
                            } else {
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            }
                        }
                        listener.onDrawableCreated(drawable);
                        return true;
                    }
                })
                .failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        listener.onDrawableCreated(null);
                        return true;
                    }
                })
                .fetch();
    }
}
