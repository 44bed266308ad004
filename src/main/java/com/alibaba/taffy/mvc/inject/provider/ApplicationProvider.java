/*
 * Supplies the application from TApplication.instance(), cast unchecked to the requested
 * Application subtype.
 */
package com.alibaba.taffy.mvc.inject.provider;

import android.app.Application;

import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.inject.Provider;

public class ApplicationProvider<T extends Application> implements Provider<T> {

    @Override
    public T get() {
    	return (T) TApplication.instance();
    }
}
