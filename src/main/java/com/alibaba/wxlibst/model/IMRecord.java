/*
 * Base record for one protocol message: its time, its direction and its sequence number. It also
 * holds a shared date formatter that subclasses use to print the timestamp as month-day and time
 * to the millisecond, without the year.
 */
package com.alibaba.wxlibst.model;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一条协议收发记录：时间、发送或接收、序号
 */
public class IMRecord {

    /**
     * SimpleDateFormat is not thread-safe, so this subclass synchronizes the three-argument
     * format. format(Date) and format(Object), the latter also taking a boxed long, both go
     * through it, so concurrent toString calls do not corrupt the output.
     */
    protected static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US) {
        @Override
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }
    };

    private long time;
    /**
     * true for an outgoing message and false for an incoming one, as toString prints it.
     */
    private boolean send;
    private long seqId;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }
}
