/*
 * Shows a conversation's image and video messages in a swipeable pager and opens it on the message
 * the caller asked for. onCreate checks storage and the conversation manager. onCreateView then
 * sizes the ViewPager to the window and calls loadImageMessage, whose asynchronous callback fills
 * mImageMsgList, sets mCurrentPage, refreshes the adapter and sets up the counter and title bar.
 * ImagePagerAdapter builds one ImageDetailFragment per message. Save, copy, the long-press menu
 * and QR checks reach the live page by matching its image id against ImageDetailFragment's shared
 * instance list. A long press opens a menu dialog. For app id 2, a background QRScanFilter pass
 * may rebuild that dialog through updateAlertDialog with an extra QR item.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWAccountType;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.chat.ImageDetailFragment;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.ui.web.CustomHybridActivity;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.QRBitmapProber;
import com.alibaba.mobileim.utility.TaskReceiverMgr;
import com.alibaba.mobileim.utility.custommsg.DeviceMsg;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgKProcesser;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgPProcesser;
import com.alibaba.mobileim.xplugin.tcms.TcmsOperWrapper;
import com.alibaba.wxlib.util.WXFileTools;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 类说明 聊天图片浏览的Fragment
 */
public class MultiImageFragment extends AspectChattingFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ImageDetailFragment.OnImageFragmentListener {
	private static final String TAG = "MultiImageFragment";
	/**
	 * Key in a message's ex-info map; in AMPTribe conversations it is compared instead of the
	 * message id to find the opening page.
	 */
	private static final String AMP_MSG_ID = "AMP_MSG_ID";

	/**
	 * Created in onCreate; runs the QR check through Filter so decoding stays off the main thread.
	 */
	private QRScanFilter mQRScanFilter;
	/**
	 * Drives the slide-in and slide-out of the title bar on single taps; created in onCreate after
	 * the early-exit checks, so it stays null if onCreate finished early.
	 */
	private IMAnimatorUtil mIMAnimatorUtil;

	/**
	 * Obtained in onCreateView and released with recycle() in onDestroy.
	 */
	private HighDefinitionImageLoader mHighDefinitionImageLoader;

	/**
	 * Argument key for the conversation id that loadImageMessage resolves; the arguments bundle
	 * must be set, because it is read without a null check.
	 */
	public static final String CONVERSATION_ID = "conversation_id";
	/**
	 * Argument flag: when true, pages come from device custom messages of type 2 instead of
	 * ordinary image messages.
	 */
	public static final String NEED_DEVICE_IMG = "need_device_img";
	/**
	 * Key for the message to open on, read from the fragment arguments and, on recreation, from
	 * savedInstanceState.
	 */
	public static final String CURRENT_MESSAGE = "current_message";
	public static final int ACTIVITY_REQUEST_CODE = 24;
	/**
	 * Saved-state key read by initTitle; a missing value counts as visible.
	 */
	private static final String TITLE_VISIBLE = "title_visible";

	/**
	 * Chooses the thumbnail source in ImagePagerAdapter.getItem and is copied into every page's
	 * PicInfo.
	 */
	private boolean mIsMyComputerConv;
	private ImageView picBrowserBtn;
	private Context mContext;

	/**
	 * Static and shared by every instance; onCreate clears it so entries from an earlier viewer do
	 * not remain.
	 */
	public static List<ImageDetailFragment> mImageFragmentInstanceList = new ArrayList<ImageDetailFragment>();
	/**
	 * 发送失败的图片消息Map<MsgId, Boolean>
	 */
	public static Map<Long, Boolean> mFailImageMap = new HashMap<Long, Boolean>();

	/**
	 * Passed unchanged into each page's PicInfo.
	 */
	private String mLongUserId = "";
	/**
	 * Stores both values straight into fields rather than into the arguments bundle; newInstance
	 * goes through this constructor.
	 */
	@SuppressLint("ValidFragment")
	public MultiImageFragment(boolean isMyComputerConv,String longUserId) {
		super();
		this.mIsMyComputerConv = isMyComputerConv;
		this.mLongUserId = longUserId;
	}

	/**
	 * Falls back to the "extraMyComputer" argument and to the user context's long id when those
	 * are available at construction.
	 */
	public MultiImageFragment() {
		super();
		Bundle args = getArguments();
		if(args != null) {
			mIsMyComputerConv = args.getBoolean("extraMyComputer", false);
		}
		if (mUserContext != null)
			mLongUserId = mUserContext.getLongUserId();
    }

	/**
	 * Creates a fragment with both values already set; conversation id and flags still have to be
	 * supplied as arguments.
	 */
	public static MultiImageFragment newInstance(boolean isMyComputerConv,String longUserId) {
		return new MultiImageFragment(isMyComputerConv, longUserId);
	}
	
	// 多图片浏览的适配器，相当于ImageDetailFragment的工厂
	private ImagePagerAdapter mAdapter;
	// 用于图片浏览的viewPager
	private ViewPager mPager;
	// 用于显示正在浏览的图片的页数
	private TextView mTxtImagePage;
	// 图片的页面布局
	private View mImagePageLayout;

	// 当前显示的图片的位置
	private int mCurrentPage = 0;
	/**
	 * Builder of the menu dialog now on screen; set to null on cancel, and updateAlertDialog will
	 * not rebuild the dialog without it.
	 */
	private WxAlertDialog.Builder mAlertDialogBuilder;

	/**
	 * 图片列表消息
	 */
	protected List<YWMessage> mImageMsgList = new ArrayList<YWMessage>();
	/**
	 * Placeholder shown from onProgress while messages load and hidden once a load succeeds.
	 */
	private ImageView mDefaultImageView;
	private BaseAdvice baseAdvice = AdviceObjectInitUtil.initAdvice(
			PointCutEnum.CHATTING_FRAGMENT_POINTCUT, this);
	private BaseAdvice baseAdviceUI = AdviceObjectInitUtil.initAdvice(
			PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this);
	private BaseAdvice baseAdviceOperation = AdviceObjectInitUtil.initAdvice(
			PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, this);
	/** 标题阴影布局 */
	private View mImageTitleShadowLayout;

