package com.taobao.milavan.logistic.response;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to a follow; its data is whether the follow took.
 */
public class MtopMilavanLdAccountFollowResponse extends BaseOutDo {
    public Boolean data;

    @Override
    public Boolean getData() {
        return data;
    }
}
