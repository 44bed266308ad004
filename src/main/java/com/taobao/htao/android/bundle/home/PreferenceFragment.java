/*
 * Settings page for logged-in users, built once and then reused. It wires a toolbar menu and back
 * button, shows the version, and sets up two lists and a logout button. The first list dispatches
 * by item URL: the language dialog, the message settings, the country chooser, or the router. The
 * second list dispatches by row position: update check, cache clearing, feedback, or about. A
 * language change arrives in onChangeLanguage, a bus subscriber. Update results come back through
 * the UpdateListener callbacks, and only "no update" and "error" show a toast.
 */
package com.taobao.htao.android.bundle.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.taobao.htao.android.bundle.home.adapter.AboutListAdapter;
import com.taobao.htao.android.bundle.home.adapter.AboutListOtherAdapter;
import com.taobao.htao.android.bundle.home.common.ChooseCountryDialogUtil;
import com.taobao.htao.android.bundle.home.model.ChangeLanguageInfo;
import com.taobao.htao.android.bundle.home.view.ChangeLanguageDialog;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.bussiness.update.UpdateListener;
import com.taobao.htao.android.common.bussiness.update.UpdateService;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.CommomUtils;
import com.taobao.htao.android.common.widget.HtaoToolbar;

@Page(name = "Page_Preference",requireLogin = true)
public class PreferenceFragment extends TFragment implements Toolbar.OnMenuItemClickListener, UpdateListener {

