/*
 * Keeps at most one Weex piece and one facetime component per activity, in two maps keyed by
 * activity class name plus hex hash code, and routes SmartPiece calls to them. After the first
 * create or open call it receives Application lifecycle callbacks for every activity. Resume,
 * pause and destroy are forwarded to that activity's components after a lifecycle event is fired
 * into its Weex piece. Destroying stores null in the map, so later lookups return null until a
 * create or open call builds a new component. Calls for an activity with no component only log.
 */
package com.taobao.search.smartpiece;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.taobao.search.smartpiece.facetime.SearchFacetimeComponent;

import java.util.HashMap;
import java.util.Map;

public class SmartPieceManager implements Application.ActivityLifecycleCallbacks, FireNativeAction, SmartPieceInterface {
    /**
     * Weex piece per activity key; after destruction a key can remain with a null value.
     */
    private HashMap<String, SmartWeexComponent> mAct2PieceMap = new HashMap<>();
    /**
     * Facetime component per activity key, with the same null-after-destroy rule as the piece map.
     */
    private HashMap<String, SearchFacetimeComponent> mAct2FacetimeMap = new HashMap<>();
    /**
     * Prevents registering this manager twice, which would deliver every lifecycle event twice.
     */
    private boolean mHasRegistered = false;

    public SmartPieceManager(){
    }

    /**
     * Registers with the Application at most once per manager. A null activity leaves registration
     * open for a later call. createPiece, createFacetime and open call this, so lifecycle events
     * reach the components they create.
     */
    public void registerActivityLifecycleCallbacks(Activity activity) {
        if(activity == null || mHasRegistered){
            return;
        }
        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(this);
        mHasRegistered = true;

    }

    /**
     * Builds a piece only when none exists for the activity, so repeated calls keep the existing
     * component and whatever it has rendered.
     */
    public void createPiece(@NonNull Activity act) {
        registerActivityLifecycleCallbacks(act);
        if (getSmartPiece(act) == null) {
            createPiece4Activity(act);
            SmartPieceLog.Logd("PieceManager", "createPiece");
        }
    }

    /**
     * Unlike createPiece, the component is returned to the caller and never put in mAct2PieceMap.
     */
    public SmartWeexComponent getPieceForContainer(@NonNull Activity act, ViewGroup container) {
        SmartWeexComponent smartWeexComponent;
        if (container == null) {
            smartWeexComponent = null;
        } else {
            smartWeexComponent = new SmartWeexComponent(act);
            smartWeexComponent.setContainer(container);
        }
        return smartWeexComponent;
    }

    /**
     * Builds a facetime component only when none exists, mirroring createPiece.
     */
    public void createFacetime(@NonNull Activity activity) {
        registerActivityLifecycleCallbacks(activity);
        if (getFacetime(activity) == null) {
            createFacetime4Activity(activity);
            SmartPieceLog.Logd("PieceManager", "createFacetime");
        }
    }

