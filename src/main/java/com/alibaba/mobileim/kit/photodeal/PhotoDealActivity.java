/*
 * Hosts a photo editor. It reads an image path from the launching intent, and on the first window
 * focus it rotates and saves the image, then loads it. After that the pen, mosaic, text and crop
 * tools each reconfigure the shared ActionImageView and its overlay views. The tool handlers call
 * preHide to reset buttons and panels before showing their own, and they return early until the
 * image view reports complete. Sending writes the edited image on worker threads, stores its path
 * in preferences and returns it as the activity result, while cancel or back asks through a dialog
 * whether to save.
 */
package com.alibaba.mobileim.kit.photodeal;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.kit.photodeal.util.PhotoDealImageLoader;
import com.alibaba.mobileim.kit.photodeal.util.SaveBitmap2File;
import com.alibaba.mobileim.kit.photodeal.util.SwitchLanguage;
import com.alibaba.mobileim.kit.photodeal.widget.ColorPickBox;
import com.alibaba.mobileim.kit.photodeal.widget.CropImageView;
import com.alibaba.mobileim.kit.photodeal.widget.DealCommitDialogFragment;
import com.alibaba.mobileim.kit.photodeal.widget.EditTextActionLayout;
import com.alibaba.mobileim.kit.photodeal.widget.MasicSizePickBox;
import com.alibaba.mobileim.kit.photodeal.widget.StickerView;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

import java.util.ArrayList;

/**
 * Listens to its own buttons, to action-list changes of the image view (which set the back
 * button's look), to crop activation and to the save dialog's answer.
 */
