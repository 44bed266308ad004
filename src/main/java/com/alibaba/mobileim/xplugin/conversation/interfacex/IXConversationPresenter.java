/*
 * Exposes the conversation list screen in Open and TB variants, as fragment classes, as fragment
 * instances, or as an Intent that starts a hosting activity.
 */
package com.alibaba.mobileim.xplugin.conversation.interfacex;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.util.IKeepClassForProguard;

public interface IXConversationPresenter extends IKeepClassForProguard {

    Class<? extends Fragment> getOpenConversationFragmentClass();
    Class<? extends Fragment> getTBConversationFragmentClass();
    Intent getConversationActivityIntent(Context context);
    Fragment getOpenConversationFragment();
    Fragment getTBConversationFragment();

}
