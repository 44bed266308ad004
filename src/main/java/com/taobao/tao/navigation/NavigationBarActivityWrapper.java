/*
 * Places an activity's own content inside a navigation content container and registers the
 * activity's NavigationBarView in Navigation's shared map. Both containers are found by id under
 * android.R.id.content, so the window must already hold navigation_bar_view and
 * navigation_bar_content before any setContentView overload runs. Each overload returns the
 * android content view, not the added layout. onResume re-reads the tab index for the activity and
 * refreshes the bar's style.
 */
package com.taobao.tao.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.R;

import java.lang.ref.WeakReference;

public class NavigationBarActivityWrapper {


    /**
     * Stays null until the first setContentView. The layout-resource overload uses it to choose
     * between looking the containers up and clearing the old content.
     */
    protected ViewGroup mNavigationContentLayout;
    protected View mActivityContentView;
    
    @Deprecated
    public static final String NAVIGATION_ACTION_STRING = "com.taobao.taobao.intent.action.NAVIGATION";
    public static final String NAVIGATION_INITED = "com.taobao.taobao.intent.action.INIT";
    private Context mContext = null;
    private NavigationBarView mNavigationBarView;

    public NavigationBarActivityWrapper(Activity activity) {
        mContext = activity;
    }

    /**
     * Set the activity content from a layout resource.  The resource will be
     * inflated, adding all top-level views to the navigation content layout.
     *
     * @param layoutResID Resource ID to be inflated.
     */
    public View setContentView(int layoutResID,Activity activity) {
        
    	// Later calls reuse the container and remove the previous content so that layouts don't
    	// stack.
    	if (mNavigationContentLayout == null) {
            inflateNavigationBarLayout(activity);
        } else {
            mNavigationContentLayout.removeAllViews();
        }
        
        long startTime = System.nanoTime();
        // attachToRoot is true, so the layout's top-level views become children of the navigation
        // container.
        activity.getLayoutInflater().inflate(layoutResID,
                mNavigationContentLayout, true);
        long endTime = System.nanoTime();
        StringBuilder content = new StringBuilder();
        content.append(
                activity.getClass().getSimpleName()
        ).append(
                ", inflateContentView time(ms) = "
        ).append(
                (endTime - startTime) / 1000000
        );
        return mActivityContentView;
        
    }

    /**
     * Set the activity content to an explicit view.  This view is placed
     * directly into the navigation content layout.
     *
     * @param view The desired content to display.
     */
    public View setContentView(View view,Activity activity) {
        // These overloads repeat the lookup every time and add without clearing, so two calls
        // leave both views in the container.
        inflateNavigationBarLayout(activity);
        mNavigationContentLayout.addView(view);
        
        return mActivityContentView;
    }

    public View setContentView(View view, ViewGroup.LayoutParams params,
            Activity activity) {
        inflateNavigationBarLayout(activity);
        mNavigationContentLayout.addView(view, params);
        return mActivityContentView;
    }
    
    private void inflateNavigationBarLayout(Activity activity) {
        long startTime = System.nanoTime();
        mActivityContentView = activity
                .findViewById(android.R.id.content);
        mNavigationBarView = (NavigationBarView) mActivityContentView
                .findViewById(R.id.navigation_bar_view);
        // The entry is stored even when no bar was found; its reference then yields null and
        // updates skip it.
        Navigation.sNavigationBarViews.put(activity.getClass().getName(),
                                           new WeakReference<NavigationBarView>(mNavigationBarView));
        // if we has navigation, the value is fit, otherwise is -1
        if (mNavigationBarView != null) {
            // The index is -1 when the activity is not a tab, so no icon matches and none is
            // selected.
            int position = Navigation.getNavigationIndex(activity.getClass().getName());
            mNavigationBarView.setNavigationIndex(position);
        }
        mNavigationContentLayout = (ViewGroup) mActivityContentView
                .findViewById(R.id.navigation_bar_content);
        long endTime = System.nanoTime();
        StringBuilder content = new StringBuilder();
        content.append(
                "setContentView, inflateNavigationBarLayout time(ms) = "
        ).append(
                (endTime - startTime) / 1000000
        );
    }
    
    /**
     * Null before any setContentView, or when the layout has no bar.
     */
    public NavigationBarView getNavigationBarView() {
        return mNavigationBarView;
    }
    
    public void onResume(Activity activity, Intent intent){
        // The flag is removed after reading, so a later resume with the same intent counts as not
        // entered by click.
        boolean enterByClick = intent.getBooleanExtra("enter_by_click", false);
        intent.removeExtra("enter_by_click");
        if (mNavigationBarView != null) {
            int position = Navigation.getNavigationIndex(activity.getClass().getName());
            mNavigationBarView.setNavigationIndex(position);
            // With no icons built yet (size 0), even position 0 fails the check and nothing is
            // restyled. Position -1 passes once icons exist.
            boolean hasNavBarIcon = mNavigationBarView.mNavBarIcons != null
                && position < mNavigationBarView.mNavBarIcons.size();
            if (hasNavBarIcon) {
                mNavigationBarView.updateNavigationBarStyle(enterByClick);
            }
        }
    }

}
