/*
 * Fetches one namespace's configuration over Mtop. syncRequest wraps the name and version in a
 * NameSpaceInputDO, sends it as a synchronous GET, takes the JSON string carried in the response
 * data and parses it into a ConfigDO. Failures return null and leave the cause in the inherited
 * success flag, error code and message.
 */
package com.taobao.orange.request;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.GlobalOrange;
import com.taobao.orange.model.ConfigDO;
import com.taobao.orange.model.NameSpaceInputDO;
import com.taobao.orange.model.NameSpaceMtopResponse;
import com.taobao.orange.util.OLog;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 请求命名空间的配置
 *
 */
public class ConfigRequest extends ORequest<ConfigDO>{

    public String mName;
    
    public String mVersion;
    
    public ConfigRequest(String name,String version) {
    	this.mName = name;
    	this.mVersion = version;
	}
    
    
    @SuppressWarnings("unchecked")
	@Override
    public ConfigDO syncRequest() {
        NameSpaceInputDO inputDO = new NameSpaceInputDO();
        inputDO.setName(this.mName);
        inputDO.setVersion(this.mVersion);
        Mtop instance = Mtop.instance(GlobalOrange.getContext());
        MtopResponse response = instance.build(inputDO, null).reqMethod(MethodEnum.GET).syncRequest();
        // Success is flagged once the API reports success. A missing output object leaves the flag
        // true with code 8000 and a null result, while any exception resets it.
        if (response.isApiSuccess()) {
            this.mIsSucess = true;
            try {
                BaseOutDo outputDO = MtopConvert.mtopResponseToOutputDO(response, NameSpaceMtopResponse.class);
                if (outputDO != null) {
                	// The data must be a String; any other type throws ClassCastException, which
                	// the catch records as 8001.
                	String context = (String) outputDO.getData();
                    ConfigDO config = JSON.parseObject(context, ConfigDO.class);
                    OLog.i("ConfigRequest", "[syncRequest]", "configDO", config.toString());
                    return config;
                } else {
                    this.mErrorCode = 8000;
                    OLog.i("ConfigRequest", "[syncRequest] outputDo is empty");
                }
            } catch (Exception e) {
                this.mIsSucess = false;
                this.mErrorCode = 8001;
                this.mErrorMsg = e.toString();
                OLog.e("ConfigRequest", "[syncRequest] String value to ConfigDO failed", e);
            }
        } else {
            // The Mtop response code replaces the default. The message joins the three values
            // without separators, so code 500 gives "mtopResCode=500retCode=" followed by the ret
            // code, "retMsg=" and the ret message.
            this.mErrorCode = response.getResponseCode();
            StringBuffer buffer = new StringBuffer();
            buffer.append("mtopResCode=").append(this.mErrorCode).append("retCode=").append(response.getRetCode()).append("retMsg=").append(response.getRetMsg());
            this.mErrorMsg = buffer.toString();
            OLog.i("ConfigRequest", "[syncRequest] MtopResponse api do not success", "error", this.mErrorMsg);
        }
        return null;
    }

}