	/**
	 * Working index computed inside the load callbacks before it is copied into mCurrentPage; if
	 * no message matches, it keeps its previous value, which starts at 0.
	 */
	private int currentPage = 0;
	/**
	 * Set by loadImageMessage; the adapter casts it to Conversation to refresh stale messages, so
	 * a page can be built only after a load has set it.
	 */
	private YWConversation conversation;
	
	/**
	 * Each early finish() returns before the animator and QR filter are created, so later calls
	 * assume this method ran to its end.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// 如果sdcard不可用，提示用户插入ｓｄ卡
		if (!WXFileTools.isSdCardAvailable()) {
			IMNotificationUtils.getInstance().showToast(R.string.aliwx_insert_sdcard,mContext);
			finish();
			return;
		}

		// Clears the static list at the start of each viewer session.
		if(mImageFragmentInstanceList != null) {
			mImageFragmentInstanceList.clear();
		}
		
		if(mFailImageMap == null) {
			mFailImageMap = new HashMap<Long, Boolean>();
		}
		
		// Without a conversation manager, loadImageMessage could not resolve the conversation, so
		// the screen closes at once.
		if(mUserContext.getIMCore().getConversationManager()==null){
		    finish();
		    return;
        }
		mIMAnimatorUtil = new IMAnimatorUtil();
		mQRScanFilter = new QRScanFilter();
		WxLog.d(TAG, "onCreate");
		
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Pages are child fragments, so the adapter uses the child fragment manager and the pages
		// live and die with this fragment.
		View rootview = inflater.inflate(R.layout.aliwx_multi_image_player, container, false);
		mDefaultImageView = (ImageView) rootview.findViewById(R.id.image_detail_default_view);
		
		mTxtImagePage = (TextView) rootview.findViewById(R.id.multi_image_textview);
		mAdapter = new ImagePagerAdapter(this.getChildFragmentManager());

		mPager = (ViewPager) rootview.findViewById(R.id.multi_image_viewpager);
		picBrowserBtn = (ImageView) rootview.findViewById(R.id.pic_browser_btn);

		// API 14 and later read the window size through getSize(Point); older versions use the
		// deprecated width and height getters. Both branches force the pager to fill the window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Point windowSize = new Point();
			this.getActivity().getWindowManager().getDefaultDisplay().getSize(windowSize);
			ViewGroup.LayoutParams params = mPager.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(windowSize.x, windowSize.y);
			}else {
				params.width = windowSize.x;
				params.height = windowSize.y;
			}
			mPager.setLayoutParams(params);
		} else {

			int windowWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
			int windowHeight = this.getActivity().getWindowManager().getDefaultDisplay().getHeight();
			ViewGroup.LayoutParams params = mPager.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(windowWidth, windowHeight);
			}else {
				params.width = windowWidth;
				params.height = windowHeight;
			}

			mPager.setLayoutParams(params);
		}
		mPager.setAdapter(mAdapter);
		// 设置图片间的间隔
		mPager.setPageMargin(50);
		// Keeps one page on each side alive, so up to three ImageDetailFragments exist at once; an
		// instance lookup for a page farther away returns null.
		mPager.setOffscreenPageLimit(1);
		mPager.setOnPageChangeListener(this);
		mImagePageLayout = rootview.findViewById(R.id.multi_image_textview_layout);

		mHighDefinitionImageLoader = HighDefinitionImageLoader.getInstance();
		// Shows the counter with 0 and 0 until the asynchronous load fills the list.
		initTitleText();
		// A saved message means recreation, so the static failure map is kept and that message
		// becomes the opening page; a fresh start clears the map first.
		if(savedInstanceState != null) {
			Message ywMessage = (Message) savedInstanceState.getSerializable(CURRENT_MESSAGE);
			if(ywMessage != null) {
				loadImageMessage(ywMessage, rootview, savedInstanceState);
			} else {
				mFailImageMap.clear();
				loadImageMessage(null, rootview, savedInstanceState);
			}
		} else {
			mFailImageMap.clear();
			loadImageMessage(null, rootview, savedInstanceState);
		}
		// App id 3 hides the thumbnail-browser button; every other app id shows it.
		if(YWChannel.getAppId() == 3) {
			picBrowserBtn.setVisibility(View.GONE);
		} else {
			picBrowserBtn.setVisibility(View.VISIBLE);
		}
		picBrowserBtn.setOnClickListener(this);
		WxLog.d(TAG, "onCreateView");
		return rootview;
	}
	
	private IYWConversationService getConversationService() {
		return mUserContext.getIMCore().getConversationService();
	}

	/**
	 * Does nothing until the list is loaded and mCurrentPage is in range, which is why the load
	 * callbacks call it after init. Title visibility is restored only on recreation; the back
	 * button closes the host activity.
	 */
	private void initTitle(final View rootview, Bundle savedInstanceState) {
		if(!mImageMsgList.isEmpty() && mCurrentPage < mImageMsgList.size()){
			mImageTitleShadowLayout = rootview.findViewById(R.id.multi_image_shadow_view_layout);
			mImagePageLayout = rootview.findViewById(R.id.multi_image_textview_layout);
			if(savedInstanceState != null) {
				boolean needVisible = savedInstanceState.getBoolean(TITLE_VISIBLE, true);
				if(needVisible) {
					mImagePageLayout.setVisibility(View.VISIBLE);
					mImageTitleShadowLayout.setVisibility(View.VISIBLE);			
				} else {
					mImagePageLayout.setVisibility(View.GONE);
					mImageTitleShadowLayout.setVisibility(View.GONE);				
				}
			}
			rootview.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	
			rootview.findViewById(R.id.aliwx_title_button).setVisibility(View.GONE);
			rootview.findViewById(R.id.aliwx_title_button_tv).setVisibility(View.GONE);
		}
	}

