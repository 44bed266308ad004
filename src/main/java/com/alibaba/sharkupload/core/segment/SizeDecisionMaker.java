/*
 * Builds the next FileSegment for a file by taking its size from the injected strategy and its
 * resume point from SegmentWatcher's history for that file. Upload results and network changes are
 * passed straight through to the strategy.
 */
package com.alibaba.sharkupload.core.segment;

import com.alibaba.sharkupload.core.history.SegmentWatcher;
import com.alibaba.sharkupload.core.history.bean.FileHistory;
import com.alibaba.sharkupload.core.history.bean.FileKey;
import com.alibaba.sharkupload.core.history.bean.FileSegment;
import com.alibaba.sharkupload.core.segment.strategy.ISizeDecisionStrategy;

/**
 *    desc: 分段决策者
 */
public class SizeDecisionMaker implements ISizeDecisionMaker {
    private ISizeDecisionStrategy sizeDecisionStrategy;

    public SizeDecisionMaker(ISizeDecisionStrategy sizeDecisionStrategy){
        this.sizeDecisionStrategy = sizeDecisionStrategy;
    }

    @Override
    public FileSegment decide(FileKey fileKey){
        FileSegment fileSegment = new FileSegment(fileKey);
        fileSegment.size = sizeDecisionStrategy.decide(fileKey);
        // Start and index come from the file's upload history, so a resumed file continues right
        // after its last recorded part; for example, uploadedSize 4096 and lastUploadIndex 2 give
        // a segment starting at byte 4096 with index 3.
        FileHistory fileHistory = SegmentWatcher.getInstance().provide(fileKey);
        fileSegment.startPosition = fileHistory.uploadedSize;
        fileSegment.index = fileHistory.lastUploadIndex + 1;
        return fileSegment;
    }

    @Override
    public void uploadFail(){
        sizeDecisionStrategy.uploadFail();
    }

    @Override
    public void uploadSuccess(){
        sizeDecisionStrategy.uploadSuccess();
    }

    @Override
    public void onNetStatusChange() {
        sizeDecisionStrategy.onNetStatusChange();
    }
}
