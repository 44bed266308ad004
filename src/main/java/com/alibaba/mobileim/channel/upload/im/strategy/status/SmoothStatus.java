/*
 * Steady state that keeps the current segment size and only re-applies the Wi-Fi cap and the tail
 * check. startLaunch recomputes the size the same way InitStatus does and returns to the start
 * state. quickLaunch and slowLaunch do nothing here.
 */
package com.alibaba.mobileim.channel.upload.im.strategy.status;

import com.alibaba.sharkupload.core.history.SegmentWatcher;
import com.alibaba.sharkupload.core.history.bean.FileHistory;

import com.alibaba.mobileim.channel.upload.im.strategy.config.DynmaicConfig;
import com.alibaba.mobileim.channel.upload.im.strategy.config.InitSizeManager;


/**
 * smooth正常状态，不需要改定网络切片——除了尾巴因子
 */

public class SmoothStatus extends AbDecisionStatus {

    public SmoothStatus(StatusContext statusContext) {
        super(statusContext);
    }

    @Override
    public void startLaunch() {
        // Repeats InitStatus.startLaunch: the size is decided afresh, scaled for small files, and
        // the state returns to startStatus.
        FileHistory fileState = SegmentWatcher.getInstance().provide(statusContext.fileKey);
        float factor = 1.0f;
        if (fileState.fileSize <= DynmaicConfig.SMALL_FILE_LENGTH) {
            factor = DynmaicConfig.SMALL_FILE_MUTIP_RATIO;
        }
        long result = (long) (factor * InitSizeManager.decideInitSize());
        checkTail(result);

        statusContext.currentStatus = statusContext.startStatus;

    }

    @Override
    public void smoothLaunch() {
        // The size is kept but re-checked, because the remaining bytes shrink as the upload goes
        // on and the tail rule may now take all of them.
        checkTail(statusContext.currentSegmentSize);

        // Stays in the smooth state.
        statusContext.currentStatus = statusContext.smoothStatus;
    }

    /**
     * Ignored in the smooth state.
     */
    @Override
    public void quickLaunch() {

    }

    @Override
    public void slowLaunch() {
    }
}
