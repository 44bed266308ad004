/*
 * Chooses a view driver by the descriptor's render mode on the first makeView call and hands
 * launching over to it. The dynamic steps do nothing here: dynamicMake returns null, and bindData
 * and dynamicBind are empty.
 */
package com.taobao.android.magic.render;

import android.content.Context;
import android.view.View;

import com.taobao.android.magic.driver.DefaultViewDriver;
import com.taobao.android.magic.driver.DynamicViewDriver;
import com.taobao.android.magic.driver.IterativeViewDriver;
import com.taobao.android.magic.template.TemplateDescriptor;

public class WeAppViewHolder implements DynamicViewHolder {

	private Context context;
	private DynamicViewDriver viewDriver;
	private NativeViewRestorer restorer;

	public WeAppViewHolder(Context context, NativeViewRestorer restorer) {
		this.context = context;
		this.restorer = restorer;
	}

	@Override
	public View makeView(TemplateDescriptor descriptor, Object data) {
		// The first descriptor's mode fixes the driver for all later calls.
		if (viewDriver == null) {
			if (descriptor.getRenderMode() == TemplateDescriptor.RenderMode.DEFAULT) {
				viewDriver = new DefaultViewDriver(context, this, restorer);
			} else {
				viewDriver = new IterativeViewDriver(context, this, restorer);
			}
		}
		return viewDriver.launch(descriptor, data);
	}

	@Override
	public void bindData(View view, Object data) {
	}

	@Override
	public View dynamicMake(byte[] template) {
		return null;
	}

	@Override
	public void dynamicBind(View view, Object data) {
	}

}
