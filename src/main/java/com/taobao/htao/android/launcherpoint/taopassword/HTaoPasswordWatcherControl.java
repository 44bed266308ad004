/*
 * Singleton that checks the clipboard for a password and, when one resolves, shows a dialog with
 * the matching item. parseTaoPassword reads the clipboard text and skips it when empty or equal to
 * the last text seen; otherwise it passes the text to a password controller along with a listener.
 * When a result carries a password, the listener starts PrepareDataTask, which fetches item
 * details in the background. Back on the main thread, the task shows the dialog on the recorded
 * activity and clears the clipboard. memoryTaopassword is the shared state that blocks re-parsing
 * the same text, and it is reset after each fetch.
 */
package com.taobao.htao.android.launcherpoint.taopassword;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.htao.android.launcherpoint.taopassword.get.HTaoPasswordFetch;
import com.taobao.htao.android.launcherpoint.taopassword.get.HTaoPasswordItem;
import com.taobao.tao.Globals;
import com.taobao.tao.util.TaoHelper;
import com.taobao.taopassword.data.TPShareContent;
import com.taobao.taopassword.data.TaoPasswordItem;
import com.taobao.taopassword.get.TaoPasswordController;
import com.taobao.taopassword.listener.TaoPasswordLifeCircleListener;
import com.taobao.taopassword.share_sdk.model.TPResult;
import com.taobao.utils.Global;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import tb.ModuleInitializer;

public class HTaoPasswordWatcherControl {
    private static final String TAG = "HTaoPasswordWatcherControl";
    /**
     * Last fetched item; set on the main thread in onPostExecute and read by showDialog.
     */
    private HTaoPasswordItem mItem = null;
    /**
     * Held weakly so the singleton does not keep a destroyed activity alive.
     */
    private WeakReference<Activity> mWeakActivity;
    private String mPasswordContent;
    private String mPasswordType;
    private String itemId;
    private boolean isCurrentStatus;
    private boolean isNextIn;
    private boolean mFinishShowed =true;

    private boolean hasPrepareData = false;
    private TPShareContent mTPShareContent;
    private ClipboardManager mClipboard;
    /**
     * Last text handed on for parsing. A clipboard value equal to it is skipped until it is
     * cleared after a fetch or replaced through setSharedPassowrd.
     */
    private String memoryTaopassword = "";
    private static HashMap<String, String> mNotShowActivityMap;

    static {
        ModuleInitializer.register(-1708624919);
        mNotShowActivityMap = new HashMap<String, String>();
        mNotShowActivityMap.put("HomeActivity", "com.taobao.android.homepage.HomeActivity");
    }

    /**
     * Marks a password as already seen, so a clipboard holding the same text is not parsed again.
     */
    public void  setSharedPassowrd(String password) {
        memoryTaopassword = password;
    }
    /**
     * Uses a plain-text clip with a null label. Exceptions from the clipboard service are
     * swallowed, so a failed clear leaves the old text in place.
     */
    public void setPrimaryClip(String content) {
        try {
            mClipboard.setPrimaryClip(ClipData.newPlainText(null, content));
        } catch (Exception e) {

        }
    }

    public void setCurrentActivity(Activity activity) {
        if (activity == null) {
            mWeakActivity = null;
            return;
        }

        mWeakActivity = new WeakReference<Activity>(activity);
    }

    public Activity getCurrentActivity() {
        if (mWeakActivity == null) {
            return null;
        }
        return mWeakActivity.get();
    }


    /**
     * Holder idiom: the instance is created the first time instance() touches this class, and JVM
     * class initialization makes that creation happen only once.
     */
    private static class SingletonHolder {
        private static HTaoPasswordWatcherControl instance;

        static {
            ModuleInitializer.register(-1105909060);
            instance = new HTaoPasswordWatcherControl();
        }
    }


    public static HTaoPasswordWatcherControl instance() {
        return SingletonHolder.instance;
    }

    /**
     * Global.getApplication() must be ready by the first instance() call, because the clipboard
     * service is fetched here.
     */
    private HTaoPasswordWatcherControl() {
       mClipboard = (ClipboardManager) Global.getApplication().getSystemService(Activity.CLIPBOARD_SERVICE);

    }

