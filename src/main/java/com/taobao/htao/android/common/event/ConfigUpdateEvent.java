/*
 * Event carrying one boolean flag, false until setIs1212Valid is called, read through
 * isIs1212Valid.
 */
package com.taobao.htao.android.common.event;

public class ConfigUpdateEvent {

    private boolean is1212Valid;

    /**
     * @param valid
     */
    public void setIs1212Valid(boolean valid) {
        is1212Valid = valid;
    }

    /**
     * @return the is1212Valid
     */
    public boolean isIs1212Valid() {
        return is1212Valid;
    }

}
