package com.taobao.taolive.uikit.mtop;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/** One quality of a live stream (its name and definition) with the stream's addresses by protocol. */
public class QualitySelectItem implements IMTOPDataObject, Serializable {
    public String name;
    public String definition;
    public String artpUrl;
    public String flvUrl;
    public String h265Url;
    public String hlsUrl;
    public String wholeH265FlvUrl;
}
