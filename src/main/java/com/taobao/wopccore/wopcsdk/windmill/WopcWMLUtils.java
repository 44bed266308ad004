/*
 * Utility class in the windmill package that declares no members.
 */
package com.taobao.wopccore.wopcsdk.windmill;

public class WopcWMLUtils {
}
