/*
 * Adapter for TApplication.FragmentLifecycleCallback that gives each of the thirteen fragment
 * lifecycle methods below an empty body. A subclass overrides only the events it needs and
 * inherits no-ops for the rest. Because the class is abstract, it cannot be registered directly,
 * only through a subclass.
 */
package com.alibaba.taffy.mvc.mvc;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.TFragment;

public abstract class AbstractFragmentLifecycleCallback implements TApplication.FragmentLifecycleCallback {

    /**
     * Overrides need no call to super, since every body here does nothing.
     */
    @Override
    public void onFragmentAttached(TFragment f, Activity cxt) {
        
    }
    
    @Override
    public void onFragmentCreated(TFragment f, Bundle saved) {
        
    }
    
    /**
     * The inflater and container arrive here, but the method returns nothing, so a listener can
     * observe view creation without supplying the view.
     */
    @Override
    public void onFragmentCreateView(TFragment f, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
    }
    
    @Override
    public void onFragmentViewCreated(TFragment f) {
        
    }
    
    @Override
    public void onFragmentActivityCreated(TFragment f, Bundle savedInstanceState) {
        
    }
    
    @Override
    public void onFragmentStarted(TFragment f) {
        
    }
    
    @Override
    public void onFragmentResumed(TFragment f) {
        
    }
    
    @Override
    public void onFragmentPaused(TFragment f) {
        
    }
    
    @Override
    public void onFragmentStopped(TFragment f) {
        
    }
    
    @Override
    public void onFragmentSaveInstanceState(TFragment f, Bundle outState) {
        
    }
    
    @Override
    public void onFragmentDestroyView(TFragment f) {
        
    }
    
    @Override
    public void onFragmentDestroyed(TFragment f) {
        
    }
    
    @Override
    public void onFragmentDetached(TFragment f) {
        
    }
}
