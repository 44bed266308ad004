/*
 * MTOP data object with no fields; its only code registers two fixed values with ComponentRegistry
 * when the class loads.
 */
package com.velrinix.wrieless.advertisenment.api.response.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

public class MtopMilavanNbnetflowAdsSdkRouterResponseData implements IMTOPDataObject {
    static {
        ComponentRegistry.register(2009221584);
        ComponentRegistry.register(-350052935);
    }
}
