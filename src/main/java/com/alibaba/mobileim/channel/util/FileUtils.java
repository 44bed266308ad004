package com.alibaba.mobileim.channel.util;

/**
 * 即 com.alibaba.wxlib.util.WXFileTools（文件复制、读写）
 */
public class FileUtils extends com.alibaba.wxlib.util.WXFileTools {
}
