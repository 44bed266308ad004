/*
 * Picks each next segment size by stepping a StatusContext through init, start, quick-launch,
 * slow-launch and smooth states. Each step is judged by how upload speed changed relative to
 * segment size in the SegmentWatcher history. decide builds the context lazily from the first
 * FileKey, then takes one state step per call. That step runs under a lock on the context, which
 * onNetStatusChange and uploadFail also take to reset it to init. Class-level InitSizeManager
 * calls keep an initial and a best size: enough quick-launch steps raise the initial size, and a
 * failure reverts all sizes.
 */
package com.alibaba.mobileim.channel.upload.im.strategy;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.history.SegmentWatcher;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategy;

import com.alibaba.mobileim.channel.upload.im.strategy.config.DynmaicConfig;
import com.alibaba.mobileim.channel.upload.im.strategy.config.InitSizeManager;
import com.alibaba.mobileim.channel.upload.im.strategy.status.StatusContext;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;


public class IMDynamicSizeDecisionStratrgy implements ISizeDecisionStrategy {

    /**
     * Built on the first decide call from that call's FileKey; later calls, whatever their key,
     * keep using it.
     */
    private StatusContext statusContext; 
    
    private static final String TAG = "DynamicSizeDecisionStrategy";
    
    // 慢启动确认次数，超过MIN_SLOWCONFIRM_TIMES时更新最优尺寸
    private static int currentSlowLaunchConfirmTimes = 0;
    
    /**
     * Counts consecutive low-acceleration steps; reaching MAX_CONFIRM_TIMES moves quick launch to
     * slow launch, or slow launch to smooth. The start state does not clear it, so counts made
     * before a detour through startLaunch keep adding up.
     */
    private int currentConfirmTimes = 0;
    
    /**
     * Counts quick-launch steps with rising acceleration and is read by uploadSuccess. It is
     * cleared on init, on start, on fallback from smooth, on a network change and on failure.
     */
    private int currentQuickLaunchTimes = 0; 
    
    @Override
    public long decide(FileKey uploadFile) {
        if(statusContext == null){
            statusContext =  new StatusContext(uploadFile);
        }
        return generateNextFilePart(uploadFile);
    }

