/*
 * Lazily created singleton that owns one assistant float view and switches it between shown and
 * hidden. Show and hide requests are dropped unless the "voiceOverHelperOrangeSwitch" config is
 * on. Otherwise they are posted to a handler on the main looper, so callers may use any thread.
 * The float view, window manager and activity manager are built or fetched on first need and
 * shared across calls. The status flag records the last show or hide that ran.
 */
package com.taobao.accesibility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.taobao.accesibility.utils.ConfigUtil;
import com.taobao.accesibility.utils.UmberllaMonitor;
import com.taobao.tao.Globals;

public class AssistantController {
    private static AssistantController instance = null;
    private ManagerAssistantFloatView mSvipManagerAssistantFloatView;
    private WindowManager mWindowManager;
    private ActivityManager mActivityManager;
    private Handler mUIHandler;
    /**
     * Set by the posted show and hide tasks and by setAssistantShowStatus, so it reflects the last
     * request that ran rather than the view's actual visibility.
     */
    private boolean svipAssistantShowStatus;
    private Context mAppContext;

    private AssistantController() {
        this.mUIHandler = new Handler(Looper.getMainLooper());
        this.svipAssistantShowStatus = false;
        this.mAppContext = Globals.getApplication();
    }

    /**
     * Creates the instance on the first call, and the constructor takes the application from
     * Globals, so that must be available before this runs.
     */
    public static AssistantController getInstance() {
        if(instance == null) {
            instance = new AssistantController();
        }

        return instance;
    }

    public void showAssistant() {
        if(ConfigUtil.getBoolConfig("voiceOverHelperOrangeSwitch", false)) {
            this.mUIHandler.post(new Runnable() {
                public void run() {
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        UmberllaMonitor.monitorAsyncTask("visible view on async task");
                    } else {
                        // isCanDisplayOnThisActivity returns true in every case, so the choice
                        // rests only on whether the view exists. The first show builds the view
                        // through addViewToWindowMgr, and later shows just make it visible.
                        if (AssistantController.this.mSvipManagerAssistantFloatView != null && AssistantController.this.isCanDisplayOnThisActivity()) {
                            AssistantController.this.mSvipManagerAssistantFloatView.setVisibility(View.VISIBLE);
                        } else {
                            AssistantController.this.addViewToWindowMgr();
                        }

                        // This is set even when this call only built the view.
                        AssistantController.this.svipAssistantShowStatus = true;
                        UmberllaMonitor.monitorDisplaySuccess();
                    }
                }
            });
        }

    }

    public void hiddenSvipAssistant() {
        if(ConfigUtil.getBoolConfig("voiceOverHelperOrangeSwitch", false)) {
            this.mUIHandler.post(new Runnable() {
                public void run() {
                    if(Looper.myLooper() != Looper.getMainLooper()) {
                        UmberllaMonitor.monitorAsyncTask("hide view on async task");
                    } else {
                        if(AssistantController.this.mSvipManagerAssistantFloatView != null) {
                            AssistantController.this.mSvipManagerAssistantFloatView.setVisibility(View.GONE);
                        }
                        AssistantController.this.svipAssistantShowStatus = false;
                    }
                }
            });
        }

    }

    public void addViewToWindowMgr() {
        // When a view already exists, its visibility is changed by a task posted to the view
        // itself.
        if(mSvipManagerAssistantFloatView != null && this.isCanDisplayOnThisActivity()) {
            this.mSvipManagerAssistantFloatView.post(new Runnable() {
                public void run() {
                    if(Looper.myLooper() != Looper.getMainLooper()) {
                        UmberllaMonitor.monitorAsyncTask("add view to window  on async task");
                    } else {
                        if(mSvipManagerAssistantFloatView != null) {
                            mSvipManagerAssistantFloatView.setVisibility(View.VISIBLE);
                        }
                        UmberllaMonitor.monitorDisplaySuccess();
                    }
                }
            });
        }
        else {
            // The window manager is fetched once and reused for later views and for removal.
            if (mWindowManager == null) {
                mWindowManager = (WindowManager) this.mAppContext.getSystemService(Context.WINDOW_SERVICE);
            }
            mSvipManagerAssistantFloatView = new ManagerAssistantFloatView(this.mAppContext, this.mWindowManager);
        }
    }

    public void removeViewFromWindowMgr() {
        if(mSvipManagerAssistantFloatView != null) {
            this.mSvipManagerAssistantFloatView.post(new Runnable() {
                public void run() {
                    if(AssistantController.this.mSvipManagerAssistantFloatView == null) {
                        return;
                    }
                    // Hiding is posted again to the UI handler, so it runs after this task has
                    // removed the view and nulled the field. That later task then only clears the
                    // status flag. With the config switch off, no hide is queued and the flag
                    // keeps its value.
                    AssistantController.this.hiddenSvipAssistant();
                    if(AssistantController.this.mWindowManager == null) {
                        AssistantController.this.mWindowManager = (WindowManager)AssistantController.this.mAppContext.getSystemService(Context.WINDOW_SERVICE);
                    }

                    AssistantController.this.mWindowManager.removeView(AssistantController.this.mSvipManagerAssistantFloatView);
                    mSvipManagerAssistantFloatView = null;
                }
            });
        }

    }

    /**
     * Only fetches and caches the ActivityManager, and the result is true in every case.
     */
    public boolean isCanDisplayOnThisActivity() {
        if(this.mActivityManager == null) {
            this.mActivityManager = (ActivityManager)Globals.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        }
        return true;
    }

    public boolean isAssistantShowStatus() {
        return this.svipAssistantShowStatus;
    }

    public void setAssistantShowStatus(boolean assistantShowStatus) {
        this.svipAssistantShowStatus = assistantShowStatus;
    }
}
