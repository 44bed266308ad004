/*
 * Payload of the recommendation response: five string fields, an Integer version and a list of
 * GuessRecommendInfo entries, each stored and returned as given, with no checks.
 */
package com.taobao.htao.android.common.model.guess;

import com.taobao.htao.android.common.recommend.GuessRecommendInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GuessRecommendResponseData implements IMTOPDataObject{
	
	private String flag;
	
	private String pvid;
	private String time_used;
	private String tpp_trace;
	private String scm;
	/**
	 * Boxed, so it stays null when unset; unboxing it into an int then throws
	 * NullPointerException.
	 */
	private Integer version;
	private List<GuessRecommendInfo> result;
	
	
	public String getPvid() {
		return pvid;
	}
	public void setPvid(String pvid) {
		this.pvid = pvid;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getTime_used() {
		return time_used;
	}
	public void setTime_used(String time_used) {
		this.time_used = time_used;
	}
	public String getTpp_trace() {
		return tpp_trace;
	}
	public void setTpp_trace(String tpp_trace) {
		this.tpp_trace = tpp_trace;
	}
	public String getScm() {
		return scm;
	}
	public void setScm(String scm) {
		this.scm = scm;
	}
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}
	
	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object; null
	 * if never set.
	 */
	public List<GuessRecommendInfo> getResult() {
		return result;
	}
	public void setResult(List<GuessRecommendInfo> result) {
		this.result = result;
	}
	
	
}
