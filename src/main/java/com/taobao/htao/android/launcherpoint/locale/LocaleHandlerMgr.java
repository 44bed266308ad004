/*
 * Dispatches mtop callback messages on the main looper, each carrying a HandlerParam in msg.obj,
 * according to msg.what. Progress and header events go straight to the listener, and cached
 * responses go to onCached or onSuccess. Finished responses pass through processResponse, which
 * can translate the JSON body before the business's doFinish runs. doFinish runs either on the
 * business's own handler or inline, and statistics are committed afterwards. Requests whose task
 * was cancelled are dropped before any callback runs.
 */
package com.taobao.htao.android.launcherpoint.locale;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.homepage.utils.UserTrackUtils;
import com.taobao.htao.android.clicktranslate.TranslateManager;
import com.taobao.htao.android.clicktranslate.TranslateUtils;
import com.taobao.htao.android.launcherpoint.LocaleOrangeConfig;
import com.taobao.tao.remotebusiness.IRemoteCacheListener;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.IRemoteProcessListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.remotebusiness.handler.HandlerParam;

import java.io.UnsupportedEncodingException;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopEvent;
import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopProgressEvent;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.MtopStatistics;

import org.json.JSONObject;

import tb.ComponentRegistry;

public class LocaleHandlerMgr extends Handler {

    private static final String TAG = "htao.mtopsdk.HandlerMgr";

    /**
     * volatile makes the double-checked locking in instance() work: another thread can never see a
     * partly constructed handler.
     */
    private static volatile LocaleHandlerMgr mHandler = null;

    /**
     * Values of msg.what; any other value is ignored by the default branch.
     */
    public static final int ON_DATA_RECEIVED = 1;
    public static final int ON_HEADER = 2;
    public static final int ON_FINISHED = 3;
    public static final int ON_CACHED = 4;

    static {
        ComponentRegistry.register(417211708);
    }

    /**
     * Private, so instance() is the only way to obtain one.
     */
    private LocaleHandlerMgr(Looper loop) {
        super(loop);
    }

    /**
     * get singleton of  LocaleHandlerMgr
     */
    public static LocaleHandlerMgr instance() {
        // The unlocked check skips the lock once the singleton exists; the check inside the lock
        // stops two racing threads from each creating one.
        if (mHandler == null) {
            // ensure exclusive handler
            synchronized (LocaleHandlerMgr.class) {
                if (mHandler == null) {
                    // Bound to the main looper, so every handleMessage call runs on the UI thread.
                    mHandler = new LocaleHandlerMgr(Looper.getMainLooper());
                }
            }
        }

        return mHandler;
    }


    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a HandlerParam, otherwise this cast throws ClassCastException.
        final HandlerParam hMsg = (HandlerParam) msg.obj;
        // Stays empty when there is no business; it is only used in log lines.
        String seqNo = "";
        if (hMsg == null) {
            TBSdkLog.e(TAG, "", "HandlerMsg is null.");
            return;
        }
        if (hMsg.mtopBusiness != null) {
            seqNo = hMsg.mtopBusiness.getSeqNo();
            // A cancelled request returns here, before any listener callback or statistics update.
            if (hMsg.mtopBusiness.isTaskCanceled()) {
                TBSdkLog.i(TAG, seqNo, "The request of MtopBusiness is cancelled.");
                return;
            }
        }

