/*
 * Protocol record that also names the interface and the method. Its constructor stamps the
 * creation time, and it prints itself with the shared synchronized formatter.
 */
package com.alibaba.wxlibst.model;

/**
 * tcms通道的一条协议记录：接口名与方法名
 */
public class TcmsProtocolRecord extends IMRecord {

    private String interfaceName;
    private String methodName;

    public TcmsProtocolRecord() {
        setTime(System.currentTimeMillis());
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    @Override
    public String toString() {
        // The long time is boxed and formatted as a Number; "Send   " is padded to the width of
        // "Receive" so that log columns line up.
        return "TcmsProtocolRecord{" + dateFormat.format(getTime()) + (isSend() ? ", Send   " : ", Receive")
                + ", interface=" + interfaceName + ", method=" + methodName + ", seqId=" + getSeqId() + '}';
    }
}
