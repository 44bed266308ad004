/*
 * Watches the clipboard for share passwords and shows an item dialog for them. parseTaoPassword
 * reads the clipboard and passes new text to TaoPasswordController. A non-empty password in
 * onRequestFinish starts PrepareDataTask, which fetches item details off the main thread and then
 * shows TaoPassWordDialog on the activity last given to setCurrentActivity. The clipboard is
 * cleared once the dialog appears. All of this state lives in one process-wide singleton, so the
 * current activity must be set before a result arrives, or no dialog is shown.
 */
package com.taobao.htao.android.homepage.taopassword;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.htao.android.homepage.taopassword.get.HTaoPasswordFetch;
import com.taobao.htao.android.homepage.taopassword.get.HTaoPasswordItem;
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

/**
 * 淘宝口令检测管理器
 */
public class HTaoPasswordWatcherControl {

    private static final String TAG = "HTaoPasswordWatcherControl";

    private boolean isNextIn;
    private boolean isCurrentStatus;
    private TaoPassWordDialog mDialog;
    private HTaoPasswordItem mItem = null;
    private WeakReference<Activity> mWeakActivity;
    private boolean mFinishShowed = true;
    private boolean hasPrepareData = false;
    /**
     * The last clipboard text that was sent for checking. parseTaoPassword skips text equal to it,
     * so repeated checks do not resend the same content. It is reset to "" once the detail task
     * finishes.
     */
    private String memoryTaopassword = "";
    private String itemId;

    private static HashMap<String, String> mNotShowActivityMap = new HashMap<>();

    static {
        mNotShowActivityMap.put("HomeActivity", "com.taobao.android.homepage.HomeActivity");
    }

    private HTaoPasswordWatcherControl() {
    }

    /**
     * This initializer runs when the singleton is constructed, so Global's application must
     * already exist before the first instance() call.
     */
    private ClipboardManager mClipboard = (ClipboardManager) Global.getApplication().getSystemService(
            Context.CLIPBOARD_SERVICE);

    /**
     * Holder idiom: the instance is created on the first instance() call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static HTaoPasswordWatcherControl instance = new HTaoPasswordWatcherControl();
    }

    public static HTaoPasswordWatcherControl instance() {
        return SingletonHolder.instance;
    }

    // 设置内存中记录的口令
    public void setSharedPassowrd(String passowrd) {
        this.memoryTaopassword = passowrd;
    }

    // 清空与赋值粘贴板上的内容
    public void setPrimaryClip(String newTitle) {
        // Failures are swallowed. Setting "" leaves the clipboard with empty text, which
        // parseTaoPassword ignores, so the same password is not detected again.
        try {
            mClipboard.setPrimaryClip(ClipData.newPlainText(null, newTitle));
        } catch (Exception e) {
        }
    }

    public void setCurrentActivity(Activity currentActivity) {
        if (null == currentActivity) {
            mWeakActivity = null;
        } else {
            // Held weakly so a destroyed activity is not kept in memory by the singleton. get()
            // later may return null.
            mWeakActivity = new WeakReference<Activity>(currentActivity);
        }
    }

    public Activity getCurrentActivity() {
        return mWeakActivity == null ? null : mWeakActivity.get();
    }

    private class PrepareDataTask extends AsyncTask<Void, Void, HTaoPasswordItem> {
        private final String mTaskPasswordContent = mPasswordContent;

        @Override
        protected HTaoPasswordItem doInBackground(Void... params) {
            // The password is captured when the task is created, so a later onRequestFinish
            // cannot replace it before this lookup starts.
            return HTaoPasswordFetch.instance().getTaoPasswordParamsSync(mTaskPasswordContent);
        }

        @Override
        protected void onPostExecute(HTaoPasswordItem newData) {
            // onPostExecute runs on the main thread, so reading the activity and showing the
            // dialog are allowed here.
            super.onPostExecute(newData);
            mItem = newData;
            if (mItem != null) {

                // The clipboard is cleared only when the dialog actually appeared. If showing
                // fails, the password stays on the clipboard.
                if (showDialog()) {
                    HTaoPasswordWatcherControl.instance().setPrimaryClip("");
                }
            }
            // Reset whether or not a dialog was shown. Example: clipboard "X" sets memory to "X",
            // the task ends and memory becomes "". If the dialog did not show, the next parse
            // sends "X" again.
            memoryTaopassword = "";
        }
    }

    private String mPasswordContent;
    private String mPasswordType;

    /**
     * Returns false when there is no live activity, when it is finishing, or when building or
     * showing the dialog throws. Only a true result leads to the clipboard being cleared.
     */
    private boolean showDialog() {
        Activity mActivity = null;
        if (null != mWeakActivity) {
            mActivity = mWeakActivity.get();
        }

        if (null == mActivity) {
            return false;
        }
        if (mActivity.isFinishing()) {
            return false;
        }
        try {
            mDialog = new TaoPassWordDialog(mActivity,
                    TaoPassWordDialog.TKL_LOAD_SUCCESS, HTaoPasswordWatcherControl.instance(), itemId);
            mDialog.setData(mItem);
            mDialog.show();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Any exception, such as a clipboard access failure, is swallowed, so a failed check has no
     * effect.
     */
    public void parseTaoPassword() {
        try {
            String clipboardText = getClipboardText();
            // Example: clipboard "abc" with memory "" passes and records "abc". A second call
            // while the clipboard is still "abc" does nothing until memory is reset.
            if (!TextUtils.isEmpty(clipboardText) && !TextUtils.equals(clipboardText, memoryTaopassword)) {
                memoryTaopassword = clipboardText;
                // The item and listener are replaced on each new text. The controller gets fresh
                // objects for every request.
                mTaoPasswordItem = new TaoPasswordItem();
                mTaoPasswordLifeCircleListenerImpl = new TaoPasswordLifeCircleListenerImpl();
                mTaoPasswordItem.text = clipboardText;
                TaoPasswordController.instance().getTaoPassword(Globals.getApplication(), mTaoPasswordItem, mTaoPasswordLifeCircleListenerImpl, TaoHelper.getTTID());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads only the first clip item. coerceToText also turns URI or intent items into text.
     * Returns null when the clipboard is empty.
     */
    private String getClipboardText() {
        String msg = null;
        ClipboardManager mClipboard = (ClipboardManager) Global.getApplication().getSystemService(
                Context.CLIPBOARD_SERVICE);
        ClipData mClipData = mClipboard.getPrimaryClip();
        if (null != mClipData && mClipData.getItemCount() > 0) {
            ClipData.Item item = mClipData.getItemAt(0);
            msg = item.coerceToText(Global.getApplication()).toString();
        }
        return msg;
    }


    private TaoPasswordItem mTaoPasswordItem;
    private TaoPasswordLifeCircleListenerImpl mTaoPasswordLifeCircleListenerImpl;
    private TPShareContent mTPShareContent;

    private class TaoPasswordLifeCircleListenerImpl implements TaoPasswordLifeCircleListener {

        @Override
        public void onCheckStart() {

        }

        @Override
        public void onCheckFinish(String s) {

        }

        @Override
        public void onRequestStart() {

        }

        @Override
        public void onRequestFinish(TPResult tpResult) {
            // Results with no password are dropped, so no task or dialog follows them.
            if (tpResult != null && !TextUtils.isEmpty(tpResult.password)) {
                mPasswordContent = tpResult.password;
                mPasswordType = tpResult.tpType;
                // The task captures mPasswordContent when it is constructed here, before execute.
                new PrepareDataTask().execute();
            }
        }

        @Override
        public void onRequestCancel() {

        }
    }
}
