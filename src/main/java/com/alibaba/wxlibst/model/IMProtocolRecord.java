/*
 * Record of one protocol message: its command id and protocol name, on top of the time, direction
 * and sequence id it gets through its setters. It is Parcelable so that it can cross process or
 * component boundaries. The parcel holds time, send flag, seqId, cmdId and name in that order, and
 * the Parcel constructor reads them back in the same order.
 */
package com.alibaba.wxlibst.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IMProtocolRecord extends IMRecord implements Parcelable {
    private int cmdId;
    private String protocolName;

    public IMProtocolRecord() {
        super();
        // Stamps the record with the current wall-clock time.
        setTime(System.currentTimeMillis());
    }

    /**
     * The read order must mirror writeToParcel exactly; changing one without the other mixes up
     * the fields.
     */
    public IMProtocolRecord(Parcel source) {
        super();
        setTime(source.readLong());
        // 1 means sent; any other value means received.
        setSend(source.readInt() == 1);
        setSeqId(source.readLong());
        setCmdId(source.readInt());
        setProtocolName(source.readString());
    }

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }

    @Override
    public String toString() {
        String sb = "IMProtocolRecord{" +
                dateFormat.format(getTime()) +
                (isSend() ? ", Send   " : ", Receive") +
                ", cmdId=" + cmdId +
                ", protocolName='" + protocolName +
                ", seqId=" + getSeqId() +
                '\'' +
                '}';
        return sb;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getTime());
        dest.writeInt(isSend() ? 1 : 0);
        dest.writeLong(getSeqId());
        dest.writeInt(getCmdId());
        dest.writeString(getProtocolName());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flags are needed.
        return 0;
    }

    /**
     * Android uses this to rebuild records and record arrays from a Parcel.
     */
    public static final Creator<IMProtocolRecord> CREATOR = new Creator<IMProtocolRecord>() {
        @Override
        public IMProtocolRecord createFromParcel(Parcel source) {
            return new IMProtocolRecord(source);
        }

        @Override
        public IMProtocolRecord[] newArray(int size) {
            return new IMProtocolRecord[size];
        }
    };
}
