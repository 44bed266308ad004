/*
 * Hosts the AR tab inside the capture page. It builds ArTabPresenter, places its view in the
 * activity's AR layer container and forwards lifecycle calls to it. It also serves as the
 * presenter's IArTabWidget for camera capture, tips, page visibility and url args.
 */
package com.cyrarex.feimagesearch.cip.ar;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarex.feimagesearch.adapter.UTAdapter;
import com.cyrarex.feimagesearch.cip.camera.FEISCameraRenderer;
import com.cyrarex.feimagesearch.cip.camera.FEISTakePictureListener;
import com.cyrarex.feimagesearch.cip.capture.components.CaptureHeaderComponent;
import com.cyrarex.feimagesearch.cip.capture.components.GuideTipComponent;
import com.cyrarex.feimagesearch.cip.capture.components.IPLTBaseComponent;
import com.cyrarex.feimagesearch.config.ConfigModel;
import com.cyrarex.feimagesearch.model.CipParamModel;
import com.cyrarex.feimagesearch.util.UrlUtil;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.Map;

public class ArTabWidget implements IArTabWidget, IPLTBaseComponent {

    private FEISCameraRenderer mCameraRenderer;

    private Context mContext;

    private ArTabPresenter mPresenter;

    private CaptureHeaderComponent mHeaderComponent;

    private final GuideTipComponent mTipComponent;

    private final CipParamModel mParamModel;

    private final View mPageView;

    /**
     * mParamModel must be set before the presenter is built, because the presenter constructor
     * calls getArgs when a banner is configured. The presenter's root view is then added to
     * arLayerContainer, filling its parent.
     */
    public ArTabWidget(Activity activity,
                       FEISCameraRenderer cameraRenderer, CipParamModel paramModel,
                       Context context, CaptureHeaderComponent headerComponent,
                       View pageView, GuideTipComponent tipComponent) {
        mParamModel = paramModel;
        mCameraRenderer = cameraRenderer;
        mContext = context;
        mHeaderComponent = headerComponent;
        mPresenter = new ArTabPresenter(context, this);
        mTipComponent = tipComponent;
        mPageView = pageView;

        ((ViewGroup)activity.findViewById(R.id.arLayerContainer)).addView(
                getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public String getBannerConfig() {
        return ConfigModel.getArBannerUrl();
    }

    public View getRoot() {
        return mPresenter.getView();
    }

    @Override
    public void takePicture(FEISTakePictureListener listener, RectF rect) {
        mCameraRenderer.takePicture(listener, rect, true);
    }

    @Override
    public void onTabIconClicked() {

    }

    @Override
    public void onAttach() {
        mPresenter.onAttach();
    }

    @Override
    public void onDetach() {
        mPresenter.onDetach();
    }

    @Override
    public void onResume() {
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        mPresenter.onPause();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        mPresenter.destroy();
    }

    @Override
    public void lightEnv() {
        mHeaderComponent.lightEnv();
    }

    /**
     * INVISIBLE keeps the page view's layout space while the web result covers it; showOthers
     * restores it.
     */
    @Override
    public void hideOthers() {
        mPageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showOthers() {
        mPageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void tyrReopenCamera() {
        mCameraRenderer.tyrReopenCamera();
    }

    /**
     * Tips pass only once the presenter exists and while its tab is active. Null or empty hides
     * the tip; other text becomes the bottom tip.
     */
    @Override
    public void showTip(String msg) {
        if (mPresenter != null && mPresenter.isTabActive()) {
            if (TextUtils.isEmpty(msg)) {
                mTipComponent.hideTip();
            } else {
                mTipComponent.updateBottomTip(msg, false);
            }
        }
    }

    @Override
    public boolean handleBack() {
        return mPresenter.handleBack();
    }

    @Override
    public void onUserSwitchTo() {
        UTAdapter.pageClickEvent("PhotoSearchTake", "SwitchToAR");
    }

    /**
     * Never consumes a click, so taps fall through to other handlers.
     */
    @Override
    public boolean onClickAt(float x, float y) {
        return false;
    }

    /**
     * Query params of the page's raw url, or an empty map when there is none.
     */
    @Override
    public Map<String, String> getArgs() {
        Uri uri = mParamModel.getRawUrl();
        return uri == null ? new HashMap<String, String>() :
                UrlUtil.getParamsFromUrl(uri.toString());
    }

    public ArTabPresenter getPresenter() {
        return mPresenter;
    }

}
