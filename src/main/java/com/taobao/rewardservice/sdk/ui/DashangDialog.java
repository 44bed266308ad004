/*
 * Full-screen dialog fragment that hosts a VesselView loading a Weex page inside a transparent,
 * dimmed window. getVesselView creates the view lazily. The view starts invisible and appears only
 * when showContent is called, and the fragment's lifecycle calls are forwarded to it. An activity
 * result is read from intent extras, reported to the static RSSDK callback, and passed to
 * doSyncExchangeOrder as a status code. Reward data comes from the static RSSDK.reWardModels list,
 * which onDestroy clears along with both static callbacks.
 */
package com.taobao.rewardservice.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.rewardservice.sdk.core.RSSDK;
import com.taobao.rewardservice.sdk.mtop.model.TBRewardModel;
import com.taobao.vessel.VesselView;
import com.taobao.vessel.utils.VesselType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DashangDialog extends DialogFragment {
    private Context mContext;
    private VesselView mVesselView = null;
    private String mUrl=null;
    private RSSDK sdk;
    public interface OnLoadFinish{
        void onFinished();
    }
    /**
     * The context must be an Activity because it is cast for the RSSDK builder; these fields are
     * set only here and are not kept in fragment arguments.
     */
    public static DashangDialog newInstance(Context mContext,String mUrl){
        DashangDialog fa=new DashangDialog();
        fa.mContext=mContext;
        fa.mUrl=mUrl;
        fa.sdk=new RSSDK.Builder((Activity) mContext).build();
        return fa;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the framework recreates the fragment through its no-argument constructor,
        // newInstance has not run, so the context and SDK are rebuilt from the host activity.
        if(mContext==null){
            mContext=getActivity();
        }
        if(sdk==null){
            sdk=new RSSDK.Builder(getActivity()).build();
        }
    }

    /**
     * 背景透明
     */
    public void setTransparent() {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Dims the content behind the dialog to 70% while the window background stays
                // transparent, so only the Weex page shows over the dim.
                params.dimAmount = 0.7f;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mVesselView==null){
            getVesselView();
        }
        try {
            // requestFeature throws if the window content has already been set, so that failure is
            // caught and logged rather than aborting view creation.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch(Exception e){
            e.printStackTrace();
        }
        mVesselView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if(mVesselView.getVesselView()!=null){
            mVesselView.getVesselView().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Stays hidden until showContent is called.
        mVesselView.setVisibility(View.INVISIBLE);
        mVesselView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        return mVesselView;
    }
    @Override
    public void setRetainInstance(boolean retain) {
        // Ignores the argument, so the instance is always retained whatever the caller passes.
        super.setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mVesselView!=null){
            mVesselView.onStart();
        }
        // Runs after super.onStart, so the dialog and its window exist when the dim and
        // transparency are applied.
        setTransparent();
    }

    @Override
    public void onPause() {
        if(mVesselView!=null){
            mVesselView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(mVesselView!=null)
            mVesselView.onResume();
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Hides, empties and destroys the view, then drops the reference so that a later
        // getVesselView call builds a fresh one.
        if(mVesselView!=null){
            mVesselView.setVisibility(View.GONE);
            mVesselView.removeAllViews();
            mVesselView.onDestroy();
            mVesselView=null;
        }
        // Clears the static callbacks and model list so they do not outlive the dialog; initSdk
        // reads that list, so it only works before this point.
        RSSDK.mCallBack=null;
        RSSDK.reCallBack=null;
        RSSDK.reWardModels=null;
        super.onDestroy();
    }

    /**
     * A null or empty URL is ignored and leaves the stored URL unchanged; otherwise the view is
     * created if needed and loads the URL as Weex.
     */
    public void loadUrl(String url){
        if(TextUtils.isEmpty(url)){
            return;
        }
        this.mUrl=url;
        getVesselView().loadUrl(VesselType.Weex,url,null);
    }

    public void showContent() {
       if(mVesselView!=null){
           mVesselView.setVisibility(View.VISIBLE);
       }
    }
    public VesselView getVesselView(){
        if(mVesselView==null){
            mVesselView=new VesselView(mContext);
            LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            mVesselView.setLayoutParams(params);
        }
        return mVesselView;
    }
    /**
     * Copies the reward fields into the SDK from a model whose rewardType is 1; when several
     * match, the last one in the list wins.
     */
    public void initSdk() {
        List<TBRewardModel> reWardModels = RSSDK.reWardModels;
        TBRewardModel mTbRewardModel = null;
        for(TBRewardModel model:reWardModels){
            if(model.rewardType==1L){
                mTbRewardModel=model;
            }
        }
        sdk.mActivityId = String.valueOf(mTbRewardModel.activityId);
        sdk.mAmount = mTbRewardModel.amount;
        sdk.mCampaignId = mTbRewardModel.campaignId;
        sdk.mAppKey = mTbRewardModel.appkey;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the SDK fields before the order sync below, which runs for every result.
        initSdk();
        String resultStatus = data != null ? data.getStringExtra("resultStatus") : null;
        String memo = data != null ? data.getStringExtra("memo") : null;
        String result = data != null ? data.getStringExtra("result") : null;
        // memo and result become errDesc and errCode, sent only on the error paths; JSONObject.put
        // with a null value leaves that key out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errDesc",memo);
            jsonObject.put("errCode",result);
        } catch (JSONException e) {

        }
        // "9000" reports success with an empty JSON and syncs with 0, "8000" reports an error and
        // syncs with 1, and any other status, including null when data is missing, reports an
        // error and syncs with 2.
        if (TextUtils.equals(resultStatus, "9000")) {
            if(RSSDK.mCallBack!=null)
                RSSDK.mCallBack.onSucess(new JSONObject());
            sdk.doSyncExchangeOrder(0L);
        }else if(TextUtils.equals(resultStatus, "8000")){
            if(RSSDK.mCallBack!=null)
                RSSDK.mCallBack.onError(jsonObject);
            sdk.doSyncExchangeOrder(1L);
        } else{
            if(RSSDK.mCallBack!=null)
                RSSDK.mCallBack.onError(jsonObject);
            sdk.doSyncExchangeOrder(2L);
        }
    }
}