    private long generateNextFilePart(FileKey uploadFile) {
        synchronized(statusContext){
            if(statusContext.currentStatus == statusContext.initStatus){
                // 初始状态，开始状态，第一个分片
                LogProxy.getInstance().i(TAG,"开始");
                currentQuickLaunchTimes = 0;
                statusContext.startLaunch();
                return statusContext.currentSegmentSize;
            }
            if(statusContext.currentStatus == statusContext.startStatus){
                // 开始状态，第二个分片
                // 由于开始状态后的分片，决定了后续分片是进入快启动还是慢启动，因此该分片至关重要
                InitSizeManager.tryToClearInitSize(statusContext.currentSegmentSize, getLastUploadSpeed(uploadFile));
                currentQuickLaunchTimes = 0;
                // tryToClearInitSize first gets a chance to drop the stored initial size. Then an
                // existing best size sends the upload to slow launch, and its absence sends it to
                // quick launch.
                if(InitSizeManager.existBestSize()){
                    LogProxy.getInstance().i(TAG, "进入慢启动");
                    statusContext.slowLaunch();
                 }else {
                    LogProxy.getInstance().i(TAG, "进入快启动");
                    statusContext.quickLaunch();
                }
                return statusContext.currentSegmentSize;
            }
            if(statusContext.currentStatus == statusContext.quickLaunchStatus){
                // 快启动状态
                double acceleration = calculateAcceleration(uploadFile);
                // An acceleration above MIN_ACCELERATION means speed still grew enough relative to
                // the size change, so quick launch continues and the confirm counter restarts.
                if(acceleration > DynmaicConfig.MIN_ACCELERATION){
                    LogProxy.getInstance().i(TAG,"快启动中 " + acceleration + ",min=" + DynmaicConfig.MIN_ACCELERATION);
                    currentConfirmTimes = 0;
                    currentQuickLaunchTimes ++;
                    statusContext.quickLaunch();
                }else {
                    currentConfirmTimes++;
                    // 进入慢启动条件判断
                    if(currentConfirmTimes == DynmaicConfig.MAX_CONFIRM_TIMES){
                        // After MAX_CONFIRM_TIMES low readings with no high one in between, the
                        // current size is stored as the best size and slow launch begins.
                        LogProxy.getInstance().i(TAG,"进入慢启动 " + acceleration + ",min=" + DynmaicConfig.MIN_ACCELERATION);
                        currentConfirmTimes = 0;
                        statusContext.slowLaunch();
                        InitSizeManager.updateBestSize(statusContext.currentSegmentSize);
                        currentSlowLaunchConfirmTimes = 0;
                    } else {
                        // currentSlowLaunchConfirmTimes is static, so these low readings add up
                        // across every instance of the strategy. Once past MIN_SLOWCONFIRM_TIMES,
                        // the current size is saved as best even though quick launch has not
                        // ended.
                        currentSlowLaunchConfirmTimes++;
                        // 尝试更新最优值的条件判断
                        if(currentSlowLaunchConfirmTimes > DynmaicConfig.MIN_SLOWCONFIRM_TIMES){
                            LogProxy.getInstance().i(TAG,"慢启动确认 主动突破快启动状态 " + acceleration + ",min=" + DynmaicConfig.MIN_ACCELERATION);
                            InitSizeManager.updateBestSize(statusContext.currentSegmentSize);
                            currentSlowLaunchConfirmTimes = 0;
                        }
                        LogProxy.getInstance().i(TAG,"慢启动确认 " + acceleration + ",min=" + DynmaicConfig.MIN_ACCELERATION);
                        statusContext.startLaunch();
                    }
                }
                return statusContext.currentSegmentSize;
            }
            if(statusContext.currentStatus == statusContext.slowLaunchStatus){
                // 慢启动状态
                // 1. 尝试清除最优值
                // 2. 进入稳定态的条件判断
                InitSizeManager.tryToClearBestSize(statusContext.currentSegmentSize, getLastUploadSpeed(uploadFile));
                double acceleration = calculateAcceleration(uploadFile);
                if(acceleration > DynmaicConfig.MIN_ACCELERATION){
                    LogProxy.getInstance().i(TAG, "慢启动中 " + acceleration + ",min=" + DynmaicConfig.MIN_ACCELERATION);
                    currentConfirmTimes = 0;
                    statusContext.slowLaunch(); 
                }else {
                    currentConfirmTimes++;
                    // 进入稳定态条件判断
                    if(currentConfirmTimes == DynmaicConfig.MAX_CONFIRM_TIMES){
                        LogProxy.getInstance().i(TAG,"进入稳定态 " + acceleration + ",min=" + DynmaicConfig.MIN_ACCELERATION);
                        currentConfirmTimes = 0;
                        statusContext.smoothLaunch();
                    }else {
                        LogProxy.getInstance().i(TAG,"稳定态确认 " + acceleration + ",min=" + DynmaicConfig.MIN_ACCELERATION);
                        statusContext.startLaunch();
                    }
                }
                return statusContext.currentSegmentSize;
            }
            if(statusContext.currentStatus == statusContext.smoothStatus){
                double fluctuationRatio = calculateAcceleration(uploadFile);
                // The smooth state falls back only off WiFi, and only when speed dropped by more
                // than MAX_FLUCUATION_RATIO; on WiFi it stays smooth whatever the ratio.
                if(NetworkStatusProvider.getNetworkStatus() != NetworkStatusProvider.NetworkStatus.STATUS_WIFI 
                        && fluctuationRatio < 0
                        && -fluctuationRatio > DynmaicConfig.MAX_FLUCUATION_RATIO){
                    LogProxy.getInstance().i(TAG,"回退到快启动 fluctuationRatio=" + fluctuationRatio +",max=" + DynmaicConfig.MAX_FLUCUATION_RATIO);
                    // 回退到快启动状态
                    currentQuickLaunchTimes = 0;
                    statusContext.startLaunch();
                }else {
                    LogProxy.getInstance().i(TAG, "稳定态中 fluctuationRatio=" + fluctuationRatio +",max=" + DynmaicConfig.MAX_FLUCUATION_RATIO);
                    // 稳定中
                    statusContext.smoothLaunch();
                }
                return statusContext.currentSegmentSize;
            }   
            // Reached only when the status matches none of the five checked states; the size is
            // returned unchanged.
            return statusContext.currentSegmentSize;
        }
    }
    
    
    /**
     * Returns the speed of the newest recorded segment, or 0 when there is no record, no history
     * or a null last entry.
     */
    private float getLastUploadSpeed(FileKey uploadFile){
        FileHistory segmentRecord = SegmentWatcher.getInstance().provide(uploadFile);
        if(segmentRecord == null){
            return 0;
        }
        if(segmentRecord.history == null || segmentRecord.history.isEmpty() ){
            return 0;
        }
        FileSegment lastFileSegment = segmentRecord.history.get(segmentRecord.history.size() -1);
        if(lastFileSegment == null){
            return 0;
        } 
        
        return lastFileSegment.uploadspeed;
    }
    
