/*
 * Fallback interactor for non-OPPO manufacturers; submit discards its content.
 */
package com.taobao.android.hresource.interactors;

class EmptyResourceInteractor implements ResourceInteractor{

    @Override
    public void submit(String content) {

    }
}
