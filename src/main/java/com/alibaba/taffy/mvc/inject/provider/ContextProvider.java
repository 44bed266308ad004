/*
 * Hands back the one Context given at construction, cast unchecked to T, so a wrong T fails only
 * where the result is used.
 */
package com.alibaba.taffy.mvc.inject.provider;

import android.content.Context;

import com.alibaba.taffy.mvc.inject.Provider;

public class ContextProvider<T extends Context> implements Provider<T> {
	private Context context;
	
	public ContextProvider(Context context) {
		this.context = context;
	}
	
    @Override
    public T get() {
        return (T)this.context;
    }
}
