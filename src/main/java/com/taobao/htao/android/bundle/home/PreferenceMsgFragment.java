/*
 * Message settings page with two switches, push messages and promotions, stored in a shared
 * preference file opened in multi-process mode. onViewCreated binds each row of the layout to a
 * title and its stored value while change handling is muted, then turns handling on. Toggling a
 * switch logs a click event and writes the preference, and going back reports the push setting to
 * the server.
 */
package com.taobao.htao.android.bundle.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.taffy.core.config.PreferenceEditor;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.common.fragment.BaseFragment;
import com.taobao.htao.android.common.utils.CommomUtils;
import com.taobao.htao.android.common.utils.PreferenceAdapter;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

@Page(name = "Page_Preference_Msg")
public class PreferenceMsgFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener{
    private PreferenceEditor preEditor;
    /**
     * Titles are indexed by row position, so the layout must not have more rows than this array
     * has entries.
     */
    private int[] msgItemTitlesRes = {R.string.home_label_item_push,R.string.home_label_item_promotion};
    /**
     * False while onViewCreated sets the initial checked states, so those setChecked calls neither
     * write preferences nor log clicks.
     */
    private boolean isCheckValid = false;


    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_preference_msg;
    }

    @Override
    protected void initViews() {
        setTitle(getString(R.string.home_action_message));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preEditor = new PreferenceEditor(getTActivity(),
                "htao_multi_process_data_pref_settings", Context.MODE_MULTI_PROCESS);
        isCheckValid = false;
        LinearLayout settingsContentView = (LinearLayout)mainView.findViewById(R.id.ll_preference_msg);
        int childSize = settingsContentView.getChildCount();
        for(int i=0;i<childSize;i++){
            View child = settingsContentView.getChildAt(i);
            bindViewWithData(child,i);
        }
        isCheckValid = true;

    }

    private void bindViewWithData(View child,int pos){
        CheckBox switchView = (CheckBox)child.findViewById(R.id.pref_msg_item_switch);
        TextView titleView = (TextView)child.findViewById(R.id.pref_msg_item_title);

        titleView.setText(msgItemTitlesRes[pos]);
        // The row position is stored in the tag so onCheckedChanged can tell which preference to
        // write.
        switchView.setTag(pos);
        if(pos == 0){
            // Both switches default to on when no value is stored.
            switchView.setChecked(PreferenceAdapter.getBoolean(preEditor, "htao.android.show.push.msg", true));
        }else if (pos == 1){
            switchView.setChecked(PreferenceAdapter.getBoolean(preEditor, "is_show_push_promotion", true));
        }
        switchView.setOnCheckedChangeListener(this);
    }

    //notify server
    @Override
    public boolean onBackPressed() {
        // Only the push-message setting is sent to the server; the promotion switch is not.
        boolean push_msg = PreferenceAdapter.getBoolean(preEditor, "htao.android.show.push.msg", true);
        CommomUtils.notifyServerPushConfigChange(push_msg);
        return super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isCheckValid){
            // Reads back the position set in bindViewWithData. Positions other than 0 and 1 are
            // ignored.
            int pos = (Integer)buttonView.getTag();
            if(pos == 0){
                TBS.Page.ctrlClicked(CT.Check,"pushMsg switch to "+isChecked);
                preEditor.putBoolean("htao.android.show.push.msg",isChecked);
            }else if (pos == 1){
                TBS.Page.ctrlClicked(CT.Check, "promotion switch to " + isChecked);
                preEditor.putBoolean("is_show_push_promotion", isChecked);
            }

        }
    }
}
