/*
 * Draws a bottom bar with album, shutter and posture buttons, and turns each tap into a ClickType
 * code for the single OnCameraBottomClickListener. When the view is created, an ImageCursorHelper
 * loader starts with the fragment arguments, and its callback puts the first returned image into
 * the album button as a thumbnail. Config flags decide whether the album and posture controls are
 * shown. onDestroy tears the loader down under the same id it was started with.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.CollectionUtils;
import com.taobao.htao.android.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import tb.DisplayOptions;
import tb.ImageCursorHelper;
import tb.ModuleInitializer;

public class CameraBottomFragment extends BaseFragment implements View.OnClickListener, ImageCursorHelper.Callback {

    /**
     * Source retention means the annotation only drives compile-time checks on onTypeClick
     * arguments; at runtime the values are plain ints.
     */
    @IntDef(value = {TYPE_ALBUM, TYPE_TAKE_PICTURE, TYPE_POSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClickType {
    }

    public static final int TYPE_POSE = 0x3;

    public static final int TYPE_ALBUM = 0x1;

    public static final int TYPE_TAKE_PICTURE = 0x2;

    /**
     * Loader id shared by load in onViewCreated and destroyLoader in onDestroy; both must use the
     * same value or the loader is not torn down.
     */
    private static final int CAMERA_LOADER_ID = 0x6f;

    private Config mConfig = Pissarro.getInstance().getConfig();

    private ImageView mImageViewAblum;

    private ImageCursorHelper mImageCursorHelper;

    static {
        ModuleInitializer.register(-615042294);
        ModuleInitializer.register(-321633660);
        ModuleInitializer.register(-1201612728);
    }

    public void setOnCameraBottomClickListener(OnCameraBottomClickListener onCameraBottomClickListener) {
        mOnCameraBottomClickListener = onCameraBottomClickListener;
    }

    private OnCameraBottomClickListener mOnCameraBottomClickListener;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
        mImageCursorHelper = new ImageCursorHelper(getActivity(), this);
        mImageCursorHelper.load(getArguments(), CAMERA_LOADER_ID);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_camera_bottom_fragment;
    }

    private void setupView(View view) {
        mImageViewAblum = (ImageView) view.findViewById(R.id.album);
        mImageViewAblum.setOnClickListener(this);
        // The album container is set to GONE so it takes no space. The posture container below is
        // only ever switched to VISIBLE, so when posture is disabled it keeps whatever visibility
        // the layout gives it.
        view.findViewById(R.id.container_album).setVisibility(mConfig.isAlbumHidden() ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.take_picture).setOnClickListener(this);
        View poseContainer = view.findViewById(R.id.posture_container);
        poseContainer.setOnClickListener(this);
        if (mConfig.isPostureEnabled()) {
            poseContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFinished(List<MediaImage> images) {
        // An empty result leaves the album button with its layout image. Otherwise the entry at
        // index 0 is loaded at 300 by 300 into the album button.
        if (!CollectionUtils.isEmpty(images)) {
            MediaImage image = images.get(0);
            DisplayOptions options = new DisplayOptions.Builder()
                    .useDefaults()
                    .setSize(300, 300)
                    .build();
            Pissarro.getImageLoader().displayImage(image.getPath(), options, mImageViewAblum);
        }
    }

    @Override
    public void onLoaderReset() {

    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set, which CameraFragment does in setupFragment.
        if (mOnCameraBottomClickListener == null) {
            return;
        }
        String attrs = "bizid=" + Pissarro.getInstance().getConfig().getBizId();
        int id = v.getId();
        if (id == R.id.take_picture) {
            Pissarro.getInstance().trackPageEvent();
            String[] trackArgs = new String[]{attrs};
            mOnCameraBottomClickListener.onTypeClick(TYPE_TAKE_PICTURE);
        } else if (id == R.id.posture_container) {
            Pissarro.getInstance().trackPageEvent();
            String[] trackArgs = new String[]{attrs};
            mOnCameraBottomClickListener.onTypeClick(TYPE_POSE);
        } else if (id == R.id.album) {
            Pissarro.getInstance().trackPageEvent();
            String[] trackArgs = new String[]{attrs};
            mOnCameraBottomClickListener.onTypeClick(TYPE_ALBUM);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still null if the view was never created, since the helper is only made in
        // onViewCreated.
        if (mImageCursorHelper != null) {
            mImageCursorHelper.destroyLoader(CAMERA_LOADER_ID);
        }
    }

    public interface OnCameraBottomClickListener {
        void onTypeClick(@ClickType int type);
    }

}
