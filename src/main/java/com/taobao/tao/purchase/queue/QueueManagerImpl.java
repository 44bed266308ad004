/*
 * Runs a request that the server may hold in a queue, retrying it until it clears, the user
 * cancels, or a retry cap is passed. The public calls only post messages to a Handler on the
 * constructing thread's looper. sendRequestInternal gets a business object from the provider,
 * attaches a listener that saves each response and routes it to one of three handlers, and starts
 * the request. A locked system error schedules a delayed retry. Success, error and the other
 * system errors tell the listener once, report a counter, and drop the listener, the provider and
 * any pending messages. setMtopProvider must be called before the send message is handled.
 */
package com.taobao.tao.purchase.queue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.login4android.api.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import static com.taobao.tao.purchase.queue.QueueStatus.STATUS_DESTROYED;
import static com.taobao.tao.purchase.queue.QueueStatus.STATUS_IDLE;
import static com.taobao.tao.purchase.queue.QueueStatus.STATUS_QUEUING;
import static com.taobao.tao.purchase.queue.QueueStatus.STATUS_RETRYING;
import static com.taobao.tao.purchase.queue.QueueStatus.STATUS_WAITING_FOR_RESPONSE;

public class QueueManagerImpl implements QueueManager {
    /**
     * Delay between retries in seconds, multiplied by 1000 when posted; with the default 0 the
     * retry runs as soon as the looper gets to it.
     */
    private int mQueueInterval = 0;
    /**
     * Compared with mQueueRetryCount using >, so a cap of 3 allows four retries: the check passes
     * at counts 0 through 3 and fails once the count reaches 4.
     */
    private int mQueueTotalTimes = 0;
    /**
     * Holds one QueueStatus value; it decides whether sendRequestInternal proceeds and whether
     * reportData reports.
     */
    private int mQueueStatus = STATUS_IDLE;
    private boolean mIsUserCancelled = false;
    private boolean mIsQueueSuccess = false;
    private boolean mIsBuySuccess = false;
    /**
     * Incremented just before each delayed retry, so any value above zero means the request has
     * already been queued (see hasQueued).
     */
    private int mQueueRetryCount = 0;
    /**
     * Random id for this instance, sent as priority data on queued retries and included in the
     * report.
     */
    private String mQueueId = UUID.randomUUID().toString();

    private MtopBusiness mMtopBusiness;

    /**
     * These three fields hold the latest response, which every callback saves first, so a later
     * cancel can pass it to onSystemError and reportData can read its codes.
     */
    private int mCurrRequestType;
    private Object mCurrRequestContext;
    private MtopResponse mCurrResponse;

    private IQueueListener mQueueListener;
    private IMtopProvider mtopProvider;

