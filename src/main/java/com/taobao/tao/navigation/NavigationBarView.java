/*
 * A view that inflates its own layout and, the first time it is attached, builds one
 * NavigationTabIndicatorView per shared tab, spread evenly across a row. The tab at the index set
 * through setNavigationIndex before attachment is selected and gets the listener and the
 * foreground view. Later changes arrive through updateNavigationBarStyle, which restyles the
 * existing icons without adding or removing any. The background comes from Navigation's URL,
 * loaded asynchronously through Phenix, or else from its drawable.
 */
package com.taobao.tao.navigation;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.htao.android.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.ArrayList;

public class NavigationBarView extends FrameLayout{

    private static final String TAG = "NavigationBarView";

    public NavigationBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout is inflated into this view, so the id lookups here and in later methods find
        // its children.
        LayoutInflater.from(context).inflate(R.layout.uik_fragment_navigation_bar, this);
        mNavigationLineView = findViewById(R.id.navigation_line);
    }
    
    public NavigationBarView(Context context) {
        this(context, null);
    }
    
    public NavigationBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public enum NavigationBarIconMsgMode{
        DEFAULT,
        RED_POINT_INDICATOR,
        TEXT,
        NONE,
        TEXT_TOP
    }
    
    public void setNavigationBarListener(NavigationTabListener listener){
        navigationBarListener = listener;
    }
    
    /*it is set from NavigationBarActivityWrapper*/
    protected void setNavigationIndex(int naviIndex){
        // Read only during the first attachment, so changing it afterwards does not move the
        // selection.
        mNavigationIndex = naviIndex;
    }
    
    /**
     * Defaults to 0, so a bar whose index was never set selects the first tab.
     */
    private int mNavigationIndex;
    private NavigationTabListener navigationBarListener;
    private View mCurrentForegroundView;

    public void setCurrentForegroundView(View currentForegroundView) {
        // Must be set before attachment to reach the selected icon.
        this.mCurrentForegroundView = currentForegroundView;
    }
    
    private void setCustomBackground(){

        if (!TextUtils.isEmpty(Navigation.sNavigationBgUrl)) {
            Phenix.instance().with(getContext()).load(Navigation.sNavigationBgUrl)
                  .succListener(new IPhenixListener<SuccPhenixEvent>() {
                              @Override
                              public boolean onHappen(SuccPhenixEvent event) {

                                  // An empty or intermediate result falls back to the current
                                  // shared drawable. A final bitmap is stored in Navigation and
                                  // the URL is cleared, so later bars use it without loading
                                  // again.
                                  if (event.getDrawable() != null && !event.isIntermediate()) {
                                      BitmapDrawable drawable = event.getDrawable();
                                      Navigation.sNavigationBgDrawable = drawable;
                                      Navigation.sNavigationBgUrl = null;
                                      setCustomBackgroundInternal(Navigation.sNavigationBgDrawable);
                                  } else {
                                      setCustomBackgroundInternal(Navigation.sNavigationBgDrawable);
                                  }
                                  return true;
                              }
                          })
                  .failListener(new IPhenixListener<FailPhenixEvent>() {
                              @Override
                              public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                                  // After updateNavigation with a URL the shared drawable is null,
                                  // so a failed load leaves the background null.
                                  setCustomBackgroundInternal(Navigation.sNavigationBgDrawable);
                                  return true;
                              }
                          })
                  .fetch();
        } else {
            setCustomBackgroundInternal(Navigation.sNavigationBgDrawable);
        }
    }
    
    private void setCustomBackgroundInternal(Drawable drawable) {
        // Below API 16 the older setBackgroundDrawable call is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            findViewById(R.id.navigation_bg).setBackgroundDrawable(drawable);
        else
            findViewById(R.id.navigation_bg).setBackground(drawable);
    }
    
    /**
     * Keeps icons from being built again when the view is detached and reattached.
     */
    private boolean mIsInited = false;
    /**
     * Positions match tab positions; NavigationBarActivityWrapper reads this list's size.
     */
    protected ArrayList<NavigationTabIndicatorView> mNavBarIcons = new ArrayList<NavigationTabIndicatorView>();
    private View mNavigationLineView;
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!mIsInited){
            mIsInited = true;
            // May trigger the factory through Navigation.init.
            ArrayList<NavigationTab> navigations = Navigation.getNavigationTabs();
            
            final int navigationNum = navigations.size();
            LinearLayout layout = (LinearLayout)findViewById(R.id.ll_navigation_tab_layout);
            
            setCustomBackground();
            mNavigationLineView.setBackgroundColor(Navigation.sLineColor);
            
            for(int x = 0; x < navigationNum; x ++) {

                NavigationTab tab = navigations.get(x);
                /*new an item of icon*/
                NavigationTabIndicatorView icon = new NavigationTabIndicatorView(getContext());
                
                if(x == mNavigationIndex){                          //标识当前所在的bar
                    icon.setForegroundView(mCurrentForegroundView);
                }
                
                icon.setEnabled(true);
                // The initial style keeps the icon's own selection state and passes false for
                // entry by click; the selection itself is applied below.
                icon.updateStyle(tab, Navigation.sShowTitle, icon.getSelected(), false);
                
                /*update the layout*/
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (60 * getContext().getResources().getDisplayMetrics().density));
                // Zero width with weight 1 splits the row equally, so 5 tabs get a fifth each. The
                // height of 60dp becomes 180 pixels at density 3.
                params.gravity |= Gravity.BOTTOM;
                params.weight = 1;
                layout.addView(icon, params);
                
                mNavBarIcons.add(icon);
                if(x == mNavigationIndex){
                    // Only the selected tab's icon receives the listener.
                    icon.setNavigationTabListener(navigationBarListener);
                    icon.setSelect(true, true);
                }
            }
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    protected void updateNavigationBarStyle(boolean enterByClick) {
        ArrayList<NavigationTab> navigations = Navigation.getNavigationTabs();
        // Restyles only when the tab and icon counts match. After resetNavigation changes the tab
        // count this just logs, because icons are never rebuilt.
        if (navigations.size() >= 0 && mNavBarIcons.size() >= 0 && navigations.size() == mNavBarIcons.size()) {
            setCustomBackground();
            mNavigationLineView.setBackgroundColor(Navigation.sLineColor);
            for (int x = 0; x < mNavBarIcons.size(); x++) {
                NavigationTabIndicatorView icon = mNavBarIcons.get(x);
                // Each icon keeps its current selection while its tab's content and style are
                // refreshed.
                icon.updateStyle(navigations.get(x), Navigation.sShowTitle, icon.getSelected(), enterByClick);
            }
        }
        else {
            Log.e("NavigationBarView", "Something is wrong with navigation tabs or icons!");
        }
    }

    protected void onMessageChanged(int navIndex, String msg){
        // Does nothing when no listener has been set.
        if (navigationBarListener != null) {
            navigationBarListener.onNavigationTabMessageChanged(msg);
        }
    }
}
