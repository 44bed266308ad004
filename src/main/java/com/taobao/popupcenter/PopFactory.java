/*
 * Hands out one popup scheduling center per page, keyed by the Activity class name, and tracks
 * which center is currently active. Pages that the Orange strategy source lists as blacklisted
 * share one blacklist center, which is neither cached nor made current. All other centers live in
 * a five-entry LRU cache and share one lazily created strategy data source. pause and resume
 * forward to the cached center of an activity.
 */
package com.taobao.popupcenter;

import android.app.Activity;
import android.util.LruCache;

import com.taobao.popupcenter.popCenter.BlacklistPopCenter;
import com.taobao.popupcenter.popCenter.PopCenter;
import com.taobao.popupcenter.strategy.datasource.IPopCenterDataSource;
import com.taobao.popupcenter.strategy.datasource.OrangePopStrategyDataSource;

/*
 * 生产PopCenter，控制好当前PopCenter运行
 */
public class PopFactory {

    /**
     * With five entries, caching a sixth page evicts the least recently used center, and a later
     * request for that page builds a fresh PopCenter.
     */
    private static LruCache<String, IPopCenter> popCenterMap = new LruCache<String, IPopCenter>(5);//保存常驻PopCenter
    private static IPopCenter currentPopCenter;//当前正在执行PopCenter
    private static IPopCenterDataSource strategyDataSource;//策略数据源

    private static final IPopCenter BLACK_LIST_CENTER = new BlacklistPopCenter();

    /**
     * Synchronized so the cache lookup and the switch of the current center happen as one step.
     * Example: with A current, a request for cached B pauses A and makes B current. A request for
     * an uncached page creates and caches its center and makes it current without pausing A.
     */
    public static synchronized IPopCenter getPopCenter(String pageName){ //英文.class名字
        IPopCenter popCenter=null;
        if (isInBlacklist(pageName)) { //在黑名单时,直接返回PopCenter引用
            popCenter = BLACK_LIST_CENTER;
        } else {
            popCenter = popCenterMap.get(pageName);
            if (popCenter == null) {
                popCenter = new PopCenter(pageName, getStrategyDataSource());
                popCenterMap.put(pageName, popCenter);
            } else if (currentPopCenter != null && currentPopCenter != popCenter) {
                currentPopCenter.pause();
            }
            currentPopCenter = popCenter;
        }
        return popCenter;
    }

    /**
     * Uses the same key as pause and resume, the Activity class name, so they reach the center
     * created here.
     */
    public static IPopCenter getPopCenter(Activity activity){
        String pageName = getPageName(activity);
        return getPopCenter(pageName);

    }

    public static void pause(Activity activity){
        if (activity != null) {
            // 通过pageName把相应的PopCenter停止
            String pageName = activity.getClass().getName();
            // A page with no cached center is ignored, blacklisted pages included.
            IPopCenter popCenter = popCenterMap.get(pageName);
            if (popCenter != null) {
                popCenter.pause();
            }
        }
    }

    public static void resume(Activity activity){
        if (activity != null) {
            // 通过pageName把相应的PopCenter恢复
            String pageName = activity.getClass().getName();
            IPopCenter popCenter = popCenterMap.get(pageName);
            if (popCenter != null) {
                popCenter.resume();
            }
        }
    }


    public static void destroyPopCenter(String pageName){
        popCenterMap.remove(pageName);
    }

    /**
     * Creates the Orange-backed source only when OrangeConfigLocal can be loaded. Otherwise the
     * source stays null, the class check repeats on each call, and new PopCenters receive null.
     */
    private static IPopCenterDataSource getStrategyDataSource(){
        if (strategyDataSource == null) {
            try {
                Class.forName("com.taobao.orange.OrangeConfigLocal");
                strategyDataSource = new OrangePopStrategyDataSource();
            }catch (ClassNotFoundException e){

            }catch (Exception e) {

            }
        }
        return strategyDataSource;
    }

    /**
     * Returns false whenever the source is not the Orange one, null included, so without Orange no
     * page is blacklisted.
     */
    public static boolean isInBlacklist(String pageName){
        IPopCenterDataSource source = getStrategyDataSource();
        if ((source instanceof OrangePopStrategyDataSource)) {
            OrangePopStrategyDataSource oSource = (OrangePopStrategyDataSource)source;
            return oSource.isInBlaclist(pageName);
        }
        return false;
    }

    private static String getPageName(Activity activity){
        if (activity == null) {
            return null;
        }
        return activity.getClass().getName();
    }
}
