/*
 * Translates each location result from the location client into an AliLocationDTO and forwards it
 * to the wrapped callback.
 */
package com.ali.adapt.impl.location;

import com.ali.adapt.api.location.AliLocationCallback;
import com.ali.adapt.api.location.AliLocationDTO;
import com.taobao.location.client.TBLocationCallback;
import com.taobao.location.common.TBLocationDTO;

public class LocationCallbackImpl implements TBLocationCallback{

    private final  AliLocationCallback mCallback;

    public LocationCallbackImpl(AliLocationCallback callback) {
        mCallback = callback;
    }

    /**
     * 回调
     *
     * @param location
     */
    @Override
    public void onLocationChanged(TBLocationDTO location) {
        // With a null callback the result is dropped, and nothing is read from location.
        if(mCallback !=null) {
            // Built with a null argument and then filled in field by field.
            AliLocationDTO aliLocationDTO = new AliLocationDTO(null);
            aliLocationDTO.setProvinceCode(location.getProvinceCode());
            aliLocationDTO.setProvinceName(location.getProvinceName());
            aliLocationDTO.setCityCode(location.getCityCode());
            aliLocationDTO.setCityName(location.getCityName());
            aliLocationDTO.setAreaCode(location.getAreaCode());
            aliLocationDTO.setAreaName(location.getAreaName());
            // Longitude and latitude arrive as strings. parseDouble throws NumberFormatException
            // for non-numeric text and NullPointerException for null, and that exception stops the
            // forwarding.
            aliLocationDTO.setLongitude(Double.parseDouble(location.getLongitude()));
            aliLocationDTO.setLatitude(Double.parseDouble(location.getLatitude()));
            aliLocationDTO.setAltitude(location.getAltitude());
            aliLocationDTO.setAddress(location.getAddress());
            aliLocationDTO.setTimeStamp(location.getTimeStamp());
            aliLocationDTO.setIsNavSuccess(location.isNavSuccess());
            aliLocationDTO.setErrorCode(location.getErrorCode());


            // The caller receives a new DTO for every update.
            mCallback.onLocationChanged(aliLocationDTO);
        }
    }
}
