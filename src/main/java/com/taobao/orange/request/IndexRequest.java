/*
 * Fetches the merged configuration index over Mtop. syncRequest wraps the client's app and version
 * index versions in an IndexInputDO, sends a synchronous GET, takes the JSON string from the
 * response data and parses it into an IndexDO. It returns null on any failure and leaves the cause
 * in the inherited success flag, error code and message.
 */
package com.taobao.orange.request;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.GlobalOrange;
import com.taobao.orange.model.IndexDO;
import com.taobao.orange.model.IndexInputDO;
import com.taobao.orange.model.IndexMtopResponse;
import com.taobao.orange.util.OLog;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 请求合并后的索引文件
 *
 */
public class IndexRequest extends ORequest<IndexDO>{

    public String mClientAppIndexVersion;
    
    public String mClientVersionIndexVersion;
    
    /**
     * Either version may be null; each is copied into the input object as is.
     */
    public IndexRequest(String clientAppIndexVersion, String clientVersionIndexVersion) {
        this.mClientAppIndexVersion = clientAppIndexVersion;
        this.mClientVersionIndexVersion = clientVersionIndexVersion;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IndexDO syncRequest() {

        IndexInputDO inputDO = new IndexInputDO();
        inputDO.setClientAppIndexVersion(this.mClientAppIndexVersion);
        inputDO.setClientVersionIndexVersion(this.mClientVersionIndexVersion);
        Mtop instance = Mtop.instance(GlobalOrange.getContext());
        MtopResponse response = instance.build(inputDO, null).reqMethod(MethodEnum.GET).syncRequest();
        // Success is flagged once the API reports success. A missing output object still leaves it
        // true with code 8000 and a null result, while an exception during conversion or parsing
        // resets it.
        if (response.isApiSuccess()) {
            this.mIsSucess = true;
            try {
                BaseOutDo outputDO = MtopConvert.mtopResponseToOutputDO(response, IndexMtopResponse.class);
                if (outputDO != null) {
                	String context = (String) outputDO.getData();
                    // A non-String data value or a null parse result throws, and the catch turns
                    // this into 8001 with a null return.
                    IndexDO appindexDO = JSON.parseObject(context, IndexDO.class);
                    OLog.i("IndexRequest", "syncRequest", "appindexDO", appindexDO.toString());
                    return appindexDO;
                } else {
                    this.mErrorCode = 8000;
                    OLog.i("IndexRequest", "[syncRequest] outputDo is empty");
                }
            } catch (Exception e) {
                this.mIsSucess = false;
                this.mErrorCode = 8001;
                this.mErrorMsg = e.toString();
                OLog.e("IndexRequest", "[syncRequest] String value to IndexDO failed", e);
            }
        } else {
            // The Mtop response code replaces the default 8002. The message concatenates code,
            // retCode and retMsg with no separators between the parts.
            this.mErrorCode = response.getResponseCode();
            StringBuffer buffer = new StringBuffer();
            buffer.append("mtopResCode=").append(this.mErrorCode).append("retCode=").append(response.getRetCode()).append("retMsg=").append(response.getRetMsg());
            this.mErrorMsg = buffer.toString();
            OLog.i("IndexRequest", "[syncRequest] MtopResponse api do not success", "error", this.mErrorMsg);
        }
        return null;
    }
    
}
