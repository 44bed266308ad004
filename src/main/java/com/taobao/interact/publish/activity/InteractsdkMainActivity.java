/*
 * A test screen that drives an SDK's image publishing, file upload, audio playback and video
 * recording from form fields, checkboxes and buttons. Radio groups and checkboxes write options
 * into one shared PublishConfig.Builder and one VideoConfig as they change. The choose and edit
 * buttons build a config from that builder and create a new MultiPublisher, destroying the
 * previous one first. Images returned through the publisher callback are kept in mImages, which
 * the upload and local-viewer buttons read. Upload callbacks post progress text to the main thread
 * and store result URLs in mUrls for the URL viewer.
 */
package com.taobao.interact.publish.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.support.v4.app.FragmentActivity;

import com.taobao.htao.android.R;
import com.taobao.interact.mediaplayer.service.AudioPlayer;
import com.taobao.interact.mediaplayer.service.AudioPlayerImpl;
import com.taobao.interact.mediaplayer.service.OnCompletionListener;
import com.taobao.interact.mediaplayer.service.OnErrorListener;
import com.taobao.interact.publish.service.AspectRatio;
import com.taobao.interact.publish.service.BitmapSize;
import com.taobao.interact.publish.service.IServiceCallBack;
import com.taobao.interact.publish.service.Image;
import com.taobao.interact.publish.service.MultiPublisher;
import com.taobao.interact.publish.service.MultiPublisherImpl;
import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.interact.upload.service.FileUploadBaseListener;
import com.taobao.interact.upload.service.FileUploader;
import com.taobao.interact.upload.service.MtopInfo;
import com.taobao.interact.upload.service.UploadCallBack;
import com.taobao.interact.videorecorder.RecordCallback;
import com.taobao.interact.videorecorder.RecordResult;
import com.taobao.interact.videorecorder.VideoConfig;
import com.taobao.interact.videorecorder.VideoRecorder;
import com.taobao.interact.videorecorder.VideoRecorderImpl;
import com.taobao.uikit.extend.component.dialog.ImageViewerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tb.ModuleInitializer;

/**
 * Registers itself as the click and checkbox listener for most views, so onClick and
 * onCheckedChanged dispatch on the view id.
 */
