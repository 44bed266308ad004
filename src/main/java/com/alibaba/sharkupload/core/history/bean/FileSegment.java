/*
 * A mutable record of one piece of a file: its index, start position and size. Its timing and
 * speed are filled in by SegmentWatcher.endRecord. It keeps identity equality, which the watcher's
 * timing map depends on.
 */
package com.alibaba.sharkupload.core.history.bean;

/**
 * 记录文件分片上传情况。
 */

public class FileSegment {
  public FileKey fileKey;
  public int index;
  public long size;
  public long costTime;
  public float uploadspeed;
  public long startPosition;


  public FileSegment(FileKey fileKey) {
    this.fileKey = fileKey;
  }

  /**
   * Returns a segment with a null fileKey and all numeric fields at zero.
   */
  public static FileSegment generateEmpty() {
    return new FileSegment(null);
  }

  @Override
  public String toString() {
    return "FileSegment{" +
        "fileKey=" + fileKey +
        ", index=" + index +
        ", size=" + size +
        ", costTime=" + costTime +
        ", uploadspeed=" + uploadspeed +
        ", startPosition=" + startPosition +
        '}';
  }
}
