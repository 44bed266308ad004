/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.taobao.pirateenginebundle.common;

public interface PirateCallBack {
}