public class InteractsdkMainActivity extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "System.out";

	private EditText mEditMultiMax;
	private EditText mEditRatioX;
	private EditText mEditRatioY;
	private EditText mEditTargetWidth;
	private EditText mEditTargetHeight;
	private EditText mEditStickerCount;
	private EditText mEditStickerIds;
	private TextView mImageText;
	private TextView mVedioText;

	private ImageViewerDialog mImageViewDialog;

	/**
	 * Bound to the main looper so upload callbacks, which are AIDL stubs whose methods may run on
	 * a binder thread, can hand TextView updates to the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private MultiPublisher mMultiPublish;
	/**
	 * Accumulates every option the listeners set; those settings persist across publisher sessions
	 * until changed again.
	 */
	private PublishConfig.Builder mBuilder = new PublishConfig.Builder();

	/**
	 * Stays null until a publisher callback delivers images, then is replaced as a whole by each
	 * later callback.
	 */
	private List<Image> mImages;
	private AudioPlayer mMediaPlayer;
	private VideoRecorder mVedioRecorder;

	/**
	 * Only the video-upload checkbox changes this config, and every recording is started with it.
	 */
	private VideoConfig mVideoConfig = new VideoConfig();

	static {
		// Runs once when the class loads, before onCreate can run.
		ModuleInitializer.init(576973842);
		ModuleInitializer.init(-1201612728);
		ModuleInitializer.init(1381311248);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the init methods run, since each of them looks up views
		// with findViewById.
		setContentView(R.layout.interact_activity_main);
		imageComponentInit();
		audioPlayerInit();
		vedioRecorderInit();
		mImageViewDialog = new ImageViewerDialog(this);
		// Click handlers only fire after onCreate returns, so the recorder is already assigned
		// when the record button is pressed.
		mVedioRecorder = new VideoRecorderImpl(this);
	}

	private void vedioRecorderInit() {
		((Button) findViewById(R.id.vedio_record)).setOnClickListener(this);
		((CheckBox) findViewById(R.id.check_video_upload)).setOnCheckedChangeListener(this);

		mVedioText = (TextView) findViewById(R.id.vedio_text);
	}

	private void audioPlayerInit() {
		mMediaPlayer = new AudioPlayerImpl(getApplication(), "interactsdk");
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener.Stub() {
			@Override
			public void onCompletion(String id) throws RemoteException {
				String msg = "id = " + id;
			}
		});
		// Returns true for every playback error and takes no other action.
		mMediaPlayer.setOnErrorListener(new OnErrorListener.Stub() {
			@Override
			public boolean onError(String id, int what, int extra)
					throws RemoteException {
				return true;
			}
		});

		((CheckBox) findViewById(R.id.check_loop)).setOnCheckedChangeListener(this);
		// Set here but read by choiceMultiImage, so this init must run before any image choice.
		mEditStickerIds = (EditText) findViewById(R.id.edit_sticker_ids);
		((Button) findViewById(R.id.audio_play)).setOnClickListener(this);
		((Button) findViewById(R.id.audio_pause)).setOnClickListener(this);
		((Button) findViewById(R.id.audio_resume)).setOnClickListener(this);
		((Button) findViewById(R.id.audio_stop)).setOnClickListener(this);
	}

	private void imageComponentInit() {
		// Version starts at 1.0, the same value the radio_new option sets.
		mBuilder.setVersion("1.0");
		RadioGroup multiGroup = (RadioGroup) findViewById(R.id.radio_group_mode);
		multiGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.radio_multi) {
					mBuilder.setMultiple(true);
				} else if(checkedId == R.id.radio_single) {
					mBuilder.setMultiple(false);
				}
			}
		});

		RadioGroup versionGroup = (RadioGroup) findViewById(R.id.radio_version_mode);
		versionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.radio_old) {
					mBuilder.setVersion("0.0");
				} else if(checkedId == R.id.radio_new) {
					mBuilder.setVersion("1.0");
				}
			}
		});

		RadioGroup mixtureGroup = (RadioGroup) findViewById(R.id.radio_mixture_mode);
		mixtureGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.window_dialog_interact) {
					// Dialog window mode is passed as 0 and page mode as 1.
					mBuilder.setWindowMode(0);
				} else if(checkedId == R.id.window_page_interact) {
					mBuilder.setWindowMode(1);
				}
			}
		});

		mEditMultiMax = (EditText) findViewById(R.id.multi_max);

		((CheckBox) findViewById(R.id.check_cropper)).setOnCheckedChangeListener(this);
		mEditRatioX = (EditText) findViewById(R.id.edit_ratio_x);
		mEditRatioY = (EditText) findViewById(R.id.edit_ratio_y);

		((CheckBox) findViewById(R.id.check_fliter)).setOnCheckedChangeListener(this);
		((CheckBox) findViewById(R.id.check_sticker)).setOnCheckedChangeListener(this);
		((CheckBox) findViewById(R.id.check_origin)).setOnCheckedChangeListener(this);
		((CheckBox) findViewById(R.id.check_graffiti)).setOnCheckedChangeListener(this);
		((CheckBox) findViewById(R.id.check_mosaic)).setOnCheckedChangeListener(this);
		((CheckBox) findViewById(R.id.check_facing)).setOnCheckedChangeListener(this);
		((CheckBox) findViewById(R.id.check_posture)).setOnCheckedChangeListener(this);

		mEditTargetWidth = (EditText) findViewById(R.id.edit_target_width);
		mEditTargetHeight = (EditText) findViewById(R.id.edit_target_height);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Prefills the target size with the screen size in pixels, so a 1080x1920 screen makes
		// choiceMultiImage set BitmapSize(1080, 1920) unless a field is cleared.
		mEditTargetWidth.setText("" + metrics.widthPixels);
		mEditTargetHeight.setText("" + metrics.heightPixels);

		Button choiceImage = (Button) findViewById(R.id.image_choice);
		Button uploadImage = (Button) findViewById(R.id.image_upload);
		Button singleUploader = (Button) findViewById(R.id.image_upload_single);
		Button editImage = (Button) findViewById(R.id.image_edit);
		choiceImage.setOnClickListener(this);
		uploadImage.setOnClickListener(this);
		singleUploader.setOnClickListener(this);
		editImage.setOnClickListener(this);
		mImageText = (TextView) findViewById(R.id.image_text);
		mImageText.setOnClickListener(this);

		mEditStickerCount = (EditText) findViewById(R.id.edit_sticker_count);

		// Stickers start enabled before the sticker checkbox has ever changed.
		mBuilder.setSticker(true);
		((Button) findViewById(R.id.image_local)).setOnClickListener(this);
		((Button) findViewById(R.id.image_url)).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ids not matched below are ignored.
		int id = buttonView.getId();
		if(id == R.id.check_cropper) {
			mBuilder.setCropper(isChecked);
		} else if(id == R.id.check_fliter) {
			mBuilder.setFilter(isChecked);
		} else if(id == R.id.check_loop){
			try {
				mMediaPlayer.setLooping(isChecked);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if(id == R.id.check_sticker) {
			mBuilder.setSticker(isChecked);
		} else if(id == R.id.check_video_upload) {
			mVideoConfig.setUpload(isChecked);
		} else if(id == R.id.check_origin) {
			mBuilder.setOrigin(isChecked);
		} else if(id == R.id.check_graffiti) {
			mBuilder.setGraffiti(isChecked);
		} else if(id == R.id.check_mosaic) {
			mBuilder.setMosaic(isChecked);
		} else if(id == R.id.check_facing) {
			// Facing is encoded as 1 when checked and 0 otherwise.
			mBuilder.setFacing(isChecked ? 1 : 0);
		} else if(id == R.id.check_posture) {
			mBuilder.setPosture(isChecked);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Stop runs before release; a RemoteException from either skips the rest of the try
			// block, but the recorder is still released afterwards.
			mMediaPlayer.stop();
			mMediaPlayer.release();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mVedioRecorder.release();
		super.onDestroy();
		// Only destroyed if a choose or edit action created a publisher.
		if(mMultiPublish != null) {
			mMultiPublish.destroy();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try
		{
			// Any exception from restoring saved view state is swallowed, so the activity keeps
			// the values set in onCreate.
			super.onRestoreInstanceState(savedInstanceState);
		}
		catch (Exception e)
		{
			// Failures while restoring saved state are ignored.
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.image_choice) {
			try {
				choiceMultiImage();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else if(id == R.id.image_upload) {
			// Does nothing when no images have been chosen yet.
			uploadImage(mImages);
		}
		else if(id == R.id.image_upload_single) {
			try {
				uploadSingleImage(mImages);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else if(id == R.id.audio_pause) {
			try {
				mMediaPlayer.pause();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else if(id == R.id.audio_resume) {
			try {
				// Resume is only sent while the player reports it is paused.
				if(mMediaPlayer.isPaused()) {
					mMediaPlayer.resume();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else if(id == R.id.audio_stop) {
			try {
				mMediaPlayer.stop();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else if(id == R.id.image_local) {
			// Fills the viewer array with local image paths in list order.
			if(mImages != null && !mImages.isEmpty()) {
				String[] urls = new String[mImages.size()];
				int i = 0;
				for(Image img : mImages) {
					urls[i++] = img.getImagePath();
				}
				mImageViewDialog.setImageUrls(urls);
				mImageViewDialog.show();
			}
		}
		else if(id == R.id.image_url) {
			// mUrls holds the URLs from the most recent upload that finished.
			if(!mUrls.isEmpty()) {
				String[] urls = new String[mUrls.size()];
				// The pre-sized array is filled by toArray and handed to the viewer.
				mImageViewDialog.setImageUrls(mUrls.toArray(urls));
				mImageViewDialog.show();
			}
		}
		else if(id == R.id.vedio_record) {
			mVedioRecorder.startRecord(mVideoConfig, new RecordCallback() {
				@Override
				public void onResult(RecordResult result) {
					mVedioText.setText(result.toString());
				}
			});
		}
		else if(id == R.id.image_edit) {
			try {
				if(mImages != null && !mImages.isEmpty()) {
					// Editing works on the first image only, and any earlier publisher is
					// destroyed before the new one is made.
					if(mMultiPublish != null) {
						mMultiPublish.destroy();
					}
					mMultiPublish = new MultiPublisherImpl(getApplication(), mBuilder.build());
					mMultiPublish.editImage(mImages.get(0).getImagePath(), mBuilder.build());
					mMultiPublish.setServiceCallBack(new IServiceCallBack.Stub() {
						@Override
						public void onResult(List<Image> imgs) throws RemoteException {
							// Edited images replace mImages without updating the text view.
							mImages = imgs;
						}
					});
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private void choiceMultiImage() throws RemoteException {
		// Non-numeric text in any numeric field makes Integer.parseInt throw
		// NumberFormatException, which is not caught here or in onClick.
		String multiMax = mEditMultiMax.getText().toString().trim();
		if(!TextUtils.isEmpty(multiMax)) {
			mBuilder.setMaxMultiCount(Integer.parseInt(multiMax.toString().trim()));
		}

		String x = mEditRatioX.getText().toString().trim();
		String y = mEditRatioY.getText().toString().trim();
		// Both ratio fields are needed: x=4, y=3 gives AspectRatio(4, 3), while x=4 with y blank
		// falls back to AspectRatio(0, 0).
		if(!TextUtils.isEmpty(x) && !TextUtils.isEmpty(y)) {
			mBuilder.setAspectRatio(new AspectRatio(Integer.parseInt(x), Integer.parseInt(y)));
		} else {
			mBuilder.setAspectRatio(new AspectRatio(0, 0));
		}

		String width = mEditTargetWidth.getText().toString().trim();
		String height = mEditTargetHeight.getText().toString().trim();
		// If either size field is blank, the builder keeps whatever target size it held before.
		if(!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
			mBuilder.setTargetSize(new BitmapSize(Integer.parseInt(width), Integer.parseInt(height)));
		}

		String stickerCount = mEditStickerCount.getText().toString().trim();
		// A blank count leaves the previous sticker count in the builder.
		if(!TextUtils.isEmpty(stickerCount)) {
			mBuilder.setMaxStickerCount(Integer.parseInt(stickerCount));
		}

		String stickerIds = mEditStickerIds.getText().toString().trim();
		if(!TextUtils.isEmpty(stickerIds)) {
			// Splits on commas only, so "12,34" gives ["12", "34"] but "12, 34" keeps a leading
			// space in " 34".
			mBuilder.setStickerIds(Arrays.asList(stickerIds.split(",")));
		}

		// The old publisher is destroyed before it is replaced.
		if(mMultiPublish != null) {
			mMultiPublish.destroy();
		}
		mMultiPublish = new MultiPublisherImpl(getApplication(), mBuilder.build());
		try {
			// A failed choose call is only printed, and the result callback is still registered
			// afterwards.
			mMultiPublish.choose();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		mMultiPublish.setServiceCallBack(new IServiceCallBack.Stub() {
			@Override
			public void onResult(List<Image> imgs) throws RemoteException {
				// Replaces the chosen images and shows the list's toString in the text view.
				mImages = imgs;
				mImageText.setText(imgs.toString() + "\n");
			}
		});
	}

	private void uploadSingleImage(List<Image> imgs) throws RemoteException {
		// A null list returns at once; an empty list starts no uploads.
		if(imgs == null) {
			return;
		}

		// One uploader and one MtopInfo with the same biz code serve every file in the loop.
		final FileUploader uploader = new FileUploader(getApplication());
		MtopInfo mtopInfo = new MtopInfo();
		mtopInfo.setBizCode("mtopupload");

		// Each image gets its own listener, so the progress lines of several files can interleave
		// in the text view.
		for(Image img : imgs) {
			uploader.uploadFile(img.getImagePath(), mtopInfo, new FileUploadBaseListener.Stub() {

				@Override
				public void onStart() throws RemoteException {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mImageText.append("onStart\n");
						}
					});
				}
				@Override
				public void onProgress(final long bytesWritten, final long bytesTotal) throws RemoteException {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mImageText.append("onProgress   bytesWritten = " + bytesWritten + "   bytesTotal = " + bytesTotal + "\n");
						}
					});
				}
				@Override
				public void onFinish(final String objectKey, final String url) throws RemoteException {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Clearing before adding leaves mUrls holding only the URL of the most
							// recently finished file.
							mUrls.clear();
							mUrls.add(url);
							mImageText.append("\nonFinish = " + objectKey + "\n" + url + "\n");
						}
					});
				}
				@Override
				public void onError(final String errorCode, final String errorMsg, final String requestId) throws RemoteException {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mImageText.append("\nonError = " + errorCode + "\n" + errorMsg + "\n" + requestId + "\n");
						}
					});
				}
			});
		}
	}

	/**
	 * Starts empty, so the URL viewer button does nothing before any upload finishes.
	 */
	List<String> mUrls = new ArrayList<>();

	private void uploadImage(List<Image> imgs) {
		if(imgs == null) {
			return;
		}
		// Paths are collected in mImages order for a single batch upload.
		List<String> paths = new ArrayList<>();
		for(Image img : imgs) {
			paths.add(img.getImagePath());
		}

		FileUploader uploader = new FileUploader(getApplication());
		MtopInfo mtopInfo = new MtopInfo();
		mtopInfo.setBizCode("mtopupload");

		UploadCallBack listCallback =  new UploadCallBack.Stub() {
			@Override
			public void onStart() throws RemoteException {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mImageText.append("onStart\n");
					}
				});
			}
			@Override
			public void onProgress(final long bytesWritten, final long bytesTotal) throws RemoteException {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mImageText.append("onProgress   bytesWritten = " + bytesWritten + "   bytesTotal = " + bytesTotal + "\n");
					}
				});
			}
			@Override
			public void onFinish(final List<String> objectKeys, final List<String> urls) throws RemoteException {
				// Replaces mUrls with the returned URL list, which the URL viewer then shows.
				mUrls = urls;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mImageText.append("\nonFinish = " + objectKeys + "\n" + urls + "\n");
					}
				});
			}
			@Override
			public void onError(final String errorCode, final String errorMsg, final List<String> requestIds) throws RemoteException {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mImageText.append("\nonError = " + errorCode + "\n" + errorMsg + "\n" + requestIds + "\n");
					}
				});
			}
		};

		try {
			// One batch call reports start, progress, finish and error for all files through the
			// single list callback.
			uploader.uploadFiles(paths, mtopInfo, listCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
