package tb;

import com.taobao.vessel.model.VesselError;

/**
 * Why a Vessel page did not load: its error code and message.
 */
public class VesselLoadError {
    public final String errorCode;
    public final String errorMsg;

    public VesselLoadError(VesselError error) {
        this.errorCode = error == null ? null : error.errorCode;
        this.errorMsg = error == null ? null : error.errorMsg;
    }
}