	// 保存图片到sdcard
	private void savePicOrVideo() {
		// Subtype 3 marks a video, which goes to saveVideo; any other subtype is saved as a
		// picture.
		if(mImageMsgList.isEmpty() || mCurrentPage >= mImageMsgList.size()){
			return;
		}
		// 子类型3为视频消息
		if(mImageMsgList.get(mCurrentPage).getSubType() == 3){
			saveVideo();
		}else{
			savePic();
		}

	}

	/**
	 * Does nothing when the current page has no live fragment.
	 */
	private void saveVideo() {
		UTWrapper.controlClick("ShowImageActivity", "ShortVideo_Save");
		final ImageDetailFragment currentImageFragmentInstance = getCurrentImageFragmentInstance(mImageMsgList.get(mCurrentPage));
		String savePath = getVideoSaveDirPath();
		if(currentImageFragmentInstance !=null)
			currentImageFragmentInstance.saveVideo(savePath);
	}

	//保存图片方法
	private void savePic() {
		// The click is recorded before the bounds check, so it is logged even when nothing is
		// saved.
		UTWrapper.controlClick("ShowImageActivity", "Picture_Save");
		if(mImageMsgList.isEmpty() || mCurrentPage >= mImageMsgList.size()){
			return;
		}
		final YWMessage currentImgMsg = mImageMsgList.get(mCurrentPage);
		final ImageDetailFragment currentImageFragmentInstance = getCurrentImageFragmentInstance(currentImgMsg);
		if(currentImageFragmentInstance !=null)
			currentImageFragmentInstance.saveImage();
	}

	/**
	 * Scans the static instance list linearly and returns the first fragment whose image id equals
	 * the message id. The message time is not compared here. Returns null when the page has not
	 * been created or has already been destroyed.
	 */
	private ImageDetailFragment getCurrentImageFragmentInstance(YWMessage message) {
		List<ImageDetailFragment> instanceList = ImageDetailFragment.getInstanceList();
		if(instanceList != null && instanceList.size() > 0) {
			for(ImageDetailFragment imageDetailFragment: instanceList) {
				long imageId = imageDetailFragment.getImageId();
				if(imageId == message.getMsgId()) {
					return imageDetailFragment;
				}
			}
		}
		return null;
	}
	/**
	 * 转发当前图片消息
	 */
	private void forwardMsg() {
		// Hands the context and the message to task 2 in that order; the list order is what the
		// receiving task reads.
		if(mImageMsgList.isEmpty() || mCurrentPage >= mImageMsgList.size()){
			return;
		}
            YWMessage ywMessage = mImageMsgList.get(mCurrentPage);
		
		ArrayList<Object> paramArray=new ArrayList<Object>();
		paramArray.add(mContext);
		paramArray.add(ywMessage);
		TaskReceiverMgr.getInstance().beginTask(2, paramArray, new Runnable() {
			
			@Override
			public void run() {

			}
		});

	}

