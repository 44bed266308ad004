package com.taobao.android.weexdownloader.downloader;

/**
 * 下载失败原因
 */
public interface DownloadErrors {

  /**
   * 写文件错误，包括创建文件夹失败，删除旧文件失败，空间不足，打开文件失败
   */
  public static final String WRITE_FILE_ERROR = "writeFileError";

  /**
   * 网络错误，包括不能连接到指定url，连接后，获取输入流出错
   */
  public static final String NETWORK_ERROR = "networkError";

  /**
   * 非法的Url，如url非网址
   */
  public static final String INVALID_URL_ERROR = "invalidUrl";
}
