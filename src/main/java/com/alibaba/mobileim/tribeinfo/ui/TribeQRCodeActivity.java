/*
 * Screen that shows a tribe's QR code together with its icon, name and id, and lets the user save
 * the whole card to the album from a share dialog. init reads the user context and tribe id from
 * the intent, fills the header, then asks getTribeQRCode for an image. A link cached in
 * preferences whose file still decodes from storage is used at once; otherwise a request goes to
 * an endpoint chosen by environment. QRCodeJson parses the link from the reply, loads the image
 * through AsyncLoadBigHeadTask on the handler's thread, caches the link and enables sharing. The
 * share action stays disabled until a bitmap is shown, and a registered
 * CustomShareTribeQrCodeAdvice may take over the share click.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.internal.IMDefaultHeadImagePointcutManager;
import com.alibaba.mobileim.aop.pointcuts.CustomShareTribeQrCodeAdvice;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.http.HttpGetWebTokenCallback;
import com.alibaba.mobileim.channel.http.HttpTokenManager;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.utility.IMFileTools;
import com.alibaba.mobileim.utility.IMImageUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utility.YWTitleViewTool;
import com.alibaba.mobileim.widget.avatar.AsyncLoadBigHeadTask;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.taobao.htao.android.R;
import com.taobao.qui.component.LoadingDialog;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TitleTextAction;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeQRCodeActivity extends TribeBaseActivity {

	private final static String TAG = "TribeQRCodeActivity";
	private long mTribeId;
	private UserContext mUserContext;
	private LoadingDialog mProgressBar;
	private ImageView mQRCodeView;
	/**
	 * Snapshot of the whole QR card view, made on the first save and reused afterwards.
	 */
	private Bitmap mTribeInfoBitmap;
	private View mTribeInfoView;
	private CoTitleBar coTitleBar;
	private Bitmap mQRCodeBitmap;
	/**
	 * Link of the current QR image; it is also cached in preferences under "tribe_qrcode_link"
	 * plus the tribe id.
	 */
	private String mQRlink;
	private String mQRLocalPath;
	public static final String appKey = "YOUR_APP_KEY";
	private int tribeType;
	/**
	 * Created along with the activity; result callbacks post their view work to it.
	 */
	private Handler handler = new Handler();
	private IXTribeManager mTribeManager;
	TitleTextAction textAction;
	/**
	 * Supplies the corner radius for the tribe icon and also receives advices from registerAdvice.
	 */
	private IMDefaultHeadImagePointcutManager manager = new IMDefaultHeadImagePointcutManager(this);

    private Advice mAdvice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mUserContext != null) {
			mTribeManager = mUserContext.getIMCore().getWXTribeManager();
		}
		// Tribe type from the intent, defaulting to CHATTING_TRIBE. init reads it for the title
		// and tip, so it must be set before init runs.
		tribeType = getIntent().getIntExtra("tribe_type",
				YWTribeType.CHATTING_TRIBE.type);
		setTheme(R.style.Aliwx_ContentOverlay);
		setContentView(R.layout.aliwx_chatting_room_qrcode);
		setTitleTheme();
         AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, this);
		init();

        // Kept so the share click can test for CustomShareTribeQrCodeAdvice; it is only read when
        // that click happens.
        mAdvice = AdviceObjectInitUtil.initAdvice(PointCutEnum.TRIBE_QRCODE_POINTCUT, this);
	}

	private void init() {
		Intent intent = getIntent();
		// Everything below dereferences mUserContext, so the intent must carry user_context;
		// tribe_id defaults to 0.
		mUserContext = intent.getParcelableExtra("user_context");
		mTribeId = intent.getLongExtra("tribe_id", 0);
		YWTitleViewTool.initSystemBarForActivity(null, this, mUserContext);
		coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);
		coTitleBar.setBackActionVisible(true);
		coTitleBar.setBackActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});


		TextView idTv = (TextView) findViewById(R.id.tribeid_tv);
		TextView desc = (TextView) findViewById(R.id.tribe_qrcode_desc);
		// Only enterprise and other tribe types make the id view visible; group tribes get their
		// own title and tip.
		if (tribeType == YWTribeType.CHATTING_GROUP.type) {
			coTitleBar
					.setTitle(getString(R.string.aliyw_tribe_group_qrcode));
			desc.setText(getResources().getString(R.string.room_qrcode_tip));
		} else if (tribeType == YWTribeType.CHATTING_ENTERPRISE.type) {
			coTitleBar
					.setTitle(getString(R.string.aliyw_tribe_qrcode));
			desc.setText(getResources().getString(
					R.string.enterprise_tribe_qrcode_tip));
			idTv.setVisibility(View.VISIBLE);
			idTv.setText(String.valueOf(mTribeId));
		} else {
			coTitleBar.setTitle(getString(R.string.aliyw_tribe_qrcode));
			desc.setText(getResources().getString(
					R.string.aliyw_tribe_tribe_qrcode_tip));
			idTv.setVisibility(View.VISIBLE);
			idTv.setText(String.valueOf(mTribeId));
		}
		textAction = new TitleTextAction(R.string.aliyw_common_share);
		coTitleBar.addRightAction(textAction);

		// Share starts disabled and is enabled only once a QR bitmap is shown, either from the
		// cache in init or from QRCodeJson.
		textAction.setEnabled(false);
		textAction.setActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // An advice whose onClickShare returns true handles sharing itself; otherwise the
                // save dialog with id title_button opens.
                if (mAdvice instanceof CustomShareTribeQrCodeAdvice && ((CustomShareTribeQrCodeAdvice)mAdvice).onClickShare(mUserContext, mQRlink)){
                       return;
                }
				showDialog(R.id.title_button);
			}
		});

		WXNetworkImageView headView = (WXNetworkImageView) this
				.findViewById(R.id.tribe_icon_iv);
		setHeadView(this, headView, mTribeId,
				manager.getRoundRectRadius());

		TextView tribeNameView = (TextView) findViewById(R.id.tribe_name_tv);
		YWTribe imTribe = mUserContext.getIMCore().getTribeService().getTribe(mTribeId);
		if (imTribe != null) {
			tribeNameView.setText(imTribe.getTribeName());
		}

		// This is the same view as idTv, so this text replaces the plain id set above with the
		// tribe_qrcode_tribeid text followed by the id.
		TextView tribeId = (TextView) findViewById(R.id.tribeid_tv);
		tribeId.setText(getResources().getString(R.string.tribe_qrcode_tribeid)
				+ mTribeId);

		mProgressBar = new LoadingDialog(this);
		mProgressBar.setMessage(getResources().getString(R.string.aliwx_loading));
		mQRCodeView = (ImageView) findViewById(R.id.qrcode_image);
		// Null means a request is pending, and QRCodeJson fills the image later.
		Bitmap bitmap = getTribeQRCode();
		if (bitmap != null) {
			mQRCodeBitmap = bitmap;
			mQRCodeView.setImageBitmap(mQRCodeBitmap);
			textAction.setEnabled(true);
		}

		mTribeInfoView = findViewById(R.id.tribe_qrcode_layout);
	}

	/**
	 * The icon shows the default tribe head, and a URL is set only when mTribeManager returns the
	 * tribe.
	 */
	public void setHeadView(Context context, WXNetworkImageView icon,
			Long tribeId, int radius) {
		Log.e("tribe_head", "--radius-" + radius);
		YWTribe tribe = null;

		if (mTribeManager != null) {
			tribe = mTribeManager.getSingleTribe(tribeId);
		}
		icon.setDefaultImageResId(R.drawable.aliwx_tribe_head_default);
		icon.setIMErrorImageResId(R.drawable.aliwx_tribe_head_default);
		GrayRoundRectFeature.safeSetGayAndRoundFeature(icon, false,
				true, radius);
		if (tribe != null) {
			icon.setImageViewUrl(tribe.getTribeIcon());
		}
	}

	// Returns the cached QR code if present; otherwise requests it asynchronously and returns null.
	private Bitmap getTribeQRCode() {
		// A cache hit needs both a stored link and a file that decodes at the path derived from
		// it; if the file is gone, the code is requested again.
		mQRlink = IMPrefsTools.getStringPrefs(this, "tribe_qrcode_link" + mTribeId);
        if (!TextUtils.isEmpty(mQRlink)) {
			String sdcardPath = IMImageUtils.getImageSDPath(mQRlink);
			Bitmap QRBitmap = IMFileTools.decodeBitmap(sdcardPath);
			if (QRBitmap != null) {
				mQRLocalPath = sdcardPath;
				return QRBitmap;
			}

        }

        String params;

        // The endpoint follows IMChannel's environment: online, pre, or any other value falls to
        // daily.
        if (IMChannel.getDomain(this) == WXType.WXEnvType.online) {
			params = "https://qr.im-service.example/gentribe?";
		} else if (IMChannel.getDomain(this) == WXType.WXEnvType.pre) {
			params = "http://interface.pre.im-service.example/gentribe?";
        } else
			params = "http://interface.daily.im-service.example/gentribe?";

		// LinkedHashMap keeps the parameters in the order they are put.
		Map<String, String> postdata = new LinkedHashMap<String, String>();
		postdata.put("userId", mUserContext.getLongUserId());
		postdata.put(
				"wx_web_token",
				HttpTokenManager.getInstance().getWxWebToken(
						mUserContext.getIMCore().getWxAccount().getWXContext()));
		postdata.put("ver", IMChannel.getIMVersion());
		postdata.put("tribeId", String.valueOf(mTribeId));
		// The loading dialog stays up until one of the QRCodeJson paths dismisses it.
		mProgressBar.show();
		QRCodeJson json = new QRCodeJson();
		// Without a successful login no request is sent; onError(1) runs directly and shows the
		// network-settings toast.
		if (mUserContext.getIMCore().getLoginState() != YWLoginState.success) {
			json.onError(1, "");
		} else {
			HttpChannel.getInstance().asyncGetRequest(
                    params,
                    postdata,
					new HttpGetWebTokenCallback(mUserContext.getIMCore()
							.getWxAccount().getWXContext(), params, postdata,
                            json));
		}
		return null;
	}



	/**
	 * Handles the QR request result. Every path does its view work inside a runnable posted to
	 * handler, and skips it once the activity is finishing.
	 */
	private class QRCodeJson implements IWxCallback {

		@Override
		public void onError(int errCode, String errorMsg) {
			if (!TribeQRCodeActivity.this.isFinishing()) {
				handler.post(new Runnable() {
					@Override
					public void run() {

						mProgressBar.dismiss();

						// code 1: not logged in / no network
						if (errCode == 1) {
							Toast.makeText(
									TribeQRCodeActivity.this,
									getString(R.string.aliyw_common_net_null_setting),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(
									TribeQRCodeActivity.this,
									getString(R.string.kit_create_qrcode_failed),
									Toast.LENGTH_SHORT).show();
						}
					}

				});
			}
		}

		@Override
		public void onProgress(int progress) {

		}

		@Override
		public void onSuccess(Object... result) {
			// Anything other than exactly one String result counts as a bad reply and shows the
			// network toast.
			if (result == null || result.length != 1
					|| !(result[0] instanceof String)) {
				if (!TribeQRCodeActivity.this.isFinishing()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							mProgressBar.dismiss();
							Toast.makeText(
									TribeQRCodeActivity.this,
									getString(R.string.net_not_work_well),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				return;
			}
			try {
				// The reply must be a JSON object with a non-empty link. A missing or empty link
				// and a parse failure both end in onError(0), which shows the generic failure
				// toast.
				JSONObject data = new JSONObject((String) result[0]);
				if (data.has("link")) {
					final String link = data.getString("link");
					if (!TextUtils.isEmpty(link)) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The link is loaded as an image. On success the link, local path
								// and bitmap are updated together and the link is cached, so the
								// next open can decode the file from storage.
								AsyncLoadBigHeadTask loadHeadTask = new AsyncLoadBigHeadTask(
										new AsyncLoadBigHeadTask.OnBigHeadLoadFinishedListener() {
											@Override
											public void onLoadFinished(
													Bitmap bitmapReal) {
												if (!isFinishing()) {
													mProgressBar.dismiss();
                                                    if (bitmapReal != null) {
														mQRlink = link;
														mQRLocalPath = IMImageUtils
																.getImageSDPath(mQRlink) ;
														mQRCodeBitmap = bitmapReal;
														IMPrefsTools.setStringPrefs(TribeQRCodeActivity.this, "tribe_qrcode_link" + mTribeId, mQRlink);
														mQRCodeView
																.setImageBitmap(mQRCodeBitmap);
														textAction
																.setEnabled(true);
                                                    } else {
														Toast.makeText(
																TribeQRCodeActivity.this,
																getString(R.string.net_not_work_well),
																Toast.LENGTH_SHORT)
																.show();
                                                    }
												}
											}
										});
								loadHeadTask.execute(link);
							}

						});
						// Returning here skips the fallback onError below.
						return;
					}
				}
				onError(0, "");
			} catch (JSONException e) {
				WxLog.w(TAG, e);
				onError(0, "");
			}
		}

	}

	/**
	 * Saves the rendered tribe_qrcode_layout view rather than the bare QR bitmap, with the file
	 * named after the tribe, e.g. TribeQRcode123.jpg. The snapshot is taken once, so later changes
	 * to the view are not saved.
	 */
	private void saveQRCode() {
		if (mTribeInfoBitmap == null) {
			mTribeInfoBitmap = IMImageUtils
					.convertViewToBitmap(mTribeInfoView);
		}
		String fileName = "TribeQRcode" + mTribeId + ".jpg";
		boolean result = IMImageUtils.saveImageToAlbum(this,
				StorageConstant.getFilePath(), fileName, mTribeInfoBitmap);
        if (result) {
			Toast.makeText(
					this,
					getResources().getString(R.string.image_saved)
							+ StorageConstant.getFilePath(),
					Toast.LENGTH_SHORT).show();
        } else {
			Toast.makeText(this,
					getResources()
							.getString(R.string.aliyw_chat_image_save_fail),
					Toast.LENGTH_SHORT).show();
        }
	}



	/**
	 * Builds the share dialog opened through showDialog. It has one save item and a title that
	 * follows the tribe type, and saving is skipped while no QR bitmap exists.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		final String[] items = { getString(R.string.tribe_qrcode_save) };
		WxAlertDialog.Builder b = new WxAlertDialog.Builder(this);
        if (tribeType == YWTribeType.CHATTING_GROUP.type) {
			b.setTitle(getString(R.string.aliyw_tribe_group_qrcode));
		} else if(tribeType == YWTribeType.CHATTING_ENTERPRISE.type){
			b.setTitle(getString(R.string.kit_enterprise_tribe_qrcode));
        } else {
			b.setTitle(R.string.aliyw_tribe_qrcode);
        }
		b.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					if (mQRCodeBitmap != null)
						saveQRCode();
				}
				dialog.dismiss();
			}
		});

		b.setNegativeButton(
				getResources().getString(R.string.aliyw_common_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		return b.create();

	}


	/**
	 * Non-null advices are also passed to the head-image pointcut manager.
	 */
	@Override
	public void registerAdvice(Advice advice) {
		super.registerAdvice(advice);
		if (advice != null)
			manager.registerAdvice(advice);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
            if (resultCode != RESULT_OK) {
                break;
            }
        }
    }
}
