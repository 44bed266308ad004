/*
 * Declares the pack and unpack pair for protocol structures carried as JSON strings.
 */
package com.alibaba.mobileim.channel.itf;

/**
 * JSON格式的协议包
 */
public interface JsonPacker {

    String packData();

    /**
     * @return 0 解析成功，其他为错误码
     */
    int unpackData(String data);
}