    private SmartWeexComponent getSmartPiece(Activity act) {
        String key = getActivityKey(act);
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            return mAct2PieceMap.get(key);
        }
    }

    private SearchFacetimeComponent getFacetime(Activity act) {
        String key = getActivityKey(act);
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            return mAct2FacetimeMap.get(key);
        }
    }

    /**
     * A null activity gives "", which makes lookups return null and create methods skip. Example:
     * an instance of com.example.MainActivity whose hashCode is 255 gets the key
     * "com.example.MainActivity@ff".
     */
    private String getActivityKey(Activity act) {
        String key;
        if (act == null) {
            key = "";
        } else {
            key = act.getClass().getName() + "@" + Integer.toHexString(act.hashCode());
        }
        return key;
    }

    /**
     * Overwrites any existing entry without destroying it, so callers check getSmartPiece first.
     */
    private void createPiece4Activity(Activity act) {
        String key = getActivityKey(act);
        if (!TextUtils.isEmpty(key)) {
            SmartWeexComponent smartWeexComponent = new SmartWeexComponent(act);
            mAct2PieceMap.put(key, smartWeexComponent);
        }
    }

    public void open(String url, Activity act) {

        String shouldSwitch = SmartPieceUtil.getParamFromUrl(url, "switchToPoplayer");
        SmartPieceLog.Logd("PieceManager", "openUrl:" + url);
        // Boolean.valueOf accepts only "true" in any letter case; values such as "1" or "yes" take
        // the render path.
        if (!TextUtils.isEmpty(shouldSwitch) && Boolean.valueOf(shouldSwitch)) {// 降级到popler
            Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
            // The package is set only when the application and its package name are available;
            // otherwise the intent goes out with no package.
            if (null != act && act.getApplication() != null
                    && !TextUtils.isEmpty(act.getApplication().getPackageName())) {
                intent.setPackage(act.getApplication().getPackageName());
            }
            String validUrl = SmartPieceUtil.getUrlWithoutProtocol(url);
            String evenValue = "poplayer://" + validUrl;
            intent.putExtra("event", evenValue);
            if (act != null) {
                LocalBroadcastManager.getInstance(act).sendBroadcast(intent);
            }
            SmartPieceLog.Logd("PieceManager", "降级到poplayer成功啦, evenValue是:" + evenValue);
        } else {
            SmartPieceLog.Logd("PieceManager", "open url: " + url);
            // Registering here as well makes a piece created by open receive resume, pause and
            // destroy events.
            if (getSmartPiece(act) == null) {
                registerActivityLifecycleCallbacks(act);
                createPiece4Activity(act);
            }
            SmartWeexComponent piece = getSmartPiece(act);
            if(piece != null){
                piece.render(url);
            } else{
                // Reached when act is null, because the empty key stops createPiece4Activity from
                // storing a piece.
                SmartPieceUtil.monitorFail("facetime", "","openUrl failed", "smartWeexComponent is null");
            }
        }
    }

    /**
     * After this, lookups for the activity return null until a create or open call runs again.
     */
    public void close(Activity activity) {
        destroyPiece4Activity(activity);
        destroyFacetime4Activity(activity);
        SmartPieceLog.Logd("PieceManager", "close piece");
    }

    public void display(Activity act) {
        SmartWeexComponent piece = getSmartPiece(act);
        if (piece != null) {
            piece.show();
        }
        SmartPieceLog.Logd("PieceManager", "display weex");
    }

    public void setPieceAlpha(Activity activity, float thresholdAlpha) {
        SmartWeexComponent piece = getSmartPiece(activity);
        if (piece != null) {
            piece.setThresholdAlpha(thresholdAlpha);
        }
        SmartPieceLog.Logd("PieceManager", "set piece thresholdAlpha");
    }

    /**
     * Like the other facetime forwarding methods below, this only logs when the activity has no
     * facetime component.
     */
    public void playFacetimeRing(Activity act, String url, boolean isLoop) {
        SearchFacetimeComponent facetime = getFacetime(act);
        if (facetime != null) {
            facetime.playRing(url, isLoop);
        }
        SmartPieceLog.Logd("PieceManager", "playRing");
    }

    public void stopFacetimeRing(Activity act) {
        SearchFacetimeComponent facetime = getFacetime(act);
        if (facetime != null) {
            facetime.stopRing();
        }
        SmartPieceLog.Logd("PieceManager", "stopRing");
    }

    public void startFacetimeCamera(Activity act, JSONObject params) {
        SearchFacetimeComponent facetime = getFacetime(act);
        if (facetime != null) {
            facetime.showCamera(params);
        }
        SmartPieceLog.Logd("PieceManager", "startCamera");
    }

    public void stopFacetimeCamera(Activity act, boolean isHide) {
        SearchFacetimeComponent facetime = getFacetime(act);
        if (facetime != null) {
            facetime.stopCamera(isHide);
        }
        SmartPieceLog.Logd("PieceManager", "stopCamera");
    }

    public void prepareVideo(Activity act, String videoUrl) {
        SearchFacetimeComponent facetime = getFacetime(act);
        if (facetime != null) {
            facetime.prepareVideo(videoUrl);
        }
        SmartPieceLog.Logd("PieceManager", "prepareVideo");
    }

    public void playVideo(Activity act) {
        SearchFacetimeComponent facetime = getFacetime(act);
        if (facetime != null) {
            facetime.playVideo();
        }
        SmartPieceLog.Logd("PieceManager", "playVideo");
    }

    public void pauseVideo(Activity act, boolean isHide) {
        SearchFacetimeComponent facetime = getFacetime(act);
        if (facetime != null) {
            facetime.pauseVideo(isHide);
        }
        SmartPieceLog.Logd("PieceManager", "pauseVideo");
    }

    public void destroyVideo(Activity act) {
        SearchFacetimeComponent facetime = getFacetime(act);
        if (facetime != null) {
            facetime.closeCurrentVideo();
        }
        SmartPieceLog.Logd("PieceManager", "destroyVideo");
    }

    public void captureScreeen(Activity act , JSONObject jsonObj) {
        SearchFacetimeComponent facetime = getFacetime(act);
        if (facetime != null) {
            facetime.captureScreen(jsonObj);
        }
        SmartPieceLog.Logd("PieceManager", "captureScreen");
    }

    public void setFacetimeFullscreen(Activity act,boolean fullscreen){
        SearchFacetimeComponent facetime = getFacetime(act);
        if(facetime != null){
            facetime.setFullscreen(fullscreen);
        }
        SmartPieceLog.Logd("PieceManager","setFullscreen");
    }

    public void switchCamera(Activity act){
        SearchFacetimeComponent facetime = getFacetime(act);
        if (facetime != null) {
            facetime.switchCamera();
        }
        SmartPieceLog.Logd("PieceManager","switchCamera");
    }

    public void openVibrator(Activity act, int msLength, int delayMs){
        SearchFacetimeComponent facetime = getFacetime(act);
        if (facetime != null) {
            facetime.openVibrator(msLength, delayMs);
        }
        SmartPieceLog.Logd("PieceManager","openVibrator");
    }

    public void closeVibrator(Activity act){
        SearchFacetimeComponent facetime = getFacetime(act);
        if (facetime != null) {
            facetime.closeVibrator();
        }
        SmartPieceLog.Logd("PieceManager","closeVibrator");
    }

    /**
     * Passes this manager to the component as its FireNativeAction. Any existing entry is replaced
     * without being destroyed.
     */
    public void createFacetime4Activity(Activity act) {
        String key = getActivityKey(act);
        if (!TextUtils.isEmpty(key)) {
            SearchFacetimeComponent searchFacetimeComponent = new SearchFacetimeComponent(act, this);
            mAct2FacetimeMap.put(key, searchFacetimeComponent);
        }
    }

    /**
     * onDestroy runs before the entry is cleared; storing null rather than removing the key gives
     * the same result in getSmartPiece.
     */
    private void destroyPiece4Activity(Activity act) {
        if (act != null) {
            SmartWeexComponent piece = getSmartPiece(act);
            if (piece != null) {
                piece.onDestroy();
            }
            String key = getActivityKey(act);
            mAct2PieceMap.put(key, null);
        }
    }

    private void destroyFacetime4Activity(Activity act) {
        if (act != null) {
            SearchFacetimeComponent facetime = getFacetime(act);
            if (facetime != null) {
                facetime.onDestroy();
            }
            String key = getActivityKey(act);
            mAct2FacetimeMap.put(key, null);
        }
    }

    /**
     * Sets the flag on both components; onActivityPaused reads it to choose between destroy and
     * pause.
     */
    public void setDestroyWhenPause(Activity act, boolean destroy) {
        SmartWeexComponent piece = getSmartPiece(act);
        if (piece != null) {
            piece.setDestroyWhenPauseFlag(destroy);
        }
        SearchFacetimeComponent facetime = getFacetime(act);
        if (facetime != null) {
            facetime.setDestroyWhenPause(destroy);
        }
        SmartPieceLog.Logd("PieceManager", "setDestroyWhenPause");
    }

    /**
     * Sends {"state": status} as "SmartPiece.ActivityLifecycleListener" to the Weex piece only;
     * the facetime component gets no event.
     */
    private void fireActivityInstanceState(String status, Activity act) {
        Map<String, Object> data = new HashMap<>();
        data.put("state", status);
        fireNativeEvent("SmartPiece.ActivityLifecycleListener", data, act);
    }

    /**
     * No-op when the activity has no Weex piece.
     */
    public void fireNativeEvent(String eventName, Map<String, Object> params, Activity act) {
        SmartWeexComponent piece = getSmartPiece(act);
        if (piece != null) {
            piece.fireEvent(eventName, params);
        }
    }

    /**
     * Callbacks arrive for every activity of the application; those without components fall
     * through the null checks.
     */
    public void onActivityCreated(Activity activity,Bundle bundle){
    }
    public void onActivityStarted(Activity activity){
    }

    public void onActivityResumed(Activity activity) {
        // The event is fired before the components resume.
        fireActivityInstanceState("resume", activity);
        SmartWeexComponent piece = getSmartPiece(activity);
        if (piece != null) {
            piece.onResume();
        }
        SearchFacetimeComponent facetime = getFacetime(activity);
        if (facetime != null) {
            facetime.onResume();
        }
    }

    public void onActivityPaused(Activity activity) {
        // The piece still receives "pause" even when it is about to be destroyed below. A
        // component destroyed here leaves a null entry, so the next resume finds nothing and open
        // or createPiece must rebuild it.
        fireActivityInstanceState("pause", activity);

        SmartWeexComponent piece = getSmartPiece(activity);

        if (piece != null) {
            if (piece.needDestroyWhenPause()) {
                destroyPiece4Activity(activity);
            } else {
                piece.onPause();
            }
        }
        SearchFacetimeComponent facetime = getFacetime(activity);
        if (facetime != null) {
            if (facetime.needDestroyWhenPause()) {
                destroyFacetime4Activity(activity);
            } else {
                facetime.onPause();
            }
        }
    }

    public void onActivityStopped(Activity activity){
    }

    public void onActivitySaveInstanceState(Activity act, Bundle bundle){
    }

    public void onActivityDestroyed(Activity activity) {
        // Fired before destruction, while the piece is still in the map to receive it.
        fireActivityInstanceState("destroy", activity);

        destroyPiece4Activity(activity);
        destroyFacetime4Activity(activity);

    }

    public void setBackgroundClearForRef(String ref,Activity act){
        // No-op for a null activity or one without a Weex piece.
        if(act != null){
            SmartWeexComponent piece = getSmartPiece(act);
            if (piece != null) {
                piece.setBackgroundClearForRef(ref);
            }
        }
    }

}
