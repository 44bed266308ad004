package com.taobao.android.alivfsdb;

/**
 * Result of a task run through an ISQLExtProcessor: what the processor made of the SQL result.
 */
public class AliDBExecExtResult extends AliDBExecResult {
    public Object extResult;

    public AliDBExecExtResult(AliDBError aliDBError) {
        super(aliDBError);
    }

    public AliDBExecExtResult(AliDBError aliDBError, Object extResult) {
        super(aliDBError);
        this.extResult = extResult;
    }
}
