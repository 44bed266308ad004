/*
 * Builds a debugging panel that reads the current mini-app's cached LOG file and matches its flow
 * and error entries against a list of known API-call events. The matches are shown as expandable
 * groups, with one highlighted hint above them. onCreateView resets the shared lists and fills the
 * blacklist, the error tips and the event templates, putting config entries before built-in ones.
 * It then starts a background scan that works on copies and hands its groups back to groupList in
 * onPostExecute. onPostExecute picks a hint through findPossibleErrorInfo and refreshes the
 * adapter, which reads groupList directly and so stays empty until the scan ends.
 */
package com.alibaba.triver.tools.panels;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.alibaba.ariver.commonability.file.i;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.ErrorLogInfo;
import com.alibaba.triver.utils.FlowLogInfo;
import com.alibaba.triver.utils.LogInfo;
import com.taobao.htao.android.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import tb.ComponentRegistry;

public class ApiCallProcedureFragment extends Fragment {

    private static final String TAG = "ApiCallProcedureFragment";
    /**
     * Tips are checked in list order by findPossibleErrorInfo and the first match wins, so tips
     * from config take precedence over the built-in ones appended after them.
     */
    private List<AppStartProcedureFragment.ErrorTip> errorTipList = new ArrayList<>();
    /**
     * Event templates that log entries are matched against; order matters because each log entry
     * stops at the first template it matches.
     */
    private ArrayList<ProcedureItem> list = new ArrayList<>();
    /**
     * API names whose flow entries are dropped from the results; internalAPI calls are looked up
     * as "internalAPI.<method>".
     */
    private HashSet blackApis = new HashSet<>();
    private MyBaseExpandableListAdapter adapter;
    /**
     * Groups read by the adapter; replaced only on the main thread in onPostExecute.
     */
    private List<ResultGroup> groupList = new ArrayList<>();
    private TextView mPossibleResultView;

    static {
        // Registers two numeric ids with ComponentRegistry once, when the class is loaded.
        ComponentRegistry.register(-565726847);
        ComponentRegistry.register(-799889955);
    }

