package com.alibaba.mobileim.kit.common;

import com.alibaba.mobileim.utility.IMBaseProfileUtil;

/**
 * 界面层取联系人资料（开发者定制的资料优先），即IMBaseProfileUtil的各个方法
 */
public class IMProfileUtil extends IMBaseProfileUtil {
}
