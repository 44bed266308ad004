/*
 * Holds the details of one logistics service in private fields behind plain getters and setters,
 * and copies them across an Android Parcel. writeToParcel writes ten strings, one long and one int
 * in a fixed sequence; the public Parcel constructor, which CREATOR calls, reads the same sequence
 * back. The two sequences are kept in step by hand, so any field added, dropped or moved must
 * change in both places at the same position.
 */
package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticsService implements Parcelable,IMTOPDataObject {

	/**
	 *服务名称: 便民服务、到付等 
	 */
	private String serviceName;

	/**
	 * 服务开通日期
	 */
	private String dateStr;

	/**
	 * 服务开通时间
	 */
	private String serviceShow;

	/**
	 * 服务开通时间戳
	 */
	private long timestamp;
	
	/**
	 * 服务id
	 */
	private String serviceId;
	
	/**
	 * 服务说明
	 */
	private String serviceExplain;
	
	/**
	 * 描述
	 */
	private String desc;
	
	/**
	 * 服务logo
	 */
	private String serviceLogo;
	
	/**
	 * 服务相关问题链接icon
	 */
	private String serviceExplainIconUrl;
	
	/**
	 * 服务状态
	 */
	private String serviceStatus;
	
	/**
	 * 数据来源
	 */
	private int source;

	/**
	 * 服务相关问题链接url
	 */
	private String serviceInfoUrl;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public String getServiceShow() {
		return serviceShow;
	}

	public void setServiceShow(String serviceShow) {
		this.serviceShow = serviceShow;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceExplain() {
		return serviceExplain;
	}

	public void setServiceExplain(String serviceExplain) {
		this.serviceExplain = serviceExplain;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getServiceLogo() {
		return serviceLogo;
	}

	public void setServiceLogo(String serviceLogo) {
		this.serviceLogo = serviceLogo;
	}

	public String getServiceExplainIconUrl() {
		return serviceExplainIconUrl;
	}

	public void setServiceExplainIconUrl(String serviceExplainIconUrl) {
		this.serviceExplainIconUrl = serviceExplainIconUrl;
	}

	public String getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}



	public String getServiceInfoUrl() {
		return serviceInfoUrl;
	}

	public void setServiceInfoUrl(String serviceInfoUrl) {
		this.serviceInfoUrl = serviceInfoUrl;
	}

	/*---------------------------- Parcelable ------------------*/
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(serviceName);
		parcel.writeString(dateStr);
		parcel.writeString(serviceShow);
		// timestamp is the fourth item and uses writeLong, so the reader must call readLong at
		// exactly this point; reading anything else here would shift every later field.
		parcel.writeLong(timestamp);
		parcel.writeString(serviceId);
		parcel.writeString(serviceExplain);
		parcel.writeString(desc);
		parcel.writeString(serviceLogo);
		parcel.writeString(serviceExplainIconUrl);
		parcel.writeString(serviceStatus);
		// source is written as a four-byte int and taken back with readInt at the matching
		// eleventh position.
		parcel.writeInt(source);
		parcel.writeString(serviceInfoUrl);
	}

	/**
	 * Android finds this field by the name CREATOR; newArray only allocates an array of nulls of
	 * the requested size.
	 */
	public static final Parcelable.Creator<LogisticsService> CREATOR
			= new Parcelable.Creator<LogisticsService>() {
		@Override
		public LogisticsService createFromParcel(Parcel parcel) {
			return new LogisticsService(parcel);
		}

		@Override
		public LogisticsService[] newArray(int size) {
			return new LogisticsService[size];
		}
	};

	/**
	 * Lets an empty instance be created and then filled through the setters.
	 */
	public LogisticsService() {
	}

	/**
	 * Public, unlike the Parcel constructors of the other classes here, so code outside the
	 * package can also rebuild an instance; the Parcel must be positioned at the start of what
	 * writeToParcel produced.
	 */
	public LogisticsService(Parcel in) {
		serviceName = in.readString();
		dateStr = in.readString();
		serviceShow = in.readString();
		timestamp = in.readLong();
		serviceId = in.readString();
		serviceExplain = in.readString();
		desc = in.readString();
		serviceLogo = in.readString();
		serviceExplainIconUrl = in.readString();
		serviceStatus = in.readString();
		source = in.readInt();
		serviceInfoUrl = in.readString();
	}
}
