/*
 * Supplies the address module's H5 strategy from a single flag. While switchT is false, the new
 * and edit flows both report H5 and kinship stays disabled; setting it true inverts all three
 * answers.
 */
package com.taobao.android.address.wrapper.provider;

import com.taobao.android.address.core.protocol.H5Strategy;
import com.taobao.tao.purchase.inject.Implementation;

@Implementation(singleton = true)
public class H5StrategyProvider implements H5Strategy {
    boolean switchT = false;

    @Override
    public boolean isH5WhenNew() {
        if (switchT) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isH5WhenEdit() {
        if (switchT) {
            return false;
        }
        return true;
    }

    @Override
    public boolean enableKinShip() {
        return switchT;
    }
}