    /**
     * Creates the fragment with an empty arguments bundle; nothing is read back from it.
     */
    public static ApiCallProcedureFragment newInstance() {
        Bundle args = new Bundle();

        ApiCallProcedureFragment fragment = new ApiCallProcedureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts each creation of the panel under the "TriverAnalyzerTools" / "api" counter.
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "api", 1, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.triver_fragment_api_call, container, false);
        mPossibleResultView = rootView.findViewById(R.id.result);
        mPossibleResultView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Fragment views can be recreated on the same instance, so the lists are cleared first;
        // otherwise templates, tips and groups would pile up as duplicates.
        list.clear();
        groupList.clear();
        blackApis.clear();
        errorTipList.clear();
        // These must run before loadLogFromFile, because the task copies list and blackApis when
        // it is constructed.
        setupBlackList();
        setUpErrorTip();
        setUpCondition();
        loadLogFromFile();
        ExpandableListView listView = rootView.findViewById(R.id.expanded_list);
        listView.setGroupIndicator(null);
        // The adapter is set after the task starts, but onPostExecute is posted to the main thread
        // and cannot run before this method returns, so adapter is non-null by then.
        adapter = new MyBaseExpandableListAdapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return rootView;
    }

    private void setupBlackList() {
        blackApis.add("postMessage");
        blackApis.add("remoteLog");
        blackApis.add("tinyAppConfig");
        blackApis.add("getAppInfo");
        blackApis.add("trackerConfig");
        blackApis.add("getAppInfo");
        blackApis.add("tinyDebugConsole");
        blackApis.add("getConfig");
        blackApis.add("reportData");

        blackApis.add("internalAPI.getConfig4Appx");
        blackApis.add("internalAPI.tinyAppConfig");
        blackApis.add("internalAPI.setAppxVersion");
        blackApis.add("internalAPI.handleLoggingAction");
        blackApis.add("internalAPI.tinyDebugConsole");
        blackApis.add("internalAPI.onAppPerfEvent");
    }

    /**
     * Parses a JSON array from config where each element carries stage, eventId, desc and status.
     * A missing config, a malformed array or an absent status ends in an exception that is caught
     * and logged, and templates added before it are kept.
     */
    private void setUpCondition() {
        try {
            JSONArray jsonParseList = JSON.parseArray(getTriverToolsManifestItem());
            for (int i = 0; i < jsonParseList.size(); ++i) {
                JSONObject jsonObject = jsonParseList.getJSONObject(i);
                String stage = jsonObject.getString("stage");
                String eventId = jsonObject.getString("eventId");
                String desc = jsonObject.getString("desc");
                int status = jsonObject.getInteger("status");
                list.add(ProcedureItem.create(stage, eventId, desc, status));
            }
        } catch (Exception e) {
            // json格式错误
            RVLogger.w(Log.getStackTraceString(e));
        }

        // Built-in templates are always appended after config ones; status 1 marks success and -1
        // failure, matching the icon switch in getChildView.
        list.add(ProcedureItem.create("Api", "CHECK_PERMISSION_SUCCESS", "权限校验成功", 1));
        list.add(ProcedureItem.create("Api", "CHECK_PERMISSION_FAILED", "权限校验失败", -1));

        // Render and worker results share the desc prefix "API调用", which getChildView uses to
        // choose the detailed field layout.
        list.add(ProcedureItem.create("Api", "RENDER_API_SUCCESS", "API调用成功", 1));
        list.add(ProcedureItem.create("Api", "RENDER_API_FAILED", "API调用失败", -1));

        list.add(ProcedureItem.create("Api", "WORKER_API_SUCCESS", "API调用成功", 1));
        list.add(ProcedureItem.create("Api", "WORKER_API_FAILED", "API调用失败", -1));
    }

    /**
     * Parses config tips, each with an errorId, a list of condition strings and a tip text. Any
     * exception ends the loop but keeps the tips already added.
     */
    private void setUpErrorTip() {
        try {
            JSONArray jsonParseList = JSON.parseArray(getTriverToolsErrorTip());
            for (int i = 0; i < jsonParseList.size(); ++i) {
                JSONObject jsonObject = jsonParseList.getJSONObject(i);
                String errorId = jsonObject.getString("errorId");
                JSONArray jsonArray = jsonObject.getJSONArray("conditions");
                String[] conditions = jsonArray.toArray(new String[0]);
                if (conditions == null) {
                    conditions = new String[0];
                }
                String tip = jsonObject.getString("tip");
                errorTipList.add(AppStartProcedureFragment.ErrorTip.createTip(errorId, conditions, tip));
            }
        } catch (Exception e) {
            // json格式错误
            RVLogger.w(Log.getStackTraceString(e));
        }
        // The "*" id matches every item, but only when its logDetail contains "Exception:"; it
        // comes before the specific built-ins, so a logged exception is reported first.
        errorTipList.add(AppStartProcedureFragment.ErrorTip.createTip("*", new String[]{"Exception:"}, "调用失败，出现异常，请反馈到接入群"));
        // An empty condition array means the tip matches on errorId alone.
        errorTipList.add(AppStartProcedureFragment.ErrorTip.createTip("CHECK_PERMISSION_FAILED", new String[]{}, "权限校验失败: \n请确认API所属的权限包是否申请"));
        errorTipList.add(AppStartProcedureFragment.ErrorTip.createTip("RENDER_API_FAILED", new String[]{}, "调用失败;请检查相关错误码"));
        errorTipList.add(AppStartProcedureFragment.ErrorTip.createTip("WORKER_API_FAILED", new String[]{}, "调用失败;请检查相关错误码"));
    }

    @SuppressLint("StaticFieldLeak")
    private void loadLogFromFile() {
        // The anonymous task holds a reference to the fragment, which is why the lint warning is
        // suppressed; it runs on the shared thread pool rather than the serial executor.
        new AsyncTask() {
            // Taken on the main thread when the task is created. The scan works only on these, and
            // its groups are moved into groupList on the main thread in onPostExecute.
            private final List<ProcedureItem> scanItems = new ArrayList<>(list);
            private final HashSet scanBlackApis = new HashSet<>(blackApis);
            private final List<ResultGroup> scannedGroups = new ArrayList<>();

            @Override
            protected Object doInBackground(Object[] objects) {
                List<ProcedureItem> possibleList = new ArrayList<>();
                List<LogInfo> lastLogs = new ArrayList<>();
                // The LOG file sits in a per-app folder under the cache directory; the folder name
                // comes from i.a and is used as-is.
                File file = new File(getContext().getCacheDir() + File.separator + i.a("currentApp"));
                File traceFile = new File(file, "LOG");
                BufferedReader reader = null;

                try {
                    reader = new BufferedReader(new FileReader(traceFile));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        int index;
                        // flowLog is tested first, so a line containing both markers is treated as
                        // a flow entry.
                        if ((index = line.indexOf("flowLog")) >= 0) {
                            try {
                                // The JSON is taken from two characters past the marker up to the
                                // last '}'. For example, in `xx flowLog: {"a":1}` the marker is at
                                // 3, so parsing starts at 3+7+2=12, the '{'. A parse failure skips
                                // only that line.
                                lastLogs.add(JSON.parseObject(line.substring(index + "flowLog".length() + 2, line.lastIndexOf("}") + 1), FlowLogInfo.class));
                            } catch (Exception e) {
                                RVLogger.e(TAG, "run: " + line.replace("flowLog", ""), e);
                            }
                        } else if ((index = line.indexOf("errorLog")) >= 0) {
                            try {
                                lastLogs.add(JSON.parseObject(line.substring(index + "errorLog".length() + 2, line.lastIndexOf("}") + 1), ErrorLogInfo.class));
                            } catch (Exception e) {
                                RVLogger.e(TAG, "run: " + line.replace("flowLog", ""), e);
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    RVLogger.w(Log.getStackTraceString(e));
                } catch (IOException e) {
                    RVLogger.w(Log.getStackTraceString(e));
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            RVLogger.w(Log.getStackTraceString(e));
                        }
                    }
                }

                // For each log entry, the templates are scanned in order; every branch that
                // handles a match breaks, so one entry adds at most one row.
                for (LogInfo logInfo : lastLogs) {
                    for (ProcedureItem item : scanItems) {
                        if (logInfo instanceof FlowLogInfo) {
                            FlowLogInfo flowLogInfo = (FlowLogInfo) logInfo;
                            // A flow entry matches when its eventId equals the template's id
                            // ignoring case, or when the template id appears anywhere inside info.
                            if (flowLogInfo.eventId.equalsIgnoreCase(item.eventId) || flowLogInfo.info.contains(item.eventId)) {
                                // logDetail is written onto the template, so a later match
                                // overwrites it; copyOf snapshots it into each row.
                                item.logDetail = logInfo.appId + "____" + flowLogInfo.info + "____" + flowLogInfo.ext;
                                try {
                                    // info is split on "____": field 0 is the app id, field 1 the
                                    // API name and, for internalAPI, field 2 is JSON carrying
                                    // "method". Example:
                                    // "A1____internalAPI____{"method":"tinyAppConfig"}" gives
                                    // "internalAPI.tinyAppConfig", which is blacklisted, so the
                                    // entry is dropped.
                                    String appId = ((FlowLogInfo) logInfo).info.split("____")[0];
                                    String apiName = ((FlowLogInfo) logInfo).info.split("____")[1];
                                    if (TextUtils.equals(apiName, "internalAPI")) {
                                        apiName = apiName + "." + JSONObject.parseObject(((FlowLogInfo) logInfo).info.split("____")[2]).getString("method");
                                    }
                                    if (scanBlackApis.contains(apiName)) {
                                        break;
                                    }

                                    // Groups are keyed by appId. For two matches from app A1, the
                                    // first creates the title "<api>\n<desc>" and the second
                                    // appends "\n<desc>" and another row.
                                    for (ResultGroup group: scannedGroups) {
                                        if (TextUtils.equals(appId, group.appId)) {
                                            group.title = group.title + "\n" + item.desc;
                                            group.items.add(ProcedureItem.copyOf(item));
                                            // Nulling appId flags that an existing group took the
                                            // row, so no new group is created below.
                                            appId = null;
                                            break;
                                        }
                                    }
                                    if (appId != null) {
                                        ApiCallProcedureFragment.ResultGroup group = new ResultGroup();
                                        group.appId = appId;
                                        group.title = apiName + "\n" + item.desc;
                                        group.items.add(ProcedureItem.copyOf(item));
                                        scannedGroups.add(group);
                                    }

                                    // apiName is stored before copying into possibleList because
                                    // findPossibleErrorInfo prefixes the hint with it.
                                    item.apiName = apiName;
                                    possibleList.add(ProcedureItem.copyOf(item));
                                    break;
                                } catch (Exception e) {
                                    if (CommonUtils.isDebug()) {
                                        throw new RuntimeException(e.getCause() + e.getMessage() + " " + flowLogInfo.info);
                                    }
                                    break;
                                }
                            }
                        } else if (logInfo instanceof ErrorLogInfo) {
                            ErrorLogInfo errorLogInfo = (ErrorLogInfo)logInfo;
                            // Each matching error entry gets its own untitled-by-app group named
                            // "兜底异常", with no appId, so error groups are never merged. They are
                            // also not added to possibleList, so hints come only from flow
                            // entries.
                            if (errorLogInfo.errorCode.equalsIgnoreCase(item.eventId) || errorLogInfo.errorMsg.contains(item.eventId)) {
                                item.logDetail = logInfo.appId + "____" + errorLogInfo.errorMsg + "____" + logInfo.ext;
                                try {
                                    ApiCallProcedureFragment.ResultGroup group = new ResultGroup();
                                    group.title = "兜底异常";
                                    group.items.add(ProcedureItem.copyOf(item));
                                    scannedGroups.add(group);
                                    break;
                                } catch (Exception e) {
                                    if (CommonUtils.isDebug()) {
                                        throw new RuntimeException(e.getCause() + e.getMessage() + " " + logInfo);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // possibleList keeps log order, which decides which hint findPossibleErrorInfo
                // picks.
                return possibleList;
            }

            @Override
            protected void onPostExecute(Object possibleList) {
                // Runs on the main thread once the background scan has finished, and moves its
                // groups into groupList. The
                // adapter is refreshed only after that, so the list stays empty until then.
                groupList.clear();
                groupList.addAll(scannedGroups);
                // The cast holds because doInBackground returns a List<ProcedureItem>.
                findPossibleErrorInfo((List<ProcedureItem>)possibleList);
                adapter.notifyDataSetChanged();
                super.onPostExecute(possibleList);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Walks items in log order and tips in list order; the first item with any matching tip sets
     * the hint and stops both loops. Example: a CHECK_PERMISSION_FAILED row whose logDetail lacks
     * "Exception:" fails the "*" tip, then matches its own tip and yields "<apiName> 权限校验失败: …".
     */
    private void findPossibleErrorInfo(List<ProcedureItem> possibleList) {
        String possibleResult = null;
        for (ProcedureItem item : possibleList) {
            for (AppStartProcedureFragment.ErrorTip errorTip : errorTipList) {
                // A tip applies when its id equals the item's eventId or is "*"; success events
                // with no tip of their own are passed over.
                if (TextUtils.equals(item.eventId, errorTip.errorId) || TextUtils.equals(errorTip.errorId,"*")) {
                    boolean result = true;
                    if (errorTip.conditions != null && errorTip.conditions.length > 0) {
                        for (String condition : errorTip.conditions) {
                            // Every condition must be a substring of logDetail; a null logDetail
                            // skips the check, so the tip applies.
                            if (item.logDetail != null && !item.logDetail.contains(condition)) {
                                result = false;
                                break;
                            }
                        }
                    }
                    if (result) {
                        possibleResult = item.apiName + " " + errorTip.tip;
                        break;
                    }
                }
            }
            if (possibleResult != null) {
                break;
            }
        }
        if (possibleResult != null) {
            mPossibleResultView.setText(possibleResult);
            mPossibleResultView.setTextColor(Color.RED);
            mPossibleResultView.setVisibility(View.VISIBLE);
            // The chosen hint text goes out as the counter's extra value.
            RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "api_tip", 1, possibleResult);
        } else {
            // INVISIBLE rather than GONE keeps the view's layout space when there is no hint.
            mPossibleResultView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns null when the config group or the "apiCallErrorTips" key is missing or empty;
     * setUpErrorTip then keeps only the built-in tips.
     */
    public static String getTriverToolsErrorTip() {
        String errorTip = null;
        IConfigProxy proxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> config = proxy.getConfigsByGroup("triverToolsConfig");
        if (config != null) {
            String triverToolsErrorTip = config.get("apiCallErrorTips");
            if (!TextUtils.isEmpty(triverToolsErrorTip)) {
                errorTip = triverToolsErrorTip;
            }
        }
        return errorTip;
    }

    /**
     * Same lookup for "apiCallManifestItem"; null leaves setUpCondition with only the built-in
     * templates.
     */
    public static String getTriverToolsManifestItem() {
        String manifestItem = null;
        IConfigProxy proxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> config = proxy.getConfigsByGroup("triverToolsConfig");
        if (config != null) {
            String triverToolsManifestItem = config.get("apiCallManifestItem");
            if (!TextUtils.isEmpty(triverToolsManifestItem)) {
                manifestItem = triverToolsManifestItem;
            }
        }
        return manifestItem;
    }

    /**
     * Reads groupList live, so it must only be used on the main thread, where groupList is
     * replaced.
     */
    class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {


        public MyBaseExpandableListAdapter() {
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return groupList.get(i).items.size();
        }

        @Override
        public Object getGroup(int i) {
            return groupList.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return groupList.get(i).items.get(i1);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            // Example: group 2, child 5 gives 205; ids are declared unstable in hasStableIds.
            return (i * 100 + i1);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
            ItemViewHolder itemViewHolder;
            View itemView;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                itemView = inflater.inflate(R.layout.triver_api_analyzer_group_item, viewGroup, false);
                itemViewHolder = new ItemViewHolder(itemView);
                itemView.setTag(itemViewHolder);
            } else {
                itemView = convertView;
                itemViewHolder = (ItemViewHolder) itemView.getTag();
            }

            // Groups are numbered from 1 in display order.
            itemViewHolder.contentView.setText((i + 1) + ". " + groupList.get(i).title);
            itemViewHolder.contentView.setTextColor(Color.WHITE);
            itemViewHolder.contentView.setLineSpacing(0,1.2f);
            itemViewHolder.subContentView.setVisibility(View.GONE);
            // Recycled views keep their old icon, so it is reset to success on every bind, then
            // switched to fail if any row has a negative status.
            itemViewHolder.statusView.setImageResource(R.drawable.triver_success_icon);
            itemViewHolder.statusView.setVisibility(View.VISIBLE);
            for (ProcedureItem item : groupList.get(i).items) {
                if (item.status < 0) {
                    itemViewHolder.statusView.setImageResource(R.drawable.triver_fail_icon);
                    break;
                }
            }
            return itemViewHolder.itemView;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
            ItemViewHolder itemViewHolder;
            View itemView;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                itemView = inflater.inflate(R.layout.triver_api_analyzer_item, viewGroup, false);
                itemViewHolder = new ItemViewHolder(itemView);
                itemView.setTag(itemViewHolder);
            } else {
                itemView = convertView;
                itemViewHolder = (ItemViewHolder) itemView.getTag();
            }
            ProcedureItem item = groupList.get(i).items.get(i1);
            itemViewHolder.contentView.setText(item.desc);
            itemViewHolder.contentView.setTextColor(Color.WHITE);
            // Rows for API results split logDetail on "____" and show fields 1, 3, 4 and 6, plus
            // the value after '=' in field 5. For example, a field 5 of "t=12" shows "12 ms". Any
            // missing field falls back to the raw logDetail.
            if (item.desc.startsWith("API调用")) {
                try {
                    String[] split = item.logDetail.split("____");
                    String detail = "【调用ID】"+ split[1] + "\n【入参】"+ split[3] + "\n【页面】"+ split[4] + "\n【耗时】"+ split[5].split("=")[1] + " ms\n【返回】"+ split[6];
                    itemViewHolder.subContentView.setText(detail);
                } catch (Exception e) {
                    RVLogger.w(TAG, e.getMessage());
                    itemViewHolder.subContentView.setText(item.logDetail);
                }
            } else {
                itemViewHolder.subContentView.setText(item.logDetail);
            }
            itemViewHolder.subContentView.setTextColor(Color.WHITE);
            itemViewHolder.statusView.setVisibility(View.VISIBLE);
            // Status 1 shows the success icon, -1 the fail icon, and 0 or any other value clears
            // the image.
            switch (item.status) {
                case 1:
                    itemViewHolder.statusView.setImageResource(R.drawable.triver_success_icon);
                    break;
                case 0:
                    itemViewHolder.statusView.setImageResource(0);
                    break;
                case -1:
                    itemViewHolder.statusView.setImageResource(R.drawable.triver_fail_icon);
                    break;
                default:
                    itemViewHolder.statusView.setImageResource(0);
                    break;
            }
            // Child rows are indented 30dp on the left, keeping the other padding from the layout.
            itemViewHolder.itemView.setPadding(CommonUtils.dpToPx(30), itemViewHolder.itemView.getPaddingTop(),itemViewHolder.itemView.getPaddingRight(),itemViewHolder.itemView.getPaddingBottom());
            return itemView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Rows only display details and never report a selection.
            return false;
        }
    }

    /**
     * Used only as a holder for the three row views; it is stored as the row's tag so recycled
     * rows skip the findViewById calls.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView contentView;

        public TextView subContentView;

        public ImageView statusView;

        static {
            ComponentRegistry.register(637283808);
        }

        public ItemViewHolder(final View rootView) {
            super(rootView);
            contentView = rootView.findViewById(R.id.content);
            statusView = rootView.findViewById(R.id.status);
            subContentView = rootView.findViewById(R.id.sub_content);
        }
    }

    /**
     * One display group: rows from flow entries are grouped by appId, while error-entry groups
     * leave appId null.
     */
    static class ResultGroup {
        public String title;
        public String appId;
        public List<ProcedureItem> items = new ArrayList<>();

        static {
            ComponentRegistry.register(99836813);
        }
    }

    /**
     * An event template and, once copied, a displayed row. status is 1, 0 or -1; logDetail and
     * apiName are filled during the scan.
     */
    static class ProcedureItem {
        public String stage;
        public String eventId;
        public String desc;
        public int status;
        public String logDetail;
        public String apiName;

        static {
            ComponentRegistry.register(280376389);
        }

        /**
         * Leaves logDetail and apiName null; they are set only when a log entry matches.
         */
        static ProcedureItem create(String stage, String eventId, String desc, int status) {
            ProcedureItem item = new ProcedureItem();
            item.eventId = eventId;
            item.stage = stage;
            item.desc = desc;
            item.status = status;
            return item;
        }

        /**
         * Snapshots a template so that later matches overwriting its logDetail or apiName do not
         * change rows already placed in groups or possibleList.
         */
        public static ProcedureItem copyOf(ProcedureItem from) {
            ProcedureItem item = ProcedureItem.create(from.stage, from.eventId, from.desc, from.status);
            item.logDetail = from.logDetail;
            item.apiName = from.apiName;
            return item;
        }
    }
}
