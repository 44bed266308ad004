/*
 * Deprecated alias that adds nothing to the wopccore JaeUrlChecker it extends.
 */
package com.taobao.wopc.common;

@Deprecated
public class JaeUrlChecker extends com.taobao.wopccore.common.JaeUrlChecker {

}
