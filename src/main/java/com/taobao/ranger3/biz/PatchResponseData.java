/*
 * Payload of a patch response, carrying a list of operation data under patch.
 */
package com.taobao.ranger3.biz;

import com.taobao.ranger3.data.OperationData;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PatchResponseData implements IDataObject, IMTOPDataObject {

    public List<OperationData> patch;
}
