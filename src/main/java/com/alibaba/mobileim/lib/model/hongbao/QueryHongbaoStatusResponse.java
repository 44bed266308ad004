/*
 * Adds the queried hongbao status, an int passed through unchanged, to the common result.
 */
package com.alibaba.mobileim.lib.model.hongbao;

/**
 * 红包状态查询的结果
 */
public class QueryHongbaoStatusResponse extends BaseHongbaoResponse {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
