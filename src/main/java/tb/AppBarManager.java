/*
 * Turns the app bar's offset callbacks into a collapsed distance and a three-way state, then
 * passes the previous and new states and the raw offset to every listener. The manager registers
 * itself on the layout taken from the activity at construction; if that layout is null, no
 * callbacks arrive. destroy unregisters it, drops the layout and clears the listeners.
 */
package tb;

import android.support.design.widget.AppBarLayout;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.utils.CollapsingToolbarLayoutState;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shop home page's app bar and tells the page how far it is collapsed, and its
 * listeners (the search navigator) whether it is expanded, collapsed or between.
 */
public class AppBarManager implements AppBarLayout.OnOffsetChangedListener {

    public interface AppBarStateStateListener {
        void onChange(CollapsingToolbarLayoutState preState, CollapsingToolbarLayoutState currentState, AppBarLayout appBarLayout, int offSet);
    }

    private AppBarLayout appBarLayout;
    private int offset;
    private CollapsingToolbarLayoutState state;
    private final List<AppBarStateStateListener> stateListeners = new ArrayList<>();

    public AppBarManager(ShopHomePageActivity activity) {
        this.appBarLayout = activity.appBarLayout;
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    /** how many px the app bar is collapsed (0 when fully shown) */
    public int getOffset() {
        return offset;
    }

    public void addAppBarStateListener(AppBarStateStateListener listener) {
        stateListeners.add(listener);
    }

    @Override
    public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
        // verticalOffset is 0 or negative, so negating it gives the collapsed px. For example,
        // -120 with a scroll range of 120 gives offset 120 and COLLAPSED.
        offset = -verticalOffset;
        // preState is null on the first callback.
        CollapsingToolbarLayoutState preState = state;
        if (offset == 0) {
            state = CollapsingToolbarLayoutState.EXPANDED;
        } else if (offset >= layout.getTotalScrollRange()) {
            state = CollapsingToolbarLayoutState.COLLAPSED;
        } else {
            state = CollapsingToolbarLayoutState.INTERMEDIATE;
        }
        // Iterating over a copy lets a listener add listeners during onChange without a
        // ConcurrentModificationException.
        for (AppBarStateStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onChange(preState, state, layout, verticalOffset);
        }
    }

    public void destroy() {
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
            appBarLayout = null;
        }
        stateListeners.clear();
    }
}
