/*
 * Plain MTOP data object holding a show flag, a logo URL, a click URL, one title and a list of
 * titles.
 */
package com.taobao.taolivehome.business.homepage;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TBTVDataObject implements IMTOPDataObject {
    public boolean showTbtv;
    public String logoUrl;
    public String clickUrl;
    public ArrayList<String> titleArray;
    public String title;
}
