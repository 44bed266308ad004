/*
 * Hosts the live camera preview and what surrounds it: a toolbar with camera-switch and flash
 * buttons, a close button, and a bottom area that swaps between CameraBottomFragment and
 * CameraPostureFragment. The camera is started in onResume and stopped in onPause. A captured
 * Bitmap is parked in PreviewBitmapStore and handed to an edit or preview activity, and an OK
 * result from those finishes the host activity with OK. Toolbar and close-button visibility are
 * kept in flags and applied through a main-looper Handler, so callers may request them before or
 * after the view exists.
 */
package com.taobao.android.pissarro.album.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.PreviewBitmapStore;
import com.taobao.android.pissarro.camera.CameraActivity;
import com.taobao.android.pissarro.camera.CameraPreviewActivity;
import com.taobao.android.pissarro.camera.base.CameraBase;
import com.taobao.android.pissarro.camera.widget.CameraView;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.ResultHelper;
import com.taobao.android.pissarro.util.ToastUtils;
import com.taobao.android.pissarro.view.IconFontTextView;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.Map;

import tb.ModuleInitializer;

public class CameraFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message codes handled by mHandler; only the what field is read, so no message carries data.
     */
    public static final int SHOW_TOOLBAR_WHAT = 0x3e9;

    public static final int SHOW_CLOSE_WHAT = 0x3ea;

    public static final int HIDE_TOOLBAR_WHAT = 0x3eb;

    private CameraView mCameraView;

    private Config mConfig = Pissarro.getInstance().getConfig();

    /**
     * Shared index into FLASH_OPTIONS and FLASH_ICONS, starting at 0; the two arrays are paired by
     * position and must stay the same length.
     */
    private int mCurrentFlash;

    /**
     * Modes passed to CameraView.setFlash, stepped through in this order by the flash button.
     */
    private static final int[] FLASH_OPTIONS = {
            0,
            1,
            3,
    };

    private static final int[] FLASH_ICONS = {
            R.string.pissarro_icon_light_forbid,
            R.string.pissarro_icon_light,
            R.string.pissarro_icon_light_auto,
    };

    static {
        ModuleInitializer.register(-1986457857);
        ModuleInitializer.register(-1201612728);
    }

    private View mToolbar;

    private View mCloseButton;

    private OnAlbumClickListener mOnAlbumClicklistener;

    public void setOnAlbumClicklistener(OnAlbumClickListener onAlbumClicklistener) {
        mOnAlbumClicklistener = onAlbumClicklistener;
    }

    private boolean mIsShowToolbar;
    private boolean mIsShowClose;

    private CameraBottomFragment mCameraBottomFragment;

    private CameraPostureFragment mCameraPoseFragment;

    /**
     * Runs all toolbar and close-button changes on the main thread. HIDE_TOOLBAR_WHAT also sets
     * the toolbar visible, because hiding is done by sliding it up by its own height, not by
     * changing visibility. SHOW_TOOLBAR_WHAT slides it back to zero translation. No message hides
     * the close button again.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_TOOLBAR_WHAT:
                    mToolbar.setVisibility(View.VISIBLE);
                    mToolbar.animate().translationY(0).start();
                    break;
                case HIDE_TOOLBAR_WHAT:
                    mToolbar.setVisibility(View.VISIBLE);
                    mToolbar.animate().translationY(-mToolbar.getHeight()).start();
                    break;
                case SHOW_CLOSE_WHAT:
                    mCloseButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Child fragments exist from construction, so setupFragment can wire their listeners and the
     * show methods can test isAdded on them before either has appeared.
     */
    public CameraFragment() {
        mCameraBottomFragment = new CameraBottomFragment();
        mCameraPoseFragment = new CameraPostureFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_camera_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
        setupFragment();
        Map<String, String> params = new HashMap<>();
        params.put("spm-cnt", "a2116i.11566223");
        params.put("bizid", Pissarro.getInstance().getConfig().getBizId());
        Pissarro.getInstance().trackPageEvent();
        getActivity();
        Pissarro.getInstance().trackPageEvent();
        getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 137 comes from the preview activity and 138 from the multi-edit activity started in
        // onPictureTaken; 134 is accepted as well. An OK from any of them ends the camera flow,
        // while any other result leaves the camera open.
        if (resultCode == Activity.RESULT_OK && (requestCode == 134
                || requestCode == 137
                || requestCode == 138)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    private void setupView(View view) {
        mCameraView = (CameraView) view.findViewById(R.id.camera);
        if (mCameraView != null) {
            mCameraView.addCallback(mCallback);
            // Only facing values 0 and 1 are applied; any other config value leaves the CameraView
            // on its own default facing.
            int cameraFacing = mConfig.getCameraFacing();
            switch (cameraFacing) {
                case 0:
                    mCameraView.setFacing(0);
                    break;
                case 1:
                    mCameraView.setFacing(1);
                    break;
                default:
                    break;
            }
            // A camera failure reported by the view finishes the whole activity.
            mCameraView.setExceptionHandler(new CameraBase.ExceptionHandler() {
                @Override
                public void onException() {
                    getActivity().finish();
                }
            });
        }
        view.findViewById(R.id.switch_camera).setOnClickListener(this);
        view.findViewById(R.id.switch_flash).setOnClickListener(this);
        mToolbar = view.findViewById(R.id.camera_toolbar);
        mCloseButton = view.findViewById(R.id.close);
        mCloseButton.setOnClickListener(this);
        // Replays state set by hideToolbar, showToolbar or showCloseButton before the view
        // existed, since those only post a message once the view is there. With no earlier call
        // the flag is false, so the toolbar starts slid up.
        mHandler.obtainMessage(mIsShowToolbar ? SHOW_TOOLBAR_WHAT : HIDE_TOOLBAR_WHAT).sendToTarget();
        if (mIsShowClose) {
            mHandler.obtainMessage(SHOW_CLOSE_WHAT).sendToTarget();
        }
    }

    /**
     * The flag is always recorded so setupView can apply it later; the message is posted only once
     * mToolbar has been found.
     */
    public void hideToolbar() {
        mIsShowToolbar = false;
        if (mToolbar != null) {
            mHandler.obtainMessage(HIDE_TOOLBAR_WHAT).sendToTarget();
        }
    }

    public void showToolbar() {
        mIsShowToolbar = true;
        if (mToolbar != null) {
            mHandler.obtainMessage(SHOW_TOOLBAR_WHAT).sendToTarget();
        }
    }

    public void showCloseButton() {
        mIsShowClose = true;
        if (mCloseButton != null) {
            mHandler.obtainMessage(SHOW_CLOSE_WHAT).sendToTarget();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the camera cannot start, the activity is finished only when it is a CameraActivity;
        // any other host stays open without a preview.
        try {
            mCameraView.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() instanceof CameraActivity) {
                getActivity().finish();
            }
        }
        Pissarro.getInstance().trackPageEvent();
        getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A failed stop is reported to the user as a permission-denied toast.
        try {
            mCameraView.stop();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getActivity(), getString(R.string.pissarro_camera_permission_denied));
        }
        Pissarro.getInstance().trackPageEvent();
        getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCameraView != null) {
            mCameraView.removeCallback(mCallback);
        }
        // Clears the bitmap that onPictureTaken left in the shared store, so it is not kept after
        // this fragment is gone.
        PreviewBitmapStore.clear();
    }

    private CameraView.Callback mCallback = new CameraView.Callback() {
        @Override
        public void onPictureTaken(CameraView cameraView, Bitmap bitmap) {
            // Both multi-edit and edit-after-capture must be on to go straight to editing; the
            // bitmap then goes into the edit slot and RUNTIME_BITMAP is set. Otherwise it goes
            // into the preview slot. The request code tells onActivityResult which screen
            // answered.
            if (Pissarro.getInstance().isMultiEditEnabled() && Pissarro.getInstance().getConfig().isEditAfterCapture()) {
                PreviewBitmapStore.setEditBitmap(bitmap);
                Intent intent = new Intent(getActivity(), ImageMultipleEditActivity.class);
                intent.putExtra("RUNTIME_BITMAP", true);
                startActivityForResult(intent, 138);
            } else {
                PreviewBitmapStore.setPreviewBitmap(bitmap);
                Intent intent = new Intent(getActivity(), CameraPreviewActivity.class);
                startActivityForResult(intent, 137);
            }
        }
    };

    private void setupFragment() {
        showBottomFragment();
        // The shutter calls takePicture, whose result arrives in mCallback. The album tap is
        // forwarded to the outer listener if one is set. The posture tap swaps the bottom bar for
        // the posture picker, and that picker's cancel swaps back.
        mCameraBottomFragment.setOnCameraBottomClickListener(new CameraBottomFragment.OnCameraBottomClickListener() {
            @Override
            public void onTypeClick(@CameraBottomFragment.ClickType int type) {
                switch (type) {
                    case CameraBottomFragment.TYPE_TAKE_PICTURE:
                        mCameraView.takePicture();
                        break;
                    case CameraBottomFragment.TYPE_ALBUM:
                        if (mOnAlbumClicklistener != null) {
                            mOnAlbumClicklistener.onAlbumClick();
                        }
                        break;
                    case CameraBottomFragment.TYPE_POSE:
                        showPostureFragment();
                        break;
                    default:
                        break;
                }
            }
        });
        mCameraPoseFragment.setOnPostureCallback(new CameraPostureFragment.OnPostureCallback() {
            @Override
            public void onCancel() {
                showBottomFragment();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.switch_camera) {
            if (mCameraView != null) {
                int facing = mCameraView.getFacing();
                // Facing 1 becomes 0; any other value, such as 0, becomes 1.
                mCameraView.setFacing(facing == 1 ? 0 : 1);
            }
        } else if (id == R.id.switch_flash) {
            if (mCameraView != null) {
                // Steps round the three options: 0 to 1, 1 to 2, then (2 + 1) % 3 wraps to 0. The
                // cast requires switch_flash to be an IconFontTextView so its glyph can follow the
                // mode.
                mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.length;
                ((IconFontTextView) v).setText(FLASH_ICONS[mCurrentFlash]);
                mCameraView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
            }
        } else if (id == R.id.close) {
            getActivity().finish();
            ResultHelper.sendCancelResult(getActivity());
        }
    }

    private void showPostureFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The enter animation applies to the posture fragment being shown; hiding the bottom bar
        // has no exit animation.
        transaction.setCustomAnimations(R.anim.pissarro_fragment_in_bottom, 0);
        // Added into fragment_container only on first show; later calls only toggle hide and show.
        // commitAllowingStateLoss lets this run after the activity state is saved, but such a
        // change is lost if that state is restored.
        if (!mCameraPoseFragment.isAdded()) {
            transaction.add(R.id.fragment_container, mCameraPoseFragment);
        }
        transaction.hide(mCameraBottomFragment).show(mCameraPoseFragment);
        transaction.commitAllowingStateLoss();
    }

    private void showBottomFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Mirror of showPostureFragment: no enter animation, and the slide-out animation plays on
        // the posture fragment being hidden.
        transaction.setCustomAnimations(0, R.anim.pissarro_fragment_out_bottom);
        if (!mCameraBottomFragment.isAdded()) {
            transaction.add(R.id.fragment_container, mCameraBottomFragment);
        }
        transaction.hide(mCameraPoseFragment).show(mCameraBottomFragment);
        transaction.commitAllowingStateLoss();
    }

    public interface OnAlbumClickListener {
        void onAlbumClick();
    }
}
