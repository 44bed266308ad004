/*
 * Uploads one file in segments and reports the outcome through the request's callbacks. upload()
 * checks the file and fills one shared UploadInfo from the request. It then loops: the size
 * decision maker picks the next segment, the uploader sends it, and SegmentWatcher and
 * TrafficWatcher record it. The loop stops when the watcher reports the file complete, the network
 * is gone, a part fails, or the status becomes 6. On completion the stored server result is
 * reported and the unit finishes with the scheduler. Otherwise the retry policy chooses between
 * failing now, re-queuing at once, or re-queuing after a delay.
 */
package com.alibaba.sharkupload.core;

import android.os.Environment;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.anynetwork.ANResponse;
import com.alibaba.anynetwork.common.ANConstants;
import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.exception.UploadExceptionHandlerProxy;
import com.alibaba.sharkupload.core.history.SegmentWatcher;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.history.dao.FileHistoryDaoProxy;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;
import com.alibaba.sharkupload.core.retry.AbRetryPolicy;
import com.alibaba.sharkupload.core.retry.TrafficWatcher;
import com.alibaba.sharkupload.core.schedule.IScheduler;
import com.alibaba.sharkupload.core.segment.SizeDecisionMaker;
import com.alibaba.sharkupload.core.upload.IUploader;
import com.alibaba.sharkupload.core.upload.parse.IUploadResultParser;
import com.alibaba.sharkupload.core.util.FileUtil;

import java.io.File;

/**
 * 上传任务
 *
 */
public class SharkUploadUnit extends AbUploadUnit<FileKey> {
    private final static String TAG = "SharkUploadUnit";

    /**
     * One instance is reused for every segment. Per-segment fields are overwritten on each pass,
     * and params are added with putAll, so a retried run merges into the same map.
     */
    private IUploader.UploadInfo mUploadInfo = new IUploader.UploadInfo();
    /**
     * Latest outcome, set by uploadPart or by generateThrowableResult. It is read afterwards by
     * the retry policy, onSuccess and onFail.
     */
    private IUploader.UploadResult mUploadResult;
    private FileKey mFileKey;
    /**
     * After the loop this is the last segment tried. It is passed to the retry policy and to
     * TrafficWatcher.endRecord on the failure path.
     */
    private FileSegment mCurFileSegment;

    private IUploader.UploadProgress mUploadProgress = new IUploader.UploadProgress() {
        @Override
        public void onProgress(long subProgress) {
            if (uploadRequest.getUploadProgressCallback() != null) {

                FileHistory fileHistory = SegmentWatcher.getInstance().provide(mFileKey);
                // Overall progress is the uploaded size from the watcher's history plus bytes sent
                // in the current part. For example, 3,000,000 recorded plus 200,000 in flight
                // reports 3,200,000 of fileSize.
                uploadRequest.getUploadProgressCallback().onProgress(fileHistory.uploadedSize + subProgress, fileHistory.fileSize);

            }
        }

    };

    public SharkUploadUnit(UploadRequest uploadTask, IScheduler scheduler,
                           IUploadResultParser novaUploadResultParser,
                           SizeDecisionMaker sizeDecisionMaker,
                           AbRetryPolicy uploadRetryPolicy, IUploader uploader) {
        super(uploadTask, scheduler, novaUploadResultParser, sizeDecisionMaker, uploadRetryPolicy, uploader);
    }

