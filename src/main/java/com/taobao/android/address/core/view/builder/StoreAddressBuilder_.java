/*
 * Creates StoreAddressBuilder instances by binding the given Context as the builder's activity.
 * Each getInstance_ call builds a new instance whose init_ assigns activity only for an
 * AddressPickerActivity, otherwise logging a warning and leaving activity unset.
 */
package com.taobao.android.address.core.view.builder;

import android.content.Context;
import android.util.Log;

import com.taobao.android.address.core.activity.AddressPickerActivity;

public final class StoreAddressBuilder_ extends StoreAddressBuilder {
	private Context context_;
	
	private StoreAddressBuilder_(Context context) {
		context_ = context;
		init_();
	}
	
	public static StoreAddressBuilder_ getInstance_(Context context) {
		return new StoreAddressBuilder_(context);
	}
	
	private void init_() {
		if (context_ instanceof AddressPickerActivity) {
			activity = ((AddressPickerActivity) context_);
		} else {
			String message = "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext AddressPickerActivity won't be populated";
			Log.w("StoreAddressBuilder_", message);
		}
	}
}
