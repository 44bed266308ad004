/*
 * Base for the @-message list fragments: it inflates the shared list layout and keeps its root in
 * contentView. Subclasses implement onShow, which the activity calls each time their tab is shown,
 * and onBackPressed.
 */
package com.alibaba.mobileim.ui.atmessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.taobao.htao.android.R;

public abstract class AtMsgListFragment extends IMBaseFragment {

    public View contentView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(
                R.layout.aliwx_fragment_at_msg_list, container, false);
        return contentView;
    }

     public abstract void onShow();
     public abstract boolean onBackPressed();
}
