/*
 * Declares the binary pack and unpack pair that protocol structures implement.
 */
package com.alibaba.mobileim.channel.itf;

/**
 * 二进制格式的协议包
 */
public interface ItfPacker {

    byte[] packData();

    /**
     * @return 0 解析成功，其他为错误码
     */
    int unpackData(byte[] data);
}
