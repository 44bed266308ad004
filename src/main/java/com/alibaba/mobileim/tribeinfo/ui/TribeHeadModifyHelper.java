/*
 * The owning activity calls chooseCameraHead or chooseAlbumHead to start a picker and must forward
 * its onActivityResult here. A picked image is decoded and shown through the IHeadImageView with
 * its local path, then sent to the server with modifyTribeHead; deleteHead sends an empty path
 * instead. Only after the server reports success does mHead take the new bitmap and the view
 * receive the server path, posted to the root view's thread. showBigHeadWindow shows mHead full
 * screen, clipped to an oval unless the shape is 0.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

import java.io.File;

/**
 * 修改群头像：从相机或相册取图，显示在群资料页(IHeadImageView)，并经群插件的通道提交给服务端；
 * 也可删除头像或查看大图
 */
public class TribeHeadModifyHelper {
	/**
	 * Request codes that onActivityResult matches against; they must not clash with the host
	 * activity's own request codes.
	 */
	private static final int REQUEST_CAMERA = 7001;
	private static final int REQUEST_ALBUM = 7002;

	private final Activity mActivity;
	private final UserContext mUserContext;
	private final long mTribeId;
	private final IHeadImageView mHeadView;
	private final View mRootView;
	/** 0为方形头像，其它为圆形 */
	private int mHeadShape;
	/**
	 * Set by chooseCameraHead and read back in onActivityResult, because the camera writes into
	 * this file instead of returning the image in the result.
	 */
	private File mCameraFile;
	/**
	 * The last head the server accepted during this helper's life; null before any change and
	 * after a deletion.
	 */
	private Bitmap mHead;

	public TribeHeadModifyHelper(Activity activity, UserContext userContext, long tribeId,
			IHeadImageView headView, View rootView) {
		mActivity = activity;
		mUserContext = userContext;
		mTribeId = tribeId;
		mHeadView = headView;
		mRootView = rootView;
	}

	public void setHeadShape(int shape) {
		mHeadShape = shape;
	}

	public void chooseCameraHead() {
		// One file per tribe, in the external cache or, when that is unavailable, the internal
		// cache; taking another photo overwrites it.
		mCameraFile = new File(mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir()
				: mActivity.getCacheDir(), "tribe_head_" + mTribeId + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
		mActivity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void chooseAlbumHead() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/** 头像的大图，没有选过新头像时为空白 */
	public void showBigHeadWindow() {
		final Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView image = new ImageView(mActivity);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Any nonzero shape clips the preview to an oval matching the view's bounds.
		if (mHeadShape != 0) {
			image.setOutlineProvider(new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					outline.setOval(0, 0, view.getWidth(), view.getHeight());
				}
			});
			image.setClipToOutline(true);
		}
		if (mHead != null) {
			image.setImageBitmap(mHead);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(image);
		dialog.show();
	}

	public void deleteHead() {
		// An empty path with no bitmap asks for removal; on success, the null bitmap makes submit
		// clear the shown head.
		submit("", null);
	}

	/** 处理相机或相册的结果；不是这两个请求时返回false */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
			return false;
		}
		// A cancelled pick still counts as handled, so the host does not process this result
		// further.
		if (resultCode != Activity.RESULT_OK) {
			return true;
		}
		// Camera results come from the file prepared before launch; album results come from the
		// Uri in the returned intent.
		String path = requestCode == REQUEST_CAMERA ? (mCameraFile == null ? null : mCameraFile.getAbsolutePath())
				: pathOf(data == null ? null : data.getData());
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		// Covers a missing path, an unreadable file and a file that is not an image.
		if (bitmap == null) {
			IMNotificationUtils.getInstance().showToast(R.string.server_error, mActivity);
			return true;
		}
		// The new head shows before the upload finishes; mHead and the server path change only on
		// success.
		mHeadView.setImageBitmap(bitmap);
		mHeadView.setImagePath(path);
		submit(path, bitmap);
		return true;
	}

	private String pathOf(Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file: Uri already holds the path; other Uris are resolved through the media store's
		// DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = mActivity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
				null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null, which onActivityResult reports as a failure.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private void submit(final String path, final Bitmap bitmap) {
		SocketChannel.getInstance().modifyTribeHead(mUserContext.getIMCore().getWxAccount().getWXContext(), mTribeId,
				path, new IWxCallback() {
					@Override
					public void onSuccess(Object... result) {
						// Posted to the root view so mHead and the head view change on its thread,
						// whatever thread the callback arrives on.
						mRootView.post(new Runnable() {
							@Override
							public void run() {
								mHead = bitmap;
								// Only a deletion clears the view here; a picked image was already
								// shown in onActivityResult.
								if (bitmap == null) {
									mHeadView.setImageBitmap(null);
								}
								mHeadView.setServerPath(path);
							}
						});
					}

					@Override
					public void onError(int code, String info) {
						IMNotificationUtils.getInstance().showToast(R.string.server_error, mActivity);
					}

					@Override
					public void onProgress(int progress) {
					}
				});
	}
}
