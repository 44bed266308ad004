/*
 * Shows a debug panel describing the current mini app. onCreateView binds the text views and
 * starts a background task that fetches a string map from AppInfoHelper, then fills the views on
 * the main thread, putting placeholder text in place of any missing key. The loaded appId and
 * zCachePackageName are kept in fields so the clear-cache click can remove the stored app info,
 * the remote package cache and the local app cache on a scheduled executor, then post a toast back
 * to the view. Other clicks open the logcat list or a hot-change debug page for a fixed app id.
 */
package com.alibaba.triver.tools.panels;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.triver.appinfo.storage.AppInfoStorage;
import com.alibaba.triver.appinfo.storage.AppProxyStorage;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.api.utils.ToastUtils;
import com.alibaba.triver.kit.api.utils.ZCachePackageUtils;
import com.alibaba.triver.tools.AppInfoHelper;
import com.alibaba.triver.tools.LogcatListActivity;
import com.alibaba.triver.tools.debug.TriverDebugActivity;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.htao.android.R;

import java.util.HashMap;

import tb.AppxPackage;
import tb.ComponentRegistry;

public class AppInfoFragment extends Fragment implements View.OnClickListener {

    private TextView mDeployVersionTv;
    private TextView mIdTv;
    private TextView mNameTv;
    private TextView mDevelopVersionTv;
    private TextView mPackageVersionTv;
    private TextView mIsGrey;
    private TextView mDescTv;
    private TextView mAppInfoStrategyTv;
    private TextView mAppXStradegyTv;
    /**
     * Written by the load task's result handler and read by the clear-cache handler; it stays null
     * until loading succeeds, so a click before then takes the failure-toast branch.
     */
    private String appId;
    private TextView mRemoveCache;
    /**
     * Stays null when the loaded map lacks this key, in which case clearing the cache skips the
     * remote package removal.
     */
    private String zCachePackageName;
    private TextView mLogView;
    private TextView misLoginTv;
    private TextView mTroubleFinder;
    private TextView mTemplateInfoTv, mPluginInfoTv;
    /**
     * Keeps its layout visibility unless every proxy condition checked in showAppInfo holds;
     * clicking it opens the hot-change debug page.
     */
    private TextView mProxyInfo;

    static {
        ComponentRegistry.register(-1345584855);
        ComponentRegistry.register(-1201612728);
    }

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads arguments
     * back.
     */
    public static AppInfoFragment newInstance() {
        AppInfoFragment fragment = new AppInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts one use of the info panel each time the fragment is created, including when it is
        // recreated.
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "info", 1, "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_app_info, container, false);
        mLogView = (TextView) view.findViewById(R.id.log_view);
        mRemoveCache = (TextView) view.findViewById(R.id.remove_cache);


        mLogView.setOnClickListener(this);
        mRemoveCache.setOnClickListener(this);
        mIdTv = (TextView) view.findViewById(R.id.id);
        mNameTv = (TextView) view.findViewById(R.id.name);
        mDescTv = (TextView) view.findViewById(R.id.desc);
        mDeployVersionTv = (TextView) view.findViewById(R.id.deployversion);
        mDevelopVersionTv = (TextView) view.findViewById(R.id.developversion);
        mPackageVersionTv = (TextView) view.findViewById(R.id.packageVersion);
        mIsGrey = (TextView) view.findViewById(R.id.isGrey);

        mAppInfoStrategyTv = (TextView) view.findViewById(R.id.appInfoStrategy);
        mAppXStradegyTv = (TextView) view.findViewById(R.id.appXStrategy);
        misLoginTv = (TextView) view.findViewById(R.id.isLogin);

        mTemplateInfoTv = (TextView) view.findViewById(R.id.templateinfo);
        mPluginInfoTv = (TextView) view.findViewById(R.id.pluginInfo);
        // Lets long plugin text scroll inside the view instead of being cut off.
        mPluginInfoTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mProxyInfo = (TextView) view.findViewById(R.id.proxyInfo);
        mProxyInfo.setOnClickListener(this);
        // Loading starts only after every view is bound, because the result handler writes into
        // all of them.
        setupInfoDetail();
        return view;
    }