    /*
     * 分段上传入口,这里要判断清楚什么时候上传结束
     */
    @Override
    public void upload() {
        try {
            //非法入参 文件路径为空或者大小为0的
            File uploadFile = new File(uploadRequest.getFilePath());
            // The file is checked before getFileKey, which hashes the file on its first call.
            if (!uploadFile.exists() || uploadFile.length() == 0) {
                throw new UploadException(65440, "文件不存在或者长度为0,PATH=" + uploadRequest.getFilePath());
            }

            //构建上传需要的入参
            mFileKey = uploadRequest.getFileKey();
            mUploadInfo.filePath = uploadRequest.getFilePath();
            mUploadInfo.serverUrl = uploadRequest.getUploadServerUrl();
            mUploadInfo.uploadProgress = mUploadProgress;
            mUploadInfo.extra = uploadRequest.getUploadExtra();
            if (uploadRequest.getUploadParams() != null && !uploadRequest.getUploadParams().isEmpty()) {
                mUploadInfo.params.putAll(uploadRequest.getUploadParams());
            }


            //新上传的调试情况下，删除原有的历史记录，用于测试
            if (ANConstants.DEBUG) {
                // In debug, dropping the in-memory history means the watcher holds no earlier
                // segments for this key.
                SegmentWatcher.getInstance().historyHashMap.remove(mFileKey);
            }

            LogProxy.getInstance().i(TAG, "upload() 开始上传文件 filepath=" + mUploadInfo.filePath + ",md5=" + mFileKey.fileMD5 + ",hash=" + this.hashCode());
            // Registered only for this run; the finally block removes it on every exit path.
            NetworkStatusProvider.addListener(decisionMaker);

            //分段上传，直到全部上传结束或者出现网络异常、上传被取消或者抛出非法状态异常退出
            while (!SegmentWatcher.getInstance().isUploadEnd(mFileKey) && getStatus() != 6) {

                // Breaking here leaves the file incomplete, so control reaches the retry branch
                // below rather than the catch blocks.
                if (NetworkStatusProvider.getNetworkStatus() == NetworkStatusProvider.NetworkStatus.STATUS_NONET) {
                    LogProxy.getInstance().e(TAG, "upload() 上传文件无网络 md5=" + mFileKey.fileMD5);
                    break;
                }

                //决定分段大小
                mCurFileSegment = decisionMaker.decide(mFileKey);

                //异常
                if (mCurFileSegment.size == 0) {
                    // A zero-size segment would never advance the upload. The exception skips the
                    // retry policy and ends in onFail.
                    LogProxy.getInstance().e(TAG, "upload() 分片决策异常，分片大小不能为0 md5=" + mFileKey.fileMD5);
                    throw UploadException.generateAndHandleExceptionByCode(65444);
                }

                mUploadInfo.startPosition = mCurFileSegment.startPosition;
                mUploadInfo.size = mCurFileSegment.size;
                mUploadInfo.index = mCurFileSegment.index;
                mUploadInfo.fileMD5 = mFileKey.fileMD5;
                LogProxy.getInstance().i(TAG, "upload() 分片 md5=" + mUploadInfo.fileMD5 + ",分片大小=" + mUploadInfo.size + ",分片起始位置=" + mUploadInfo.startPosition + ",hash=" + this.hashCode());

                //开始上传记录
                SegmentWatcher.getInstance().startRecord(mCurFileSegment);
                TrafficWatcher.getInstance().startRecord(mCurFileSegment);

                try {
                    mUploadResult = sharkUploader.uploadPart(mUploadInfo);//分段上传

                } catch (Throwable throwable) {

                    //上传时的异常
                    generateThrowableResult(throwable);
                    SegmentWatcher.getInstance().cleanRecord(mCurFileSegment);
                    break;
                }

                //上传成功的情况
                if (mUploadResult != null && mUploadResult.isSuccess()) {

                    //上传成功后执行解析,解析成功后则表示上传结束,分片大小等于文件剩余大小
                    if (analyzeResult()) {
                        // A packed final result means the server finished the file, so the segment
                        // is stretched to the end. For example, with fileSize 10,000,000 and
                        // startPosition 4,000,000, size becomes 6,000,000 before endRecord.
                        mCurFileSegment.size = SegmentWatcher.getInstance().provide(mFileKey).fileSize - mCurFileSegment.startPosition;
                    }

                    TrafficWatcher.getInstance().endRecord(mCurFileSegment);
                    SegmentWatcher.getInstance().endRecord(mCurFileSegment);//分段上传成功后记录本身
                } else {//上传失败的情况
                    // A null result, or a failure without a throwable, just ends the loop with
                    // nothing extra reported.
                    if (mUploadResult!=null&&mUploadResult.getThrowable() != null) {
                        UploadExceptionHandlerProxy.getInstance().handle(new UploadException(mUploadResult.getThrowable()));
                    }
                    SegmentWatcher.getInstance().cleanRecord(mCurFileSegment);
                    break;
                }
            }

            // Checked again here so a loop that exited through a break is told apart from one that
            // completed.
            boolean isEnd = SegmentWatcher.getInstance().isUploadEnd(mFileKey);

            //检查上传的结果
            if (isEnd) {//正常上传结束
                decisionMaker.uploadSuccess();
                onSuccess();
                record();
            } else {
                decisionMaker.uploadFail();
                LogProxy.getInstance().i(TAG, "upload() 分片上传失败 md5=" + mFileKey.fileMD5 + ",hash=" + this.hashCode());

                //查看何时重试,如果不需要重试刚走失败分支,要重试的话则计算重试的时间
                long retryDelay = uploadRetryPolicy.retry(mCurFileSegment, mUploadInfo, mUploadResult);

                // On this path the last segment's traffic record has not been ended yet; the
                // success path ended it inside the loop.
                TrafficWatcher.getInstance().endRecord(mCurFileSegment);

                if (-1L == retryDelay) {//不需要重试则回调失败
                    LogProxy.getInstance().i(TAG, "upload() 不重试 md5=" + mFileKey.fileMD5 + ",hash=" + this.hashCode());
                    onFail();
                } else if (0L == retryDelay) {//需要马上重试

                    LogProxy.getInstance().i(TAG, "upload() 马上重试 md5=" + mFileKey.fileMD5 + ",hash=" + this.hashCode());
                    // The unit is finished with the scheduler before being queued again.
                    uploadScheduler.finish(this);
                    uploadScheduler.addDelay(this, 0);

                } else {//需要指定的延迟时间后重试
                    LogProxy.getInstance().i(TAG, "upload() 延迟重试 delay=" + retryDelay + ",md5=" + mUploadInfo.fileMD5 + ",hash=" + this.hashCode());
                    uploadScheduler.finish(this);
                    uploadScheduler.addDelay(this, retryDelay);
                }
            }
        } catch (UploadException exception) {
            generateThrowableResult(exception);
            onFail();
        } catch (Exception exception) {
            generateThrowableResult(exception);
            onFail();
        } catch (Error error) {
            generateThrowableResult(error);
            onFail();
        } finally {
            NetworkStatusProvider.removeListener(decisionMaker);
        }
    }

