/*
 * Gives the rest of the code static access to one lazily created SmartPieceManager. Every static
 * method takes the activity that selects which per-activity components are affected and forwards
 * to the manager. Some calls are renamed on the way, such as setThresholdAlpha to setPieceAlpha
 * and playRing to playFacetimeRing. Weex-piece calls and facetime calls reach different components
 * kept by the manager, and facetime calls only have an effect after createFacetime for that
 * activity.
 */
package com.taobao.search.smartpiece;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

public class SmartPiece {
    private SmartPieceManager mManager;
    private static boolean inited = false;

    /**
     * The JVM initialises this holder only on the first getPiece call, so the shared instance and
     * its manager are built lazily and only once.
     */
    private static class SmartPieceHolder{
        private static final SmartPiece INSTANCE = new SmartPiece();

    }

    private static final SmartPiece getPiece(){
        return SmartPieceHolder.INSTANCE;
    }

    /**
     * Each instance built directly gets its own manager, separate from the one the static methods
     * use.
     */
    public SmartPiece(){
        mManager = new SmartPieceManager();
    }

    public static void createPiece(Activity act) {
        getPiece().mManager.createPiece(act);
    }

    /**
     * The returned component is bound to the given container but not stored by the manager, so
     * lifecycle callbacks and close never reach it; null container gives null.
     */
    public static SmartWeexComponent getPieceForContainer(Activity act, ViewGroup container) {
        return getPiece().mManager.getPieceForContainer(act, container);
    }

    /**
     * Depending on a "switchToPoplayer" query parameter, this either sends a PopLayer broadcast or
     * creates and renders a Weex piece for the activity.
     */
    public static void open(String url, Activity act) {
        getPiece().mManager.open(url, act);
    }

    public static void display(Activity act) {
        getPiece().mManager.display(act);
    }

    /**
     * Destroys both the Weex piece and the facetime component of the activity.
     */
    public static void close(Activity activity) {
        getPiece().mManager.close(activity);
    }

    public static void setBackgroundClearForRef(String ref,Activity act) {
        getPiece().mManager.setBackgroundClearForRef(ref, act);
    }


    public static void createFacetime(Activity activity) {
        getPiece().mManager.createFacetime(activity);
    }

    public static void setDestroyWhenPause(Activity activity, boolean destroyWhenPause) {
        getPiece().mManager.setDestroyWhenPause(activity, destroyWhenPause);
    }

    /**
     * Affects only the Weex piece of the activity, never the facetime component.
     */
    public static void setThresholdAlpha(Activity activity, float thresholdAlpha) {
        getPiece().mManager.setPieceAlpha(activity, thresholdAlpha);
    }

    /**
     * Ring, camera, video, screen capture, fullscreen and vibrator calls below are ignored when no
     * facetime component exists for the activity.
     */
    public static void playRing(Activity activity, String url, boolean isLoop) {
        getPiece().mManager.playFacetimeRing(activity, url, isLoop);
    }

    public static void stopRing(Activity activity) {
        getPiece().mManager.stopFacetimeRing(activity);
    }

    public static void startCamera(Activity activity, JSONObject params) {
        getPiece().mManager.startFacetimeCamera(activity, params);
    }

    public static void stopCamera(Activity activity, boolean isHide) {
        getPiece().mManager.stopFacetimeCamera(activity, isHide);
    }

    public static void prepareVideo(Activity activity, String videoUrl) {
        getPiece().mManager.prepareVideo(activity, videoUrl);
    }

    public static void playVideo(Activity activity) {
        getPiece().mManager.playVideo(activity);
    }

    public static void pauseVideo(Activity activity, boolean isHide) {
        getPiece().mManager.pauseVideo(activity, isHide);
    }

    public static void destroyVideo(Activity activity) {
        getPiece().mManager.destroyVideo(activity);
    }

    public static void captureScreen(Activity activity,JSONObject jsonObject){
        getPiece().mManager.captureScreeen(activity, jsonObject);
    }

    public static void setFullscreen(Activity activity, boolean isFullScreen) {
        getPiece().mManager.setFacetimeFullscreen(activity, isFullScreen);
    }

    public static void switchCamera(Activity activity) {
        getPiece().mManager.switchCamera(activity);
    }

    public static void openVibrator(Activity activity, int msLength, int delayMs) {
        getPiece().mManager.openVibrator(activity, msLength, delayMs);
    }

    public static void closeVibrator(Activity activity) {
        getPiece().mManager.closeVibrator(activity);
    }

}
