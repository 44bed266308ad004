package com.taobao.android.shop.util;

/**
 * @descrption Json相关的工具类
 */

public class JsonUtil {
}
