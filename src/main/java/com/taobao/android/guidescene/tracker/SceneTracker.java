/*
 * Singleton that reports payment results together with the guide scene that led to them.
 * startTrack reads the on/off switch from remote config, falling back to a local debug flag. When
 * tracking is on it starts ActivityRecord. The switch is re-read on every config update.
 * sendTracker takes a snapshot of the page stack and, on a background thread, finds the nearest
 * scene page from the top, measures its depth, builds the report parameters and commits a success
 * or fail alarm through MSOATrackUtil.
 */
package com.taobao.android.guidescene.tracker;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.taobao.android.guidescene.tracker.model.ScenePageModel;
import com.taobao.android.guidescene.tracker.model.TrackPayResultMsg;
import com.taobao.android.guidescene.tracker.util.DebugUtil;
import com.taobao.android.guidescene.tracker.util.TrackOrangeConfig;
import com.taobao.android.guidescene.tracker.util.TrackUtils;
import com.taobao.android.msoautil.MSOATrackUtil;
import com.taobao.orange.OConfigListener;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneTracker
{
    private static final String TAG = SceneTracker.class.getSimpleName();
    /**
     * Created eagerly, so every getInstance call returns this one instance.
     */
    private static SceneTracker sInstance = new SceneTracker();
    private Application mContext;
    private boolean mIsTrackerOpen = false;
    private ActivityRecord mTracker = new ActivityRecord();
    private ScenePageConfig mSceneConfig = new ScenePageConfig();

    private SceneTracker()
    {

    }
    public static SceneTracker getInstance()
    {
        return sInstance;
    }

    public void startTrack(Application context)
    {
        // Keeps the application context, so no activity is held by the singleton.
        mContext = (Application) context.getApplicationContext();
        init();
        // The listener is registered after the first init. Each config update runs init again,
        // which can turn tracking on or off while the app is running.
        TrackOrangeConfig.registMonitorConfig(mOrangeListener);
    }

    private void init()
    {
        initTrackerOpen(mContext);
        if (isTrakcerOpen())
        {
            mTracker.init(mContext);
            TLog.logi(TAG, "init open tracker");
        } else
        {
            mTracker.unInit(mContext);
            TLog.logi(TAG, "init close tracker");
        }
    }

    private OConfigListener mOrangeListener = new OConfigListener()
    {
        @Override
        public void onConfigUpdate(String nameSpace, Map<String, String> map)
        {
            TLog.logi(TAG, "onConfigUpdate");
            init();
        }
    };

    public void sendTracker(final TrackPayResultMsg trackResult)
    {
        // Does nothing when there is no result or tracking is off.
        if (trackResult == null || !isTrakcerOpen())
        {
            return;
        }
        // The snapshot is taken on the calling thread, before the async hop, so the report uses
        // the stack as it was when the result arrived.
        final List<String> pageStack = mTracker.getPageStack();
        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                handleScenePage(pageStack, trackResult);
            }
        });
    }

    private void handleScenePage(List<String> pageStack, TrackPayResultMsg trackResult)
    {
        ScenePageModel scenePage = null;
        // deep stays -1 unless a scene page is found below the top of the stack.
        int deep = -1;
        int index = 0;
        if (pageStack != null && pageStack.size() > 0)
        {
            // 未找到时 index 结束为 -1
            for (index = pageStack.size() - 1; index >= 0; index--)
            {
                String url = pageStack.get(index);
                scenePage = mSceneConfig.isGuideScene(url);
                if (scenePage != null)
                {
                    break;
                }
            }
        }

        if (scenePage != null)
        {
            // Counts the pages above the scene page. For example, a stack of 5 with the match at
            // index 2 gives 5 - 2 - 1 = 2. A match on the top page gives 0, which becomes -1.
            deep = (pageStack.size() - index - 1);
            if (deep <= 0)
            {
                deep = -1;
            }
        }
        int maxDeep = TrackOrangeConfig.getTrackPageDeep();
        // Pages with a depth of maxDeep or more are not reported. A depth of -1, meaning no scene
        // or a scene on the top page, is reported whenever maxDeep is 0 or greater.
        if(deep < maxDeep)
        {
            String bizName = "taobao.alipay";
            String serviceId = "simpleAlipay";
            String version = "1.0";
            Map<String, Object> sceneParams = new HashMap<>();
            // When nothing matched, index is -1, parseSceneUrl adds nothing and fromPageUrl stays
            // null.
            parseSceneUrl(sceneParams, pageStack, index);
            String fromPageUrl = (String) sceneParams.get("currentPageUrl");
            Map<String, String> queryParameters = TrackUtils.getUrlQueryParameters(fromPageUrl);
            fromPageUrl = TrackUtils.getUrlPath(fromPageUrl);
            String sceneName = null;
            if (scenePage == null)
            {
                //找不到，归类为未知场景
                scenePage = new ScenePageModel();
                scenePage.sceneID = "unknown";
                scenePage.sceneName = "unknown";
            } else
            {
                if (queryParameters != null)
                {
                    String infact = queryParameters.get("biz_type");
                    if (infact != null)
                    {
                        // A biz_type of confirm_goods on the current page replaces the matched
                        // scene with a goods-received scene.
                        if ("confirm_goods".equals(infact))
                        {
                            //确认收货
                            scenePage = new ScenePageModel();
                            scenePage.sceneID = "confirm_goods";
                            scenePage.sceneName = "确认收货";
                        }
                    }
                }
            }
            sceneName = scenePage.sceneName;
            String biz_date = null;
            String tradeNo = null;
            String orderids = null;
            if (queryParameters != null)
            {
                biz_date = queryParameters.get("sign_date");
            }
            if (queryParameters != null)
            {
                tradeNo = queryParameters.get("trade_no");
            }
            if (queryParameters != null)
            {
                orderids = queryParameters.get("orderids");
            }

            //统计参数：
            sceneParams.put("stackDeep", deep);
            sceneParams.put("maxDeep", maxDeep);
            sceneParams.put("currentPageUrl", fromPageUrl);
            sceneParams.put("tradeNo", tradeNo);
            sceneParams.put("orderids", orderids);
            sceneParams.put("payTime", biz_date);
            sceneParams.put("sceneID", scenePage.sceneID);
            sceneParams.put("sceneName", scenePage.sceneName);
            sceneParams.put("nextUrl", trackResult.nextUrl);
            sceneParams.put("moreParams", trackResult.moreParams);
            //调用统计接口
            commitMonitorTrack(bizName, serviceId, version, sceneName, trackResult, sceneParams);
        }
    }

    /**
     * Adds the URLs around the scene index and the top two pages of the stack. For example, with a
     * stack of 5 and index 2: scenePreUrl is entry 1, sceneUrl is entry 2, sceneNextUrl is not
     * added because 3 < 3 is false, prePageUrl is entry 3, and currentPageUrl is entry 4. An index
     * outside the stack adds nothing.
     */
    public Map<String, Object> parseSceneUrl(Map<String, Object> sceneParams, List<String> pageStack, int index)
    {
        if(index >= 0 && index < pageStack.size())
        {
            if(index > 0)
            {
                String scenePreUrl = pageStack.get(index - 1);
                sceneParams.put("scenePreUrl", scenePreUrl);
            }
            if(index < pageStack.size() - 1)
            {
                String sceneUrl = pageStack.get(index);
                sceneParams.put("sceneUrl", sceneUrl);
            }
            if(index + 1 < pageStack.size() - 2)
            {
                String sceneNextUrl = pageStack.get(index + 1);
                sceneParams.put("sceneNextUrl", sceneNextUrl);
            }
            if(index < pageStack.size() - 2)
            {
                String prePageUrl = pageStack.get(pageStack.size() - 2);
                sceneParams.put("prePageUrl", prePageUrl);
                // fromPurchase is 1 when the page just below the top is a main purchase page, and
                // 0 otherwise.
                sceneParams.put("fromPurchase", TrackUtils.isMainPurchasePage(prePageUrl)? 1 : 0);
            }
            String currentPageUrl = pageStack.get(pageStack.size() - 1);
            sceneParams.put("currentPageUrl", currentPageUrl);
        }
        return sceneParams;
    }

    private void commitMonitorTrack(String bizName, String serviceId, String version, String sceneName
            , TrackPayResultMsg trackResult, Map<String, Object> sceneParams)
    {
        // A resultType of 1 counts as success; any other value is sent as a failure with that
        // value as the code.
        if (trackResult.resultType == 1)
        {
            MSOATrackUtil.alarmCommitSuccess(false, bizName, serviceId, version, sceneName, sceneParams);
        } else
        {
            String failCode = trackResult.resultType + "";
            String failMsg = trackResult.resultMsg;
            MSOATrackUtil.alarmCommitFail(bizName, serviceId, version, sceneName, failCode, failMsg, sceneParams);
        }
    }
    /**
     * 测试用：随机重复提交多次监控埋点。
     */

    private void testCommitMonitorTrack(String bizName, String serviceId, String version, String sceneName
            , TrackPayResultMsg trackResult, Map<String, Object> sceneParams)
    {
        // Repeats the commit between 40 and 139 times.
        int random = (int) (Math.random() * 100) + 40;
        for (int i = 0; i < random; i++)
        {
            commitMonitorTrack(bizName,serviceId,version,sceneName,trackResult,sceneParams);
        }
        TLog.logi(TAG, "testCommitMonitorTrack 埋点次数：" + random);
    }

    private void initTrackerOpen(Context context)
    {
        // The remote switch wins. The local debug flag is checked only when the remote switch is
        // off and a context exists.
        mIsTrackerOpen = TrackOrangeConfig.isOpenTrack(context);

        if (mIsTrackerOpen)   TLog.logi(TAG, "initTrackerOpen isOpenTrack:" + mIsTrackerOpen);

        if (!mIsTrackerOpen && context != null)
        {
            mIsTrackerOpen = DebugUtil.getDebugFlag(context);

            TLog.logi(TAG, "initTrackerOpen getDebugFlag:" + mIsTrackerOpen);
        }

        if (!mIsTrackerOpen)
        {
            mIsTrackerOpen = false;

            TLog.logi(TAG, "initTrackerOpen IS_DEBUG:" + mIsTrackerOpen);
        }
    }

    private boolean isTrakcerOpen()
    {
        return mIsTrackerOpen;
    }
}
