package com.alibaba.mobileim.channel.util;

/**
 * 与 com.alibaba.wxlib.util.Base64Util 相同的编码
 */
public class Base64Util extends com.alibaba.wxlib.util.Base64Util {
}
