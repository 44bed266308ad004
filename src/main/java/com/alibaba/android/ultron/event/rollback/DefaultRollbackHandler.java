package com.alibaba.android.ultron.event.rollback;

/**
 * 默认的回退处理器
 */
public class DefaultRollbackHandler implements RollbackHandler {

}