public class PhotoDealActivity extends FragmentActivity implements
		View.OnClickListener,NotifyLinkedList.LinkedListOperateListner,
		CropImageView.CropActiveListener ,DealCommitDialogFragment.SaveYesListener {

	private FrameLayout workSpace;
	private ActionImageView actionImageView;
	private CropImageView cropImageView;
	private StickerView stickerView;
	private EditTextActionLayout editView;
	private RelativeLayout noPicPartLayout;
	private TextView backBtn;

	private TextView cancleBtn;
	private TextView sendBtn;
	private Button penBtn;

	private Button pixBtn;
	private Button textBtn;

	private Button cropBtn;

	private TextView titleTextBtn;

	private ColorPickBox mColorPickBox;
	private ColorPickBox mTextColorPickBox;

	private MasicSizePickBox mMasicSizePickBox;

	private LinearLayout rotateAnglePickBox;

	private ImageButton rotateAnticlockwiseBtn;
	private ImageButton rotateClockwiseBtn;
	
	private RelativeLayout progressLayout;

	/**
	 * Holds the source path from the intent until saveRotatePic replaces it with the path
	 * SaveBitmap2File returns; it is written on a worker thread and read by the loader callbacks.
	 */
	private String picPath = "";

	/**
	 * Cleared by resizeLayout, so the layout fix and the rotate-and-load step run only on the
	 * first qualifying focus gain.
	 */
	private boolean needToResize = true;

	/**
	 * Reused by getRealCropRectF and reset on each call.
	 */
	private Matrix matrix = new Matrix();
	private final static String PAGENAME = "Page_PictureEdit";
	/**
	 * Read from the "fromapp" extra and 0 by default; the values 1 and 2 turn on UT page and click
	 * tracking.
	 */
	private int appId = 0;

	/**
	 * Shared with actionImageView in setupAllEditListener and started in sendDealedPic before the
	 * output thread begins.
	 */
	private  FinishWatcher finishWatcher = new FinishWatcher();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the layout is inflated after any language switch.
		changeLanguage();

		this.setContentView(R.layout.aliwx_photo_deal_activity);
		checkUrl();
		allFindViewById();
		// Needs the views that allFindViewById just looked up, so this order must stay.
		setupAllEditListener();
		setupColorPickBox();
		setupMasicSizePickBox();

		penBtn.setOnClickListener(this);
		pixBtn.setOnClickListener(this);
		textBtn.setOnClickListener(this);
		cropBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		rotateAnticlockwiseBtn.setOnClickListener(this);
		rotateClockwiseBtn.setOnClickListener(this);
	}

	private void changeLanguage() {
		Intent intent = getIntent();
		if (intent != null) {
			String language = intent.getStringExtra("language");
			Log.e("hj", "PhotoDealActivity language is "+language);
			if (!TextUtils.isEmpty(language))
				SwitchLanguage.switchLanguage(this, language);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (appId == 2 || appId == 1) {
			UTWrapper.enterPage(this, PAGENAME);
			UTWrapper.controlClick(PAGENAME, "Photo_EditPicture");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (appId == 2 || appId == 1) {
			UTWrapper.leavePage(this);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Acts only while the image view is not yet complete and the resize has not run.
		if (hasFocus && actionImageView != null
				&& !actionImageView.isComplete() && needToResize) {
			resizeLayout();
			saveRotatePic();
		}
	}

	private void resizeLayout() {
		needToResize = false;
		// keep workspace height = actionImageView height
		ViewGroup.LayoutParams params = workSpace.getLayoutParams();

		int rfh = getResources().getDimensionPixelSize(
				R.dimen.aliwx_photo_deal_no_pic_part_layout_height);

		// Division binds before the shift, so the free height is halved and then doubled, which
		// rounds it down to an even number. For example, a measured height of 1001 with rfh 200
		// gives 801 / 2 = 400, then 800.
		int workSpaceH = (workSpace.getMeasuredHeight() - rfh) / 2 << 1;
		params.height = workSpaceH;
		workSpace.setLayoutParams(params);

		ViewGroup.LayoutParams imageParams = actionImageView.getLayoutParams();
		imageParams.height = workSpaceH;
		actionImageView.setLayoutParams(imageParams);

	}

	private void saveRotatePic() {
		// Rotating and writing the file happen off the UI thread, and loadDealingPic then starts
		// from this worker thread with the new path.
		new Thread() {
			@Override
			public void run() {
				picPath = SaveBitmap2File.saveRotateFile(getApplication(),
						picPath);
				loadDealingPic();
			}
		}.start();
	}

	private void loadDealingPic() {
		PhotoDealImageLoader.getInstance().loadBitmap(picPath, actionImageView,
				new PhotoDealImageLoader.LoadListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onEnd() {
						// init runs on another worker thread and postInvalidate asks for a redraw
						// from there; the pen tool is then picked on the UI thread as the starting
						// tool.
						new Thread() {
							@Override
							public void run() {
								actionImageView.init(picPath);
								actionImageView.postInvalidate();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										handlePenBtnClick();
									}
								});
							}
						}.start();
					}
				});
	}

	private void checkUrl() {
		Intent intent = getIntent();
		picPath = intent.getStringExtra("path");
		// finish() does not return from onCreate, so appId is still read and the views are still
		// set up.
		if (TextUtils.isEmpty(picPath)) {
			finish();
		}
		appId = intent.getIntExtra("fromapp", 0);
	}

	private void allFindViewById() {
		mTextColorPickBox = ((ColorPickBox) findViewById(R.id.text_color_pick_box));
		noPicPartLayout = (RelativeLayout) findViewById(R.id.no_pic_part_layout);
		workSpace = (FrameLayout) findViewById(R.id.work_space);
		mColorPickBox = (ColorPickBox) findViewById(R.id.color_pick_box);
		cropImageView = (CropImageView) findViewById(R.id.crop);
		actionImageView = (ActionImageView) findViewById(R.id.main_image);
		editView = (EditTextActionLayout) findViewById(R.id.edit);
		stickerView = (StickerView) findViewById(R.id.stick);

		cancleBtn = (TextView) findViewById(R.id.cancel_button);
		sendBtn = (TextView) findViewById(R.id.send_button);
		penBtn = (Button) findViewById(R.id.deal_pen);
		pixBtn = (Button) findViewById(R.id.deal_pix);
		textBtn = (Button) findViewById(R.id.deal_text);
		cropBtn = (Button) findViewById(R.id.deal_crop);
		titleTextBtn = (TextView) findViewById(R.id.title_text);
		mMasicSizePickBox = (MasicSizePickBox) findViewById(R.id.masic_size_pick_box);
		rotateAnglePickBox = (LinearLayout) findViewById(R.id.rotate_angle_pick_box);
		rotateAnticlockwiseBtn = (ImageButton) findViewById(R.id.rotate_anticlockwise);
		rotateClockwiseBtn = (ImageButton) findViewById(R.id.rotate_clockwise);
		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		backBtn = (TextView) findViewById(R.id.back_btn);
	}

	private void setupColorPickBox() {
		// The same ten colors feed both the drawing color box and the text color box.
		ArrayList<String> colors = new ArrayList<String>();
		colors.add("#ffffff");

		colors.add("#141110");

		colors.add("#c8c22e");

		colors.add("#d08827");

		colors.add("#E5322C");

		colors.add("#c73c7d");

		colors.add("#842ec5");

		colors.add("#2f3cc8");

		colors.add("#2eabc7");

		colors.add("#2ac83e");
		mColorPickBox.initByString(colors);
		mTextColorPickBox.initByString(colors);
	}

	private void setupMasicSizePickBox() {
		// Five mosaic sizes from 15 to 75 in steps of 15.
		mMasicSizePickBox.init(15, 30, 45, 60, 75);
	}

	private void setupAllEditListener() {
		// Cross-wires the views. The image view takes the sticker view as its back-text, crop and
		// text-cache partner and is queried by it for the current rotated rect. The sticker view
		// starts text entry in editView, which reports back when entry stops. Drawing color and
		// mosaic size go to the image view, and text color goes to the sticker and edit views.
		actionImageView.setFinishWatcher(finishWatcher);
		actionImageView.setmBackTextActionListener(stickerView);
		stickerView.setmTextsControlListener(actionImageView);
		stickerView.setmBeginAddTextListener(editView);
		editView.setmStopAddTextListener(stickerView);
		actionImageView.setmCropActionListener(stickerView);
		actionImageView.setmCropActionListener(cropImageView);
		actionImageView.setmTextActionCacheQuery(stickerView);
		stickerView.setmCurrentRotateRectQuery(actionImageView);
		mColorPickBox.addColorPickListener(actionImageView);
		mTextColorPickBox.addColorPickListener(stickerView);
		mTextColorPickBox.addColorPickListener(editView);
		mMasicSizePickBox.addMasicSizePickListener(actionImageView);
		// This activity receives crop activation and action-list changes, which drive the Send
		// label and the back button's look.
		cropImageView.setmCropActiveListener(this);
		actionImageView.setLinkedListOperateListner(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.deal_pen) {
			handlePenBtnClick();
		} else if (id == R.id.deal_pix) {
			handlePixBtnClick();
		} else if (id == R.id.deal_crop) {
			handleCropBtnClick();
		} else if (id == R.id.deal_text) {
			handleTextBtnClick();
		} else if (id == R.id.rotate_clockwise) {

			// Each rotation passes a target angle: clockwise adds 90 and anticlockwise adds 270,
			// so from 90 the targets are 180 and 360.
			handleRotateClockwiseBtnClick(
					actionImageView.mCurrentAngle + 90, cropImageView, stickerView);

		} else if (id == R.id.rotate_anticlockwise) {
			handleRotateAntiClockwiseBtnClick(
					actionImageView.mCurrentAngle + 270, cropImageView, stickerView);

		} else if (id == R.id.send_button) {
			handleSendBtnClick();
		} else if (id == R.id.cancel_button) {
			handleCancelBtnClick();
		} else if (id == R.id.back_btn) {
			handleBackBtnClick();
		}
	}

	private void handleBackBtnClick() {
		// Only appId 2 tracks this click, unlike the other handlers.
		if (appId == 2) {
			UTWrapper.controlClick(PAGENAME, "Button_点击撤回");
		}
		if (!actionImageView.isComplete())
			return;
		actionImageView.back();
		cropImageView.getVisibility();
	}

	@Override
	public void onBackPressed() {
		// The back key shows the same save dialog as cancel instead of closing at once.
		handleCancelBtnClick();
	}

	private void handleCancelBtnClick() {
		if (appId == 2 || appId == 1) {
			UTWrapper.controlClick(PAGENAME, "Photo_EditPicture_Back");
		}
		FragmentTransaction ft = getFragmentManager()
				.beginTransaction();
		// Any earlier dialog with the same tag is removed in the same transaction, so only one is
		// shown.
		Fragment prev = getFragmentManager().findFragmentByTag("dialogFragment");
		if (prev != null) {
			ft.remove(prev);
		}
		DealCommitDialogFragment dialogFragment = new DealCommitDialogFragment();
		dialogFragment.show(ft, "dialogFragment");
		// The listener is attached after show, and onSave receives the answer.
		dialogFragment.setSaveYesListener(this);
	}

	private void handleTextBtnClick() {
		if (appId == 2 || appId == 1) {
			UTWrapper.controlClick(PAGENAME, "Photo_EditPicture_AddWord");
		}
		if (!actionImageView.isComplete())
			return;
		preHide();
		actionImageView.setCropIng(false);
		textBtn.setSelected(true);
		titleTextBtn.setText(getString(R.string.aliyw_editimage_text));
		// Mode 3 is the text mode that preHide checks in order to end an open edit.
		actionImageView.setMode(3);
		stickerView.setVisibility(View.VISIBLE);
		mTextColorPickBox.setVisibility(View.VISIBLE);
		// The image view stays disabled while the sticker layer and text colors are shown; preHide
		// enables it again.
		actionImageView.setEnabled(false);
		actionImageView.invalidate();
	}

	private void handlePixBtnClick() {
		if (appId == 2 || appId == 1) {
			UTWrapper.controlClick(PAGENAME, "Photo_EditPicture_Mosaic");
		}
		if (!actionImageView.isComplete())
			return;
		preHide();
		actionImageView.setCropIng(false);
		pixBtn.setSelected(true);
		titleTextBtn.setText(getString(R.string.aliyw_editimage_mosaic));
		mMasicSizePickBox.setVisibility(View.VISIBLE);
		actionImageView.setMode(2);
		actionImageView.invalidate();
	}


	private void handlePenBtnClick() {
		if (appId == 2 || appId == 1) {
			UTWrapper.controlClick(PAGENAME, "Photo_EditPicture_Mark");
		}
		if (!actionImageView.isComplete())
			return;
		preHide();
		actionImageView.setCropIng(false);
		penBtn.setSelected(true);
		titleTextBtn.setText(getString(R.string.aliyw_editimage_paint));
		mColorPickBox.setVisibility(View.VISIBLE);
		actionImageView.setMode(1);
		actionImageView.invalidate();
	}

	private void handleCropBtnClick() {
		if (appId == 2 || appId == 1) {
			UTWrapper.controlClick(PAGENAME, "Photo_EditPicture_Cut");
		}
		if (!actionImageView.isComplete())
			return;
		preHide();
		// Resets the overlay, so Send remains a plain send until the overlay reports activation
		// through onCropActive.
		cropImageView.unActive();

		cropBtn.setSelected(true);
		actionImageView.setCropIng(true);
		// The overlay starts on the current rotated image rectangle.
		cropImageView.setRatioCropRect(
				actionImageView.getRealCurrentRotateRectF(), -1);
		cropImageView.setVisibility(View.VISIBLE);
		rotateAnglePickBox.setVisibility(View.VISIBLE);
		actionImageView.invalidate();
	}

	private void handleRotateClockwiseBtnClick(float rotate,
			CropImageView cropImageView, StickerView stickerView) {
		if (!actionImageView.isComplete())
			return;
		// Mode 5 is set for the rotation itself. handleCropBtnClick then resets the mode through
		// preHide and rebuilds the overlay on the rotated rect. Because onClick already runs on
		// the UI thread, runOnUiThread runs it at once.
		actionImageView.setMode(5);
		actionImageView.rotate(rotate, cropImageView, stickerView);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleCropBtnClick();
			}
		});
	}

	private void handleRotateAntiClockwiseBtnClick(float rotate,
			CropImageView cropImageView, StickerView stickerView) {
		if (!actionImageView.isComplete())
			return;
		actionImageView.setMode(5);
		actionImageView.rotate(rotate, cropImageView, stickerView);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleCropBtnClick();
			}

		});
	}

	private void handleSendBtnClick() {
		// Mode 4 is set only by onCropActive, so Send applies the crop while the overlay is active
		// and sends the picture otherwise.
		if (actionImageView.getMode() == 4) {
			crop();
		} else {
			sendDealedPic();
		}
	}

	private void crop() {
		if (!actionImageView.isComplete())
			return;
		if (!cropImageView.isActived())
			return;

		// After the crop, the crop tool is entered again and its overlay is placed on the cropped
		// area mapped through the current rotation, so a further crop starts from the result.
		cropImageView.unActive();
		RectF rectF = getRealCropRectF(cropImageView.getCropRect());
		actionImageView.crop(rectF);
		actionImageView.setMode(0);
		cropImageView.setVisibility(View.GONE);
		sendBtn.setText(getString(R.string.aliyw_chat_send));
		handleCropBtnClick();
		preHide();
		cropImageView.unActive();
		cropBtn.setSelected(true);
		RectF rect1 = actionImageView.getCurrentCropRotateRectF(rectF);
		cropImageView.setRatioCropRect(rect1, -1);
		cropImageView.setVisibility(View.VISIBLE);
		rotateAnglePickBox.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取到最终图片的剪切范围
	 */
	private RectF getRealCropRectF(RectF rectF) {
		// Scales the argument by 1.110223 about the view centre and changes it in place. With
		// mWidth 200, a left edge at x = 0 moves to 100 - 100 * 1.110223 ≈ -11.02, while x = 100
		// stays put.
		matrix.reset();
		matrix.postScale(1.110223f, 1.110223f,
				actionImageView.mWidth / 2.0f, actionImageView.mHeight / 2.0f);
		matrix.mapRect(rectF);

		return rectF;
	}

	private void sendDealedPic() {
		if (appId == 2 || appId == 1) {
			UTWrapper.controlClick(PAGENAME, "Photo_SendPicture");
		}
		preHide();
		actionImageView.setCropIng(false);
		progressLayout.setVisibility(View.VISIBLE);
		// The latch is created before output is requested on the worker thread, and the image view
		// holds this same watcher.
		finishWatcher.startFinish();
		actionImageView.setMode(0);
		actionImageView.postInvalidate();
		startSendThread();
	}

	private void startSendThread() {
		WxLog.i("PhotoDealActivity", "startsend");
		// output runs on a worker thread; the preference write, the result intent and finish
		// run on a further worker thread.
		new Thread(new Runnable() {
			public void run() {
				WxLog.i("PhotoDealActivity", "sendthread");
				// output runs off the UI thread, and an empty result path is treated as failure.
				final String respath = actionImageView.output();
				if (TextUtils.isEmpty(respath)) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									PhotoDealActivity.this,
									PhotoDealActivity.this
											.getString(R.string.aliyw_chat_send_failed),
									Toast.LENGTH_SHORT).show();
							progressLayout.setVisibility(View.GONE);
						}
					});
					return;
				}
				new Thread() {
					public void run() {
						saveResultIntoFile(respath);
						Intent intent = new Intent();
						// The result carries the path under "resultPath", the same key that
						// saveResultIntoFile stores.
						intent.putExtra("resultPath", respath);
						WxLog.i("PhotoDealActivity", ""+respath);
						runOnUiThread(new Runnable() {
							public void run() {
								progressLayout.setVisibility(View.GONE);
						
							};
						});
						setResult(RESULT_OK, intent);
						finish();	
					};
				}.start();
			};
		}).start();
	}

	private void saveResultIntoFile(String path) {
		SharedPreferences.Editor editor = IMPrefsTools.getDefaultPreferences(this.getApplication())
				.edit();
		editor.putString("resultPath", path);
		// commit writes synchronously and returns only when done; in the send path it runs on a
		// worker thread.
		editor.commit();
	}

	private void preHide() {
		// Resets every tool: the Send label, the button selections and the panels, and enables the
		// image view again.
		sendBtn.setText(getString(R.string.aliyw_chat_send));
		penBtn.setSelected(false);
		pixBtn.setSelected(false);
		textBtn.setSelected(false);

		cropBtn.setSelected(false);
		stickerView.setVisibility(View.GONE);
		cropImageView.setVisibility(View.GONE);
		actionImageView.setEnabled(true);
		mColorPickBox.setVisibility(View.GONE);
		mTextColorPickBox.setVisibility(View.GONE);
		rotateAnglePickBox.setVisibility(View.GONE);
		mMasicSizePickBox.setVisibility(View.GONE);
		// The mode is checked before the reset below sets it to 0, so an open text edit is ended
		// first.
		if (actionImageView.getMode() == 3) {
			editView.notifyFinishEdit();
			stickerView.setVisibility(View.GONE);
		}
		stickerView.clearState(actionImageView);
		actionImageView.setMode(0);
	}

	@Override
	public void onSave(boolean save) {
		// Declining stores an empty resultPath and closes without setting a result. Accepting
		// writes the image on a worker thread, shows the saved path and then closes.
		if (!save) {
			saveResultIntoFile("");
			finish();
		} else {
			progressLayout.setVisibility(View.VISIBLE);
			new Thread() {
				@Override
				public void run() {
					final String respath = actionImageView.output();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									PhotoDealActivity.this,
									PhotoDealActivity.this
											.getString(R.string.aliwx_save_path_)
											+ "\n" + respath,
									Toast.LENGTH_SHORT).show();
							progressLayout.setVisibility(View.GONE);
							finish();
						}
					});
				}
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		// One second after destruction, a runnable on the main looper kills this package's
		// background processes and ends the process with System.exit(0).
		actionImageView.setComplete(false);
		new Handler(getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				WxLog.i("PhotoDealActivity", "执行死亡");
				try {
					((ActivityManager) getSystemService(ACTIVITY_SERVICE))
							.killBackgroundProcesses(getPackageName());
				} catch (Throwable e) {
					e.printStackTrace();
				}
				System.exit(0);
			}
		}, 1000);
		super.onDestroy();
	}

	@Override
	public void finish() {
		// Clearing complete first makes the isComplete guards reject any further tool clicks.
		actionImageView.setComplete(false);
		super.finish();
	}

	@Override
	public void onCropActive() {
		// Overlay activation turns Send into the cut action and sets mode 4, which
		// handleSendBtnClick checks.
		sendBtn.setText(getString(R.string.aliyw_editimage_cut));
		actionImageView.setMode(4);
	}

	@Override
	public void notifyAdd() {
		// The back button uses the pressed drawable when there are no actions and the normal one
		// otherwise; notifyremove applies the same rule.
		if (actionImageView.getActionsCount() == 0) {
			backBtn.setBackgroundResource(R.drawable.aliwx_photo_deal_back_btn_press);
		} else {
			backBtn.setBackgroundResource(R.drawable.aliwx_photo_deal_back_btn);
		}
	}

	@Override
	public void notifyremove() {
		if (actionImageView.getActionsCount() == 0) {
			backBtn.setBackgroundResource(R.drawable.aliwx_photo_deal_back_btn_press);
		} else {
			backBtn.setBackgroundResource(R.drawable.aliwx_photo_deal_back_btn);
		}
	}

}