    /**
     * Runs loadAppInfo on the thread pool and showAppInfo on the main thread through
     * onPostExecute; the anonymous task holds a reference to the fragment, which is what the lint
     * suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    private void setupInfoDetail() {
        new AsyncTask<Object, HashMap<String, String>, HashMap<String, String>>() {

            @Override
            protected HashMap<String, String> doInBackground(Object[] objects) {
                return loadAppInfo(objects);
            }

            @Override
            protected void onPostExecute(HashMap<String, String> stringStringHashMap) {
                showAppInfo(stringStringHashMap);
            }

            protected HashMap<String, String> loadAppInfo(Object[] objects) {
                // The returned map, or null, decides which branch showAppInfo takes.
                return AppInfoHelper.getAppInfo(getActivity());
            }

            protected void showAppInfo(HashMap<String, String> appInfoHashMap) {
                if (appInfoHashMap != null) {
                    String appId;
                    String appName;
                    String appDesc;
                    String deployVersion;
                    String developVersion;
                    String appxStradegy;
                    String appInfoStrategy;
                    String packageVersion;
                    String templateId;
                    String pluginInfo;
                    String isGrey;
                    boolean isLogin;

                    // appId gets no placeholder: a missing key leaves both the field and the id
                    // view empty, and clear-cache then reports failure.
                    appId = appInfoHashMap.get("appId");
                    AppInfoFragment.this.appId = appId;
                    // Each display value falls back to the placeholder when its key is absent; for
                    // example, a map without "appVersion" shows the placeholder in the deploy
                    // version row.
                    appName = appInfoHashMap.get("appName") != null ? appInfoHashMap.get("appName") : "未知";
                    appDesc = appInfoHashMap.get("appDesc") != null ? appInfoHashMap.get("appDesc") : "未知";
                    deployVersion = appInfoHashMap.get("appVersion") != null ? appInfoHashMap.get("appVersion") : "未知";
                    developVersion = appInfoHashMap.get("appDeveloperVersion") != null ? appInfoHashMap.get("appDeveloperVersion") : "未知";
                    appInfoStrategy = appInfoHashMap.get("appInfoStrategy") != null ? appInfoHashMap.get("appInfoStrategy") : "未知";
                    appxStradegy = appInfoHashMap.get("appxStrategy") != null ? appInfoHashMap.get("appxStrategy") : "未知";
                    templateId = appInfoHashMap.get("templateId");
                    pluginInfo = appInfoHashMap.get("pluginInfo");

                    // Saved for the clear-cache handler and may be null.
                    zCachePackageName = appInfoHashMap.get("zCachePackageName");

                    packageVersion = appInfoHashMap.get("packageVersion") != null ? appInfoHashMap.get("packageVersion") : "未知";
                    isGrey = appInfoHashMap.get("appGreyPackage");


                    // Login state comes from the account service at display time, not from the
                    // loaded map.
                    isLogin = RVProxy.get(RVAccountService.class).isLogin(null);

                    mIdTv.setText(appId);
                    mNameTv.setText(appName);
                    mDescTv.setText(appDesc);
                    mDeployVersionTv.setText(deployVersion);
                    mDevelopVersionTv.setText(developVersion);
                    mAppInfoStrategyTv.setText(appInfoStrategy);
                    mAppXStradegyTv.setText(appxStradegy);
                    misLoginTv.setText(isLogin ? "已登录" : "未登录");

                    // Template and plugin rows use a separate "not used" placeholder when their
                    // keys are absent.
                    if(templateId != null) {
                        mTemplateInfoTv.setText(templateId);
                    }else {
                        mTemplateInfoTv.setText("未使用");
                    }

                    if(pluginInfo != null) {
                        mPluginInfoTv.setText(pluginInfo);
                    }else {
                        mPluginInfoTv.setText("未使用");
                    }
                    mPackageVersionTv.setText(packageVersion);
                    // A missing grey-package flag is shown as "false" rather than the unknown
                    // placeholder.
                    if (isGrey != null) {
                        mIsGrey.setText(isGrey);
                    } else {
                        mIsGrey.setText("false");
                    }
                    // Looks up a fixed package id in the global pool to decide whether the proxy
                    // row is shown.
                    ResourcePackage pack =  GlobalPackagePool.getInstance().getPackage("66666692");

                    // The proxy row becomes visible only when the package is an AppxPackage with
                    // proxyEnabled set, proxying and remote debugging are both allowed, a
                    // non-empty proxy IP is stored and the stored proxy flag is on.
                    if(pack != null && pack instanceof AppxPackage && CommonUtils.isProxyAllowed() && ((AppxPackage) pack).proxyEnabled && CommonUtils.isRemoteDebugEnabled() && !TextUtils.isEmpty(AppProxyStorage.getInstance().getProxyIp()) && AppProxyStorage.getInstance().isProxyEnabled()){
                        mProxyInfo.setText("Appx代理已开启，对应IP地址为："+AppProxyStorage.getInstance().getProxyIp());
                        mProxyInfo.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 获取失败
                    mIdTv.setText("未知");
                    // On a null map every row shows the unknown placeholder, while the proxy row
                    // is left as it was.
                    mNameTv.setText("未知");
                    mDescTv.setText("未知");
                    mDeployVersionTv.setText("未知");
                    mDevelopVersionTv.setText("未知");
                    mPackageVersionTv.setText("未知");
                    mIsGrey.setText("未知");
                    mAppInfoStrategyTv.setText("未知");
                    mAppXStradegyTv.setText("未知");
                    misLoginTv.setText("未知");
                    mTemplateInfoTv.setText("未知");
                    mPluginInfoTv.setText("未知");
                }

                super.onPostExecute(appInfoHashMap);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id: clear cache, open the log list, or open the proxy
        // debug page.
        if (view.getId() == R.id.remove_cache) {

            // The click is counted even when the clear then fails for lack of an appId.
            RVProxy.get(ITriverAppMonitorProxy.class).trackCounter("TriverAnalyzerTools", "remove_cache", 1, "");

            // Clearing needs the appId loaded by the background task; before that it only shows a
            // failure toast.
            if (!TextUtils.isEmpty(appId)) {
                // The clearing work runs off the main thread on the shared scheduled executor.
                RVProxy.get(RVExecutorService.class).getScheduledExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Stored app info is removed first, then the remote package cache if a
                        // name was loaded, and then the local cache for this appId.
                        AppInfoStorage.getInstance().removeAppInfo(appId);
                        Application mContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                        if (zCachePackageName != null) {
                            RVProxy.get(IZCacheProxy.class).removeAZCacheRemote(zCachePackageName);
                        }
                        ZCachePackageUtils.clearAppCache(mContext, appId);
                        // getView() returns null once the fragment's view is gone, and then the
                        // success toast is skipped.
                        View rootView = getView();
                        if (rootView == null) {
                            return;
                        }
                        // Posts the toast to the view so it runs on the main thread.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(getContext(), "清除缓存成功~");
                            }
                        });

                    }
                });
            } else {
                ToastUtils.showToast(getContext(), "小程序信息未获取成功，清理失败");
            }
        }else if(view.getId() == R.id.log_view){
            Intent intent = new Intent(getActivity(), LogcatListActivity.class);
            getActivity().startActivity(intent);
        }else if(view.getId() == R.id.proxyInfo){

            // Builds the debug URL with the fixed app id plus hot-change and proxy query flags,
            // and passes the same id as an extra.
            Uri uri = Uri.parse("https://m.miniapp.example").buildUpon().appendQueryParameter("_ariver_appid","66666692").appendQueryParameter("_hot_change","true").appendQueryParameter("_use_proxy","true").build();
            Intent intent = new Intent(getActivity(), TriverDebugActivity.class);
            intent.putExtra("url",uri.toString());
            intent.putExtra("type","hotChange");
            intent.putExtra("appId","66666692");
            getActivity().startActivity(intent);
        }
    }
}
