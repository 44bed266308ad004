/*
 * Holds the red-pocket settings for one-to-one and group chats and fills them from a server JSON
 * object in unpackJsonResult. The Alipay account and the employee flag are read from the top
 * level, while the single_config and tribe_config blocks each become their own config object. A
 * missing block leaves that field as it was.
 */
package com.alibaba.mobileim.lib.model.hongbao;

import org.json.JSONObject;

/**
 * 获取配置信息的返回信息实体类，单聊和群聊都在这里
 *
 */
public class QueryHongbaoConfigResponse extends BaseHongbaoResponse {
	/**
	 * 支付宝账号
	 */
    private String alipayAccount;
    private SingleConfig singleConfig;
    private TribeConfig tribeConfig;
    /**
     * Has no setter, so only unpackJsonResult assigns it.
     */
    private boolean aliEmployee;

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public SingleConfig getSingleConfig() {
        return singleConfig;
    }

    public void setSingleConfig(SingleConfig singleConfig) {
        this.singleConfig = singleConfig;
    }

    public TribeConfig getTribeConfig() {
        return tribeConfig;
    }

    public void setTribeConfig(TribeConfig tribeConfig) {
        this.tribeConfig = tribeConfig;
    }

	public boolean getAliEmployee() {
		return aliEmployee;
	}
	@Override
	public void unpackJsonResult(JSONObject json) {
		// A null json leaves every field unchanged.
		if(json!=null){
			// optString returns "" for a missing key, so alipayAccount becomes "" rather than
			// null.
			setAlipayAccount(json.optString("alipay_account"));
			aliEmployee  = json.optBoolean("ali_employee");
			JSONObject _singleJSON = json.optJSONObject("single_config");
			if(_singleJSON!=null){
				SingleConfig singleConfig = new SingleConfig();
				// Missing keys read as 0: for example {"upBound":200} gives upBound 200, lowBound
				// 0 and note "".
				singleConfig.setUpBound(_singleJSON.optLong("upBound"));
				singleConfig.setLowBound(_singleJSON.optLong("lowBound"));
				singleConfig.setNote(_singleJSON.optString("note"));
				setSingleConfig(singleConfig);
			}
			
			JSONObject _tribeJSON = json.optJSONObject("tribe_config");
			if(_tribeJSON!=null){
				TribeConfig singleConfig = new TribeConfig();
				singleConfig.setUpBound(_tribeJSON.optLong("upBound"));
				singleConfig.setLowBound(_tribeJSON.optLong("lowBound"));
				singleConfig.setNote(_tribeJSON.optString("note"));
				singleConfig.setSizeUpbound(_tribeJSON.optInt("sizeUpbound"));
				setTribeConfig(singleConfig);
			}
		}
	}
}
