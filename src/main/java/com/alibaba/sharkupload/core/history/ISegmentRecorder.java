/*
 * The write side of the breakpoint records: it stamps when a segment starts and ends, drops an
 * unfinished timing, and deletes a file's whole history.
 */
package com.alibaba.sharkupload.core.history;

import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.bean.FileSegment;

/**
 * 文件断点记录器
 */
public interface ISegmentRecorder {

  public void startRecord(FileSegment fileSegment);

  public void endRecord(FileSegment fileSegment);

  public void cleanRecord(FileSegment fileSegment);

  public void deleteFileHistory(FileKey fileKey);

}
