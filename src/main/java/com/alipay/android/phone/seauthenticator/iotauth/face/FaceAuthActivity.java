/*
 * Runs a full-screen, portrait face-authentication screen and reports the user's outcome as an
 * action code through the static actionCallback. The static animationCall lets code on any thread
 * drive the FaceView animations and button visibility of whichever screen last called init.
 * onCreate wires the views, registers them with animationCall, and either sends ACTION_CODE_START
 * or first asks for the camera permission. Each exit through finish() reports the pending action
 * once and then sets it to ACTION_CODE_NULL, so later finish or onStop calls report nothing.
 * onDestroy stops the FaceView and clears animationCall only if it still points at this screen.
 */
package com.alipay.android.phone.seauthenticator.iotauth.face;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alipay.android.phone.seauthenticator.iotauth.authmanager.GlobalAuthenticatorManager;
import com.alipay.android.phone.seauthenticator.iotauth.face.view.FaceView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.htao.android.R;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FaceAuthActivity extends Activity {
	public static final int ACTION_CODE_NULL = -1;			//弹出认证界面 - 用作标识位
    public static final int ACTION_CODE_CANCEL = 1;         //取消人脸认证
    public static final int ACTION_CODE_PASSWORD = 2;       //使用密码认证
    public static final int ACTION_CODE_BACKGROUND = 3;     //认证退到后台，拉起认证超时
    public static final int ACTION_CODE_NOPERMISSION = 4; 	//没有相机权限
    public static final int ACTION_CODE_START = 0;         	//认证界面做好准备，可以开始认证了

    /**
     * Receives the ACTION_CODE_ values: ACTION_CODE_START once the screen is ready, or a positive
     * code from finish() when the screen closes for that reason.
     */
    public static abstract class ActionCallback {
        public abstract void onAction(int actionCode);
    }

    /**
     * Holds the current screen's views and an animation step. Every public method is synchronized
     * on this object and does nothing once reset has cleared the fields. Work that touches views
     * is posted to the UI thread, so callers may use it from any thread.
     */
    public static class AnimationCall {

        private Activity activity;
        private FaceView faceView;
        private Button btnCancel;
        private Button btnPwd;

        /**
         * Values accepted by updateUI; any other value leaves both buttons unchanged.
         */
        public final static int STATUS_START = 1;
        public final static int STATUS_SECONDE_CHECK = 2;
        public final static int STATUS_CHECK_SUCCESS = 3;

        /**
         * Clears every view reference so later calls become no-ops; onDestroy calls it while
         * holding the same lock as the other methods.
         */
        public synchronized void reset() {
            faceView = null;
            btnCancel = null;
            btnPwd = null;
            activity = null;
        }

        public synchronized void init(Activity activity, FaceView faceView, Button cancel, Button pwd) {
            this.activity = activity;
            this.faceView = faceView;
            this.btnCancel = cancel;
            this.btnPwd = pwd;

            // A new screen always starts in the capture step, so a later checkFail or checkSuccess
            // first plays the check animation.
            animStep = STEP_CAPTURE;
        }

        /**
         * STATUS_START shows only the cancel button, STATUS_SECONDE_CHECK shows both, and
         * STATUS_CHECK_SUCCESS hides both. The activity is checked here, but the buttons are
         * checked only inside the posted task, when it runs.
         */
        public synchronized void updateUI(final int status) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (btnCancel != null && btnPwd != null) {
                            switch (status) {
                                case STATUS_CHECK_SUCCESS:
                                    btnCancel.setVisibility(View.INVISIBLE);
                                    btnPwd.setVisibility(View.INVISIBLE);
                                    break;
                                case STATUS_SECONDE_CHECK:
                                    btnCancel.setVisibility(View.VISIBLE);
                                    btnPwd.setVisibility(View.VISIBLE);
                                    break;
                                case STATUS_START:
                                    btnCancel.setVisibility(View.VISIBLE);
                                    btnPwd.setVisibility(Button.INVISIBLE);
                                    break;
                            }
                        }
                    }
                });
            }
        }

        /**
         * Returns the step to capture and clears the tip text before restarting the capture
         * animation.
         */
        public synchronized void startCapture() {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animStep = STEP_CAPTURE;
                        if (faceView != null) {
                            faceView.setFaceViewTip("");
                            faceView.startCapture();
                        }
                    }
                });
            }
        }

        /**
         * Closes the screen after delay milliseconds, posted on the FaceView rather than the
         * activity. Setting action to ACTION_CODE_NULL first makes finish() skip both the callback
         * and faceView.stop(), so a close after a finished check reports nothing; onDestroy still
         * stops the view.
         */
        public synchronized void checkFinish(long delay) {
            if (faceView != null) {
                faceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            ((FaceAuthActivity)activity).action = -1;
                            activity.finish();
                        }
                    }
                }, delay);
            }
        }

        /**
         * Notified once the result animation started by captureFail, checkFail or checkSuccess has
         * ended.
         */
        public interface AnimationCallback {
            void onAnimationEnd();
        }

        /**
         * Marks the check as ended and plays the no-capture animation; only onNoCaptureEnd
         * forwards to the callback, and the other FaceView events are ignored.
         */
        public synchronized void captureFail(final AnimationCallback callback) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animStep = STEP_CHECK_END;
                        if (faceView != null) {
                            faceView.captureFail(new FaceView.AnimationEndCallback() {
                                @Override
                                public void onNoCaptureEnd() {
                                    if (callback != null) {
                                        callback.onAnimationEnd();
                                    }
                                }

                                @Override
                                public void onCheckSuccessEnd() {

                                }

                                @Override
                                public void onCheckEnd() {

                                }

                                @Override
                                public void onCheckFailEnd() {

                                }
                            });
                        }
                    }
                });
            }
        }

        /**
         * Moves to the check step and starts the check animation without an end callback.
         */
        public synchronized void startCheck() {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        animStep = STEP_CHECK;
                        if (faceView != null) {
                            faceView.startCheck(null);
                        }
                    }
                });
            }
        }

        public synchronized void checkFail(final AnimationCallback callback) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (faceView != null) {
                            // Still in the capture step, so start the check first and retry after
                            // 100 ms. Because this runs on the UI thread, runOnUiThread runs
                            // startCheck at once, so animStep goes from 0 to 1 here and the retry
                            // takes the else branch, which sets it to 2.
                            if (animStep <= STEP_CAPTURE) {
                                startCheck();
                                faceView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkFail(callback);
                                    }
                                }, 100);
                            } else {
                                animStep = STEP_CHECK_END;
                                // A client-supplied failure text wins; a null or empty one falls
                                // back to the bundled face_auth_fail string.
                                String tip = GlobalAuthenticatorManager.getClientText("auth_failure");
                                if(TextUtils.isEmpty(tip)){
                                    tip = activity.getString(R.string.face_auth_fail);
                                }
                                faceView.setFaceViewTip(tip);
                                // Only onCheckFailEnd forwards to the caller's callback.
                                faceView.checkFail(new FaceView.AnimationEndCallback() {
                                    @Override
                                    public void onNoCaptureEnd() {

                                    }

                                    @Override
                                    public void onCheckSuccessEnd() {

                                    }

                                    @Override
                                    public void onCheckEnd() {

                                    }

                                    @Override
                                    public void onCheckFailEnd() {
                                        if (callback != null) {
                                            callback.onAnimationEnd();
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }

        /**
         * Same two-pass flow as checkFail, but without a tip text; the callback fires only on
         * onCheckSuccessEnd.
         */
        public synchronized void checkSuccess(final AnimationCallback callback) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (faceView != null) {
                            if (animStep <= STEP_CAPTURE) {
                                startCheck();
                                faceView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkSuccess(callback);
                                    }
                                }, 100);
                            } else {
                                animStep = STEP_CHECK_END;
                                faceView.checkSuccess(new FaceView.AnimationEndCallback() {
                                    @Override
                                    public void onNoCaptureEnd() {

                                    }

                                    @Override
                                    public void onCheckSuccessEnd() {
                                        if (callback != null) {
                                            callback.onAnimationEnd();
                                        }
                                    }

                                    @Override
                                    public void onCheckEnd() {

                                    }

                                    @Override
                                    public void onCheckFailEnd() {

                                    }
                                });
                            }
                        }
                    }
                });
            }
        }

        /**
         * Animation steps in order. checkFail and checkSuccess compare with <=, so any step after
         * capture counts as already checking. animStep is written in init and inside tasks run on
         * the UI thread.
         */
        private final int STEP_CAPTURE = 0;
        private final int STEP_CHECK = 1;
        private final int STEP_CHECK_END = 2;
        private int animStep = STEP_CAPTURE;
    }

    /**
     * Without this set, the cancel and password buttons do nothing, and no start or exit code is
     * delivered.
     */
    public static ActionCallback actionCallback;
    /**
     * Static and shared across screens. It points at the views of the latest screen passed to init
     * until that screen's onDestroy calls reset().
     */
    public static AnimationCall animationCall = new AnimationCall();
    /**
     * Request code matched in onRequestPermissionsResult; results for other codes are ignored
     * there.
     */
    public final int PERMISSION_REQUEST_ID         = 1;

    /**
     * Starts as ACTION_CODE_BACKGROUND, so if the screen stops before any button or permission
     * result sets another code, onStop finishes it and reports that code. finish() sets it to
     * ACTION_CODE_NULL.
     */
    private int action = ACTION_CODE_BACKGROUND;
    private FaceView faceView;
    private Button btnCancel;
    private Button btnPwd;
    private View parentView;
    
    /**
     * Any exception from the platform call is printed and swallowed, so onCreate carries on with
     * the default orientation.
     */
    public void setRequestedOrientation(int v) {
        try {
            super.setRequestedOrientation(v);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_face_auth);
        // Width fills the parent, and height is set to the display height in pixels.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getWindowManager().getDefaultDisplay().getHeight());
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        parentView = findViewById(R.id.activity_face_auth);

        faceView = (FaceView)findViewById(R.id.faceview);
        btnCancel = (Button)findViewById(R.id.btCancel);
        btnPwd = (Button)findViewById(R.id.btPsw);
        // The password button stays hidden until updateUI shows it; a null or empty client text
        // keeps the layout's label for either button.
        btnPwd.setVisibility(Button.INVISIBLE);
        String tip = GlobalAuthenticatorManager.getClientText("switch_other");
        if(!TextUtils.isEmpty(tip)){
            btnPwd.setText(tip);
        }

        tip = GlobalAuthenticatorManager.getClientText("auth_cancel");
        if(!TextUtils.isEmpty(tip)){
            btnCancel.setText(tip);
        }

        // Both buttons act only when a callback is set; finish() then delivers the chosen code.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionCallback != null) {
                    action = ACTION_CODE_CANCEL;
                    finish();
                }
            }
        });
         
        btnPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionCallback != null) {
                    action = ACTION_CODE_PASSWORD;
                    finish();
                }
            }
        });

        // Registered before the permission check, so animationCall points at this screen even
        // while the permission dialog is showing.
        if (animationCall != null) {
            animationCall.init(this, faceView, btnCancel, btnPwd);
        }

        // 设置相机权限
        if (isSupportPermissionDialog() && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED){
            // On Android 6.0 and later without camera permission, the content is hidden and
            // ACTION_CODE_START is held back until the user answers.
            ActivityCompat.requestPermissions(this , new String[]{Manifest.permission.CAMERA},PERMISSION_REQUEST_ID);
            parentView.setVisibility(View.INVISIBLE);
        } else {
            if (actionCallback != null) {
                actionCallback.onAction(ACTION_CODE_START);
            }
        }
    }
    
    private boolean isSupportPermissionDialog(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_REQUEST_ID){
            // Counts as granted only when exactly one result comes back and it is
            // PERMISSION_GRANTED. A denial or an empty result closes the screen with
            // ACTION_CODE_NOPERMISSION.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                parentView.setVisibility(View.VISIBLE);
                if (actionCallback != null) {
                    actionCallback.onAction(FaceAuthActivity.ACTION_CODE_START);
                }
            } else {
                action = ACTION_CODE_NOPERMISSION;
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Only positive codes (cancel, password, background, no permission) are reported, and the
        // FaceView is stopped at once. For example, a cancel tap sets action to 1, which is
        // reported; a second finish sees -1 and reports nothing.
        if (action > ACTION_CODE_START) {
            if (actionCallback != null) {
                actionCallback.onAction(action);
            }
            faceView.stop();
        }
        action = ACTION_CODE_NULL;
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a screen whose action was never changed closes itself here. After finish() the
        // action is ACTION_CODE_NULL, so a stop during closing does not call finish again.
        if (action == ACTION_CODE_BACKGROUND) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        faceView.stop();
        if (animationCall != null) {
            // Locks the same monitor as AnimationCall's synchronized methods and resets only when
            // this screen is still the registered one. Destroying an older screen therefore does
            // not clear views that a newer screen passed to init.
            synchronized (animationCall) {
                if (animationCall.activity == this) {
                    animationCall.reset();
                }
            }
        }
    }

    /**
     * The back key is swallowed; the screen closes only through the buttons, a denied permission,
     * onStop or checkFinish.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }
}
