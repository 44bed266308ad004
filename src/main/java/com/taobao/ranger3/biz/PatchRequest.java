/*
 * Request for the patch API. Its name, version and flags are per-instance fields, and it has no
 * toString override.
 */
package com.taobao.ranger3.biz;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PatchRequest implements IDataObject, IMTOPDataObject {

    public String API_NAME = "mtop.taobao.wireless.airborne.patch";

    public String VERSION = "1.0";

    public boolean NEED_ECODE = false;

    public boolean NEED_SESSION = true;
}
