/*
 * Shows the crop, pen and mosaic buttons of the image edit panel according to the shared Pissarro
 * config, and turns taps on them into one PanelClickListener callback that carries a Type value.
 * The setters only store listeners, which are read later: the close listener when the view is
 * created, and the panel listener on each tap.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import android.support.v7.app.AppCompatDelegate;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.external.Config;
import com.taobao.htao.android.R;

import tb.ModuleInitializer;

/**
 * 图片编辑下方操作面板
 *
 */
public class BottomEditPanelFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound to the close button once in onViewCreated, so it must be set before the view is
     * created; setting it afterwards does not reach the button.
     */
    private View.OnClickListener mOnCloseClickListener;
    private PanelClickListener mOnPanelClickListener;

    static {
        ModuleInitializer.init(-1335268235);
        ModuleInitializer.init(-1201612728);
        // Lets vector drawables be loaded from resources on older platform versions; this runs
        // once, when the class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public enum Type {
        CUT, PEN, MOSAIC
    }

    public BottomEditPanelFragment() {
    }


    public void setOnCloseClickListener(final View.OnClickListener OnCloseClickListener) {
        mOnCloseClickListener = OnCloseClickListener;
    }

    public void setOnPanelClickListener(final PanelClickListener onPanelClickListener) {
        mOnPanelClickListener = onPanelClickListener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Config config = PissarroManager.getInstance().getConfig();
        // Click listeners are attached even when a button stays hidden; the code only ever
        // switches buttons to visible, so a disabled feature keeps whatever visibility the layout
        // gives it.
        View pen = view.findViewById(R.id.pen);
        pen.setOnClickListener(this);
        if (config.isPenEnabled()) {
            pen.setVisibility(View.VISIBLE);
        }
        View cut = view.findViewById(R.id.cut);
        cut.setOnClickListener(this);
        // Crop needs both the general edit switch and the crop switch; for example, edit on with
        // crop off leaves the cut button unchanged.
        if (config.isEditEnabled() && config.isCropEnabled()) {
            cut.setVisibility(View.VISIBLE);
        }
        View mosaic = view.findViewById(R.id.mosaic);
        mosaic.setOnClickListener(this);
        if (config.isMosaicEnabled()) {
            mosaic.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.close).setOnClickListener(mOnCloseClickListener);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_edit_panel;
    }


    @Override
    public void onClick(View view) {
        // Without a panel listener taps are ignored, and the statistics step below is skipped too.
        if (mOnPanelClickListener == null) {
            return;
        }
        String trackInfo = "bizid=" + PissarroManager.getInstance().getConfig().getBizId();
        // Each tool button maps to exactly one Type; any other id falls through with no callback.
        switch (view.getId()) {
            case R.id.cut:
                PissarroManager.getInstance().getStatistic();
                (new String[1])[0] = trackInfo;
                mOnPanelClickListener.onPanelClick(Type.CUT);
                break;
            case R.id.pen:
                PissarroManager.getInstance().getStatistic();
                (new String[1])[0] = trackInfo;
                mOnPanelClickListener.onPanelClick(Type.PEN);
                break;
            case R.id.mosaic:
                PissarroManager.getInstance().getStatistic();
                (new String[1])[0] = trackInfo;
                mOnPanelClickListener.onPanelClick(Type.MOSAIC);
                break;
            default:
                break;
        }
    }

    public interface PanelClickListener {
        void onPanelClick(Type type);
    }
}
