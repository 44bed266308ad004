package com.alibaba.android.ultron.event.rollback;

/**
 * 回退处理接口
 */
public interface RollbackHandler {

}
