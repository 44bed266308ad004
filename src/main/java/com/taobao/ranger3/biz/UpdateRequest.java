/*
 * Request for the update API carrying an expers string that is null by default. Its name, version
 * and flags are held as per-instance fields.
 */
package com.taobao.ranger3.biz;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class UpdateRequest implements IDataObject, IMTOPDataObject {

    public String API_NAME = "mtop.taobao.wireless.airborne.update";

    public String VERSION = "1.0";

    public boolean NEED_ECODE = false;

    public boolean NEED_SESSION = true;

    public String expers = null;
}
