/*
 * Parses JSON parameters for a video call piece: the video URL, the ring tone URL and the camera
 * preview's facing and position. Position values are given in units of a 750-wide design and
 * scaled to screen pixels, while -1 keeps the default taken from dimension resources. The
 * application context lives in a static field set by each constructor, and both the CameraBean
 * defaults and unitFormat read it.
 */
package com.taobao.search.smartpiece.facetime;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;
import com.taobao.search.smartpiece.SmartPieceUtil;

public class FaceTimeBean {
    /**
     * Static: every instance shares the context of the latest one constructed, and unitFormat
     * reads it.
     */
    private static Context mContext;
    public String videoUrl;
    public String toneUrl;
    private CameraBean mCamera;

    public FaceTimeBean(Activity activity) {
        // Must run before the CameraBean is created, because its field defaults read mContext.
        mContext = activity.getApplicationContext();
        mCamera = new CameraBean();
    }

    /**
     * With null params, the bean keeps its defaults: null URLs and resource-based camera values.
     */
    public static FaceTimeBean parse(JSONObject params, Activity activity) {
        FaceTimeBean videoParser = new FaceTimeBean(activity);
        if (params != null) {
            videoParser.videoUrl = params.getString("url");
            videoParser.toneUrl = params.getString("ring");
            updateCameraData(params, videoParser);
            if (TextUtils.isEmpty(videoParser.videoUrl)) {
            }
        }
        return videoParser;
    }

    /**
     * The front flag changes only when "front" is present: exactly "true" sets it, and any other
     * non-empty text clears it.
     */
    public static void updateCameraData(JSONObject cameraJson, FaceTimeBean videoParser) {
        if (cameraJson != null && videoParser != null) {
            //parse front
            CameraBean cameraBean = videoParser.mCamera;
            String front = cameraJson.getString("front");
            cameraBean.isFront =
                    TextUtils.isEmpty(front) ? cameraBean.isFront : TextUtils.equals("true", front);
            //parse position
            JSONObject postionJson = cameraJson.getJSONObject("position");
            if (postionJson != null) {
                // fastjson's getIntValue returns 0 for a missing key, so an absent value is scaled
                // to 0 rather than kept; only -1 keeps the current value.
                int w = postionJson.getIntValue("w");
                int h = postionJson.getIntValue("h");
                int x = postionJson.getIntValue("x");
                int y = postionJson.getIntValue("y");
                int index = postionJson.getIntValue("index");
                cameraBean.w = unitFormat(w, cameraBean.w);
                cameraBean.h = unitFormat(h, cameraBean.h);
                cameraBean.x = unitFormat(x, cameraBean.x);
                cameraBean.y = unitFormat(y, cameraBean.y);
                int oldIndex = cameraBean.zIndex;
                // An index of -1 keeps the previous z-order.
                cameraBean.zIndex = index == -1 ? oldIndex : index;
            }
        }
    }

    public int getCameraW() {
        return mCamera.w;
    }

    public int getCameraH() {
        return mCamera.h;
    }

    public int getCameraX() {
        return mCamera.x;
    }

    public int getCameraY() {
        return mCamera.y;
    }

    /**
     * Scales from a 750-unit design width to the screen width, multiplying before the integer
     * division, e.g. 375 on a 1080-pixel screen gives 1080 * 375 / 750 = 540. Any value except -1
     * is scaled, negatives included.
     */
    static int unitFormat(int integer, int defultInt) {
        if (integer != -1) {
            int width = SmartPieceUtil.getScreenWidth(mContext);
            integer = width * integer / 750;
            return integer;
        }
        return defultInt;
    }

    /**
     * Inner class: its defaults come from dimension resources through mContext at creation time.
     */
    private class CameraBean {
        public int zIndex = 0;
        public boolean isFront = false;
        public int w =
                mContext.getResources().getDimensionPixelSize(R.dimen.tbsearch_facetime_camera_width);
        public int h =
                mContext.getResources().getDimensionPixelSize(R
                        .dimen.tbsearch_facetime_camera_height);
        public int x =
                mContext.getResources().getDimensionPixelSize(R.dimen.tbsearch_facetime_camera_x);
        public int y =
                mContext.getResources().getDimensionPixelSize(R.dimen.tbsearch_facetime_camera_y);

        CameraBean() {
        }
    }
}
