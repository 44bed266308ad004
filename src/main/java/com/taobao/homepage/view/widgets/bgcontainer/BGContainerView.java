package com.taobao.homepage.view.widgets.bgcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.home.component.view.ClipLayout;

/**
 * The layer behind the home list: it holds the top banner, which shows while the list is at its
 * top and is hidden once the list has been scrolled away from it (the banner scrolls with the
 * list's first rows).
 */
public class BGContainerView extends FrameLayout {

    private ClipLayout bannerView;

    public BGContainerView(Context context) {
        super(context);
    }

    public BGContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the top banner into this layer (once; the same banner is moved here from elsewhere). */
    public void setBannerView(ClipLayout bannerView) {
        if (this.bannerView == bannerView) {
            return;
        }
        if (this.bannerView != null) {
            removeView(this.bannerView);
        }
        this.bannerView = bannerView;
        if (bannerView != null) {
            if (bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            addView(bannerView, 0);
        }
    }

    /** Follows the list to the position: the banner shows only at the list's top. */
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (bannerView == null) {
            return;
        }
        bannerView.setTranslationY(position == 0 ? offset : 0);
        bannerView.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /** Lays the header (the banner) out again after its look changed (such as a festival's). */
    public void updateHeaderView() {
        if (bannerView != null) {
            bannerView.requestLayout();
        }
        invalidate();
    }
}
