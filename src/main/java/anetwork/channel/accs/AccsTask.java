/*
 * Runs one request over an ACCS session. async picks a future type, submits doRequest to the ACCS
 * pool and arms a 20-second timeout. doRequest gets a session from SessionCenter and sends the
 * request, and the RequestCb callbacks then stream the response. In sync mode the headers, body
 * and code go into a SyncAccsTaskFuture; otherwise they go through the repeater. The worker, the
 * callbacks and the timeout share the isFinish flag, so the first of them to claim it ends the
 * request and later events are dropped.
 */
package anetwork.channel.accs;

import android.os.Handler;

import anet.channel.RequestCb;
import anet.channel.Session;
import anet.channel.SessionCenter;
import anet.channel.SessionRequest;

import anetwork.channel.Response;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.aidl.adapter.ParcelableFutureResponse;
import anetwork.channel.anet.ErrorFutureResponse;
import anetwork.channel.anet.ResponseHelper;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.entity.Task;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.http.ThreadPoolExecutorFactory;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.util.ByteArray;
import anetwork.channel.util.URLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.common.util.TBSdkLog;

import org.apache.http.Header;

public class AccsTask extends Task {
    private static final String TAG = "ANet.AccsTask";

    private boolean bGZip = false; // response是否gzip的
    private ByteArrayOutputStream gizpStream = null; // gzip的数据临时保存

    private ByteArrayOutputStream traceStream = null; // 网络通道数据存储
    private int dataChunkIndex = 0; //返回的数据切片总序号，从1开始
    private int contentLength = 0; //返回的内容总长度
    private int dataReceived = 0; // 已经接收到的数据长度

    /**
     * Holds the code handed to onFinish on the session-failure and normal-end paths. tryGetSession
     * sets it on a connect error, and onResponseCode sets it in sync mode.
     */
    private int statusCode = 0;
    /**
     * Assigned in async before the worker is submitted. In sync mode the callbacks cast it to
     * SyncAccsTaskFuture, which holds because its type follows isSync.
     */
    private Future<Response> futureResponse = null;
    /**
     * Becomes true once the request has ended by any path. Through getAndSet, the timeout, session
     * failure, final data chunk and onException race for the end, and only the first of them
     * proceeds.
     */
    private AtomicBoolean isFinish = new AtomicBoolean(false);
    /**
     * True when there is no listener, or when the listener state has none of its low five bits
     * set. It decides the future type and where response data is sent.
     */
    private boolean isSync = false;

    private final String seqNum;

    /**
     * Delayed timeout job, which onFinish removes again.
     */
    private anetwork.channel.task.Task timeoutTask;
    /**
     * Worker future, cancelled with interruption when the timeout fires.
     */
    private Future<?> taskFuture;

    public AccsTask(RequestConfig config, ParcelableObject listenerParcelable, Handler handler, ParcelableNetworkListener parcelableListener) {
        super(config, listenerParcelable, handler, parcelableListener);
        // The same tagged sequence number labels the statistics, the repeater output and the logs.
        seqNum = appendSeqNo(config.getSeqNo(), "AccsTask");

        statistcs.setSeqNo(seqNum);
        repeater.setSeqNo(seqNum);

        // If reading the listener state throws, isSync stays false and the task runs in listener
        // mode.
        try{
            if (parcelableListener != null) {
                if ((parcelableListener.getListenerState() & 0x1f) == 0) {
                    isSync = true;
                }
            } else {
                isSync = true;
            }
        }catch (Exception e){

        }
    }

