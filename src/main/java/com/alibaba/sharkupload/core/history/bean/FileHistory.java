/*
 * Adds the owning FileKey and an in-memory list of finished segments to the stored entity, and
 * converts between the two. One factory builds a blank history for a new upload by reading the
 * size and absolute path from the file on disk. The other factory rebuilds a history from a stored
 * entity. generateFileHistoryEntity reduces a history back to its storable fields. The segment
 * list is never copied into or out of an entity, so a reloaded history starts with an empty list.
 */
package com.alibaba.sharkupload.core.history.bean;

import java.io.File;
import java.util.ArrayList;

/**
 * 包含历史分片记录的FileHistoryEntity
 */

public class FileHistory extends FileHistoryEntity {

  /**
   * The constructor is private, so instances come only from the two factories.
   */
  private FileHistory() {
  }

  public FileKey fileKey;
  public ArrayList<FileSegment> history = new ArrayList<FileSegment>();

  public static FileHistory generateFileHistory(FileKey fileKey) {
    FileHistory fileHistory = new FileHistory();
    fileHistory.fileKey = fileKey;
    fileHistory.costTime = 0;
    fileHistory.uploadedSize = 0;
    fileHistory.fileMD5 = fileKey.fileMD5;
    fileHistory.filePath = fileKey.filePath;
    fileHistory.uploadResult = "";
    fileHistory.serverUrl = fileKey.serverUrl;
    fileHistory.totalRetryCount = 0;

    File file = new File(fileKey.filePath);
    // File.length() returns 0 for a missing file, and isUploadEnd then never treats that upload as
    // finished.
    fileHistory.fileSize = file.length();
    // This replaces the path just copied from the key with its absolute form.
    fileHistory.filePath = file.getAbsolutePath();
    fileHistory.lastUpdateTime = System.currentTimeMillis();

    return fileHistory;
  }


  /**
   * This copies the stored counters, including lastUploadIndex, which the blank factory leaves at
   * its default of -1.
   */
  public static FileHistory generateFileHistory(FileKey fileKey, FileHistoryEntity entity) {
    FileHistory fileHistory = new FileHistory();
    fileHistory.fileKey = fileKey;
    fileHistory.costTime = entity.costTime;
    fileHistory.uploadedSize = entity.uploadedSize;
    fileHistory.fileMD5 = entity.fileMD5;
    fileHistory.filePath = entity.filePath;
    fileHistory.uploadResult = entity.uploadResult;
    fileHistory.serverUrl = entity.serverUrl;
    fileHistory.totalRetryCount = entity.totalRetryCount;
    fileHistory.fileSize = entity.fileSize;
    fileHistory.filePath = entity.filePath;
    fileHistory.lastUpdateTime = entity.lastUpdateTime;
    fileHistory.lastUploadIndex = entity.lastUploadIndex;

    return fileHistory;
  }

  /**
   * 生成entity 用于存储在数据库中
   */
  public FileHistoryEntity generateFileHistoryEntity() {
    // Only the declared entity fields are copied. The key and the segment list stay behind.
    FileHistoryEntity entity = new FileHistoryEntity();
    entity.id = this.id;
    entity.filePath = this.filePath;
    entity.costTime = this.costTime;
    entity.fileMD5 = this.fileMD5;
    entity.fileSize = this.fileSize;
    entity.uploadResult = this.uploadResult;
    entity.serverUrl = this.serverUrl;
    entity.lastUpdateTime = this.lastUpdateTime;
    entity.totalRetryCount = this.totalRetryCount;
    entity.uploadedSize = this.uploadedSize;
    entity.lastUploadIndex = this.lastUploadIndex;
    return entity;
  }

}
