/*
 * Response for the gray deploy call, whose getData returns null, so it carries no payload.
 */
package com.taobao.ranger3.biz;

import mtopsdk.mtop.domain.BaseOutDo;

public class GrayDeployResponse extends BaseOutDo implements IDataObject {

    @Override
    public Object getData() {
        return null;
    }
}