	private void startYWChattingActivity(Object userId, int conversationType) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(conversationType == YWConversationType.P2P.getValue()) {
			startConversion(userId.toString());
		} else {
			startTribeConversation(userId.toString());
		}
	}

	private void startConversion(String userId) {
		Intent intent = new Intent(YWChannel.getApplication(), WxChattingActvity.class);

		intent.putExtra("user_context", mUserContext);
		intent.putExtra("extraUserId", userId.toLowerCase());
		intent.putExtra("extraAppKey", userId);
		intent.putExtra("conversationType", YWConversationType.P2P.getValue());
		intent.putExtra(YWAccountType.class.getSimpleName(), YWAccountType.open.getValue());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(intent);
		finish();
	}

	private void startTribeConversation(String tribeId) {
		Intent intent = new Intent(YWChannel.getApplication(), WxChattingActvity.class);
		intent.putExtra("user_context", mUserContext);
		intent.putExtra("extraTribeId", tribeId);
		intent.putExtra("extraAppKey", "");
		intent.putExtra("conversationType", YWConversationType.Tribe.getValue());
		intent.putExtra(YWAccountType.class.getSimpleName(), YWAccountType.open.getValue());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(intent);
		finish();
	}


	/**
	 * 转发消息给特定群或者人
	 */
	private void yunWangForwardMsg(Message message) {

		WXType.WXEnvType _envType = TcmsOperWrapper.getInstance().getWxEnvType();
		if(_envType == WXType.WXEnvType.test) {
			//人
			YWConversation conversationByConversationId = mUserContext.getIMCore().getConversationService().getConversationByConversationId("iwangxindemouser01");
			if(conversationByConversationId == null) {
				conversationByConversationId = mUserContext.getIMCore().getConversationService()
						.getConversationCreater().createConversationIfNotExist(AccountUtils.getShortSnick("iwangxindemouser01"));
			}
			if(conversationByConversationId != null && message != null) {
				YWMessage taskCardkMsg = YWMessageChannel.createImageMessage(message.getContent(), message.getImagePreUrl(), message.getWidth(),
						message.getHeight(), message.getFileSize(), message.getMimeType(),message.getSendImageResolutionType());
				conversationByConversationId.getMessageSender().sendMessage(taskCardkMsg, 120, null);
			}
			//群
			YWConversation tribeConversation = this.getConversationService().getTribeConversation(Long.valueOf("tribe1000000001".replace("tribe", "")));
			if(tribeConversation == null) {
				tribeConversation = getConversationService().getConversationCreater().createTribeConversation(Long.valueOf("tribe1000000001".replace("tribe", "")));
			}
			if(tribeConversation != null && message != null) {
				YWMessage taskCardkMsg = YWMessageChannel.createImageMessage(message.getContent(), message.getImagePreUrl(), message.getWidth(),
						message.getHeight(), message.getFileSize(), message.getMimeType(), message.getSendImageResolutionType());
				tribeConversation.getMessageSender().sendMessage(taskCardkMsg, 120, null);
			}
			
			IMNotificationUtils.getInstance().showToast("测试环境，转发给了demouser01和群（1000000001）,", getActivity());
		} else if(_envType == WXType.WXEnvType.online) {
			YWConversation conversationByConversationId = getConversationService().getConversationByConversationId("iwangxindemouser02");
			if(conversationByConversationId == null) {
				conversationByConversationId = getConversationService().getConversationCreater().createConversationIfNotExist(AccountUtils.getShortSnick("iwangxindemouser02"));
			}
			if(conversationByConversationId != null && message != null) {
				YWMessage taskCardkMsg = YWMessageChannel.createImageMessag(message.getContent(), message.getImagePreUrl(), message.getWidth(),
						message.getHeight(), message.getFileSize(), message.getMimeType());
				conversationByConversationId.getMessageSender().sendMessage(taskCardkMsg, 120, null);
			}

			YWConversation tribeConversation = getConversationService().getTribeConversation(Long.valueOf("tribe1000000002".replace("tribe", "")));
			if(tribeConversation == null) {
				tribeConversation = getConversationService().getConversationCreater().createTribeConversation(Long.valueOf("tribe1000000002".replace("tribe", "")));
			}
			if(tribeConversation != null && message != null) {
				YWMessage taskCardkMsg = YWMessageChannel.createImageMessag(message.getContent(), message.getImagePreUrl(), message.getWidth(),
						message.getHeight(), message.getFileSize(), message.getMimeType());
				tribeConversation.getMessageSender().sendMessage(taskCardkMsg, 120, null);
			}
			
			IMNotificationUtils.getInstance().showToast("线上环境，转发给了demouser02和群（1000000002）,", getActivity());
		}
	}

	/**
	 * Any null in the user context, IM core, contact manager or conversation chain logs an error
	 * and returns, so the placeholder stays and the pager remains empty. Both branches load
	 * asynchronously and finish in the same steps: hide the placeholder, replace the list, refresh
	 * the adapter, call init, then call initTitle.
	 */
	private void loadImageMessage(final YWMessage message, final View rootview, final Bundle savedInstanceState) {
		 WxLog.i(TAG, "enter loadImageMessage");
		Bundle args = getArguments();

		final String conversationID = args.getString(CONVERSATION_ID);
		if(mUserContext == null) {
			WxLog.e(TAG, "loadImageMessage mUserContext is null conversationID="+conversationID);
			return;
		}
		
		if(mUserContext.getIMCore() == null) {
			WxLog.e(TAG, "loadImageMessage getIMCore is null conversationID="+conversationID);
			return;
		}
		
		if(mUserContext.getIMCore().getContactManager() == null) {
			WxLog.e(TAG, "loadImageMessage getContactManager is null conversationID="+conversationID);
			return;
		}
		
		conversation = mUserContext.getIMCore().getConversationManager().getConversationById(conversationID);
		
		if(conversation == null) {
			WxLog.e(TAG, "loadImageMessage conversation is null conversationID="+conversationID);
			return;
		}
		final boolean isNeedDeviceImg = args.getBoolean(NEED_DEVICE_IMG, false);
		// Device branch: an explicit message takes priority over the one in the arguments. Its id
		// is passed to the loader, so some message must be available.
		if(isNeedDeviceImg) {
			YWMessage wxMessage = (YWMessage) getArguments().getSerializable(CURRENT_MESSAGE);
			final YWMessage finalWxMessage;
			if(message != null) {
				finalWxMessage = message;
			} else {
				finalWxMessage = wxMessage;
			}
			
			conversation.getMessageLoader().loadAllCustomMessage(new IWxCallback() {

				@Override
				public void onSuccess(Object... result) {
					// Drops the result if the screen was closed while loading; a null result
					// closes the viewer.
					Activity activity = getActivity();
					if(activity != null && !activity.isFinishing()) {
						if(result == null) {
							finish();
							return;
						}
						// result[0] is the full custom-message list and result[1] is an Integer
						// page index, used only when the target message is not found among the
						// device images.
						List<YWMessage> sourceList = (List<YWMessage>) result[0];
						List<YWMessage> deviceImgListTmp = new ArrayList<YWMessage>();
						currentPage = (Integer) result[1];
						int deviceImgPosition = 0;
						if(finalWxMessage != null && sourceList != null) {
							for(int i = 0, size = sourceList.size(); i <size ; i++) {
								YWMessage _message = sourceList.get(i);
								// Only device messages of type 2 become pages, and the page index
								// counts those alone. Example: source [text, device A, device B]
								// with target B gives pages [A', B'] and currentPage 1. A message
								// that fails JSON unpacking is skipped.
								if (DeviceMsgPProcesser.isQianniuDeviceMsg(_message)) {
									try {
										DeviceMsg deviceMessage = DeviceMsgPProcesser.unpackDeviceMessage(_message);
										if (deviceMessage.getType() == 2) {
											deviceImgListTmp.add(DeviceMsgKProcesser.createDeviceImageMessage(deviceMessage, (Message) _message));
											
											if(_message.getMsgId() == finalWxMessage.getMsgId())
												currentPage = deviceImgPosition;
											
											deviceImgPosition++;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
						if(mDefaultImageView == null) {
							 WxLog.e(TAG, "loadImageMessage mDefaultImageView is null ");
							return ;
						}
						mDefaultImageView.setVisibility(View.GONE);
						mCurrentPage = currentPage;
						mImageMsgList.clear();
						if(sourceList != null) {
							// Only the converted device images are shown, not the raw source list;
							// the adapter must be notified after each replacement.
							mImageMsgList.addAll(deviceImgListTmp);
							mAdapter.notifyDataSetChanged();
						}
						init();
						initTitle(rootview, savedInstanceState);
					}
				}

				@Override
				public void onProgress(int progress) {
					mDefaultImageView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError(int code, String info) {
					
				}
			}, finalWxMessage.getMsgId());
		}else {
			// Image branch: the message passed in, for example one restored from saved state,
			// takes priority over the one in the arguments.
			final YWMessage finalWxMessage = message;
			conversation.getMessageLoader().loadAllImageMessage(new IWxCallback() {
				@Override
				public void onSuccess(Object... result) {
					Activity activity = getActivity();
					if(activity != null && !activity.isFinishing()) {
						if(result == null) {
							finish();
							return;
						}
						YWMessage serializable = (YWMessage) getArguments().getSerializable(CURRENT_MESSAGE);
						YWMessage wxMessage = serializable;
						if(finalWxMessage != null)
							wxMessage = finalWxMessage;
						List<YWMessage> sourceList = (List<YWMessage>) result[0];
						// An empty result still shows the target message as a single page.
						if(sourceList != null && sourceList.isEmpty()) {
							sourceList.add(wxMessage);
						}
						if(wxMessage != null && sourceList != null) {
							for(int i = 0, size = sourceList.size(); i <size ; i++) {
								YWMessage _message = sourceList.get(i);
								// Ordinary conversations match on message id and time; AMPTribe
								// conversations match on the AMP_MSG_ID ex-info value and time.
								// The loop does not break, so the last match wins. Example: five
								// images with the target at index 3 gives currentPage 3 and a
								// counter built from 4 and 5.
								if(conversation.getConversationType()!=YWConversationType.AMPTribe) {
									if(_message.getMsgId() == wxMessage.getMsgId() && _message.getTime() == wxMessage.getTime()) {
										currentPage = i;
									}
								}else {
									//对于中枢群，需要根据AMP_MSG_ID来判断是否是同一条消息
									Map<String, String> inMessageExMap = _message.getMsgExInfo();
									Map<String, String> fromMessageExMap = wxMessage.getMsgExInfo();
									if(inMessageExMap != null && fromMessageExMap != null) {
										if(TextUtils.equals(inMessageExMap.get(AMP_MSG_ID), fromMessageExMap.get(AMP_MSG_ID))
												&& _message.getTime() == wxMessage.getTime()) {
											currentPage = i;
										}
									}
								}
								
							}
						}
						if(mDefaultImageView == null) {
							WxLog.e(TAG, "loadImageMessage mDefaultImageView is null ");
							return ;
						}
						mDefaultImageView.setVisibility(View.GONE);
						mCurrentPage = currentPage;
						mImageMsgList.clear();
						if(sourceList != null) {
							mImageMsgList.addAll(sourceList);
							mAdapter.notifyDataSetChanged();
						}
						init();
						initTitle(rootview, savedInstanceState);
					}
				}

				@Override
				public void onProgress(int progress) {
					mDefaultImageView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onError(int code, String info) {
					
				}
			});
		}
	}

	// 初始化
	private void init() {
		// 如果mImageMsgList为空，设置mTxtImagePage的text
		if (mImageMsgList.isEmpty()) {
			initTitleText();
		} else {
			mTxtImagePage.setText(String.format(getResources().getString(R.string.aliwx_multi_image_brower),
							mCurrentPage + 1, mImageMsgList.size()));
		}
		if(!mImageMsgList.isEmpty()) {
			ImageDetailFragment.setCurrentImageId(mImageMsgList.get(mCurrentPage).getMsgId());
		}
		mAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(mCurrentPage, false);
	}

	private void initTitleText() {
		// Fills the counter format with 0 and 0 for the empty state.
		mTxtImagePage.setText(String.format(getResources().getString(R.string.aliwx_multi_image_brower), 0, 0));
	}
	
	/**
	 * Closes only a ShowImageActivity host; with any other host, or no host, it does nothing.
	 */
	private void finish() {
		FragmentActivity activity = getActivity();
		if(activity == null)
			return;
		if(activity instanceof ShowImageActivity)
			((ShowImageActivity)activity).finish();
	}

	@Override
	public void onDestroy() {
		// The static instance list and the loader are cleared before super.onDestroy() so no page
		// outlives the viewer through them.
		ImageDetailFragment.clearInstanceList();
		if(mHighDefinitionImageLoader != null) {
			mHighDefinitionImageLoader.recycle();
		}
		if(mImageMsgList != null) {
			mImageMsgList.clear();
		}
		
		super.onDestroy();
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data,
			List<YWMessage> markedMsgList) {
		return super.onActivityResult(requestCode, resultCode, data, markedMsgList);
	}

	@Override
	public void onClick(View v) {
		   int i = v.getId();
		   if (i == R.id.pic_browser_btn) {
			handlePicBrowserBtnClick();
			}
	}
	
	/**
	 * Builds one entry per message with its list position. The preview URL falls back to the
	 * content when empty, and videos also carry their play time. indexOf returns the first equal
	 * element, so duplicate messages share one position. The result is delivered to the activity
	 * under code 1001.
	 */
	private void handlePicBrowserBtnClick() {
		if (mImageMsgList == null || mImageMsgList.isEmpty())
			return;
		ArrayList<ChattingPicBrowserActivity.BrowserPicInfo> picinfo = new ArrayList<ChattingPicBrowserActivity.BrowserPicInfo>();
		synchronized (mImageMsgList) {
			for (YWMessage msg : mImageMsgList) {
				ChattingPicBrowserActivity.BrowserPicInfo p = new ChattingPicBrowserActivity.BrowserPicInfo();
				String preurl = ((Message) msg).getImagePreUrl();
				if(TextUtils.isEmpty(preurl)) {
					WxLog.i(TAG, "message preurl is empty");
					preurl = ((Message) msg).getContent();
				}
				p.picUrl =  preurl;
				p.position = mImageMsgList.indexOf(msg);
				if(msg.getSubType() == 3){
					p.isVideo = true;
					p.playTime = ((Message)msg).getPlayTime();
				}
				picinfo.add(p);
			}
		}
		Intent intent = new Intent(getActivity(), ChattingPicBrowserActivity.class);
		intent.putExtra("picinfo", picinfo);
		intent.putExtra("user_context", mUserContext);
		getActivity().startActivityForResult(intent, 1001);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Publishes the newly selected message id and tells every live page about it, so each page
		// can react to losing or gaining focus.
		List<ImageDetailFragment> instanceList = ImageDetailFragment.getInstanceList();
		long currentMsgId = mImageMsgList.get(position).getMsgId();
		ImageDetailFragment.setCurrentImageId(currentMsgId);
		if(instanceList != null) {
			for(ImageDetailFragment image: instanceList) {
				image.pageChanged(currentMsgId);
			}
		}
		// 更新页数显示
		if(mCurrentPage != position) {
			// 并且关闭相关按钮的显示
			mImagePageLayout.setVisibility(View.GONE);
			mImageTitleShadowLayout.setVisibility(View.GONE);
		}
		mCurrentPage = position;
		// Example: swiping from the first of four images to the second fills the counter with 2
		// and 4.
		mTxtImagePage.setText(String.format(getResources().getString(R.string.aliwx_multi_image_brower),
				mCurrentPage + 1, mImageMsgList.size()));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	/**
	 * The count follows mImageMsgList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mImageMsgList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Subtype 3 builds VideoInfo, anything else builds PicInfo. Each message must be a
			// Message, since it is cast for the refresh check.
			ImageDetailFragment.PicInfo picInfo = null;
			YWMessage msg = mImageMsgList.get(position);
			if (msg.getSubType() == 3) {
				picInfo = new ImageDetailFragment.VideoInfo();
			} else {
				picInfo = new ImageDetailFragment.PicInfo();
			}
			picInfo.mFromType = 1;
			picInfo.mYWMessage = msg;
			picInfo.mIsMyComputerConv = mIsMyComputerConv;
			picInfo.mLongUserId = mLongUserId;
			tryToUpdateMesage((Message) msg);
			// My-computer conversations use the message's preview URL as thumbnail; other
			// conversations use the thumbnail resolution of an image body. Videos then override
			// both with the preview URL and take the content as video path.
			if (mIsMyComputerConv) {
				if (msg instanceof Message) {
					Message message = (Message) msg;
					picInfo.mThumnailPath = message.getImagePreUrl();
				}
			} else {
				if (msg != null && msg.getMessageBody() instanceof YWImageMessageBody) {
					picInfo.mThumnailPath = ((YWImageMessageBody)msg.getMessageBody()).getContent(YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE);
				}
			}
			if (msg.getSubType() == 3) {
				picInfo.mThumnailPath = ((Message) msg).getImagePreUrl();
				((ImageDetailFragment.VideoInfo) picInfo).videoPath = msg.getContent();
			}
			return ImageDetailFragment.newInstance(picInfo);
		}

		// 本地预览图不存在时，从数据库刷新消息状态
		private void tryToUpdateMesage(Message message) {
			String imagePreUrl = message.getImagePreUrl();
			if(!TextUtils.isEmpty(imagePreUrl) && !imagePreUrl.startsWith("http") && !new File(imagePreUrl).exists()) {
				((Conversation) conversation).checkMsgUpdateStatusFromDB(message);
			}
		}
	}

	/**
	 * Always consumes the back press and closes the viewer through finish.
	 */
	@Override
	public boolean onBackPressed() {
		finish();
		return true;
	}

	/**
	 * Toggles only the counter layout with an animation; the shadow layout is not changed here.
	 */
	@Override
	public void onSingleTouch() {
		if(mImagePageLayout == null || mImageTitleShadowLayout == null || getActivity() == null) {
			return;
		}
		boolean layoutVisible = isImagePageLayoutVisible();
		if(layoutVisible) {
			animateHideImagePageLayout();
		} else {
			animateShowImagePageLayout();
		}
	}
	
	@Override
	public void onShow() {}
	
	public boolean isImagePageLayoutVisible() {
		if(mImagePageLayout== null)
			return false;
		return mImagePageLayout.getVisibility() == View.VISIBLE;
	}
	
	public void animateHideImagePageLayout() {
		if(mImagePageLayout== null)
			return;
		mIMAnimatorUtil.hideLayout(mImagePageLayout, mIMAnimatorUtil.getDefaultUpOutAnimator(mImagePageLayout));
	}

	public void animateShowImagePageLayout() {
		if(mImagePageLayout== null)
			return;
		mIMAnimatorUtil.showLayout(mImagePageLayout, mIMAnimatorUtil.getDefaultUpInAnimator(mImagePageLayout));
	}
	
	/**
	 * Grabs the current page's drawable when its fragment and image view exist, otherwise null.
	 * The hook gets the first chance to handle the press, and returning true suppresses the
	 * default menu, which opens without the QR item.
	 */
	@Override
	public void onLongTouch() {
		if(mImageMsgList != null && mCurrentPage >= 0 && mCurrentPage < mImageMsgList.size()) {
				YWMessage ywMessage = mImageMsgList.get(mCurrentPage);
				Drawable bitmapDrawable = null;
				if (ywMessage != null) {
					ImageDetailFragment currentImageFragmentInstance = getCurrentImageFragmentInstance(ywMessage);
					if (currentImageFragmentInstance != null) {
						WXNetworkImageView imageView = currentImageFragmentInstance.getmImageView();
						if(imageView != null)
							bitmapDrawable = imageView.getDrawable();
					}
				}
				boolean interceptShowDialog = onImagePreviewTitleButtonClick(
						this, bitmapDrawable, ywMessage);
				if (!interceptShowDialog)
					showOnMoreClickDialog(false);
		}
	}

	/**
	 * Called with no drawable; unless the hook intercepts, it rebuilds the open menu for the
	 * current page.
	 */
	public void updateOnLongClickDialog(){
		boolean interceptShowDialog = onImagePreviewTitleButtonClick(
				this, null, mImageMsgList.get(mCurrentPage));
		if (!interceptShowDialog)
			updateAlertDialog(mCurrentPage);
	}

	/**
	 * Results for a page the user has already swiped away from are dropped. The dialog is rebuilt
	 * only while it is still showing and the builder exists, and only if it lacks the QR item yet.
	 * Without the mIsQrCode check, the scan started by the rebuilt dialog would rebuild it again.
	 */
	private void updateAlertDialog(final int pagePosition) {
		if(pagePosition != mCurrentPage){
			return;
		}
		if (alertDialogWeakReference == null) 
			return;
		 final AlertDialog mAlertDialog = alertDialogWeakReference.get();
		if (mAlertDialog != null && mAlertDialog.isShowing() && mAlertDialogBuilder != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!mIsQrCode){
						mAlertDialog.dismiss();
						showOnMoreClickDialog(true);
					}
				}
			});
		}
	}

	/**
	 * 弹出图片的更多操作菜单
	 */
	protected void showOnMoreClickDialog(boolean isQrCodeDetectionNeeded) {
		// For app id 2 the menu is [QR check when requested, save, forward, copy]; other apps get
		// only save. A non-empty list from getMenuList replaces it entirely.
		List<String> yangwangMenuList = new ArrayList<String>();
		mIsQrCode = false;

		if (isQrCodeDetectionNeeded){

			if( YWChannel.getAppId() == 2){
				yangwangMenuList.add(mContext.getResources().getString(R.string.aliwx_qr_check));
				mIsQrCode = true;
			}
		}

		yangwangMenuList.add(mContext.getResources().getString(R.string.aliyw_common_save));
		if(YWChannel.getAppId() == 2) {
			yangwangMenuList.add(mContext.getResources().getString(R.string.aliwx_forward));
			yangwangMenuList.add(mContext.getResources().getString(R.string.aliyw_common_copy));
		}
		final YWMessage message = mImageMsgList.get(mCurrentPage);
		// The hook receives a contact built from the signed-in user's short id and app key.
		final IYWContact contact = YWContactFactory.createAPPContact(mUserContext.getShortUserId(), mUserContext.getAppkey());
		List<String> strings = getMenuList(yangwangMenuList, contact, message);
		if (strings != null && strings.size() > 0) {
			yangwangMenuList = strings;
		}

		final String[] menu = new String[yangwangMenuList.size()];
		yangwangMenuList.toArray(menu);
		mAlertDialogBuilder = new WxAlertDialog.Builder(mContext, 1002,null,message);

		AlertDialog mAlertDialog = mAlertDialogBuilder.setTitle(mContext.getResources().getString(R.string.aliwx_more_function))
				.setItems(menu, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Items are matched by their text against the resource strings, so a
						// custom menu reusing those strings triggers the built-in actions. A click
						// is ignored when the current page has no live fragment, and onItemClick
						// may consume it first.
						if( which >= menu.length)
							return;
						ImageDetailFragment currentImageFragmentInstance = getCurrentImageFragmentInstance(message);
						if(currentImageFragmentInstance == null)
							return;
						boolean interceptItemClick = onItemClick(contact, message, menu[which], currentImageFragmentInstance.getLocalImageFilePath());
						if (interceptItemClick)
							return;
						
						if (mContext.getResources().getString(R.string.aliyw_common_save).equals(menu[which])) {
							savePicOrVideo();
						} else if (mContext.getResources().getString(R.string.aliwx_forward).equals(menu[which])) {
							send2friends();
						} else if (mContext.getResources().getString(R.string.aliyw_common_copy).equals(menu[which])) {
							if (YWChannel.getAppId() == 2)
								copyImageOrVideo();
						} else if (mContext.getResources().getString(R.string.aliwx_qr_check).equals(menu[which])) {
							handleQrText();
						}
					}
				}).setNegativeButton(mContext.getResources().getString(R.string.aliyw_common_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing the builder and the reference stops a late QR result from
						// reopening the cancelled dialog.
						mAlertDialogBuilder = null;
						alertDialogWeakReference.clear();
						dialog.cancel();
					}
				}).create();
		// Held weakly so this fragment does not keep a closed dialog alive.
		alertDialogWeakReference = new WeakReference<AlertDialog>(mAlertDialog);
		// Starts the background scan for the pager's current item, passed as text because Filter
		// takes a CharSequence. Its result arrives after show() and may trigger a rebuild.
		if(mQRScanFilter != null && YWChannel.getAppId() == 2) {
			mQRScanFilter.filter("" + mPager.getCurrentItem());
		}
		mAlertDialog.show();
	}

	/**
	 * True while the shown menu already contains the QR item.
	 */
	private boolean mIsQrCode = false;
	/**
	 * Written by the background scan and read when the QR item is tapped.
	 */
	private String qrText;
	
	/**
	 * 在后台检测当前图片是否包含二维码
	 */
	public class QRScanFilter extends Filter {
		/**
		 * Sentinel page index meaning no QR code was found or the check could not run.
		 */
		private static final int failPage = -1;
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			if(TextUtils.isEmpty(constraint))
				return null;
			int result = checkQRCode(Integer.valueOf((String) constraint));
			if (result == failPage)//未检测到
				return null;
			FilterResults fResults = new FilterResults(); 
			fResults.values = result;
			return fResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			if (results == null || results.values == null)
				return;
			if((Integer) results.values == failPage)
				return;
			updateAlertDialog((Integer) results.values);
		}
		/**
		 * Fails unless the decoding API class can be loaded by name. It also needs the page's live
		 * fragment and its local image file. A found code is stored in qrText as a side effect,
		 * and the page index is returned.
		 */
		private int checkQRCode(int pagePosition) {
			try {
				Class.forName("com.taobao.ma.analyze.api.MaAnalyzeAPI");
			} catch (ClassNotFoundException e) {
				WxLog.i("cky", "not found MaAnalyzeAPI");
				return failPage;
			}

			final YWMessage message = mImageMsgList.get(pagePosition);
			if(message == null)
				return failPage;
			ImageDetailFragment imageDetailFragment = getCurrentImageFragmentInstance(message);
			if(imageDetailFragment == null)
				return failPage;
			qrText = QRBitmapProber.probeBitmap(imageDetailFragment.getLocalImageFilePath());
			if(TextUtils.isEmpty(qrText))
				return failPage;
			return pagePosition;
		}
	}
	private WeakReference<AlertDialog> alertDialogWeakReference;
	/**
	 * A URL opens in a web activity. For app id 2 that activity is loaded by name and given "URL"
	 * and "needLogin"; other apps use CustomHybridActivity with "EXTRA_URL" and "EXTRA_TITLE". Any
	 * other text is shown in a long toast.
	 */
	private void handleQrText() {
		UTWrapper.controlClick("ShowImageActivity", "Picture_ReadQRCode");
		if(TextUtils.isEmpty(qrText)) {
			return;
		}

		if(isUrl(qrText)) {
			if (YWChannel.getAppId() == 2) {
				try {
					String clsString = "com.alibaba.mobileim.ui.windvane.CustomHybridActivity";
					Class cls = null;
					cls = Class.forName(clsString);
					Intent intent = new Intent(getActivity(), cls);
					intent.putExtra("URL", qrText);
					intent.putExtra("needLogin", false);
					startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			} else {
				Intent intent = new Intent(getActivity(), CustomHybridActivity.class);
				intent.putExtra("EXTRA_URL", qrText);
				intent.putExtra("EXTRA_TITLE", qrText);
				startActivity(intent);
			}
		} else {
			Activity activity = (Activity) getActivity();
			activity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					String content = getString(R.string.aliwx_qrcode_content) +"\n"+ qrText;
					Toast toast = Toast.makeText(getActivity(),
					content, Toast.LENGTH_LONG);
					toast.show();
				}

				});

		}
	}

	private boolean isUrl(String source) {
		boolean match = source.matches("[http|https]+[://]+[0-9A-Za-z:/[-]_#[?][=][.][&]]*");

        try {
            String protocol = new URL(source).getProtocol();
            match = "http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol);
        } catch (final Exception e) {
        	// 解析失败时沿用正则匹配的结果
        }
        return match;
	}
	
	/**
	 * Records the click for every app, but forwards only for app id 2.
	 */
	private void send2friends() {
		//发送给好友
		UTWrapper.controlClick("ShowImageActivity", "Picture_SendtoFriends");
		if(YWChannel.getAppId() == 2){
			forwardMsg();
		}
	}

	/**
	 * Subtype 3 copies the video; any other subtype copies the image.
	 */
	private void copyImageOrVideo() {
		if(mImageMsgList.isEmpty() || mCurrentPage >= mImageMsgList.size()){
			return;
		}
		if(mImageMsgList.get(mCurrentPage).getSubType() == 3){
			copyVideo();
		}else{
			copyImage();
		}
	}

	private void copyVideo() {
		UTWrapper.controlClick("ShowImageActivity", "Page_Chat_Button_查看大图_复制视频");
		if(mImageMsgList.isEmpty() || mCurrentPage >= mImageMsgList.size()){
			return;
		}
		final ImageDetailFragment currentImageFragmentInstance = getCurrentImageFragmentInstance(mImageMsgList.get(mCurrentPage));
		if(currentImageFragmentInstance !=null)
			currentImageFragmentInstance.copyVideo();
	}

	/**
	 * Looks for the first live page whose image id matches the current message, and shows a
	 * success toast only when that page reports a successful copy.
	 */
	private void copyImage() {
		UTWrapper.controlClick("ShowImageActivity", "Page_Chat_Button_查看大图_复制图片");
		if(mImageMsgList.isEmpty() || mCurrentPage >= mImageMsgList.size()){
			return;
		}
		YWMessage currentImgMsg = mImageMsgList.get(mCurrentPage);
		List<ImageDetailFragment> instanceList2 = ImageDetailFragment.getInstanceList();
		if(instanceList2 != null) {
			for(ImageDetailFragment fragment: instanceList2) {
				if(fragment.getImageId() == currentImgMsg.getMsgId()) {
					boolean ok = fragment.copyImage();
					if (ok) 
						Toast.makeText(getActivity(), R.string.aliwx_copy_success, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

	@Override
	public void onDialogClick() {}
	
	/**
	 * Jumps without animation; ViewPager calls onPageSelected when the page actually changes,
	 * which updates the counter and the focused id.
	 */
	public void setCurrentPage(int page){
		mPager.setCurrentItem(page, false);
	}
}
