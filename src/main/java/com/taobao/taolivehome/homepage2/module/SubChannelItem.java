/*
 * Plain MTOP data object carrying one sub-channel's title, icon and numeric id.
 */
package com.taobao.taolivehome.homepage2.module;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SubChannelItem implements IMTOPDataObject {

    public String title;
    public String icon;
    public int id;
}
