/*
 * Shared integer codes for structured log steps and for log result codes.
 */
package com.alibaba.wxlib.log.cslog;

public interface CommonStructuredLogConstants {
    interface LogStep{
        int none = 0;

        int start = 1;

        int inProgress = 2;

        int end = 3;
    }

    int Code_Common_Error = -1;

    int Code_Suc = 0;


}
