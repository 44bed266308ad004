/*
 * Builds a debug console list for the Ranger experiment framework. Each row is either a plain
 * string or a StringWrapper, and the ArrayAdapter shows both through toString. A click on any row
 * first reports a track event through Ranger.trackAll and a UT control hit. It then runs the
 * action chosen by the row's position. Most actions flip a static setting in RangerEnv or
 * RangerConfig, rewrite the matching wrapper's status and call notifyDataSetChanged so the row
 * re-renders. The order of rows in items is tied to the case numbers in onItemClick, so the two
 * must change together.
 */
package com.taobao.ranger3.console;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.htao.android.R;
import com.taobao.ranger.RangerEnv;
import com.taobao.ranger.api.Ranger;
import com.taobao.ranger.api.RangerOptions;
import com.taobao.ranger.util.IOUtils;
import com.taobao.ranger.util.RangerConfig;
import com.taobao.ranger3.RangerCache;
import com.taobao.ranger3.data.Pages;
import com.taobao.ranger3.data.RangerData;
import com.taobao.ranger3.manager.OrangePatchManager;
import com.taobao.ranger3.util.RangerLog;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ControlFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView lv;
    private ArrayAdapter<Object> adapter;
    /**
     * Rows shown by the list. Index i here is the position passed to onItemClick, so rows 0 to 11
     * map one-to-one onto the switch cases below.
     */
    private Object[] items;
    private StringWrapper itemRangerVersion;
    private StringWrapper itemDisableAutoUpdate;
    private StringWrapper itemFastReinforce;
    private StringWrapper itemDebugMode;
    private StringWrapper itemIgnoreLimitRule;
    /**
     * Multi-line environment text, built once in the instance initializer and never rebuilt. Row
     * 11 therefore copies the values read when the fragment was constructed.
     */
    private String envInfo;

    /**
     * Manual bucket tokens set through the row 5 dialog. Null means no override and is shown as
     * the automatic label.
     */
    private Integer pageToken;
    private Integer experToken;
    /**
     * Used only by the bt and gt console commands to print expiry timestamps.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    {
        // Runs after the field initialisers above, so dispatchToken sees both tokens still null
        // and the token row starts with the automatic label. The wrapper fields are assigned
        // inline so later clicks can update the same objects the adapter holds.
        items = new Object[]{
                itemDebugMode = new StringWrapper("调试模式", RangerEnv.DEBUG),
                "更新前置实验",
                "更新Orange配置实验",
                "强制过期",
                "清除缓存",
                itemIgnoreLimitRule = new StringWrapper("分桶token:", dispatchToken()),
                itemRangerVersion = new StringWrapper("Ranger开关", rangerVersion()),
                itemDisableAutoUpdate = new StringWrapper("自动更新", RangerConfig.getEnableAutoUpdate() ? "(已启用)" : "(已禁用)"),
                itemFastReinforce = new StringWrapper("快速部署后置实验", reinforceType()),

                "跳转到页面",
                "输入指令",
                envInfo = "当前App版本号: " + RangerEnv.getAppVersion() + "\n" +
                        "当前utdid: " + RangerEnv.getUtdid() + "\n" +
                        "当前utdid hash值: " + utdidHashCode(RangerEnv.getUtdid()) + "\n" +
                        "当前Orange patch值：" + RangerConfig.getPatchToken() + "\n" +
                        "当前Orange update值：" + RangerConfig.getUpdateToken()
        };

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare ListView is the whole view. The adapter and click listener are attached in
        // onActivityCreated, which relies on lv already existing.
        lv = new ListView(inflater.getContext());
        return lv;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter wraps this items array and renders non-text entries through toString.
        // Changing a StringWrapper's status and then calling notifyDataSetChanged is therefore
        // enough to update a row's text.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume records a console-list custom event and attaches a fixed bucket property to
        // the current page in UT.
        HashMap<String, String> customProps = new HashMap<>();
        customProps.put("Ctrl", "ControlList");
        UTAnalytics.getInstance().getDefaultTracker().send(
                new UTOriginalCustomHitBuilder("RangerConsole", 2201, "ConsoleList", null, null, customProps)
                        .build()
        );

        Map<String, String> groups = new HashMap<>();
        groups.put("ranger_buckets_native", "123245565_43557778");

        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(getActivity(), groups);
    }

    /**
     * 分桶token的展示文本，未设置时显示“自动”
     */
    private String dispatchToken() {
        return "页面:" + (pageToken == null ? "自动" : pageToken)
                + ",实验:" + (experToken == null ? "自动" : experToken);
    }

    /**
     * When no mock override is set, the label is marked as the default and its enabled/disabled
     * part follows getFastReinforceTimeout() > 0. With an override set, only the enabled/disabled
     * part is shown.
     */
    public String reinforceType() {
        if (RangerConfig.mockFastReinforceTimeout == null) {
            return "(默认," + (RangerConfig.getFastReinforceTimeout() > 0 ? "已启用)" : "已禁用)");
        } else {
            return (RangerConfig.getFastReinforceTimeout() > 0 ? "(已启用)" : "(已禁用)");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every click sends a Ranger track before its own action runs. The bucket suffix is 100000
        // plus the position, so position 5 gives 3442_4411_100005. Positions 0–3, 4–7 and 8 onward
        // differ only in their extra JSON keys: alias; bizName with trackGroup test8; alias with
        // trackGroup test12.
        RangerOptions options = new RangerOptions();
        if (position < 4) {
            Ranger.trackAll(getActivity(), JSON.parseObject("{\"ranger_buckets\":\"3442_4411_" + (100000 + position) + "\",\"apm\":{\"1751#大陆版2018新版FINAL\":\"3442#默认桶\"},\"rangerBucketsAlias\":\"ranger_buckets_alias\"}"), options);
            UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTControlHitBuilder("RangerConsole", "ControlList")
                    .setProperty("pos", "" + position).build());
        } else if (position < 8) {
            Ranger.trackAll(getActivity(), JSON.parseObject("{\"ranger_buckets\":\"3442_4411_" + (100000 + position) + "\",\"apm\":{\"1751#大陆版2018新版FINAL\":\"3442#默认桶\"},\"bizName\":\"myBizName\",\"trackGroup\":\"test8\"}"), options);
            UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTControlHitBuilder("RangerConsole", "ControlList")
                    .setProperty("pos", "" + position).build());
        } else {
            Ranger.trackAll(getActivity(), JSON.parseObject("{\"ranger_buckets\":\"3442_4411_" + (100000+position) + "\",\"apm\":{\"1751#大陆版2018新版FINAL\":\"3442#默认桶\"},\"rangerBucketsAlias\":\"ranger_buckets_alias\",\"trackGroup\":\"test12\"}"), options);
            UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTControlHitBuilder("RangerConsole", "ControlList")
                    .setProperty("pos", "" + position).build());
        }
        switch (position) {
            case 0:
                // Flips the global debug flag. The boolean setStatus turns it into the on/off
                // suffix.
                RangerEnv.DEBUG = !RangerEnv.DEBUG;
                itemDebugMode.setStatus(RangerEnv.DEBUG);
                adapter.notifyDataSetChanged();
                break;
            case 1: {
                // expire runs before tryUpdate, so the update attempt, given the current time,
                // starts from pages already marked expired.
                Pages pages = RangerData.GetPages();
                pages.expire();
                pages.tryUpdate(System.currentTimeMillis());
                break;
            }
            case 2:
                OrangePatchManager.orangePatch();
                break;
            case 3:
                // Same expiry as row 1, but with no update attempt afterwards.
                RangerData.GetPages().expire();
                RangerLog.iToast("已设置所有实验过期！");
                break;
            case 4:
                // With Ranger version 2, clearing goes through RangerCache.clearAllCache. With any
                // other version, only the pages file is deleted and the in-memory Pages emptied.
                // RangerConfig is cleared in both cases.
                if(RangerConfig.getRangerVersion() == 2){
                    RangerCache.clearAllCache();
                }else {
                    File cache = RangerCache.getFile("pages");
                    if(cache.exists()){
                        cache.delete();
                    }
                    RangerData.GetPages().clear();
                }
                RangerConfig.clear();
                RangerLog.iToast("已清除缓存数据！");
                break;
            case 5: {
                // The dialog fields are pre-filled with the current tokens. A null token leaves
                // its field empty.
                final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.ranger_edit_token_dlg, null);
                final EditText etPage = (EditText) dialogView.findViewById(R.id.et_page_token);
                etPage.setText(TypeUtils.castToString(pageToken));
                final EditText etExper = (EditText) dialogView.findViewById(R.id.et_exper_token);
                etExper.setText(TypeUtils.castToString(experToken));
                new AlertDialog.Builder(getActivity())
                        .setView(dialogView)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty field casts back to null, which restores the automatic
                                // label; text that is not an integer is refused with a toast.
                                try {
                                    pageToken = TypeUtils.castToInt(TypeUtils.castToString(etPage.getText()));
                                    experToken = TypeUtils.castToInt(TypeUtils.castToString(etExper.getText()));
                                } catch (NumberFormatException e) {
                                    RangerLog.wToast("token须为整数！");
                                    return;
                                }
                                // The row label and the request string change only after both
                                // fields have parsed. The tokens go out as pageHashCode and
                                // expHashCode inside requestDebugString, which the rds command in
                                // row 10 can also print or replace.
                                itemIgnoreLimitRule.setStatus(dispatchToken());
                                dialog.dismiss();
                                adapter.notifyDataSetChanged();

                                JSONObject tokens = new JSONObject();
                                tokens.put("pageHashCode", pageToken);
                                tokens.put("expHashCode", experToken);

                                RangerConfig.requestDebugString = tokens.toJSONString();
                            }
                        }).show();
                break;
            }
            case 6:
                // Cycles the version setting. 0 goes to 3, 3 goes to -1, and 2 or any other value,
                // including -1, goes to 0. Repeated clicks from 0 therefore loop 0, 3, -1, 0.
                switch (RangerConfig.getRangerVersion()) {
                    case 0:
                        RangerConfig.setRangerVersion(3);
                        break;
                    case 2:
                        RangerConfig.setRangerVersion(0);
                        break;
                    case 3:
                        RangerConfig.setRangerVersion(-1);
                        break;
                    default:
                        RangerConfig.setRangerVersion(0);
                        break;
                }
                itemRangerVersion.setStatus(rangerVersion());
                adapter.notifyDataSetChanged();
                break;
            case 7:
                // The label re-reads the setting after it is toggled, so it shows the stored value
                // rather than the intended one.
                RangerConfig.setEnableAutoUpdate(!RangerConfig.getEnableAutoUpdate());
                itemDisableAutoUpdate.setStatus(RangerConfig.getEnableAutoUpdate() ? "(已启用)" : "(已禁用)");
                adapter.notifyDataSetChanged();
                break;
            case 8:
                // Three-state cycle of the mock: null (default), then true, then false, then null
                // again. The null case is tested first, so the unboxing comparisons never see
                // null.
                if(RangerConfig.mockFastReinforceTimeout == null){
                    RangerConfig.mockFastReinforceTimeout = true;
                }else if(RangerConfig.mockFastReinforceTimeout == true){
                    RangerConfig.mockFastReinforceTimeout = false;
                }else if(RangerConfig.mockFastReinforceTimeout == false){
                    RangerConfig.mockFastReinforceTimeout = null;
                }
                itemFastReinforce.setStatus(reinforceType());
                adapter.notifyDataSetChanged();
                break;
            case 9:
                // Row 9 prompts for a URL and passes the entered text to the platform compat
                // navigation.
                InputDialog.build(getActivity(), "", new InputDialog.OnInputListener() {
                    @Override
                    public void onInput(String s) {
                        RangerEnv.getCompat().navToUrl(getActivity(), s);
                    }
                }).setTitle("输入跳转url").show();
                break;
            case 10:
                // Input is trimmed and then matched. dc dumps the pages cache file at error level,
                // logging the stack trace if reading fails. bt lists each experiment id with its
                // track expiry time. gt prints the global pages expiry. rds prints
                // requestDebugString, and rds followed by text replaces it. Unmatched input does
                // nothing, and only the rds forms are case-sensitive.
                InputDialog.build(getActivity(), "", new InputDialog.OnInputListener() {
                    @Override
                    public void onInput(String s) {
                        s = s.trim();
                        if ("dc".equalsIgnoreCase(s)) {
                            try {
                                String content = IOUtils.readAllText(RangerCache.getFile("pages"));
                                RangerLog.e(content);
                            } catch (Throwable e) {
                                RangerLog.e(IOUtils.getStacktrace(e));
                            }
                        } else if ("bt".equalsIgnoreCase(s)) {
                            Map<Long, Long> experTrackExpireTime = RangerData.GetPages()._getExperTrackExpireTime();
                            for (Map.Entry<Long, Long> e : experTrackExpireTime.entrySet()) {
                                RangerLog.i(String.valueOf(e.getKey()) + "[" + dateFormat.format(e.getValue()) + "]");
                            }
                        } else if ("gt".equalsIgnoreCase(s)) {
                            RangerLog.i("[" + dateFormat.format(Long.valueOf(RangerData.GetPages().expireTime)) + "]");
                        } else if ("rds".equals(s)) {
                            RangerLog.i("requestDebugString:" + RangerConfig.requestDebugString);
                        } else if (s.startsWith("rds ")) {
                            // substring(4) drops the "rds " prefix and trim removes any further
                            // spaces, so "rds   x" stores "x".
                            RangerConfig.requestDebugString = s.substring(4).trim();
                            RangerLog.i("set requestDebugString:" + RangerConfig.requestDebugString);
                        }
                    }
                }).setTitle("输入命令").show();
                break;
            case 11:
                // Copies the environment text built at construction to the clipboard as plain
                // text.
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence text = envInfo;
                ClipData mClipData = ClipData.newPlainText(null, text);
                cm.setPrimaryClip(mClipData);

                Toast.makeText(getActivity(), "已成功复制到剪贴板", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Version 0 and version 2 both show a disabled label, and 3 shows enabled. Any other value
     * shows the default label, with its current state read from RangerConfig.isFallback.
     */
    private static String rangerVersion(){
        switch (RangerConfig.getRangerVersion()){
            case 0:
                return "(禁用Ranger)";
            case 2:
                return "(禁用ranger)";
            case 3:
                return "(启用Ranger)";
            default:
                return "(默认，当前为：" + (RangerConfig.isFallback() ? "禁用Ranger" : "启用Ranger") + ")";
        }
    }

    /**
     * A row whose text can change: toString joins the fixed label with the current status, and a
     * null status shows the label alone. The boolean setStatus maps true and false to fixed on/off
     * suffixes.
     */
    class StringWrapper {
        public StringWrapper(String string, boolean status) {
            this.string = string;
            setStatus(status);
        }

        public StringWrapper(String string, String status) {
            this.string = string;
            setStatus(status);
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatus(boolean status) {
            if (status) {
                this.status = "(已开启)";
            } else {
                this.status = "(已关闭)";
            }
        }

        public String string;
        public String status;


        @Override
        public String toString() {
            return string + (status == null ? "" : status);
        }
    }

    /**
     * Sums the char codes of the string and keeps the remainder modulo 100. For example, "ab"
     * gives 97 + 98 = 195, which yields 95. The result stays in 0–99 as long as the sum does not
     * overflow.
     */
    private static int utdidHashCode(String utdid) {
        int ret = 0;
        for (char c : utdid.toCharArray()) {
            ret += c;
        }
        return ret % 100;
    }
}
