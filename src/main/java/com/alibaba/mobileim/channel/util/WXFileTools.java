package com.alibaba.mobileim.channel.util;

/**
 * 即 com.alibaba.wxlib.util.WXFileTools
 */
public class WXFileTools extends com.alibaba.wxlib.util.WXFileTools {
}