        // These are final copies, so the anonymous Runnable below can capture them.
        final String seqNoTmp = seqNo;
        // reqContext is null when there is no business; it is passed unchanged to every listener
        // callback.
        final Object reqContext = hMsg.mtopBusiness != null ? hMsg.mtopBusiness.getReqContext() : null;
        switch (msg.what) {
            case ON_DATA_RECEIVED: // listener.onDataReceived(Event,reqContext)
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                    TBSdkLog.i(TAG, seqNoTmp, "onReceive: ON_DATA_RECEIVED.");
                }
                // A listener that is not an IRemoteProcessListener fails the cast. The Throwable
                // catch then only logs it, so no exception leaves the handler.
                try {
                    ((IRemoteProcessListener) hMsg.listener).onDataReceived((MtopProgressEvent) hMsg.event, reqContext);
                } catch (Throwable e) {
                    TBSdkLog.e(TAG, seqNoTmp, "listener onDataReceived callback error.", e);
                }
                break;
            case ON_HEADER: // listener.onHeader(Event,reqContext)
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                    TBSdkLog.i(TAG, seqNoTmp, "onReceive: ON_HEADER.");
                }
                try {
                    ((IRemoteProcessListener) hMsg.listener).onHeader((MtopHeaderEvent) hMsg.event, reqContext);
                } catch (Throwable e) {
                    TBSdkLog.e(TAG, seqNoTmp, "listener onHeader callback error.", e);
                }
                break;
            case ON_FINISHED: // mtopBusiness.doFinish(MtopResponse,pojo), after optional translation
            {
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                    TBSdkLog.i(TAG, seqNoTmp, "onReceive: ON_FINISHED.");
                }
                // Single-element arrays let the Runnable read these values; sTime is when the
                // message reached the main thread.
                final Long[] sTime = {new Long(System.currentTimeMillis())};
                final Long[] dataSize = {new Long(0)};
                final Long[] startBizCallbackTime = {new Long(0)};
                MtopStatistics mtopStat = null;
                MtopStatistics.RbStatisticData statData = null;
                if (hMsg.mtopResponse != null) {
                    mtopStat = hMsg.mtopResponse.getMtopStat();
                    if (mtopStat != null) {
                        statData = mtopStat.getRbStatData();
                        // Background-to-main delay: if the business finished in the background at
                        // 1000 ms and now is 1040 ms, toMainThTime is 40.
                        statData.toMainThTime = sTime[0] - hMsg.mtopBusiness.onBgFinishTime;
                        if (hMsg.mtopResponse.getBytedata() != null) {
                            // Body size is taken before translation, which may later replace the
                            // bytes.
                            dataSize[0] = new Long(hMsg.mtopResponse.getBytedata().length);
                        }
                    }
                }
                final MtopStatistics mtopStat0 = mtopStat;
                final MtopStatistics.RbStatisticData statData0 = statData;


                // processResponse may run the Runnable later, from the translation callback, so
                // all of the finish and statistics work lives inside it rather than after this
                // call.
                processResponse(hMsg, new Runnable() {
                    @Override
                    public void run() {
                        // When the business has its own handler, doFinish is posted there. isMain
                        // records whether that handler uses the main looper, and rspCbStart equals
                        // rspCbEnd because the posted callback is not timed here.
                        if (hMsg.mtopBusiness.mtopProp.handler != null) {
                            if (mtopStat0 != null) {
                                mtopStat0.isMain = hMsg.mtopBusiness.mtopProp.handler.getLooper().equals(Looper.getMainLooper());
                                mtopStat0.rspCbStart = System.currentTimeMillis();
                                mtopStat0.rspCbEnd = mtopStat0.rspCbStart;
                            }

                            hMsg.mtopBusiness.mtopProp.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hMsg.mtopBusiness.doFinish(hMsg.mtopResponse, hMsg.pojo);
                                }
                            });
                        } else {
                            // Checking statData0 also covers mtopStat0, since statData0 is only
                            // set when mtopStat0 is non-null.
                            if (statData0 != null) {
                                startBizCallbackTime[0] = mtopStat0.currentTimeMillis();
                                mtopStat0.rspCbStart = System.currentTimeMillis();
                            }

                            hMsg.mtopBusiness.doFinish(hMsg.mtopResponse, hMsg.pojo);

                            if (statData0 != null) {
                                // bizCallbackTime is measured around the inline doFinish with the
                                // stats clock, e.g. a start of 500 and an end of 520 give 20.
                                statData0.bizCallbackTime = mtopStat0.currentTimeMillis() - startBizCallbackTime[0];
                                mtopStat0.rspCbEnd = System.currentTimeMillis();
                            }
                        }

                        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                            StringBuilder builder = new StringBuilder(128);
                            builder.append("onReceive: ON_FINISHED. ");
                            // doFinishTime counts from sTime, so it includes any time spent
                            // waiting for translation.
                            builder.append("doFinishTime=").append(System.currentTimeMillis() - sTime[0]).append("; ");
                            builder.append("dataSize=").append(dataSize[0]).append("; ");
                            if (statData0 != null) {
                                builder.append(statData0.toString());
                            }
                            TBSdkLog.i(TAG, seqNoTmp, builder.toString());
                        }
                        // Statistics are committed after the callback, so the callback timings set
                        // above are included.
                        if (mtopStat0 != null) {
                            mtopStat0.commitStatData(true);
                            mtopStat0.commitFullTrace();
                        }
                    }
                });
            }
            break;
            case ON_CACHED: // listener.onCached(MtopCacheEvent,resultObj,reqContext), or onSuccess for other listeners
            {
                if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                    TBSdkLog.i(TAG, seqNoTmp, "onReceive: ON_CACHED");
                }
                MtopCacheEvent cacheEvent = (MtopCacheEvent) hMsg.event;
                if (cacheEvent == null) {
                    TBSdkLog.e(TAG, seqNoTmp, "HandlerMsg.event is null.");
                    return;
                }

                if (cacheEvent.getMtopResponse() != null) {
                    MtopStatistics mtopStat = cacheEvent.getMtopResponse().getMtopStat();
                    if (mtopStat != null) {
                        MtopStatistics.RbStatisticData statData = mtopStat.getRbStatData();
                        // Computed the same way as in ON_FINISHED, but committed at once, before
                        // the listener is called.
                        statData.toMainThTime = System.currentTimeMillis() - hMsg.mtopBusiness.onBgFinishTime;
                        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                            TBSdkLog.d(TAG, seqNoTmp, statData.toString());
                        }

                        mtopStat.commitStatData(true);
                    }
                }

                try {
                    // Listeners without onCached are treated as IRemoteListener and get onSuccess
                    // with hMsg.mtopResponse. A listener of neither type throws
                    // ClassCastException, which is caught and logged.
                    if (hMsg.listener instanceof IRemoteCacheListener) {
                        TBSdkLog.i(TAG, seqNoTmp, "listener onCached callback");
                        ((IRemoteCacheListener) hMsg.listener).onCached(cacheEvent, hMsg.pojo, reqContext);
                    } else {
                        TBSdkLog.i(TAG, hMsg.mtopBusiness.getSeqNo(), "listener onCached transfer to onSuccess callback");
                        ((IRemoteListener) hMsg.listener).onSuccess(hMsg.mtopBusiness.getRequestType(), hMsg.mtopResponse, hMsg.pojo, reqContext);
                    }
                } catch (Throwable e) {
                    TBSdkLog.e(TAG, seqNoTmp, "listener onCached callback error.", e);
                }
            }
            break;
            default:
                break;

        }

        // Drops the reference to the param once it has been handled; the early returns above skip
        // this line.
        msg.obj = null;
    }


    /**
     * create HandlerParam
     */
    public static HandlerParam getHandlerMsg(MtopListener listener, MtopEvent event, MtopBusiness hsrBusiness) {
        // Builds the param object that handleMessage expects to find in msg.obj.
        return new HandlerParam(listener, event, hsrBusiness);
    }

    /**
     * Runs process at once when translation is off or the API is not in the handler list.
     * Otherwise it decodes the body as UTF-8 JSON, translates it, stores the result as the new
     * body, and runs process from the translation callback.
     */
    private void processResponse(final HandlerParam hMsg, Runnable process) {
        // Set before each run, so a run that throws is not repeated by the catch below.
        final boolean[] ran = {false};
        try {
            if (TranslateManager.curState() == false) {
                ran[0] = true;
                if (null != process) process.run();
                return;
            }
            // Records a tracking event with the API name for each response that reaches this point
            // while translation is on.
            UserTrackUtils.commitEvent("Page_Mytaobao", 2101, "LocaleHandlerMgr-translate", hMsg.mtopResponse.getApi());
            // A null list from getHandlerApi, or a null API name, throws here; the catch then
            // delivers the response untranslated.
            if (!LocaleOrangeConfig.getHandlerApi().contains(hMsg.mtopResponse.getApi().toLowerCase())) {
                ran[0] = true;
                if (null != process) process.run();
                return;
            }
            // A null body or a body that is not JSON throws here and also falls back to
            // untranslated delivery.
            byte bytes[] = hMsg.mtopResponse.getBytedata();
            String result = new String(bytes, "utf-8");
            JSONObject json = new JSONObject(result);
            TranslateUtils.translateJson(json, true, new TranslateUtils.ITranslateJsonFinish() {
                @Override
                public void onFinish(JSONObject data) {
                    try {
                        // The translated JSON is re-encoded as UTF-8 and replaces the body, so
                        // doFinish sees the translated data.
                        byte result[] = data.toString().getBytes("utf-8");
                        hMsg.mtopResponse.setBytedata(result);
                        // The parsed object is rebuilt from the new bytes only if one exists and
                        // the API is also in the nav list; otherwise it keeps the values from
                        // before translation while the body is translated.
                        if (hMsg.pojo != null &&
                                LocaleOrangeConfig.getNavApi().contains(hMsg.mtopResponse.getApi().toLowerCase())) {
                            hMsg.pojo = MtopConvert.convertJsonToOutputDO(result, hMsg.pojo.getClass());
                        }
                        ran[0] = true;
                        if (null != process) process.run();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Covers any exception raised before process started, so the caller still gets the
            // original response.
            if (null != process && !ran[0]) process.run();
        }
    }
}
