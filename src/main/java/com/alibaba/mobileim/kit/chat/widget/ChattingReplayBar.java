/*
 * Drives a chat input bar: it switches between typed text and voice recording, opens the face,
 * expand-grid and caller-supplied panels as child fragments in the frame below the bar, and turns
 * typed text into outgoing messages. Panel opens are queued on a weak-referenced Handler with a
 * MENU_ANIMATION_DURATION delay so the soft keyboard can close first, and resizeBarHeight holds
 * the panel frame at the learned keyboard height so the message list does not jump. The keyboard
 * height is measured by a global-layout listener, clamped to MIN_HEIGHT and cached in preferences.
 * Each text edit passes through MyTextWatcher, which feeds gif search, debounced suggestion
 * requests, typing status, send-button visibility and tribe @ handling. The owner must construct
 * the bar, call initReplyBar, forward onResume/onPause/onActivityResult, and call recycle at the
 * end.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.fundamental.widget.WXIconFontView;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.gingko.presenter.associatinginput.AssociatingInputDataCache;
import com.alibaba.mobileim.gingko.presenter.associatinginput.AssociatingInputManager;
import com.alibaba.mobileim.kit.associatinginput.AssociatingInputDisplayView;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.kit.robot.ChatRobotSDKUtil;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationDraft;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.ui.chat.widget.ChattingRecordBar;
import com.alibaba.mobileim.ui.chat.widget.IChattingReply;
import com.alibaba.mobileim.ui.common.clipboard.AbstractPasteListener;
import com.alibaba.mobileim.ui.common.clipboard.ClipboardEditText;
import com.alibaba.mobileim.ui.common.clipboard.OnEditTextDrawableClickListener;
import com.alibaba.mobileim.ui.common.clipboard.OnPasteSmilyListener;
import com.alibaba.mobileim.ui.multi.common.ImageItem;
import com.alibaba.mobileim.ui.multi.common.PhotoChooseHelper;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.IMClickManager;
import com.alibaba.mobileim.utility.IMConvUtil;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMImageUtils;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.ShortVideoKitProcesser;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.gifsearch.GifSearchPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.gifsearch.interfacex.IXGifSearchPresnter;
import com.alibaba.mobileim.xplugin.gifsearch.interfacex.IXGifSearchPresnterFactory;
import com.alibaba.mobileim.xplugin.gifsearch.listener.IGifSearchLisenter;
import com.alibaba.mobileim.xplugin.tribe.TribePluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingReplyBar;
import com.alibaba.mobileim.xplugin.tribe.listener.IChattingReplyBar;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.FirstTimeUtil;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;
import com.taobao.qui.cell.CeBubble;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * One object implements the touch, record-button drawing, paste, reply-bar and tribe callbacks, so
 * every widget of the bar calls back into the same view state (mode flags, current panel, keyboard
 * height).
 */
