/*
 * Sends router targets of type 2 to an Activity. accept filters contexts by target type. dispatch
 * then builds an explicit Intent from the target object's string form and copies the context
 * options into extras. The rollback, clear and destroy hooks do nothing, so nothing is undone
 * after a launch.
 */
package com.taobao.htao.android.common.router;

import android.content.Context;
import android.content.Intent;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.mvc.router.context.RouterContext;
import com.alibaba.taffy.mvc.router.dispatcher.RouterDispatcher;

import java.io.Serializable;
import java.util.Map;

public class ActivityDispatcher implements RouterDispatcher {
	
	private static final String TAG = "ActivityDispatcher";
	private Context mContext;

	public ActivityDispatcher(Context context) {
		mContext = context;
	}
	
	@Override
	public boolean accept(RouterContext routerContext) {
		// 2: activity target type
		return routerContext != null && routerContext.getTargetType() == 2;
	}

	@Override
	public int dispatch(RouterContext routerContext) {
		// A missing target object returns -1 before any Intent is built; 0 means startActivity was
		// called.
		if (routerContext.getTargetObject() == null) {
			return -1;
		}
		
		Intent intent = new Intent();
		Context context = mContext;
		intent.setClassName(context, String.valueOf(routerContext.getTargetObject()));
		
		Map<String, Object> options = routerContext.getOptions();
		if (null != options && options.size() > 0) {
			for (String key : options.keySet()) {
				Object value = options.get(key);
				
				// Options become extras by type, checked in this order: String, Integer and
				// Boolean before the Serializable branch. Any other value is logged and left out,
				// and the launch still goes ahead.
				if (value instanceof String) {
					intent.putExtra(key, (String)value);
				} else if (value instanceof Integer) {
					intent.putExtra(key, (Integer)value);
				} else if (value instanceof Boolean) {
					intent.putExtra(key, (Boolean)value);
				} else if (value instanceof Serializable) {
					intent.putExtra(key, (Serializable)value);
				} else {
					TLog.e(TAG, "wrong format value of key="+key);
				}
			}
		}
		
		context.startActivity(intent);
		return 0;
	}

	@Override
	public void rollback() {
	}

	@Override
	public boolean onRollback() {
		return false;
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void rollback(boolean isSmooth) {
		// ignore
	}

}
