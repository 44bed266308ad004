/*
 * Draws the address block of the purchase page, from either the shared pickup-station record or
 * the address component's selected option, and turns taps on the block into navigation. makeView
 * reads AddressShopComponent once to fix the mode and inflates the shop-address layout. bindData
 * then fills the contact, phone, delivery-method and address lines. Taps on the address or
 * delivery row reach buildParams through a weakly held listener, which turns the purchase intent's
 * extras into a query string. startActivity opens that address in the docker activity and raises
 * the app-order flag.
 */
package com.taobao.htao.android.bundle.trade.purchase.expand;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.htao.android.bundle.trade.R;
import com.taobao.htao.android.bundle.trade.purchase.PurchaseActivity;
import com.taobao.htao.android.common.activity.MainDockerActivity;
import com.taobao.htao.android.common.constant.EnvConstant;
import com.taobao.htao.android.common.utils.UrlUtils;
import com.taobao.tao.purchase.ui.holder.AddressViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.AddressOption;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HtaoAddressViewHolder extends AddressViewHolder {

	/**
	 * Selection modes passed to buildParams; only RESELECT_DELIVERY adds the delivery parameters
	 * from exParams.
	 */
	private static final int RESELECT_SHIPPING = 1;
	private static final int RESELECT_DELIVERY = 2;
	private static final String TAG = "HtaoAddressViewHolder";
	/**
	 * A snapshot taken in makeView: a shop address set on the shared component afterwards does not
	 * change it until makeView runs again.
	 */
	private boolean mShopAddress = false;
	private AddressShopComponent mShopComponent;

	public HtaoAddressViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeView() {
		// The shared record is read only here, so the mode chosen for this holder depends on which
		// "dsDesc" data was parsed before the view was made.
		AddressShopComponent dsDescComponent = AddressShopComponent
				.getInstance();
		if (dsDescComponent != null) {
			mShopComponent = dsDescComponent;

			if (dsDescComponent.isShopAddress()) {
				mShopAddress = true;
			} else {
				mShopAddress = false;
			}
			this.view = View.inflate(context,
					R.layout.view_purchase_shop_address_view, null);
			return this.view;
		} else {
			return super.makeView();
		}
	}

	@Override
	public void bindData() {
		// Both rows share one listener, which tells them apart by view id.
		if (context != null) {
			AddressComponent address = (AddressComponent) this.component;
			ClickListener listener = new ClickListener(this);
			this.view.findViewById(R.id.layout_address_info).setOnClickListener(
					listener);
			this.view.findViewById(R.id.layout_delivery_info).setOnClickListener(listener);

			TextView contactNameView = (TextView) this.view.findViewById(R.id.tv_contact_name);// 联系人姓名
			TextView mobileView = (TextView) this.view.findViewById(R.id.tv_mobile); // 联系电话
			TextView deliveryMethodView = (TextView) this.view.findViewById(R.id.tv_delivery_method); // 配送方式
			TextView addressView1 = (TextView) this.view.findViewById(R.id.tv_address_1);// 地址栏
			TextView addressView2 = (TextView) this.view.findViewById(R.id.tv_address_2);
			Resources res = context.getResources();
			String deliveryMethod = res
					.getString(R.string.purchase_shop_method);// 配送方式

			// A null, empty or whitespace method shows the "no shipping needed" text after the
			// label. Otherwise the method copied in from the postageRemind component is shown.
			if (StringUtil.isBlank(mShopComponent.getDeliveryMethod())) {
				deliveryMethod += res
						.getString(R.string.purchase_shop_method_none);// 配送方式:无需快递
			} else {
				deliveryMethod += mShopComponent.getDeliveryMethod();// 配送方式:快递包邮
			}

			String contactName = res
					.getString(R.string.purchase_shop_contact);// 联系人:XXXX
			String mobileText;

			// Shop mode puts the station name on the first line and its address on the second. The
			// contact name and number come from setters on the shared component, not from the
			// selected option.
			if (mShopAddress) {
				contactName = contactName + mShopComponent.getContactName();
				String fullAddress = res.getString(R.string.purchase_shop_address)+ mShopComponent.getAddressDetail();
				String shopName = res.getString(R.string.purchase_shop_name) + mShopComponent.getShopName();
				mobileText = mShopComponent.getContactNumber();
				addressView1.setText(shopName);
				addressView2.setVisibility(View.VISIBLE);
				addressView2.setText(fullAddress);
			} else {
				// A fresh selection replaces the remembered option. With neither, binding stops
				// here and leaves the contact, phone and method views as they were.
				AddressOption _option = address.getSelectedOption();
				if (_option != null) {
					this.option = _option;
				}
				if (this.option == null) {
					return;
				}
				addressView2.setVisibility(View.GONE);

				String contactTo = option.getFullName();
				if (contactTo == null) {
					contactTo = "";
				}
				// update address
				StringBuilder sBuilder = new StringBuilder(context
						.getResources().getString(
								R.string.purchase_delivery_address));

				String countryName = option.getCountryName();
				String provinceName = option.getProvinceName();
				String cityName = option.getCityName();
				String areaCodeName = option.getAreaName();
				String towncode = option.getTownName();
				String full_address = option.getAddressDetail();

				// Address parts are joined with no separator, and only null parts are skipped. For
				// example, country X, province null, city Y and detail Z give the label followed
				// by XYZ.
				if (countryName != null) {
					sBuilder.append(countryName);
				}
				if (provinceName != null) {
					sBuilder.append(provinceName);
				}
				if (cityName != null) {
					sBuilder.append(cityName);
				}
				if (areaCodeName != null) {
					sBuilder.append(areaCodeName);
				}
				if (towncode != null) {
					sBuilder.append(towncode);
				}
				if (full_address != null) {
					sBuilder.append(full_address);
				}

				contactName = contactName + contactTo;
				mobileText = option.getMobile();
				String addressText = sBuilder.toString();
				addressView1.setText(addressText);
			}
			contactNameView.setText(contactName);
			mobileView.setText(mobileText);
			deliveryMethodView.setText(deliveryMethod);
		}
	}

	/**
	 * The query always starts with reselect=true, then adds cart or item keys according to the
	 * intent's purchase_from value. That value defaults to 3, which adds neither set. For example,
	 * purchase_from 2 with itemId 1, skuId 5 and quantity 2 appends itemId, skuId, buyNow=true and
	 * quantity in that order. Values are appended as they are, without encoding.
	 */
	private String buildParams(Intent intent, int type) {
		StringBuilder sb = new StringBuilder();
		UrlUtils.appendFirstKey(sb, "reselect");
		sb.append("true");
		int source = intent.getIntExtra("purchase_from", 3);
		@SuppressWarnings("unchecked")
		Map<String, String> params = (Map<String, String>) intent.getSerializableExtra("buildOrderParams");
		if (source == 1) {
			String cartIds = params.get("cartIds");
			UrlUtils.appendKey(sb, "cartIds");
			sb.append(cartIds);
			UrlUtils.appendKey(sb, "buyNow");
			sb.append("false");
		} else if (source == 2) {
			String itemId = params.get("itemId");
			String skuId = params.get("skuId");
			String quantity = params.get("quantity");

			UrlUtils.appendKey(sb, "itemId");
			sb.append(itemId);
			UrlUtils.appendKey(sb, "skuId");
			sb.append(skuId);
			UrlUtils.appendKey(sb, "buyNow");
			sb.append("true");
			UrlUtils.appendKey(sb, "quantity");
			sb.append(quantity);
		}
		if (type == RESELECT_DELIVERY) {
			String exParams = params.get("exParams");
			buildParamsForDelivery(exParams, sb);
		}
		return sb.toString();
	}

	/**
	 * Parses exParams as JSON and copies each non-blank key into the query, renaming some. idNo
	 * becomes idcard, wareHouseId becomes warehouseId, and id falls back to stationId when id is
	 * blank. A parse failure is logged, and anything already appended stays in the query.
	 */
	private void buildParamsForDelivery(String exParams, StringBuilder sb) {
		try {
			JSONObject obj = new JSONObject(exParams);
			String id = obj.optString("id");
			String stationId = obj.optString("stationId");
			if (StringUtil.isNotBlank(id)) {
				UrlUtils.appendKey(sb, "id");
				sb.append(id);
			} else if (StringUtil.isNotBlank(stationId)) {
				UrlUtils.appendKey(sb, "id");
				sb.append(stationId);
			}
			String sendType = obj.optString("deliveryType");
			if (StringUtil.isNotBlank(sendType)) {
				UrlUtils.appendKey(sb, "sendType");
				sb.append(sendType);
			}
			String isSupermarket = obj.optString("isSupermarket");
			if (StringUtil.isNotBlank(isSupermarket)) {
				UrlUtils.appendKey(sb, "isSupermarket");
				sb.append(isSupermarket);
			}
			String code = obj.optString("code");
			if (StringUtil.isNotBlank(code)) {
				UrlUtils.appendKey(sb, "code");
				sb.append(code);
			}
			String idcard = obj.optString("idNo");
			if (StringUtil.isNotBlank(idcard)) {
				UrlUtils.appendKey(sb, "idcard");
				sb.append(idcard);
			}
			String wareHouseId = obj.optString("wareHouseId");
			if (StringUtil.isNotBlank(wareHouseId)) {
				UrlUtils.appendKey(sb, "warehouseId");
				sb.append(wareHouseId);
			}
			String wareHouseAreaId = obj.optString("wareHouseAreaId");
			if (StringUtil.isNotBlank(wareHouseAreaId)) {
				UrlUtils.appendKey(sb, "wareHouseAreaId");
				sb.append(wareHouseAreaId);
			}
			String username = obj.optString("username");
			if (StringUtil.isNotBlank(username)) {
				UrlUtils.appendKey(sb, "username");
				sb.append(username);
			}
			String contact = obj.optString("contact");
			if (StringUtil.isNotBlank(contact)) {
				UrlUtils.appendKey(sb, "contact");
				sb.append(contact);
			}
			// Company ids come from the shared station record, not from exParams; with no station
			// info the parameter is left out.
			String companyIds = mShopComponent.getShopInfo() == null ? null :optCompanyIds(mShopComponent.getShopInfo().getJSONArray("companyIds"));
			if (StringUtil.isNotBlank(companyIds)) {
				UrlUtils.appendKey(sb, "companyIds");
				sb.append(companyIds);
			}
		} catch (JSONException e) {
			Log.e(TAG, "buildParamsForDelivery failed", e);
		}
	}
	
	/**
	 * Joins the array's items with commas, so [3, 7, 9] gives "3,7,9". A null array gives null and
	 * an empty one gives "", and the caller treats both as blank.
	 */
	private String optCompanyIds(JSONArray companyIds){
		String ids = null;
		if (companyIds == null) {
			return ids;
        }else{
        	ids = "";
        }
        int len = companyIds.size();
        for(int i = 0; i < len; i++){
        	ids += companyIds.get(i);
        	
        	if(i != len-1){
        		ids += ",";
        	}
        }
        return ids;
	}

	/**
	 * Opens the address in the docker activity as a view intent with display_home false. It then
	 * sets the shared app-order flag, which PurchaseActivity clears in onDestroy.
	 */
	private void startActivity(String address) {
		Intent intent = new Intent(context, MainDockerActivity.class);
		intent.setData(Uri.parse(address));
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("display_home", false);
		context.startActivity(intent);

		EnvConstant.APP_ORDER_STATE = true;
		// query carries personal data (id card number, contact), keep it out of the log
		TLog.i(TAG, "openAddress " + Uri.parse(address).buildUpon().clearQuery().build());
	}

	/**
	 * Holds the view holder through a weak reference, so the listener attached to the views does
	 * not keep the holder reachable; once the holder is collected, taps do nothing.
	 */
	private static class ClickListener implements View.OnClickListener {

		private WeakReference<HtaoAddressViewHolder> ref;

		public ClickListener(HtaoAddressViewHolder holder) {
			this.ref = new WeakReference<HtaoAddressViewHolder>(holder);
		}

		@Override
		public void onClick(View v) {
			HtaoAddressViewHolder that = this.ref.get();
			if (that != null) {
				if (v.getId() == R.id.layout_address_info) {
					that.navToSelectShipping();
				} else if (v.getId() == R.id.layout_delivery_info) {
					that.navToSelectDelivery();
				}
			}
		}
	}

	/**
	 * Both navigation methods act only when the holder's context is the purchase activity, whose
	 * intent supplies the build-order extras. Shipping selection targets the app's delivery
	 * scheme, while delivery selection targets a fixed web page.
	 */
	private void navToSelectShipping() {
		if (context instanceof PurchaseActivity) {
			String address = "htao://delivery";
			address += buildParams(((PurchaseActivity) context).getIntent(), RESELECT_SHIPPING);
			startActivity(address);
		}
	}

	private void navToSelectDelivery() {
		if (context instanceof PurchaseActivity) {
			String address = "https://m.shop.example/logistics/logistics.html";
			address += buildParams(((PurchaseActivity) context).getIntent(), RESELECT_DELIVERY);
			startActivity(address);
		}
	}

}
