/*
 * Holds, in a lazily created singleton, one MiniWindowManager per integer trade mode, stored in a
 * SparseArray so callers can register, look up, test and remove the window manager for a mode.
 */
package com.alipay.android.app.ui;

import android.util.SparseArray;

import com.alipay.android.app.ui.quickpay.window.MiniWindowManager;

/** 
 * 里面存放页面的引用，将程序的保存的一些临时信息保存入这里中
 * 
 */
public class TradeUiManager {
    
    private static TradeUiManager   mInstance;
    
    private SparseArray<MiniWindowManager>  mWindowsArray;
    
    public static TradeUiManager getInstance(){
        if(null == mInstance){
            mInstance = new TradeUiManager();
        }
        return mInstance;
    }
    
    private TradeUiManager(){
        mWindowsArray = new SparseArray<MiniWindowManager>();
    }
    
    public void addWindowManager(int tradeMode, MiniWindowManager window){
        // Putting a manager for a mode that is already present replaces the earlier one.
        mWindowsArray.put(tradeMode, window);
    }
    
    public boolean hasWindowManager(int tradeMode){
        // A mode counts as present only while it maps to a non-null manager.
        return mWindowsArray.get(tradeMode) != null;
    }
    
    public void removeWindowManager(int tradeMode){
        mWindowsArray.remove(tradeMode);
    }
    
    public MiniWindowManager getWindowManager(int tradeMode){
        return mWindowsArray.get(tradeMode);
    }

}
