package com.alibaba.mobileim.kit.videoplayer.donwload;

/**
 * Callbacks for one download. The downloader calls them from AsyncTask main-thread hooks.
 */
public interface ILoadVideo {
    /**
     * 视频下载完成
     * @param videoPath
     * @param viewKey
     */
    public void onLoadImage(String videoPath, String viewKey);
    
    /**
	 * 通知下载进度
	 * @param percent
	 */
	public void notfiyProgress(int percent, String viewKey);
	
	/**
	 * 通知错误信息
	 * @param error
	 * @param info
	 */
	public void notifyError(int error, String info, String viewKey);
}
