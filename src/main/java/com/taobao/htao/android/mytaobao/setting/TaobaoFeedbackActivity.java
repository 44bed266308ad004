/*
 * Screen where the user writes feedback, picks one feedback type and attaches photos before
 * submitting. onCreate sets up the toolbar, then initView binds the widgets and initData fills the
 * adapters and wires up WVCamera. This order is needed because initData uses the views that
 * initView found. Tapping the camera tile in PicAdapter asks WVCamera for a photo, and its success
 * callback adds the returned local URL to the picture grid. Submit checks the text and the type,
 * sends them to FeedbackApi with the picture list as JSON, and closes the screen on success.
 */
package com.taobao.htao.android.mytaobao.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.ui.HTaoActivity;
import com.taobao.htao.android.mytaobao.network.FeedbackApi;
import com.taobao.htao.android.mytaobao.setting.adapter.FeedTypeAdapter;
import com.taobao.htao.android.mytaobao.setting.adapter.PicAdapter;
import com.taobao.htao.android.mytaobao.setting.model.FeedTypeItem;
import com.taobao.htao.android.mytaobao.setting.model.FeedbackCameraCallBack;
import com.taobao.htao.android.mytaobao.util.Utils;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import tb.ComponentRegistry;

public class TaobaoFeedbackActivity extends HTaoActivity implements View.OnClickListener {

    static {
        ComponentRegistry.register(1397951956);
        ComponentRegistry.register(-1201612728);
    }

    public static final int REQUEST_TAKE_PHOTO = 4001;
    public static final int REQUEST_PICK_PHOTO = 4002;
    private static final String TAG = "TaobaoFeedbackActivity";
    public static final String LOCAL_IMAGE = "//127.0.0.1/wvcache/photo.jpg?_wvcrc=1&t=";

    EditText editText;

    TextView submit;

    /**
     * Created together with the activity so onActivityResult can forward results to it; initialize
     * in initData ties it to this activity and a WebView.
     */
    WVCamera wvCamera = new WVCamera();

    FeedbackCameraCallBack feedbackCameraCallBack;

    RecyclerView picList;

    PicAdapter picAdapter;

    FeedTypeAdapter feedTypeAdapter;

    List<FeedTypeItem> feedTypeItemList;

    ListView feedTypeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setupLightStatusBar(getSystemBarDecorator());
        setContentView(R.layout.mytaobao_activity_feedback);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.foundation_feedback);
        initView();
        initData();
    }


    private void initData() {
        // The WebView is created only for WVCamera and the callback wrapper; it is not added to
        // the layout here.
        WVWebView wvWebView = new WVWebView(this);
        wvCamera.initialize((Context) this, (IWVWebView) wvWebView);
        feedbackCameraCallBack = new FeedbackCameraCallBack(wvWebView, new IJsApiSucceedCallBack() {
            @Override
            public void successAndKeepAlive(String data) {
                Log.e("FeedbackDebug", "successAndKeepAlive : " + data);
            }

            // Expects JSON with a resourceURL entry and puts that URL at the front of the picture
            // list; any failure, such as bad JSON or a missing key, is swallowed and the grid
            // stays as it was.
            @Override
            public void succeed(String data) {
                Log.e("FeedbackDebug", "succeed : " + data);
                try {
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(data);
                    Object url = jsonObject.get("resourceURL");
                    String localURL = url.toString();
                    picAdapter.addData(localURL);
                    picAdapter.notifyDataSetChanged();
                } catch (Exception ignore) {
                }
            }
        }, new IJsApiFailedCallBack() {
            @Override
            public void fail(String data) {
                Log.e("FeedbackDebug", "fail : " + data);
            }
        });

        // Each item pairs a title and a hint with the type code sent as semanticCategory; none
        // starts selected, so the user must tap one before a submit can go through.
        feedTypeItemList = new ArrayList<>();
        feedTypeItemList.add(new FeedTypeItem(R.string.feedback_type_translate_error, R.string.feedback_type_translate_error_tips,
                false, "TRANSLATE"));
        feedTypeItemList.add(new FeedTypeItem(R.string.feedback_type_function_error, R.string.feedback_type_function_error_tips,
                false, "BUG"));
        feedTypeItemList.add(new FeedTypeItem(R.string.feedback_type_other, R.string.feedback_type_other_tips,
                false, "OHTERS"));
        feedTypeAdapter = new FeedTypeAdapter();
        feedTypeAdapter.setData(feedTypeItemList);
        feedTypeList.setAdapter(feedTypeAdapter);


        picAdapter = new PicAdapter();
        // Only the camera tile gets this listener, so tapping it starts a back-camera photo
        // capture with its options passed as a JSON string.
        picAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wvCamera.execute("takePhoto", "{\"type\":\"1\",\"v\":\"2.0\",\"bizCode\":\"mtopupload\",\"cameraType\":\"back\",\"identifier\":1629366784254,\"compatible\":true}", feedbackCameraCallBack);
            }
        });
        // Four columns; since PicAdapter shows at most five tiles, the grid has one or two rows.
        picList.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        picList.setAdapter(picAdapter);
    }

    private void initView() {
        editText = findViewById(R.id.feed_questions_and_comments_tips);
        submit = findViewById(R.id.feed_submit);
        submit.setOnClickListener(this);
        picList = findViewById(R.id.pic_container);
        feedTypeList = findViewById(R.id.feed_type_list);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Only the submit button is handled; empty text or no chosen type shows a hint and returns
     * before any request is sent.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feed_submit) {
            if (StringUtil.isEmpty(String.valueOf(editText.getText()))) {
                Toast.makeText(this, R.string.feedback_please_input_something, Toast.LENGTH_SHORT).show();
                return;
            }

            FeedTypeItem selectItem = feedTypeAdapter.getSelectItem();
            if (selectItem == null) {
                Toast.makeText(this, R.string.feedback_select_type, Toast.LENGTH_SHORT).show();
                return;
            }
            // The content joins the type title and the text with three dashes, for example title
            // Other and text slow give Other---slow; the photos go as the JSON array from
            // getImageAddrs.
            FeedbackApi.getInstance().sendFeedBack(this, getString(selectItem.titleRes)+ "---" + editText.getText().toString(),
                    selectItem.type, picAdapter.getImageAddrs(), new IRemoteBaseListener() {
                        // Both failure callbacks only show a toast and leave the screen open with
                        // the input intact, so the user can submit again; only onSuccess closes
                        // the screen.
                        @Override
                        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                            Toast.makeText(TaobaoFeedbackActivity.this, R.string.feedback_submit_fail, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                            Toast.makeText(TaobaoFeedbackActivity.this, R.string.feedback_finish_submit, Toast.LENGTH_SHORT).show();
                            TaobaoFeedbackActivity.this.finish();
                        }

                        @Override
                        public void onError(int i, MtopResponse mtopResponse, Object o) {
                            Toast.makeText(TaobaoFeedbackActivity.this, R.string.feedback_submit_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Hands every activity result to wvCamera, so the photo request started from the camera tile
     * can complete through it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (wvCamera != null) {
            wvCamera.onActivityResult(requestCode, resultCode, data);
        }
    }
}
