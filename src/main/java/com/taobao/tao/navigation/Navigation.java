/*
 * Holds navigation bar state for the whole process in static fields: the tab list, the background
 * as either a URL or a drawable, the divider line color and whether titles show. The first call to
 * init asks a NavigationFactory for the tab list. After that, a newly set factory is consulted
 * only by resetNavigation. The update and reset methods change this shared state and then push it
 * to every live NavigationBarView in sNavigationBarViews. NavigationBarActivityWrapper fills that
 * map, keyed by activity class name. Lookups map an activity class name to its tab position.
 */
package com.taobao.tao.navigation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Navigation{
    // default navigation tab initialized value
    protected static ArrayList<NavigationTab> sNavigationTabs = new ArrayList<NavigationTab>();
    
    /**
     * Set once the factory has been asked, even if it returned nothing, so init never retries a
     * factory that returned nothing.
     */
    private static boolean sInit = false;
    
    /**
     * Two background sources. NavigationBarView loads a non-empty sNavigationBgUrl, stores the
     * loaded bitmap here and clears the URL. Otherwise this drawable is used as it is.
     */
    protected static Drawable sNavigationBgDrawable = new ColorDrawable(Color.WHITE);
    protected static String sNavigationBgUrl = "";
    protected static int sLineColor = Color.parseColor("#e4e4e4");
    protected static boolean sShowTitle = false;
    
    /**
     * Keyed by activity class name, so a second instance of the same activity overwrites the first
     * one's entry. Entries whose view was collected are skipped by updateNavigationBarView but
     * never removed.
     */
    protected static HashMap<String, WeakReference<NavigationBarView>> sNavigationBarViews = new HashMap<String, WeakReference<NavigationBarView>>();
    
    protected static NavigationFactory sNavigationFactory = null;
    
    /**
     * This is just a place holder for navigation on Fragments; it does nothing.
     */
    public static void registerFragmentLifeCycleCallback(FragmentManager.FragmentLifecycleCallbacks callback) {
        
    }
    public static void unRegisterFragmentLifeCycleCallback(FragmentManager.FragmentLifecycleCallbacks callback) {
    }

    /**
     * Sets the navigation factory; if none is set, TBNavigationFactory is used by default.
     */
    public static void setNavigationFactory(NavigationFactory factory){
        // Setting a factory after init has run does not rebuild the tabs.
        sNavigationFactory = factory;
    }

    /**
     * Creates the navigation tabs from the navigation factory once.
     */
    public synchronized static void init() {

        if (sNavigationFactory == null) {
            Log.e("Navigation", "Using TBNavigationFactory as default navigation factory.");
            sNavigationFactory = new TBNavigationFactory();
        }

        // The factory runs at most once here, and synchronization stops two first callers from
        // both creating tabs.
        if (!sInit) {
            sNavigationTabs = sNavigationFactory.createNavigationTabs();

            if (sNavigationTabs == null || sNavigationTabs.size() <= 0) {
                Log.e("Navigation", "Failed to init navigation tab, nothing returned from navigation factory.");
            }
            sInit = true;
        }
    }
    
    /**
     * @return an array of NavigationTabs
     */
    public static ArrayList<NavigationTab> getNavigationTabs() {
        // The first call may run the factory through init.
        init();
        return sNavigationTabs;
    }
    
    /**
     * using bgUrl as navigation bar background
     */
    public synchronized static void updateNavigation(ArrayList<NavigationTab> navigations, String bgUrl, @ColorInt int lineColor, boolean isShowTitle){

        // check if all navigations is valid
        for (int i = 0; i < navigations.size(); i++) {
            // Every tab is validated before anything changes, so one invalid tab leaves the whole
            // previous state untouched.
            if (!navigations.get(i).checkNavigationTab()) {
                Log.e("Navigation",
                      "Update navigation tab failed for some reason");
                return;
            }
        }

        // An empty list, or one equal to the current tabs, leaves the tabs unchanged while the
        // style fields below still change.
        copyArrayList(navigations, sNavigationTabs);

        sNavigationBgUrl = bgUrl;
        // With the drawable cleared, the URL is the only background source until NavigationBarView
        // loads it and stores the result back.
        sNavigationBgDrawable = null;
        sLineColor = lineColor;
        sShowTitle = isShowTitle;

        // Every registered NavigationBarView that is still alive gets the new state.
        updateNavigationBarView();
    }
    
    /**
     * using bgDrawable as navigation bar background
     */
    public synchronized static void updateNavigation(ArrayList<NavigationTab> navigations, Drawable bgDrawable, @ColorInt int lineColor, boolean isShowTitle){
                
        // check if all navigations is valid
        for(int i = 0; i < navigations.size(); i ++) {
            if(!navigations.get(i).checkNavigationTab()){
                Log.e("Navigation", "Update navigation tab failed for some reason");
                return;
            }
        }
        
        copyArrayList(navigations, sNavigationTabs);
        
        // A null URL makes NavigationBarView use bgDrawable directly, without loading anything.
        sNavigationBgUrl = null;
        sNavigationBgDrawable = bgDrawable;
        sLineColor = lineColor;
        sShowTitle = isShowTitle;
        
        updateNavigationBarView();
    }

    /**
     * Restores the default style and recreates the tabs, keeping their messages.
     */
    public synchronized static void resetNavigation(){

        // Returns before touching the style when neither setNavigationFactory nor init has
        // installed a factory.
        if (sNavigationFactory == null) {
            Log.e("Navigation", "Navigation factory is null, cannot init navigation tab");
            return;
        }

        sNavigationBgDrawable = new ColorDrawable(Color.WHITE);
        sNavigationBgUrl = "";
        sLineColor = Color.parseColor("#e4e4e4");
        sShowTitle = false;

        // The old list is kept so that each tab's message mode and message survive the rebuild.
        ArrayList<NavigationTab> tempNavigationTabs = sNavigationTabs;
        sNavigationTabs = sNavigationFactory.createNavigationTabs();

        // Messages carry over by position only when the counts match: 5 old and 5 new tabs copy
        // index i to index i. With 5 old and 4 new tabs nothing is copied and the views are not
        // refreshed.
        if (sNavigationTabs != null && tempNavigationTabs != null &&
            sNavigationTabs.size() == tempNavigationTabs.size()) {
            for (int i = 0; i < sNavigationTabs.size(); i++) {
                NavigationTab tab = sNavigationTabs.get(i);
                if (tab != null) {
                    tab.setMessageMode(tempNavigationTabs.get(i).getMessageMode());
                    tab.setMessage(tempNavigationTabs.get(i).getMessage());
                }
            }
            updateNavigationBarView();
        }
    }
    
    /**
     * Fills dest, the shared list itself, with each src tab's clone() result, so the list
     * reference stays the same. A tab whose clone throws is skipped, which leaves dest shorter
     * than src.
     */
    private static void copyArrayList(ArrayList<NavigationTab> src, ArrayList<NavigationTab> dest) {
        if (src != null && src.size() > 0 && dest != null && !src.equals(dest)) {
            dest.clear();
            for (NavigationTab navigationTab : src) {
                try {
                    dest.add((NavigationTab) navigationTab.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private static void updateNavigationBarView() {
        // Passes true as enterByClick to every view.
        Iterator<Map.Entry<String, WeakReference<NavigationBarView>>> iterator = sNavigationBarViews.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, WeakReference<NavigationBarView>> pair = iterator.next();
            NavigationBarView barView = pair.getValue().get();
            if(barView != null) {
                barView.updateNavigationBarStyle(true);
            }
        }
    }
    
    /**
     * Judge whether activity is a navigation activity or not
     */
    public static boolean isNaviActivity(String activityClassName) {
        // A null or empty name returns false without touching the tab list.
        return !TextUtils.isEmpty(activityClassName) && getNavigationIndex(activityClassName) >= 0;
    }
    
    /**
     * @return the index of a navigation tab. -1 if not found
     */
    public synchronized static int getNavigationIndex(String activityClassName) {
        // Calling init first lets the lookup work before any view has asked for tabs. The first
        // tab whose class name matches wins.
        init();
        for (int x = 0; x < sNavigationTabs.size(); x++) {
            if (sNavigationTabs.get(x).getClassName().equals(activityClassName)) {
                return x;
            }
        }
        return -1;
    }
    
}
