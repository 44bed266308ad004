package com.alibaba.mobileim.utility;

/**
 * 与 com.alibaba.wxlib.util.IMPrefsTools 相同的存储
 */
public class IMPrefsTools extends com.alibaba.wxlib.util.IMPrefsTools {
}
