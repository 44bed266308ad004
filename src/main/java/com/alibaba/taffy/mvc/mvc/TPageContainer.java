/*
 * Contract for a host that shows TFragment pages, giving access to its context, activity, focus
 * view, fragment managers, application and web page manager, plus beforeFinish alongside finish.
 */
package com.alibaba.taffy.mvc.mvc;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.TFragmentManager;
import com.alibaba.taffy.mvc.web.TWebPageManager;

public interface TPageContainer {
    void onShowPage(TFragment page);

    Context getContext();
    
    Activity getActivity();
    
    View getCurrentFocus();
    
    FragmentManager getSupportFragmentManager();

    TFragmentManager getTFragmentManager();
    
    TApplication getTApplication();

	TWebPageManager getTWebPageManager(); 
	
	boolean beforeFinish();
	
	void finish();            
}
