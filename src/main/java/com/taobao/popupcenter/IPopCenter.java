/*
 * Declares the contract of a popup scheduling center. Pop operations are queued and marked
 * finished, and the queue is started, then paused and resumed as its page leaves and returns.
 */
package com.taobao.popupcenter;

import com.taobao.popupcenter.popOperation.IPopOperation;

/**
 * 弹框调度中心
 */
public interface IPopCenter {

    /**
     * 添加弹框动作人之队列
     */
    public boolean addPopOperation(IPopOperation popOperation);

    /**
     * 弹框动作完成之后调用
     */
    public boolean finishPopOperation(IPopOperation popOperation);

    public void start();

    /**
     * 界面离开时调用，没有真正释放资源，只是将动作人执行队列进行暂停
     */
    public void pause();

    /**
     * 界面重新回到当前页面时调用，继续进入空闲等待状态
     */
    public void resume();
}
