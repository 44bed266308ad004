/*
 * Tracks per-file upload progress for resumable segment uploads, serving as both provider and
 * recorder through one singleton. Histories are cached in an LRU keyed by FileKey and backed by
 * the database through FileHistoryDaoProxy. On a cache miss the history is loaded from the
 * database; if nothing is stored, a fresh one is created and written at once. Segment timing has
 * two steps: startRecord stamps the time, then endRecord or cleanRecord removes the stamp. Every
 * public method is synchronized on the instance, so the cache, the timing map and the database
 * writes stay in step.
 */
package com.alibaba.sharkupload.core.history;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.history.dao.FileHistoryDaoProxy;

import java.util.HashMap;

public class SegmentWatcher implements ISegmentProvider, ISegmentRecorder {

  private static final String TAG = "SegmentWatcher";

  private SegmentWatcher() {
  }

  public static SegmentWatcher getInstance() {
    return instance;
  }

  public static SegmentWatcher instance = new SegmentWatcher();

  /**
   * The capacity of 60 counts entries, since LruCache's default sizeOf is 1. An evicted history is
   * reloaded from the database by provide.
   */
  public LruCache<FileKey, FileHistory> historyHashMap = new LruCache<FileKey, FileHistory>(60);
  /**
   * Holds the start times of segments in flight. FileSegment keeps identity equality, so a lookup
   * only matches the same object that was passed to startRecord.
   */
  public HashMap<FileSegment, Long> timeHashMap = new HashMap<FileSegment, Long>();


  /**
   * 开始记录分片上传时间
   */
  @Override
  public synchronized void startRecord(FileSegment fileSegment) {
    timeHashMap.put(fileSegment, System.currentTimeMillis());
  }

  /**
   * 结束记录分片上传时间
   *
   * @param fileSegment 分片
   */
  @Override
  @WorkerThread
  public synchronized void endRecord(FileSegment fileSegment) {
    // startRecord must already have run for this exact segment object. Otherwise remove returns
    // null and unboxing it throws NullPointerException.
    long startTime = timeHashMap.remove(fileSegment);
    long endTime = System.currentTimeMillis();
    fileSegment.costTime = endTime - startTime;

    // Maybe divide zero
    if (fileSegment.costTime != 0) {
      // Speed is in bytes per millisecond. For example, 512000 bytes in 250 ms gives 2048.0.
      fileSegment.uploadspeed = fileSegment.size * 1f / fileSegment.costTime;
    } else {
      // A zero duration is treated as 1 ms, so the speed equals the size.
      fileSegment.uploadspeed = fileSegment.size * 1f;
    }

    // provide returns the cached, stored or newly created history, so the updates below always
    // have an object to act on.
    FileHistory fileHistory = provide(fileSegment.fileKey);
    fileHistory.uploadedSize += fileSegment.size;
    fileHistory.costTime += fileSegment.costTime;
    // The index is overwritten with this segment's index, so it reflects the most recently
    // finished segment rather than the highest one.
    fileHistory.lastUploadIndex = fileSegment.index;
    fileHistory.history.add(fileSegment);

    LogProxy.getInstance()
            .i(TAG, "endRecord() 分片大小=" + fileSegment.size + ",起始位置=" + fileSegment.startPosition + ",上传耗时=" + fileSegment.costTime + ",上传速度=" + fileSegment.uploadspeed + ",key" + String.valueOf(fileSegment.fileKey));

    // 更新文件历史数据库
    replaceIntoDataBase(fileSegment.fileKey, fileHistory);
  }

  @Override
  public synchronized void cleanRecord(FileSegment fileSegment) {
    // Removes the start stamp of a segment that will not reach endRecord, so the timing map does
    // not keep it.
    timeHashMap.remove(fileSegment);
  }

  @Override
  public synchronized void deleteFileHistory(FileKey fileKey) {
    // Once both the database row and the cache entry are removed, the next provide call for this
    // key starts a blank history.
    deleteFormDataBase(fileKey);
    historyHashMap.remove(fileKey);
  }

  /**
   * 提供文件上传记录
   */
  @WorkerThread
  @Override
  public synchronized @NonNull
  FileHistory provide(@NonNull FileKey fileKey) {
    FileHistory history = historyHashMap.get(fileKey);
    if (history == null) {
      history = queryFromDataBase(fileKey);
      if (history != null) {
        historyHashMap.put(fileKey, history);
      } else {
        // The new history reads the file's current length from disk. That length is the target
        // isUploadEnd compares against.
        history = FileHistory.generateFileHistory(fileKey);
        // 生成新fileHistory并保存起来
        historyHashMap.put(fileKey, history);
        replaceIntoDataBase(fileKey, history);
      }

    }

    return history;
  }

  /**
   * 提供当前文件是否上传完成
   */
  @WorkerThread
  @Override
  public synchronized boolean isUploadEnd(@NonNull FileKey fileKey) throws Exception {
    FileHistory history = provide(fileKey);
    // An upload is complete when a non-zero uploaded size equals fileSize. With fileSize 1048576,
    // uploadedSize 1048576 passes and 1048575 does not. A zero-byte file never counts as complete
    // here.
    if (history.uploadedSize != 0 && history.uploadedSize == history.fileSize) {
      if (!TextUtils.isEmpty(history.uploadResult)) {
        return true;
      } else {
        // When all bytes were sent but no result was stored, the history is discarded so the next
        // attempt starts over, and the caller gets CODE_EMPTY_FILE_URL.
        deleteFileHistory(fileKey);
        throw new UploadException(UploadException.Code.CODE_EMPTY_FILE_URL,
            UploadException.Message.CODE_EMPTY_FILE_URL);
      }
    } else {
      return false;
    }

  }


  /**
   * 从数据库中查询当前的文件上传历史
   */
  private FileHistory queryFromDataBase(FileKey fileKey) {
    return FileHistoryDaoProxy.getInstance().queryFileHistory(fileKey);
  }

  /**
   * 保存或更新文件上传历史到数据库
   */
  private void replaceIntoDataBase(FileKey fileKey, FileHistory fileHistory) {
    FileHistoryDaoProxy.getInstance().replaceFileHistory(fileKey, fileHistory);
  }

  /**
   * 从数据库中删除当前的文件上传历史
   */
  private void deleteFormDataBase(FileKey fileKey) {
    FileHistoryDaoProxy.getInstance().deleteFileHistory(fileKey);
  }

}