    public ParcelableFuture async() {
        String url = config.getOrigUrl().toString();
        if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
            TBSdkLog.i(TAG, seqNum, "[async] accs request. Url=" + url);
        }
        // Without network, neither the worker nor the timeout is started, and the returned future
        // carries code -1.
        if (!NetworkStatusHelper.isNetworkAvailable()) {
            futureResponse = new ErrorFutureResponse(-1, repeater, statistcs);
        } else {
            // URLs whose path counts as a background API get background priority; all others get
            // normal priority.
            setPriority(URLUtils.isBackgroundApi(config.getOrigUrl().getPath()) ? TaskPriority.background : TaskPriority.normal);
            if (isSync) {
                futureResponse = new SyncAccsTaskFuture(this);
            }else{
                futureResponse = new AccsTaskFuture(this);
            }
            // The future is assigned before submission, so callbacks on the worker never see it as
            // null.
            taskFuture = ThreadPoolExecutorFactory.getAccsThreadPoolExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    doRequest();
                }
            });
            // The timeout is armed after submission; if it fires first, it cancels this worker.
            commitTimeoutTask();
        }

        return new ParcelableFutureResponse(futureResponse);
    }

    /**
     * Runs on the ACCS pool thread; the response comes back later through the RequestCb given in
     * sendRequest.
     */
    private void doRequest() {

        TBSdkLog.i(TAG, NetworkStatusHelper.getNetworkDetail());

        statistcs.onStarted();
        //获取sesssion
        Session session = tryGetSession();
        // tryGetSession has already set statusCode, and the finish is reported with it unless the
        // timeout has claimed isFinish first.
        if (session == null) {
            if (!isFinish.getAndSet(true)) {
                onFinish(statusCode);
            }
        } else {
            // Only a case-insensitive GET maps to GET; every other method, such as PUT or DELETE,
            // is sent as POST.
            Session.Method method = config.getMethod().equalsIgnoreCase("GET") ? Session.Method.GET : Session.Method.POST;
            Map<String, String> requestHeader = new HashMap<>();
            // Headers with the same name collapse to the last value, because the map keeps one
            // entry per name.
            for (Header header : config.getHeaders()) {
                requestHeader.put(header.getName(), header.getValue());
            }
            TBSdkLog.d(TAG, seqNum, "[connect] request heads: "+requestHeader.toString());
            sendRequest(session, method, requestHeader);
            TBSdkLog.i(TAG, seqNum, "[connect] send request. ");
        }
    }

    /**
     * Returns the session. On failure it returns null after recording an error string in
     * statistics and setting statusCode: -1 for no network, -16 for timeout, -14 for connect
     * failure or no available strategy, and -17 for anything else.
     */
    private Session tryGetSession() {
        Session session = null;
        try {
            long start = System.nanoTime();
            session = SessionCenter.getInstance().getThrowsException(config.getOrigUrl().toString(), config.getConnectTimeout());
            // Nanoseconds are divided by 1,000,000 to give milliseconds, so 3,500,000 ns is logged
            // as 3.
            TBSdkLog.d(TAG, seqNum, "[connect] get session cost: " + ((System.nanoTime() - start) / (1000 * 1000)));

            statistcs.onConnected();
            return session;
        } catch (SessionRequest.NoNetworkException e) {
            statusCode = -1;
            statistcs.onException("NO_NET");
            TBSdkLog.e(TAG, seqNum, "[connect]NO network");
        } catch (TimeoutException e) {
            TBSdkLog.e(TAG, seqNum, "[connect]ACCS TimeoutException" +
                    NetworkStatusHelper.getNetworkDetail(), e);
            statistcs.onException("ACCS TimeoutException");
            statusCode = -16;
        } catch (ConnectException e) {
            TBSdkLog.e(TAG, seqNum, "[connect]ACCS connectException" +
                    NetworkStatusHelper.getNetworkDetail(), e);
            statistcs.onException("ACCS Connect Exception");
            statusCode = -14;
        } catch (SessionRequest.NoAvailStrategyException e) {
            TBSdkLog.e(TAG, seqNum, "[connect]no available strategy", e);
            statistcs.onException("no available strategy");
            statusCode = -14;
        } catch (Exception e) {
            statistcs.onException(e.getMessage());
            statusCode = -17;
            TBSdkLog.e(TAG, seqNum, "[connect]error happened", e);
        }

        TBSdkLog.i(TAG, seqNum, NetworkStatusHelper.getNetworkDetail());

        // Reached only through a catch, so session is still null here.
        return session;
    }

    private void sendRequest(Session session, Session.Method method, Map<String, String> requestHeader) {
        if (session != null) {

            statistcs.onTraceRequest(config.getHost(), config.getOrigUrl(), config.getHeaders(), config.getClonedRequestBody());
            session.request(config.getOrigUrl(), method, requestHeader, config.getRequestBody(), new RequestCb() {

                /**
                 * @param rscode    返回code
                 * @param header    响应头
                 */
                @Override
                public void onResponseCode(int rscode, Map<String, List<String>> header) {
                    if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                        TBSdkLog.i(TAG, seqNum, "[onResponseCode]onResponseCode. code:" + rscode + "\n" + "header: " + header.toString());
                    }

                    // Headers that arrive after a timeout, an exception or an earlier finish are
                    // ignored.
                    if (isFinish.get()) {
                        return;
                    }

                    ResponseHelper.storeCookies(config.getOrigUrl().toString(), header, seqNum);

                    // Only sync mode records the response code in statusCode; in listener mode the
                    // code goes out through the repeater instead.
                    if (isSync) {
                        statusCode = rscode;

                        ((SyncAccsTaskFuture)futureResponse).setHeader(header);
                    } else {
                        repeater.onResponseCode(rscode, header);
                    }

                    // For a gzip body, chunks are buffered here and delivered only once, unzipped,
                    // when the final chunk arrives.
                    if (ResponseHelper.parseContentEncoding(header)) { // gzip接收
                        bGZip = true;
                        gizpStream = new ByteArrayOutputStream(1024);
                    }

                    // The total length from the headers is passed to the repeater with each chunk.
                    contentLength = ResponseHelper.parseBodyLength(header);

                    statistcs.onResponseCode(rscode, header);
                    statistcs.onTraceResponse(rscode, header);
                }

                /**
                 * 数据块返回
                 * @param buf  请求返回的byte数组
                 * @param len  数据长度
                 * @param fin  是否结束
                 */
                @Override
                public void onDataReceive(byte[] buf, long len, boolean fin) {
                    if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                        TBSdkLog.d(TAG, seqNum, "[onDataReceive] fin=" + fin + ", data:" + new String(buf, 0, (int)len));
                    }

                    // Non-final chunks are dropped once the request has finished. The final chunk
                    // claims isFinish with getAndSet, so it cannot also run alongside the timeout
                    // or onException.
                    if (!fin && isFinish.get() == true || fin && isFinish.getAndSet(true) == true) {
                        return;
                    }

                    try {
                        // On the first chunk, statistics mark the first data and open the trace
                        // stream that every later chunk uses.
                        if (dataChunkIndex == 0) {
                            statistcs.onDataFirstReceived();
                            traceStream = statistcs.createResponseTraceStream();
                        }
                        // Lengths are cast to int, and the counts grow with each chunk. For
                        // example, chunks of 100 and 50 bytes leave dataChunkIndex at 2 and
                        // dataReceived at 150.
                        int datalen = (int) len;
                        dataChunkIndex++;
                        dataReceived += datalen;

                        if (bGZip) {
                            gizpStream.write(buf, 0, datalen);
                        } else {
                            if(isSync){
                                ((SyncAccsTaskFuture)futureResponse).writeData(buf, datalen);
                            }else{
                                // Plain data reaches the listener chunk by chunk, with its 1-based
                                // index and the length from the headers.
                                repeater.onDataReceiveSize(dataChunkIndex, contentLength, new ByteArray(buf, datalen));
                            }
                        }

                        statistcs.traceResponseData(traceStream, buf, datalen);

                        if (fin) {
                            if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.InfoEnable)) {
                                TBSdkLog.i(TAG, seqNum, "[onDataReceive] all data receive. length=" + dataReceived);
                            }

                            if (bGZip) // gzip
                            {
                                // The whole compressed buffer is unzipped in one step, so the
                                // listener gets a single block tagged with the last chunk index.
                                byte[] data = ResponseHelper.unGZip(gizpStream.toByteArray());

                                if(isSync){
                                    ((SyncAccsTaskFuture)futureResponse).writeData(data, data.length);
                                }else{
                                    repeater.onDataReceiveSize(dataChunkIndex, contentLength, new ByteArray(data));
                                }

                                try {
                                    gizpStream.close();
                                } catch (IOException e) {
                                    // do nothing
                                }
                            }
                            // Statistics get the raw byte count, which for gzip is the compressed
                            // size.
                            statistcs.onDataFinished(dataReceived);
                            statistcs.concludeTraceResponse(traceStream);

                            onFinish(statusCode);
                        }
                    } catch (Exception e) {
                        // Any failure while handling data, unzipping included, ends the request
                        // with -15.
                        TBSdkLog.w(TAG, seqNum, "[onDataReceive] error.", e);

                        statistcs.onException("receive data error");
                        onFinish(-15);
                    }
                }

                @Override
                public void onException(int errorId, String errorDetail) {
                    if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.WarnEnable)) {
                        TBSdkLog.w(TAG, seqNum, "[onException] errorId:" + errorId + " detail:" + errorDetail);
                    }

                    // Only the first finisher reports; an exception after a timeout or completion
                    // is logged but otherwise ignored.
                    if (isFinish.getAndSet(true)) return;

                    statistcs.onException(String.format("errorId: %d detail: %s", errorId, errorDetail));
                    // Every session error is reported with -15, and the errorId survives only in
                    // the statistics text.
                    onFinish(-15);
                }
            });
        }
    }

    /**
     * 功能描述：
     * 提交超时任务
     */
    private void commitTimeoutTask() {
        // The timeout reports -16 only if nothing else has finished the request. It also
        // interrupts the worker, which may still be waiting for a session.
        timeoutTask = new anetwork.channel.task.Task(new Runnable() {
            @Override
            public void run() {
                if (!isFinish.getAndSet(true)) {
                    TBSdkLog.i("ANet.AccsTask", seqNum, "[commitTimeoutTask]time out");

                    if (taskFuture != null) {
                        taskFuture.cancel(true);
                    }
                    onFinish(-16);
                }
            }
        });
        // 20 * 1000 ms, matching the 20000 ms wait in AccsDelegate.syncSend.
        DelayTaskMgr.sendTaskDelayed(timeoutTask, 20 * 1000);
    }

    /**
     * 功能描述：
     * ACCS通道结束调用
     */
    void onFinish(int _statusCode) {
        // Set unconditionally because cancellation calls this method directly without claiming the
        // flag. After this, every callback drops its event.
        isFinish.set(true);

        DelayTaskMgr.removeTask(timeoutTask);

        DefaultFinishEvent finishEvent = new DefaultFinishEvent(_statusCode, statistcs.getStatisticData());
        statistcs.onFinish(finishEvent, false);

        // The code and statistics are set before the latch is released, so a waiting get sees the
        // full result.
        if (isSync) {
            ((SyncAccsTaskFuture)futureResponse).setHttpCode(_statusCode);
            ((SyncAccsTaskFuture)futureResponse).onFinish(statistcs.getStatisticData());
        } else {
            repeater.onFinish(finishEvent);
        }

        TBSdkLog.d(TAG, seqNum, "[onFinish] statusCode: " + _statusCode);
    }
}
