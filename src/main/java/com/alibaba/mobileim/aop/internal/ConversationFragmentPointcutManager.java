/*
 * Routes conversation-list hooks for a support-library fragment to the advice returned by the base
 * class's getAdvices(), which each method fetches afresh. Before every call the method checks the
 * advice with instanceof against the interface that hook needs, so one advice object can serve
 * several hooks by implementing several interfaces. When the advice does not match, void hooks do
 * nothing and the others return a fixed fallback (null, 0, an empty list or a default colour).
 * Most calls pass the inherited pointcut field as the advice's first argument.
 */
package com.alibaba.mobileim.aop.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomAdvAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationAdvice2;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationItemClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationTitleBarAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomTopConversationBgAdvice;
import com.alibaba.mobileim.conversation.YWConversation;

import java.util.Collections;
import java.util.List;

public class ConversationFragmentPointcutManager extends PointcutManager<Fragment>{

	public ConversationFragmentPointcutManager(Fragment pointcut) {
		super(pointcut);
	}

	/**
	 * Returns null both when the advice is of another type and when the advice itself supplies no
	 * path.
	 */
	public String getCustomConversationHeadPath(YWConversation conversation){
		Advice advice = getAdvices();
		if(advice instanceof CustomConversationAdvice){
			CustomConversationAdvice customConversationHeadAdvice = (CustomConversationAdvice)advice;
            return customConversationHeadAdvice.getConversationHeadPath(pointcut, conversation);
		}
        return null;
	}

    /**
     * The 0 fallback cannot be told apart from an advice that itself returns 0.
     */
    public int getCustomConversationDefaultHead(YWConversation conversation){
		Advice advice = getAdvices();
		if(advice instanceof CustomConversationAdvice){
			CustomConversationAdvice customConversationHeadAdvice = (CustomConversationAdvice)advice;
            return customConversationHeadAdvice.getConversationDefaultHead(pointcut, conversation);
		}
        return 0;
    }

