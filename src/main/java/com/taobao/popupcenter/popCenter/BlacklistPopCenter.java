package com.taobao.popupcenter.popCenter;

import com.taobao.popupcenter.IPopCenter;
import com.taobao.popupcenter.popOperation.IPopOperation;

/**
 * The pop center of the pages whose pop-ups are refused: it takes none and shows none.
 */
public class BlacklistPopCenter implements IPopCenter {

    @Override
    public boolean addPopOperation(IPopOperation popOperation) {
        return false;
    }

    @Override
    public boolean finishPopOperation(IPopOperation popOperation) {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
