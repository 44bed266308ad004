package com.alibaba.android.ultron.event.rollback;

/**
 * 多组件的回退处理器
 */
public class MultiComponentRollbackHandler implements RollbackHandler {

}
