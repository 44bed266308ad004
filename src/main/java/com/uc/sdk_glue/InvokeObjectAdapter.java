/*
 * Singleton command target reached through invoke with a numeric id; the instance is created on
 * the first getInstance call through the holder class, which the JVM initializes once.
 */
package com.uc.sdk_glue;

import com.uc.webview.export.internal.interfaces.InvokeObject;

import java.util.Arrays;

public class InvokeObjectAdapter implements InvokeObject {

	InvokeObject delegate;
	private static String TAG = InvokeObjectAdapter.class.getSimpleName();

	static final class InstanceHolder {
		static final InvokeObjectAdapter INSTANCE = new InvokeObjectAdapter();
	}

	public static InvokeObjectAdapter getInstance() {
		return InstanceHolder.INSTANCE;
	}

	@Override
	public Object invoke(int what, Object[] params) {
		Object ret = null;
		new StringBuilder("invoke.case.id: ").append(what).append(" params: ").append(Arrays.toString(params));
		// Only id 101 is acted on, and only with exactly one parameter, which becomes the
		// delegate; every id, 101 included, returns null.
		switch (what) {
		case 101:
			if (params != null && params.length == 1) {
				delegate = (InvokeObject) params[0];
			}
			break;
		}
		return ret;
	}
}
