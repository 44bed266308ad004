/*
 * Exposes a Weex module whose JS-callable methods each forward to a SmartPiece static call on the
 * hosting Activity, covering setup, ringtone, camera, video, screen capture, full screen and
 * vibration. Every method runs on the UI thread and reads its arguments from the options object.
 * Each call catches its own failures: it invokes the error callback with null if one was given,
 * and every method except fullScreen also reports the failure through SmartPieceUtil.monitorFail.
 * No method here invokes the success callback.
 */
package com.taobao.search.smartpiece;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class FaceTimeModule extends WXModule {
    /**
     * Monitor point used by every failure report in this module.
     */
    private static final String MONITER_POINT = "facetime";
    public static final  String MODULE_NAME = "searchFacetime";

    @JSMethod(uiThread = true)
    public void initialize(JSONObject data, JSCallback success, JSCallback error) {
        try {
            // The cast assumes the Weex instance context is an Activity; if it is not, the
            // ClassCastException is caught below and reported as an initialize error.
            SmartPiece.createFacetime((Activity)mWXSDKInstance.getContext());
        } catch (Exception e) {
            if (error != null) {
                error.invoke(null);
            }
            SmartPieceUtil.monitorFail(MONITER_POINT, "", "initialize facetime error", e.getMessage());
        }
    }

    @JSMethod(uiThread = true)
    public void playRing(JSONObject options, JSCallback success, JSCallback error) {
        try {
            // A missing url reaches SmartPiece as null; a null options object throws here and ends
            // in the error callback.
            String url = options.getString("url");
            // loop is false when the key is absent, as given by the default argument.
            boolean loop = SmartPieceUtil.getBooleanValueOfOptions(options, "loop", false);
            SmartPiece.playRing((Activity)mWXSDKInstance.getContext(),url,loop);

        } catch (Exception e) {
            if (error != null) {
                error.invoke(null);
            }
            SmartPieceUtil.monitorFail(MONITER_POINT, "", "facetime playring error", e.getMessage());
        }

    }

    @JSMethod(uiThread = true)
    public void stopRing(JSONObject options, JSCallback success, JSCallback error) {
       try {
           SmartPiece.stopRing((Activity)mWXSDKInstance.getContext());
       } catch (Exception e) {
           if (error != null) {
               error.invoke(null);
           }
           SmartPieceUtil.monitorFail(MONITER_POINT, "", "facetime stopRing error", e.getMessage());
       }

    }

    @JSMethod(uiThread = true)
    public void startCamera(JSONObject options, JSCallback success, JSCallback error) {
        try {
            // The options object is passed on whole, and SmartPiece reads its keys.
            SmartPiece.startCamera((Activity)mWXSDKInstance.getContext(),options);

        } catch (Exception e) {
            if (error != null) {
                error.invoke(null);
            }
            SmartPieceUtil.monitorFail(MONITER_POINT, "", "facetime startCamera error", e.getMessage());
        }
    }

    @JSMethod(uiThread = true)
    public void stopCamera(JSONObject options, JSCallback success, JSCallback error) {
       try {
           // hidden is false when the key is absent.
           boolean hidden = SmartPieceUtil.getBooleanValueOfOptions(options, "hidden", false);
           SmartPiece.stopCamera((Activity)mWXSDKInstance.getContext(),hidden);
       } catch (Exception e) {
           if (error != null) {
               error.invoke(null);
           }
           SmartPieceUtil.monitorFail(MONITER_POINT, "", "facetime stopCamera error", e.getMessage());
       }
    }

    @JSMethod(uiThread = true)
    public void prepareVideo(JSONObject options, JSCallback success, JSCallback error) {
        try {
            String url = options.getString("url");
            // The url read above goes to SmartPiece as-is, null included.
            SmartPiece.prepareVideo((Activity)mWXSDKInstance.getContext(), url);
        } catch (Exception e) {
            if (error != null) {
                error.invoke(null);
            }
            SmartPieceUtil.monitorFail(MONITER_POINT, "", "facetime prepareVideo error", e.getMessage());
        }

    }

    @JSMethod(uiThread = true)
    public void playVideo(JSONObject options, JSCallback success, JSCallback error) {
       try {
           SmartPiece.playVideo((Activity)mWXSDKInstance.getContext());
       } catch (Exception e) {
           if (error != null) {
               error.invoke(null);
           }
           SmartPieceUtil.monitorFail(MONITER_POINT, "", "facetime playVideo error", e.getMessage());
       }

    }

    @JSMethod(uiThread = true)
    public void pauseVideo(JSONObject options, JSCallback success, JSCallback error) {
        try {
            // Same hidden flag as in stopCamera, also false when absent.
            boolean hidden = SmartPieceUtil.getBooleanValueOfOptions(options, "hidden", false);
            SmartPiece.pauseVideo((Activity)mWXSDKInstance.getContext(),hidden);
        } catch (Exception e) {
            if (error != null) {
                error.invoke(null);
            }
            SmartPieceUtil.monitorFail(MONITER_POINT, "", "facetime pauseVideo error", e.getMessage());
        }

    }

    @JSMethod(uiThread = true)
    public void destroyVideo(JSONObject options, JSCallback success, JSCallback error) {
       try {
           SmartPiece.destroyVideo((Activity)mWXSDKInstance.getContext());
       } catch (Exception e) {
           if (error != null) {
               error.invoke(null);
           }
           SmartPieceUtil.monitorFail(MONITER_POINT, "", "facetime destroyVideo error", e.getMessage());
       }
    }

    @JSMethod(uiThread = true)
    public void captureScreen(JSONObject options, JSCallback success, JSCallback error) {
        try {
            // The options object is passed on whole to the capture call.
            SmartPiece.captureScreen((Activity)mWXSDKInstance.getContext(),options);
        } catch (Exception e) {
            if (error != null) {
                error.invoke(null);
            }
            SmartPieceUtil.monitorFail(MONITER_POINT, "", "facetime captureScreen error", e.getMessage());
        }
    }

    @JSMethod(uiThread = true)
    public void fullScreen(JSONObject options, JSCallback success, JSCallback error) {
       try {
           String fullScreen = options.getString("fullScreen");
           // Only the exact string "1" turns full screen on; "true", "0", an empty string or a
           // missing key all give false.
           boolean isFull = TextUtils.equals(fullScreen,"1")?true:false;
           SmartPiece.setFullscreen((Activity)mWXSDKInstance.getContext(),isFull);
       } catch (Exception e) {
           if (error != null) {
               error.invoke(null);
           }
       }
    }

    @JSMethod(uiThread = true)
    public void switchCamera(JSONObject options, JSCallback success, JSCallback error) {
        try {
            SmartPiece.switchCamera((Activity)mWXSDKInstance.getContext());
        } catch (Exception e) {
            if (error != null) {
                error.invoke(null);
            }
            SmartPieceUtil.monitorFail(MONITER_POINT, "", "facetime switchCamera error", e.getMessage());
        }
    }

    @JSMethod(uiThread = true)
    public void openVibrator(JSONObject options, JSCallback success, JSCallback error) {
        try {
            int vibrate = 0;
            int sleep = 0;
            // A missing or empty value gives 0; for example vibrate "200" with sleep "" yields
            // vibrate 200 and sleep 0.
            if (TextUtils.isEmpty(options.getString("vibrate"))){
                vibrate = 0;
            }else{
                // A non-numeric string such as "abc" throws NumberFormatException, which the catch
                // turns into an error callback and a monitor report.
                vibrate = Integer.valueOf(options.getString("vibrate")).intValue();
            }
            if (TextUtils.isEmpty(options.getString("sleep"))){
                sleep = 0;
            }else{
                sleep = Integer.valueOf(options.getString("sleep")).intValue();
            }
            // Both values are passed on as parsed, with no range check.
            SmartPiece.openVibrator((Activity)mWXSDKInstance.getContext(),vibrate,sleep);
        } catch (Exception e) {
            if (error != null) {
                error.invoke(null);
            }
            SmartPieceUtil.monitorFail(MONITER_POINT, "", "facetime openVibrator error", e.getMessage());
        }
    }

    @JSMethod(uiThread = true)
    public void cancleVibrator(JSONObject options, JSCallback success, JSCallback error) {
       try {
           SmartPiece.closeVibrator((Activity)mWXSDKInstance.getContext());
       } catch (Exception e) {
           if (error!=null) {
               error.invoke(null);
           }
           SmartPieceUtil.monitorFail(MONITER_POINT, "", "facetime cancelVibrator error", e.getMessage());
       }

    }

}
