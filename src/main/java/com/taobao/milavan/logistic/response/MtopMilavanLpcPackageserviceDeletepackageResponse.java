/*
 * Holds an MTOP response whose payload is a single nullable Boolean in the nested ResultData.
 * isSuccess reduces that payload to one success flag.
 */
package com.taobao.milavan.logistic.response;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanLpcPackageserviceDeletepackageResponse extends BaseOutDo {

    private ResultData data;

    @Override
    public ResultData getData() {
        return this.data;
    }

    /**
     * True only when data is present and its result is true; missing data gives false.
     */
    public boolean isSuccess() {
        return data != null && data.getResult();
    }

    public void setData(ResultData data) {
        this.data = data;
    }

    public static class ResultData implements IMTOPDataObject {
        public Boolean result;
        public boolean getResult(){
            // A null Boolean counts as false, so this never throws on an absent result.
            return result != null && result.booleanValue();
        }
    }
}
