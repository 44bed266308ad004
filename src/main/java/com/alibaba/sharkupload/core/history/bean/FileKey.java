/*
 * Identifies one upload of a file's content to a server. Equality compares the MD5 and the server
 * URL and ignores the path, so the same content at two paths is one key in the history cache.
 */
package com.alibaba.sharkupload.core.history.bean;

import android.text.TextUtils;

/**
 * 主键
 */

public class FileKey {
  public final String fileMD5;
  public final String filePath;
  public final String serverUrl;

  @Override
  public int hashCode() {
    // Hashing only the MD5 stays consistent with equals, since equal keys share it. A null MD5
    // throws here, so any key used in a hash-based cache needs one.
    return fileMD5.hashCode();
  }

  @Override
  public boolean equals(Object obj) {

    if (obj == null) {
      return false;
    }

    if (!(obj instanceof FileKey)) {
      return false;
    }

    if (this == obj) {
      return true;
    }

    // TextUtils.equals treats two nulls as equal, so keys whose URLs are both null match.
    return TextUtils.equals(this.fileMD5, FileKey.class.cast(obj).fileMD5)
            && TextUtils.equals(this.serverUrl, FileKey.class.cast(obj).serverUrl);

  }

  public FileKey(String serverUrl, String filePath, String fileMD5) {
    this.serverUrl = serverUrl;
    this.filePath = filePath;
    this.fileMD5 = fileMD5;
  }

  @Override
  public String toString() {
    return "FileKey{" +
        "serverUrl='" + serverUrl + '\'' +
        ", filePath='" + filePath + '\'' +
        ", fileMD5='" + fileMD5 + '\'' +
        '}';
  }
}
