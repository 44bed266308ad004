/*
 * Collects error items and warning items in two separate lists that start empty, so hasError and
 * hasWarns never meet null. addError and addWarn append and return this, so calls can be chained.
 * Both getters hand out the live lists, so changes made through them show up here.
 */
package com.taobao.htao.android.common.model.tbovs;

import java.util.ArrayList;
import java.util.List;

public class DosTbovsErrorContextInfo {
    private List<DosTbovsErrorItem> errors = new ArrayList<DosTbovsErrorItem>();
    public boolean hasError(){
        return errors.size() > 0;
    }
    public List<DosTbovsErrorItem> getErrrors(){
        return this.errors;
    }
    public DosTbovsErrorContextInfo addError(DosTbovsErrorItem error){
        this.errors.add(error);
        return this;
    }
    
    private List<DosTbovsErrorItem> warns = new ArrayList<DosTbovsErrorItem>();
    public boolean hasWarns(){
        return warns.size() > 0;
    }
    public List<DosTbovsErrorItem> getWarns(){
        return this.warns;
    }
    /**
     * Puts the item into warns whatever its level field says; the method called, not the level,
     * decides which list it joins.
     */
    public DosTbovsErrorContextInfo addWarn(DosTbovsErrorItem error){
        this.warns.add(error);
        return this;
    }
}