    /**
     * Bound to the looper of the thread that constructs this object; send and cancel work runs
     * there, and so does the retry Runnable.
     */
    private Handler queueHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_REQUEST:
                    // sendRequest stores the flag as a boxed Boolean in obj.
                    boolean queuedRetryFlag = (Boolean) msg.obj;
                    sendRequestInternal(queuedRetryFlag);
                    break;
                case MSG_CANCEL_QUENE:
                    cancelQueneInternal();
                    break;
            }
        }
    };

    private static final int MSG_SEND_REQUEST = 0x01;
    private static final int MSG_CANCEL_QUENE = 0x02;

    // ---------- API部分 ---------- //

    @Override
    public void setQueueInterval(int seconds) {
        mQueueInterval = seconds;
    }

    @Override
    public void setQueueTotalTimes(int time) {
        mQueueTotalTimes = time;
    }

    @Override
    public void sendRequest(boolean queuedRetryFlag) {
        // Dropping any send that is still pending means two quick calls produce one request,
        // carrying the newer flag.
        queueHandler.removeMessages(MSG_SEND_REQUEST);
        queueHandler.obtainMessage(MSG_SEND_REQUEST, queuedRetryFlag).sendToTarget();
    }

    private void sendRequestInternal(boolean queuedRetryFlag) {
        if (mtopProvider == null) {
            TLog.loge("QueueManagerImpl", "mtopProvider is null");
            return;
        }

        // Only IDLE (the first send) and RETRYING (set by the retry Runnable) get through, so a
        // send made while waiting, queuing or destroyed is ignored.
        if (mQueueStatus != STATUS_IDLE && mQueueStatus != STATUS_RETRYING) {
            return;
        }

        setQueueStatus(STATUS_WAITING_FOR_RESPONSE);
        mMtopBusiness = mtopProvider.getRemoteBusiness();
        if (mMtopBusiness == null) {
            return;
        }

        // A fresh listener is attached on each attempt, and each callback saves the response
        // before handling it, so cancel and reportData see the newest one.
        mMtopBusiness.addListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                saveCurrResponse(requestType, mtopResponse, requestContext);
                onMtopSystemError(requestType, mtopResponse, requestContext);
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                saveCurrResponse(requestType, mtopResponse, requestContext);
                onMtopSuccess(requestType, mtopResponse, baseOutDo, requestContext);
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                saveCurrResponse(requestType, mtopResponse, requestContext);
                onMtopError(requestType, mtopResponse, requestContext);
            }
        });

        // Retries after queuing are marked as priority and carry mQueueId; the retry Runnable
        // passes hasQueued(), which is true after its increment.
        if (queuedRetryFlag) {
            mMtopBusiness.setPriorityFlag(true);
            Map<String, String> mtopPriorityCustomData = new HashMap<>();
            mtopPriorityCustomData.put("queueId", mQueueId);
            mMtopBusiness.setPriorityData(mtopPriorityCustomData);
        }

        mMtopBusiness.startRequest();
    }

    @Override
    public void setQueueListener(IQueueListener listener) {
        mQueueListener = listener;
    }

    @Override
    public void setMtopProvider(IMtopProvider provider) {
        mtopProvider = provider;
    }

    @Override
    public void cancelQuene() {
        // Removing a pending cancel collapses repeated cancel calls into one.
        queueHandler.removeMessages(MSG_CANCEL_QUENE);
        queueHandler.obtainMessage(MSG_CANCEL_QUENE).sendToTarget();
    }

    private void cancelQueneInternal() {
        mIsUserCancelled = true;
        // While a response is pending, only the flag is set, and the response handler acts on it:
        // a locked system error is then reported rather than retried. In any other state the last
        // saved response is reported at once, and onDestroy removes any scheduled retry.
        if (mQueueStatus != STATUS_WAITING_FOR_RESPONSE) {
            notifyOnSystemError(mCurrRequestType, mCurrResponse, mCurrRequestContext);
        }
    }

    @Override
    public void destroyQueue() {
        // DESTROYED is set first, so reportData's guard skips and an explicit destroy sends
        // neither a report nor a listener callback.
        setQueueStatus(STATUS_DESTROYED);
        destroySDK();
    }

    // ---------- MTOP通信层的回调 ---------- //

    /**
     * MTOP的系统返回结果,可能为HTTP错误，也可能为MTOP定义的错误。
     */
    private void onMtopSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        // Record queue success (or not) before any early return, so the report reflects this
        // response.
        processIsQueueSuccess(false, mtopResponse);

        // With no listener or no response, nothing is reported and the manager is not destroyed.
        if (mQueueListener == null || mtopResponse == null) {
            return;
        }

        boolean isLocked = mtopResponse.isApiLockedAndRequestQueued();
        TLog.logd("TAG", "isApiLockedAndRequestQueued: " + isLocked
                + "\n responseCode: " + mtopResponse.getResponseCode()
                + "\n retCode: " + mtopResponse.getRetCode());

        // An unlocked system error ends the cycle at once.
        if (!isLocked) {
            notifyOnSystemError(requestType, mtopResponse, requestContext);
            return;
        }

        setQueueStatus(STATUS_QUEUING);
        // Retry only while the remote switch is on, the user has not cancelled, and the cap is not
        // exceeded; otherwise the locked response is reported as a system error.
        if (isEnableQueue() && !mIsUserCancelled && !isRetryExceeded()) {
            // onQueue fires only for the first locked response, before any retry, so its context
            // always has isQueued false.
            if (!hasQueued()) {
                QueueContext queueContext = new QueueContext(hasQueued(), mIsUserCancelled, requestContext);
                mQueueListener.onQueue(requestType, mtopResponse, queueContext);
            }
            // 进入重新排队流程，延迟mQueueInterval秒后发请求
            queueHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The count goes up before the send, so the sendRequest call below passes true
                    // and the status permits the send.
                    mQueueRetryCount++;
                    setQueueStatus(STATUS_RETRYING);
                    sendRequest(hasQueued());
                }
            }, mQueueInterval * 1000);
        } else {
            // 排队未开启、用户已取消或达到重试上限
            notifyOnSystemError(requestType, mtopResponse, requestContext);
        }
    }

    /**
     * Builds the context from the current retry count and cancel flag, then destroys whether or
     * not a listener is set.
     */
    private void notifyOnSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        if (mQueueListener != null) {
            QueueContext queueContext = new QueueContext(hasQueued(), mIsUserCancelled, requestContext);
            mQueueListener.onSystemError(requestType, mtopResponse, queueContext);
        }
        onDestroy();
    }

    /**
     * 其它MTOP异常，统一处理，业务方自行消化。
     */
    private void onMtopError(int requestType, MtopResponse mtopResponse, Object requestContext) {
        processIsQueueSuccess(false, mtopResponse);
        if (mQueueListener != null) {
            QueueContext queueContext = new QueueContext(hasQueued(), mIsUserCancelled, requestContext);
            mQueueListener.onError(requestType, mtopResponse, queueContext);
        }
        onDestroy();
    }

    /**
     * 请求成功。
     */
    private void onMtopSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo mtopResult, Object requestContext) {
        processIsQueueSuccess(true, mtopResponse);
        // Success also marks the purchase as done for the report.
        mIsBuySuccess = true;
        if (mQueueListener != null) {
            QueueContext queueContext = new QueueContext(hasQueued(), mIsUserCancelled, requestContext);
            mQueueListener.onSuccess(requestType, mtopResponse, mtopResult, queueContext);
        }
        onDestroy();
    }

    private void saveCurrResponse(int requestType, MtopResponse response, Object requestContext) {
        mCurrRequestType = requestType;
        mCurrResponse = response;
        mCurrRequestContext = requestContext;
    }

    // ---------- 内部辅助逻辑 ---------- //

    private void setQueueStatus(int status) {
        mQueueStatus = status;
    }

    private boolean hasQueued() {
        return mQueueRetryCount > 0;
    }

    /**
     * Marks queue success only after at least one retry, and only when the call succeeded,
     * returned one of the three listed retCodes, or had response code 200; a false result never
     * clears an earlier true.
     */
    private void processIsQueueSuccess(boolean isSuccess, MtopResponse mtopResponse) {
        if (mtopResponse == null) {
            return;
        }

        boolean isSentinelError = "P-10000-11-17-021".equals(mtopResponse.getRetCode())
                || "P-10000-11-17-019".equals(mtopResponse.getRetCode())
                || "P-10000-11-17-020".equals(mtopResponse.getRetCode());

        boolean isLocked = false;
        if (200 == mtopResponse.getResponseCode()) {
            isLocked = true;
        }

        if (hasQueued() && (isSuccess || isSentinelError || isLocked)) {
            mIsQueueSuccess = true;
        }
    }

    private boolean isRetryExceeded() {
        // For example, with a cap of 2 and a count of 3, this returns true and the next locked
        // response is reported instead of retried.
        return mQueueRetryCount > mQueueTotalTimes;
    }

    /**
     * reportData runs before DESTROYED is set, so the first outcome that ends the cycle reports;
     * later calls find DESTROYED and skip.
     */
    private void onDestroy() {
        reportData();
        setQueueStatus(STATUS_DESTROYED);
        destroySDK();
    }

    private void destroySDK() {
        mQueueListener = null;
        mtopProvider = null;
        mMtopBusiness = null;
        if (queueHandler != null) {
            // Passing null removes every pending send, every pending cancel and the retry
            // Runnable.
            queueHandler.removeCallbacksAndMessages(null);
        }
    }

    private void reportData() {
        // The guard makes each manager report at most once.
        if (mQueueStatus == STATUS_DESTROYED) {
            return;
        }

        String userId = Login.getUserId(); // userId
        String queueId = mQueueId;// queueId
        boolean isQueueSuccess = mIsQueueSuccess; // isQueueSuccess
        boolean isBuySuccess = mIsBuySuccess; // isBuySuccess
        int retryCount = mQueueRetryCount; // retryCount
        boolean isRetryExceeded = isRetryExceeded(); // isRetryExceeded
        boolean isUserCancelled = mIsUserCancelled; // isUserCancelled
        String errorCode = mCurrResponse != null ? mCurrResponse.getRetCode() : null; // errorCode
        String responseStatusCode = mCurrResponse != null ? String.valueOf(mCurrResponse.getResponseCode()) : null; // responseStatusCode
        // Nine fields go into one string; a null userId or null codes print as "null".
        String argsTemplate = "{userId=%s, queueId=%s, isQueueSuccess=%s, isBuySuccess=%s, retryCount=%s," +
                " isRetryExceeded=%s, isUserCancelled=%s, errorCode=%s, responseStatusCode=%s}";
        argsTemplate = String.format(argsTemplate, userId, queueId, String.valueOf(isQueueSuccess).toLowerCase(),
                String.valueOf(isBuySuccess).toLowerCase(), String.valueOf(retryCount),
                String.valueOf(isRetryExceeded).toLowerCase(), String.valueOf(isUserCancelled).toLowerCase(),
                errorCode, String.valueOf(responseStatusCode).toLowerCase());

        // One count of 1.0 per manager, under the QueueSDK module and the QueueData point.
        AppMonitor.Counter.commit("QueueSDK", "QueueData", argsTemplate, 1.0);
    }

    private boolean isEnableQueue() {
        // The config is read at every retry decision, so a change to the switch applies to the
        // next locked response; the fallback is "false", and only the exact text "true" turns
        // queuing on.
        String enableConfig = OrangeConfig.getInstance().getConfig(
                QueueOrangeConstants.QUENE_GROUP_NAME, QueueOrangeConstants.ENABLE_QUEUE, "false");
        return TextUtils.equals("true", enableConfig);
    }

}
