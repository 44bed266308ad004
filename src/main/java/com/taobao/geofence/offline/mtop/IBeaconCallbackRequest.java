/*
 * A request object for the iBeacon fence callback API, version 1.0. The constructor takes a list
 * of IBeaconDO entries, and the API name, version and flags can be changed per instance. The class
 * is marked as an MTOP data object.
 */
package com.taobao.geofence.offline.mtop;

import com.taobao.geofence.offline.domain.IBeaconDO;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class IBeaconCallbackRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.wlc.location.ibeaconFenceCallback";
    private String VERSION  = "1.0";
    private boolean NEED_ECODE= false;
    private boolean NEED_SESSION = false;
    
    /**
     * The list reference is stored as passed, with no copy or null check. The field initializer
     * declared below runs before this body, so its null does not overwrite the list.
     */
    public IBeaconCallbackRequest(List<IBeaconDO> iBeaconList) {
        super();
        this.iBeaconList = iBeaconList;
    }
    private List<IBeaconDO> iBeaconList = null;
    
    public String getAPI_NAME() {
        return API_NAME;
    }
    /**
     * The parameter names differ from the field names only in letter case, so these setters assign
     * the fields directly without this.
     */
    public void setAPI_NAME(String aPI_NAME) {
        API_NAME = aPI_NAME;
    }
    public String getVERSION() {
        return VERSION;
    }
    public void setVERSION(String vERSION) {
        VERSION = vERSION;
    }
    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }
    public void setNEED_ECODE(boolean nEED_ECODE) {
        NEED_ECODE = nEED_ECODE;
    }
    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }
    public void setNEED_SESSION(boolean nEED_SESSION) {
        NEED_SESSION = nEED_SESSION;
    }
    public List<IBeaconDO> getiBeaconList() {
        return iBeaconList;
    }
    public void setiBeaconList(List<IBeaconDO> iBeaconList) {
        this.iBeaconList = iBeaconList;
    }
    @Override
    public String toString() {
        // Includes the list through its own toString, so each IBeaconDO entry prints with its own
        // toString.
        return "IBeaconCallbackRequest [API_NAME=" + API_NAME + ", VERSION="
                + VERSION + ", NEED_ECODE=" + NEED_ECODE + ", NEED_SESSION="
                + NEED_SESSION + ", iBeaconList=" + iBeaconList + "]";
    }
    
}
