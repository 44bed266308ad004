/*
 * First state of the sizing state machine. It takes the size from InitSizeManager, scales it for
 * small files, runs it through checkTail, and moves the context to the start state. The other
 * three actions do nothing in this state.
 */
package com.alibaba.mobileim.channel.upload.im.strategy.status;

import com.alibaba.sharkupload.core.history.SegmentWatcher;
import com.alibaba.sharkupload.core.history.bean.FileHistory;

import com.alibaba.mobileim.channel.upload.im.strategy.config.DynmaicConfig;
import com.alibaba.mobileim.channel.upload.im.strategy.config.InitSizeManager;


/**
 * 初始状态，计算初始切片大小
 */
public class InitStatus extends AbDecisionStatus {

    public InitStatus(StatusContext statusContext) {
        super(statusContext);
    }

    @Override
    public void startLaunch() {
        FileHistory fileState = SegmentWatcher.getInstance().provide(statusContext.fileKey);
        float factor = 1.0f;
        // Example: a decided size of 100 with SMALL_FILE_MUTIP_RATIO 0.5 gives 50, and the cast
        // truncates any fraction.
        if (fileState.fileSize <= DynmaicConfig.SMALL_FILE_LENGTH) {
            factor = DynmaicConfig.SMALL_FILE_MUTIP_RATIO;
        }
        long result = (long) (factor * InitSizeManager.decideInitSize());
        checkTail(result);

        // Later actions are handled by startStatus.
        statusContext.currentStatus = statusContext.startStatus;
    }

    /**
     * Ignored until startLaunch has sized the first segment.
     */
    @Override
    public void smoothLaunch() {

    }

    @Override
    public void quickLaunch() {

    }

    @Override
    public void slowLaunch() {

    }
}
