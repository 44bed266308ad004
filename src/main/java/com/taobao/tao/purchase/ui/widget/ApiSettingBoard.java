/*
 * Builds a settings panel that shows and edits the API name and version used by the build, adjust
 * and create order requests. The constructor inflates the layout, finds the six text fields and
 * fills them from the static API_NAME and VERSION fields of the three request classes. Through the
 * SettingBoard methods a dialog can get the title and view. confirm writes each field's text back
 * into those statics, so later requests read the edited values.
 */
package com.taobao.tao.purchase.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.network.AdjustOrderRequest;
import com.taobao.tao.purchase.network.BuildOrderRequest;
import com.taobao.tao.purchase.network.CreateOrderRequest;
import com.taobao.tao.purchase.ui.dialog.SettingDialog;

public class ApiSettingBoard implements SettingDialog.SettingBoard {

	private View contentView;

	private EditText etBuildOrderApi;
	private EditText etAdjustOrderApi;
	private EditText etCreateOrderApi;

	private EditText etBuildOrderVersion;
	private EditText etAdjustOrderVersion;
	private EditText etCreateOrderVersion;

	public ApiSettingBoard(Context context) {
		contentView = View.inflate(context, R.layout.purchase_api_setting_board, null);
		etBuildOrderApi = (EditText) contentView.findViewById(R.id.et_build_order_api);
		etAdjustOrderApi = (EditText) contentView.findViewById(R.id.et_adjust_order_api);
		etCreateOrderApi = (EditText) contentView.findViewById(R.id.et_create_order_api);

		etBuildOrderVersion = (EditText) contentView.findViewById(R.id.et_build_order_version);
		etAdjustOrderVersion = (EditText) contentView.findViewById(R.id.et_adjust_order_version);
		etCreateOrderVersion = (EditText) contentView.findViewById(R.id.et_create_order_version);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(lp);
		// Runs only after all six fields are looked up, since init writes into every one of them.
		init();
	}

	private void init() {
		etBuildOrderApi.setText(BuildOrderRequest.API_NAME);
		etAdjustOrderApi.setText(AdjustOrderRequest.API_NAME);
		etCreateOrderApi.setText(CreateOrderRequest.API_NAME);

		etBuildOrderVersion.setText(BuildOrderRequest.VERSION);
		etAdjustOrderVersion.setText(AdjustOrderRequest.VERSION);
		etCreateOrderVersion.setText(CreateOrderRequest.VERSION);
	}

	@Override
	public String getTitle() {
		return "接口设置";
	}

	@Override
	public View getView() {
		return contentView;
	}

	@Override
	public void confirm() {
		// Copies the text as typed, with no checks, so an emptied field stores an empty string.
		// The values stay until they are changed again, because they live in static fields shared
		// by all requests of each class.
		BuildOrderRequest.API_NAME = etBuildOrderApi.getText().toString();
		AdjustOrderRequest.API_NAME = etAdjustOrderApi.getText().toString();
		CreateOrderRequest.API_NAME = etCreateOrderApi.getText().toString();

		BuildOrderRequest.VERSION = etBuildOrderVersion.getText().toString();
		AdjustOrderRequest.VERSION = etAdjustOrderVersion.getText().toString();
		CreateOrderRequest.VERSION = etCreateOrderVersion.getText().toString();
	}

}
