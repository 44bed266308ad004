/*
 * Receives ACCS push messages and passes the bytes for service id "ranger_abtest" to the page data
 * store through tryUpdateAccsData. The other callbacks do nothing.
 */
package com.taobao.ranger3;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.ranger.RangerEnv;
import com.taobao.ranger3.data.RangerData;
import com.taobao.ranger3.util.Mtop;
import com.taobao.ranger3.util.RangerLog;

public class RangerACCSService extends TaoBaseService {
    private static final String ACCS_SERVICE_ID = "ranger_abtest";

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        // Messages addressed to any other service id are ignored.
        if (!ACCS_SERVICE_ID.equals(serviceId)) {
            return;
        }
        String message = "onData dataId: " + dataId;
        try {
            if (RangerEnv.DEBUG) {
                RangerLog.i("已接收Accs数据,  dataId: %s", dataId);
                // The payload is decoded as UTF-8 only for this debug log; the raw bytes go to
                // tryUpdateAccsData.
                RangerLog.v("Accs data: " + new String(data, "UTF-8"));
            }
            RangerData.GetPages().tryUpdateAccsData(dataId, data);
        } catch (Throwable throwable) {
            Mtop.monitorException("RangerACCSService.onData", dataId, throwable);
        }
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) {

    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) {

    }
}
