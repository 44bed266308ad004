/*
 * Wraps a request body byte array in a DefaultBodyHandlerImpl and returns null for a null or empty
 * array. The gzip variant compresses bodies at or above a positive threshold when a header map is
 * given. It then sets content-length and content-encoding in that map, and uses the raw bytes if
 * compression returns null.
 */
package mtopsdk.mtop.transform.bodyhandler;

import anetwork.channel.IBodyHandler;

import java.util.Map;

import mtopsdk.common.util.GzipUtil;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.network.DefaultBodyHandlerImpl;

/**
 * Description: get  BodyHandler   instance.
 */
public class MtopBodyHandlerFactory {

    private static final String TAG = "mtopsdk.MtopBodyHandlerFactory";

    /**
     * Returns null rather than an empty handler when there is no body, so callers must check for
     * null.
     */
    public static IBodyHandler createBodyHandler(byte[] bodydata) {
        IBodyHandler bodyData = null;
        if (bodydata != null && bodydata.length != 0) {
            bodyData = new DefaultBodyHandlerImpl(bodydata);
        }
        return bodyData;
    }


    public static IBodyHandler createGzipBodyHandler(byte[] bodydata ,int gzipThreshold, Map<String, String> headers){
    	IBodyHandler bodyData = null;
		if (bodydata != null && bodydata.length != 0) {
            int bodylength = bodydata.length;
			// A threshold of zero or less turns compression off. With a threshold of 1024, a
			// 2000-byte body is compressed and a 500-byte body is sent raw.
			if(gzipThreshold > 0 && headers!=null && bodylength>=gzipThreshold){
				byte[] gizpedBodyData = GzipUtil.gzip(bodydata);
				if(gizpedBodyData != null){
					// The caller's header map is changed in place so the request describes the
					// compressed length, not the original one.
					headers.put("content-length", String.valueOf(gizpedBodyData.length));
					headers.put("content-encoding", "gzip");
					bodyData = new DefaultBodyHandlerImpl(gizpedBodyData);

					if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                        TBSdkLog.d(TAG, "[createBodyHandler]bodydata length=" + bodylength
									   + ";gziped bodylength=" + gizpedBodyData.length);
					}
				} else {
					bodyData = new DefaultBodyHandlerImpl(bodydata);
					if (TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                        TBSdkLog.d(TAG, "[createBodyHandler] gzip bodydata failed. ");
					}
				}
			} else {
				bodyData = new DefaultBodyHandlerImpl(bodydata);
			}
		}
		return bodyData;
	}

}
