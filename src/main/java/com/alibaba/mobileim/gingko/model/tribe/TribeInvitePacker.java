/*
 * Packs the answer to a tribe invitation or join request: the tid, the manager and recommender ids
 * passed through getEncodeUserId, the verification code and the result value. unpackData ignores
 * the reply and returns 0.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeInvitePacker extends TribePackerBase {
	private String managerId;
	private String recommender;
	private int result;
	/**
	 * Boxed, so it can be null; org.json drops a key whose value is null, so an unset tid leaves
	 * tid out of the packed JSON.
	 */
	private Long tid;
	/**
	 * 审核码或者验证信息
	 */
	private String validtecode;

	public String getManagerId() {
		return managerId;
	}

	public void setManagerId(String manager) {
		this.managerId = manager;
	}

	public String getRecommender() {
		return recommender;
	}

	public void setRecommender(String recommender) {
		this.recommender = recommender;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public Long getTid() {
		return tid;
	}

	public void setTid(Long tid) {
		this.tid = tid;
	}

	public String getValidtecode() {
		return validtecode;
	}

	public void setValidtecode(String validtecode) {
		this.validtecode = validtecode;
	}

	@Override
	public String packData() {
		String data = null;
		JSONObject object = new JSONObject();
		try {
			object.put("tid", tid);
			object.put("manager", getEncodeUserId(managerId));
			object.put("recommender",
					getEncodeUserId(recommender));
			// The field validtecode is sent under the key validatecode.
			object.put("validatecode", validtecode);
			object.put("result", result);
			data = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null when any put threw.
		return data;
	}

	@Override
	public int unpackData(String reqData) {

		return 0;
	}

}
