/*
 * Asks the user to confirm a phone number taken from the action's "phoneNumber" string parameter.
 * On confirmation it opens the system dialer with that number filled in.
 */
package com.taobao.weapp.action.defaults;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.taobao.weapp.action.WeAppActionExecutor;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;

import java.util.Map;

/**
 * 拨打电话的action
 */
public class PhoneCallActionExecutor extends WeAppActionExecutor {

	@Override
	public boolean execute(final WeAppComponent view, WeAppActionDO action) {
		boolean result = false;
		Map<String, Object> param = action.param;
		if (param != null) {
			// Final because the dialog listener reads it after execute returns.
			final Object number = action.getParam("phoneNumber", view);
			// A missing or non-string number shows no dialog and returns false.
			if (number != null && number instanceof String) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						view.getContext());
				builder.setMessage("拨打电话：" + number.toString());

				// ACTION_DIAL only fills in the dialer, so the user still has to press call there.
				builder.setPositiveButton("拨打",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 通过intent打开系统内置的拨打电话模块.并且通过dial的方式不用用户输入号码界面，直接传入tel的数据就可以了。

								Intent phoneIntent = new Intent(
										"android.intent.action.DIAL", Uri
												.parse("tel:"
														+ number.toString()));
								// 只有在获取到节点的情况下才能拨打电话。
								if (view != null && view.getEngine() != null) {
									view.getContext().startActivity(
											phoneIntent);
								}

								// 关闭dialog
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 关闭dialog
								dialog.dismiss();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.show();
				// True once the dialog is shown; it does not tell whether the user dialed or
				// canceled.
				result = true;
			}
		}
		return result;
	}

}
