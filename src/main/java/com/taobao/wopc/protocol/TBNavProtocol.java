/*
 * Opens a URL through Nav using the application context, adding the HYBRID_UI intent category when
 * forceH5 is true, and returns the result of toUri.
 */
package com.taobao.wopc.protocol;

import com.taobao.android.nav.Nav;
import com.taobao.tao.Globals;
import com.taobao.wopccore.service.INavService;

public class TBNavProtocol implements INavService {

	@Override
	public boolean navigateToUri(String url, boolean forceH5) {
		if (forceH5) {
			return Nav.from(Globals.getApplication())
					.withCategory("com.taobao.intent.category.HYBRID_UI")
					.toUri(url);
		} else {
			return Nav.from(Globals.getApplication()).toUri(url);
		}

	}
}
