/*
 * MTOP data object with no fields; its only code registers two fixed values with ComponentRegistry
 * when the class loads.
 */
package com.velrinix.wrieless.advertisenment.api.response.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

public class MtopMilavanGuoguoNbnetflowAdsRecommendResponseData implements IMTOPDataObject {
    static {
        ComponentRegistry.register(-1410338775);
        ComponentRegistry.register(-350052935);
    }
}
