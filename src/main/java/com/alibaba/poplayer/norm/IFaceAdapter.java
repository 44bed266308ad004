/*
 * Host-side hooks that the pop-layer core calls to load config strings, build the web view for a
 * chosen item, register navigation and config observers, and open URLs; each call receives the
 * context and the PopLayer instance.
 */
package com.alibaba.poplayer.norm;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.alibaba.poplayer.PopLayer;

public interface IFaceAdapter {
	void initializeConfigContainer(Context context, PopLayer poplayer);
	String getConfigBuildBlackList(Context context, PopLayer poplayer);
	String getConfigSet(Context context, PopLayer poplayer);
	String getConfigItemByUuid(Context context, PopLayer poplayer, String uuid);
    WebView buildWebView(Activity activity, PopLayer poplayer, IConfigItem targetConfigItem);
	void registerNavPreprocessor(Context context, PopLayer poplayer);
	void addConfigObserver(Context context, PopLayer poplayer);
	void navToUrl(Context context, PopLayer poplayer, String url);
}
