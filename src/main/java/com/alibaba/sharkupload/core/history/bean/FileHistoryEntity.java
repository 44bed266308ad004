/*
 * A plain mutable record of one file's upload progress, in the shape stored in the database. It
 * holds identity fields, the result string, the sizes, the last finished segment index, and
 * accumulated timing and retries.
 */
package com.alibaba.sharkupload.core.history.bean;

/**
 * 文件上传记录Entity
 */

public class FileHistoryEntity {

  /**
   * Stays 0 until assigned. generateFileHistoryEntity copies it into the entity that gets written
   * back.
   */
  public int id;

  /**
   * 文件md5
   */
  public String fileMD5;
  /**
   * 文件原始路径
   */
  public String filePath;
  /**
   * 服务器地址
   */
  public String serverUrl;
  /**
   * 当前文件上传结果。可用该字段判断是否上传完成直接使用
   */
  public String uploadResult;
  /**
   * 文件总大小
   */
  public long fileSize;
  /**
   * 当前已上传大小
   */
  public long uploadedSize;
  /**
   * 当前已上传分片序号
   */
  public int lastUploadIndex = -1;
  /**
   * 当前文件记录的时候花销时间
   */
  public float costTime;
  /**
   * 当前重试次数
   */
  public int totalRetryCount;

  /**
   * 当前文件记录的更新时间
   */
  public long lastUpdateTime;

  @Override
  public String toString() {
    return "FileHistoryEntity{" +
        "id=" + id +
        ", fileMD5='" + fileMD5 + '\'' +
        ", filePath='" + filePath + '\'' +
        ", serverUrl='" + serverUrl + '\'' +
        ", uploadResult='" + uploadResult + '\'' +
        ", fileSize=" + fileSize +
        ", uploadedSize=" + uploadedSize +
        ", lastUploadIndex=" + lastUploadIndex +
        ", costTime=" + costTime +
        ", totalRetryCount=" + totalRetryCount +
        ", lastUpdateTime=" + lastUpdateTime +
        '}';
  }
}