    private TaoPasswordItem mTaoPasswordItem;
    private TaoPasswordLifeCircleListenerImpl mTaoPasswordLifeCircleListenerImpl;

    private class PrepareDataTask extends AsyncTask<Void, Void, HTaoPasswordItem> {
        /**
         * Captures mPasswordContent when the task is constructed, so a later result that replaces
         * the field does not change what this task fetches.
         */
        private final String mTaskPasswordContent = mPasswordContent;

        {
            ModuleInitializer.register(-40330341);
        }

        @Override
        protected HTaoPasswordItem doInBackground(Void... paramses) {
            // Runs on a background thread; the synchronous fetch's result may be null, which
            // onPostExecute handles.
            return HTaoPasswordFetch.instance().getTaoPasswordParamsSync(mTaskPasswordContent);
        }

        @Override
        protected void onPostExecute(HTaoPasswordItem item) {
            super.onPostExecute(item);
            mItem = item;
           // The clipboard is cleared only when the dialog was actually shown, so the text stays
           // when no activity was available. memoryTaopassword is cleared either way, which lets
           // the same text be parsed again on the next activity start.
           if (mItem != null) {
               if (showDialog()) {
                   instance().setPrimaryClip("");
               }
           }
            memoryTaopassword = "";

        }
    }

    private boolean showDialog() {
        // Returns false when the activity is gone or finishing, and also when building or showing
        // the dialog throws.
        Activity activity = (mWeakActivity == null) ? null : mWeakActivity.get();
        if (activity != null && !activity.isFinishing()) {
            try {

                // Each call builds a new dialog and replaces mDialog; itemId is passed along as
                // currently stored.
                mDialog = new TaoPassWordDialog(activity, TaoPassWordDialog.TKL_LOAD_SUCCESS, instance(), itemId);
                mDialog.setData(mItem);
                mDialog.show();


                return true;
            }catch (Exception e) {
                return false;
            }

        }
        return false;
    }


    public void parseTaoPassword() {
       try {

           // The try block turns any exception from clipboard access or the controller call into a
           // quiet return.
           String text = getClipboardText();
           if (TextUtils.isEmpty(text)) {
               return;
           } else {
               if (TextUtils.equals(text, memoryTaopassword)) {
                   return;
               }
           }
           // Recorded before the request, so a second activity start while the request is pending
           // sees the same text and returns early.
           memoryTaopassword = text;
           // Each call creates a new item and listener; the fields keep only the latest pair.
           mTaoPasswordItem = new TaoPasswordItem();
           mTaoPasswordLifeCircleListenerImpl = new TaoPasswordLifeCircleListenerImpl();
           mTaoPasswordItem.text = text;
           TaoPasswordController.instance().getTaoPassword(Globals.getApplication(), mTaoPasswordItem, mTaoPasswordLifeCircleListenerImpl, TaoHelper.getTTID());
       } catch (Exception e) {
           return;
       }
    }

    @Nullable
    private String getClipboardText() {
        // Reads the first item of the primary clip and coerces it to text, so URI or intent items
        // also yield a string. No clip, or a clip with no items, gives null.
        ClipboardManager clipboardManager = (ClipboardManager) Global.getApplication().getSystemService(Activity.CLIPBOARD_SERVICE);

        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            return clipData.getItemAt(0).coerceToText(Global.getApplication()).toString();
        }

        return null;
    }
    private class TaoPasswordLifeCircleListenerImpl implements TaoPasswordLifeCircleListener {

        {
            ModuleInitializer.register(448815266);
            ModuleInitializer.register(-1981032377);
        }

        @Override
        public void onCheckStart() {

        }

        @Override
        public void onCheckFinish(String test) {

        }

        @Override
        public void onRequestStart() {

        }

        @Override
        public void onRequestFinish(TPResult result) {
            // Results without a password are ignored, and memoryTaopassword stays set, so the same
            // clipboard text is not retried on later starts.
            if (result != null && !TextUtils.isEmpty(result.password)) {
                mPasswordContent = result.password;
                mPasswordType = result.tpType;
                // The fields are set before the task is created because PrepareDataTask copies
                // mPasswordContent when it is constructed.
                new PrepareDataTask().execute();
            }

        }

        @Override
        public void onRequestCancel() {

        }
    }
    private TaoPassWordDialog mDialog;
}
