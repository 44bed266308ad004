/*
 * Builds a developer panel that rebuilds a mini-app's launch sequence from a LOG file in the app
 * cache directory and shows the recognised events grouped into collapsible stages. Each
 * onCreateView rebuilds three catalogues: error tips, stage groups and expected events, with any
 * configured entries placed ahead of the built-in ones. An AsyncTask then reads the log off the
 * main thread and matches each flow or error record to an expected event by id, storing timed
 * snapshots in result. On the main thread those snapshots are sorted into groupList by stage, a
 * matching tip is shown in red, and the adapter redraws from groupList.
 */
package com.alibaba.triver.tools.panels;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import java.util.List;
import java.util.Map;

import tb.ComponentRegistry;

/**
 * The fragment owns every list. onCreateView, the background task and the adapter all read and
 * write them, so they must be filled in the order onCreateView uses.
 */
public class AppStartProcedureFragment extends Fragment {
    private static final String TAG = "AppStartProcedureFragment";

    //启动的过程
    private List<LogItem> result = new ArrayList<>();
    //启动时，应该有的条件
    private ArrayList<LogItem> list = new ArrayList<>();
    //可能的错误信息
    private List<ErrorTip> errorTipList = new ArrayList<>();
    /**
     * Groups are shown in insertion order, and showResult fills each group's items list.
     */
    private List<GroupInfo> groupList = new ArrayList<>();

    /**
     * Shows the chosen error tip in red, or is made INVISIBLE when no tip matches.
     */
    private TextView mPossibleResultView;
    private MyBaseExpandableListAdapter adapter;

    static {
        ComponentRegistry.register(1366451276);
        ComponentRegistry.register(-1883731416);
    }

    /**
     * Reads the appLaunchErrorTips value from the "triverToolsConfig" group. It returns null when
     * the group is missing or the value is empty. setUpErrorTip parses the value as an array of
     * objects with errorId, conditions and tip.
     */
    public static String getTriverToolsErrorTip() {

        Map<String, String> config = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triverToolsConfig");
        if (config != null) {
            String triverToolsConfig = config.get("appLaunchErrorTips");
            if (!TextUtils.isEmpty(triverToolsConfig)) {
                return triverToolsConfig;
            }
        }
        return null;
    }

    /**
     * Same lookup as above, but for appLaunchManifestItem, an array of objects with stage,
     * eventId, desc and status that setUpCondition turns into expected events.
     */
    public static String getTriverToolsManifestItem() {

        Map<String, String> config = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triverToolsConfig");
        if (config != null) {
            String triverToolsConfig = config.get("appLaunchManifestItem");
            if (!TextUtils.isEmpty(triverToolsConfig)) {
                return triverToolsConfig;
            }
        }
        return null;
    }