    /**
     * A null result means no custom name came from an advice.
     */
    public String getCustomConversationName(YWConversation conversation){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationAdvice){
            CustomConversationAdvice customConversationHeadAdvice = (CustomConversationAdvice)advice;
            return customConversationHeadAdvice.getConversationName(pointcut, conversation);
        }
        return  null;
    }

    /**
     * Forwards the click only to a CustomConversationAdvice; with any other advice the click is
     * dropped here.
     */
    public void onCustomConversationItemClick(YWConversation conversation){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationAdvice){
            CustomConversationAdvice customConversationHeadAdvice = (CustomConversationAdvice)advice;
            customConversationHeadAdvice.onConversationItemClick(pointcut, conversation);
        }
    }

    /**
     * The fallback is Collections.emptyList(), which is immutable, so callers must not add items
     * to the list this method returns.
     */
    public List<String> getCustomConversationLongClickMenuList(YWConversation conversation){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationAdvice){
            CustomConversationAdvice customConversationHeadAdvice = (CustomConversationAdvice)advice;
            return customConversationHeadAdvice.getLongClickMenuList(pointcut, conversation);
        }
        return Collections.emptyList();
    }

    /**
     * The advice is given the pointcut field together with the conversation and the chosen menu
     * entry's name.
     */
    public void onCustomConversationItemLongClick(Fragment fragment,YWConversation conversation,String selectedItemName ){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationAdvice){
            CustomConversationAdvice customConversationHeadAdvice = (CustomConversationAdvice)advice;
            customConversationHeadAdvice.onConversationItemLongClick(pointcut, conversation, selectedItemName);
        }
    }

    /**
     * Returns null unless the advice is a CustomConversationTitleBarAdvice, so callers must handle
     * a missing custom title.
     */
    public View getCustomConversationListTitle(){
        View customTitle = null;
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationTitleBarAdvice){
            CustomConversationTitleBarAdvice customAdvice = (CustomConversationTitleBarAdvice)advice;
            // The inflater comes from the fragment's activity, so the fragment must be attached to
            // an activity when this runs.
            LayoutInflater inflater = (LayoutInflater) pointcut.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customTitle = customAdvice.getCustomConversationListTitle(pointcut,pointcut.getActivity(), inflater);
        }
        return customTitle;
    }

    /**
     * The view passed in is handed to the advice unchanged along with the visibility flag; it is
     * expected to be a title from getCustomConversationListTitle.
     */
    public void setCustomTitleProgressBar(View customTitle, boolean visibility){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationTitleBarAdvice){
            CustomConversationTitleBarAdvice customAdvice = (CustomConversationTitleBarAdvice)advice;
            customAdvice.setCustomTitleProgressBar(pointcut,customTitle, visibility);
        }
    }

    /**
     * This hook passes the fragment argument to the advice rather than the pointcut field. It
     * returns null when no CustomConversationItemClickAdvice is present.
     */
    public Intent getConversationItemClickIntent(Fragment fragment,YWConversation conversation){
    	Advice advice = getAdvices();
        Intent intent = null;
        if(advice instanceof CustomConversationItemClickAdvice){
        	CustomConversationItemClickAdvice conversationItemClickAdvice = (CustomConversationItemClickAdvice)advice;
        	intent = conversationItemClickAdvice.getConversationItemClickIntent(fragment, conversation);
        }

        return  intent;
    }
    
    /**
     * Gives the ad advice the activity and the list view; the other ad hooks below take no
     * arguments.
     */
    public void advInit(Activity activity, ListView listView){
    	Advice advice = getAdvices();
        if(advice instanceof CustomAdvAdvice){	
        	CustomAdvAdvice customConversationHeadAdvice = (CustomAdvAdvice)advice;
        	customConversationHeadAdvice.advInit(activity, listView);
        }
    }
    
    /**
     * Does nothing unless the advice is a CustomAdvAdvice.
     */
    public void advShow(){
    	Advice advice = getAdvices();
        if(advice instanceof CustomAdvAdvice){	
        	CustomAdvAdvice customConversationHeadAdvice = (CustomAdvAdvice)advice;
        	customConversationHeadAdvice.showAdv();
        }
    }
    
    /**
     * Does nothing unless the advice is a CustomAdvAdvice.
     */
    public void advHidden(){
    	Advice advice = getAdvices();
        if(advice instanceof CustomAdvAdvice){	
        	CustomAdvAdvice customConversationHeadAdvice = (CustomAdvAdvice)advice;
        	customConversationHeadAdvice.hiddenAdv();
        }
    }

    /**
     * Does nothing unless the advice is a CustomAdvAdvice.
     */
    public void advPlay(){
    	Advice advice = getAdvices();
        if(advice instanceof CustomAdvAdvice){	
        	CustomAdvAdvice customConversationHeadAdvice = (CustomAdvAdvice)advice;
        	customConversationHeadAdvice.advPlay();
        }
    }

    /**
     * Does nothing unless the advice is a CustomAdvAdvice.
     */
    public void destoryAdv(){
    	Advice advice = getAdvices();
        if(advice instanceof CustomAdvAdvice){	
        	CustomAdvAdvice customConversationHeadAdvice = (CustomAdvAdvice)advice;
        	customConversationHeadAdvice.destoryAdv();
        }
    }

    /**
     * Reads the tribe head from CustomConversationAdvice2, a separate interface from the other
     * head hooks, and falls back to 0.
     */
    public int getTribeConversationHead(YWConversation conversation){
        Advice advice = getAdvices();
        if(advice instanceof CustomConversationAdvice2){
            CustomConversationAdvice2 conversationTribeHeadAdvice = (CustomConversationAdvice2)advice;
            return conversationTribeHeadAdvice.getTribeConversationHead(pointcut, conversation);
        }
        return 0;
    }

    /**
     * Starts from a fixed colour string and replaces it only when the advice is a
     * CustomTopConversationBgAdvice. The advice's value is returned as it is, even if it is null.
     */
    public String getCustomTopConversationBgColor(){
        Advice advice = getAdvices();
        String topConversationBgColor = "#e1f5fe";
        if(advice instanceof CustomTopConversationBgAdvice){
            CustomTopConversationBgAdvice topConversationBgAdvice = (CustomTopConversationBgAdvice)advice;
            topConversationBgColor = topConversationBgAdvice.getCustomTopConversationColor();
        }
        return topConversationBgColor;
    }

}
