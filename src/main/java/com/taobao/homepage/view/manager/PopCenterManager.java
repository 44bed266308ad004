/*
 * Registers popup operations with the popup center that PopFactory returns for the activity, and
 * starts that center. The opening operation built from a URL is kept so it can be finished later.
 */
package com.taobao.homepage.view.manager;

import com.taobao.homepage.business.popOperation.DoubleTwelveOperation;
import com.taobao.homepage.business.popOperation.PopLayerNotifyOperation;
import com.taobao.popupcenter.PopFactory;
import com.taobao.tao.homepage.MainActivity3;

public class PopCenterManager {

    private MainActivity3 activity;

    public PopCenterManager(MainActivity3 mainActivity3) {
        this.activity = mainActivity3;
    }

    public void addPopOperation() {
        PopFactory.getPopCenter(activity).addPopOperation(new PopLayerNotifyOperation(activity));
    }

    public void initAndShowSplash() {
        PopFactory.getPopCenter(activity).start();
    }

    /**
     * Null until addOpeningOperation runs; each call replaces it.
     */
    private DoubleTwelveOperation openingOperation;

    public void addOpeningOperation(String url) {
        openingOperation = new DoubleTwelveOperation(activity, url);
        PopFactory.getPopCenter(activity).addPopOperation(openingOperation);
    }

    /**
     * Ignored before addOpeningOperation. Only result code 11 finishes the operation; other codes
     * leave it registered.
     */
    public void finishOpeningOperation(int resultCode) {
        if(openingOperation == null){
            return;
        }
        if (resultCode == 11) {
            PopFactory.getPopCenter(activity).finishPopOperation(openingOperation);
        }
    }

}
