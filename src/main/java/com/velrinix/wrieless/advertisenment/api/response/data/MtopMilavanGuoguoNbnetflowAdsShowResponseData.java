/*
 * MTOP data object holding a single result string; its static block registers two fixed values
 * when the class loads.
 */
package com.velrinix.wrieless.advertisenment.api.response.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

public class MtopMilavanGuoguoNbnetflowAdsShowResponseData implements IMTOPDataObject {
    public String  result;

    static {
        ComponentRegistry.register(-2144689114);
        ComponentRegistry.register(-350052935);
    }
}
