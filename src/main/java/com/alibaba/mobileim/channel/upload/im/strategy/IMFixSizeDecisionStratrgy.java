/*
 * Chooses a segment size from the file's total size in fixed tiers, then trims it to the unsent
 * remainder. The total comes from the SegmentWatcher record when that record has a non-zero size,
 * otherwise from the file on disk; the record's uploadedSize gives the part already sent. The
 * outcome and network callbacks do nothing, so each result depends only on these inputs and
 * SysUtil's bad-network check.
 */
package com.alibaba.mobileim.channel.upload.im.strategy;

import com.alibaba.wxlib.util.SysUtil;

import java.io.File;

import com.alibaba.sharkupload.core.history.SegmentWatcher;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategy;

public class IMFixSizeDecisionStratrgy implements ISizeDecisionStrategy {

	private static final int 	BLOCK_BYTES = 286000;//286K;
	
	private static final int 	BLOCK_BYTES_2 = 512000;//512K;
	
	private static final int 	BLOCK_BYTES_3 = 1024000;//1M;
	
	private static final int	BLOCK_BYTES_4 = 2048000;//2M;
	//1024*1024*2
	private static final int 	FILE_SIZE = 2097152;//2M;
	 
	private static final int 	FILE_SIZE_2 = 4194304;//4M;
	
	private static final int 	FILE_SIZE_3 = 6291456;//6M;
	
	private static final int 	FILE_SIZE_4 = 8388608;//8M;
	//如果网络太差，给他最小的chunksize，这样产生的分片就会相应的变小
	private static final int 	FILE_SIZE_SAMLL = 800000;
	
	@Override
	public long decide(FileKey uploadFile) {
		//如果有记录，使用记录里的size为标准来算，因为有可能是文件路径，中间被的文件做了压缩上传
		FileHistory segmentRecord = SegmentWatcher.getInstance().provide(uploadFile);
		long fileSize = 0;
		
		if(segmentRecord != null && segmentRecord.fileSize!=0){
			fileSize = segmentRecord.fileSize;
		} else{
			fileSize = new File(uploadFile.filePath).length();
		}
		
		// A missing or empty file yields 0, since File.length returns 0 for a missing file.
		if(fileSize<=0){
			return 0;
		}
		
		// For example, 3000000 bytes falls in the 4194304 band and gets 512000. On a bad network,
		// a file of at most 800000 bytes is split into about five parts: 600000 gives 600000/5 + 1
		// = 120001.
		int result = 0;
		//如果网络很差,并且文件不大于800K时,将分片大小动态设置
		if(fileSize<=FILE_SIZE_SAMLL && SysUtil.isBadNetworkStatus()){//800
			//分5片
			result =(int) (fileSize/5 + 1);
		} else if(fileSize<=FILE_SIZE){//2M
			result = BLOCK_BYTES;//286K;
		}else if(fileSize<=FILE_SIZE_2){//4M
			result = BLOCK_BYTES_2;//512K;
		}else if(fileSize<=FILE_SIZE_3){//6M
			result = BLOCK_BYTES_3;//1M;
        }else if(fileSize<FILE_SIZE_4){ //8M
        	// Every file above 6291456 bytes gets 2048000, whichever of the last three branches
        	// matches.
        	result = BLOCK_BYTES_4;//2M;
        }else if(fileSize==FILE_SIZE_4){// 8M
        	result = BLOCK_BYTES_4;//2M;
        }else{//如果文件再大，就还按照2M来分片
			result = BLOCK_BYTES_4;//2M;
		}
		
		// 没有记录时视为尚未上传
		long uploadedSize = segmentRecord != null ? segmentRecord.uploadedSize : 0;
		//如果剩下的文件比较小。直接一次发送完
		if(result<= (fileSize - uploadedSize)){
			return result;
		}else{
			// Near the end the segment shrinks to the remainder. For 3000000 bytes with 2800000
			// already uploaded, this returns 200000 instead of 512000.
			return fileSize - uploadedSize;
		}
	}

	@Override
	public void uploadSuccess() {
		
	}

	@Override
	public void uploadFail() {

	}

	@Override
	public void onNetStatusChange() {

	}

}
