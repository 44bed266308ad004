/*
 * Builds the store pickup panels for the address picker screen and handles the choice of a store.
 * getIntentData reads a JSON array of sites and a map of saved store JSON keyed by site type;
 * initViews then inflates one panel per site into llStore, or leaves llStore null when there are
 * no sites. Tapping a panel's select row opens that site's picker URL for a result, which
 * executeActivityResult files under the clicked type. Tapping saved address info reuses the stored
 * JSON directly. Both paths set selectStore to "1", which isStore reports, and hand the JSON to
 * activity.storeFinish.
 */
package com.taobao.android.address.core.view.builder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.address.core.activity.AddressPickerActivity;
import com.taobao.android.address.core.utils.AddressUtils;
import com.taobao.android.address.core.utils.UserTrackAdapter;
import com.taobao.android.purchase.kit.view.widget.IconFontView;
import com.taobao.htao.android.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class StoreAddressBuilder {
	@RootContext
	protected AddressPickerActivity activity;
	protected LinearLayout llStore;

	/**
	 * Raw JSON array text; each element is read for title, type, url and tipsUrl.
	 */
	private String sites;
	/**
	 * Values are JSON strings keyed by site type; the extra key selectStore holds "1" once a store
	 * has been chosen.
	 */
	public HashMap<String, String> tempData;
	/**
	 * Receiver name (first) and phone (second) appended to the picker URL; while null, goToH5Store
	 * shows a toast instead of navigating.
	 */
	private Pair<String, String> pickerUrlParams;
	/**
	 * Set before navigation so executeActivityResult can tag and file the returned JSON under the
	 * clicked site's type.
	 */
	private String currentSelectType;

	/**
	 * Must run before initViews, which reads both sites and tempData.
	 */
	public void getIntentData() {
		Intent intent = activity.getIntent();
		sites = intent.getStringExtra("sites");
		Serializable s = intent.getSerializableExtra("tempData");

		tempData = (HashMap<String, String>) s;
	}

	public LinearLayout getStoreContainer() {
		return llStore;
	}

	public void initViews() {
		if (TextUtils.isEmpty(sites)) {
			// A null container means there is no store section, so callers of getStoreContainer
			// must handle null.
			llStore = null;
		} else {
			final JSONArray sitsArray = JSONArray.parseArray(sites);
			if (null == sitsArray || sitsArray.isEmpty()) {
				llStore = null;
			} else {
				if (null == llStore) {
					llStore = new LinearLayout(activity);
				} else {
					// Reusing the container after clearing it keeps a repeated call from
					// duplicating panels.
					llStore.removeAllViews();
				}
				for (Object obj : sitsArray) {
					final JSONObject jsonObject = (JSONObject) obj;
					View vSite = View.inflate(activity,
							R.layout.addr_picker_panel_store, null);
					initSiteView(jsonObject, vSite);
					initAddressInfoView(jsonObject, vSite);
					llStore.addView(vSite);
				}
			}
		}
	}

	public void initSiteView(final JSONObject jsonObject, View vSite) {
		TextView tvTitle = (TextView) vSite.findViewById(R.id.tv_title);
		IconFontView ivLink = (IconFontView) vSite.findViewById(R.id.iv_link);
		View rlSelectStore = vSite.findViewById(R.id.rl_select_store);

		tvTitle.setText(jsonObject.getString("title"));

		final String url = jsonObject.getString("tipsUrl");
		if (!TextUtils.isEmpty(url)) {
			ivLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.navigateProtocol.openUrl(activity, url);
				}
			});
			ivLink.setVisibility(View.VISIBLE);
		} else {
			ivLink.setVisibility(View.GONE);
		}

		rlSelectStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToH5Store(jsonObject);
			}
		});
	}

	public void initAddressInfoView(final JSONObject jsonObject, View vSite) {
		View rlAddressInfo = vSite.findViewById(R.id.rl_address_info_store);
		// Address info shows only when tempData holds JSON for this site's type, e.g. site type
		// pickup with tempData {"pickup": "{...}"}.
		if (null == tempData) {
			rlAddressInfo.setVisibility(View.GONE);
		} else {
			String siteInfoStr = tempData.get(jsonObject.getString("type"));
			if (TextUtils.isEmpty(siteInfoStr)) {
				rlAddressInfo.setVisibility(View.GONE);
			} else {
				JSONObject siteInfo = JSONObject.parseObject(siteInfoStr);

				rlAddressInfo.setVisibility(View.VISIBLE);
				TextView tvName = (TextView) rlAddressInfo
						.findViewById(R.id.tv_name);
				TextView tvPhone = (TextView) rlAddressInfo
						.findViewById(R.id.tv_phone);
				TextView tvDesc = (TextView) rlAddressInfo
						.findViewById(R.id.tv_addr_desc);

				tvName.setText(siteInfo.getString("recUserName"));
				tvPhone.setText(siteInfo.getString("recCellPhone"));

				String storeAddress = siteInfo.getString("storeAddress");
				tvDesc.setText(AddressUtils.getAddressDetail(activity,
						storeAddress, R.color.AC_A_L, R.string.addr_picker_text_store_station));

				rlAddressInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserTrackAdapter.sendControlUT("Page_Address_Select",
								"Button-SiteAddress");
						currentSelectType = jsonObject.getString("type");
						// Setting this makes isStore return true for the chosen store.
						tempData.put("selectStore", "1");
						String siteInfo = tempData.get(currentSelectType);
						activity.storeFinish(siteInfo);
					}
				});
			}
		}
	}

	public void goToH5Store(final JSONObject jsonObject) {
		currentSelectType = jsonObject.getString("type");

		String pickUrl = jsonObject.getString("url");
		if (!TextUtils.isEmpty(pickUrl)) {
			// Without receiver details the picker page is not opened.
			if (null == pickerUrlParams) {
				Toast.makeText(activity, R.string.addr_toast_agency_no_choose_id, Toast.LENGTH_SHORT).show();
			} else {
				String finalUrl;
				String recName = pickerUrlParams.first;
				try {
					recName = URLEncoder.encode(recName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}

				String storeId = null;
				if (tempData != null) {
					String siteInfoStr = tempData.get(currentSelectType);
					if (!TextUtils.isEmpty(siteInfoStr)) {
						JSONObject siteInfo = JSONObject.parseObject(siteInfoStr);
						storeId = siteInfo.getString("storeId");
					}
				}
				// Example: storeId 5, name "A B" (encoded to "A+B") and phone 138 give pickUrl +
				// "&storeId=5&recName=A+B&recTel=138&_input_charset=utf-8"; with no saved storeId
				// the storeId part is dropped.
				if (!TextUtils.isEmpty(storeId)) {
					finalUrl = String.format("&storeId=%s&recName=%s&recTel=%s&_input_charset=utf-8",
							storeId, recName, pickerUrlParams.second);
				} else {
					finalUrl = String.format("&recName=%s&recTel=%s&_input_charset=utf-8",
							recName, pickerUrlParams.second);
				}
				// the picked store comes back through executeActivityResult
				activity.navigateProtocol.openUrlForResult(activity, pickUrl + finalUrl, 9876, null);
			}
		}
	}

	public void setPickerUrlParams(Pair<String, String> pair) {
		this.pickerUrlParams = pair;
	}

	public boolean isStore() {
		if (null != tempData) {
			String selectStore = tempData.get("selectStore");
			if ("1".equals(selectStore)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles the intent returned by the picker; a null intent or an empty data extra cancels and
	 * finishes the activity. Otherwise {"storeId":"5"} with type pickup becomes
	 * {"storeId":"5","selectType":"pickup"}, is saved under pickup so a rebuilt panel shows it,
	 * and is passed to storeFinish.
	 */
	public void executeActivityResult(Intent data) {
		if (null == data) {
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		} else {
			String jsonData = data.getStringExtra("data");
			if (TextUtils.isEmpty(jsonData)) {
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
			} else {
				JSONObject json = JSONObject.parseObject(jsonData);
				json.put("selectType", currentSelectType);

				String finalJsonData = json.toJSONString();
				if (null == tempData) {
					// Creating the map here lets a result be recorded even when no tempData came
					// with the intent.
					tempData = new HashMap<String, String>();
				}
				tempData.put(currentSelectType, finalJsonData);
				tempData.put("selectStore", "1");

				activity.storeFinish(finalJsonData);
			}
		}
	}
}
