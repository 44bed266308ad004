/*
 * Previews home-page dynamic templates against mock data. onCreate sets up a two-column staggered
 * grid, then fetches the URL from the previewInfo extra on a background thread; the body must be a
 * non-empty JSON array whose items each carry a "template" object with name, version and url. On
 * success the array goes to a new HomeTemplatePreviewAdapter, and the listed templates are
 * downloaded under the "preview" module, after which the adapter is refreshed so items whose
 * templates have arrived render. A failed or empty fetch shows a retry dialog, and a missing extra
 * closes the activity.
 */
package com.taobao.tao.homepage.preview;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.widget.Toast;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.dinamic.tempate.DinamicTemplateDownloaderCallback;
import com.taobao.android.dinamic.tempate.DownloadResult;
import com.taobao.gateway.track.LogTrack;
import com.taobao.htao.android.R;
import com.taobao.tao.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页模板预览
 * 使用 previewInfo 传入的Url作为入参拉取mock数据
 */
public class HomeTemplatePreviewActivity extends BaseActivity {
    // preview info, url format
    public static final String PREVIEW_INFO = "previewInfo";
    private static final String TAG = "Home.Preview";
    private RecyclerView rvMainContainer;
    private HomeTemplatePreviewAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("首页模板预览");
        }
        setContentView(R.layout.activity_template_preview);
        rvMainContainer = (RecyclerView) findViewById(R.id.rv_main_container);
        initRecyclerView();
        // Any throwable while reading the intent or starting the fetch ends the activity instead
        // of leaving an empty screen.
        try {
            Intent i = getIntent();
            String previewInfo = i.getStringExtra(PREVIEW_INFO);
            if (!TextUtils.isEmpty(previewInfo)) {
                downLoadMockData(previewInfo);
            }else {
                finish();
            }
        }catch (Throwable e){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initRecyclerView() {
        // Two columns; items whose columnType is "one" or empty are made to span both in the
        // adapter.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvMainContainer.setLayoutManager(layoutManager);
    }

    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("获取mock数据失败，是否重试？").setTitle("提示");
        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogTrack.logi(TAG, "showErrorDialog.setPositiveButton.onClick");
                dialog.dismiss();
                // The URL is read again from the intent rather than kept in a field; each retry
                // starts a new fetch.
                String previewInfo = HomeTemplatePreviewActivity.this.getIntent().getStringExtra(PREVIEW_INFO);
                HomeTemplatePreviewActivity.this.downLoadMockData(previewInfo);
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogTrack.logi(TAG, "showErrorDialog.setNegativeButton.onClick");
                dialog.dismiss();
                HomeTemplatePreviewActivity.this.finish();
            }
        });
        AlertDialog errorDialog = builder.create();
        errorDialog.show();
    }

    private void refreshUI(JSONArray json) {
        // A new adapter is built on each successful fetch, replacing any earlier one.
        adapter = new HomeTemplatePreviewAdapter(json, rvMainContainer);
        rvMainContainer.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void downLoadTemplate(JSONArray jsonArray) {
        // Items without a "template" object are skipped, so the list can be shorter than the
        // array.
        List<DinamicTemplate> templateList = new ArrayList<>(jsonArray.size());

        for (Object object : jsonArray) {
            JSONObject jsonObj = (JSONObject) object;
            DinamicTemplate t = getDinamicTemplate(jsonObj);
            if(t != null){
                templateList.add(t);
            }
        }

        DTemplateManager.templateManagerWithModule("preview").downloadTemplates(templateList, new DinamicTemplateDownloaderCallback() {
            @Override
            public void onDownloadFinish(DownloadResult result) {
                // Refreshes only if at least one template finished; the adapter then recomputes
                // view types, so downloaded items switch from placeholders to rendered views.
                if (result.finishedTemplates.size() > 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }


    private void downLoadMockData(String previewInfo) {

        // Uses the thread pool executor so the fetch runs in parallel with other AsyncTasks
        // instead of queueing on the serial default.
        new AsyncTask<String, Void, JSONArray>() {
            @Override
            protected JSONArray doInBackground(String... params) {
                String previewInfo = params[0];
                JSONArray jsonArray = null;

                anetwork.channel.Request request = new RequestImpl(previewInfo);
                DegradableNetwork degradableNetwork = new DegradableNetwork(null/* context */);
                anetwork.channel.Response response = degradableNetwork.syncSend(request, null/* future */);
                // Only a 200 status with a non-empty body is parsed; anything else leaves null and
                // leads to the error dialog.
                if (response.getStatusCode() == 200 && response.getBytedata() != null && response.getBytedata().length > 0) {
                    try {
                        // Decoded with the platform default charset, which is UTF-8 on Android.
                        String data = new String(response.getBytedata());
                        // Parse failures, such as a body that is a JSON object, are swallowed and
                        // leave null.
                        jsonArray = JSON.parseArray(data);
                    } catch (Throwable e) {
                    }
                }
                return jsonArray;
            }

            @Override
            protected void onPostExecute(JSONArray jsonArray) {
                // Runs on the main thread; an empty array is treated the same as a failed fetch.
                if (jsonArray != null && jsonArray.size() > 0) {
                    Toast.makeText(HomeTemplatePreviewActivity.this, "获取mock数据成功", Toast.LENGTH_SHORT).show();
                    refreshUI(jsonArray);
                    downLoadTemplate(jsonArray);
                } else {
                    showErrorDialog();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, previewInfo);


    }

    /**
     * Static so the adapter can use it too. Returns null when there is no "template" object;
     * missing keys leave the fields null. Example:
     * {"template":{"name":"a","version":"1","url":"u"}} gives name "a", version "1", templateUrl
     * "u".
     */
    public static DinamicTemplate getDinamicTemplate(JSONObject jsonObject){
        DinamicTemplate t = new DinamicTemplate();
        JSONObject template = jsonObject.getJSONObject("template");
        if (template == null) {
            return null;
        }
        t.name = template.getString("name");
        t.version = template.getString("version");
        t.templateUrl = template.getString("url");
        return t;
    }


}
