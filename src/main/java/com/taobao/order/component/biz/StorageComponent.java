/*
 * Holds order-level business data converted from a component's "fields" entry into a cached
 * StorageField, and offers typed getters over it that fall back to a default (null, false, 0, ""
 * or "0") when no fields are available. The two setters write a value both into mFields and into
 * the cached StorageField, so the getters see it at once. The api tag is stored apart from the
 * converted fields.
 */
package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

import java.util.List;

/**
 * 存储组件
 * 
 * 存储一些业务数据使用
 * 
 */
public class StorageComponent extends Component {

	/**
	 * Set only through setApiTag; it is neither part of StorageField nor printed by toString.
	 */
	private String mApiTag;
	
	/**
	 * Once non-null, this is never re-read, so later changes to the underlying data are not seen
	 * here; a null result is retried on the next call.
	 */
	private StorageField mStorageField;
	
	public StorageComponent() {
		super();
	}
	
	public StorageComponent(JSONObject jsonData) {
		super(jsonData);
	}
	
	/**
	 * 获取Fields数据
	 * 
	 * @return
	 */
	public StorageField getStorageField() {
		if(mStorageField == null){
			// Any exception from converting malformed fields is swallowed and leaves the cache
			// null, so callers get the getters' defaults instead of an error.
			try{
				mStorageField = mData.getObject("fields", StorageField.class);					
			}catch(Exception e){
				mStorageField = null;
			}
		}
		return mStorageField;
	}
	
	/**
	 * 获取订单类型
	 * 
	 * @return
	 */
	public String getOrderType() {
		return getStorageField() == null ? null : mStorageField.orderType;
	}

	/**
	 * 获取itemType
	 * 
	 * @return
	 */
	public List<String> getItemTypes() {
		return getStorageField() == null ? null : mStorageField.itemType;
	}

	/**
	 * 获取主订单ID
	 * 
	 * @return
	 */
	public String getMainOrderId() {		
		return getStorageField() == null ? null : mStorageField.mainOrderId;
	}

	/**
	 * 设置主订单ID
	 * @param mainOrderId
	 */
	public void setMainOrderId(String mainOrderId) {
		if(mFields == null){
			mFields = new JSONObject();
		}
		mFields.put("mainOrderId", mainOrderId);
		// The "fields" data is parsed first. An empty StorageField is created only when there is
		// nothing to parse.
		if(getStorageField() == null){
			mStorageField = new StorageField();
		}
		mStorageField.mainOrderId = mainOrderId;
	}

	/**
	 * 获取订单状态
	 * 
	 * @return
	 */
	public String getOrderStatus() {
		return getStorageField() == null ? null : mStorageField.statusCode;
	}

	/**
	 * 获取sellerId
	 * @return
	 */
	public String getSellerId() {
		return getStorageField() == null ? null : mStorageField.sellerId;
	}
	
	/**
	 * 获取sellerNick
	 * @return
	 */
	public String getSellerNick() {
		return getStorageField() == null ? null : mStorageField.sellerNick;
	}
	
	/**
	 * 
	 * 获取手机号
	 * @return
	 */
	public String getPhone() {
		return getStorageField() == null ? null : mStorageField.phone;
	}
	
	/**
	 * 是否为归档订单
	 * @return
	 */
	public String getArchive() {
		return getStorageField() == null ? null : mStorageField.archive;
	}
	
	/**
	 * 获取fbtSellerNick
	 * @return
	 */
	public String getFbtSellerNick() {
		return getStorageField() == null ? null : mStorageField.fbtSellerNick;
	}
	
	/**
	 * 获取FbtOrderId
	 * @return
	 */
	public String getFbtPayOrderid() {
		return getStorageField() == null ? null : mStorageField.fbtPayOrderId;
	}
		
	/**
	 * 获取FbtPageSource
	 * @return
	 */
	public String getFbtPageSource() {
		return getStorageField() == null ? null : mStorageField.pageSource;
	}
		