    /**
     * Configured tips are added first, so findPossibleErrorInfo tries them before the built-in
     * ones for the same error id.
     */
    private void setUpErrorTip() {

        // Any exception while reading the configured array is logged and stops that loop. Tips
        // already added stay, and the built-in tips below are always appended.
        try {
            JSONArray conditions = JSON.parseArray(getTriverToolsErrorTip());
            for (int i = 0; i < conditions.size(); i++) {
                JSONObject object = conditions.getJSONObject(i);
                String errorId = object.getString("errorId");
                // Every entry in this conditions array must appear in the event's info for the tip
                // to apply.
                String[] errorConditions = object.getJSONArray("conditions").toArray(new String[0]);
                String tip = object.getString("tip");
                errorTipList.add(ErrorTip.createTip(errorId, errorConditions, tip));
            }

        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        //容器启动失败
        errorTipList.add(ErrorTip.createTip("START_APP_FAIL", new String[]{"appid is null"}, "容器启动失败，请检查投放链接中appid是否为空"));
        errorTipList.add(ErrorTip.createTip("START_APP_FAIL", new String[]{"StartClient exception"}, "容器启动失败，发生Crash,请联系容器侧同学排查"));
        //appInfo获取报错
        errorTipList.add(ErrorTip.createTip("APP_INFO_FAIL", new String[]{"get appInfo from net", "\"errorCode\":\"144\""}, "查询AppInfo出错:请检查联系应用开发者，确认是否有预览权限"));
        // Tips sharing an errorId are tried in list order, and the first whose conditions all
        // match wins. Example: info containing "get appInfo from net" and "errorCode":"200" fails
        // the 144 tip on its second condition and matches this one.
        errorTipList.add(ErrorTip.createTip("APP_INFO_FAIL", new String[]{"get appInfo from net", "\"errorCode\":\"200\""}, "查询AppInfo出错:线上包信息不存在，请确认：\n1.投放链接的appId是否正确 \n2.该AppId的小程序是否发布到线上"));
        errorTipList.add(ErrorTip.createTip("APP_INFO_FAIL", new String[]{"get appInfo from net", "\"errorCode\":\"140\""}, "developerVersion包不存在,稍等几分钟重试一下. \n仍然报错的话，请反馈错误信息到接入群"));
        errorTipList.add(ErrorTip.createTip("APP_INFO_FAIL", new String[]{"\"errorCode\":\"ANDROID_SYS_LOGIN_CANCEL\""}, "查询AppInfo出错,账号未登录,请登录后查看"));
        errorTipList.add(ErrorTip.createTip("APP_INFO_FAIL", new String[]{"\"errorCode\":\"ANDROID_SYS_NETWORK_ERROR\""}, "查询AppInfo出错,网络出错，请检查网络连接"));
        // This generic tip needs only "get appInfo from net", so it must stay after the
        // errorCode-specific tips above, or it would match first.
        errorTipList.add(ErrorTip.createTip("APP_INFO_FAIL", new String[]{"get appInfo from net"}, "查询AppInfo出错,请反馈错误信息到接入群"));
        //包下载失败
        errorTipList.add(ErrorTip.createTip("DOWNLOAD_APP_FAILED", new String[]{"three times over"}, "小程序包下载失败，请反馈错误信息到接入群"));
        //包解压失败
        errorTipList.add(ErrorTip.createTip("INSTALL_APP_FAILED", new String[]{"use http cannot get packageUrl"}, "获取小程序包地址失败，请反馈错误信息到接入群"));
        //页面JS错误
        errorTipList.add(ErrorTip.createTip("JSError", new String[]{""}, "页面JSError，请检测报错信息，确认是否有影响"));
        //页面权限错误
        errorTipList.add(ErrorTip.createTip("PermissionFailed", new String[]{"page permission deny"}, "要访问的页面地址无权限打开，请检查是否配置了域名白名单"));

    }

    /**
     * Fills groupList with the display stages and list with the expected events. Matching in
     * doInBackground takes the first entry with an equal eventId, so a configured entry hides a
     * built-in entry with the same id.
     */
    private void setUpCondition() {

        // Stage keys are compared case-sensitively in showResult, so a configured event whose
        // stage differs from every key here never appears in any group.
        groupList.add(GroupInfo.createGroup("AppStart", "识别Url&容器启动"));
        groupList.add(GroupInfo.createGroup("AppInfo", "AppInfo获取"));
        groupList.add(GroupInfo.createGroup("Package", "包加载"));
        groupList.add(GroupInfo.createGroup("Render", "Render创建"));
        groupList.add(GroupInfo.createGroup("Worker", "Worker创建"));
        groupList.add(GroupInfo.createGroup("AppLoad", "App加载"));
        groupList.add(GroupInfo.createGroup("PageLoad", "Page加载"));
        groupList.add(GroupInfo.createGroup("FirstScreen", "首屏渲染"));
        groupList.add(GroupInfo.createGroup("DataPrefetch", "数据预取"));

        //从json中取
        try {
            // A parse failure, or a failure on any entry, is logged and ends the loop. Entries
            // read before it are kept.
            JSONArray conditions = JSON.parseArray(getTriverToolsManifestItem());
            for (int i = 0; i < conditions.size(); i++) {
                JSONObject object = conditions.getJSONObject(i);
                String stage = object.getString("stage");
                String event = object.getString("eventId");
                String desc = object.getString("desc");
                // Status -1 marks a failure, 1 a success and 0 a neutral step. The group and child
                // icons are chosen from these values.
                int status = object.getInteger("status");
                list.add(LogItem.createItem(stage, event, desc, status));
            }

        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }

        list.add(LogItem.createItem("AppStart", "START_APP_BEGIN", "开始执行容器启动", 0));
        list.add(LogItem.createItem("AppStart", "START_APP_SUCCESS", "容器启动成功", 1));
        list.add(LogItem.createItem("AppStart", "START_APP_FAIL", "容器启动失败", -1));
        list.add(LogItem.createItem("AppStart", "RESTART_APP_BEGIN", "容器保活启动开始", 0));
        list.add(LogItem.createItem("AppStart", "RESTART_APP_SUCCESS", "容器保活启动成功", 1));

        list.add(LogItem.createItem("AppInfo", "APP_INFO_FAIL", "AppInfo获取失败", -1));
        list.add(LogItem.createItem("AppInfo", "APP_INFO_SUCCESS", "AppInfo获取成功", 1));
        list.add(LogItem.createItem("AppInfo", "APP_INFO_DESC", "本次使用的AppInfo信息 ", 0));

        list.add(LogItem.createItem("Package", "START_DOWNLOAD_APP", "开始下载包", 0));
        list.add(LogItem.createItem("Package", "DOWNLOAD_APP_SUCCESS", "下载包成功", 1));
        list.add(LogItem.createItem("Package", "DOWNLOAD_APP_FAILED", "下载包失败", -1));
        list.add(LogItem.createItem("Package", "EXIST_IN_CACHE", "包位于缓存中", 1));
        list.add(LogItem.createItem("Package", "START_INSTALL_APP", "开始解压包", 1));
        list.add(LogItem.createItem("Package", "INSTALL_APP_SUCCESS", "安装解压包成功", 1));
        list.add(LogItem.createItem("Package", "INSTALL_APP_FAILED", "安装解压包失败", -1));

        list.add(LogItem.createItem("Render", "CREATE_RENDER_FINISH", "Render创建完成", 1));
        list.add(LogItem.createItem("Render", "LOAD_URL_FINISH", "Render开始Load html", 1));
        list.add(LogItem.createItem("Render", "renderFrameworkLoaded", "RenderAppx框架加载完成", 1));
        list.add(LogItem.createItem("Render", "PAGE_FINISH", "onPageFinished", 1));
        list.add(LogItem.createItem("Worker", "register_work_success", "registerWorker成功", 1));
        list.add(LogItem.createItem("AppLoad", "APP_LOADED", "App加载成功", 1));
        list.add(LogItem.createItem("PageLoad", "PAGE_LOADED", "页面加载成功", 1));

        // Both ids share one description, so either a JSError or an RV_JS_ERROR record shows the
        // same row text.
        list.add(LogItem.createItem("FirstScreen", "JSError", "页面JS执行出错", -1));
        list.add(LogItem.createItem("FirstScreen", "RV_JS_ERROR", "页面JS执行出错", -1));
        list.add(LogItem.createItem("FirstScreen", "PermissionFailed", "页面无权限打开", -1));

        list.add(LogItem.createItem("DataPrefetch", "PREFETCH_HIT", "数据预取已命中", 1));
        list.add(LogItem.createItem("DataPrefetch", "PREFETCH_MISS", "数据预取未命中", -1));
        list.add(LogItem.createItem("DataPrefetch", "PREFETCH_START", "数据预取开始执行", 1));
        list.add(LogItem.createItem("DataPrefetch", "PREFETCH_ERROR", "数据预取执行失败", -1));

    }

    /**
     * Passes an empty Bundle; nothing in the fragment reads arguments.
     */
    public static AppStartProcedureFragment newInstance() {
        AppStartProcedureFragment fragment = new AppStartProcedureFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Counts one open of the panel each time the fragment is created.
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "launch", 1, "");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.triver_fragment_app_launch, container, false);
        mPossibleResultView = rootView.findViewById(R.id.result);
        // Tips and expected events must be filled before the background task starts, because that
        // task reads list.
        errorTipList.clear();
        // Clearing first stops a second onCreateView on the same instance from duplicating tips,
        // events, groups and earlier results.
        list.clear();
        groupList.clear();
        result.clear();
        setUpErrorTip();
        setUpCondition();
        // Loading is asynchronous. The adapter below starts by showing the empty groups, and
        // onPostExecute fills them and notifies it.
        loadLogFromFile();
        ExpandableListView expandedList = rootView.findViewById(R.id.expanded_list);
        // The default indicator is removed because getGroupView draws its own fold and unfold
        // icon.
        expandedList.setGroupIndicator(null);
        adapter = new MyBaseExpandableListAdapter();
        expandedList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return rootView;
    }

    /**
     * The anonymous task reaches the fragment's context, lists and adapter through its implicit
     * outer reference, and the related lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadLogFromFile() {

        new AsyncTask<Object, Void, List<LogItem>>() {
            @Override
            protected List<LogItem> doInBackground(Object[] objects) {
                List<LogInfo> logInfoList = new ArrayList<>();
                File appFolder = new File(getContext().getCacheDir() + File.separator + i.a("currentApp"));
                BufferedReader in = null;
                // -1 means no time baseline yet. Until one is known, matched items keep their
                // previous elapsedTime, which starts at 0.
                long lastEventTime = -1;
                File file = new File(appFolder, "LOG");
                try {
                    in = new BufferedReader(new FileReader(file));
                    String info;
                    while ((info = in.readLine()) != null) {
                        // A line such as "toolStartTime#1000" sets the baseline to 1000, the text
                        // after the first '#'. A later line of this kind replaces it.
                        if (info.contains("toolStartTime#")) {
                            String[] split = info.split("#");
                            lastEventTime = Long.parseLong(split[1]);
                        }
                        // A line containing "flowLog" is always parsed as a flow record and is
                        // never checked for "errorLog".
                        int start = info.indexOf("flowLog");
                        if (start >= 0) {
                            try {
                                // The offset skips the 7-character marker plus two more characters
                                // and keeps the rest of the line. For example, `flowLog:
                                // {"eventId":"A"}` yields `{"eventId":"A"}`.
                                String itemRaw = info.substring(start + 7 + 2);
                                FlowLogInfo flowLogInfo = JSON.parseObject(itemRaw, FlowLogInfo.class);
                                logInfoList.add(flowLogInfo);
                            } catch (Exception e) {
                                // A line that fails to parse is logged and skipped, and reading
                                // continues with the next line.
                                RVLogger.e(TAG, "run: " + info.replace("flowLog", ""), e);
                            }
                        } else {
                            start = info.indexOf("errorLog");
                            if (start < 0) {
                                continue;
                            }
                            try {
                                // Skips the 8-character marker and two more characters, and stops
                                // after the last '}' so trailing text is dropped.
                                String itemRaw = info.substring(start + 8 + 2, info.lastIndexOf("}") + 1);
                                ErrorLogInfo errorLogInfo = JSON.parseObject(itemRaw, ErrorLogInfo.class);
                                logInfoList.add(errorLogInfo);
                            } catch (Exception e) {
                                RVLogger.e(TAG, "run: " + info.replace("flowLog", ""), e);
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    // A missing file leaves logInfoList empty, so result, every group and the tip
                    // area stay empty.
                    RVLogger.w(Log.getStackTraceString(e));
                } catch (IOException e) {
                    RVLogger.w(Log.getStackTraceString(e));
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            RVLogger.w(Log.getStackTraceString(e));
                        }
                    }
                }
                // Records are handled in file order. Each one updates the first expected item with
                // the same id and then snapshots it, so repeated events give separate rows, while
                // the template item keeps the latest values.
                for (LogInfo log : logInfoList) {
                    for (LogItem item : list) {
                        if (log instanceof FlowLogInfo) {
                            FlowLogInfo flowLogInfo = (FlowLogInfo) log;
                            if (flowLogInfo.eventId.equalsIgnoreCase(item.eventId)) {
                                item.info = log.appId + " : " + flowLogInfo.info;
                                // Without a toolStartTime line, the first START_APP_BEGIN or
                                // RESTART_APP_BEGIN becomes the baseline. Example: a begin at 5000
                                // and a later event at 5320 give 320ms, and the begin itself gets
                                // 0.
                                if (lastEventTime == -1 && (TextUtils.equals(flowLogInfo.eventId, "START_APP_BEGIN") || TextUtils.equals(flowLogInfo.eventId, "RESTART_APP_BEGIN"))) {
                                    lastEventTime = flowLogInfo.timeStamp;
                                }

                                // Only APP_INFO_DESC appends the record's ext to its info.
                                if (flowLogInfo.eventId.equalsIgnoreCase("APP_INFO_DESC")) {
                                    item.info += flowLogInfo.ext;
                                }

                                // For this appId, an EXIST_IN_CACHE record updates the template's
                                // info but adds no row to result.
                                if (flowLogInfo.eventId.equalsIgnoreCase("EXIST_IN_CACHE") && TextUtils.equals(log.appId, "66666692")) {
                                    break;
                                }
                                if (lastEventTime != -1) {
                                    item.elapsedTime = flowLogInfo.timeStamp - lastEventTime;
                                }
                                result.add(LogItem.copyItem(item));
                                break;
                            }


                        } else if (log instanceof ErrorLogInfo) {
                            ErrorLogInfo errorLogInfo = (ErrorLogInfo) log;
                            // An error record matches when either its subType or its errorCode
                            // equals the event id, ignoring case. For example, errorCode
                            // "PermissionFailed" selects the FirstScreen item.
                            if (errorLogInfo.subType.equalsIgnoreCase(item.eventId) || errorLogInfo.errorCode.equalsIgnoreCase(item.eventId)) {
                                // ext is appended directly after errorMsg, with no separator.
                                item.info = log.appId + " : " + errorLogInfo.errorMsg + log.ext;
                                // A record timestamp of 0 or less leaves elapsedTime at whatever
                                // the template last held.
                                if (lastEventTime != -1 && log.timeStamp > 0L) {
                                    item.elapsedTime = errorLogInfo.timeStamp - lastEventTime;
                                }
                                result.add(LogItem.copyItem(item));
                                break;
                            }
                        }
                    }

                }
                // Returns the fragment's own result list, not a copy.
                return result;
            }

            @Override
            protected void onPostExecute(List<LogItem> list) {
                // onPostExecute runs on the main thread, which is why views and the adapter are
                // updated from here.
                showResult(list);
                super.onPostExecute(list);
            }

            // Each row goes to the first group with the same stage. A row whose stage matches no
            // group is left out of the list but is still checked for a tip.
            private void showResult(List<LogItem> logItems) {
                for (LogItem item : logItems) {
                    for (GroupInfo groupInfo : groupList) {
                        if (TextUtils.equals(groupInfo.stage, item.stage)) {
                            groupInfo.items.add(LogItem.copyItem(item));
                            break;
                        }
                    }
                }
                findPossibleErrorInfo(logItems);
                adapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * For each row, the tips are scanned in list order and the first full match is kept. Because
     * later rows overwrite result, the tip shown comes from the last row in log order that has a
     * match.
     */
    private void findPossibleErrorInfo(List<LogItem> logItems) {

        String result = null;
        for (LogItem item : logItems) {
            for (ErrorTip tip : errorTipList) {
                if (TextUtils.equals(item.eventId, tip.errorId)) {
                    boolean hasCondition = true;
                    if (tip.conditions != null && tip.conditions.length > 0) {
                        for (String condition : tip.conditions) {
                            // A row with null info passes every condition. An empty-string
                            // condition is contained in any info, so the JSError tip matches any
                            // JSError row.
                            if (item.info != null && !item.info.contains(condition)) {
                                hasCondition = false;
                                break;
                            }
                        }
                    }
                    if (hasCondition) {
                        result = tip.tip;
                        break;
                    }
                }
            }
        }
        if (result != null) {
            mPossibleResultView.setText(result);
            mPossibleResultView.setTextColor(Color.RED);
            mPossibleResultView.setVisibility(View.VISIBLE);
            // Counts each shown tip, with the tip text as the extra value.
            RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "launch_tip", 1, result);
        } else {
            // INVISIBLE keeps the view's layout space, so the list below does not shift when a tip
            // appears.
            mPossibleResultView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * errorId is compared case-sensitively with the expected event's eventId, not with the raw log
     * id.
     */
    static class ErrorTip {
        public String errorId;
        public String[] conditions;
        public String tip;

        static {
            ComponentRegistry.register(-1787000085);
        }

        static ErrorTip createTip(String errorId, String[] conditions, String tip) {
            ErrorTip item = new ErrorTip();
            item.errorId = errorId;
            item.conditions = conditions;
            item.tip = tip;
            return item;
        }
    }

    /**
     * Serves both as a template in list and as a snapshot in result and the groups. elapsedTime is
     * in milliseconds relative to the baseline.
     */
    static class LogItem {
        static {
            ComponentRegistry.register(-488922278);
        }

        public String stage;
        public String desc;
        public int status;
        public String eventId;
        public String info;
        public long elapsedTime;

        static LogItem createItem(String stage, String eventId, String desc, int status) {
            LogItem item = new LogItem();
            item.eventId = eventId;
            item.stage = stage;
            item.desc = desc;
            item.status = status;
            return item;
        }

        /**
         * Copies all six fields, so later changes to the template do not alter rows already
         * recorded.
         */
        public static LogItem copyItem(LogItem item) {
            LogItem result = createItem(item.stage, item.eventId, item.desc, item.status);
            result.info = item.info;
            result.elapsedTime = item.elapsedTime;
            return result;

        }

        public static final LogItem EMPTY = new LogItem();
    }

    /**
     * Only holds the row's views; the adapter stores it in the view tag so recycled child rows
     * skip findViewById.
     */
    static class ChildViewHolder extends RecyclerView.ViewHolder {


        public View line;
        public TextView content;
        public ImageView status;
        public TextView subContent;

        static {
            ComponentRegistry.register(1351310696);
        }

        public ChildViewHolder(View view) {
            super(view);
            line = view.findViewById(R.id.line);
            content = view.findViewById(R.id.content);
            status = view.findViewById(R.id.status);
            subContent = view.findViewById(R.id.sub_content);
        }
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {


        public View topLine;
        public View bottomLine;
        public ImageView collapseIcon;
        public TextView content;
        public ImageView status;
        public TextView subContent;

        static {
            ComponentRegistry.register(-132014859);
        }

        public GroupViewHolder(View view) {
            super(view);
            topLine = view.findViewById(R.id.top_line);
            bottomLine = view.findViewById(R.id.bottom_line);
            collapseIcon = view.findViewById(R.id.collapseActionView);
            content = view.findViewById(R.id.content);
            status = view.findViewById(R.id.status);
            subContent = view.findViewById(R.id.sub_content);
        }
    }

    /**
     * items holds the snapshots for this stage in log order, and the group header's time comes
     * from the first of them.
     */
    static class GroupInfo {
        public String stage;
        public String title;
        public List<LogItem> items = new ArrayList<>();

        static {
            ComponentRegistry.register(2021381912);
        }

        static GroupInfo createGroup(String stage, String title) {
            GroupInfo item = new GroupInfo();
            item.stage = stage;
            item.title = title;
            return item;
        }
    }

    /**
     * Reads groupList directly with no copy of its own, so any change to the groups needs
     * notifyDataSetChanged to show.
     */
    class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {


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
            // Example: group 2, child 3 gives id 203. hasStableIds returns false, so these ids are
            // not relied on as stable.
            return i * 100 + i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean isExpanded, View view, ViewGroup viewGroup) {
            GroupViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.triver_analyzer_start_group_item, viewGroup, false);
                viewHolder = new GroupViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) view.getTag();
            }
            // The top connector is hidden on the first group and the bottom one on the last, so
            // the connectors stop at the ends of the list.
            if (i == 0) {
                viewHolder.topLine.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.topLine.setVisibility(View.VISIBLE);
            }
            if (i == groupList.size() - 1) {
                viewHolder.bottomLine.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
            if (isExpanded) {
                viewHolder.collapseIcon.setImageResource(R.drawable.triver_tools_unfold);
            } else {
                viewHolder.collapseIcon.setImageResource(R.drawable.triver_tools_fold);
            }
            // The header shows the first row's elapsed time, for example "AppInfo获取 @320ms". A
            // group with no rows shows only its title.
            if (!groupList.get(i).items.isEmpty()) {
                LogItem firstItem = groupList.get(i).items.get(0);
                if (firstItem != null) {
                    viewHolder.content.setText(groupList.get(i).title + " @" + firstItem.elapsedTime + "ms");
                } else {
                    viewHolder.content.setText(groupList.get(i).title);
                }
            } else {
                viewHolder.content.setText(groupList.get(i).title);
            }
            viewHolder.status.setVisibility(View.VISIBLE);
            boolean hasFail = false;
            boolean hasSuccess = false;
            // Any negative status makes the header a failure, and the loop stops there. Otherwise
            // any positive status gives success, and a group that is empty or all neutral gets the
            // normal icon.
            for (LogItem item : groupList.get(i).items) {
                if (item.status < 0) {
                    hasFail = true;
                    break;
                }
                if (item.status > 0) {
                    hasSuccess = true;
                }
            }
            if (hasFail) {
                viewHolder.status.setImageResource(R.drawable.triver_fail_icon);
            } else if (hasSuccess) {
                viewHolder.status.setImageResource(R.drawable.triver_success_icon);
            } else {
                viewHolder.status.setImageResource(R.drawable.triver_normal_icon);
            }
            return viewHolder.itemView;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            ChildViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.triver_analyzer_start_child_item, viewGroup, false);
                viewHolder = new ChildViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ChildViewHolder) view.getTag();
            }
            LogItem item = groupList.get(i).items.get(i1);
            viewHolder.content.setText(item.desc + " @ " + item.elapsedTime + "ms");
            viewHolder.subContent.setText(item.info);
            viewHolder.status.setVisibility(View.VISIBLE);
            // Only failed rows get an icon. Rows with status 0 or 1 have their image cleared,
            // which also removes any icon left on a recycled view.
            switch (item.status) {
                case 0:
                    viewHolder.status.setImageResource(0);
                    break;
                case 1:
                    viewHolder.status.setImageResource(0);
                    break;
                case -1:
                    viewHolder.status.setImageResource(R.drawable.triver_fail_icon);
                    break;
            }
            return viewHolder.itemView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Child rows are read-only, so tapping them does nothing.
            return false;
        }
    }


}
