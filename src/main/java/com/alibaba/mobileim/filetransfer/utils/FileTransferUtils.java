/*
 * Finds and creates a download directory for each appKey and user under the storage root's
 * "filetransfer" folder, and reports a file's download state from whether the file and its
 * ".finished" marker exist. getFileDownloadStatus builds the path through getFileTransferFilePath,
 * which calls getDownloadFileDirectory, and then adds the marker suffix. The other helpers are
 * independent of that path: they check a transfer message, format byte counts as GB/MB/KB text,
 * and show a toast when free SD space is low.
 */
package com.alibaba.mobileim.filetransfer.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.mimsc.FileTransferMsg;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.WXFileTools;
import com.taobao.htao.android.R;

import java.io.File;
import java.math.BigDecimal;

/**
 * 用于计算大小等工具
 *
 */
public class FileTransferUtils {
	public static final String FILE_TRANSFER_DIR = "filetransfer";
	/**
	 * Returns 3 when both the file and its marker exist, 4 when the file exists without its
	 * marker, and 2 in every other case, including an empty fileName, which yields a null path.
	 */
	public static int getFileDownloadStatus(String fileName, String longUseId, String appKey){
		String absoluteFilePath=FileTransferUtils.getFileTransferFilePath(fileName, longUseId,appKey);
		String destFileDownloadSuccessTagFile=FileTransferUtils.getDestFileDownloadSuccessTagFile(absoluteFilePath);
		if(absoluteFilePath!=null && new File(absoluteFilePath).exists()
				&& destFileDownloadSuccessTagFile!=null && new File(destFileDownloadSuccessTagFile).exists()){//真正下载成功并解压成功
			return 3;
		}else if(absoluteFilePath!=null && new File(absoluteFilePath).exists()
				&& destFileDownloadSuccessTagFile!=null && !new File(destFileDownloadSuccessTagFile).exists() ){//下载成功，但解压失败
			return 4;
		}else{
			return 2;
		}

	}
	/**
	 * 下载成功最后tag所在的路径
	 * @param localFilePath
	 * @return
	 */
	public static String getDestFileDownloadSuccessTagFile(String localFilePath){
		// For example, "/x/a.zip" gives the marker "/x/a.zip.finished".
		if(localFilePath!=null)
		return localFilePath+".finished";
		return null;
	}

	/**
	 * 文件是否存在
	 *
	 * @param filePath
	 * @return
	 */
	public static boolean fileExist(String filePath){
		if(filePath==null)
			return false;
		
		return new File(filePath).exists();
	}
	
	/**********************************************************************************
	 * 删除文件夹及其中内容
	 * 
	 * @param path
	 * @return 是否删除成功
	 * 
	 */
	public static boolean delDir(String path) {
		// A null path or a path that does not exist counts as already deleted, so callers can call
		// this whether or not the directory is there.
		if (path == null)
			return true;
		File file = new File(path);
		if (!file.exists())
			return true;
		return WXFileTools.deleteFile(file);
	}

	/**
	 * 创建目录
	 * 
	 * @param dirPath
	 */
	public static boolean mkDirsIfNotExists(String dirPath) {
		if (dirPath == null)
			return false;

		File file = new File(dirPath);
		if (file.exists()) {
			return true;
		}
		return file.mkdirs();

	}
	
	public static String getFileTransferFilePath(String imgId,String longUseId, String appKey){
		if(TextUtils.isEmpty(imgId)){
			return null;
		}

		// This call creates the appKey and user directories if they are missing, even when the
		// caller only wants to read a status.
		String filePath=getDownloadFileDirectory(longUseId,appKey);
		if(TextUtils.isEmpty(filePath)){
			return null;
		}
		return filePath+File.separator+imgId;	
	}
	
	public static String getDownloadFileDirectory(String longUseId,String appKey) {
		//文件传输根目录
		File baseFilePath = new File(StorageConstant.getFilePath());
		File base=new File(baseFilePath,FILE_TRANSFER_DIR);
		// Builds the layout storage/filetransfer/appKey/longUseId. The results of mkdirs are
		// ignored, so the returned path may still not exist.
		File appKeyPath = new File(base,appKey);
		if(!appKeyPath.exists()){
			appKeyPath.mkdirs();
		}
		//用户目录
		File userPath = new File(appKeyPath,longUseId);
		
		if (!userPath.exists()) {
			userPath.mkdirs();
		}
		
		return userPath.getAbsolutePath();
	}
	
	/**
	 * 检查文件传输数据对象是否合法
	 *
	 * @param msg
	 * @return
	 */
	public static boolean check(FileTransferMsg msg) {
		// A message must have a non-empty long user id and a positive node id.
		if (msg == null || TextUtils.isEmpty(msg.getLongUserId()) || msg.getNodeId() <= 0) {
			return false;
		}

		return true;
	}
	
	/**
	 * 将字节数byte转化为k,m,G
	 *
	 * @param size
	 * @return
	 */
	public static String bytes2KOrM(long size,int digitForK,int digitForM,int digitForG) {
		BigDecimal bSize=new BigDecimal(size);
		BigDecimal bBytesSizeOfG=new BigDecimal(1024*1024*1024);
		
		// Tries GB first with ROUND_DOWN. For example, 1,610,612,736 bytes with digitForG 2 gives
		// 1.5, so the result is "1.5GB". A size just under 1 GB rounds down below 1 and falls
		// through to MB.
		float g = bSize.divide(bBytesSizeOfG, digitForG, BigDecimal.ROUND_DOWN).floatValue();
		if(g>=1){
			return String.valueOf(g) + "GB";
		}
		
		BigDecimal bBytesSizeOfM=new BigDecimal(1024*1024);
		float m = bSize.divide(bBytesSizeOfM, digitForM, BigDecimal.ROUND_DOWN).floatValue();
		if (m >= 1) {
			return String.valueOf(m) + "MB";
		} else {
			BigDecimal bBytesSizeOfK=new BigDecimal(1024);
			// Unlike GB and MB, KB rounds up. For example, 100 bytes with digitForK 1 gives
			// 0.0976, which becomes 0.1, so the result is "0.1KB".
			float f = bSize.divide(bBytesSizeOfK, digitForK, BigDecimal.ROUND_UP).floatValue();
			return String.valueOf(f) + "KB";
		}
	}

	public static String getDownloadKey(String longUseId, String appKey){
		// Joined with no separator, so different id and appKey splits can produce the same key.
		return longUseId+appKey;
	}
	/**
	 * 文件下载前检查可用的SD卡空间
	 *
	 * @return
	 */
	public static boolean noSpace(Context context) {
		// A null context reports that space is available.
		if(context == null) {
			return false;
		}

		long freeSpace = IMUtil.getSDFreeSize();
		// A negative free-size reading is not treated as low space. Only 0 or 1 triggers the toast
		// and returns true.
		if (freeSpace >= 0 && freeSpace < 2) {
			IMNotificationUtils.getInstance().showToast(
					R.string.ft_space_not_enough_clear_and_re_download, context);
			return true;
		}
		return false;
	}
}
