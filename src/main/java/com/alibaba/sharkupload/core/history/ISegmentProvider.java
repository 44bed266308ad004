/*
 * The read side of the breakpoint records: it supplies the stored upload history for a file key
 * and reports whether that file's upload has finished.
 */
package com.alibaba.sharkupload.core.history;

import android.support.annotation.NonNull;

import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;

/**
 * 文件断点记录提供者
 */
public interface ISegmentProvider {

  FileHistory provide(@NonNull FileKey fileKey);

  boolean isUploadEnd(@NonNull FileKey fileKey) throws Exception;
}
