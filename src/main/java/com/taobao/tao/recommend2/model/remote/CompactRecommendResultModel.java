/*
 * Holds the compact response body: a flat list of raw models with pvid, scm and a brand tip, any
 * of which may be null. In its compact mode RecommendResult returns getRecommedResult() as its
 * built list, and it counts the response valid only when that list is non-empty.
 */
package com.taobao.tao.recommend2.model.remote;

import android.support.annotation.Nullable;

import com.taobao.tao.recommend2.model.widget.BrandTip;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CompactRecommendResultModel implements Serializable, IMTOPDataObject {

    @Nullable
    public List<RawModel> recommedResult;

    @Nullable
    public String pvid;

    @Nullable
    public String scm;

    @Nullable
    public BrandTip brand;

    @Nullable
    public List<RawModel> getRecommedResult() {
        return recommedResult;
    }

    @Nullable
    public BrandTip getBrand() {
        return brand;
    }

}
