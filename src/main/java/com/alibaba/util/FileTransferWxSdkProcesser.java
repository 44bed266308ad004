package com.alibaba.util;

/**
 * 文件传输-WxSdk层处理类；内核层的构建与判断在 FileTransferCoreProcesser 中
 */
public class FileTransferWxSdkProcesser {
}