	/**
	 * 获取fbt
	 * @return
	 */
	public String getFbt() {
		return getStorageField() == null ? null : mStorageField.fbt;
	}
	
	/**
	 * 获取fbtExtParams
	 */
	public String getFbtExtParams() {
		// Unlike most getters, this falls back to an empty string; if fields converted but lack
		// fbtExtParams, the result is still null.
		return getStorageField() == null? "" : mStorageField.fbtExtParams;
	}
	
	/**
	 * 是否为归档订单
	 * @param archive
	 */
	public void setArchive(String archive) {
		if(mFields == null){
			mFields = new JSONObject();
		}
		mFields.put("archive", archive);
		// Works the same way as setMainOrderId: calling getStorageField first keeps already
		// converted values, such as orderType, instead of replacing them with an empty
		// StorageField.
		if(getStorageField() == null){
			mStorageField = new StorageField();
		}
		mStorageField.archive = archive;
	}
	
	/** 
	 * 存储api名称
	 * @param apiName
	 */
	public void setApiTag(String apiName) {
		mApiTag = apiName;
	}
	
	/**
	 * 获取api名称
	 */
	public String getApiTag() {
		return mApiTag;
	}
	
	/**
	 * 获取子订单类目ID
	 * @return
	 */
	public List<String> getSubCatIds() {
		return getStorageField() == null ? null : mStorageField.subCatIds;
	}
	
	/**
	 * 获取子订单ID
	 * @return
	 */
	public List<String> getSubOrderIds() {
		return getStorageField() == null ? null : mStorageField.subOrderIds;
	}

	/**
	 * 获取子订单的宝贝ID
	 * @return
	 */
	public List<String> getSubAuctionIds() {
		return getStorageField() == null ? null : mStorageField.subAuctionIds;
	}
	
	/**
	 * 是否为B2C订单
	 * @return
	 */
	public boolean isB2C() {
		return getStorageField() == null ? false : mStorageField.isB2C;
	}
	
	/**
	 * 店铺是否已下架
	 * @return
	 */
	public boolean isShopDisable() {
		return getStorageField() == null ? false : mStorageField.shopDisable;
	}
	
	/**
	 * 获取订单对应的页面标识
	 * @return
	 */
	public String getPageName() {
		return getStorageField() == null ? null : mStorageField.pageName;
	}
	
	public String getDegradeH5() {
		return getStorageField() == null ? null : mStorageField.degradeH5;
	}
	
	public boolean getNeedDegrade() {
		return getStorageField() == null ? false : mStorageField.needDegrade;
	}
	
	public String getGroup() {
		// The "0" default applies only when nothing converts; converted fields without group give
		// null.
		return getStorageField() == null ? "0" : mStorageField.group;
	}
	
	public int getMaxCount() {
		// Gives 0 both when no fields convert and when maxCount is absent, since the int field
		// then keeps its default of 0.
		return getStorageField() == null ? 0 : getStorageField().maxCount;
	}

	@Override
	public String toString() {
		// Calling the getters here triggers the lazy conversion as a side effect.
		return super.toString() + " - StorageComponent [, orderType=" + getOrderType() + ", mainOrderId=" + getMainOrderId() + ", sellerId=" + getSellerId() + "]";
	}

	/**
	 * Target type for the "fields" JSON; its public field names are the keys read during
	 * conversion.
	 */
	public static class StorageField {
		public String orderType;
		public List<String> itemType;
		public String mainOrderId;
		public String statusCode;
		public String sellerId;
		public String sellerNick;
		public String phone;
		public String archive;
		public String fbtSellerNick;
		public String fbtPayOrderId;
		public String fbt;
		public String fbtExtParams;
		public String pageSource;
		public List<String> subCatIds;
		public List<String> subOrderIds;
		
		public List<String> subAuctionIds;		
		public boolean isB2C;
		public boolean shopDisable;//店铺下架状态
		public String pageName; 
		public String degradeH5;
		public String group;
		public boolean needDegrade;
		public int maxCount;
	}

}
