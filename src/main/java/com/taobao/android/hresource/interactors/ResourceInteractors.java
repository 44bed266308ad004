/*
 * Chooses a ResourceInteractor by manufacturer name and builds a new instance on every call.
 */
package com.taobao.android.hresource.interactors;

public class ResourceInteractors {
    public static ResourceInteractor create(String mf){
        ResourceInteractor interactor;
        // The match ignores case, so "oppo" selects OPPO; a null name throws NullPointerException.
        if (mf.toUpperCase().equals("OPPO")){
            interactor = new OppoResourceInteractor();
        }else{
            interactor = new EmptyResourceInteractor();
        }
        return  interactor;
    }
}
