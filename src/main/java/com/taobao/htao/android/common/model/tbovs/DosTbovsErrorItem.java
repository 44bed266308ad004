/*
 * Records one problem as a target, a severity level and a message. It is Serializable, so it can
 * be written out together with other serialized data.
 */
package com.taobao.htao.android.common.model.tbovs;

import java.io.Serializable;

public class DosTbovsErrorItem implements Serializable{
    
    private String target;
    private DosTbovsErrorLevel level;
    private String msg;
    
    /**
     * Fills all three fields in one call instead of three setters. Each argument is stored exactly
     * as given, null included.
     */
    public static DosTbovsErrorItem create(String target, DosTbovsErrorLevel level, String errorMessage){
        DosTbovsErrorItem error = new DosTbovsErrorItem();
        error.target = target;
        error.level = level;
        error.msg = errorMessage;
        return error;
    }

    /**
     * target指向错误项
     */
    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * 错误级别
     */
    public DosTbovsErrorLevel getLevel() {
        return level;
    }

    public void setLevel(DosTbovsErrorLevel level) {
        this.level = level;
    }

    /**
     * 错误消息
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    
    @Override
    public String toString() {
        // A null field prints as the text null, for example ErrorItem [target=null, level=WARN,
        // msg=null].
        return "ErrorItem [target=" + target + ", level=" + level + ", msg=" + msg + "]";
    }

}
