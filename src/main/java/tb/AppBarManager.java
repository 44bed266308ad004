package tb;

import android.support.design.widget.AppBarLayout;

import com.taobao.android.shop.activity.ShopHomePageActivity;

/**
 * Holds the shop home page's app bar and tells the page how far it is collapsed.
 */
public class AppBarManager implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout appBarLayout;
    private int offset;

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

    @Override
    public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
        offset = -verticalOffset;
    }

    public void destroy() {
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
            appBarLayout = null;
        }
    }
}
