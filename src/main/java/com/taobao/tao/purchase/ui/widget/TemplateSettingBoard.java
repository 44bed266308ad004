/*
 * Builds a template settings panel with actions that clear the template memory cache and file
 * cache, and a radio group that chooses the environment kept in the static
 * EnvironmentFetcher.ENV_TYPE. The radio buttons are first preset from ENV_TYPE, and then the
 * change listener is attached. Each later check writes the matching value back at once, so confirm
 * has nothing left to apply.
 */
package com.taobao.tao.purchase.ui.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taobao.android.magic.template.TemplateManager;
import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.tools.EnvironmentFetcher;
import com.taobao.tao.purchase.ui.dialog.SettingDialog;
import com.taobao.tao.purchase.utils.PurchaseUtils;

public class TemplateSettingBoard implements SettingDialog.SettingBoard {

	private View contentView;

	public TemplateSettingBoard(Context context) {
		contentView = View.inflate(context, R.layout.purchase_template_setting_board, null);
		View vClearMemCache = contentView.findViewById(R.id.rl_clear_mem_cache);
		vClearMemCache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the memory cache on the UI thread, and the toast is shown right after.
				TemplateManager.clearMemCache();
				PurchaseUtils.showToast("清理完成");
			}
		});
		View vClearFileCache = contentView.findViewById(R.id.rl_clear_file_cache);
		vClearFileCache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The file cache is cleared on a pool thread, away from the UI thread. The toast
				// is shown in onPostExecute, after clearing ends.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						TemplateManager.clearFileCache();
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						PurchaseUtils.showToast("清理完成");
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		RadioGroup rgEnv = (RadioGroup) contentView.findViewById(R.id.rg_env);
		RadioButton rbDaily = (RadioButton) contentView.findViewById(R.id.rb_daily);
		RadioButton rbPre = (RadioButton) contentView.findViewById(R.id.rb_pre);
		RadioButton rbOnline = (RadioButton) contentView.findViewById(R.id.rb_online);
		// 0: daily, 1: pre-release, 2: online
		switch (EnvironmentFetcher.ENV_TYPE) {
		case 0:
			rbDaily.setChecked(true);
			break;
		case 1:
			rbPre.setChecked(true);
			break;
		case 2:
			rbOnline.setChecked(true);
			break;
		default:
			break;
		}
		// Attached only after the preset check, so setting the initial button does not fire it and
		// rewrite ENV_TYPE.
		rgEnv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id, such as -1 when the group is cleared, leaves ENV_TYPE unchanged.
				if (checkedId == R.id.rb_daily) {
					EnvironmentFetcher.ENV_TYPE = 0;
				} else if (checkedId == R.id.rb_pre) {
					EnvironmentFetcher.ENV_TYPE = 1;
				} else if (checkedId == R.id.rb_online) {
					EnvironmentFetcher.ENV_TYPE = 2;
				}
			}
		});
	}

	@Override
	public String getTitle() {
		return "模板设置";
	}

	@Override
	public View getView() {
		return contentView;
	}

	@Override
	public void confirm() {

	}

}
