package com.alibaba.sharkupload.core.schedule;

import com.alibaba.sharkupload.core.AbUploadUnit;

/**
 * 调度器接口定义
 */
public interface IScheduler {

    /**
     * MaxFreeTime below is in milliseconds: 10 * 60 * 1000 = 600000, which is ten minutes.
     */
    String TAG = "IScheduler";

    // 10分钟
    long MaxFreeTime = 10 * 60 * 1000;


    /**
     * 取消任务
     */
    void cancel(AbUploadUnit unit);

    /**
     * 加延时
     */
    void addDelay(AbUploadUnit unit, long delayTime);

    /**
     * 上传单元处理成功 或者 取消处理 调用
     * 内存释放
     */
    void finish(AbUploadUnit unit);
}
