/*
 * Declares IShakeHomepageBusiness, an interface with no members.
 */
package com.taobao.android.shake.api;

public interface IShakeHomepageBusiness {
}
