/*
 * Hosts a single-image viewer fragment or a multi-image fragment, each in its own container,
 * chosen by the fragmentType intent extra. onCreate finishes early when the inherited mUserContext
 * is null or the SDK is not initialized. On recreation it re-finds the fragments the
 * FragmentManager restored instead of adding new ones. Touch, dialog, back-press and control-bar
 * show/hide callbacks, and results for request 1001, go to whichever fragment is present, the
 * multi-image one first for back presses.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.kit.chat.ImageDetailFragment;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.mobileim.kit.mediaplayer.IMMediaController;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

/**
 * 为了做的比较通用，在这里做了一个activity放置fragment。
 */
public class ShowImageActivity extends IMBaseActivity implements ImageDetailFragment.OnImageFragmentListener,
		IMMediaController.ControllBarListener {

	public static final String TAG = "ShowImageActivity";
	public static final String PAGENAME = "ShowImageActivity";

	public static final String CHECK_CODE = "checkCode";
	public static final String MESSAGE_TYPE = "messageType";
	/**
	 * Intent extra key read in createFragment; its value is IMAGE_VIEWER or MULTI_IMAGE_VIEWER.
	 */
	public static final String FRAGMENT_TYPE = "fragmentType";
	public static final String IMAGE_VIEWER = "imageViewer";
	public static final String MULTI_IMAGE_VIEWER = "multiImageViewer";

	/**
	 * In this class each container is set visible only when a fragment is added to it or restored
	 * into it.
	 */
	private View mWxImageContainer;
	private View mWxMulImageContainer;
	private View mWxCheckcodeContainer;

	private IMBaseFragment mImageViewerFragment;
	private MultiImageFragment mMultiImageFragment;

	/**
	 * From the extraMyComputer intent extra, passed on to MultiImageFragment.newInstance.
	 */
	private boolean mIsMyComputerConv;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		try {
			try {
				// requestWindowFeature has to come before content is set. If it or super.onCreate
				// throws, the activity finishes with no content.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				super.onCreate(savedInstanceState);
			} catch (Exception e) {
				WxLog.i(TAG, "onCreate" + e.toString());
				finish();
				return;
			}
			setTheme(R.style.Aliwx_ContentOverlay_default);
			if (mUserContext == null || !YWAPI.isSDKInited()) {
				WxLog.e(TAG, "mUserContext is null finish");
				if (!isFinishing())
					finish();
				return;
			}
			// Static field, so the page name changes for every ImageDetailFragment, not only this
			// one.
			ImageDetailFragment.PAGENAME = "ShowImage";
			setContentView(R.layout.aliwx_image_view);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			mWxImageContainer = findViewById(R.id.wx_image_pick_container);
			mWxMulImageContainer = findViewById(R.id.wx_image_view_container);
			mWxCheckcodeContainer = findViewById(R.id.wx_checkcode_container);
			mIsMyComputerConv = getIntent().getBooleanExtra(
					"extraMyComputer", false);
			// A null state means a first launch. Otherwise the FragmentManager has already
			// re-attached the fragments, and adding them again would duplicate them.
			if (savedInstanceState == null) {
				createFragment();
			} else {
				FragmentManager fm = getSupportFragmentManager();
				if (fm.findFragmentById(R.id.wx_image_pick_container) instanceof IMBaseFragment) {
					mImageViewerFragment = (IMBaseFragment) fm.findFragmentById(R.id.wx_image_pick_container);
					mWxImageContainer.setVisibility(View.VISIBLE);
				}
				if (fm.findFragmentById(R.id.wx_image_view_container) instanceof MultiImageFragment) {
					mMultiImageFragment = (MultiImageFragment) fm.findFragmentById(R.id.wx_image_view_container);
					mWxMulImageContainer.setVisibility(View.VISIBLE);
				}
			}
			WxLog.d(TAG, "onCreate");
		} catch (Throwable e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        UTWrapper.enterPage(this, PAGENAME);
		UTWrapper.controlClick(PAGENAME, "Picture_View");
		WxLog.d(TAG, "onResume");
	}

	private void createFragment() {
		String fragmentType = getIntent().getStringExtra(FRAGMENT_TYPE);
		// A missing extra defaults to the single-image viewer. Any other unknown value adds no
		// fragment.
		if (fragmentType == null) {
			fragmentType = IMAGE_VIEWER;
		}
		if (fragmentType.equals(IMAGE_VIEWER)) {
			showImageViewerFragment();
		} else if (fragmentType.equals(MULTI_IMAGE_VIEWER)) {
			showMultiImageViewerFragment();
		}
	}

	/**
	 * 显示大图图片
	 */
	public void showImageViewerFragment() {
		WxLog.d(TAG, "showImageViewerFragment");
		try {
			mWxImageContainer.setVisibility(View.VISIBLE);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			mImageViewerFragment = ImageViewerFragment.newInstance();
			Bundle bundle = getIntent().getExtras();
			// Without extras an empty bundle is used, so the action and user context are still
			// passed.
			if (null == bundle) {
				bundle = new Bundle();
			}
			bundle.putString("action", getIntent().getAction());
			bundle.putParcelable("user_context", mUserContext);
			mImageViewerFragment.setArguments(bundle);
			ft.add(R.id.wx_image_pick_container, mImageViewerFragment).commit();
		} catch (Throwable e) {
			WxLog.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * 显示多张图片
	 */
	public void showMultiImageViewerFragment() {
		WxLog.d(TAG, "showMultiImageViewerFragment");
		mWxMulImageContainer.setVisibility(View.VISIBLE);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		mMultiImageFragment = MultiImageFragment.newInstance(mIsMyComputerConv, mUserContext.getLongUserId());
		Bundle bundle = getIntent().getExtras();
		if (null == bundle) {
			bundle = new Bundle();
		}
		bundle.putParcelable("user_context", mUserContext);
		mMultiImageFragment.setArguments(bundle);
		// The back-stack entry lets a back press pop this fragment before the activity itself
		// finishes.
		ft.addToBackStack(null);
		ft.add(R.id.wx_image_view_container, mMultiImageFragment).commit();
	}

	@Override
    public void onSingleTouch() {
		// The gesture callbacks reach only the multi-image fragment and are no-ops when it is
		// absent.
		if (mMultiImageFragment != null) {
			mMultiImageFragment.onSingleTouch();
		}
	}

	@Override
    public void onLongTouch() {
		if (mMultiImageFragment != null) {
			mMultiImageFragment.onLongTouch();
		}
	}

	@Override
    public void onDialogClick() {
		if (mMultiImageFragment != null) {
			mMultiImageFragment.onDialogClick();
		}
	}

	public void removeMultiImageFragment() {
		// Pops the back-stack entry added with the fragment, then removes it explicitly. Clearing
		// the field turns the forwarding callbacks into no-ops.
		getSupportFragmentManager().popBackStack();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(mMultiImageFragment);
		ft.commit();
		mMultiImageFragment = null;
	}

	public void removeImageFragment() {
		// The single-image fragment was added without a back-stack entry, so it is only removed.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(mImageViewerFragment);
		ft.commit();
		mImageViewerFragment = null;
	}

	@Override
	public void onBackPressed() {
		// A fragment returning true has consumed the press. Otherwise the default handling pops
		// the back stack or finishes.
		if (mMultiImageFragment != null && mMultiImageFragment.isVisible()) {
			if (mMultiImageFragment.onBackPressed()) {
				return;
			}
		}
		if (mImageViewerFragment != null && mImageViewerFragment.isVisible()) {
			if (mImageViewerFragment.onBackPressed()) {
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (handlePicBrowserResult(requestCode, resultCode, data)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean handlePicBrowserResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, missing data or a missing position are consumed and ignored. Example:
		// position 3 calls setCurrentPage(3) and returns false, so super.onActivityResult still
		// runs.
		if (requestCode == 1001) {
			if (data == null || resultCode != RESULT_OK) {
				return true;
			}
			int currentPage = data.getIntExtra("position", -1);
			if (-1 == currentPage) {
				return true;
			}
			mMultiImageFragment.setCurrentPage(currentPage);
		}
		return false;
	}

	@Override
    protected void onDestroy() {
	        try {
	            // Exceptions from the base teardown are logged at info level and not rethrown.
	            super.onDestroy();
	        } catch (Throwable e) {
	            WxLog.i(TAG, e.getMessage());
	        }
	       WxLog.v(TAG, "onDestroy");
	    }

	@Override
	public void onShow() {
        if(mMultiImageFragment==null){
            return;
        }
		// Animates only when the page layout is hidden, so repeated show callbacks do not replay
		// the animation; onHide mirrors this.
		if (!mMultiImageFragment.isImagePageLayoutVisible()) {
			mMultiImageFragment.animateShowImagePageLayout();
		}
	}

	@Override
	public void onHide() {
        if(mMultiImageFragment==null){
            return;
        }
		if (mMultiImageFragment.isImagePageLayoutVisible()) {
			mMultiImageFragment.animateHideImagePageLayout();
		}
	}
}
