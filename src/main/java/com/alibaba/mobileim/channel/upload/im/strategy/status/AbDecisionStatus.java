/*
 * Base class for the segment-size decision states. It holds the shared StatusContext and provides
 * checkTail, which adjusts a proposed size and writes the result to
 * statusContext.currentSegmentSize.
 */
package com.alibaba.mobileim.channel.upload.im.strategy.status;

import com.alibaba.sharkupload.core.history.SegmentWatcher;
import com.alibaba.sharkupload.core.history.bean.FileHistory;

import com.alibaba.mobileim.channel.upload.im.strategy.config.DynmaicConfig;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;


/**
 *
 * 增加尾巴检测
 *
 */
public abstract class AbDecisionStatus implements IDecisionStatus {

    protected StatusContext statusContext;

    public AbDecisionStatus(StatusContext statusContext) {
        this.statusContext = statusContext;
    }

    /**
     * 尾巴检测，决定下一次网络切片的大小
     *
     * @param currentSpeed 拟定的切片大小
     */
    protected void checkTail(long currentSpeed) {
        FileHistory fileState = SegmentWatcher.getInstance().provide(statusContext.fileKey);
        // Off Wi-Fi, the proposed size, passed in as currentSpeed, is capped at
        // NO_WIFI_MAX_SEGMENT_SIZE.
        if (NetworkStatusProvider.getNetworkStatus() != NetworkStatusProvider.NetworkStatus.STATUS_WIFI) {
            if (currentSpeed > DynmaicConfig.NO_WIFI_MAX_SEGMENT_SIZE) {
                // 如果在非wifi情况下，如果segment大于上限，那就直接设置为上限
                currentSpeed = DynmaicConfig.NO_WIFI_MAX_SEGMENT_SIZE;
            }
        }

        long remainSize = fileState.fileSize - fileState.uploadedSize;
        // If the proposal covers everything left, the segment is exactly the remainder.
        if (currentSpeed >= remainSize) {
            // 下一次网络切片的拟定大小大于剩余网络切片的大小了
            statusContext.currentSegmentSize = remainSize;
        } else {
            // 下一次网络切片的拟定大小没有大于剩余网络切片大小，那判定一下他是不是大于 尾巴因子
            if (currentSpeed * DynmaicConfig.TAIL_FACTOR > remainSize - currentSpeed) {
                // 在大于 尾巴因子的情况下，会导致尾巴过大，这样就需要一次性解决了
                statusContext.currentSegmentSize = remainSize;
            } else {
                // 正常情况下
                statusContext.currentSegmentSize = currentSpeed;
            }
        }
    }

}
