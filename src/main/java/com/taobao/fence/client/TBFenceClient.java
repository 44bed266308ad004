package com.taobao.fence.client;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.fence.common.FenceDataDTO;
import com.taobao.geofence.offline.domain.FenceDataDO;
import com.taobao.geofence.util.Constants;
import com.taobao.geofence.util.GeofenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The old client of the fence service: the fences of one kind that the service holds (as the
 * gateway last sent them).
 */
public class TBFenceClient {

    public enum TypeEnum {
        GEOMETRY(Constants.FenceTypeEnum.GEOMETRYFENCETYPE),
        WIFI(Constants.FenceTypeEnum.WIFIFENCETYPE),
        IBEACON(Constants.FenceTypeEnum.IBEACONTYPE);

        private final Constants.FenceTypeEnum fenceType;

        TypeEnum(Constants.FenceTypeEnum fenceType) {
            this.fenceType = fenceType;
        }
    }

    public static TBFenceClient newInstance(Context context) {
        return new TBFenceClient();
    }

    /**
     * The stored fences of the kind; for beacon fences only those of the given beacon uuids (a null
     * list keeps all). The version is that of the caller's data, -1 for any. Null when there is
     * none.
     */
    public FenceDataDTO getData(long version, List<String> uuidList, TypeEnum type) {
        List<FenceDataDO> all = JSON.parseArray(GeofenceUtils.getFenceDOsInfo(), FenceDataDO.class);
        List<FenceDataDO> matched = new ArrayList<FenceDataDO>();
        if (all != null) {
            for (FenceDataDO fence : all) {
                if (fence.getType() == type.fenceType.getValue() && (type != TypeEnum.IBEACON || uuidList == null
                        || hasBeaconOf(fence, uuidList))) {
                    matched.add(fence);
                }
            }
        }
        if (matched.isEmpty()) {
            return null;
        }
        FenceDataDTO dto = new FenceDataDTO();
        String json = JSON.toJSONString(matched);
        if (type == TypeEnum.GEOMETRY) {
            dto.locationStr = json;
        } else if (type == TypeEnum.WIFI) {
            dto.wifiStr = json;
        } else {
            dto.ibeaconStr = json;
        }
        return dto;
    }

    /** Whether one of the fence's beacons ("uuid|major|minor") has one of the uuids. */
    private static boolean hasBeaconOf(FenceDataDO fence, List<String> uuidList) {
        if (fence.getData() != null) {
            for (String beacon : fence.getData()) {
                for (String uuid : uuidList) {
                    if (beacon.split("\\|")[0].equalsIgnoreCase(uuid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
