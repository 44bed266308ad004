/*
 * Turns a lazily loaded ViewStub into its real view on demand and passes any other view through.
 */
package com.alibaba.mobileim.utility;

import android.view.View;
import android.view.ViewStub;

/**
 * 聊天列表item的界面工具
 */
public class IMUITools {

	/**
	 * 延迟加载的控件仍是ViewStub时inflate它(由ViewStub的OnInflateListener把持有者的字段换成inflate出的View)
	 * @return inflate出的View；不是ViewStub时原样返回
	 */
	public static View inflateViewStubIfNecessary(View view) {
		if (view instanceof ViewStub) {
			// A stub without a parent cannot inflate, so it is returned as it is.
			if (((ViewStub) view).getParent() == null) {
				return view;
			}
			return ((ViewStub) view).inflate();
		}
		return view;
	}
}
