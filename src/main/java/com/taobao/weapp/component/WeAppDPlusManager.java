/*
 * Collects the components registered as DPlus and shows or hides them together. addDPlus adds a
 * component once, and loadDPluses sets the visibility of every collected component that has a
 * view. Showing also binds its data. mIsShow records the last state requested through loadDPluses
 * or setIsShow.
 */
package com.taobao.weapp.component;

import android.view.View;

import java.util.ArrayList;

/**
 * 管理需要曝光的DPlus控件
 */
public class WeAppDPlusManager {

    private ArrayList<WeAppComponent> mAllDPluses = new ArrayList<WeAppComponent>();
    /**
     * Starts false. loadDPluses and setIsShow overwrite it.
     */
    private boolean mIsShow = Boolean.FALSE;
    
    public boolean getmIsShow(){
        return mIsShow;
    }
    
    public ArrayList<WeAppComponent> getAllDPluses(){
        return mAllDPluses;
    }
    
    public void addDPlus( WeAppComponent view){
        // contains relies on equals, so adding the same component again has no effect.
        if( mAllDPluses != null && !mAllDPluses.contains(view)){
            mAllDPluses.add(view);
        }
    }
    
    public void setIsShow( boolean isShow ){
        mIsShow = isShow;
    }
    
    /**
     * 显示并绑定数据，或隐藏所有DPlus控件
     */
    public void loadDPluses( boolean ishow ){
        mIsShow = ishow;
        for(int i = 0; i < mAllDPluses.size();i++){
            WeAppComponent comView = mAllDPluses.get(i);
            if(comView != null && comView.view != null ){
                // Showing also re-binds the data on every call. Hiding uses INVISIBLE, so the
                // views keep their layout space.
                if( ishow ){
                    comView.view.setVisibility(View.VISIBLE);
                    comView.bindingData();
                }else{
                    comView.view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    
    public void destroy(){
        // Only the references are dropped; the components themselves are not destroyed here.
        if( mAllDPluses != null ){
            mAllDPluses.clear();
        }
    }
}