    @WorkerThread
    @Override
    public FileKey getTag() {
        FileKey fileKey = null;
        try {
            fileKey = uploadRequest.getFileKey();
        } catch (UploadException e) {
            //tag为空
        }
        return fileKey;
    }

    /**
     * Static totals shared by all instances. record() uses them to average over every file
     * reported in this process.
     */
    public static int count = 0;
    public static long time = 0;
    public static float sum = 0;

    @VisibleForTesting
    private void record() {
        if (ANConstants.DEBUG)
        {
            FileHistory fileHistory = SegmentWatcher.getInstance().provide(mFileKey);
            LogProxy.getInstance().i(TAG, fileHistory.toString());

            StringBuilder sb = new StringBuilder();
            sb.append("<html>");
            sb.append("<head><meta charset=\"utf-8\"></head>");
            sb.append("<h1>");
            sb.append("文件md5:").append(fileHistory.fileMD5).
                    append("<br>文件大小:").append(fileHistory.fileSize).
                    append("<br>上传总时间:").append(fileHistory.costTime);
            sb.append("<br>文件地址").append(fileHistory.filePath).append("<br>上传结果:").append(fileHistory.uploadResult);
            sb.append("</h1>");
            sb.append("<table border=\"1px\">");
            sb.append("<tr>").append("<td>序号</td>").append("<td>起始位置</td>").append("<td>大小</td>").append("<td>耗时</td>").append("<td>速度</td>").append("<td>增长率</td>").append("</tr>");
            for (int i = 0; i < fileHistory.history.size(); i++) {
                sb.append("<tr>");
                FileSegment fileSegment = fileHistory.history.get(i);
                sb.append("<td>").append(fileSegment.index).append("</td>");
                sb.append("<td>").append(fileSegment.startPosition).append("</td>");
                sb.append("<td>").append(fileSegment.size).append("</td>");
                sb.append("<td>").append(fileSegment.costTime).append("</td>");
                sb.append("<td>").append(fileSegment.uploadspeed).append("</td>");
                // Stays 0 for the first row. With equal sizes it is the relative speed change,
                // e.g. 100 to 120 gives 0.2. Otherwise relative speed change is divided by
                // relative size change, e.g. size 1,000 to 2,000 (1.0) with speed 100 to 150 (0.5)
                // gives 0.5.
                double increase = 0.0f;
                if (i != 0) {
                    FileSegment current = fileSegment;
                    FileSegment last = fileHistory.history.get(i - 1);

                    long dSize = current.size - last.size;
                    float d = current.uploadspeed - last.uploadspeed;

                    if (dSize == 0) {//分片大小未变化时只计算速度增长率
                        increase = d * 1.0 / last.uploadspeed;
                    } else {
                        increase = (d * 1.0 / last.uploadspeed) / (dSize * 1.0 / last.size);
                    }

                }
                sb.append("<td>").append(increase).append("</td>");
                sb.append("</tr>");

            }
            sb.append("</table>");

            //计算平均时间、平均速度
            sum += fileHistory.fileSize;
            time += fileHistory.costTime;
            count++;
            // time / count is integer division on longs. sum / time is the average of total bytes
            // over total cost time.
            sb.append("平均时间:" + time / count + ",平均速度:" + sum / time);
            sb.append("</html>");


            String fileName = "upload_data.html";
            FileUtil.writeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/uploaddata", fileName, sb.toString());
            LogProxy.getInstance().i(TAG, "存入文件:" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/uploaddata/" + fileName);


        }
    }


    /**
     * The new result carries the throwable and is logged and passed to the exception handler.
     */
    private void generateThrowableResult(Throwable exception) {
        LogProxy.getInstance().w(TAG, "上传过程抛出异常 " + this.hashCode(), exception);
        mUploadResult = new IUploader.UploadResult(false, false);
        mUploadResult.setThrowable(exception);
        UploadExceptionHandlerProxy.getInstance().handle(new UploadException(exception));
    }

    /**
     * 上传结果的解析，把解析结果放到上传数据记录中，为数据复用做准备
     */
    private boolean analyzeResult() {
        boolean isEndSuccess = false;
        if (mUploadResult.isFinish() && mUploadResult.isSuccess()) {
            String packStr = uploadResultParser.packToDB(mUploadResult);
            if (!TextUtils.isEmpty(packStr)) {
                isEndSuccess = true;
                SegmentWatcher.getInstance().provide(mFileKey).uploadResult = packStr;

            }
        }
        return isEndSuccess;
    }

    private void onSuccess() {
        //结果不完整时从上传记录中恢复
        if (mUploadResult == null || !mUploadResult.isFinish() || !mUploadResult.isSuccess()) {
            mUploadResult = uploadResultParser.unpackFromDB(SegmentWatcher.getInstance().provide(mFileKey).uploadResult);
        }

        LogProxy.getInstance().i(TAG, "onSuccess() 上传成功 耗时=" + SegmentWatcher.getInstance().provide(mFileKey).costTime + ",文件大小=" + SegmentWatcher.getInstance().provide(mFileKey).fileSize + ",result=" + mUploadResult + ",hash=" + this.hashCode());

        // The history is deleted unless the DAO is set to keep it.
        if (!FileHistoryDaoProxy.getInstance().isSaveFileHistory()) {
            SegmentWatcher.getInstance().deleteFileHistory(mFileKey);
        }

        setStatus(4);
        uploadScheduler.finish(this);

        if (uploadRequest.getUploadCallback() != null) {
            //签名后把结果转换为ANResponse回调
            IUploader.UploadResult temp = uploadResultParser.signature(uploadRequest, mUploadResult);

            ANResponse response = new ANResponse();
            response.setNetworkHeader(temp.getHeaders());
            response.setNetworkResponseCode(temp.getResponseCode());
            response.setNetworkResponseStringBody(temp.getResponseBody());

            uploadRequest.getUploadCallback().onSuccess(response);

        }

    }

    private void onFail() {
        LogProxy.getInstance().i(TAG, "onFail() 上传失败,hash=" + this.hashCode());
        setStatus(5);
        uploadScheduler.finish(this);

        if (uploadRequest.getUploadCallback() != null) {
            ANResponse response = new ANResponse();
            // Without any result, the fixed code 65443 and a message are reported instead.
            if (mUploadResult != null) {
                response.setNetworkHeader(mUploadResult.getHeaders());
                response.setNetworkResponseCode(mUploadResult.getResponseCode());
                response.setNetworkResponseStringBody(mUploadResult.getResponseBody());
                response.setUploadExtra(mUploadResult.getThrowable());
            } else {
                response.setNetworkResponseCode(65443);
                response.setNetworkResponseStringBody("uploadResult is null,unkown error");
            }
            uploadRequest.getUploadCallback().onError(response);

        }
    }

}
