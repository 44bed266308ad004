/*
 * Holds the parsed answer to the station package count request. The getData override narrows the
 * return type to StationPackageNumData, so callers need no cast.
 */
package com.taobao.milavan.logistic.response;

import com.taobao.milavan.logistic.response.model.StationPackageNumData;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to {@code mtop.milavan.cnts.station.package.num.get}.
 */
public class MtopMilavanCntsStationPackageNumGetResponse extends BaseOutDo {
    public StationPackageNumData data;

    @Override
    public StationPackageNumData getData() {
        return this.data;
    }

    /**
     * The setter and the public field write the same value, so either one can be used to fill it.
     */
    public void setData(StationPackageNumData data) {
        this.data = data;
    }
}
