/*
 * Keeps an ordered stack of page URLs for live activities, keyed by each activity's hashCode. On
 * init it clears the stack, seeds it from the activities ActivityTaskMgr already knows, and then
 * listens to lifecycle callbacks. A created activity is added, a resumed one has its URL replaced,
 * and a destroyed one is removed. getPageStack returns a copy that SceneTracker reads when a
 * payment result comes in.
 */
package com.taobao.android.guidescene.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.taobao.atlas.runtime.ActivityTaskMgr;

import com.taobao.android.guidescene.tracker.model.StackPageList;
import com.taobao.android.guidescene.tracker.util.TrackUtils;
import com.taobao.tao.log.TLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class ActivityRecord
{
    private static final String TAG = ActivityRecord.class.getSimpleName();

    private StackPageList mPageStack = new StackPageList();

    public void init(Application context)
    {
        // Unregistering first keeps a repeat init from registering the same callbacks twice, and
        // clears any old entries.
        unInit(context);
        // Seeding comes before registration, so activities that already exist are on the stack
        // before new lifecycle events arrive.
        amendPageStack();
        context.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
    public void unInit(Application context)
    {
        mPageStack.clear();
        context.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
    {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            recordPageStack(activity);
        }

        @Override
        public void onActivityStarted(Activity activity)
        {

        }

        @Override
        public void onActivityResumed(Activity activity)
        {
            // On resume the URL is updated in place, so the stack reflects any URL the activity
            // has changed to.
            replacePageStack(activity);
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {

        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            removePageStack(activity);
        }
    };

    private void amendPageStack()
    {
        TLog.logi(TAG, "amendPageStack");
        // Only activities whose weak references are still live are recorded; cleared references
        // are skipped.
        List<WeakReference<Activity>> list = ActivityTaskMgr.getInstance().getActivityList();
        if (list != null && list.size() != 0)
        {
            for (WeakReference<Activity> reference : list)
            {
                Activity activity = reference.get();
                if (activity != null)
                {
                    recordPageStack(activity);
                }
            }
        }else{
            TLog.logi(TAG, "amendPageStack is null");
        }
    }
    private void recordPageStack(Activity activity)
    {
        String url = TrackUtils.getActivityUrl(activity);
        TLog.logi(TAG,"recordPageStack： " + url);
        // Activities without a URL are left off the stack.
        if (url != null)
        {
            // Entries are keyed by hashCode, so the same activity can later be found to replace or
            // remove.
            mPageStack.add(activity.hashCode(),url);
        }
    }
    private void removePageStack(Activity activity)
    {
        String url =  TrackUtils.getActivityUrl(activity);
        mPageStack.remove(activity.hashCode());
    }
    private void replacePageStack(Activity activity)
    {
        String url = TrackUtils.getActivityUrl(activity);
        TLog.logi(TAG, "replacePageStack: " + url);
        // Unlike recordPageStack, this also skips an empty URL, so a resume never blanks out a
        // recorded entry.
        if (url != null && !url.equals(""))
        {
            mPageStack.replace(activity.hashCode(),url);
        }
    }

    public List<String> getPageStack()
    {
        // Returns a copy, so callers such as the async tracking task work on a snapshot while the
        // stack keeps changing.
        return mPageStack.copyPageStack();
    }

    /**
     *  OnTestBuy 测试接口代码；
     */
    interface OnTestBuy{
        void onBuy(String url);
    }
    OnTestBuy mOnBuyListener;
    void setOnTestBuyListener(OnTestBuy onbuy){
        mOnBuyListener = onbuy;
    }

    void testAliPayEvent(String url){
        // Fires when the URL starts with the goAlipay path or is a main purchase page. It logs the
        // stack, then notifies the listener if one is set.
        if(url != null && (url.startsWith("d.m.taobao.com/goAlipay.htm") || TrackUtils.isMainPurchasePage(url))) {
            testPrintPageStack();
            if(mOnBuyListener != null)
                mOnBuyListener.onBuy(url);
        }
    };
    void testPrintPageStack()
    {
        TLog.logi(TAG, "testPrintPageStack");
        List<String> pageStack = mPageStack.copyPageStack();
        for(String page : pageStack){
            TLog.logi(TAG,page);
        }
    }

}
