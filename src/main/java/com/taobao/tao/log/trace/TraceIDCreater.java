/*
 * Builds trace IDs by joining a device ID, an estimated server time, a four-digit rolling serial,
 * the type char 'C' and a four-digit process ID. setBaseData stores the device ID and server
 * timestamp and notes the local clock, and getTraceID then moves the server time forward by the
 * local time elapsed since. Callers share one instance through getInstance, and getTraceID is
 * synchronized so the counter check and reset act as one step.
 */
package com.taobao.tao.log.trace;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * TraceID  = DevicesID + ProviderTimestamp + Serial(0001-9999) + Type(C) + ProcessID(4N)
 */
public class TraceIDCreater{

    private long mServiceTimestamp;
    private long mClientTimestamp;
    private AtomicInteger mAtomic;
    private String mDevicesID;
    private String mProcessID;
    private char mType;

    public static TraceIDCreater getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static final TraceIDCreater INSTANCE = new TraceIDCreater();
    }

    public TraceIDCreater(){
        mType= 'C';
        mAtomic=new AtomicInteger(1);
    }

    public synchronized String getTraceID(){
        StringBuilder sb=new StringBuilder();
        sb.append(mDevicesID);
        // Server timestamp 1,000,000 plus 250 ms elapsed since setBaseData gives 1,000,250.
        long time=mServiceTimestamp+getTimeInterval();
        sb.append(Long.toString(time));
        int serialNum=mAtomic.getAndIncrement();
        // The serial cycles through 1..9999: drawing 10000 resets the counter, returns 1 and
        // leaves 2 for the next call.
        if(serialNum>9999)
        {
            mAtomic.set(1);
            serialNum=mAtomic.getAndIncrement();
        }
        String serialString=Integer.toString(serialNum);
        // Serial 7 is padded to "0007".
        if(serialString.length()<4)
        {
            for(int i=serialString.length();4>i;i++)
            {
                serialString="0"+serialString;
            }
        }
        sb.append(serialString);
        sb.append(mType);
        sb.append(mProcessID);
        return sb.toString();
    }

    public TraceIDCreater setBaseData(String deviceID, long timestamp){
        mServiceTimestamp = timestamp;
        mClientTimestamp=System.currentTimeMillis();
        mDevicesID=deviceID;
        mProcessID= Integer.toString(android.os.Process.myPid());
        // PID 123456 keeps its last four digits, "3456", while PID 42 is padded to "0042".
        if(mProcessID.length()>4)
        {
            mProcessID=mProcessID.substring(mProcessID.length()-4);
        }
        else
        {
            if(mProcessID.length()<4){
                for(int i=mProcessID.length();4>i;i++)
                {
                    mProcessID="0"+mProcessID;
                }
            }
        }
        return this;
    }

    private long getTimeInterval(){
        long currentTime=System.currentTimeMillis();
        return currentTime-mClientTimestamp;
    }

}