    /**
     * A new dialog is created on each click of the language item.
     */
    private ChangeLanguageDialog commonWindowView;
    private HtaoToolbar actionBar;
    private View holder;
    /**
     * Created together with the view and given this fragment as its listener, so update(false)
     * reports to the onUpdate methods below.
     */
    private UpdateService updateService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (holder == null) {
            holder = inflater.inflate(R.layout.fragment_preference, container, false);
            updateService = new UpdateService(getTActivity());
            updateService.setListener(this);
            actionBar = (HtaoToolbar) holder.findViewById(R.id.top_bar);
            actionBar.inflateMenu(R.menu.common_menu_app_page);
            actionBar.setOnMenuItemClickListener(this);

            holder.findViewById(R.id.action_cart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTActivity().getTFragmentManager().forward("htao://cart");
                }
            });
            // The toolbar back arrow reuses onBackPressed, so both paths step back the same way.
            actionBar.findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            TextView titleView = (TextView) actionBar.findViewById(R.id.top_bar_title);
            titleView.setText(R.string.home_label_preference_title);

            TextView version = (TextView)holder.findViewById(R.id.preference_share_version);
            // Fills the format string with the version name, then the version code.
            version.setText(String.format(getTActivity().getString(R.string.home_label_current_version),
                    Environment.getInstance().getVersionName(),Environment.getInstance().getVersionCode()));

            ListView listViewFir = (ListView) holder.findViewById(R.id.preference_list_part1);
            listViewFir.setAdapter(new AboutListAdapter(getActivity().getBaseContext()));
            listViewFir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Three URLs are handled inside the app, and any other item URL is passed to
                    // RouterAdapter.
                    AboutListAdapter.AboutItem item = (AboutListAdapter.AboutItem)parent.getAdapter().getItem(position);
                    if (StringUtil.equals(item.url,"htao://app/language")) {
                        commonWindowView = new ChangeLanguageDialog(getTActivity());
                        commonWindowView.setCanceledOnTouchOutside(true);
                        commonWindowView.show();
                    } else if (StringUtil.equals(item.url,"htao://app/message")) {
                        getTActivity().getTFragmentManager().forward("htao://app/message");
                    } else if (StringUtil.equals(item.url,"htao://app/country")) {
                        ChooseCountryDialogUtil.showCountryChoose(getActivity(), ChooseCountryDialogUtil.TYPE.TYPE_SETTINGS);
                    } else {
                        RouterAdapter.forward(item.url);
                    }

                }
            });


            ListView listViewSec = (ListView) holder.findViewById(R.id.preference_list_part2);
            listViewSec.setAdapter(new AboutListOtherAdapter(getActivity().getBaseContext()));
            listViewSec.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The mapping assumes AboutListOtherAdapter's row order: 0 update check, 1
                    // clear cache, 2 feedback, 3 about. Other positions are ignored.
                    if(position == 0){
                        updateService.update(false);
                    }else if (position == 1) {
                        ClearCacheManager.cleanApplicationData(getActivity().getBaseContext());
                        Toast.makeText(getActivity().getBaseContext(),getString(R.string.home_action_clear_cache_over),Toast.LENGTH_LONG).show();
                    } else if(position == 2) {
                        getTActivity().getTFragmentManager().forward("htao://mytaotao/feedback");
                    } else if(position == 3) {
                        getTActivity().getTFragmentManager().forward("htao://app/about");
                    }
                }
            });

            holder.findViewById(R.id.preference_list_logout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = getTActivity();
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setMessage(context.getString(R.string.global_dialog_app_exit)).
                            setPositiveButton(context.getString(R.string.common_label_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            // Logs out first, then routes home. Cancel only
                                            // dismisses the dialog.
                                            getTActivity().getTApplication().getLoginManager().logout();
                                            getTActivity().getTFragmentManager().forward("htao://home");
                                        }
                                    }).
                            setNegativeButton(context.getString(R.string.common_label_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            dialogInterface.dismiss();
                                        }
                                    }).create().show();
                }
            });
        }

        // Runs on every call. The first time, the view was inflated without attaching, so it has
        // no parent; on reuse it is detached from its old container.
        ViewGroup parent = (ViewGroup) holder.getParent();
        if(parent != null){
            parent.removeView(holder);
        }
        return holder;
    }

    @Override
    public boolean onBackPressed() {
        getTActivity().getTFragmentManager().backward();
        return true;
    }

    @Subscribe
    public void onChangeLanguage(ChangeLanguageInfo language) {
        // Sets the locale and saves the language id before recreating the activity, so the new
        // resources and the stored choice apply when it rebuilds. The server is notified last.
        getTActivity().getTApplication().setLocale(language.getLocale());
        new UserConfig(TAF.application()).saveLanguage(language.getId());
        getTActivity().recreate();
        CommomUtils.notifyServerLangChange(language.getId());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        // Closes the overflow menu before handling any item, whether or not the item is
        // recognised.
        actionBar.hideOverflowMenu();
        if (itemId == R.id.action_cart) {//进入购物车
            // Opens the cart only with a valid session. Otherwise login is started and the cart is
            // not opened afterwards.
            if (getTActivity().getTApplication().getLoginManager().isSessionValid()) {
                getTActivity().getTFragmentManager().forward("htao://cart");
            } else {
                getTActivity().getTApplication().getLoginManager().login();
            }

        } else if (itemId == R.id.action_home) {//进入首页
            getTActivity().getTFragmentManager().forward("htao://home");
        } else if (itemId == R.id.action_alicare) {//进入阿里帮
            RouterAdapter.forward("https://h5.m.taobao.com/alicare/index.html?from=global_menu#");

        } else {
            // Unrecognised items return false so the event can be handled elsewhere.
            handled = false;
        }
        return handled;
    }

    @Override
    public void onUpdateSuccess() {

    }

    @Override
    public void onUpdateCancel() {

    }

    @Override
    public void onUpdateNotExist() {
        // The toast is shown only while the fragment is attached to an activity.
        if(getActivity() != null){
            Toast.makeText(getTActivity(), getTActivity().getString(R.string.home_tooltip_is_latest_version), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUpdateError() {
        // This callback can arrive after the fragment is detached. getActivity is then null and
        // the toast is skipped. onUpdateNotExist has the same check.
        if(getActivity() != null){
            Toast.makeText(getTActivity(), getTActivity().getString(R.string.home_tooltip_update_error), Toast.LENGTH_SHORT).show();
        }
    }
}