public class ChattingReplayBar implements View.OnTouchListener,
		RecordButton.CustomDraw, IYWChattingReplyBar, OnPasteSmilyListener, IChattingReplyBar {

	private static final String TAG = "ChattingReplayBar";
    /**
     * 自定义面板高度按wrap_content处理
     */
    public static final int FORCE_WRAP_CONTENT = -4;

	/**
	 * Root view that every findViewById in the init methods searches; it is also measured by both
	 * global-layout listeners to learn the window and keyboard heights.
	 */
	private View mContentView;
	/**
	 * The suggested-photo popup hides itself this many milliseconds after it appears (see
	 * ShowImageWhichUserMayWantToSendRunnable.onEnd).
	 */
	public static final int HIDE_SEND_PHOTO_WINDOW_DELAY_MILLIS = 30000;
	/**
	 * Delay before a queued panel-show message runs, and before ShowKeyboard runs, giving the
	 * keyboard and the container resize time to settle.
	 */
	private static final int MENU_ANIMATION_DURATION = 150;//弹出回复栏时的动画时长
	/**
	 * Bundle key under which showReplyFragment passes the requested panel height to the
	 * CUSTOM_SHOW case of MyHandler.
	 */
	private static final String RESIZE_HEIGHT = "resize_height";
	public static final String KEYBOARD_HEIGHT = "keyboardHeight";
	public static final String NEED_SHOW_GOODS_NEW = "neew_show_goods_new";

	/**
	 * 图标类型及面板消息类型
	 */
	private static final int EXPAND_VIEW = 1;
	private static final int RECORD_VIEW = 2;
	private static final int FACE_VIEW = 4;
	/**
	 * The *_VIEW values are flags for initDefaultResID and the *_SHOW values are Message.what
	 * codes for MyHandler; EXPAND_SHOW equals RECORD_VIEW, which is harmless because the two sets
	 * are never compared with each other.
	 */
	private static final int EXPAND_SHOW = 2;
	private static final int FACE_SHOW = 5;
	private static final int CUSTOM_SHOW = 6;

	private UserContext mUserContext;
	private String mCacheKey;

	private Button mSendButton;
	private WXIconFontView mFaceView;

	private LinearLayout mPopupPhotoWindow;
	private WXNetworkImageView mPopupPhotoPic;
	/**
	 * Static, so it is shared by every bar in the process: the image id of the last suggested
	 * photo whose popup started fading out; CheckPicToSendRunnable does not suggest that id again.
	 */
	private static long currentWontWantToSendPopupPicId = 0;

	private IMSmilyCache smilyManager;

	/**
	 * Receives outgoing messages, typing-status changes, member-selection requests and list-scroll
	 * requests from the bar.
	 */
	private IChattingReply reply;
	/**
	 * 录音输入框
	 */
	private ChattingRecordBar recordBar;

	/** 联想输入请求所在线程 */
	private Handler inputHandler;
	/**
	 * Started by initAssociatingInput and quit in recycle or when initAssociatingInput runs again.
	 */
	private HandlerThread inputHandlerThread;

	private InputMethodManager imm;
	private ClipboardEditText mInputText;
	/**
	 * Last text seen by MyTextWatcher; setContentText writes it back into the box after panel
	 * switches, and onSendMsg clears it after a send when the login state is not idle.
	 */
	private String mCurrentText;
	/** 是否为文本(语音)输入(也即是输入框是否可见) */
	private boolean currentTextInput = true;
	/**
	 * Rounding settings handed to GridViewFragment.newInstance and used by addCache when caching
	 * bitmaps.
	 */
	private boolean mNeedRoundChattingImage;
	private float mRoundRadiusPixels;

	private WXIconFontView mRecordView;
	private WXIconFontView mExpandView;

	/**
	 * Created lazily by initSmileyView or showSmileyView; once added it is only shown or hidden,
	 * never removed.
	 */
	private Fragment mFaceViewFragment;

	/**
	 * 容纳录音，文本，加号图标
	 */
	private LinearLayout replyBarViewsContainer;
	/**
	 * 容纳扩展窗口图标
	 */
	private ViewGroup expandViewContainer;
	private View faceViewContainer;
	private View sendViewContainer;
	private View replyBarRecordEditViewContainver;

	/**
	 * True when the fragment is an AspectChattingFragment that asks for Enter to send; set in
	 * initInputText.
	 */
	private boolean onEnterSend;
	
	//samsung系列,4.3以下开启回车发送时,在afterTextChanged中处理回车
	private boolean mNeedReturnAdaptation = false;
	private String mBrand;
	
	/**
	 * Panel fragment currently on screen; showFragment hides it before showing another and
	 * hideWindow hides it, so at most one panel is visible at a time.
	 */
	private Fragment mCurrentFragment;
	
	/**
	 * Set only by the BACK branch of SendListener.
	 */
	private boolean hardKeyPressed;
	/**
	 * Read by needRunOnReplyBarClick: while the keyboard is marked shown, bar clicks do not ask
	 * the list to scroll.
	 */
	private boolean keyboardShow;
	/**
	 * Set by showFragment and cleared by hideWindow and hideReplyFragment; like keyboardShow it
	 * suppresses list scrolling in needRunOnReplyBarClick.
	 */
	private boolean replyFragmentShow;
	/**
	 * Image id of the photo in the popup; copied to currentWontWantToSendPopupPicId when the popup
	 * fades out.
	 */
	private long currentShowingPopupPicId = 0;
	private OnMessageSendListener onMessageSendListener;
	private Executor loadSmileyExecutor = Executors.newFixedThreadPool(2);
	/**
	 * 输入框的最小宽度
	 */
	private int minInputEditWidth = Integer.MAX_VALUE;
	/**
	 * Maximum input lines from a resource integer; text mode restores it, voice mode drops the box
	 * to one line.
	 */
	private int edittextMaxLines;

	/**
	 * selectedSmily and selectedSmilyPage are loaded from preferences keyed by the short user id
	 * in initReplyBar and written back under the same keys in onPause.
	 */
	private int selectedSmily;
	private int selectedSmilyPage;
	/**
	 * Cursor position to restore after the face panel closes; -1 means none pending.
	 * FaceViewClickListener stores the selection end, setEditTextSelection applies it and resets
	 * to -1, and onTouch clears it because the user is placing the cursor.
	 */
	private int currentEditSelectIndex = -1;
	/** 保存目前显示的非系统原生表情的索引 */
	private int selectedGifSmilyPage;
	/** 储存已经动态添加到ChattingFragment的Fragment列表 */
	private HashSet<Fragment> mAddedFragment = new HashSet<Fragment>();

	/**
	 * Source of recent gallery images for the suggested-photo check; obtained in initReplyBar.
	 */
	private PhotoChooseHelper photoChooseHelper;
	/**
	 * True while the fade-out animation runs, so hidePopupPhotoWindow does not start a second
	 * fade.
	 */
	private boolean hidingPopupPhotoWindow;

	/**
	 * Index 0 is the record icon, 1 the face container and 2 the expand container, as filled by
	 * initDefaultItems; setInputEditTextRightView(int) picks from it by this index.
	 */
	private List<View> originalReplyBarItemViews;
	/**
	 * Plugin list rebuilt by initDefaultItems, adjusted by the fragment, then sorted and laid out
	 * by adjustInputViewPlugin.
	 */
	private List<YWInputViewPlugin> replyBarItems;
	/**
	 * The voice plugin created by initDefaultItems; showAudio2TextGuide checks whether it is
	 * hidden.
	 */
	private YWInputViewPlugin mVoicePluginItem;
	private IGridViewFragment mGridViewFragment;
	private GridViewAdapter mGridAdapter;
	private boolean hasUpdated = false;
	/**
	 * Pixel height of the soft keyboard; 0 means unknown. The constructor clamps the cached value
	 * up to MIN_HEIGHT, and LayoutListener replaces it when a new keyboard height is measured.
	 */
	private int keyboardHeight = 0;
	private NormalChattingDetailPresenter mPresenter;
	private Activity context;
	private ChattingFragment mFragment;
	private int defaultHeight;
	/**
	 * The chat_main_frame_layout frame where panel fragments are added; resizeBarHeight sets its
	 * height to 0 to hide the panel area or to the keyboard height to reserve it.
	 */
	private View replyBarContainer;
	private LinearLayout mReplyBarLayout;
	private CeBubble mExpandNewFuncNotifyPoint;
	private View mReplyBarFaceNewfunc;
	/**
	 * Pixel sizes computed once in the constructor and passed to the IMClickManager tap-area
	 * calls.
	 */
	private final int _4dp;
	private final int _6dp;
	private final int _9dp;
	private final int _8dp;

	private IXTribeChattingReplyBar mXTribeChattingReplyBarImpl;
	private boolean integratedTribeModule = true;

	/**
	 * 输入框是否被点击过
	 */
	private boolean inputEditTextClicked;
	private String mChatToNick;
	/**
	 * Width of the input box after its first layout, captured by a post in initInputText; passed
	 * with minInputEditWidth to the tribe @ span handling.
	 */
	private int normalInputEditWidth;
	private final YWConversation conversation;
	/**
	 * Measured height of the message list; 0 means not measured since the last hideWindow, which
	 * makes the next needRunOnReplyBarClick measure it and return true.
	 */
	private int listViewHeight;

	private WXIconFontView mInputEditRightView;
	private ViewStub mInputEditRightViewStub;
	/**
	 * Created on the thread that builds the bar and bound to that thread's Looper; the panel-show
	 * messages and the popup and guide timers run through it.
	 */
	public Handler handler = new MyHandler(this);
	private String mLastSearchKeyword;

	/**
	 * Static with a WeakReference, so delayed messages still queued do not keep the bar and its
	 * Activity alive; each case returns if the bar has been collected.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<ChattingReplayBar> mReference;

		public MyHandler(ChattingReplayBar replayBar) {
			mReference = new WeakReference<ChattingReplayBar>(replayBar);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case EXPAND_SHOW:
				UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Plugin_Add");
				ChattingReplayBar replayBar = mReference.get();
				if (replayBar == null)
					return;
				// The panel area is first set to the keyboard height, then the grid fragment is
				// shown inside it.
				replayBar.resizeBarHeight(false);
				replayBar.showGridView();
				break;
			case FACE_SHOW:
				UTWrapper.controlClick(ChattingFragment.extraUtPageName, "page_Chat_Button_点击表情");
				replayBar = mReference.get();
				if(replayBar == null)
					return;
				replayBar.resizeBarHeight(false);
				replayBar.showSmileyView();
				break;
			case CUSTOM_SHOW:
				replayBar = mReference.get();
				if (replayBar == null)
					return;
				// Height codes: -1 means the keyboard height, or 240dp if it is 0; -2 means the
				// keyboard height, or the cached preference if it is 0; FORCE_WRAP_CONTENT means
				// WRAP_CONTENT; other values are used as pixels. Example: -2 with keyboardHeight 0
				// and a cached 700 resizes the frame to 700px; a cached 0 reaches resizeBarHeight
				// as 0, which becomes WRAP_CONTENT.
				int customHeight = msg.getData().getInt(RESIZE_HEIGHT, 0);
				if(customHeight==-1){
					replayBar.resizeBarHeight(false, replayBar.keyboardHeight==0?IMUtil.dip2px(replayBar.context, 240):replayBar.keyboardHeight);
				} else{
					if(customHeight == -2){
						customHeight = replayBar.keyboardHeight == 0 ? IMPrefsTools.getIntPrefs(replayBar.context, "replybar_keybord_height") : replayBar.keyboardHeight;
					} else if(customHeight == FORCE_WRAP_CONTENT){
						customHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
					}
					replayBar.resizeBarHeight(false, customHeight);
				}
				// msg.obj is the fragment passed to showReplyFragment; showFragment returns early
				// if it is null.
				replayBar.showFragment((Fragment) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Action and conversation id used to register and filter quickPickBroadcastReceiver.
	 */
	private String broadcastAction="";
	private String conversationId="";
	private IXGifSearchPresnter mGifSearchPresenter;
    /**
     * Static flag handed to the tribe plugin's checkSelectPeople in afterTextChanged.
     */
    public static boolean causedBySmilyInput=false;

	/**
	 * Only gathers collaborators, cached sizes, optional plugins and the broadcast registration
	 * here; views are looked up and wired later by initReplyBar, so the bar is not usable before
	 * that call.
	 */
	public ChattingReplayBar(UserContext mUserContext, Activity context,ChattingFragment fragment,View mContentView,
			 IChattingReply reply, String ccode,
                             NormalChattingDetailPresenter presenter, String pagename, String broadcastAction, String conversationId) {
		this.mUserContext = mUserContext;
		this.mCacheKey = ccode;
		this.reply = reply;
		this.mFragment=fragment;
		smilyManager = IMSmilyCache.getInstance();
		this.context = context;
		this.mContentView = mContentView;
		this.mPresenter = presenter;
		conversation = this.mPresenter.getConversation();
		this.pageName = pagename;
		// Cached keyboard height from an earlier session; it is clamped below once MIN_HEIGHT is
		// known.
		keyboardHeight = IMPrefsTools.getIntPrefs(context, "replybar_keybord_height");
		mUserLongId = mUserContext.getLongUserId();

		// With no tribe plugin factory, mXTribeChattingReplyBarImpl stays null and
		// integratedTribeModule is false; tribe calls elsewhere go through
		// IMConvUtil.isTribeConvAndXIntergreted or a null check.
		if(TribePluginKitFactoryMgr.getInstance().getPluginFactory() != null){
			mXTribeChattingReplyBarImpl = TribePluginKitFactoryMgr.getInstance().getPluginFactory().createTribeChattingReplyBar();
		} else {
			mXTribeChattingReplyBarImpl = null;
			integratedTribeModule = false;
		}
		MIN_HEIGHT = DensityUtil.dip2px(SysUtil.sApp, 240);
		// Example: MIN_HEIGHT is 240dp, which is 720px at density 3; a cached 600 is raised to
		// 720, while a cached 900 stays 900.
		keyboardHeight = keyboardHeight < MIN_HEIGHT ? MIN_HEIGHT : keyboardHeight;
		_4dp = DensityUtil.dip2px(SysUtil.getApplication(), 4);
		_6dp = DensityUtil.dip2px(SysUtil.getApplication(), 6);
		_9dp = DensityUtil.dip2px(SysUtil.getApplication(), 9);
		_8dp = DensityUtil.dip2px(SysUtil.getApplication(), 8);
		
		this.broadcastAction=broadcastAction;
		// Gif search is optional; when no factory is registered mGifSearchPresenter stays null and
		// every gif method below returns early.
		IXGifSearchPresnterFactory mGifSearchpresenterFactory = GifSearchPluginKitFactoryMgr.getInstance().getPluginFactory();
		if (mGifSearchpresenterFactory != null) {
			mGifSearchPresenter = mGifSearchpresenterFactory.createGifSearchPresnter(context);
			addGifSearchLayout();
			mGifSearchPresenter.initExpressionSearchKey(mUserContext.getIMCore().getWxAccount(), new IGifSearchLisenter() {
				
				@Override
				public void onClickGifImage(YWMessage gifImageMessage) {
					// A chosen gif is sent straight through the presenter, then the box is
					// cleared, which runs MyTextWatcher with empty text and resets typing status
					// and icons.
					if (gifImageMessage != null) {
						mPresenter.sendMessage(gifImageMessage);
					}
					if(getInputText() != null) {
						getInputText().setText("");
					}
				}
				
				@Override
				public void hideGifSearchView() {
					getCurrentEditText().setHint("");
				}
			});
		}
		this.broadcastAction=broadcastAction;
		this.conversationId=conversationId;
		// The receiver field is an instance initializer, so it is already non-null here;
		// registration still needs the non-empty broadcastAction assigned above.
		registerQuickPickBroadcastReceiver();
	}
	
	/**
	 * Sets the rounding fields after initReplyBar() has run, then adds a listener that records the
	 * full window height used as the baseline for keyboard measurement.
	 */
	public void initReplyBar(boolean needRoundChattingImage,
			int roundRadiusPixels) {
		initReplyBar();
		mNeedRoundChattingImage = needRoundChattingImage;
		mRoundRadiusPixels = roundRadiusPixels;
		mContentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() );
	}

	/**
	 * Records the visible window height once, while the keyboard is normally closed, as the
	 * baseline for LayoutListener's height difference; on API 16 and above it removes itself, and
	 * on older versions the windowHeight guard makes later calls no-ops.
	 */
	private class OnGlobalLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
			if (windowHeight == 0) {
				Rect r = new Rect();
				mContentView.getWindowVisibleDisplayFrame(r);
				windowHeight = r.bottom - r.top;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		}
	}

	private boolean animatorNeedReNew;
	@Override
	public void onCustomDrawRecordButton(Canvas canvas, RecordButton recordBtn) {
		mFragment.onCustomDrawRecordButton(canvas, recordBtn);
	}

	@Override
	public void setBackgroundColor(int bgColorResId) {
		mReplyBarLayout.setBackgroundColor(context.getResources().getColor(
				bgColorResId));
	}

	@Override
	public EditText getInputEditTextView() {
		return mInputText;
	}

	@Override
	public void setInputEditTextRightDrawable(Drawable rightDrawable,
			OnEditTextDrawableClickListener listener) {
		mInputText.setRightDrawable(rightDrawable, listener);
	}

	/**
	 * Moves one of the bar's own icons (0 record, 1 face, 2 expand) into the slot of the stub to
	 * the right of the input box and rebinds its click listener; other values do nothing.
	 * ViewStub.inflate throws once the stub has been inflated, so this and the other overload may
	 * be called only once per bar.
	 */
	@Override
	public void setInputEditTextRightView(int whichMode) {
		if (whichMode >= 0 && whichMode < originalReplyBarItemViews.size()) {
			View view = originalReplyBarItemViews.get(whichMode);
			mInputEditRightView = (WXIconFontView) mInputEditRightViewStub
					.inflate();
			//替换到stub所在位置，保持与输入框的位置关系
			int index = ((ViewGroup) mInputEditRightView.getParent())
					.indexOfChild(mInputEditRightView);
			ViewGroup.LayoutParams params = mInputEditRightView
					.getLayoutParams();
			ViewGroup parent = (ViewGroup) mInputEditRightView.getParent();
			parent.removeView(mInputEditRightView);
			// A view that still has a parent cannot be added elsewhere; addView would throw
			// IllegalStateException.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			parent.addView(view, index, params);
			if (whichMode == 0) {
				mInputEditRightView = mRecordView;
				mInputEditRightView.setOnClickListener(recordViewClickListener);
			} else if (whichMode == 1) {
				mInputEditRightView = mFaceView;
				mInputEditRightView.setOnClickListener(faceViewClickListener);
			} else if (whichMode == 2) {
				mInputEditRightView = mExpandView;
				mInputEditRightView.setOnClickListener(mExpandViewOnClickListener);
			}
			adjustInputTextRPadding();
		}
	}

	/**
	 * 在输入框右侧放置自定义图标
	 * @param iconResIdNormal
	 * @param iconResIdPressed
	 * @param clickListener
	 */
	@Override
	public void setInputEditTextRightView(int iconResIdNormal,
			int iconResIdPressed, final View.OnClickListener clickListener) {
		// Inflates the stub as a custom icon with normal and pressed resources; the same
		// one-inflation limit applies.
		mInputEditRightView = (WXIconFontView) mInputEditRightViewStub
				.inflate();
		mInputEditRightView.initResId(iconResIdNormal, iconResIdPressed);
		mInputEditRightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon's checked state is flipped by hand before the caller's listener runs,
				// so the listener sees the new state.
				boolean isChecked = mInputEditRightView.isChecked();
				/*点击时状态不会自动切换，需要手动改变*/
				mInputEditRightView.setChecked(!isChecked);
				clickListener.onClick(v);
			}
		});
		adjustInputTextRPadding();
	}

	/**
	 * Posted so the icon has been measured; the box's right padding only grows, never shrinks.
	 * Example: padding 10 and icon width 60 become padding 60, while padding 80 is left alone.
	 */
	private void adjustInputTextRPadding() {
		mInputEditRightView.post(new Runnable() {

			@Override
			public void run() {
				if (mInputText.getPaddingRight() < mInputEditRightView
						.getMeasuredWidth()) {
					mInputText.setPadding(mInputText.getPaddingLeft(),
							mInputText.getPaddingTop(),
							mInputEditRightView.getMeasuredWidth(),
							mInputText.getPaddingBottom());
				}
			}

		});
	}

	/**
	 * Shows a panel fragment in the frame under the bar, hiding the current one first. Panels are
	 * sized to keyboardHeight, and nothing happens while the activity is finishing or the child
	 * FragmentManager is missing or destroyed.
	 */
	public void showFragment(Fragment fragment) {
		if (fragment==null || context.isFinishing()) {
			return;
		}

		if(fragment instanceof FaceViewFragment){
			((FaceViewFragment) fragment).setSmileyPagerHeight(keyboardHeight);
		}
		if(fragment instanceof GridViewFragment) {
			((GridViewFragment) fragment).initGridViewHeight(keyboardHeight);
		}
		FragmentManager fm = mFragment.getChildFragmentManagerWrapper();
		if(fm == null || fm.isDestroyed() || mFragment.getActivityWrapper()==null||mFragment.getActivityWrapper().isFinishing()) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		if (mCurrentFragment != null) {
			ft.hide(mCurrentFragment);
		}
		//未添加过的fragment先add，否则直接show
		if (!fragment.isAdded() && !mAddedFragment.contains(fragment)) {
			addKeyboardHeightToFragment(fragment);
			mAddedFragment.add(fragment);
			// commitAllowingStateLoss lets the transaction run after the state has been saved,
			// where commit would throw.
			ft.add(R.id.chat_main_frame_layout, fragment, TAG).commitAllowingStateLoss();
		} else {
			ft.show(fragment).commitAllowingStateLoss();
		}
		replyFragmentShow = true;
		mCurrentFragment = fragment;
	}

	/**
	 * Stores the keyboard height in the fragment's arguments under KEYBOARD_HEIGHT before its
	 * first add, reading the cached preference if the height is unknown. A failure is rethrown in
	 * debug builds and only logged otherwise.
	 */
	private void addKeyboardHeightToFragment(Fragment fragment) {
		try {
			Bundle bundle = fragment.getArguments();
			if (bundle == null) {
				bundle = new Bundle();
			}
			//键盘高度未知时从缓存读取
			if(keyboardHeight == 0) {
				keyboardHeight = IMPrefsTools.getIntPrefs(mFragment.getActivityWrapper(), "replybar_keybord_height");
			}
			bundle.putInt(KEYBOARD_HEIGHT, keyboardHeight);
			fragment.setArguments(bundle);
		} catch (Exception e) {
			if(IMChannel.DEBUG){
				throw e;
			}else {
				WxLog.e(TAG, "addKeyboardHeightToFragment: ", e);
			}
		}
	}

	/**
	 * Removing a fragment from the set makes the next showFragment add it again instead of just
	 * showing it.
	 */
	private void removeFragment(Fragment fragment) {
		if (fragment == null) {
			return;
		}
		mAddedFragment.remove(fragment);
	}

	/**
	 * Both widths go to the default SharedPreferences under fixed keys, so they are shared by
	 * every bar in the app rather than kept per conversation.
	 */
	public void onSaveInstanceState() {
		PreferenceManager.getDefaultSharedPreferences(mFragment.getContext()).edit().putInt("minInputEditWidth", minInputEditWidth).apply();
		PreferenceManager.getDefaultSharedPreferences(mFragment.getContext()).edit().putInt("normalInputEditWidth", normalInputEditWidth).apply();

	}

	public void onRestoreState() {
		// Missing keys give 0; a minInputEditWidth of 0 makes afterTextChanged take the next
		// measured width as the new minimum.
		minInputEditWidth = PreferenceManager.getDefaultSharedPreferences(mFragment.getContext()).getInt("minInputEditWidth", 0);
		normalInputEditWidth = PreferenceManager.getDefaultSharedPreferences(mFragment.getContext()).getInt("normalInputEditWidth", 0);

	}

	/**
	 * Each missing piece (presenter, content view, inflated layout, container) makes this return
	 * without showing anything.
	 */
	private void addGifSearchLayout() {
		if (mGifSearchPresenter == null || mContentView == null) {
			return;
		}
		View gifSearchLayout =mGifSearchPresenter.inflateGifSearchLayout();
		if (gifSearchLayout == null) {
			return;
		}
		RelativeLayout gifSearchContainer = (RelativeLayout) mContentView.findViewById(R.id.gif_search_layout);
		if (gifSearchContainer == null) {
			return;
		}
		gifSearchContainer.setVisibility(View.VISIBLE);
		gifSearchContainer.addView(gifSearchLayout);
	}

	private void registerQuickPickBroadcastReceiver() {
		// Registered only with a non-empty action; unRegisterQuickPickBroadcastReceiver is called
		// from recycle.
		if (quickPickBroadcastReceiver != null  && !TextUtils.isEmpty(this.broadcastAction)) {
			LocalBroadcastManager.getInstance(context).registerReceiver(quickPickBroadcastReceiver, new IntentFilter(broadcastAction));
		}
	}

	public void unRegisterQuickPickBroadcastReceiver(){
		if (quickPickBroadcastReceiver == null) {
			return;
		}
		LocalBroadcastManager.getInstance(context).unregisterReceiver(quickPickBroadcastReceiver);
	}
	/**
	 * Applies a quick pick only when the intent's conversationId equals this bar's; the panel is
	 * hidden, then the intent is handled as a result for request code 10, which onActivityResult
	 * forwards to the grid fragment.
	 */
	BroadcastReceiver quickPickBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null) {
				return;
			}
			String incomingConversationId=intent.getStringExtra("conversationId");
			if(TextUtils.isEmpty(incomingConversationId) || !incomingConversationId.equals(conversationId)){
				return;
			}
			hideReplyFragment();
			onActivityResult(10, Activity.RESULT_OK, intent);
		}
	};

	public void setSelfMenuViewManager(SelfMenuViewManager selfMenuViewManager) {
		mSelfMenuViewManager = selfMenuViewManager;
	}

	/**
	 * Looks up and wires every view of the bar. The order matters: initExpandView, initFaceView,
	 * initInputText, initRecordView and initSendButton assign the views that adjustInputViewPlugin
	 * wraps as plugins and appends, and recoverCacheMsg needs the input box already wired.
	 */
	public void initReplyBar() {

		//仅支持语音时默认为录音输入
		if (mFragment.onlySupportAudio()) {
			currentTextInput = false;
		}

		
		RecordButton mRecordButton = (RecordButton) mContentView
				.findViewById(R.id.chat_record);
		ViewStub mRecordPopupWindow = (ViewStub) mContentView
				.findViewById(R.id.record_dialog_stub);

		// The record bar gets this object as its reply-bar callback.
		recordBar = new ChattingRecordBar(mUserContext,mFragment, mRecordButton,
				mRecordPopupWindow, reply, this);

		// 设置表情Fragment各索引
		selectedGifSmilyPage = IMPrefsTools.getIntPrefs(context, "replybar_selected_gif_page"+mUserContext.getShortUserId());
		selectedSmily = IMPrefsTools.getIntPrefs(context, "replybar_selected_smily"+mUserContext.getShortUserId());
		selectedSmilyPage = IMPrefsTools.getIntPrefs(context, "replybar_selected_smily_page"+mUserContext.getShortUserId());
		replyBarViewsContainer = (LinearLayout) mContentView
				.findViewById(R.id.reply_bar_views_container);
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		edittextMaxLines = context.getResources().getInteger(
				R.integer.aliwx_max_chat_inputtext_lines);
		mReplyBarLayout = (LinearLayout) mContentView
				.findViewById(R.id.reply_bar_layout);
		defaultHeight = (int) context.getResources().getDimension(
				R.dimen.aliwx_chatting_reply_bar_height);
		replyBarContainer = mContentView
				.findViewById(R.id.chat_main_frame_layout);
		if (mXTribeChattingReplyBarImpl != null) {
			mXTribeChattingReplyBarImpl.init(this, mUserLongId, context, mUserContext);
		}

		if (needResetChattingReplyBarHeight()) {
			setChattingReplyBarCustomHeight(mFragment
					.getCustomChattingReplyBarHeight());
		}

		// A fragment that supplies a whole custom bar hides the default item row and both
		// dividers, and the custom view is appended; the default views are still initialised
		// below.
		View view = mFragment
				.getCustomReplyBarView(mFragment, conversation);
		if (view != null) {
			//自定义了整个replyBar
			replyBarViewsContainer.setVisibility(View.GONE);
			mContentView.findViewById(R.id.divider_top_reply_bar).setVisibility(View.GONE);
			mContentView.findViewById(R.id.divider).setVisibility(View.GONE);
			mReplyBarLayout.addView(view);

		}

		initExpandView();
		initFaceView();
		initInputText();
		initRecordView();
		initSendButton();
		adjustInputViewPlugin();
		showAudio2TextGuide();
		recoverCacheMsg();
		// Applies the starting mode: text mode shows the input box, audio-only mode starts on the
		// record bar.
		if (currentTextInput) {
			hideRecordWindow();
		} else {
			showRecordWindow();
		}
		photoChooseHelper = PhotoChooseHelper.getHelper();

		//仅仅支持语音发送
		if (mFragment.onlySupportAudio()) {
			// INVISIBLE keeps the record icon's layout space, while GONE on the face view removes
			// it.
			mRecordView.setVisibility(View.INVISIBLE);
			mFaceView.setVisibility(View.GONE);
			setExpandViewContainerVisible(View.INVISIBLE);
		}
	}

	/**
	 * Rebuilds the row from the four default plugins plus any changes the fragment makes, sorted
	 * by the plugins' own ordering. Hidden plugins are skipped, the expand plugin is wrapped in
	 * expandViewContainer, and the send container is appended last; with a null or empty list the
	 * XML layout is kept and only margins change.
	 */
	public void adjustInputViewPlugin() {
		initDefaultItems();
		replyBarItems = mFragment.adjustCustomInputViewPlugins(mFragment,
				mPresenter.getConversation(), replyBarItems);
		if (replyBarItems != null && replyBarItems.size() > 0) {
			replyBarViewsContainer.removeAllViews();
			Collections.sort(replyBarItems);
			for (int i = 0; i < replyBarItems.size(); i++) {
				YWInputViewPlugin plugin = replyBarItems.get(i);
				if (plugin.isNeedHide()) {
					continue;
				}
				// Id 3 is the expand slot; a replacement view keeps its own layout params, or
				// takes mExpandView's when it has none, and is put inside expandViewContainer so
				// the container's click listener and visibility rules still apply to it.
				if (plugin.getId() == 3
						&& plugin.getView() != expandViewContainer) {// 扩展插件的视图放入expandViewContainer中
					ViewGroup.LayoutParams lp = null;
					if (plugin.getView() != mExpandView) {
						lp = plugin.getView().getLayoutParams();
					}
					if (lp == null) {
						lp = mExpandView.getLayoutParams();
					}
					expandViewContainer.removeAllViews();
					expandViewContainer.addView(plugin.getView(), lp);
					replyBarViewsContainer.addView(expandViewContainer);
				} else {
					replyBarViewsContainer.addView(replyBarItems.get(i)
							.getView());
				}
			}
			adjustMargin();
			replyBarViewsContainer.addView(sendViewContainer);// 发送按钮最后加入
			return;
		}
		adjustMargin();
	}
	
	/**
	 * Gives the last visible item (the send container excluded) a right margin, and the first
	 * visible item a left margin, equal to the common bar margin; in chat-layer mode with the face
	 * container last, its left and right margins use the record-layout padding instead.
	 */
	private void adjustMargin() {
		//最后一个元素的margin直接设置，不累加
		View lastItem= getLastVisibleItem();
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)lastItem.getLayoutParams();
		int margin = context.getResources().getDimensionPixelSize(R.dimen.aliwx_reply_bar_common_margin);
		lp.rightMargin = margin;
		lastItem.setLayoutParams(lp);
		if (mFragment.isWxChatLayerFlag() && lastItem == faceViewContainer) {
			int minPadding =context.getResources().getDimensionPixelSize(R.dimen.aliwx_record_layout_padding_left);
			lp.rightMargin = minPadding;
			lp.leftMargin = minPadding;
		}
		
		//第一个元素的左margin也设置成reply的margin
		View firstItem = getFirstVisibleItem();
		ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams)firstItem.getLayoutParams();
		lp2.leftMargin = margin;
		firstItem.setLayoutParams(lp2);
	}
	
	/**
	 * Recreates the default plugins with ids and indices 0 voice, 1 input, 2 face, 3 expand; these
	 * numbers match the cases of getViewFromPluginIndex and the id-3 check in
	 * adjustInputViewPlugin.
	 */
	private void initDefaultItems() {
		if (replyBarItems == null) {
			replyBarItems = new ArrayList<YWInputViewPlugin>();
		}
		if (originalReplyBarItemViews == null) {
			originalReplyBarItemViews = new ArrayList<View>();
		}
		replyBarItems.clear();
		YWInputViewPlugin voicePlaygin = new YWInputViewPlugin(mRecordView,
				0);
		voicePlaygin.setIndex(0);
		YWInputViewPlugin inputPlugin = new YWInputViewPlugin(
				replyBarRecordEditViewContainver,
				1);
		inputPlugin.setIndex(1);
		YWInputViewPlugin facePlugin = new YWInputViewPlugin(faceViewContainer,
				2);
		facePlugin.setIndex(2);
		YWInputViewPlugin expandPlugin = new YWInputViewPlugin(
				expandViewContainer, 3);
		expandPlugin.setIndex(3);
		replyBarItems.add(voicePlaygin);
		replyBarItems.add(inputPlugin);
		replyBarItems.add(facePlugin);
		replyBarItems.add(expandPlugin);

		originalReplyBarItemViews.add(mRecordView);
		originalReplyBarItemViews.add(faceViewContainer);
		originalReplyBarItemViews.add(expandViewContainer);
		mVoicePluginItem = voicePlaygin;
	}

	/**
	 * The new-function bubble on the expand icon shows only while the presenter wants
	 * notifications and the preference ExpandButtonIsOldPref is false; the first expand click sets
	 * it. The grid fragment is created here but added only on first show.
	 */
	private void initExpandView() {
		mExpandView = (WXIconFontView) mContentView
				.findViewById(R.id.reply_bar_expand);
		initDefaultResID(mExpandView, EXPAND_VIEW);
		IMClickManager.getInstance().setEasyierToTap(mExpandView, _4dp, _4dp, _9dp, _9dp);
		expandViewContainer = (ViewGroup) mContentView
				.findViewById(R.id.expand_view_container);
		mExpandNewFuncNotifyPoint = (CeBubble) mContentView
				.findViewById(R.id.reply_bar_expand_newfunc);
		mExpandNewFuncNotifyPoint.setVisibility(View.GONE);
		if (mPresenter.needNewFuncNotify()) {
			if (!IMPrefsTools.getBooleanPrefs(context, "ExpandButtonIsOldPref")) {
				mExpandNewFuncNotifyPoint.setVisibility(View.VISIBLE);
			}  else {
				mExpandNewFuncNotifyPoint.setVisibility(View.GONE);
			}
		}
		// Custom icons are used only when both resource ids are positive.
		if(mFragment.getExpandViewCheckedBgResId() > 0 && mFragment.getExpandViewUnCheckedBgResId() > 0)
			mExpandView.initResId(mFragment.getExpandViewCheckedBgResId(), mFragment.getExpandViewUnCheckedBgResId());

		mExpandViewOnClickListener = new ExpandViewOnClickListener();
		expandViewContainer.setOnClickListener(mExpandViewOnClickListener);
		if (mFragment.needHideExpandView(mFragment, conversation)) {
			setExpandViewContainerVisible(View.GONE);
		}
		if (mGridViewFragment == null) {
			mGridViewFragment = GridViewFragment.newInstance(mUserContext, mNeedRoundChattingImage, mRoundRadiusPixels, mPresenter, mFragment);
		}
		setExpandFgVisibleListener(innerExpandListener);
	}

	public void setExpandFgVisibleListener(GridViewFragment.OnVisibilityChangeListener listener){
		if (mGridViewFragment != null) {
			((GridViewFragment) mGridViewFragment).setOnVisibilityChangeListener(listener);
		}
	}

	public void setFaceFgVisibleListener(FaceViewFragment.OnVisibilityChangeListener listener){
		if (mFaceViewFragment != null) {
			((FaceViewFragment) mFaceViewFragment).setOnVisibilityChangeListener(listener);
		}
	}

	/**
	 * Keeps the expand icon's checked state equal to the grid panel's visibility.
	 */
	private GridViewFragment.OnVisibilityChangeListener innerExpandListener = new GridViewFragment.OnVisibilityChangeListener() {
		@Override
		public void onVisibilityChanged(boolean isVisible) {
			if(mExpandView!=null){
				mExpandView.setChecked(isVisible);
			}
		}
	};
	
	/**
	 * Keeps the face icon's checked state equal to the face panel's visibility.
	 */
	private FaceViewFragment.OnVisibilityChangeListener innerFaceListener = new FaceViewFragment.OnVisibilityChangeListener() {
		@Override
		public void onVisibilityChanged(boolean isVisible) {
			if(mFaceView!=null){
				mFaceView.setChecked(isVisible);
			}
		}
	};
	 
    /**显示扩展面板*/
	private void showExpandGridContent(){
		// hideKeyBoard(true) keeps the panel frame at keyboard height so the list does not jump,
		// and removing the pending face and custom messages stops a quick second tap from showing
		// two panels once the delay ends.
		if (isKeyboardShowed) {
			hideKeyBoard(true);
		}
		handler.removeMessages(FACE_SHOW);
		handler.removeMessages(CUSTOM_SHOW);
		hideRecordWindow();
		hideFaceWindow();
		handler.sendEmptyMessageDelayed(EXPAND_SHOW, MENU_ANIMATION_DURATION);
		
	}

	private View.OnClickListener mExpandViewOnClickListener;

	/**
	 * The listener ignores its view argument, so passing null is accepted.
	 */
	public void performClickExpandView() {
		mExpandView.setChecked(true);
		mExpandViewOnClickListener.onClick(null);

	}

	/**
	 * Toggles the grid panel: opens it through showExpandGridContent when it is not showing,
	 * otherwise hides it and collapses the panel frame to 0.
	 */
	private class ExpandViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(mPresenter.getConversation()!=null&&mPresenter.getConversation().getConversationType()== YWConversationType.AMPTribe)
				UTWrapper.controlClick("", "page_dialog_plugins");
			if (mPresenter.needNewFuncNotify()) {
				if (!IMPrefsTools.getBooleanPrefs(context, "ExpandButtonIsOldPref")) {
					IMPrefsTools.setBooleanPrefs(context, "ExpandButtonIsOldPref", true);
					mExpandNewFuncNotifyPoint.setVisibility(View.GONE);
				}
			}
			// Switches back to text mode and restores the typed text before the panel opens, so
			// leaving voice mode through the expand icon keeps the draft.
			currentTextInput = true;
			setContentText();
			if (mGifSearchPresenter != null) {
				mGifSearchPresenter.hideGifSearchView();
			}
			
			if (!context.isFinishing()) {
				if (!((GridViewFragment) mGridViewFragment).isShowing()) {
					((GridViewFragment) mGridViewFragment).onHiddenChanged(false);
					showExpandGridContent();
				} else {
					((GridViewFragment) mGridViewFragment).onHiddenChanged(true);
					hideWindow();
					keyboardShow = false;
					resizeBarHeight(true);
				}
			}
        }

    }

	/**
	 * Hides the record icon and skips binding its click listener when the fragment hides the voice
	 * view; a non-zero record resource from the fragment replaces the icon.
	 */
	private void initRecordView() {
		mRecordView = (WXIconFontView) mContentView
				.findViewById(R.id.reply_bar_record);
		IMClickManager.getInstance().setEasyierToTap(mRecordView, _4dp, _4dp, _9dp, _9dp);
		if(mRecordView == null)
			return;
		initDefaultResID(mRecordView, RECORD_VIEW);
		if (mFragment.needHideVoiceView()) {
			mRecordView.setVisibility(View.GONE);
			return;
		}
		if(mFragment.getVoiceViewBgResId() > 0)
			mRecordView.initResId(mFragment.getKeyboardViewBgResId(), mFragment.getVoiceViewBgResId());
		if(mFragment != null) {
            int voiceResId = mFragment.getRecordResId(mPresenter.getConversation());
            if (voiceResId != 0) {
                mRecordView.setImageResource(voiceResId);
            }
        }
		mRecordView.setOnClickListener(recordViewClickListener);
	}

	/**
	 * Shows the audio-to-text guide once after installation, and only when both recognition flags
	 * are on, the app id is 2 and the voice item is visible; it closes on its OK button or 5
	 * seconds later through the bar's handler.
	 */
	private void showAudio2TextGuide() {
		ViewStub viewStub = (ViewStub) mContentView.findViewById(R.id.audio2text_guide_viewstub);
		if (!YWAPI.getYWSDKGlobalConfig().enableRecognizeAudio2Text(mUserContext)
				|| !YWAPI.getYWSDKGlobalConfig().enableAutoRecognizeAudio2Text()
				|| IMChannel.getAppId() != 2) {
			return;
		}
		if (mVoicePluginItem == null || mVoicePluginItem.isNeedHide() || mFragment.needHideVoiceView()) {
			return;
		}
		if (FirstTimeUtil.isFirstTimeAfterInstallation(FirstTimeUtil.FirstTimeAction.AUDIO2TEXT_GUIDE)) {
			mAudio2TextGuide = viewStub.inflate();
			mAudio2TextGuide.setVisibility(View.VISIBLE);
			mAudio2TextGuide.findViewById(R.id.audio2text_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAudio2TextGuide.setVisibility(View.GONE);
				}
			});
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mAudio2TextGuide != null) {
						mAudio2TextGuide.setVisibility(View.GONE);
					}
				}
			}, 5 * 1000);
		}
	}

	private View mAudio2TextGuide;

	View.OnClickListener recordViewClickListener = new RecordViewClickListener();
	
	/**
	 * The fragment may take over the click through onRecordItemClick. Otherwise a checked record
	 * icon switches to voice (panel collapsed, box hidden, record bar shown, keyboard hidden), and
	 * an unchecked one switches back to text and opens the keyboard.
	 */
	private class RecordViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			UTWrapper.controlClick(mFragment.getExtraUtPageName(), "Voice_Icon");
			boolean customFlag = false;
			if (mFragment != null) {
				customFlag = mFragment.onRecordItemClick(mFragment, mPresenter.getConversation());
			}
			WxLog.w(TAG, "mRecordView.onClick, customFlag = " + customFlag);
			if (customFlag) {
				return;
			}
			if (mRecordView.isChecked()) {
				mRecordView.setContentDescription(IMChannel.getApplication().getString(R.string.aliwx_content_description_text));
				resizeBarHeight(true);
				replyBarContainer.requestLayout();
				mInputText.setVisibility(View.GONE);
				setSendButtonVisible(false);
				mRecordView.setVisibility(View.VISIBLE);
				setExpandViewContainerVisible(View.VISIBLE);
				mInputText.setMaxLines(1);
				recordBar.setVisibility(View.VISIBLE);
				IMClickManager.getInstance().setEasyierToTapWhenBigIconHasMulutipleChildren(recordBar.getRecordButton(), _4dp, _4dp,
						_6dp, _6dp);
				hideWindow();
				if (isKeyboardShowed) {
					hideKeyBoard();
				}
				currentTextInput = false;
			} else {
                mRecordView.setContentDescription(IMChannel.getApplication().getString(R.string.aliwx_content_description_audio));
				mInputText.setVisibility(View.VISIBLE);
				// In text mode the send button replaces the record and expand icons only while
				// there is text.
				if (mInputText.getText().length() > 0) {
					setSendButtonVisible(true);
				} else {
					mRecordView.setVisibility(View.VISIBLE);
					setSendButtonVisible(false);
					setExpandViewContainerVisible(View.VISIBLE);
				}
				mInputText.setMaxLines(edittextMaxLines);
				recordBar.setVisibility(View.GONE);
				IMClickManager.getInstance().setEasyierToTapWhenBigIconHasMulutipleChildren(mInputText, _4dp, _4dp,
						_6dp, _6dp);
				currentTextInput = true;
				hideWindow();
				showKeyboard();
				setContentText();
			}
			// Scrolls the list only when needRunOnReplyBarClick allows it.
			if (needRunOnReplyBarClick()) {
				reply.onReplyBarClick();
			}
		}
	}

	/**
	 * The face icon is hidden when the fragment asks, when the fast-reply resource id is negative,
	 * or when the chat partner matches the stored FeedbackAccount preference; a positive resource
	 * id replaces the icon image.
	 */
	private void initFaceView() {
		faceViewContainer = mContentView.findViewById(R.id.face_view_container);
		mFaceView = (WXIconFontView) mContentView
				.findViewById(R.id.face_button);
		mReplyBarFaceNewfunc = mContentView
				.findViewById(R.id.reply_bar_face_newfunc);
		initDefaultResID(mFaceView, FACE_VIEW);
		IMClickManager.getInstance().setEasyierToTap(mFaceView, _4dp, _4dp, _9dp, _9dp);
		if (mFragment.needHideFaceView()) {
			faceViewContainer.setVisibility(View.GONE);
			return;
		}
		if(mFragment.getFaceViewBgResId() > 0)
			mFaceView.initResId(mFragment.getKeyboardViewBgResId(), mFragment.getFaceViewBgResId());
		if(mFragment != null) {
            int resID = mFragment.getFastReplyResId(mPresenter.getConversation());
            if (resID > 0) {
                mFaceView.setImageResource(resID);
            } else if (resID < 0) {
                faceViewContainer.setVisibility(View.GONE);
            }
        }

		/**
		 * 意见反馈账号不设置表情view
		 * */
		String userId = mFragment.getArguments().getString("conversationId");
		String extraUserId = mFragment.getArguments().getString("extraUserId");
		if (TextUtils.isEmpty(extraUserId)) {
			extraUserId = AccountUtils.getShortSnick(userId);
		}
		String mFeedBackAccount = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "FeedbackAccount", "");
		if (!TextUtils.isEmpty(mFeedBackAccount) && (mFeedBackAccount.equals(extraUserId) || mFeedBackAccount.equals(userId))) {
			faceViewContainer.setVisibility(View.GONE);
			return;
		}
		mFaceView.setOnClickListener(faceViewClickListener);
	}

	public EditText getEditText() {
		return mInputText;
	}

	/**
	 * Wires the input box: key, touch, text, paste, click and focus listeners, plus a post that
	 * records its width after the first layout.
	 */
	private void initInputText() {
		// 获取输入框视图
		replyBarRecordEditViewContainver = mContentView.findViewById(R.id.reply_bar_record_layout);
		mInputText = (ClipboardEditText) mContentView
				.findViewById(R.id.chat_inputtext);
		mInputText.setChattingReplyBar(this);
		mInputEditRightViewStub = (ViewStub) mContentView
				.findViewById(R.id.chat_inputtext_right_view_stub);

		if (needRestChattingInputEditTextHeight()) {
			setChattingInputEditTextCustomHeight(mFragment.getCustomChattingInputEditTextHeight());
		}

		mInputText.setOnKeyListener(sendListener);
		ImageViewerPasteListener l = new ImageViewerPasteListener(mUserContext, context, mPresenter.isMyComputerConv());
		mInputText.setOnTouchListener(this);
		mInputText.addTextChangedListener(mMyTextWatcher);
		mInputText.setOnPasteListener(l);
		mInputText.setOnPasteSmilyListener(this);
		mInputText.setOnClickListener(inputTextClickListener);
		mInputText.setOnFocusChangeListener(inputTextOnFocusChangeListener);
		mInputText.post(new Runnable() {

			@Override
			public void run() {
				normalInputEditWidth = getCurrentEditText().getWidth();
			}
		});

		// Enter-to-send is turned on only for an AspectChattingFragment that requests it. On one
		// device brand below API 18 Enter is handled in afterTextChanged by removing the trailing
		// newline, and in every other case it goes through InputTextOnEditorActionListener.
		AspectChattingFragment AspectFragment=null;
		if(mFragment instanceof AspectChattingFragment){
			AspectFragment=(AspectChattingFragment)mFragment;
			onEnterSend=AspectFragment.sendMsgOnReturnKeyPressed();
			mBrand = Build.BRAND;
			if(onEnterSend) {
				if ("RIM".equals(android.os.Build.MANUFACTURER)
						|| "BlackBerry".equals(android.os.Build.BRAND)) {//黑莓手机
					mInputText.setSingleLine(true);
				}
				//samsung系列,4.3以下做特殊处理
				if("samsung".equalsIgnoreCase(mBrand) && Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2){
					mNeedReturnAdaptation = true;
				}
				if(!mNeedReturnAdaptation){
					mInputText.setOnEditorActionListener(new InputTextOnEditorActionListener());
				}
			}
		}
	}

	/**
	 * A Send or Done action, or an Enter key-down, sends; returning true consumes the event so no
	 * newline is inserted.
	 */
	private class InputTextOnEditorActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN)) {
				onSendMsg();
				return true;
			}
			return false;
		}
	}

	/**
	 * Also applies the current mode, which needs sendViewContainer, found just above.
	 */
	private void initSendButton() {
		mSendButton = (Button) mContentView.findViewById(R.id.chat_send);
		IMClickManager.getInstance().setEasyierToTap(mSendButton, _4dp, _8dp, _9dp, _9dp);
		sendViewContainer = mContentView.findViewById(R.id.send_view_container);
		if (mFragment.needHideVoiceView()) {
			setSendButtonVisible(true);
		}
		if(mFragment.getSendButtonBgId() > 0)
			mSendButton.setBackgroundResource(mFragment.getSendButtonBgId());
		mSendButton.setOnClickListener(sendButtonClickListener);
		if (currentTextInput) {
			hideRecordWindow();
		} else {
			showRecordWindow();
		}
	}

	private boolean isKeyboardShowed = false;

	@Override
	public void showReplyFragment(Fragment fragment, int customHeight) {
		if (isKeyboardShowed) {
			hideKeyBoard(true);
		}
		handler.removeMessages(FACE_SHOW);
		handler.removeMessages(EXPAND_SHOW);
		hideRecordWindow();
		hideFaceWindow();
		hideExpandWindow();
		Message msg = Message.obtain();
		msg.obj = fragment;
		msg.what = CUSTOM_SHOW;
		msg.getData().putInt(RESIZE_HEIGHT, customHeight);
		handler.sendMessageDelayed(msg, MENU_ANIMATION_DURATION);
		if (needRunOnReplyBarClick()) {
			reply.onReplyBarClick();
		}
	}

	/**
	 * Hides the panel, collapses its frame to 0 and clears both show flags.
	 */
	@Override
	public void hideReplyFragment() {
		hideWindow();
		resizeBarHeight(true);
		keyboardShow = false;
		replyFragmentShow = false;
	}

	@Override
	public void showRecordWindow() {
		mInputText.setVisibility(View.GONE);
		mInputText.setMaxLines(1);
		recordBar.setVisibility(View.VISIBLE);
		setSendButtonVisible(false);
		mRecordView.setChecked(true);
		IMClickManager.getInstance().setEasyierToTapWhenBigIconHasMulutipleChildren(recordBar.getRecordButton(), _4dp, _4dp, _6dp, _6dp);
	}

	@Override
	public void setContentText() {
		EditText editText = getCurrentEditText();
		mInputText.setMaxLines(edittextMaxLines); // 恢复最大行数
		if (smilyManager != null && !TextUtils.isEmpty(mCurrentText)) {
			CharSequence span = smilyManager.getSmilySpan(context,
					mCurrentText, (int)context.getResources().getDimension(R.dimen.aliwx_smily_column_width));
			if (!TextUtils.isEmpty(span)
					&& span instanceof SpannableStringBuilder) {
				// rightViewWidth is the larger of 25dp and the right drawable's width. Example at
				// density 3: 25dp is 75px, so a 90px drawable gives 90 and a 60px one gives 75.
				int _24dp = DensityUtil.dip2px(context, 25);
				int rightViewWidth = 0;
				if (((ClipboardEditText)getCurrentEditText()).getRightDrawable() != null) {
					rightViewWidth = Math.max(_24dp, ((ClipboardEditText)getCurrentEditText()).getRightDrawable().getIntrinsicWidth());
				} else {
					rightViewWidth = _24dp;
				}
				if(IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)){
					mXTribeChattingReplyBarImpl.handleTribeAtSpan(mUserContext,
							(SpannableStringBuilder) span, rightViewWidth,
							minInputEditWidth, normalInputEditWidth);
				}
			}
			if (span != null) {
				editText.setText(span);
			} else {
				editText.setText(mCurrentText);
			}
			editText.setSelection(mCurrentText.length());
		}
	}

	/**
	 * Restores the saved draft into the box with smiley and tribe @ spans and places the cursor at
	 * the end of the draft; an empty draft clears any text in the box, and with no draft nothing
	 * changes.
	 */
	private void recoverCacheMsg() {
		ConversationDraft draft = mPresenter.getConversation().getConversationDraft();

		if (draft != null) {
			String content = draft.getContent();
			if (smilyManager != null && !TextUtils.isEmpty(content)) {
				CharSequence span = smilyManager.getSmilySpan(context,
						content, (int)context.getResources().getDimension(R.dimen.aliwx_smily_column_width));
				if (!TextUtils.isEmpty(span)
						&& span instanceof SpannableStringBuilder) {
					int _20dp = DensityUtil.dip2px(context, 20);
					int rightViewWidth = 0;
					if (((ClipboardEditText)getCurrentEditText()).getRightDrawable() != null) {
						rightViewWidth = recordBar.getRecordButton().getWidth();
					} else {
						rightViewWidth = _20dp;
					}
					if(IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)){
						mXTribeChattingReplyBarImpl.handleTribeAtSpan(mUserContext,
								(SpannableStringBuilder) span, rightViewWidth,
								minInputEditWidth, normalInputEditWidth);
					}
				}
				if (span != null && span.length() > 0) {
					getCurrentEditText().setText(span);
				}   else if (!TextUtils.isEmpty(content)){
					getCurrentEditText().setText(content);
				}
				if (content.length() > 0
						&& getCurrentEditText().getText().length() > 0) {
					getCurrentEditText().setSelection(content.length());
				}
			} else {
				if (!TextUtils.isEmpty(getCurrentEditText().getText())) {
					getCurrentEditText().setText("");
				}
			}
		}
	}

	@Override
	public EditText getCurrentEditText() {
		return mInputText;
	}

	private MyTextWatcher mMyTextWatcher = new MyTextWatcher();

	/**
	 * Keeps the bar's state in step with the text; beforeTextChanged records the old text and
	 * whether the edit touched its end, for tribe @ deletion handling.
	 */
	private class MyTextWatcher implements TextWatcher {
		private String oldText;
		private boolean deleteFromEnd;
		private int oldTextLength;
		private boolean firstTimeChange=true;

		public MyTextWatcher() {
			reloadFlag();
		}

		private boolean isOpenAssociateExp=true;
		//获取联想表情开关
		public void reloadFlag(){
			if(context==null||mUserContext==null) return;
			String key = mUserContext.getLongUserId()
					+ "associateExpFlag";
			isOpenAssociateExp = PreferenceManager
					.getDefaultSharedPreferences(context)
					.getBoolean(key, true);
		}

		@Override
		public void afterTextChanged(Editable s) {
			doAssociatingInputQuery(s.toString());
			// The watcher is removed before editing s so the delete does not re-enter
			// afterTextChanged, and re-added on both paths. Example: text "hi" plus a newline
			// becomes "hi" and is sent.
			if (mNeedReturnAdaptation && onEnterSend && "samsung".equalsIgnoreCase(mBrand)  && s.length() > 0) {//处理samsung系列临时方案.
				mInputText.removeTextChangedListener(this);
				if (s.charAt(s.length() - 1) == '\n') {
					s.delete(s.length() - 1, s.length());
					mInputText.clearFocus();
					onSendMsg();
					mInputText.addTextChangedListener(this);
					return;
				} else {
					mInputText.addTextChangedListener(this);
				}
			}
			if (IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)) {
				mXTribeChattingReplyBarImpl.handleTribeDeleteCaseAtText(s, oldTextLength, oldText, deleteFromEnd);
			}
			// Length before this edit; compared with the new length so @ member selection triggers
			// only when text was added.
			int lastCount = 0;
			if (!TextUtils.isEmpty(mCurrentText)) {
				lastCount = mCurrentText.length();
			}
			mCurrentText = s.toString();
			
			if(isOpenAssociateExp)
			searchGif(mCurrentText);
			// Non-empty text reports typing status; empty text stops it and tells the send
			// listener that sending was cancelled.
			if (s.length() > 0) {
				reply.onPrepareMsg(0);
			} else if (s.length() == 0) {
				reply.stopPrepareMsg(0);
				if (onMessageSendListener != null) {
					onMessageSendListener.onMessageSendingCancel();
				}
			}
			// While typing in text mode the expand container is hidden, unless the fragment names
			// another plugin index to hide instead; with app id 2 the expand container is hidden
			// in either case. The narrowest input width seen is kept, with 0 meaning unset.
			if (s.length() > 0 && currentTextInput) {
				setExpandViewContainerVisible(View.GONE); // 强制输入的时候expandview
															// gone
				
				if (mFragment.getGoneViewWhenSendBtnVisible() != 3) {
					View view = getViewFromPluginIndex(mFragment.getGoneViewWhenSendBtnVisible());
					setExpandViewContainerVisible(View.VISIBLE);
					view.setVisibility(View.GONE);
				}
				if(2 == IMChannel.getAppId()){
					setExpandViewContainerVisible(View.GONE);
				}
				
				setSendButtonVisible(true);
				
				if(getCurrentEditText().getWidth() < minInputEditWidth  || minInputEditWidth == 0){
					minInputEditWidth = getCurrentEditText().getWidth();
				}
			} else if (!mFragment.needHideVoiceView()){
				setExpandViewContainerVisible(View.VISIBLE); // 没有输入，显示出expandviewContainer，由于gone于whensendbtn显示相同，因此一起visible
				if (mFragment.getGoneViewWhenSendBtnVisible() != 3) {
					getViewFromPluginIndex(mFragment.getGoneViewWhenSendBtnVisible()).setVisibility(View.VISIBLE);
				} else if (mRecordView != null && mRecordView.getVisibility() != View.VISIBLE) {
					// 显示出RecordView
					mRecordView.setVisibility(View.VISIBLE);
				}

				setSendButtonVisible(false);
			}
			
	    	// Text set before the user has touched the box or opened the keyboard, such as a
	    	// restored draft, returns here and cannot start member selection.
	    	if (!inputEditTextClicked && !isKeyboardShowed) {
				return;
			}
				
			if(IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)){
				if (lastCount < mCurrentText.length() &&
					mXTribeChattingReplyBarImpl.checkSelectPeople(mCurrentText, causedBySmilyInput) &&
					(YWAPI.getYWSDKGlobalConfig().enableTheTribeAtRelatedCharacteristic())
				) {
					reply.onSelectPeople();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// deleteFromEnd is true when the replaced range reaches the old end. Example: deleting
			// the last letter of "abc" gives start 2 and count 1, and 2 + 1 equals 3.
			oldTextLength = s.length();
			oldText = s.toString();
			if ((start + count) == oldTextLength) {
				deleteFromEnd = true;
			} else {
				deleteFromEnd = false;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * Hiding is always applied; showing is skipped when the fragment asks to hide the expand view
	 * for this conversation.
	 */
	private void setExpandViewContainerVisible(int visibility) {
		if (expandViewContainer == null || mFragment == null || conversation == null) {
			return;
		}
		if (visibility == View.VISIBLE) {
			if (!mFragment.needHideExpandView(mFragment, conversation)) {
				expandViewContainer.setVisibility(visibility);
			}
		} else {
			expandViewContainer.setVisibility(visibility);
		}
	}

	/**
	 * Indices follow the plugin ids from initDefaultItems; index 2 returns the face icon rather
	 * than its container, and any unknown index falls back to the expand container.
	 */
	private View getViewFromPluginIndex(int index) {
		switch (index) {
		case 0:
			return mRecordView;
		case 1:
			return mInputText;
		case 2:
			return mFaceView;
		case 3:
			return expandViewContainer;
		default:
			return expandViewContainer;
		}
	}

	private Runnable associatingInputRequestRunnable = new AssociatingInputRequestRunnable();

	/**
	 * Reads the keyword field when it runs, so after the debounce it requests suggestions for the
	 * latest text.
	 */
	private class AssociatingInputRequestRunnable implements Runnable {
		@Override
		public void run() {
			if (TextUtils.isEmpty(keyword)) {
				return;
			}
			AssociatingInputManager.getInstance().asyncRequest(mChatToNick, keyword);
		}
	}

	@Override
	public void showKeyboard() {
		addLayoutListener();
		handler.removeMessages(EXPAND_SHOW);
		handler.removeMessages(FACE_SHOW);
		handler.removeMessages(CUSTOM_SHOW);
		if (keyboardHeight != 0) {
			setSoftInputAdjust(true);
			resizeBarHeight(false);
			mInputText.postDelayed(new ShowKeyboard(), MENU_ANIMATION_DURATION);
		}  else  {
			setSoftInputAdjust(false);
			resizeBarHeight(true);
			replyBarContainer.requestLayout();
			if (needRunOnReplyBarClick()) {
				reply.onReplyBarClick();
			}
		}
		if (currentTextInput) {
			mInputText.requestFocus();
			imm.showSoftInput(mInputText, InputMethodManager.SHOW_FORCED);
			isKeyboardShowed = true;
			keyboardShow = true;
		}
		
		setEditTextSelection(currentEditSelectIndex);
	}

	/**
	 * keyboardShow is false while the frame collapses so needRunOnReplyBarClick can still allow
	 * the scroll, then set back to true.
	 */
	private class ShowKeyboard implements Runnable {

		@Override
		public void run() {
			keyboardShow = false;
			setSoftInputAdjust(false);
			resizeBarHeight(true);
			replyBarContainer.requestLayout();
			if (needRunOnReplyBarClick()) {
				reply.onReplyBarClick();
			}
			keyboardShow = true;
		}
	}

	private int windowHeight = 0;
	private boolean layoutListenerAdded = false;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new LayoutListener();

	/**
	 * 根据可见区域变化计算并缓存软键盘高度
	 */
	private class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		@Override
		public void onGlobalLayout() {
			if (mContentView == null) {
				return;
			}
			Rect r = new Rect();
			mContentView.getWindowVisibleDisplayFrame(r);
			int heightDiff = windowHeight - (r.bottom - r.top);
			if (heightDiff > windowHeight * 0.15) {
				if (keyboardHeight == (heightDiff < MIN_HEIGHT ? MIN_HEIGHT : heightDiff)) {
					return;
				}
				keyboardHeight = heightDiff;
				keyboardHeight = keyboardHeight < MIN_HEIGHT ? MIN_HEIGHT : keyboardHeight;
				IMPrefsTools.setIntPrefs(context, "replybar_keybord_height", keyboardHeight);
				resizeBarHeight(true);
				replyBarContainer.requestLayout();
				return;
			}
			// No shrink and a collapsed panel frame mean neither the keyboard nor a panel is
			// showing.
			if (heightDiff == 0 && replyBarContainer.getBottom() == replyBarContainer.getTop()) {
				keyboardShow = false;
			}
		}
	}

	private void addLayoutListener() {
		// Registered at most once, and only when the fragment aligns the bar.
		if (mFragment.needAlignReplyBar() && !layoutListenerAdded) {
			mContentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
			layoutListenerAdded = true;
		}
	}

	@Override
	public void hideKeyBoard() {
		keyboardShow = false;
		hideKeyBoard(false);
		if(mGifSearchPresenter != null) {
			mGifSearchPresenter.hideGifSearchView();
		}
	}

	/**
	 * Hides the keyboard and clears focus without changing the soft-input mode or the panel frame.
	 */
	public void justHideSoftKeyBoard() {
		View currentFocusView = context.getCurrentFocus();
		if (currentFocusView != null) {
			imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
			currentFocusView.clearFocus();
		}
		if (mInputText.hasFocus()) {
			mInputText.clearFocus();
		}
	}

	/**
	 * With a known height the window stays at ADJUST_NOTHING while the keyboard leaves and returns
	 * to ADJUST_RESIZE after 200ms, so the content does not jump. keepLayout true holds the frame
	 * at keyboard height for a panel about to open; false collapses it.
	 */
	public void hideKeyBoard(boolean keepLayout) {
		if (keyboardHeight == 0) {
			setSoftInputAdjust(false);
		}  else  {
			setSoftInputAdjust(true);
			mInputText.postDelayed(new HideKeyBoard(), 200);
		}
		if(keepLayout) {
			resizeBarHeight(false, keyboardHeight);
		} else {
			resizeBarHeight(true);
		}
		replyBarContainer.requestLayout();
		View currentFocusView = context.getCurrentFocus();
		if (currentFocusView != null) {
			imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
			currentFocusView.clearFocus();
		}
		if (mInputText.hasFocus()) {
			mInputText.clearFocus();
		}
		isKeyboardShowed = false;
	}

	private class HideKeyBoard implements Runnable {

		@Override
		public void run() {
			setSoftInputAdjust(false);
		}

	}

	public void resizeBarHeight(boolean isHide) {
		if (!mFragment.needAlignReplyBar()) {
			return;
		}
		// The local value shadows the field; with the field 0 the cached preference is used.
		int keyboardHeight = this.keyboardHeight;
		if (this.keyboardHeight == 0) {
			keyboardHeight = IMPrefsTools.getIntPrefs(context, "replybar_keybord_height");
		}
		resizeBarHeight(isHide, keyboardHeight);
	}

	/**
	 * Only changes the frame's LayoutParams object; the height takes effect on the next layout
	 * pass, which is why several callers follow with requestLayout. A height of 0 when showing
	 * becomes WRAP_CONTENT.
	 */
	private void resizeBarHeight(boolean isHide, int keyboardHeight) {
		if (!mFragment.needAlignReplyBar()) {
			return;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) replyBarContainer
				.getLayoutParams();
		if (isHide) {
			lp.height = 0;
		} else {
			if (keyboardHeight == 0) {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			} else {
				lp.height = keyboardHeight;
			}
		}
	}

	public void setSoftInputAdjust(boolean isAdjoust) {
		if (!mFragment.needAlignReplyBar()) {
			return;
		}
		// ADJUST_NOTHING lets the keyboard cover the reserved frame; ADJUST_RESIZE shrinks the
		// window instead.
		context.getWindow().setSoftInputMode(
				isAdjoust ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
						: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void hideRecordWindow() {
		if (!currentTextInput || mRecordView == null || mInputText == null
				|| recordBar == null || sendViewContainer == null) {
			return;
		}
		mRecordView.setChecked(false);
		mInputText.setVisibility(View.VISIBLE);
		IMClickManager.getInstance().setEasyierToTapWhenBigIconHasMulutipleChildren(mInputText, _4dp, _4dp, _6dp, _6dp);
		recordBar.setVisibility(View.GONE);
		mInputText.setMaxLines(edittextMaxLines); // 恢复最大行数
		if (mInputText.getText().length() > 0) {
			setSendButtonVisible(true);
			setExpandViewContainerVisible(View.GONE);
		} else {
			setSendButtonVisible(false);
			setExpandViewContainerVisible(View.VISIBLE);
		}
	}

	private void hideFaceWindow() {
		// Only unchecks the icon; the face fragment itself is hidden by hideWindow or
		// showFragment.
		mFaceView.setChecked(false);
	}

	View.OnClickListener faceViewClickListener = new FaceViewClickListener();
	
	/**
	 * Saves the cursor, lets the fragment intercept, then a checked icon opens the face panel
	 * after the keyboard hides and an unchecked one closes it and opens the keyboard. The first
	 * click also hides the face new-function dot and clears its preference.
	 */
	class FaceViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(mPresenter.getConversation()!=null&&mPresenter.getConversation().getConversationType()== YWConversationType.AMPTribe) {
				UTWrapper.controlClick("", "page_dialog_emoji");
			}
			currentEditSelectIndex = getCurrentEditText().getSelectionEnd();
			WxLog.w(TAG, "mFaceView.onClick, mFragment = " + mFragment);
			boolean customFlag = false;
			if (mFragment != null) {
				customFlag = mFragment.onFastReplyClick(mFragment, mPresenter.getConversation());
			}
			WxLog.w(TAG, "mFaceView.onClick, customFlag = " + customFlag);
			if (customFlag) {
				return;
			}
			currentTextInput = true;
			setContentText();
			if (!context.isFinishing()) {
				if (mFaceView.isChecked()) {
					if (isKeyboardShowed) {
						hideKeyBoard(true);
					}
					hideRecordWindow();
					hideExpandWindow();
					handler.removeMessages(EXPAND_SHOW);
					handler.removeMessages(CUSTOM_SHOW);
					handler.sendEmptyMessageDelayed(FACE_SHOW,
							MENU_ANIMATION_DURATION);

				} else {
					hideWindow();
					keyboardShow = true;
					showKeyboard();
				}
				if (mGifSearchPresenter != null) {
					mGifSearchPresenter.hideGifSearchView();
				}
			}
			
			if (IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(),
					mUserContext.getShortUserId() + "SHOW_FACE_VIEW_NEW", true)) {
				if (mReplyBarFaceNewfunc != null) {
					mReplyBarFaceNewfunc.setVisibility(View.GONE);
					IMPrefsTools
							.setBooleanPrefs(
									IMChannel.getApplication(),
									mUserContext.getShortUserId()+ "SHOW_FACE_VIEW_NEW",
									false);
				}
			}
		}
    }
	
	public void initSmileyView(){	
		// Adds the face fragment hidden ahead of time and records it in mAddedFragment, so a later
		// showFragment only shows it.
		if (mFaceViewFragment == null) {
			mFaceViewFragment = FaceViewFragment.newInstance(mPresenter,this, mUserContext);
			FragmentManager fm = mFragment.getChildFragmentManagerWrapper();
			if(fm != null && !fm.isDestroyed()) {
				FragmentTransaction ft = fm.beginTransaction();
				mAddedFragment.add(mFaceViewFragment);
				ft.hide(mFaceViewFragment)
						.add(R.id.chat_main_frame_layout,
								mFaceViewFragment, TAG).commitAllowingStateLoss();
			}
			setFaceFgVisibleListener(innerFaceListener);
		}

	}

	private void showSmileyView() {
		UTWrapper.controlClick(mFragment.getExtraUtPageName(), "Expression_Icon");
		if (needRunOnReplyBarClick()) {
			reply.onReplyBarClick();
		}
		//通知更新自定义表情
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("updateCustomExpressionAction"));

		if (mFaceViewFragment == null) {
			mFaceViewFragment = FaceViewFragment.newInstance(mPresenter,this, mUserContext);
			setFaceFgVisibleListener(innerFaceListener);
		}
		showFragment(mFaceViewFragment);
		setEditTextSelection(currentEditSelectIndex);
	}

	View.OnClickListener inputTextClickListener = new InputTextClickListener();
	
	class InputTextClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			WxLog.d("ClipboardEditText", "OnClickListener");
			// Resetting an empty box to an empty string; the guard catches a RuntimeException from
			// that call and logs it.
			if (TextUtils.isEmpty(mCurrentText)) {
				try {
					getCurrentEditText().setText("");
				} catch (RuntimeException e) {
					WxLog.e(TAG, e.toString(),e);
				}
			}
			// A tap on the box closes any panel and marks the keyboard as shown.
			hideWindow();
			isKeyboardShowed = true;
		}
    }
	
	View.OnFocusChangeListener inputTextOnFocusChangeListener = new InputTextOnFocusChangeListener();
	
	private class InputTextOnFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus closes the suggestion list.
			if (!hasFocus && associatingInputDisplayView != null) {
				associatingInputDisplayView.hideAssociatingInputContainer();
			}
		}

	}

	View.OnClickListener sendButtonClickListener = new SendButtonClickListener();

	private class SendButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			UTWrapper.controlClick(pageName, "onSendButtonClick");
			onSendMsg();
		}

	}

	/**
	 * 输入框按键监听，Ctrl+Enter发送
	 */
	private View.OnKeyListener sendListener = new SendListener();

	/**
	 * Any key hides the photo popup. A Ctrl key is stored in mKeyCode, and Enter key-down while it
	 * is stored sends. Example: CTRL_LEFT, then ENTER down sends and resets mKeyCode; any other
	 * key clears it to 0.
	 */
	private class SendListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View paramView, int paramInt,
				KeyEvent paramKeyEvent) {
			hidePopupPhotoWindow();
			if (paramInt == KeyEvent.KEYCODE_CTRL_LEFT || paramInt == KeyEvent.KEYCODE_CTRL_RIGHT) {
				mKeyCode = paramInt;
			}
			if (paramInt != KeyEvent.KEYCODE_ENTER && paramInt != KeyEvent.KEYCODE_CTRL_LEFT
					&& paramInt != KeyEvent.KEYCODE_CTRL_RIGHT) {
				mKeyCode = 0;
			}
			if ((mKeyCode == KeyEvent.KEYCODE_CTRL_LEFT || mKeyCode == KeyEvent.KEYCODE_CTRL_RIGHT)
					&& paramInt == KeyEvent.KEYCODE_ENTER
					&& paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				onSendMsg();
				mKeyCode = 0;
				return true;
			}
			if (mKeyCode == KeyEvent.KEYCODE_BACK) {
				hardKeyPressed = true;
				keyboardShow = false;
				return true;
			}
			return false;
		}
	}

	private int mKeyCode;
	/**
	 * The send listener is told before the blank check, so it also sees blank text. Text made only
	 * of spaces, newlines, carriage returns and tabs shows a toast. Otherwise the fragment may
	 * handle the send; if it does not, a text message is built.
	 */
	private void onSendMsg() {
		UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Message_Send");
        EditText currentEditView = getCurrentEditText();
		String text = currentEditView.getText().toString();
		if (onMessageSendListener != null) {
			onMessageSendListener.onMessageSend(text);
		}
		// 空白消息不处理
		if (TextUtils.isEmpty(text)
				|| TextUtils.isEmpty(text.replace(" ", "").replace("\n", "")
						.replace("\r", "").replace("\t", ""))) {
			IMNotificationUtils.getInstance().showToast(R.string.aliyw_chat_msg_empty, context);
		} else {
			boolean isSend = mFragment.onSendButtonClick(mFragment,
					mPresenter.getConversation(), text);
			if (!isSend) {
				createTextMessage(text);
			}
			if (mPresenter.getConversation() != null) {
				// Conversation ids with this prefix also pass the text to
				// ChatRobotSDKUtil.requestRobotServer.
				if (mPresenter.getConversation().getConversationId()
						.startsWith("cnbotbot")) {
					// 如果和机器人对话，则进行对话请求
					ChatRobotSDKUtil.requestRobotServer(mPresenter.getConversation(), text, mUserContext.getIMCore().getWxAccount().getWXContext());
				}
			}
			//如果未登录完成则存起来
			if (((YWIMKit)(YWAPI.getIMKitInstance(mUserContext.getShortUserId(),mUserContext.getAppkey()))).getIMCore().getLoginState() == YWLoginState.idle) {
				saveConversationDraft();
			} else {
				mCurrentText = "";
				try {
				    currentEditView.setText("");
				} catch (RuntimeException e) {
					Log.e(TAG, e.toString(), e);
				}
			}
		}
		// Tribe @ data is cleared after every send attempt, blank ones included.
		if(IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)){
			mXTribeChattingReplyBarImpl.clearTribeAtDatas();
		}
		if(mGifSearchPresenter != null) {
			mGifSearchPresenter.hideGifSearchView();
		}
	}

	/**
	 * Replaces the selection with the text, rebuilds spans and puts the cursor after the insert,
	 * clamped to the text length. The combined text is rejected with a toast past 1024 characters.
	 * Example: "hello" with selection 1 to 3 plus "XY" gives "hXYlo" and cursor 3.
	 */
	public void appendTextToInputText(String text, EditText editText) {
		if (editText == null || smilyManager == null
				|| TextUtils.isEmpty(text)) {
			return;
		}
		String currentText = editText.getText().toString();

		if ((currentText.length() + text.length()) > 1024) {
			IMNotificationUtils.getInstance().showToast(mFragment.getContext(), mFragment.getString(R.string.aliwx_text_length_not_long));
			return;
		}
		int start = editText.getSelectionStart();
		int selectionEnd = editText.getSelectionEnd();
		int length = text.length();
		String newText = currentText.substring(0, start) + text
				+ currentText.substring(selectionEnd);

		CharSequence span = smilyManager.getSmilySpan(context,
				newText, (int)context.getResources().getDimension(R.dimen.aliwx_smily_column_width));
		if (!TextUtils.isEmpty(span)
				&& span instanceof SpannableStringBuilder) {
			int _20dp = DensityUtil.dip2px(context, 20);
			int rightViewWidth = 0;
			if (((ClipboardEditText)getCurrentEditText()).getRightDrawable() != null) {
				rightViewWidth = recordBar.getRecordButton().getWidth();
			} else {
				rightViewWidth = _20dp;
			}
			if(IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)){
				mXTribeChattingReplyBarImpl.handleTribeAtSpan(mUserContext,
						(SpannableStringBuilder) span, rightViewWidth,
						minInputEditWidth, normalInputEditWidth);
			}
		}
		if (span != null) {
			editText.setText(span);
		} else {
			editText.setText(newText);
		}

		int newCursorPosition = start + length;
		if(newCursorPosition <= editText.getText().length()) {
			editText.setSelection(newCursorPosition);
		} else {
			editText.setSelection(editText.getText().length());
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request code 99 belongs to tribe member selection and is not passed on. All other codes
		// go to the grid fragment. The picker closed by the back key gives no data.
		if (requestCode == 99) {
			if(data != null && IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)){
				mXTribeChattingReplyBarImpl.handleMemberSelectRequestCode(mUserContext, data);
			}
			return;
		}
		
		// Nothing is forwarded when the grid fragment has not been created.
		if(mGridViewFragment != null) {
			mGridViewFragment.getFragment().onActivityResult(requestCode, resultCode, data);
		}
	}

	public void sendImageMsg(String path) {
		// A single path is wrapped in a one-item list for the presenter's multi-image send.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		ArrayList<String> imgs = new ArrayList<String>();
		imgs.add(path);
		mPresenter.sendMultiImageMsg(imgs, true, YWEnum.MessageShowType.DEFAULT);
	}

	private void addCache(String key, Bitmap bitmap) {
		// With rounding on and a positive radius, a rounded copy is cached instead of the bitmap.
		IMImageCache cache = IMImageCache.findOrCreateCache(context, StorageConstant.getFilePath());
		if (mNeedRoundChattingImage && mRoundRadiusPixels > 0) {
			long start = System.currentTimeMillis();
			cache.putBitmap(key, IMImageUtils.getRoundBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), mRoundRadiusPixels));
			WxLog.d(TAG, "单图浏览Fragment,裁减出圆角的Time Cost：" + (System.currentTimeMillis() - start) + "ms");
			return;
		}
		cache.putBitmap(key, bitmap);
	}
	
	public void hideWindow() {
		// Resetting listViewHeight makes the next needRunOnReplyBarClick allow a scroll. The panel
		// frame keeps its height; hideWindowAndResizeReplyBar also collapses it.
		listViewHeight = 0;
		if (mCurrentFragment == null || mFragment.getActivityWrapper() == null ||mFragment.getActivityWrapper().isFinishing()) {
			return;
		}
		FragmentManager fm = mFragment.getChildFragmentManagerWrapper();
		if(fm == null || fm.isDestroyed()) {
			return;
		}
		fm.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
		hideExpandWindow();
		hideFaceWindow();
		replyFragmentShow = false;
	}

	public void hideWindowAndResizeReplyBar() {
		if (mCurrentFragment == null) {
			return;
		}
		FragmentManager fm = mFragment.getChildFragmentManagerWrapper();
		if(fm == null || fm.isDestroyed()) {
			return;
		}
		fm.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
		hideExpandWindow();
		hideFaceWindow();
		resizeBarHeight(true);
	}

	private void hideExpandWindow() {
		mExpandView.setChecked(false);
	}

	private boolean isNeedShowInputMethod = false;

	private class showInputMethodRunnable implements Runnable {
		@Override
		public void run() {
			showInputMethod();
		}
	}

	/**
	 * Seconds; CheckPicToSendRunnable suggests the newest camera or screenshot image only if it
	 * was added less than this long ago.
	 */
	public static final int TIME_GAP_TO_JUDEGE_IF_WANT_SEND = 30;

	/**
	 * 显示输入法
	 */
	public void showInputMethod() {
		// Opens the keyboard with flags 0 instead of SHOW_FORCED, and does not change the
		// soft-input mode or the panel frame.
		addLayoutListener();
		mInputText.requestFocus();
		imm.showSoftInput(mInputText, 0);
		isKeyboardShowed = true;
	}

	/**
	 * After showing the grid, starts a background check for a fresh photo to suggest.
	 */
	public void showGridView() {
		if (needRunOnReplyBarClick()) {
			reply.onReplyBarClick();
		}
		if (mGridViewFragment == null) {
			mGridViewFragment = GridViewFragment.newInstance(mUserContext,
					mNeedRoundChattingImage, mRoundRadiusPixels, mPresenter, mFragment);
		}
		showFragment(mGridViewFragment.getFragment());
		checkIfNeedToShowImageWhichUserMayWantToSend();
	}

	Runnable checkPicToSend = new CheckPicToSendRunnable();

	/**
	 * Runs on the shared thread pool. It takes the newest image; its lowercase path must contain a
	 * camera or screenshot folder name past position 0, and it is suggested when added within 30
	 * seconds and not the dismissed id. Example: now 1000 and added 985 differ by 15, so the popup
	 * is posted.
	 */
	private class CheckPicToSendRunnable implements Runnable {

		@Override
		public void run() {
			List<ImageItem> imgs = new ArrayList<ImageItem>();
			photoChooseHelper.getNewestNImages(1, imgs);
			long now = System.currentTimeMillis() / 1000;

			if (IMChannel.DEBUG) {
				WxLog.d("ChattingReplayBar@contact", "time now = " + now);
			}
			for (ImageItem imageItem : imgs) {
				if (imageItem == null || imageItem.getImagePath() == null) {
					continue;
				}
				String imagePath = imageItem.getImagePath();
				if (IMChannel.DEBUG) {
					WxLog.d("ChattingReplayBar@contact", "ImageItem.getDateAdded() = " + imageItem.getDateAdded());
				}
				if ((imagePath.toLowerCase().indexOf("dcim") > 0)
						|| (imagePath.toLowerCase().indexOf("screenshots") > 0)
						|| (imagePath
								.toLowerCase()
								.indexOf(
										context.getString(R.string.aliwx_screen_shot)) > 0)
						|| (imagePath
								.toLowerCase()
								.indexOf(context.getString(R.string.aliwx_camera)) > 0)) {
					long timeImageWasTaken = 0;
					try {
						// An unparsable time stays 0, which is far from now, so no popup appears.
						timeImageWasTaken = Long.valueOf(imageItem
								.getDateAdded());
					} catch (NumberFormatException nfe) {
						// 时间无法解析时按0处理
					}
					if (Math.abs(now - timeImageWasTaken) < TIME_GAP_TO_JUDEGE_IF_WANT_SEND) {
						if (imageItem.getImageId() != currentWontWantToSendPopupPicId) {
							doShowImageWhichUserMayWantToSend(imageItem);
						}
					}
					// Only the first image whose path matches is checked.
					break;
				}
			}
		}
	}

	private void checkIfNeedToShowImageWhichUserMayWantToSend() {
		WXThreadPoolMgr.getInstance().doAsyncRun(checkPicToSend);
	}

	private void doShowImageWhichUserMayWantToSend(ImageItem imageItem) {
		WxLog.d("ChattingReplayBar@contact", "doShowImageWhichUserMayWantToSend ");
		// Posted to the bar's handler because the popup views must be touched on its thread.
		handler.post(new ShowImageWhichUserMayWantToSendRunnable(imageItem));

	}

	/**
	 * Loads the thumbnail; the popup appears only after loading ends, successfully or not, then
	 * hides itself after HIDE_SEND_PHOTO_WINDOW_DELAY_MILLIS.
	 */
	private class ShowImageWhichUserMayWantToSendRunnable implements Runnable {
		ImageItem imageItem;

		public ShowImageWhichUserMayWantToSendRunnable(ImageItem imageItem) {
			this.imageItem = imageItem;
		}
		@Override
		public void run() {
			checkOrInitMayWantSendPhotoWindow();
			mPopupPhotoPic.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {
				@Override
				public void onSuccess(ImageView view, String url, Drawable d, boolean immedia, Object... stats) {
					onEnd();
				}
			});
			mPopupPhotoPic.setFailListener(new BaseImageLoadFeature.LoadFailListener() {
				@Override
				public void onFail(ImageView view, String url, int errorCode) {
					onEnd();
				}
			});
			mPopupPhotoPic.setImageViewUrl(imageItem.getImagePath());
		}

		private void onEnd(){
			// The tag carries the image to PopupPhotoWindowOnClickListener.
			mPopupPhotoWindow.setTag(imageItem);
			currentShowingPopupPicId = imageItem.getImageId();
			showPopupWindow();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hidePopupPhotoWindow();
				}
			}, HIDE_SEND_PHOTO_WINDOW_DELAY_MILLIS);
		}
	}
	private View mPopupPhotoWindowWholeCover;

	/**
	 * Inflates the popup and its full-screen cover once, adds 5dp to each padding and wires the
	 * touch and click listeners; later calls reuse them.
	 */
	private void checkOrInitMayWantSendPhotoWindow() {
		if (mPopupPhotoWindow == null) {
			ViewStub popup_photo_window_stub = (ViewStub) mContentView
					.findViewById(R.id.popup_photo_window_stub);
			mPopupPhotoWindow = (LinearLayout) popup_photo_window_stub
					.inflate();
			ViewStub popup_window_whole_cover_stub = (ViewStub) mContentView
					.findViewById(R.id.popup_window_whole_cover_stub);
			mPopupPhotoWindowWholeCover = popup_window_whole_cover_stub
					.inflate();
			int padding = IMUtil.dip2px(context, 5F);
			mPopupPhotoWindow.setPadding(mPopupPhotoWindow.getPaddingLeft()
					+ padding, mPopupPhotoWindow.getPaddingTop() + padding,
					mPopupPhotoWindow.getPaddingRight() + padding,
					mPopupPhotoWindow.getPaddingBottom() + padding);
			mPopupPhotoWindowWholeCover
					.setOnTouchListener(new PopupPhotoWindowWholeCoverOnTouchListener());
			mPopupPhotoWindow
					.setOnClickListener(new PopupPhotoWindowOnClickListener());
			mPopupPhotoPic = (WXNetworkImageView) mContentView
					.findViewById(R.id.popup_photo_pic);
		}

	}

	Animator.AnimatorListener hidePopupWindowAnimator = new HidePopupWindowAnimator();

	/**
	 * At fade start the cover goes away, the showing image is marked as dismissed and the popup is
	 * disabled so taps during the fade do not send; this also happens after a tap has sent the
	 * image, so it is not suggested again.
	 */
	private class HidePopupWindowAnimator implements
			Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animation) {
			mPopupPhotoWindowWholeCover.setVisibility(View.GONE);
			hidingPopupPhotoWindow = true;
			meansWontWantToSendTheShowingPic();
			mPopupPhotoWindow.setEnabled(false);
			mPopupPhotoWindow.setAlpha(1);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			hidingPopupPhotoWindow = false;
			mPopupPhotoWindow.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			hidingPopupPhotoWindow = false;
			mPopupPhotoWindow.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

	}

	Animator.AnimatorListener showPopupWindowAnimator = new ShowPopupWindowAnimator();

	/**
	 * The popup starts transparent and enabled, then the animator fades it in.
	 */
	private class ShowPopupWindowAnimator implements
			Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animation) {
			mPopupPhotoWindowWholeCover.setVisibility(View.VISIBLE);
			mPopupPhotoWindow.setEnabled(true);
			mPopupPhotoWindow.setAlpha(0);
			mPopupPhotoWindow.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			mPopupPhotoWindow.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

	}

	private class PopupPhotoWindowOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The enabled check ignores taps while the popup is fading out.
			if (mPopupPhotoWindow.isEnabled()) {
				Object tag = v.getTag();
				if (tag instanceof ImageItem) {
					String imgPath = ((ImageItem) tag).getImagePath();
					sendMayWantToSendPic(imgPath);
					hidePopupPhotoWindow();
				}
			}
		}
	}

	/**
	 * Any touch outside the popup starts the fade; returning false lets the touch reach the views
	 * below.
	 */
	private class PopupPhotoWindowWholeCoverOnTouchListener implements
			View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (IMChannel.DEBUG) {
				WxLog.d("ChattingReplayBar@contact", "mPopupPhotoWindowWholeCover onTouch! ");
			}
			hidePopupPhotoWindow();
			return false;
		}

	}

	private void meansWontWantToSendTheShowingPic() {
			currentWontWantToSendPopupPicId = currentShowingPopupPicId;
	}

	private void sendMayWantToSendPic(String picPath) {
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(picPath);
		mPresenter.sendMultiImageMsg(paths, false, YWEnum.MessageShowType.DEFAULT);
	}

	private void hidePopupPhotoWindow() {
		// Fades out only when the popup exists, is visible and no fade is already running.
		if (mPopupPhotoWindow != null && mPopupPhotoWindow.getVisibility() == View.VISIBLE && !hidingPopupPhotoWindow) {
			if (IMChannel.DEBUG) {
				WxLog.d("ChattingReplayBar@contact", "hidePopupPhotoWindow ");
			}
			mPopupPhotoWindow.animate().alpha(0).setDuration(300)
					.setListener(hidePopupWindowAnimator);
		}
	}

	private void showPopupWindow() {
		if (mPopupPhotoWindow != null) {
			if (IMChannel.DEBUG) {
				WxLog.d("ChattingReplayBar@contact", "showPopupWindow ");
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPopupPhotoWindow
					.getLayoutParams();
			// When the self-help menu is visible the popup is placed above the service menu
			// container.
			if (mFragment.getSelfHelpMenuBarContainer() != null
					&& mFragment.getSelfHelpMenuBarContainer().getVisibility() == View.VISIBLE) {
				lp.addRule(RelativeLayout.ABOVE,
						R.id.service_window_menu_container);
			}
			mPopupPhotoWindow.setLayoutParams(lp);
			mPopupPhotoWindow.animate().alpha(1).setDuration(300)
					.setListener(showPopupWindowAnimator);
		}
	}

	/**
	 * Handles pasted text that looks like an image file path by opening the image viewer instead
	 * of inserting it.
	 */
	private static class ImageViewerPasteListener extends AbstractPasteListener {

		/**
		 * Matches, case-insensitively, an absolute path with no whitespace ending in .gif, .jpg,
		 * .png or .bmp, or any path under the storage directory read when the class is loaded.
		 * Example: a path "/a/b.PNG" matches, while one containing a space before ".png" does not.
		 */
		private static final String IMAGE_COPY_PATH_PATTEN = "(^/(\\S)+[.]{1}(gif|jpg|png|bmp)$)"
				+ "|(^" + StorageConstant.getFilePath() + File.separator + "(\\S)+)";

		private Activity mContext;
		private UserContext mUserContext;
		private final boolean isMyComputerConv;

		private ImageViewerPasteListener(UserContext userContext, Activity context, boolean isMyComputerConv) {
			mContext = context;
			mUserContext = userContext;
			this.isMyComputerConv = isMyComputerConv;
		}

		@Override
		protected boolean checkImages(String path) {
			return Pattern.compile(IMAGE_COPY_PATH_PATTEN,
					Pattern.CASE_INSENSITIVE).matcher(path).find();
		}

		@Override
		protected void processImages(Context context, File imageFile) {
			UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Message_Paste");
			Uri uri = Uri.fromFile(imageFile);
			Intent intent = new Intent(context, ShowImageActivity.class);
			intent.setAction("action_show_album");
			intent.putExtra("data", uri);
			intent.putExtra("needRoundChattingImg", false);
			intent.putExtra("roundPixels", 0F);
			intent.putExtra("extraMyComputer", isMyComputerConv);
			intent.putExtra("user_context", mUserContext);
			intent.putExtra("extraLongUserId", mUserContext.getLongUserId());
			mContext.startActivityForResult(intent, 4);
		}

	}

	/**
	 * Releases the record bar, the quick-pick receiver and the suggestion thread.
	 */
	public void recycle() {
		recordBar.recycle();
		unRegisterQuickPickBroadcastReceiver();
		if (inputHandlerThread != null) {
			inputHandlerThread.quit();
		}
	}

	@Override
	public void onPaste(View view) {
		if (view instanceof ClipboardEditText) {
			UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Message_Paste");
			WxLog.d(TAG, "current text:" + mInputText.getText());
			ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			if (!clipboard.hasText()) {
				return;
			}
			String text = clipboard.getText().toString();
			if (TextUtils.isEmpty(text)) {
				return;
			}
			appendTextToInputText(text, mInputText);
		}
	}

	/**
	 * Tribe conversations with the plugin present get a message built by the plugin; after
	 * sending, typing status stops.
	 */
	private void createTextMessage(String text) {
		YWMessage msg;
		if(IMConvUtil.isTribeConvAndXIntergreted(conversation, mXTribeChattingReplyBarImpl)){
			msg = mXTribeChattingReplyBarImpl.createTribeTextMessage(text);
		} else {
			msg = YWMessageChannel.createTextMessage(text);
		}
		reply.sendMessage(msg);
		stopInputStatus();

	}
	
	private void createAudioMessage(String filePath, int duration) {
		// The file size comes from File.length, which is 0 for a missing file.
		YWMessage msg = YWMessageChannel.createAudioMessage(filePath, duration, (int)(new File(filePath).length()), "amr");
		reply.sendMessage(msg);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		addLayoutListener();
		handler.removeMessages(EXPAND_SHOW);
		handler.removeMessages(FACE_SHOW);
		handler.removeMessages(CUSTOM_SHOW);
		hideWindow();
		if (v.equals(mInputText)) {
			currentEditSelectIndex = -1;
			inputEditTextClicked = true;
		}
		return false;
	}

	public void stopInputStatus() {
		if (reply != null) {
			reply.stopPrepareMsg(0);
		}
	}

	public void onPause() {
		//保存各种表情的索引
		IMPrefsTools.setIntPrefs(context, "replybar_selected_gif_page"+mUserContext.getShortUserId(), selectedGifSmilyPage);
		IMPrefsTools.setIntPrefs(context, "replybar_selected_smily"+mUserContext.getShortUserId(), selectedSmily);
		IMPrefsTools.setIntPrefs(context, "replybar_selected_smily_page"+mUserContext.getShortUserId(), selectedSmilyPage);
		saveConversationDraft();
		hideWindow();
		resizeBarHeight(true);
		stopInputStatus();
		hideKeyBoard();
		ShortVideoKitProcesser.mHasClickedIMVideo = false; // 重置短视频点击状态
		recordBar.cancelRecord();// 取消录音
	}

	/**
	 * Creates or updates the draft from the box. A non-empty draft moves the conversation's
	 * operation time to the server time and an emptied one back to the latest message time, so the
	 * list reorders. The draft is persisted and the list position updated only when it changed and
	 * the conversation is not AMPTribe.
	 */
	private void saveConversationDraft() {
		ConversationDraft draft = mPresenter.getConversation().getConversationDraft();
		boolean changed = true;
		if (draft == null) {
			ConversationDraft newDraft = new ConversationDraft(mInputText.getText().toString());
			mPresenter.getConversation().setConversationDraft(newDraft);
			if (!TextUtils.isEmpty(newDraft.getContent())) {
				mPresenter.getConversation().setLatestOperationTime(mUserContext.getIMCore().getServerTime());
			} else {
				changed = false;
			}
		} else {
			if (!mInputText.getText().toString().equals(draft.getContent())) {
				draft.setContent(mInputText.getText().toString());
				if (TextUtils.isEmpty(draft.getContent())) {
					conversation.setLatestOperationTime(conversation.getLatestTimeInMillisecond());
				} else {
					conversation.setLatestOperationTime(mUserContext.getIMCore().getServerTime());
				}
			} else {
				changed = false;
			}
			if (TextUtils.isEmpty(mInputText.getText().toString())) {
				draft.setContent("");
				conversation.setLatestOperationTime(conversation.getLatestTimeInMillisecond());
			}
		}
		if (changed && mPresenter.getConversation().getConversationType() != YWConversationType.AMPTribe) {
			mUserContext.getIMCore().getConversationService()
					.updateConversationPositionInCvsList(mPresenter.getConversation());
			mPresenter.getConversation().saveDraft();
		}
	}

	@Override
	public void listScrollToBottom() {
		if (reply != null) {
			reply.onReplyBarClick();
		}
	}

	public void onResume() {
		// Reloads the cached keyboard height if it is unknown, hides the keyboard and rereads both
		// suggestion switches.
		if (keyboardHeight == 0) {
			keyboardHeight = IMPrefsTools.getIntPrefs(context,
					"replybar_keybord_height");
		}
		hideKeyBoard();
		checkAssociatingInputSwitch();
		if (mMyTextWatcher != null) mMyTextWatcher.reloadFlag();
	}


	@Override
	public String getCurrentText() {
		return mCurrentText;
	}

	@Override
	public void setCurrentText(String text) {
		mCurrentText = text;
	}

	@Override
	public void setMaxLines(int maxLines) {
		getInputText().setMaxLines(maxLines);
	}

	public ClipboardEditText getInputText() {
		return mInputText;
	}

	/**
	 * The first call after a reset measures the list and returns true. Later calls scroll only
	 * with app id 3 or a list at least half the screen tall, and only while no keyboard or panel
	 * is flagged. Example: screen 2000 and list 800 give false unless the app id is 3.
	 */
	private boolean needRunOnReplyBarClick() {
		if (listViewHeight == 0) {
			listViewHeight = mFragment.getMessageListView().getMeasuredHeight();
			return true;
		} else {
			listViewHeight = mFragment.getMessageListView().getMeasuredHeight();
			if (IMChannel.getAppId() == 3 || listViewHeight >= DensityUtil.getScreenHeight() / 2) {//全站或消息列表够多时才可以滚动
				return !keyboardShow && !replyFragmentShow;
			} //列表不够不要滚动
			WxLog.d(TAG, "listViewHeight:" + listViewHeight);
			return false;
		}
	}

	@Override
	public int getEdittextMaxLines() {
		return edittextMaxLines;
	}

	@Override
	public void setCurrentTextInput(boolean textInput) {
		currentTextInput = textInput;
	}

	@Override
	public void handleAtMembers(Map<String, String> atMembers,
			boolean needClearFirst) {
		if(mXTribeChattingReplyBarImpl != null) {
			mXTribeChattingReplyBarImpl.handleAtMembers(mUserContext, atMembers, needClearFirst);
		}
	}

	@Override
	public void handleAtMsg(String content, HashMap<String, String> atMsgMap) {
		if(mXTribeChattingReplyBarImpl != null) {
			mXTribeChattingReplyBarImpl.handleAtMsg(mUserContext, content, atMsgMap);
		}
	}

	/**
	 * Meant for back handling: returns true when a visible panel was hidden, false when nothing
	 * was open.
	 */
	public boolean hideReplyBar() {
		mFragment.onExpandPanelChanged(false);
		keyboardShow = false;
		if (mFaceView != null && mFaceView.isChecked()) {
			hideFaceWindow();
		}
		if (mCurrentFragment != null && mCurrentFragment.isVisible()) {
			hideReplyFragment();
			return true;
		}

		return false;
	}

	public static int selectedInnerPagerIndex = 0;
	/**
	 * 240dp in pixels, set in the constructor; the lower bound for every stored keyboard height.
	 */
	private final int MIN_HEIGHT;
	private String pageName;
	private String mUserLongId;
	private boolean associatingInputEnable;
	private AssociatingInputDisplayView associatingInputDisplayView;
	private SelfMenuViewManager mSelfMenuViewManager;
	private String keyword;

	public void initAssociatingInput(String userId,
			AssociatingInputDisplayView associatingInputDisplayView) {
		// The chat partner id is also the key for the suggestion cache and the request target.
		mChatToNick = userId;
		this.associatingInputDisplayView = associatingInputDisplayView;

		// Suggestion requests run on their own looper thread, off the main thread. A thread from an
		// earlier call is quit first, so only one is ever running.
		if (inputHandlerThread != null) {
			inputHandlerThread.quit();
		}
		inputHandlerThread = new HandlerThread("AssociatingInput");
		inputHandlerThread.start();
		inputHandler = new Handler(inputHandlerThread.getLooper());
	}

	/**
	 * Blank text closes the suggestion list. Requests need the gif presenter present and not in
	 * net-gif mode, the switch on and the cache asking for data. Each keystroke removes the
	 * pending request and posts a new one 200ms later, so typing "ab" quickly sends one request
	 * for "ab".
	 */
	private void doAssociatingInputQuery(String s) {
		if(associatingInputDisplayView == null) {
			return;
		}
		if (s.trim().length() == 0) {
			associatingInputDisplayView.hideAssociatingInputContainer();
			return;
		}
		if (!associatingInputEnable) {
			checkAssociatingInputSwitch();
		}
		//搜索网络GIF时不请求联想词
		if (mGifSearchPresenter != null && !mGifSearchPresenter.isSearchNetGif()
				&& inputHandler != null && associatingInputRequestRunnable != null
				&& associatingInputEnable
				&& AssociatingInputDataCache.getInstance().needRequest(
						mChatToNick)) {
			inputHandler.removeCallbacks(associatingInputRequestRunnable);
			keyword = s.trim();
			inputHandler.postDelayed(associatingInputRequestRunnable, 200);
		}
	}

	private void checkAssociatingInputSwitch() {
		// get user associatingInputSwitch's value
		associatingInputEnable = PreferenceManager.
				getDefaultSharedPreferences(mFragment.getContext()).
				getBoolean(mUserContext.getLongUserId() + "_AssociatingInputSwitch", false);
	}

	public void setOnMessageSendListener(OnMessageSendListener onMessageSendListener) {
		this.onMessageSendListener = onMessageSendListener;
	}

	/**
	 * Notified with the raw text on every send attempt and when the box becomes empty.
	 */
	public interface OnMessageSendListener {

		void onMessageSend(String message);

		void onMessageSendingCancel();

	}

	private void initDefaultResID(WXIconFontView custom, int flag) {
		// For app ids 3 and 214128 the icons keep their layout resources. Otherwise each flag
		// picks a resource pair, and the face flag also shows the new-function dot while its
		// preference is true.
		if (YWChannel.getAppId() == 3 || YWChannel.getAppId() == 214128) {
			return;
		}
		if (flag == EXPAND_VIEW) {
			custom.initResId(R.drawable.aliwx_reply_bar_close_normal, R.drawable.aliwx_reply_bar_expand_normal);
		} else if (flag == RECORD_VIEW) {
			custom.initResId( R.drawable.aliwx_reply_bar_text_normal,R.drawable.aliwx_reply_bar_record_normal);
		} else if (flag == FACE_VIEW) {
			if (IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(),
					mUserContext.getShortUserId() + "SHOW_FACE_VIEW_NEW", true)) {
				if (mReplyBarFaceNewfunc != null) {
					mReplyBarFaceNewfunc.setVisibility(View.VISIBLE);
				}
			}
			custom.initResId(R.drawable.aliwx_reply_bar_text_normal, R.drawable.aliwx_reply_bar_face_normal);
		}
	}

	public View getReplyBarLayout() {
		return mReplyBarLayout;
	}



	public void showInputAfterSelect() {
		// One-shot: the flag is cleared before the keyboard is posted.
		if (isNeedShowInputMethod) {
			isNeedShowInputMethod = false;
			mInputText.post(new showInputMethodRunnable());

		}
	}

	/**
	 * 展现gif搜索界面
     */
	public void showDefaultGifSearchView() {
		if(mGifSearchPresenter == null) {
			return;
		}
		mGifSearchPresenter.showDefaultGifSearchView(context, false);
	}

	/**
	 * 根据文本内容搜索GIF
	 * @param text 输入框文本，最多取前10个字符
	 */
	@Override
	public void searchGif(String text) {
		// Bot conversations never search. Text is cut to 10 characters, then empty text hides the
		// view, net-gif mode searches the text, a known keyword searches locally, and anything
		// else hides the view. A 10-character keyword equal to the last one is not searched again.
		// Example: "abcdefghijk" cuts to "abcdefghij", which repeats no search.
		if (conversation != null && AccountUtils.isCnBotbotUserId(conversation.getConversationId())) {
			return;
		}
		if (text != null && text.length() > 10) {
			text = text.substring(0, 10);
		}

		if(mGifSearchPresenter == null) {
			return;
		}
		if (text==null || text.length()<=0) {
			mGifSearchPresenter.hideGifSearchView();
		} else if (mGifSearchPresenter.isSearchNetGif()) {
			if (!TextUtils.isEmpty(text)) {
				mGifSearchPresenter.searchGif(context, text);
			} else {
				mGifSearchPresenter.showDefaultGifSearchView(context, true);
			}
		} else if (mGifSearchPresenter.containKeyword(text)) {
			if (mLastSearchKeyword != null && mLastSearchKeyword.length() >= 10 && mLastSearchKeyword.equals(text)) {
				return;
			}
			mGifSearchPresenter.searchKeyword(context, text);
			mLastSearchKeyword = text;
		} else {
			mGifSearchPresenter.hideGifSearchView();
		}
	}

	@Override
	public void notifyGridViewDataSetChanged() {
		if (mGridViewFragment != null) {
			mGridViewFragment.notifyGridViewDataSetChanged();
		}
	}

	public void notifyGridViewContentChanged() {
	}

	public void startSearchGifs(boolean isNetGif) {
		if(mGifSearchPresenter == null) {
			return;
		}
		// Suggestions are hidden while gifs are being searched.
		mGifSearchPresenter.startSearchGifs(isNetGif);
		//隐藏联想词
		if (associatingInputDisplayView != null) {
			associatingInputDisplayView.hideAssociatingInputContainer();
		}
	}

	/**
	 * In chat-layer mode the last visible item's right margin drops to 0 beside the send button
	 * and returns to the common margin when it hides. Example: with margin 12, showing send turns
	 * 12 into 0.
	 */
	private void setSendButtonVisible(boolean isVisible) {
		sendViewContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		
		if (mFragment.isWxChatLayerFlag()) {
			View lastItem = getLastVisibleItem();
			if (lastItem != null) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lastItem.getLayoutParams();
				int margin = mFragment.getContext().getResources().getDimensionPixelSize(R.dimen.aliwx_reply_bar_common_margin);
				if (isVisible) {
					if (mlp.rightMargin >= margin) {
						mlp.rightMargin = 0;
					}
				} else {
					if (mlp.rightMargin < margin) {
						mlp.rightMargin = margin;
					}
				}
			}
		}
	}
	
	/**
	 * Returns null when no child is visible.
	 */
	private View getFirstVisibleItem() {
		int childCount = replyBarViewsContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (replyBarViewsContainer.getChildAt(i).getVisibility()
					== View.VISIBLE) {
				return replyBarViewsContainer.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Skips the send container, which adjustInputViewPlugin appends last.
	 */
	private View getLastVisibleItem() {
		for (int i = replyBarViewsContainer.getChildCount() - 1; i >= 0; i--) {
			if (replyBarViewsContainer.getChildAt(i).getVisibility()
					== View.VISIBLE && replyBarViewsContainer.getChildAt(i) != sendViewContainer) { //倒数第一个为sendViewContainer，需要去除
				return replyBarViewsContainer.getChildAt(i);
			}
		}
		return null;
	}

	public String getExtraUtPageName() {
		return mFragment.getExtraUtPageName();
	}
	
	/**
	 * Callers pass currentEditSelectIndex itself; -1 or an index past the text leaves both the
	 * cursor and the pending index unchanged.
	 */
	private void setEditTextSelection(int index) {
		if (getCurrentEditText().getText() != null) {
			int editTextLength = getCurrentEditText().getText().length();
			if(currentEditSelectIndex >= 0 && currentEditSelectIndex <= editTextLength){
				getCurrentEditText().setSelection(index);
				currentEditSelectIndex = -1;
			}
		}
	}

	@Override
	public int getCurrentCvsType() {
		// Without a conversation the P2P value is reported.
		return (conversation != null ? conversation.getConversationType() : YWConversationType.P2P).getValue();
	}

	/**
	 * 设置ChattingReplayBar的自定义高度
	 * @param chattingReplayBarCustomHeight 单位dip
	 */
	private void setChattingReplyBarCustomHeight(int chattingReplayBarCustomHeight) {
		// Converts the dip value to pixels and sets width to MATCH_PARENT for relative or linear
		// parents; other LayoutParams types are left as they are.
		ViewGroup.LayoutParams layoutParams = mReplyBarLayout.getLayoutParams();
		if (layoutParams instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) layoutParams;
			relativeLayout.height = DensityUtil.dip2px(context, chattingReplayBarCustomHeight);
			relativeLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mReplyBarLayout.setLayoutParams(relativeLayout);
		} else if (layoutParams instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) layoutParams;
			linearLayout.height = DensityUtil.dip2px(context, chattingReplayBarCustomHeight);
			linearLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mReplyBarLayout.setLayoutParams(linearLayout);
		}
	}

	/**
	 * 设置输入框的高度
	 * @param inputEditTextCustomHeight 单位dip
	 */
	private void setChattingInputEditTextCustomHeight(int inputEditTextCustomHeight) {
		// Same dip conversion and parent handling, applied to the input box.
		ViewGroup.LayoutParams layoutParams = mInputText.getLayoutParams();
		if (layoutParams instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) layoutParams;
			relativeLayout.height = DensityUtil.dip2px(context, inputEditTextCustomHeight);
			relativeLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mInputText.setLayoutParams(relativeLayout);
		} else if (layoutParams instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) layoutParams;
			linearLayout.height = DensityUtil.dip2px(context, inputEditTextCustomHeight);
			linearLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mInputText.setLayoutParams(linearLayout);
		}
	}

	/**
	 * 检查是否需要重新设置ChattingReplayBar的高度
	 * @return 需要设置为true，否则为false
	 */
	private boolean needResetChattingReplyBarHeight() {
		// Only a positive custom height from the fragment triggers the resize in initReplyBar.
		return mFragment.getCustomChattingReplyBarHeight() > 0;
	}

	/**
	 * 检查是否需要重新设置输入框的高度
	 * @return 需要设置为true，否则为false
	 */
	private boolean needRestChattingInputEditTextHeight() {
		return mFragment.getCustomChattingInputEditTextHeight() > 0;
	}




	/**
	 * Package-private access to the container that holds the expand icon or its replacement plugin
	 * view.
	 */
	View getExpanderViewContainer() {
		return expandViewContainer;
	}

}