    /**
     * 粗略计算：速度的相对变化与分片尺寸的相对变化之比
     */
    private double calculateAcceleration(FileKey uploadFile){
        FileHistory segmentRecord = SegmentWatcher.getInstance().provide(uploadFile);
        if(segmentRecord == null){
            return 0;
        }
       
        int listSize = segmentRecord.history.size();
        FileSegment lastFileSegment = null;
        if(listSize <= 0){
            lastFileSegment = FileSegment.generateEmpty();
        }else {
            lastFileSegment = segmentRecord.history.get(listSize -1 );
        }
        
        // With no confirmations pending, the baseline is the previous segment. During a
        // confirmation run it sits MAX_CONFIRM_TIMES + 1 from the end, however far the run has
        // got. Too short a history falls back to an empty segment.
        FileSegment lastButOneFileSegment = null ;
        // 连续为0的状态
        if(currentConfirmTimes == 0){
            if(listSize < 2){
                lastButOneFileSegment = FileSegment.generateEmpty();
            }else {
                lastButOneFileSegment = segmentRecord.history.get(listSize -2 );
            }
        } else {
            if(listSize < DynmaicConfig.MAX_CONFIRM_TIMES +1){
                lastButOneFileSegment = FileSegment.generateEmpty();
            }else {
                lastButOneFileSegment = segmentRecord.history.get(listSize - DynmaicConfig.MAX_CONFIRM_TIMES -1);
            }
        }
        
        long deltaSize = lastFileSegment.size -lastButOneFileSegment.size;
        float deltaSpeed = lastFileSegment.uploadspeed - lastButOneFileSegment.uploadspeed;
        // Equal sizes give the relative speed change alone; otherwise it is the relative speed
        // change over the relative size change. For example, 100000 bytes at 50 then 200000 bytes
        // at 75 gives (25/50)/(100000/100000) = 0.5. Equal sizes with speed 50 then 40 give -0.2.
        double acceleration =  deltaSize == 0 ? deltaSpeed*1.0 /(lastButOneFileSegment.uploadspeed) 
                                              :(deltaSpeed*1.0 /lastButOneFileSegment.uploadspeed)  /(deltaSize*1.0/lastButOneFileSegment.size);
        LogProxy.getInstance().i(TAG, "deltaSize=" + deltaSize + ",deltaSpeed="
                + deltaSpeed + ",lastButOneFileSegment.size=" + lastButOneFileSegment.size + ",lastButOneFileSegment.uploadspeed=" + lastButOneFileSegment.uploadspeed + ",lastFileSegment.size=" + lastFileSegment.size +",lastFileSegment.uploadspeed=" + lastFileSegment.uploadspeed);
        return acceleration;
    }
    
    @Override
    public void onNetStatusChange() {
        currentQuickLaunchTimes = 0;
        // 该回调有可能早于decide调用，此时statusContext为空
        if(statusContext == null){
        	return;
        }
        // Any network change sends the next decide back to the init state, which restarts the size
        // search from its first segment.
        synchronized(statusContext){
            LogProxy.getInstance().i(TAG, "回退到初始状态");
            statusContext.initLaunch();
        }
    }

	@Override
	public void uploadSuccess() {
		// Without a context no segment was ever decided. Otherwise the initial size is raised when
		// quick-launch steps exceed MIN_QUICKLAUNCH_TIMES, or equal it while still in quick
		// launch.
		if(statusContext == null){
        	return;
        }
		// 快启动次数积累到一定量，说明分片尺寸比较合适，此时需要提升初始值
		if(currentQuickLaunchTimes > DynmaicConfig.MIN_QUICKLAUNCH_TIMES 
				|| (statusContext.currentStatus == statusContext.quickLaunchStatus 
					&& currentQuickLaunchTimes == DynmaicConfig.MIN_QUICKLAUNCH_TIMES)) {
		    LogProxy.getInstance().i(TAG, "上传成功 提高初始值 currentQuickLaunchTimes=" + currentQuickLaunchTimes);
			InitSizeManager.updateInitSize();
		}
	}

	@Override
	public void uploadFail() {
		currentQuickLaunchTimes = 0;
		// Sizes are reverted before the context check, so a failure takes effect even if decide
		// was never called.
		InitSizeManager.revertAllSize();
		if (statusContext == null) {
			return;
		}
		synchronized (statusContext) {
			LogProxy.getInstance().i(TAG, "上传失败 回退到初始状态");
			statusContext.initLaunch();
		}
	}

}
