/*
 * Supplies the conversation screens through the IXConversationPresenter interface: an Intent that
 * opens WxConversationActivity, and the Open and TB conversation fragments, either as Class
 * objects or as new instances.
 */
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.kit.OpenConversationFragment;
import com.alibaba.mobileim.kit.TBConversationFragment;
import com.alibaba.mobileim.ui.WxConversationActivity;
import com.alibaba.mobileim.xplugin.conversation.interfacex.IXConversationPresenter;

public class ConversationPresenter implements IXConversationPresenter {

	/**
	 * Sets only the target activity, with no extras or flags, so callers add any they need before
	 * starting it.
	 */
	public Intent getConversationActivityIntent(Context context){
		return new Intent(context,WxConversationActivity.class);
	}

	public Class<? extends Fragment> getOpenConversationFragmentClass(){
		return OpenConversationFragment.class;
	}

	public Class<? extends Fragment> getTBConversationFragmentClass(){
		return TBConversationFragment.class;
	}

	/**
	 * Each call builds a new fragment, so callers own it and never get a shared instance.
	 */
	public Fragment getOpenConversationFragment(){
		return new OpenConversationFragment();
	}

	public Fragment getTBConversationFragment(){
		return new TBConversationFragment();
	}
}
