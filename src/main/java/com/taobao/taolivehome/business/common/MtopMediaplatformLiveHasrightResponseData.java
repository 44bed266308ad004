package com.taobao.taolivehome.business.common;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** The answer of mtop.mediaplatform.live.hasright: whether the user may go live (is an anchor). */
public class MtopMediaplatformLiveHasrightResponseData implements IMTOPDataObject {
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
