/*
 * Logging contract with debug, error and info calls, each taking a tag plus either one message or
 * several message strings.
 */
package com.taobao.wireless.trade.mcart.sdk.protocol;

import com.taobao.tao.purchase.inject.Definition;

public interface LogProtocol extends Definition {
	public void d(String tag, String... info);

	public void e(String tag, String... info);

	public void i(String tag, String... info);

	public void d(String tag, String info);

	public void e(String tag, String info);

	public void i(String tag, String info);
}
