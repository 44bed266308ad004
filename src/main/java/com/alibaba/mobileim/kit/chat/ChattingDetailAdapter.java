/*
 * Binds a list of chat messages to ListView rows, picking a row type for each message from its
 * subtype and template id. Template, goods and custom rows go to helper view managers, and
 * ordinary rows are built here through SimpleViewHolder. Each getView call pushes back a
 * one-second timer; once binding stops, loadAsyncTask drains the queues that binding filled (file
 * messages, item URLs, focus-goods ids, read-receipt sets) and starts background loads whose
 * results come back through notifyDataSetChanged. Upload and download progress arrives by local
 * broadcast and reaches ProgressWheel views through a URL-keyed map. The constructor registers
 * that receiver, so recycle must be called to unregister it and release the players and request
 * queue.
 */
package com.alibaba.mobileim.kit.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.toolbox.LeftRightImageLoader;
import com.alibaba.android.volley.toolbox.Volley;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.kit.filetransfer.FileTransferViewManager;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.graphic.GifFrame;
import com.alibaba.mobileim.fundamental.widget.GifView;
import com.alibaba.mobileim.fundamental.widget.ProgressWheel;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.goods.GoodsDetailInfo;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadFileTask;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadFocusImageTask;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadMessageTaobaoItemTask;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadMessageTask;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadTaobaoGoodsFocusTask;
import com.alibaba.mobileim.kit.chat.widget.FixedViewFlipper;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.common.ChattingPlayer;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.kit.template.AudioViewManager;
import com.alibaba.mobileim.kit.template.AutoReplyViewManager;
import com.alibaba.mobileim.kit.template.FlexGridViewManager;
import com.alibaba.mobileim.kit.template.ImageTextViewManager;
import com.alibaba.mobileim.kit.template.TextViewManager;
import com.alibaba.mobileim.kit.template.WebviewManager;
import com.alibaba.mobileim.kit.viewmanager.GoodsFocusViewManager;
import com.alibaba.mobileim.kit.widget.PhoneNumClickSpan;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.ui.chat.ChattingBubbleStyleHandler;
import com.alibaba.mobileim.ui.chat.ChattingCustomMsgHandler;
import com.alibaba.mobileim.ui.chat.ChattingHandlerManager;
import com.alibaba.mobileim.ui.chat.ChattingMsgUrlHandler;
import com.alibaba.mobileim.ui.thridapp.UITransGate;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMConstants;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMLRUMap;
import com.alibaba.mobileim.utility.IMMediaTools;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.IMThumbnailUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.ResourceLoader;
import com.alibaba.mobileim.kit.chat.widget.DotTextProgressView;
import com.alibaba.mobileim.kit.chat.widget.translate.TranslateManager;
import com.alibaba.mobileim.kit.chat.widget.translate.YWTranslateStatus;
import com.taobao.uikit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Rows are either built in place (ViewType_Simple) or handed to a view manager by type. Audio
 * completion events come back to this class through MediaPlayer.OnCompletionListener, because the
 * ChattingPlayer created in init registers the adapter as its listener.
 */
public class ChattingDetailAdapter extends AsyncBaseAdapter implements MediaPlayer.OnCompletionListener, IChattingDetailAdapter{
	
	/**
	 * Row view types returned by getItemViewType. getView switches on these values to choose both
	 * the creator for a new row and the binder for a recycled one, so a value must stay stable for
	 * a given layout or rows will be bound with the wrong holder.
	 */
	private static final int ViewType_Simple = 0;
	private static final int ViewType_html = 1;
	private static final int ViewType_url = 2;
	private static final int ViewType_Template_FlexGrid = 3;
	private static final int ViewType_Template_CloudAutoReply = 4;
	private static final int ViewType_Template_ImageTextH = 5;
	private static final int ViewType_Template_ImageTextV = 6;
	private static final int ViewType_Template_ImageTextMulti = 7;
	private static final int ViewType_text = 8;
	private static final int ViewType_Template_Audio = 9;
	private static final int ViewType_Goods_Focus = 10;
	private static final int ViewType_Custom = 11;
	
	
	/**
	 * 开发者自定义viewType从ViewType_customVieTypeStart开始
	 */
	private static final int  ViewType_customVieTypeStart = 12;
	public static final int VIEW_TYPE_COUNT = 12;
	/**
	 * Used as the tag key under which contentCommonInit stores the row position on the left and
	 * right head views, next to their other tags.
	 */
	public static final int POSITION = 2131361898;
	/**
	 * 0是left
	 */
	public static final int LEFT = 0;
	/**
	 * 1是right
	 */
	public static final int RIGHT = 1;
	
	public static final int IM_ORDER_TYPE = 12;
	public static final int IM_ORDER_CHANGE_TYPE = 13;
	public static final int IM_TICKET_TIP = 14;
	
	
	private static final String TAG = ChattingDetailAdapter.class.getSimpleName();
	
	/**
	 * Drawable ids reused as unique keys for View.setTag(int, Object). commonContentPretreatment
	 * stores the message and its LEFT/RIGHT side on the bubble views under these keys, so
	 * listeners attached to those views can recover both without the adapter.
	 */
	public static final int TAG_KEY_LEFT_OR_RIGHT = R.drawable.abc_btn_borderless_material;
	public static final int TAG_KEY_MESSAGE = R.drawable.abc_ab_share_pack_mtrl_alpha;

	/**
	 * Fallback size for gif rows; the constructor overwrites both values with the defaults from
	 * ImageMsgPacker, and setGifView and setBitmapToImageView force gif views to this size.
	 */
	private int gifWIDTH = 80;
	private int gifHEIGHT = 80;
	
	/**
	 * Shared phone-number regex used by handleNumberClick; only matches of seven or more
	 * characters get a click span.
	 */
	private static final Pattern phoneNumPattern = Patterns.PHONE;
	private List<YWMessage> list;
	private YWConversation mConversation;
	private NormalChattingDetailPresenter mPresenter;
	private Activity context;
	private String selfId;
	private MediaPlayer completePlayer;
	private boolean needAudioAnimation = false;
	private boolean needContinuePlayAudio = false;
	private int maxVisibleItemCount;
	private ChattingPlayer player;
	private GoodsFocusViewManager goodsFocusViewManager;
	private LayoutInflater inflater;
	private Bitmap defaultPhoto;
	private AutoReplyViewManager mAutoReplyViewMgr;
	private TextViewManager mTextMgr;
	private FlexGridViewManager mFlexGridManager;
	private AudioViewManager mAudioViewManager;
	private ImageTextViewManager mImageTextViewManager;
	private ChattingBubbleStyleHandler chattingBubbleStyleHandler;
	private ChattingCustomMsgHandler chattingCustomMsgHandler;
	private ChattingMsgUrlHandler chattingMsgUrlHandler;
	/**
	 * Created lazily in setGifView with room for ten entries, mapping a message to the GifView
	 * that first displayed it; startPlayGif and stopPlayGif walk it to resume or pause animation.
	 */
	private IMLRUMap<YWMessage, GifView> gifViewLRUMap;
	private WebviewManager mWebviewMgr;
	/**
	 * Insertion-ordered queue of messages whose files still need loading. Row binding adds to it,
	 * and refreshFile trims it to maxVisibleItemCount, starts loads and clears it, so a message
	 * that scrolls away before the timer fires may be dropped until it is bound again.
	 */
	private Set<YWMessage> fileSet;// the set which save picture and audio messages of the
								// chatting detail
	private Set<String> mTaobaoItems;

	/**
	 * Focus-goods ids and their fetched details; both collections are handed to
	 * goodsFocusViewManager in init, so ids it queues are fetched by refreshTaobaoFocus and the
	 * results land in the shared map.
	 */
	private Set<String> mTaobaoGoodsFocusIdSet;
	private Map<String, GoodsDetailInfo> mTaobaoGoodsMap;

	private AspectChattingFragment mfragment;
	/**
	 * Handles subtype 113 rows inside setVisibility; it shares the SimpleViewHolder with the other
	 * content setters.
	 */
	private final FileTransferViewManager fileTransferViewManager = new FileTransferViewManager();

	/**
	 * In-memory bitmap cache from IMBitmapCache.getInstance(2), shared with the item and
	 * focus-image tasks and used for composite goods bitmaps in showUrlView.
	 */
	private IMBitmapCache bitmapCache;// the bitmap cache in memory

	private View.OnClickListener contentClickListener;
	private View.OnLongClickListener contentLongClickListener;
	private View.OnClickListener headClickListener;
	private View.OnLongClickListener headLongClickListener;
	private View.OnClickListener reSendmsgClickListener;
	private View.OnClickListener msgRegetClickListener;
	
	private View.OnClickListener unReadCountClickListener;
	private long mTribeId;
	/**
	 * Read and written only through the synchronized isPlaySynth/setPlaySynth pair; cleared when
	 * playback starts and set again in onCompletion.
	 */
	private boolean isPlaySynth = true;
	private YWMessage mCurrentPlayingMsg;
	
	/**
	 * Scratch objects reassigned on each showUrlView pass; they hold no state between rows.
	 */
	private Matcher matcher;
	private SpannableStringBuilder spannableStringBuilder;
	private URLSpan urlSpan;
	
	private View.OnTouchListener touchListener;
	private View.OnTouchListener contentTouchListener;
	
	private HashMap<String, String> tribeMembers;
	
	private String callerPackage;
	
	/**
	 * Thumbnail URL to ProgressWheel. setBitmapToImageView adds entries and picProgressReceiver
	 * reads them; an entry is dropped once the wheel's tagged message no longer has that URL,
	 * which happens when the row has been recycled for another message.
	 */
	private Map<String,ProgressWheel>imageProgressMap = new HashMap<String,ProgressWheel>();
	
	/**
	 * Screen density, used to turn dp into pixels throughout, e.g. 20dp at density 3.0 becomes
	 * 60px.
	 */
	private float scale ;
	private ListView listView;
	private Pattern webPattern = Patterns.WEB_URL;
	/**
	 * The message that showMsgTime marked as the first new one; later binds compare against it so
	 * the divider stays on that row after the unread count has been reset.
	 */
	private YWMessage unreadFirstMsg;
	private RequestQueue mQueue;
	private IMImageCache wxImageCache;
	private LeftRightImageLoader imageLoader;
	private ContactHeadLoadHelper mHelper;
	/** 模板消息(自动回复、FlexGrid)的头像加载 */
	private ContactHeadParser mHeadParser;
	//标记消息是否已经被接收方读过
	private HashSet<YWMessage> msgSetReallyReaded = new HashSet<YWMessage>();
	private HashSet<YWMessage> msgGetReallyReaded = new HashSet<YWMessage>();
	private IYWContactService contactService;
	/**
	 * Switch set through setIsSupportShowReadFlag; isSupportShowReadFlag still requires a P2P
	 * conversation on top of it.
	 */
	private boolean mIsSupportShowReadFlag = true;

	/**
	 * Bound to the looper of the constructing thread, which must therefore have one; getView uses
	 * it to debounce loadTaskRunable.
	 */
	private Handler handler = new Handler(Looper.myLooper());
	/**
	 * Receives five local broadcast actions: total length and byte count of a download, download
	 * result, upload progress and upload result. Each branch finds the wheel by URL and first
	 * checks that the wheel's tagged message still has that URL before touching it.
	 */
	private BroadcastReceiver picProgressReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stores the total length on the wheel, as a string, so the currentCount branch can
			// compute a percentage.
			if("com.alibaba.mobileim.contentLength".equals(intent.getAction())){
				String url = intent.getStringExtra("url");
				String length = intent.getStringExtra("length");
				ProgressWheel progressBar = imageProgressMap.get(url);
				if(progressBar != null){
					YWMessage iImageMessage = (YWMessage) progressBar.getTag();
					if(iImageMessage != null){
						String preUrl = iImageMessage.getMessageBody().getContent();
						// A recycled row may now show another message, so a mismatch means the
						// entry is stale and is removed instead of updated.
						if(url.equals(preUrl)){
							progressBar.setLength(length);
						}else{
							imageProgressMap.remove(url);
						}
					}
				}
			}else if("com.alibaba.mobileim.currentCount".equals(intent.getAction())){
				String url = intent.getStringExtra("url");
				// Defaults to -1 when the extra is missing, which yields a negative progress.
				int count = intent.getIntExtra("count", -1);
				ProgressWheel progressBar = imageProgressMap.get(url);
				if(progressBar != null){
					YWMessage iImageMessage = (YWMessage) progressBar.getTag();
					if(iImageMessage != null){
						String preUrl = iImageMessage.getMessageBody().getContent();
						if(url.equals(preUrl)){
							// The length saved by the contentLength branch is still null if that
							// broadcast has not arrived, and the instanceof test then skips the
							// update.
							String totalLength = progressBar.getLength();
							if(totalLength instanceof String){
								int len = Integer.valueOf(totalLength);
								progressBar.setVisibility(View.VISIBLE);
								// Percentage of bytes read, e.g. 512 of 2048 gives 25. It is
								// capped at 95 so that 100 appears only when the result broadcast
								// confirms the download.
								int progress = (int)(100.0*count/len);
								if(progress >= 95){
									progress = 95;
								}
								progressBar.setProgress(progress);
							}
						}else{
							imageProgressMap.remove(url);
						}
					}
				}
			}else if("com.alibaba.mobileim.result".equals(intent.getAction())){
				String url = intent.getStringExtra("url");
				boolean result = intent.getBooleanExtra("result", false);
				final ProgressWheel progressBar = imageProgressMap.get(url);
				if(progressBar != null){
					YWMessage iImageMessage = (YWMessage) progressBar.getTag();
					YWMessageType.SendState sendState = iImageMessage.getHasSend();
					// Messages still being sent are skipped here; their wheel shows upload
					// progress, which this download result must not overwrite.
					if(sendState != YWMessageType.SendState.sending){
						if(iImageMessage != null){
							String preUrl = iImageMessage.getMessageBody().getContent();
							if(url.equals(preUrl)){
								// A successful download is stored as success and written to the
								// database, so setBitmapToImageView stops showing progress on
								// rebind.
								if(result){
									progressBar.setProgress(100);
									if(iImageMessage != null) {
										((YWFileMessageBody)iImageMessage.getMessageBody()).setHasDownload(YWMessageType.DownloadState.success);
										mConversation.getMessageLoader().updateMessageTODB(iImageMessage);
									}
								}else{
									if(iImageMessage != null){
										// Failure is recorded only when the state is still init; a
										// message already marked success or fail keeps its state.
										if(((YWFileMessageBody)iImageMessage.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.init){
											((YWFileMessageBody)iImageMessage.getMessageBody()).setHasDownload(YWMessageType.DownloadState.fail);
											mConversation.getMessageLoader().updateMessageTODB(iImageMessage);
										}
									}
								}
								imageProgressMap.remove(url);
							}else{
								imageProgressMap.remove(url);
							}
						}
						// Hides the wheel after a 10 ms post instead of at once, so the final
						// progress value is drawn before it goes away.
						progressBar.postDelayed(new Runnable(){
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
							}
						},10);

					}
				}
			}else if("com.alibaba.mobileim.progress".equals(intent.getAction())){
				// Upload progress is keyed by upload URL and message id; the id check rejects a
				// wheel whose row has been reused for another message sharing the URL.
				String url = intent.getStringExtra("upload_url");
				int progress = intent.getIntExtra("upload_progress", 0);
				//文件msgID
				long msgId = intent.getLongExtra("upload_msg_id", 0);
				ProgressWheel progressBar = imageProgressMap.get(url);
				if(progressBar != null){
					Object msg = progressBar.getTag();
					if(msg instanceof YWMessage){
						YWMessage iImageMessage = (YWMessage) msg;
						if(iImageMessage!=null && iImageMessage.getMsgId() == msgId) {
							String preUrl = iImageMessage.getMessageBody().getContent();
							if(url.equals(preUrl)){
								progressBar.setVisibility(View.VISIBLE);
								((Message)msg).setDownloadProgress(progress);
								progressBar.setProgress(progress);
							}else{
								imageProgressMap.remove(url);
							}
						}
					}
				}
			}else if("com.alibaba.mobileim.upload.result".equals(intent.getAction())){
				String url = intent.getStringExtra("upload_url");
				boolean uploadResult = intent.getBooleanExtra("upload_result", false);
				//文件msgID
				long msgId = intent.getLongExtra("upload_msg_id", 0);
				
				// The wheel is hidden whatever the result; only a failed upload changes the
				// message, and only when the tagged message id matches.
				ProgressWheel progressBar = imageProgressMap.get(url);
				if(progressBar != null){
					progressBar.setVisibility(View.GONE);
				}
				if(!uploadResult){
					if (progressBar != null) {
						Object tagObject = progressBar.getTag();
						if(tagObject instanceof Message){
							Message msg = (Message) tagObject;
							if (msg != null&&msgId==msg.getMsgId()) {
								msg.setHasDownload(YWMessageType.DownloadState.fail);
								mConversation.getMessageLoader().updateMessageTODB(msg);
							}
						}
					}
				}
			}
		}
		
	};
	

	/**
	 * Main constructor. Builds the template view managers over the same message list, reads global
	 * handlers, stores the listeners, initialises loaders and caches, and registers the progress
	 * receiver.
	 */
	public ChattingDetailAdapter(AspectChattingFragment fragment, Activity context, List<YWMessage> list,ListView listView,
			View.OnClickListener headClickListener,
			View.OnLongClickListener headLongClickListener,
			View.OnTouchListener touchListener,
			View.OnTouchListener contentTouchListener,
			View.OnClickListener reSendmsgClickListener,
			View.OnClickListener msgRegetClickListener,
			View.OnClickListener contentClick,
			View.OnLongClickListener contentLongClickListener,
			NormalChattingDetailPresenter presenter,
			String callerPackage,
			YWConversation conversation) {
		mfragment = fragment;
		// Every manager receives the same list reference, so changes made to the list by its owner
		// are seen by all of them at the next bind.
		mWebviewMgr = new WebviewManager(mfragment,context, list, contentLongClickListener, headClickListener,reSendmsgClickListener);
		mHeadParser = new ContactHeadParser(context, this, presenter.getUserContext());
		mAutoReplyViewMgr = new AutoReplyViewManager(presenter.getUserContext(), context, list, contentLongClickListener, headClickListener,reSendmsgClickListener,presenter, contentClick, fragment, this);
		mFlexGridManager = new FlexGridViewManager(presenter.getUserContext(), (ChattingFragment) fragment, context, list, contentLongClickListener, contentClick, headClickListener,reSendmsgClickListener, presenter, mHeadParser, conversation, this);
		mImageTextViewManager = new ImageTextViewManager(context, list,new LinkedHashSet<String>(),contentLongClickListener, headClickListener,reSendmsgClickListener);
		mTextMgr =  new TextViewManager(context, list, contentLongClickListener, headClickListener,reSendmsgClickListener);
		mAudioViewManager = new AudioViewManager(context, list, this,contentLongClickListener, headClickListener,reSendmsgClickListener);
		// Optional global handlers; each may be null, and every use below checks for that.
		chattingCustomMsgHandler = ChattingHandlerManager.getInstance().getChattingCustomMsgHandler();
		chattingBubbleStyleHandler = ChattingHandlerManager.getInstance().getChattingBubbleStyleHandler();
		chattingMsgUrlHandler = ChattingHandlerManager.getInstance().getChattingMsgUrlHandler();
		this.list = list;
		this.context = context;
		mConversation = conversation;
		scale = context.getResources().getDisplayMetrics().density;
		this.listView = listView;
		this.headClickListener = headClickListener;
		this.headLongClickListener = headLongClickListener;
		this.touchListener = touchListener;
		this.contentTouchListener = contentTouchListener;
		// Logged-in user id; comparing it with a message's author id decides whether a row is
		// drawn on the right (own) or left side.
		this.selfId = WXAPI.getInstance().getLoginUserId();
		this.smilyManager = IMSmilyCache.getInstance();
		contentClickListener = contentClick;
		this.contentLongClickListener = contentLongClickListener;
		this.reSendmsgClickListener = reSendmsgClickListener;
		this.msgRegetClickListener = msgRegetClickListener;
		this.callerPackage = callerPackage;
		// Must run after chattingCustomMsgHandler, context, list and the listener fields are
		// assigned, because init passes them to the custom handler and to GoodsFocusViewManager.
		init(presenter);
		ImageMsgPacker imageMsgPacker = new ImageMsgPacker(YWChannel.getApplication());
		gifWIDTH = imageMsgPacker.getDefaultGifWidth();
		gifHEIGHT = imageMsgPacker.getDefaultGifHeight();
		// Volley request queue plus an image cache under IMConstants.rootPath back the
		// LeftRightImageLoader; a zero batched delay delivers each image response as soon as it
		// arrives.
		mQueue = Volley.newRequestQueue(YWChannel.getApplication());
		wxImageCache = IMImageCache.findOrCreateCache(context, IMConstants.rootPath);
		imageLoader = new LeftRightImageLoader(mQueue, wxImageCache);
		imageLoader.setBatchedResponseDelay(0);
		mHelper = new ContactHeadLoadHelper(context, this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.alibaba.mobileim.contentLength");
		filter.addAction("com.alibaba.mobileim.currentCount");
		filter.addAction("com.alibaba.mobileim.result");
		filter.addAction("com.alibaba.mobileim.upload.result");
		filter.addAction("com.alibaba.mobileim.progress");
		// Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach
		// it; recycle unregisters it.
		LocalBroadcastManager.getInstance(context).registerReceiver(picProgressReceiver, filter);
	}
	
	/**
	 * Adds an unread-count click listener, a tribe id for system-message text, and rounded-corner
	 * settings applied to the image loader after the main constructor has built it.
	 */
	public ChattingDetailAdapter(AspectChattingFragment fragment, Activity context, List<YWMessage> list,ListView listView,
			View.OnClickListener headClickListener,
			View.OnLongClickListener headLongClickListener,
			View.OnTouchListener touchListener,
			View.OnTouchListener contentTouchListener,
			View.OnClickListener reSendmsgClickListener,
			View.OnClickListener msgRegetClickListener,
			View.OnClickListener contentClick,
			View.OnLongClickListener contentLongClickListener,
			View.OnClickListener unReadCountClickListener,
			NormalChattingDetailPresenter presenter,
			String callerPackage,
			YWConversation conversation,
			boolean needRoundChattingImage,float roundPixels,long tribeId) {
		this(fragment, context, list, listView, headClickListener,
				headLongClickListener, touchListener,
				contentTouchListener, reSendmsgClickListener,
				msgRegetClickListener, contentClick,
				contentLongClickListener, presenter, callerPackage, conversation);
		imageLoader.setNeedRound(needRoundChattingImage).setRoundPixels(roundPixels);
		this.unReadCountClickListener = unReadCountClickListener;
		mTribeId = tribeId;
	}
	
	/**
	 * Same as the main constructor plus rounded-corner settings for chat images.
	 */
	public ChattingDetailAdapter(AspectChattingFragment fragment, Activity context, List<YWMessage> list,ListView listView,
			View.OnClickListener headClickListener,
			View.OnLongClickListener headLongClickListener,
			View.OnTouchListener touchListener,
			View.OnTouchListener contentTouchListener,
			View.OnClickListener reSendmsgClickListener,
			View.OnClickListener msgRegetClickListener,
			View.OnClickListener contentClick,
			View.OnLongClickListener contentLongClickListener,
			NormalChattingDetailPresenter presenter,
			String callerPackage,
			YWConversation conversation,
			boolean needRoundChattingImage,float roundPixels) {
		this(fragment, context, list, listView, headClickListener,
				headLongClickListener, touchListener,
				contentTouchListener, reSendmsgClickListener,
				msgRegetClickListener, contentClick,
				contentLongClickListener, presenter, callerPackage, conversation);
		imageLoader.setNeedRound(needRoundChattingImage).setRoundPixels(roundPixels);
	}

	/**
	 * Second stage of construction: creates the queues, the audio player and the goods-focus
	 * manager, and warns the user with a toast when external storage is not mounted.
	 */
	private void init(NormalChattingDetailPresenter presenter) {
		mPresenter = presenter;
		if(chattingCustomMsgHandler != null) {
			chattingCustomMsgHandler.init(context, list, contentLongClickListener, headClickListener);
		}
		bitmapCache = IMBitmapCache.getInstance(2);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		fileSet = new LinkedHashSet<YWMessage>();
		player = new ChattingPlayer();
		// The player reports completion to this adapter, which is how onCompletion can chain to
		// the next unread voice message.
		player.setOnCompletionListener(this);
		mTaobaoItems = new LinkedHashSet<String>();
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(context,
					ResourceLoader.getIdByName(context, "string", "aliwx_insert_sdcard"),
					Toast.LENGTH_SHORT).show();
		}
		mTaobaoGoodsFocusIdSet = new LinkedHashSet<String>();
		mTaobaoGoodsMap = new HashMap<String, GoodsDetailInfo>();
		goodsFocusViewManager = new GoodsFocusViewManager(context,presenter.getUserContext(),list,mTaobaoGoodsMap,mTaobaoGoodsFocusIdSet,goodsTradeClickListener,sendUrlClickListener);
		// The presenter decides whether focus-goods rows show a buy button.
		goodsFocusViewManager.setShowGoodsBuyButton(presenter.isShowGoodsBuyButton());
	}
	
	
	/**
	 * Runs about a second after the last getView call. It drains item, file and focus queues, lets
	 * the fragment and head helper load their own visible content, refreshes template audio, and
	 * flushes pending read receipts.
	 */
	@Override
	public void loadAsyncTask() {
		if(IMChannel.DEBUG){
			WxLog.d("VoiceTest","loadAsyncTask");
		}
		refreshTaobaoItem();

		refreshFile();
		refreshTaobaoFocus();
		
		mfragment.loadAsyncTask();
		// The head helper is told how many rows are visible before loading, so it can limit how
		// many heads it fetches.
		mHelper.setMaxVisible(maxVisibleItemCount);
		mHelper.loadAyncHead();
		
		if(mAudioViewManager != null){
			mAudioViewManager.refreshAudio();
		}
		doMsgReallyReadedJob();
	}
	
	/**
	 * 列表停止刷新1秒后加载可见消息的图片、文件、头像等，见getView
	 */
	private Runnable loadTaskRunable = new Runnable() {
		@Override
		public void run() {
			// Runs on the handler's looper once getView has not been called for one second.
			loadAsyncTask();
		}
	};

	/**
	 * 对方的视频、文件等消息在打开后才算已读：发送已读回执
	 */
	public void setReadllyReaded(YWMessage message) {
		// Only incoming messages with read status 0 are queued, and only when read flags are
		// shown; the batch is sent at once instead of waiting for the next loadAsyncTask.
		if (isSupportShowReadFlag() && message != null && message.getMsgReadStatus() == 0) {
			msgSetReallyReaded.add(message);
			doMsgReallyReadedJob();
		}
	}

	/** 多选模式(长按"更多"后勾选消息转发、删除) */
	private boolean mSelectMode;
	/**
	 * Messages checked in select mode; the list object is passed to the auto-reply and flex-grid
	 * managers, which add and remove entries themselves.
	 */
	private final List<YWMessage> mSelectedList = new ArrayList<YWMessage>();

	public List<YWMessage> getSelectedList() {
		return mSelectedList;
	}

	/**
	 * Leaving select mode empties the selection; the refresh rebinds rows so template managers and
	 * phone spans see the new mode.
	 */
	public void setSelectMode(boolean selectMode) {
		mSelectMode = selectMode;
		if (!selectMode) {
			mSelectedList.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Sends the queued read receipts and read-status queries. Each set is copied and cleared
	 * before its request goes out, so messages queued while a request is pending go into the next
	 * batch instead of being sent twice.
	 */
	private void doMsgReallyReadedJob(){
		if(!msgSetReallyReaded.isEmpty()){
			List<YWMessage> msgs = new ArrayList<YWMessage>();
			for (YWMessage msg : msgSetReallyReaded) {
				msgs.add(msg);
			}
			msgSetReallyReaded.clear();
			mConversation.setMsgReadedStatusToServer(msgs, new IWxCallback(){
				@Override
				public void onError(int code, String info) {
					
				}

				@Override
				public void onProgress(int progress) {
					
				}

				@Override
				public void onSuccess(Object... result) {
					// The list is refreshed only when the first result is Boolean true; errors and
					// progress are ignored.
					if(result[0] instanceof Boolean){
						if((Boolean) result[0]){
							ChattingDetailAdapter.this.notifyDataSetChanged();
						}
					}
				}
			});
		}
		
		// Same pattern for own messages: asks the server whether the peer has read them, then
		// rebinds so the labels in handleMsgReallyReaded update.
		if(!msgGetReallyReaded.isEmpty()){
			List<YWMessage> msgs = new ArrayList<YWMessage>();
			for (YWMessage msg : msgGetReallyReaded) {
				msgs.add(msg);
			}
			msgGetReallyReaded.clear();
			mConversation.getMsgReadedStatusFromServer(msgs, new IWxCallback(){

				@Override
				public void onError(int code, String info) {
					
				}

				@Override
				public void onProgress(int progress) {
					
				}

				@Override
				public void onSuccess(Object... result) {
					if(result[0] instanceof Boolean){
						if((Boolean) result[0]){
							ChattingDetailAdapter.this.notifyDataSetChanged();
						}
					}
				}
			});
		}
	}


	/**
	 * Trims the focus-id queue to maxVisibleItemCount and starts one AsyncLoadTaobaoGoodsFocusTask
	 * per non-empty id; each task fills mTaobaoGoodsMap. The set is cleared at the end even when
	 * it was empty or a task was rejected.
	 */
	private void refreshTaobaoFocus() {
		if (mTaobaoGoodsFocusIdSet.size() > 0) {
			IMUtil.removeLinkedHashSet(mTaobaoGoodsFocusIdSet, maxVisibleItemCount);
			for (final String msg : mTaobaoGoodsFocusIdSet) {
				if (msg != null && !TextUtils.isEmpty(msg)) {

					try {

						new AsyncLoadTaobaoGoodsFocusTask(mTaobaoGoodsMap,new AsyncLoadTaobaoGoodsFocusTask.OnGoodsRefreshListener() {
							
							@Override
							public void refresh(GoodsDetailInfo info) {
								if(ChattingDetailAdapter.this != null){
									ChattingDetailAdapter.this
											.notifyDataSetChangedWithAsyncLoad();
									// After each fetched item the list jumps to its last row and
									// the item's small picture URL is queued for loading.
									listView.setSelection(listView.getCount()-1);
									if(info != null && !TextUtils.isEmpty(info.getSmallPicUrl())){
										// This adds to the same set that refreshTaobaoFocus
										// clears; refreshFocusImage consumes and clears it again
										// right away.
										mTaobaoGoodsFocusIdSet.add(info.getSmallPicUrl());
										refreshFocusImage(mTaobaoGoodsFocusIdSet);
									}
								}
							}
						}
								).execute(msg);
					} catch (RejectedExecutionException e) {
						WxLog.w(TAG,e);
					}
				}
			}
		}
		mTaobaoGoodsFocusIdSet.clear();
	}

	/**
	 * Starts a focus-image load for each URL not already loading, after trimming the set to
	 * maxVisibleItemCount plus its current size, then empties it.
	 */
	public void refreshFocusImage(Set<String> focusImageUrlSet) {
		IMUtil.removeLinkedHashSet(focusImageUrlSet, maxVisibleItemCount + focusImageUrlSet.size());
		if (focusImageUrlSet != null && focusImageUrlSet.size() > 0) {
			for (String url : focusImageUrlSet) {
				if (!AsyncLoadFocusImageTask.isPathInLoading(url)) {
					try {
						new AsyncLoadFocusImageTask(bitmapCache, ChattingDetailAdapter.this, null)
								.execute(url);
					} catch (RejectedExecutionException e) {
						WxLog.w(TAG,e);
					}
				}
			}
			focusImageUrlSet.clear();
		}
	}

	/**
	 * Starts AsyncLoadMessageTask for each queued message with non-empty content, after trimming
	 * the queue to maxVisibleItemCount. Gif messages whose original URL is already in the smiley
	 * cache are skipped, as setGifView draws those from the cache.
	 */
	private void refreshFile() {
		if(IMChannel.DEBUG){
			WxLog.d("VoiceTest","size = "+fileSet.size());
		}
		if (fileSet.size() > 0) {
			IMUtil.removeLinkedHashSet(fileSet, maxVisibleItemCount);
			
			for (YWMessage msg : fileSet) {
				if(msg!=null && !TextUtils.isEmpty(msg.getMessageBody().getContent())){
					//gif消息
					if(msg.getSubType() == 4 && ((YWImageMessageBody)msg.getMessageBody()).getOriContent() != null){
						String url = ((YWImageMessageBody)msg.getMessageBody()).getOriContent();
						if(smilyManager != null && smilyManager.containsGif(url)){
							continue;
						}
					}
					// A message already being loaded is not started again, so repeated scroll
					// stops do not start duplicate loads.
					if (!AsyncLoadMessageTask.isMessageInLoading(msg)) {
						try {
							new AsyncLoadMessageTask(ChattingDetailAdapter.this)
									.execute(msg);
						} catch (RejectedExecutionException e) {
							WxLog.w(TAG,e);
						}
					}
				}
			}
			fileSet.clear();
		}
	}

	/**
	 * Loads item-card images for URLs queued by showTBItemUrl and taobaoItemUrlCheck; results go
	 * into bitmapCache, where the next bind picks them up.
	 */
	private void refreshTaobaoItem() {
		if (mTaobaoItems.size() > 0) {
			IMUtil.removeLinkedHashSet(mTaobaoItems, maxVisibleItemCount);
			for (String msg : mTaobaoItems) {
				if (msg != null && !TextUtils.isEmpty(msg)
						&& !AsyncLoadMessageTaobaoItemTask.isPathInLoading(msg)) {
					try {
						new AsyncLoadMessageTaobaoItemTask(bitmapCache, ChattingDetailAdapter.this,context).execute(msg);
					} catch (RejectedExecutionException e) {
						WxLog.w(TAG,e);
					}
				}
			}
			mTaobaoItems.clear();
		}
	}

	/**
	 * 按消息类型设置普通消息item的内容
	 */
	private void setVisibility(SimpleViewHolder holder, YWMessage message, boolean self,
			int position,int viewType) {
		if(IMChannel.DEBUG){
			WxLog.d(TAG+"@PicPadding","setVisibility paddingLeft = " +holder.leftView.getPaddingLeft());
		}
		// Tags and default backgrounds are reset first on every bind because the holder may come
		// from a recycled row showing another message.
		contentCommonInit(holder,message,self,position);
		
		if (message != null) {  
			// Returns true for system-message rows, which then skip both content setup and
			// read-receipt handling.
			if(commonContentPretreatment(holder,message,self,position)){
				return;
			}
			
			int mimeType = message.getSubType();
			if(IMChannel.DEBUG){
				WxLog.d(TAG, "message subtype = " +mimeType);
			}
			// Turns a row type back into the developer's custom type: row type 14 gives custom
			// type 2, while built-in types give a negative value (type 0 gives -12), which
			// setGeoContent and setCustomContent read as no custom type.
			int customViewType = viewType - ViewType_customVieTypeStart;
			
			// Dispatches on message subtype: 1 image, 4 gif, 0 text, 11 input status, 8 geo, 2
			// audio, 113 file transfer, and 17/20/52/55/66 custom; any other subtype shows the
			// not-supported text.
			switch (mimeType) {
			case 1:
				setImageContent(holder, message, self, position);
				break;
			case 4:
				setGifContent(holder, message, self, position);
				break;
			case 0:
				setTextContent(holder, message, self, position);
				break;
			case 11:
				setInputStatusContent(holder);
				break;
			case 8:
				setGeoContent(holder, message, self, position,customViewType);
				break;
			case 2:
				setAudioContent(holder, message, self, position);
				break;
			case 113:
				fileTransferViewManager.setFileTransferContent(mfragment, holder, message, self, position, 0, 0);
				break;
			case 17:
			case 20:
			case 52:
			case 55:
			case 66:
				setCustomContent(holder, message, self, position, viewType,customViewType);
				break;
			default:
				setDefaultContent(holder, self, position);
				break;
			}
		}
		// Called for every non-system row, including a null message; the method itself checks for
		// null.
		handleMsgReallyReaded(message,holder,self);
	}

	/**
	 * Refreshes the tags listeners read (message on state and unread views, position on bubbles,
	 * texts and heads), hides the per-row indicators, and applies the fragment's bubble
	 * background.
	 */
	private void contentCommonInit(SimpleViewHolder holder,YWMessage message, boolean self, int position) {
		holder.receiveState.setTag(message);
		holder.rightView.setTag(Integer.valueOf(position));
		holder.sendState.setTag(message);
		holder.leftView.setTag(Integer.valueOf(position));
		holder.rightText.setTag(Integer.valueOf(position));
		holder.leftText.setTag(Integer.valueOf(position));
		holder.leftHead.setTag(POSITION,Integer.valueOf(position));
		holder.rightHead.setTag(POSITION,Integer.valueOf(position));
		holder.unReadCount.setTag(message);
		holder.unReadCount.setVisibility(View.GONE);
		holder.sendStateProgress.setVisibility(View.GONE);
		int backgroundResId = mfragment.getMsgBackgroundResId(mConversation,message, self);
		// The fragment's value picks the background: 0 or anything below -1 uses the default left
		// and right bubbles, -1 makes this side transparent, and a positive value is a drawable
		// for this side only. For example -3 gives the defaults.
		if (backgroundResId != 0 && backgroundResId > -2) {
			//-1表示透明气泡
			if(backgroundResId == -1){
				if(self){
					holder.rightView.setBackgroundColor(0);
				}else{
					holder.leftView.setBackgroundColor(0);
				}
				
			}else{
				if(self){
					holder.rightView.setBackgroundResource(backgroundResId);
				}else{
					holder.leftView.setBackgroundResource(backgroundResId);
				}
			}
			
		} else {
			holder.leftView.setBackgroundResource(ResourceLoader.getDrawableIdByName("aliwx_comment_l_bg"));
			holder.rightView.setBackgroundResource(ResourceLoader.getDrawableIdByName("aliwx_comment_r_bg"));
		}
	}
	
	/**
	 * Returns true after filling the system-tip layout for subtypes -1 and -3. Otherwise it sets
	 * up the head, tags and send or download state for the author's side and returns false so the
	 * content setter runs.
	 */
	private boolean commonContentPretreatment(SimpleViewHolder holder,YWMessage message, boolean self, int position){
		
		if(message.getSubType() == -1 || message.getSubType() == -3){
			holder.sysmsgLayout.setVisibility(View.VISIBLE);
			// getMessageInfo supplies the text now; when its callback reports success, the rebind
			// is posted to the main looper because the callback thread is not known here.
			holder.sysmsgText.setText(TribeSystemMsgInfo.getMessageInfo(mTribeId, message, new IWxCallback() {
				@Override
				public void onSuccess(Object... result) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChangedWithAsyncLoad();
						}
					});
				}

				@Override
				public void onError(int code, String info) {

				}

				@Override
				public void onProgress(int progress) {
				}
			}));
			if(mfragment != null){
				mfragment.configureChattingSystemTipsLayout(mfragment, this, message, mConversation, holder.sysmsgLayout);
			}
			return true;
		}
		holder.receiveState.setTag(message);
		if(self){
			
			// Message and side are stored on the bubble under the fixed tag keys, and the plain
			// tag is overwritten with the position.
			holder.rightView.setTag(TAG_KEY_MESSAGE, message);
			holder.rightView.setTag(TAG_KEY_LEFT_OR_RIGHT, RIGHT);
			holder.rightView.setTag(Integer.valueOf(position));
			holder.sendStateProgress.setVisibility(View.GONE);
			holder.sendState.setVisibility(View.GONE);
			// Own messages not yet delivered show either the resend button (init, failed) or a
			// spinner (sending).
			if(message.getHasSend() == YWMessageType.SendState.init || message.getHasSend() == YWMessageType.SendState.sending || message.getHasSend() == YWMessageType.SendState.failed){
				switch (message.getHasSend()) {
				case init:
				case failed:
					// The resend button starts as a ViewStub; inflating swaps the holder field to
					// the real view, and the click listener is set again because the one set on
					// the stub does not carry over to the inflated view.
					if(holder.sendState instanceof ViewStub){
						holder.sendState = ((ViewStub)holder.sendState).inflate();
						holder.sendState.setOnClickListener(reSendmsgClickListener);
					}
					holder.sendState.setVisibility(View.VISIBLE);
					holder.sendState.setTag(message);
					holder.sendStateProgress.setVisibility(View.GONE);
					break;
				case sending:
					
					// A message marked sending that the conversation does not report as in flight
					// is handed to the presenter to send again.
					if(((Conversation)mConversation).isSendingMessage(message)){
						//图片和gif消息不显示发送进度圈
						if(message.getSubType() != 1 && message.getSubType() != 4){
							if(holder.sendStateProgress instanceof ViewStub){
								holder.sendStateProgress = ((ViewStub)holder.sendStateProgress).inflate();
							}
							holder.sendStateProgress.setVisibility(View.VISIBLE);
						}
						holder.sendState.setVisibility(View.GONE);
					}else{
						mPresenter.resendMsgInternal(message);
					}
					break;
				default:
					break;
			}
			}else if (message.getSubType() == 2 || 4 == message.getSubType()
					|| message.getSubType() == 1) {
				YWFileMessageBody audioBody = (YWFileMessageBody)message.getMessageBody();
				if(audioBody.getDownloadState() == YWMessageType.DownloadState.fail){
					holder.sendState.setVisibility(View.VISIBLE);
					holder.sendState.setTag(message);
					holder.sendStateProgress.setVisibility(View.GONE);
				}
			}
			
			
			holder.rightView.setVisibility(View.VISIBLE);
			holder.rightHead.setVisibility(View.VISIBLE);
			// Own head uses selfId; user id and app key are also stored on the head view under
			// fixed tag keys.
			mHelper.setHeadView(holder.rightHead,selfId,message.getAuthorAppkey(),true);
			holder.rightHead.setTag(2131361918,selfId);
			holder.rightHead.setTag(2131361912,message.getAuthorAppkey());
			
			holder.rightImageProgress.setVisibility(View.GONE);
			holder.leftGifView.setVisibility(View.GONE);
			holder.rightGifView.setVisibility(View.GONE);
			holder.rightImageProgress.setTag(message);
		} else {
			holder.leftView.setTag(TAG_KEY_MESSAGE, message);
			holder.leftView.setTag(TAG_KEY_LEFT_OR_RIGHT, LEFT);
			holder.leftView.setTag(Integer.valueOf(position));
			
			holder.leftView.setVisibility(View.VISIBLE);
			holder.leftHead.setVisibility(View.VISIBLE);
			holder.sendStateProgress.setVisibility(View.GONE);
			holder.sendState.setVisibility(View.GONE);
			holder.leftGifView.setVisibility(View.GONE);
			String userId = message.getAuthorUserId();
			mHelper.setHeadView(holder.leftHead,
					userId,
					message.getAuthorAppkey(),
					true);
			holder.leftHead.setTag(2131361918,userId);
			holder.leftHead.setTag(2131361912,message.getAuthorAppkey());
			holder.rightGifView.setVisibility(View.GONE);
			holder.downLoadImageProgress.setTag(message);

			//群消息，在左侧显示发送人昵称
			if(mConversation != null && (mConversation.getConversationType()== YWConversationType.Tribe || mConversation.getConversationType()==YWConversationType.HJTribe 
					|| mConversation.getConversationType()==YWConversationType.SHOP)){
				String authorName = "";
				if(mfragment instanceof ChattingFragment) {
					// Member names are re-read from the fragment on each bind, so updated
					// nicknames appear on the next refresh.
					tribeMembers = ((ChattingFragment) mfragment).getTribeMembers();
				}
				// The preference defaults to true; when it is off, authorName stays empty and the
				// account-id fallback below is shown.
				if(IMPrefsTools.getBooleanPrefs(context, "showTribeMemberNick", true)) {
					if(tribeMembers!=null) {
						authorName = tribeMembers.get(message.getAuthorId());
					}
					authorName = IMUtility.getTribeShowName(message, authorName);
					WxLog.d(TAG,"authorName: "+authorName);
				}
				holder.leftName.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(authorName)){
					holder.leftName.setText(authorName);
				}else{
					// Without a nickname the child account id derived from the author id is shown.
					holder.leftName.setText(AccountUtils.getChildAccountId(message.getAuthorUserId()));	
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Subtypes with no renderer: own rows hide all content views, and incoming rows show the
	 * not-supported string in the left text.
	 */
	private void setDefaultContent(SimpleViewHolder holder,boolean self,int position){
		if(self && mfragment.getRightTextMsgBackgroundResId() >0){
			holder.rightView.setBackgroundResource(mfragment.getRightTextMsgBackgroundResId());
		}
		if(!self && mfragment.getLeftTextMsgBackgroundResId() > 0){
			holder.leftView.setBackgroundResource(mfragment.getLeftTextMsgBackgroundResId());
		}
		if (self) {
			holder.rightText.setVisibility(View.GONE);
			holder.rightGifView.setVisibility(View.GONE);
			holder.rightImageProgress.setVisibility(View.GONE);
			holder.rightAudioLayout.setVisibility(View.GONE);
			holder.rightText.setTag(Integer.valueOf(position));
			holder.rightCustomMessage.setVisibility(View.GONE);
		} else {

			holder.leftText.setVisibility(View.VISIBLE);
			holder.leftText.setText(ResourceLoader.getIdByName(context, "string", "aliwx_msg_not_support"));
			holder.leftText.setTag(Integer.valueOf(position));
			holder.leftGifView.setVisibility(View.GONE);
			holder.leftAudioLayout.setVisibility(View.GONE);
			holder.downLoadImageProgress.setVisibility(View.GONE);

			holder.leftCustomMessage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Renders subtypes 17, 20, 52, 55 and 66. It uses the fragment's typed custom view when
	 * customViewType is 0 or more, otherwise a ready-made view from getCustomMessageView, and
	 * otherwise falls back to plain summary text.
	 */
	private void setCustomContent(SimpleViewHolder holder, YWMessage message, boolean self,int position,int viewType,int customViewType){
		YWConversation myConversation = mPresenter.getConversation();
		
		// Background override for subtypes 66 and 17 only: a positive id sets a drawable, a
		// negative one makes the bubble transparent, and 0 leaves the background from
		// contentCommonInit.
		if(message.getSubType() == 66 || message.getSubType() == 17){
			if(self){
				int resId = mfragment.getRightCustomMsgBackgroundResId(myConversation);
				if(resId > 0){
					holder.rightView.setBackgroundResource(resId);
				}else if(resId < 0){
					holder.rightView.setBackgroundColor(0);
				}
			}else{
				int resId = mfragment.getLeftCustomMsgBackgroundResId(myConversation);
				if(resId > 0){
					holder.leftView.setBackgroundResource(resId);
				}else if(resId < 0){
					holder.leftView.setBackgroundColor(0);
				}
			}
		}
		final YWMessage customMsg = message;
		View customMsgView = mfragment.getCustomMessageView(mfragment, customMsg);
		LinearLayout customView;
		// With no custom view and no custom type, the message is shown as simple text;
		// showTextSimpleView uses the summary for subtypes 66 and 17.
		if(customMsgView ==null && customViewType <0){
			showTextSimpleView(holder, customMsg, self, position);
		}else{
			// Custom types the fragment marks as headless use the centre container; both bubbles,
			// both heads and the unread label are hidden.
			if (customViewType>=0 && mfragment.needHideHead(viewType-ViewType_customVieTypeStart)) {
				if (holder.centerCustomMessage instanceof ViewStub) {
					holder.centerCustomMessage = ((ViewStub) holder.centerCustomMessage).inflate();
				}
				holder.leftView.setVisibility(View.GONE);
				holder.rightView.setVisibility(View.GONE);
				holder.leftHead.setVisibility(View.GONE);
				holder.rightHead.setVisibility(View.GONE);
				holder.unReadCount.setVisibility(View.GONE);
				holder.centerCustomMessage.setVisibility(View.VISIBLE);
				customView = (LinearLayout)holder.centerCustomMessage;
			} else if (self) {
				if (holder.rightCustomMessage instanceof ViewStub){
					holder.rightCustomMessage = ((ViewStub) holder.rightCustomMessage).inflate();
				}
				holder.rightCustomMessage.setVisibility(View.VISIBLE);
				holder.rightGifView.setVisibility(View.GONE);
				holder.rightText.setVisibility(View.GONE);
				holder.rightAudioLayout.setVisibility(View.GONE);
				customView = (LinearLayout)holder.rightCustomMessage;
			} else {
				if (holder.leftCustomMessage instanceof ViewStub){
					holder.leftCustomMessage = ((ViewStub) holder.leftCustomMessage).inflate();
				}
				holder.leftCustomMessage.setVisibility(View.VISIBLE);
				holder.leftGifView.setVisibility(View.GONE);
				holder.leftText.setVisibility(View.GONE);
				holder.leftAudioLayout.setVisibility(View.GONE);
				holder.receiveState.setVisibility(View.GONE);
				holder.downLoadImageProgress.setVisibility(View.GONE);
				customView = (LinearLayout) holder.leftCustomMessage;
			}
			// The first child of the container is passed to the fragment as the view to reuse. A
			// new view is added only when the container is empty, so a recycled container keeps a
			// single child.
			if(mfragment.getCustomViewType(customMsg)>=0){
				YWContactHeadLoadHelper headLoadHelper = new YWContactHeadLoadHelper(context, ChattingDetailAdapter.this);
				View customConvertView = mfragment.getCustomView(mfragment, customMsg, customView.getChildAt(0), customViewType,headLoadHelper);
				if (customView.getChildAt(0)==null&&customConvertView!=null) {
					customView.addView(customConvertView);
				}
			}else if(customMsgView != null){
				ViewGroup parent = (ViewGroup)customMsgView.getParent();
				if(parent!= null && parent.getChildCount() > 0){
					parent.removeAllViews();
				}
				customView.removeAllViews();
				customView.addView(customMsgView);
			}
			// The fragment's generic message click gets the first chance; the custom click handler
			// runs only when that returns false.
			customView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	                if(!mfragment.onMessageClick(mfragment, customMsg)){
	                	mfragment.onCustomMessageClick(mfragment, customMsg);
	                }
	            }
	        });

			// Long-press is always consumed, whichever fragment callback handles it.
			customView.setOnLongClickListener(new View.OnLongClickListener() {
	            @Override
	            public boolean onLongClick(View v) {
	            	if(!mfragment.onMessageLongClick(mfragment, customMsg)){
	            		mfragment.onCustomMessageLongClick(mfragment, customMsg);
	            	}
	                return true;
	            }
	        });
		}
	}
	
	/**
	 * Geo messages use a custom container when the fragment supplies a view or a custom type;
	 * otherwise showTextSimpleView prints the address.
	 */
	private void setGeoContent(SimpleViewHolder holder, YWMessage message, boolean self,int position,int customViewType){
		YWConversation myConversation = mPresenter.getConversation();
		int geoResId = mfragment.getRightGeoMsgBackgroundResId(myConversation);
		if(self && geoResId > 0){
			holder.rightView.setBackgroundResource(geoResId);
		}
		geoResId = mfragment.getLeftGeoMsgBackgroundResId(myConversation);
		if(!self && geoResId > 0){
			holder.leftView.setBackgroundResource(geoResId);
		}
		View customGeoMsgView = mfragment.getCustomGeoMessageView(mfragment, message);
		if(customGeoMsgView == null && customViewType < 0){
			showTextSimpleView(holder, message, self, position);
		}else{
			final YWMessage msg = message;
			LinearLayout geoView;
			if (self) {
				if (holder.rightCustomMessage instanceof ViewStub){
					holder.rightCustomMessage = ((ViewStub) holder.rightCustomMessage).inflate();
				}
				holder.rightCustomMessage.setVisibility(View.VISIBLE);
				holder.rightGifView.setVisibility(View.GONE);
				holder.rightText.setVisibility(View.GONE);
				holder.rightAudioLayout.setVisibility(View.GONE);
				geoView = (LinearLayout)holder.rightCustomMessage;
			} else {
				if (holder.leftCustomMessage instanceof ViewStub){
					holder.leftCustomMessage = ((ViewStub) holder.leftCustomMessage).inflate();
				}
				holder.leftCustomMessage.setVisibility(View.VISIBLE);
				holder.leftGifView.setVisibility(View.GONE);
				holder.leftText.setVisibility(View.GONE);
				holder.leftAudioLayout.setVisibility(View.GONE);
				holder.receiveState.setVisibility(View.GONE);
				holder.downLoadImageProgress.setVisibility(View.GONE);
				geoView = (LinearLayout) holder.leftCustomMessage;
			}
			if(customViewType >= 0){
				YWContactHeadLoadHelper headLoadHelper = new YWContactHeadLoadHelper(context, ChattingDetailAdapter.this);
				View customView = mfragment.getCustomView(mfragment, msg, geoView.getChildAt(0), customViewType,headLoadHelper);
				// The custom view is added only when the container is empty; a recycled container
				// keeps the child the fragment just filled.
				if (geoView.getChildAt(0)==null) {
					geoView.addView(customView);
				}
			}else if(customGeoMsgView != null){
				ViewGroup parent = (ViewGroup)customGeoMsgView.getParent();
				if(parent!= null && parent.getChildCount() > 0){
					parent.removeAllViews();
				}
				geoView.removeAllViews();
				geoView.addView(customGeoMsgView);
			}
			geoView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	            	if(!mfragment.onMessageClick(mfragment, msg)){
	            		mfragment.onGeoMessageClick(mfragment, msg);
	            	}
	            }
	        });

			geoView.setOnLongClickListener(new View.OnLongClickListener() {
	            @Override
	            public boolean onLongClick(View v) {
	            	if(!mfragment.onMessageLongClick(mfragment, msg)){
	            		mfragment.onGeoMessageLongClick(mfragment, msg);
	            	}
	                return true;
	            }
	        });
		}
	}
	
	/**
	 * Subtype 11 shows the input-status image in the left gif view, sized to the left bubble's
	 * layout params, with the other left content hidden.
	 */
	private void setInputStatusContent(SimpleViewHolder holder){
		if(holder.leftGifView instanceof ViewStub){
			holder.leftGifView = ((ViewStub)holder.leftGifView).inflate();
		}
		holder.leftGifView.getLayoutParams().height = holder.leftView.getLayoutParams().height;
		holder.leftGifView.getLayoutParams().width = holder.leftView.getLayoutParams().width;
		holder.leftGifView.setVisibility(View.VISIBLE);
		holder.downLoadImageProgress.setVisibility(View.GONE);
		holder.leftText.setVisibility(View.GONE);
		holder.leftAudioLayout.setVisibility(View.GONE);
		holder.receiveState.setVisibility(View.GONE);
		((GifView)holder.leftGifView).setImageResource(ResourceLoader.getIdByName(context, "drawable", "aliwx_input_status_image"));
		holder.downLoadImageProgress.setVisibility(View.GONE);
	}
	
	/**
	 * Gif rows: background from the bubble handler and then the fragment (-1 means transparent),
	 * then the view stubs are inflated and setGifView is called. The message is queued in fileSet
	 * in both branches.
	 */
	private void setGifContent(SimpleViewHolder holder, YWMessage message, boolean self,int position){
		
		if(chattingBubbleStyleHandler != null){
			if(self && chattingBubbleStyleHandler.getRightImageMsgBackgroundResId() >0){
				holder.rightView.setBackgroundResource(chattingBubbleStyleHandler.getRightImageMsgBackgroundResId());
			}else if(chattingBubbleStyleHandler.getLeftImageMsgBackgroundResId() >0){
				holder.leftView.setBackgroundResource(chattingBubbleStyleHandler.getLeftImageMsgBackgroundResId());
			}
		}
		
		// Fragment values are applied after the bubble handler's, so the fragment wins when both
		// are set.
		if(self && mfragment.getRightImageMsgBackgroundResId() >0){
			holder.rightView.setBackgroundResource(mfragment.getRightImageMsgBackgroundResId());
		}
		if(!self && mfragment.getLeftImageMsgBackgroundResId() > 0){
			holder.leftView.setBackgroundResource(mfragment.getLeftImageMsgBackgroundResId());
		}
		if(self && mfragment.getRightImageMsgBackgroundResId() == -1){
			holder.rightView.setBackgroundColor(0);
		}
		if(!self && mfragment.getLeftImageMsgBackgroundResId() == -1){
			holder.leftView.setBackgroundColor(0);
		}
		if (self) {
			holder.rightText.setVisibility(View.GONE);
			holder.rightImageProgress.setVisibility(View.GONE);
			holder.rightAudioLayout.setVisibility(View.GONE);
			holder.downLoadImageProgress.setVisibility(View.GONE);
			holder.rightImageProgress.setVisibility(View.GONE);
			holder.rightCustomMessage.setVisibility(View.GONE);
			if(holder.rightGifView instanceof ViewStub){
				holder.rightGifView = ((ViewStub)holder.rightGifView).inflate();
			}
			holder.rightGifView.setVisibility(View.VISIBLE);
			// The upload wheel is shown only while sending; initProgressWheel and its tag run only
			// on the first inflation of the stub.
			if(message.getHasSend() == YWMessageType.SendState.sending){
				if(holder.rightImageProgress instanceof ViewStub){
					holder.rightImageProgress = ((ViewStub)holder.rightImageProgress).inflate();
					initProgressWheel((ProgressWheel)holder.rightImageProgress);
					holder.rightImageProgress.setTag(message);
				}
				holder.rightImageProgress.setVisibility(View.VISIBLE);
			}
			
			// Queued so loadAsyncTask fetches the file if it is missing; refreshFile skips gifs
			// already in the smiley cache.
			fileSet.add(message);
			((GifView)holder.rightGifView).setSelfOtherOrNoEffect(1);
			// A null layout tells setGifView that this is the sender's side; the left branch below
			// passes leftView.
			setGifView((GifView) holder.rightGifView, message,null, holder.sendState, position, null);
		} else {
			holder.receiveState.setVisibility(View.GONE);
			holder.downLoadImageProgress.setVisibility(View.GONE);

			holder.leftText.setVisibility(View.GONE);
			holder.leftAudioLayout.setVisibility(View.GONE);
			holder.leftCustomMessage.setVisibility(View.GONE);

			if(holder.leftGifView instanceof ViewStub){
				holder.leftGifView = ((ViewStub)holder.leftGifView).inflate();
			}
			if(holder.downLoadImageProgress instanceof ViewStub){
				holder.downLoadImageProgress = ((ViewStub)holder.downLoadImageProgress).inflate();
				initProgressWheel((ProgressWheel)holder.downLoadImageProgress);
				holder.downLoadImageProgress.setTag(message);

			}
			holder.leftGifView.setVisibility(View.VISIBLE);
			fileSet.add(message);
			((GifView)holder.leftGifView).setSelfOtherOrNoEffect(0);
			// Incoming gifs pass the download wheel, so download progress broadcasts can update
			// it.
			setGifView((GifView) holder.leftGifView, message,(ProgressWheel) holder.downLoadImageProgress,holder.receiveState,position,holder.leftView);
		}
	}

	/**
	 * Audio rows: sizes the bubble from the duration, makes sure a finished download still has its
	 * local file, shows the download, failed or idle state, and hooks the playing animation to
	 * mCurrentPlayingMsg.
	 */
	private void setAudioContent(SimpleViewHolder holder, YWMessage message, boolean self,
			int position){
		
		if(self && mfragment.getRightTextMsgBackgroundResId() > 0){
			holder.rightView.setBackgroundResource(mfragment.getRightTextMsgBackgroundResId());
		}
		if(!self && mfragment.getLeftTextMsgBackgroundResId() > 0){
			holder.leftView.setBackgroundResource(mfragment.getLeftTextMsgBackgroundResId());
		}
		
		YWAudioMessageBody audioBody = (YWAudioMessageBody) (message.getMessageBody());
		int time = audioBody.getPlayTime();

		// The label keeps the real duration while the width uses a value capped at 60, e.g. 75
		// seconds shows 75" in a 60-second-wide bubble.
		String timeDesc = time + "\"";
		if (time > 60) {
			time = 60;
		}
		//语音气泡宽度随时长增加
		final int height = (int) (scale * 30.0F + 0.5);
		// Width is 54dp plus about 1.695dp per second, e.g. 10 seconds at density 2.0 gives
		// (int)(2*(54+16.95)+0.5) = 142px; at 60 seconds it reaches about 155.7dp.
		final int width = (int) (scale * (54.0 + 1.694915254237288 * time) + 0.5);
		RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(width, height);
		// Runs before the state checks because it can reset a success state to init, which then
		// shows the download progress below.
		checkAndInitAudioFile(message);
		if (self) {
			// The right audio layout is a stub; its child views exist only after inflation, so
			// they are looked up in the inflated layout and stored in the holder once.
			if(holder.rightAudioLayout instanceof ViewStub){
				holder.rightAudioLayout = ((ViewStub)holder.rightAudioLayout).inflate();
				holder.downLoadRightAudioFail = (ImageView ) 
						holder.rightAudioLayout.findViewById(ResourceLoader.getIdByName(context, "id", "download_right_audio_fail"));
				holder.rightTime = (TextView) holder.rightAudioLayout.findViewById(ResourceLoader.getIdByName(context, "id", "audio_right_time"));
				holder.rightViewFlipper = (FixedViewFlipper) holder.rightAudioLayout.findViewById(ResourceLoader.getIdByName(context, "id", "right_audio"));
				holder.downLoadRightAudioProgerss = (ProgressBar) holder.rightAudioLayout.findViewById(ResourceLoader.getIdByName(context, "id", "download_right_audio_progress"));
				holder.rightAudioNotPlaying = (ImageView) holder.rightAudioLayout.findViewById(ResourceLoader.getIdByName(context, "id", "right_audio_notplaying"));
			}
			holder.rightAudioLayout.setLayoutParams(params);
			holder.rightAudioLayout.setVisibility(View.VISIBLE);
			
			holder.rightText.setVisibility(View.GONE);
			holder.rightTime.setVisibility(View.VISIBLE);

			holder.rightImageProgress.setVisibility(View.GONE);
			
			holder.rightViewFlipper.setTag(audioBody.getContent());
			
			holder.rightTime.setText(timeDesc);
			holder.receiveState.setVisibility(View.GONE);
			holder.downLoadRightAudioFail.setVisibility(View.GONE);
			holder.downLoadRightAudioProgerss.setVisibility(View.GONE);
			holder.rightAudioNotPlaying.setVisibility(View.GONE);
			holder.rightCustomMessage.setVisibility(View.GONE);
			// init queues the download and shows progress, fail shows the failure icon, and a
			// finished file shows the idle icon when nothing is playing.
			if (audioBody.getDownloadState() == YWMessageType.DownloadState.init) {
				fileSet.add(message);
				holder.downLoadRightAudioProgerss.setVisibility(View.VISIBLE);
				holder.downLoadRightAudioFail.setVisibility(View.GONE);
			}else if(audioBody.getDownloadState() == YWMessageType.DownloadState.fail){
				holder.downLoadRightAudioFail.setVisibility(View.VISIBLE);
			}else if(!isPlaying()){
				holder.rightAudioNotPlaying.setVisibility(View.VISIBLE);
			}
			
			handleAudioView(message, holder.rightViewFlipper, holder.rightAudioNotPlaying);
		} else {
			if(holder.leftAudioLayout instanceof ViewStub){
				holder.leftAudioLayout = ((ViewStub)holder.leftAudioLayout).inflate();
				holder.downLoadAudioProgerss = (ProgressBar ) holder.leftAudioLayout.findViewById(ResourceLoader.getIdByName(context, "id", "download_audio_progress"));
				holder.downLoadAudioFail = (ImageView) holder.leftAudioLayout.findViewById(ResourceLoader.getIdByName(context, "id", "download_audio_fail"));
				holder.leftAudioNotPlaying = (ImageView) holder.leftAudioLayout.findViewById(ResourceLoader.getIdByName(context, "id", "left_audio_notplaying"));
				holder.leftViewFlipper = (FixedViewFlipper) holder.leftAudioLayout.findViewById(ResourceLoader.getIdByName(context, "id", "left_audio"));
				holder.leftTime = (TextView) holder.leftAudioLayout.findViewById(ResourceLoader.getIdByName(context, "id", "audio_left_time"));
			}
			holder.leftAudioLayout.setLayoutParams(params);
			holder.leftAudioLayout.setVisibility(View.VISIBLE);
			holder.leftTime.setVisibility(View.VISIBLE);
			
			holder.downLoadAudioProgerss.setVisibility(View.GONE);
			holder.downLoadAudioFail.setVisibility(View.GONE);
			holder.leftText.setVisibility(View.GONE);
			holder.downLoadImageProgress.setVisibility(View.GONE);

			
			holder.leftTime.setText(timeDesc);
			holder.leftCustomMessage.setVisibility(View.GONE);
			if (audioBody.getDownloadState() == YWMessageType.DownloadState.init  ) {
				holder.downLoadAudioProgerss.setVisibility(View.VISIBLE);
				fileSet.add(message);
				holder.receiveState.setVisibility(View.GONE);
				if(IMChannel.DEBUG){
					WxLog.d("VoiceTest","audio message, add to fileSet");
				}
			} else if(audioBody.getDownloadState() == YWMessageType.DownloadState.fail){
				holder.receiveState.setVisibility(View.VISIBLE);
				holder.downLoadAudioFail.setVisibility(View.VISIBLE);
			}else{
				holder.receiveState.setVisibility(View.GONE);
				holder.leftAudioNotPlaying.setVisibility(View.VISIBLE);
				// Incoming unread audio shows the unread marker, inflated from its stub the first
				// time.
				if(audioBody.getHasRead() != YWMessageType.ReadState.read){
					if(holder.leftAudiounread instanceof ViewStub){
						holder.leftAudiounread = ((ViewStub)holder.leftAudiounread).inflate();
					}
					holder.leftAudiounread.setVisibility(View.VISIBLE);
				}
				
				// PlayNextNewAudio sets this flag when it starts a row that is not on screen; the
				// first bind of that position clears the marker, marks the audio read and persists
				// it.
				if(position == currentAudioPosition && needAudioAnimation){
					needAudioAnimation = false;
					holder.leftAudiounread.setVisibility(View.GONE);
					((YWAudioMessageBody)message.getMessageBody()).setHasRead(YWMessageType.ReadState.read);
					mConversation.getMessageLoader().updateMessageTODB(message);
				}
			}
			handleAudioView(message, holder.leftViewFlipper, holder.leftAudioNotPlaying);
		}
	}

	/**
	 * 校验音频文件，若文件不存在有些只是本地audio的uri
	 * 
	 * @param message
	 */
	private void checkAndInitAudioFile(YWMessage message) {
		// Only success-state audio whose content is not already under IMConstants.rootPath is
		// checked. Its cached copy is rootPath plus WXUtil.getMD5FileName(content); if that file
		// is missing, the state goes back to init and a reload starts unless one is running.
		if(message!=null && message.getMessageBody() instanceof YWAudioMessageBody) {
			YWAudioMessageBody audioBody = (YWAudioMessageBody) message.getMessageBody();
			if (audioBody.getDownloadState() == YWMessageType.DownloadState.success) {
				String path = message.getMessageBody().getContent();
				if (!TextUtils.isEmpty(path) 
						&& !path.startsWith(IMConstants.rootPath)) {
					String md5Name = WXUtil.getMD5FileName(path);
					String localPath = IMConstants.rootPath + File.separator + md5Name;
					File file = new File(localPath);
					if (!file.exists()) {
						YWAudioMessageBody audioBody1 = (YWAudioMessageBody) message.getMessageBody();
						audioBody1.setHasDownload(YWMessageType.DownloadState.init);
						if (!AsyncLoadFileTask.isPathInLoading(path)) {
							new AsyncLoadFileTask(ChattingDetailAdapter.this, (Message) message).execute(path);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Image rows: backgrounds as for gifs, then the gif view and progress wheel are inflated,
	 * tagged and handed to setBitmapToImageView with resizing enabled.
	 */
	private void setImageContent(SimpleViewHolder holder, YWMessage message, boolean self,int position) {
		
		if(chattingBubbleStyleHandler != null){
			if(self && chattingBubbleStyleHandler.getRightImageMsgBackgroundResId() >0){
				holder.rightView.setBackgroundResource(chattingBubbleStyleHandler.getRightImageMsgBackgroundResId());
			}else if(chattingBubbleStyleHandler.getLeftImageMsgBackgroundResId() >0){
				holder.leftView.setBackgroundResource(chattingBubbleStyleHandler.getLeftImageMsgBackgroundResId());
			}
		}
		
		if(self && mfragment.getRightImageMsgBackgroundResId() >0){
			holder.rightView.setBackgroundResource(mfragment.getRightImageMsgBackgroundResId());
		}
		if(!self && mfragment.getLeftImageMsgBackgroundResId() > 0){
			holder.leftView.setBackgroundResource(mfragment.getLeftImageMsgBackgroundResId());
		}
		if(self && mfragment.getRightImageMsgBackgroundResId() == -1){
			holder.rightView.setBackgroundColor(0);
		}
		if(!self && mfragment.getLeftImageMsgBackgroundResId() == -1){
			holder.leftView.setBackgroundColor(0);
		}
		if(IMChannel.DEBUG){
			WxLog.d(TAG+"@PicPadding","imageview paddingLeft = " +holder.leftView.getPaddingLeft());
		}
		if (self) {
			WxLog.d(TAG, "msgId = "+message.getMsgId() + "sendState = "+message.getHasSend());
			if(holder.rightGifView instanceof ViewStub){
				holder.rightGifView = ((ViewStub)holder.rightGifView).inflate();
			}
			if(holder.rightImageProgress instanceof ViewStub){
				holder.rightImageProgress = ((ViewStub)holder.rightImageProgress).inflate();
			}
			// Restyled on every bind here, unlike the gif path, and tagged with the current
			// message so broadcasts can check that the wheel still belongs to it.
			initProgressWheel((ProgressWheel)holder.rightImageProgress);
			holder.rightImageProgress.setTag(message);
			
			// The view is tagged with the original-image content, separate from the thumbnail URL
			// loaded below.
			holder.rightGifView.setTag(((YWImageMessageBody)(message.getMessageBody())).getOriContent());
			if(message.getHasSend() == YWMessageType.SendState.sending)
				holder.rightImageProgress.setVisibility(View.VISIBLE);
			holder.rightGifView.setVisibility(View.VISIBLE);
			holder.rightText.setVisibility(View.GONE);
			holder.rightAudioLayout.setVisibility(View.GONE);
			holder.rightCustomMessage.setVisibility(View.GONE);
			((GifView)holder.rightGifView).setSelfOtherOrNoEffect(1);
			setBitmapToImageView(message, 
					(GifView) holder.rightGifView, 
					(ProgressWheel)holder.rightImageProgress, 
					holder.sendState,
					true,
					position,
					self);
		} else {
			
			if(holder.leftGifView instanceof ViewStub){
				holder.leftGifView = ((ViewStub)holder.leftGifView).inflate();
			}
			if(holder.downLoadImageProgress instanceof ViewStub){
				holder.downLoadImageProgress = ((ViewStub)holder.downLoadImageProgress).inflate();
			}
			
			initProgressWheel((ProgressWheel)holder.downLoadImageProgress);
			holder.downLoadImageProgress.setTag(message);

			holder.leftGifView.setVisibility(View.VISIBLE);
			
			holder.leftGifView.setTag(((YWImageMessageBody)(message.getMessageBody())).getOriContent());
			holder.leftText.setVisibility(View.GONE);
			holder.leftAudioLayout.setVisibility(View.GONE);

			holder.receiveState.setVisibility(View.GONE);
			holder.downLoadImageProgress.setVisibility(View.GONE);


			holder.leftCustomMessage.setVisibility(View.GONE);
			((GifView)holder.leftGifView).setSelfOtherOrNoEffect(0);
			if(IMChannel.DEBUG){
				WxLog.d(TAG+"@OriginalPic", "set left "+((self==true)?"right":"left"));
			}
			setBitmapToImageView(message, 
					(GifView) holder.leftGifView,
					(ProgressWheel)holder.downLoadImageProgress,
					holder.receiveState, 
					true,
					position,
					self);
		}

	}

	/**
	 * Show the text on the View
	 */
	private void setTextContent(SimpleViewHolder holder,YWMessage message,boolean self,int position) {
		
		// Text bubbles: bubble handler then fragment backgrounds, then content with URLs goes to
		// showUrlView and other content to showTextSimpleView. Translation and phone spans are
		// added afterwards.
		if(chattingBubbleStyleHandler != null){
			if(self && chattingBubbleStyleHandler.getRightTextMsgBackgroundResId() >0){
				holder.rightView.setBackgroundResource(chattingBubbleStyleHandler.getRightTextMsgBackgroundResId());
			}else if(chattingBubbleStyleHandler.getLeftTextMsgBackgroundResId() >0){
				holder.leftView.setBackgroundResource(chattingBubbleStyleHandler.getLeftTextMsgBackgroundResId());
			}
		}
		
		if(self && mfragment.getRightTextMsgBackgroundResId() > 0){
			holder.rightView.setBackgroundResource(mfragment.getRightTextMsgBackgroundResId());
		}
		if(!self && mfragment.getLeftTextMsgBackgroundResId() > 0){
			holder.leftView.setBackgroundResource(mfragment.getLeftTextMsgBackgroundResId());
		}//判断是否含有url
		// A single WEB_URL match anywhere in the content switches the row to the split link
		// layout.
		if (containUrlMessage(message)) {
			showUrlView(holder, message, self, position);
		}else{
			showTextSimpleView(holder, message, self, position);
		}
		// Runs after the text is set and reads the text view's current max width, which
		// showTextSimpleView may have just changed.
		TranslateManager.handleTranslateView(message.getMessageBody().getContent(), this, holder, message, self, position, (self ? holder.rightText : holder.leftText).getMaxWidth());
		
		// Must come last: it reads the TextView's current text and adds spans to it.
		handleNumberClick(holder,self);
	}
	
	/**
	 * 处理文本中存在的电话号码，添加点击拨打电话的功能
	 * @param holder
	 * @param self
	 */
	private void handleNumberClick(SimpleViewHolder holder,boolean self){
		// Adds PhoneNumClickSpan over each phone match of at least seven characters in the current
		// bubble text, then makes the text clickable with LinkMovementMethod.
		SpannableString spannableString ;
		if(self){
			// An existing SpannableString is changed in place so spans already on it, such as
			// smileys, survive; other text is copied into a new one.
			if(holder.rightText.getText() instanceof SpannableString){
				spannableString = (SpannableString)holder.rightText.getText();
			}else{
				spannableString = new SpannableString(holder.rightText.getText());
			}
		}else{
			if(holder.leftText.getText() instanceof SpannableString){
				spannableString = (SpannableString)holder.leftText.getText();
			}else{
				spannableString = new SpannableString(holder.leftText.getText());
			}
		}
		Matcher matcher = phoneNumPattern.matcher(spannableString);
		PhoneNumClickSpan clickSpan = null;
		if(!TextUtils.isEmpty(spannableString)){
			while (matcher.find()){
				String str = matcher.group();
				// Patterns.PHONE also matches short digit runs, so matches under seven characters
				// are left plain.
				if(!TextUtils.isEmpty(str) && str.length() >=7){//号码不得低于7位
					clickSpan = new PhoneNumClickSpan(mfragment, mConversation, self, mSelectMode);
					spannableString.setSpan(clickSpan, 
							matcher.start(), 
							matcher.end(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				
			}
			if(self){
				holder.rightText.setText(spannableString);
				holder.rightText.setMovementMethod(LinkMovementMethod.getInstance());
			}else{
				holder.leftText.setText(spannableString);
				holder.leftText.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}
	
	/**
	 * Read flags apply only when enabled, in P2P conversations, and when the conversation id is
	 * not a group account.
	 */
	public boolean isSupportShowReadFlag(){
		return mIsSupportShowReadFlag &&
				mConversation.getConversationType()==YWConversationType.P2P 
			&& !AccountUtils.isAliGroupAccount(mConversation.getConversationId());
	}
	
	/**
	 * 模板消息(自动回复等)的已读回执，readPosition为该消息在列表中的位置
	 */
	public void handleMsgReallyReaded(YWMessage message, SimpleViewHolder viewHolder, boolean self, int readPosition) {
		// readPosition is not used; the call goes straight to the three-argument version.
		handleMsgReallyReaded(message, viewHolder, self);
	}

	/**
	 * 消息是否显示在左边(别人发的)
	 */
	public boolean getLeftValue(YWMessage message) {
		// True for a non-null message whose author differs from the logged-in user.
		return message != null && !TextUtils.equals(message.getAuthorUserId(), selfId);
	}

	/**
	 * 消息的已读状态，0表示对方还未确认已读；未确认时排队向服务端查询
	 */
	public int checkMsgReallyReaded(YWMessage message) {
		// Status 0 means not yet confirmed read; such messages are queued so the next
		// doMsgReallyReadedJob asks the server.
		int status = message.getMsgReadStatus();
		if (status == 0) {
			msgGetReallyReaded.add(message);
		}
		return status;
	}

	/**
	 * Queues read work for each bound message and shows a read or unread label on own delivered
	 * messages. Incoming audio (subtype 2) is not queued here because playAudio reports it when
	 * played.
	 */
	private void handleMsgReallyReaded(YWMessage message,SimpleViewHolder viewHolder, boolean self) {
		if(isSupportShowReadFlag() && message != null){
			if(viewHolder.unReadCount != null){
				viewHolder.unReadCount.setClickable(false);
			}
			if(message.getMsgReadStatus() == 0){
				if(self){
					msgGetReallyReaded.add(message);
				}else{
					if(message.getSubType() != 2){
						msgSetReallyReaded.add(message);
					}
				}
			}
			// The label needs the global config flag as well and appears only for messages in the
			// sended or received state.
			if(self && YWAPI.getYWSDKGlobalConfig().enableMsgReadStatus()){
				if((message.getHasSend() == YWMessageType.SendState.sended
						|| message.getHasSend() == YWMessageType.SendState.received)){
					if(viewHolder.unReadCount instanceof ViewStub){
						viewHolder.unReadCount = ((ViewStub)viewHolder.unReadCount).inflate();
					}
					viewHolder.unReadCount.setVisibility(View.VISIBLE);
					viewHolder.unReadCount.setClickable(false);
					if(message.getMsgReadStatus() == 1){
						((TextView)viewHolder.unReadCount).setText("已读");
					}else{
						((TextView)viewHolder.unReadCount).setText("未读");
					}
				}
			}
			// Incoming receipts are sent at bind time; own-message queries wait for loadAsyncTask.
			if(!msgSetReallyReaded.isEmpty()){
				doMsgReallyReadedJob();
			}
		}
	}

	/**
	 * Plain-text bubble: smiley span or raw content (summary for subtypes 66 and 17, address for
	 * geo), width limit, text colour, and for own messages the @-mention read counter.
	 */
	private void showTextSimpleView(SimpleViewHolder holder,YWMessage message,boolean self,int position){
		CharSequence span ;
		String content = message.getMessageBody().getContent();
		String customMsg = message.getMessageBody().getSummary();
		int bound = (int) context.getResources().getDimension(ResourceLoader.getIdByName(context,"dimen","aliwx_smily_column_width"));
		disposeRightContentLayoutSize(holder,message,self);
		if(self){
			// getSmilySpan renders smileys to the smiley column size; subtypes 66 and 17 still
			// show their summary instead of the content.
			if(smilyManager !=null && (span =smilyManager.getSmilySpan(context, content, bound, true))!=null){
				if(message.getSubType() == 66 || message.getSubType() == 17){
					span = customMsg;
				}
				holder.rightText.setText(span);
				
			}else{
				if(message.getSubType() == 66 || message.getSubType() == 17){
					holder.rightText.setText(customMsg);
				}else{
					holder.rightText.setText(content);
				}
			}
			// Geo messages replace whatever was set above with their address.
			if(message.getSubType() == 8){
				holder.rightText.setText(((YWGeoMessageBody)message.getMessageBody()).getAddress());
			}
			holder.rightText.setTag(Integer.valueOf(position));
			holder.rightText.setVisibility(View.VISIBLE);
			holder.rightGifView.setVisibility(View.GONE);
			holder.rightAudioLayout.setVisibility(View.GONE);
			holder.rightCustomMessage.setVisibility(View.GONE);
			WxLog.d(TAG,"atFlag:"+message.getAtFlag()+" count:"+(message.getReadCount()+message.getUnreadCount()));

			if(YWAPI.getYWSDKGlobalConfig().enableTheTribeAtRelatedCharacteristic()) {
				// atSinglePerson: a flag of 1 with exactly one recipient counted, e.g. 0 read plus
				// 1 unread. isNotExistInDB: any @ flag with both counts at 0.
				boolean atSinglePerson = message.getAtFlag() == 1 && (message.getReadCount() + message.getUnreadCount()) == 1;
				boolean isNotExistInDB = message.getAtFlag() > 0 && (message.getReadCount() + message.getUnreadCount()) == 0;

				// The counter stub is inflated once; its click listener and message tag are
				// attached only at that moment and only when a listener was given.
				if(holder.unReadCount instanceof ViewStub){
					holder.unReadCount = ((ViewStub)holder.unReadCount).inflate();
					if(unReadCountClickListener != null) {
						holder.unReadCount.setTag(message);
						holder.unReadCount.setOnClickListener(unReadCountClickListener);
					}
				}
				if(message.getAtFlag() > 0){
					// The counter stays hidden while the resend button or sending spinner is
					// visible, since they share the space.
					if(holder.sendState.getVisibility()==View.VISIBLE || holder.sendStateProgress.getVisibility()==View.VISIBLE){
						holder.unReadCount.setVisibility(View.GONE);
					}else{
						holder.unReadCount.setVisibility(View.VISIBLE);
					}
				}else{
					holder.unReadCount.setVisibility(View.GONE);
				}


				// With unread recipients the label shows the unread count, or a single-recipient
				// unread text; with none left it shows all-read or single-read, replaced by a
				// see-details text when the counts are missing.
				if (message.getUnreadCount() > 0) {
					if (message.getAtFlag() > 0 && !atSinglePerson) {
						if (holder.unReadCount instanceof ViewStub) {
							holder.unReadCount = ((ViewStub) holder.unReadCount).inflate();
						}
						((TextView) holder.unReadCount).setText(String.format(context.getResources().getString(ResourceLoader.getStringIdByName("aliwx_at_msg_unread_count")), message.getUnreadCount()));
					} else if (atSinglePerson) {
						((TextView) holder.unReadCount).setText(context.getResources().getString(ResourceLoader.getStringIdByName("aliwx_send_at_message_unread")));
					}
				} else {
					if (message.getAtFlag() > 0 && !atSinglePerson) {
						((TextView) holder.unReadCount).setText(context.getResources().getString(ResourceLoader.getStringIdByName("aliwx_send_at_all_message_read")));
					} else if (atSinglePerson) {
						((TextView) holder.unReadCount).setText(context.getResources().getString(ResourceLoader.getStringIdByName("aliwx_send_at_message_read")));
					}
					if (isNotExistInDB) {
						((TextView) holder.unReadCount).setText(context.getResources().getString(ResourceLoader.getStringIdByName("aliwx_send_at_message_see_detail")));
					}
				}

				if(holder.unReadCount.getVisibility() == View.VISIBLE){
				}
			}else{
				if(holder.unReadCount != null){
					holder.unReadCount.setVisibility(View.GONE);
				}
			}
			// Fragment text colours apply only when a positive colour resource id is returned.
			if(mfragment.getCustomRightTextColorId() > 0){
				int color = mfragment.getResources().getColor(mfragment.getCustomRightTextColorId());
				holder.rightText.setTextColor(color);
			}
		} else {// from others
			
			if(smilyManager !=null && (span =smilyManager.getSmilySpan(context, content, bound, true))!=null){
				if(message.getSubType() == 66 || message.getSubType() == 17){
					span = customMsg;
				}
				holder.leftText.setText(span);
			}else{
				if(message.getSubType() == 66 || message.getSubType() == 17){
					holder.leftText.setText(customMsg);
				}else{
					holder.leftText.setText(content);
				}
			}
			if(message.getSubType() == 8){
				holder.leftText.setText(((YWGeoMessageBody)message.getMessageBody()).getAddress());
			}
			holder.leftText.setTag(Integer.valueOf(position));
			holder.leftText.setVisibility(View.VISIBLE);
			holder.leftAudioLayout.setVisibility(View.GONE);
			holder.downLoadImageProgress.setVisibility(View.GONE);

			holder.leftCustomMessage.setVisibility(View.GONE);
			if(mfragment.getCustomLeftTextColorId() > 0){
				int color = mfragment.getResources().getColor(mfragment.getCustomLeftTextColorId());
				holder.leftText.setTextColor(color);
			}
		}
	}
	
	/**
	 * Content with links is split into pieces. Item URLs become item cards, other URLs use a
	 * fragment view, a composite goods bitmap or a link TextView, and non-URL pieces become smiley
	 * TextViews with linkified matches.
	 */
	private void showUrlView(SimpleViewHolder holder,final YWMessage message, boolean self,final int position){
		LinearLayout view;
		if (self) {
			if (holder.rightCustomMessage instanceof ViewStub){
				holder.rightCustomMessage = ((ViewStub) holder.rightCustomMessage).inflate();
			}
			holder.rightCustomMessage.setVisibility(View.VISIBLE);
			holder.rightGifView.setVisibility(View.GONE);
			holder.rightText.setVisibility(View.GONE);
			holder.rightAudioLayout.setVisibility(View.GONE);
			view = (LinearLayout)holder.rightCustomMessage;
		} else {
			if (holder.leftCustomMessage instanceof ViewStub){
				holder.leftCustomMessage = ((ViewStub) holder.leftCustomMessage).inflate();
			}
			holder.leftCustomMessage.setVisibility(View.VISIBLE);
			holder.leftGifView.setVisibility(View.GONE);
			holder.leftText.setVisibility(View.GONE);
			holder.leftAudioLayout.setVisibility(View.GONE);
			holder.receiveState.setVisibility(View.GONE);
			holder.downLoadImageProgress.setVisibility(View.GONE);
			view = (LinearLayout) holder.leftCustomMessage;
		}
		// The container is recycled with the row, so old pieces are removed before the new ones
		// are added.
		view.removeAllViews();
		view.setGravity(Gravity.CENTER_VERTICAL);
		List<String> strs = getSpiltMessage(message);
		for (final String str : strs) {
			matcher = webPattern.matcher(str);
			// A piece counts as a URL only when it matches WEB_URL in full; pieces with
			// surrounding text go to the else branch.
			if(matcher.matches()){
				boolean show = false;
				final String itemUrl = str;
				if(AsyncLoadMessageTaobaoItemTask.mMatcher.isTaobaoItemUrl(itemUrl)){
					TextView tv1 = new TextView(context);
					tv1.setText(itemUrl);
					showTBItemUrl(tv1, self, self, itemUrl, message);
					view.addView(tv1);
					tv1.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View arg0) {
			            	// onUrlClick runs whether or not onMessageClick handled the click.
			            	if(!mfragment.onMessageClick(mfragment, message)){
			            		
			            	}
			            	mfragment.onUrlClick(message, itemUrl,mPresenter.getConversation());
			            }
			        });

					tv1.setOnLongClickListener(new View.OnLongClickListener() {
			            @Override
			            public boolean onLongClick(View v) {
			            	return mfragment.onMessageLongClick(mfragment, message);
			            }
			        });
					show = true;
				}else{
					View customUrlView = mfragment.getCustomUrlView(mfragment, message, itemUrl, mPresenter.getConversation());
					if(customUrlView != null){
						ViewGroup parent = (ViewGroup)customUrlView.getParent();
						if(parent!= null && parent.getChildCount() > 0){
							parent.removeAllViews();
						}
						view.addView(customUrlView);
						customUrlView.setOnClickListener(new View.OnClickListener() {
				            @Override
				            public void onClick(View arg0) {
				            	mfragment.onUrlClick(message, itemUrl,mPresenter.getConversation());
				            }
				        });
						show = true;
					}else{
						// When the fragment supplies goods info, a card bitmap is built from its
						// image and JSON once, then cached under the URL for later binds.
						GoodsInfo info = mfragment.getGoodsInfoFromUrl(mfragment, message, itemUrl, mPresenter.getConversation());
						Bitmap bitmap = null,itemBitmap = null;
						JSONObject object = null;
						if(info != null){
							bitmap = info.getImage();
							object = info.getGoodsInfo();
							itemBitmap = bitmapCache.get(itemUrl);
							if(itemBitmap == null){
								AsyncLoadMessageTaobaoItemTask task = new AsyncLoadMessageTaobaoItemTask(bitmapCache, ChattingDetailAdapter.this, context);
								String md5Name = WXUtil.getMD5FileName(itemUrl)+"v0";
								itemBitmap = task.createItemBitmap(bitmap, object, md5Name,self?-1:-16777216);
								bitmapCache.save(itemUrl, itemBitmap);
							}
						}
						if(itemBitmap != null){
							ImageView imageView = new ImageView(context);
							imageView.setImageBitmap(itemBitmap);
							view.addView(imageView);
							show = true;
						}
					}
				}
				// Nothing else rendered the URL, so it is shown as a coloured URLSpan link;
				// fragment colour resources win over the default white or black.
				if(!show){
					TextView tv2 = new TextView(context);
					if(self){
						if(mfragment.getCustomRightTextColorId() > 0){
							tv2.setTextColor(mfragment.getResources().getColor(mfragment.getCustomRightTextColorId()));
						}else{
							tv2.setTextColor(ResourceLoader.getColorByName("aliwx_white"));
						}
						if(mfragment.getCustomRightLinkTextColorId() > 0){
							tv2.setLinkTextColor(mfragment.getResources().getColor(mfragment.getCustomRightLinkTextColorId()));
						}else{
							tv2.setLinkTextColor(ResourceLoader.getColorByName("aliwx_white"));
						}
						
					}else{
						if(mfragment.getCustomLeftTextColorId() > 0){
							tv2.setTextColor(mfragment.getResources().getColor(mfragment.getCustomLeftTextColorId()));
						}else{
							tv2.setTextColor(ResourceLoader.getColorByName("aliwx_black"));
						}
						if(mfragment.getCustomLeftLinkTextColorId() > 0){
							tv2.setLinkTextColor(mfragment.getResources().getColor(mfragment.getCustomLeftLinkTextColorId()));
						}else{
							tv2.setLinkTextColor(ResourceLoader.getColorByName("aliwx_black"));
						}
					}
					
					urlSpan = new URLSpan(str);
					spannableStringBuilder = new SpannableStringBuilder(str);
					spannableStringBuilder.setSpan(urlSpan, 0, str.length(),
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					tv2.setText(spannableStringBuilder);
					view.addView(tv2);
					
					tv2.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View arg0) {
			            	if(!mfragment.onMessageClick(mfragment, message)){
			            	}
			            	mfragment.onUrlClick(message, itemUrl,mPresenter.getConversation());
			            }
			        });
					final LinearLayout layout = view;
					tv2.setOnLongClickListener(new View.OnLongClickListener() {
			            @Override
			            public boolean onLongClick(View v) {
			            	if(!mfragment.onMessageLongClick(mfragment, message)){
			            		mPresenter.onItemLongClick(position, layout);
			            	}
			                return true;
			            }
			        });
				}
			}else{
				// Non-URL piece: smiley rendering, then every WEB_URL match inside the span gets a
				// URLSpan.
				TextView tv = new TextView(context);
				CharSequence span ;
				URLSpan span2 = null;
				int bound = (int) context.getResources().getDimension(ResourceLoader.getIdByName(context, "dimen", "aliwx_smily_column_width"));
				if(smilyManager!=null){
					if((span =smilyManager.getSmilySpan(context, str, bound, true))!=null){
						spannableStringBuilder = new SpannableStringBuilder(span);
						matcher = webPattern.matcher(span);
						while (matcher.find()){
							span2 = new URLSpan(spannableStringBuilder.subSequence(matcher.start(), matcher.end()).toString());
							spannableStringBuilder.setSpan(span2, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						tv.setText(spannableStringBuilder);
					}else{
						tv.setText(str);
					}
					String urlStr = span2 == null?null:span2.getURL();
					final StringBuilder sb = new StringBuilder();
					if(urlStr == null || urlStr.startsWith("http://") || urlStr.startsWith("https://")){
						sb.append(urlStr);
					}else{
						sb.append("http://").append(urlStr);
					}
					tv.setOnClickListener(new View.OnClickListener() {
			            @Override
			            public void onClick(View arg0) {
			            	if(!mfragment.onMessageClick(mfragment, message)){
			            	}
			            	// A click opens a URL only when one was found in the piece.
			            	if(sb.toString().length() >0 && !sb.toString().equals("null")){
			            		mfragment.onUrlClick(message, sb.toString(),mPresenter.getConversation());
			            	}
			            }
			        });
					final LinearLayout layout = view;
					tv.setOnLongClickListener(new View.OnLongClickListener() {
			            @Override
			            public boolean onLongClick(View v) {
			            	if(!mfragment.onMessageLongClick(mfragment, message)){
			            		mPresenter.onItemLongClick(position, layout);
			            	}
			                return true;
			            }
			        });
				}
				if(self){
					if(mfragment.getCustomRightTextColorId() > 0){
						tv.setTextColor(mfragment.getResources().getColor(mfragment.getCustomRightTextColorId()));
					}else{
						tv.setTextColor(ResourceLoader.getColorByName("aliwx_white"));
					}
					if(mfragment.getCustomRightLinkTextColorId() > 0){
						tv.setLinkTextColor(mfragment.getResources().getColor(mfragment.getCustomRightLinkTextColorId()));
					}else{
						tv.setLinkTextColor(ResourceLoader.getColorByName("aliwx_white"));
					}
				}else{
					if(mfragment.getCustomLeftTextColorId() > 0){
						tv.setTextColor(mfragment.getResources().getColor(mfragment.getCustomLeftTextColorId()));
					}else{
						tv.setTextColor(ResourceLoader.getColorByName("aliwx_black"));
					}
					if(mfragment.getCustomLeftLinkTextColorId() > 0){
						tv.setLinkTextColor(mfragment.getResources().getColor(mfragment.getCustomLeftLinkTextColorId()));
					}else{
						tv.setLinkTextColor(ResourceLoader.getColorByName("aliwx_black"));
					}
				}
				view.addView(tv);
			}
		}
	}
	
	/** 消息id -> 翻译状态 */
	private final Map<Long, YWTranslateStatus> mTranslateMap = new HashMap<Long, YWTranslateStatus>();
	/** 消息id -> 翻译原文 */
	private final Map<Long, String> mTranslateSrcTextCache = new HashMap<Long, String>();
	/** 等待实时翻译的消息 */
	private final List<YWMessage> mNeedTranslateCache = new ArrayList<YWMessage>();

	@Override
	public YWConversation getConversation() {
		return mConversation;
	}

	@Override
	public AspectChattingFragment getFragment() {
		return mfragment;
	}

	@Override
	public CharSequence getSmilySpan(String text) {
		int bound = (int) context.getResources().getDimension(ResourceLoader.getIdByName(context, "dimen", "aliwx_smily_column_width"));
		// Falls back to the raw text when there is no smiley cache or it returns no span.
		CharSequence span = smilyManager == null ? null : smilyManager.getSmilySpan(context, text, bound, true);
		return span == null ? text : span;
	}

	@Override
	public Map<Long, YWTranslateStatus> getTranslateMap() {
		return mTranslateMap;
	}

	@Override
	public Map<Long, String> getTranslateSrcTextCache() {
		return mTranslateSrcTextCache;
	}

	@Override
	public List<YWMessage> getNeedTranslateCache() {
		return mNeedTranslateCache;
	}

	/**
	 * 翻译消息：先显示翻译中(2)，译文按顺序写进消息扩展信息translateResultCode/translateText后显示(3)，失败时隐藏译文区(6)
	 */
	@Override
	public void doTranslate(final List<YWMessage> messages) {
		// Marks each message as translating (status 2) and refreshes. The cached source text is
		// sent when present, otherwise the message content, together with the device language.
		List<String> texts = new ArrayList<String>();
		for (YWMessage message : messages) {
			mTranslateMap.put(message.getMsgId(), new YWTranslateStatus(2));
			String text = mTranslateSrcTextCache.get(message.getMsgId());
			texts.add(text == null ? message.getMessageBody().getContent() : text);
		}
		notifyDataSetChanged();
		TranslateManager.getInstance().doTranslate(texts, java.util.Locale.getDefault().getLanguage(), this, new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				// Results are matched to messages by index; a missing array or index gives an
				// empty string through optString.
				org.json.JSONArray array = result != null && result.length > 0 && result[0] instanceof org.json.JSONArray
						? (org.json.JSONArray) result[0] : new org.json.JSONArray();
				for (int i = 0; i < messages.size(); i++) {
					YWMessage message = messages.get(i);
					if (message instanceof Message) {
						Map<String, String> exInfo = ((Message) message).getMsgExInfo();
						if (exInfo == null) {
							exInfo = new HashMap<String, String>();
							((Message) message).setMsgExInfo(exInfo);
						}
						// The translation is written into the message's extension map, which is
						// created when absent, and the status becomes 3.
						exInfo.put("translateResultCode", "1");
						exInfo.put("translateText", array.optString(i));
					}
					mTranslateMap.put(message.getMsgId(), new YWTranslateStatus(3));
				}
				// The callback thread is not known here, so the refresh is posted through
				// runOnUiThread.
				notifyOnUiThread();
			}

			@Override
			public void onError(int code, String info) {
				for (YWMessage message : messages) {
					// On error every message in the batch gets status 6.
					mTranslateMap.put(message.getMsgId(), new YWTranslateStatus(6));
				}
				notifyOnUiThread();
			}

			@Override
			public void onProgress(int progress) {
			}
		});
	}

	/**
	 * 收起译文，显示原文
	 */
	@Override
	public void doBackTranslate(List<YWMessage> messages) {
		for (YWMessage message : messages) {
			// Status 1 on each message; the rebind then shows the original text again.
			mTranslateMap.put(message.getMsgId(), new YWTranslateStatus(1));
		}
		notifyDataSetChanged();
	}

	/**
	 * Refreshes on the UI thread of the hosting Activity.
	 */
	private void notifyOnUiThread() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * True when the content is non-empty and WEB_URL finds a match anywhere in it.
	 */
	public boolean containUrlMessage(YWMessage message){
		String content = message.getMessageBody().getContent();
		
		if (!(content == null || "".equals(content))){
			if(webPattern.matcher(content).find()){
				return true;
			}else{
				return false;
			}
			
		}else{
			return false;
		}
	}
	
	/**
	 * Splits content around URLSpans: a newline goes before each span that does not start the text
	 * and after each that does not end it, then the text is split on newlines and empty pieces are
	 * dropped. Newlines already in the content also split it.
	 */
	private List<String> getSpiltMessage(YWMessage message){
		String[] strs ;
		String content = message.getMessageBody().getContent();
		TextView tv = new TextView(context);
		int end = content.length();
		tv.setText(content);
		SpannableStringBuilder spanStr = new SpannableStringBuilder(tv.getText());
		URLSpan[] urls = spanStr.getSpans(0, end, URLSpan.class);
		for (URLSpan url : urls) {
			int startPosition = spanStr.getSpanStart(url);
			if(startPosition!=-1 && startPosition!=0){
				spanStr.insert(startPosition, "\n");
			}
			int endPosition = spanStr.getSpanEnd(url);
			if(endPosition!=-1 && endPosition!=spanStr.length()){
				spanStr.insert(endPosition, "\n");
			}
		}
		strs = spanStr.toString().split("\n");
		
		List<String> result = new ArrayList<String>();
		if(strs!=null && strs.length>0){
			for(String str:strs){
				if(!TextUtils.isEmpty(str)){
					result.add(str);
				}
			}
		}
		return result;
	}

	/**
	 * 设置Gif图的相关view
	 * 
	 */
	private void setGifView(GifView movieView, YWMessage msg,
			ProgressWheel progressBar, View receiveState,
			int position, RelativeLayout leftLayout) {
		// Binds a gif view: sets the URL, records the view for play/stop, then draws cached
		// frames, or a first-frame resource plus the network thumbnail. A null leftLayout means
		// the sender's side.
		if (movieView != null && msg != null) {
			//leftLayout为空时表示自己发送的消息
			boolean self = false;
			if (leftLayout!=null) {
				leftLayout.setVisibility(View.VISIBLE);
			}else {
				self = true;
			}

			YWImageMessageBody messageBody = (YWImageMessageBody)msg.getMessageBody();
			String gifString = messageBody.getOriContent();
			// Clears state left by the previous message on this recycled view before the new URL
			// is set.
			movieView.reset();
			movieView.setImageUrl(gifString);
			

			// 把所有的要播放动画的gifview存下来，供startPlayGif和stopPlayGif使用
			if(gifViewLRUMap == null){
				gifViewLRUMap = new IMLRUMap<YWMessage, GifView>(10);//最多存储10个gif
			}

			// The first GifView bound for a message is kept; later views for the same message are
			// not recorded.
			if(!gifViewLRUMap.containsKey(msg)) { //不同的message对应着一个unique的Gifview
				gifViewLRUMap.put(msg, movieView);
			}

			// 播放gif表情
			if (!TextUtils.isEmpty(gifString)) {
				// Decoded frames from the smiley cache are played at gif size and the message is
				// marked downloaded in memory only, with no database write.
				List<GifFrame> frames = smilyManager.getGif(gifString);
				if (frames != null) {
					movieView.getLayoutParams().width = gifWIDTH;
					movieView.getLayoutParams().height = gifHEIGHT;
					movieView.setVisibility(View.VISIBLE);
					movieView.setFrames(frames);
					movieView.startPlay();
					messageBody.setHasDownload(YWMessageType.DownloadState.success);
				} else {
					movieView.setVisibility(View.VISIBLE);
					// Without frames, a first-frame resource id of 0 means none exists; then only
					// the thumbnail path below runs.
					int firstFrame = smilyManager.getGifFrame(gifString);
					if(firstFrame!=0){
						movieView.getLayoutParams().width = gifWIDTH;
						movieView.getLayoutParams().height = gifHEIGHT;
						movieView.setImageResource(firstFrame);
						
						YWMessageType.SendState sendState = msg.getHasSend();
						// Download state is handled only for messages that are neither being
						// composed (init) nor sending.
						if(sendState != YWMessageType.SendState.init && sendState != YWMessageType.SendState.sending){
							YWMessageType.DownloadState state = messageBody.getDownloadState();
							if (state == YWMessageType.DownloadState.init) {
								fileSet.add(msg);
								updateProgressBar(progressBar, messageBody);
								if (receiveState != null)
									receiveState.setVisibility(View.GONE);
							} else if (state == YWMessageType.DownloadState.fail){
								if (receiveState != null){
									receiveState.setVisibility(View.GONE);
									receiveState.setTag(msg);
								}
								if(progressBar!=null){
									progressBar.setVisibility(View.GONE);
								}
								
							}else{
								fileSet.add(msg);
								if(progressBar!=null){
									progressBar.setVisibility(View.GONE);
								}
								if (receiveState != null && msg.getHasSend() != YWMessageType.SendState.init) {
									receiveState.setVisibility(View.GONE);
								}
							}
						}
					}else{
						WxLog.d("test1", "GIF setBitmapToImageView"+gifString);
					}
					// reSetImageView false keeps the current size unless the body carries a width
					// and height.
					setBitmapToImageView(msg, movieView,
							progressBar, receiveState, false,position,self);
				}
			} else {
				movieView.setImageBitmap(defaultPhoto);
			}

		}
	}
	
	/**
	 * Loads the thumbnail into a GifView. It registers the wheel for progress broadcasts, sizes
	 * the view, uses the memory cache or the network loader, then sets the wheel and state views
	 * from send and download state.
	 */
	private void setBitmapToImageView(YWMessage msg, GifView imageView,
			ProgressWheel progressBar, View receiveState, boolean reSetImageView,int position,boolean self){
		if(msg!=null && imageView!=null){
			imageView.setEnable(true);
			YWImageMessageBody messageBody = (YWImageMessageBody)msg.getMessageBody();
			String url = messageBody.getContent(YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE);

			if(IMChannel.DEBUG){
				WxLog.d(TAG+"@originalPic","加载[缩略图] position: "+position+" URL: "+url);
			}
			imageView.setImageUrl(url);
			if(progressBar !=null){
				// Keyed by the thumbnail URL, which is the URL progress broadcasts carry.
				imageProgressMap.put(url, progressBar);
			}
			
			// Same as reSetImageView or both dimensions positive; the view is resized only when
			// the resize helper returns positive values.
			if(reSetImageView 
					|| (!reSetImageView && messageBody.getWidth() >0 && messageBody.getHeight() >0)){
				final int width = messageBody.getWidth();
				final int height = messageBody.getHeight();
				int[] resizedDimension = IMThumbnailUtils.getResizedDimensionOfThumbnailForImageView(width, height);
				if(resizedDimension[0] >0 && resizedDimension[1] >0 ){
					imageView.getLayoutParams().width = resizedDimension[0];
					imageView.getLayoutParams().height = resizedDimension[1];
				}
			}
			//gif消息使用固定宽高
			if(msg.getSubType() == 4){
				imageView.getLayoutParams().width = gifWIDTH;
				imageView.getLayoutParams().height = gifHEIGHT;
			}
			imageView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(url)) {
				WxLog.d(TAG, "get bitmapCache "+url);
				// The memory cache is keyed by the MD5 of the thumbnail URL.
				String md5Name = WXUtil.getMD5Value(url);
				Bitmap memBitmap = wxImageCache.getBitmapFromMemCache(md5Name);
				if (memBitmap != null){
					// For the last row the presenter scrolls the list once the cached bitmap is
					// set, so a newly arrived image is in view.
					if (position == list.size() - 1) {
						mPresenter.scollListToPosition();
					}
					imageView.setImageBitmap(memBitmap);
					YWMessageType.DownloadState state = messageBody.getDownloadState();
					// A bitmap found in memory proves the download worked, so a stored fail state
					// is corrected and saved.
					if(state == YWMessageType.DownloadState.fail){
						messageBody.setHasDownload(YWMessageType.DownloadState.success);
						mConversation.getMessageLoader().updateMessageTODB(msg);
						WxLog.d("test1", "DownloadState suc"+url);
					}
				}
				else {
					try {
						if (self) {
							imageView.setDefaultImageResId(ResourceLoader.getIdByName(context, "drawable","aliwx_default_photo_right"));
							imageView.setErrorImageResId(ResourceLoader.getIdByName(context, "drawable","aliwx_fail_photo_right"));
						}else {
							imageView.setDefaultImageResId(ResourceLoader.getIdByName(context, "drawable","aliwx_default_photo"));
							imageView.setErrorImageResId(ResourceLoader.getIdByName(context, "drawable","aliwx_fail_photo_left"));
						}
						imageView.setImageUrl(url,imageLoader);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				YWMessageType.DownloadState state = messageBody.getDownloadState();
				YWMessageType.SendState sendState = msg.getHasSend();
				if(sendState != YWMessageType.SendState.init && sendState != YWMessageType.SendState.sending){
					if (state == YWMessageType.DownloadState.init) {
						if (receiveState != null) 
							receiveState.setVisibility(View.GONE);
					} else if (state == YWMessageType.DownloadState.fail) {
						if (receiveState != null) {
							receiveState.setVisibility(View.GONE);
							receiveState.setTag(msg);
						}
						if(progressBar != null){
							progressBar.setVisibility(View.GONE);
						}
					} else {
						if (receiveState != null) {
							// For delivered messages with a finished download, a failed send shows
							// the state view, inflated from its stub if needed.
							if(sendState == YWMessageType.SendState.failed){
								if(receiveState instanceof ViewStub){
									receiveState = ((ViewStub)receiveState).inflate();
								}
								receiveState.setVisibility(View.VISIBLE);
							}else{
								receiveState.setVisibility(View.GONE);
							}
						}
						if(progressBar !=null){
							progressBar.setVisibility(View.GONE);
						}
					}
				}else{
					// While sending, the wheel shows progress saved on the message by the upload
					// broadcasts.
					if(sendState == YWMessageType.SendState.sending){
						if(progressBar !=null){
							progressBar.setVisibility(View.VISIBLE); 
							progressBar.setProgress(messageBody.getDownloadProgress());
						}
					}
				}
			}else{
				imageView.setVisibility(View.VISIBLE);
				try {
					if (self) {
						imageView.setDefaultImageResId(ResourceLoader.getIdByName(context, "drawable","aliwx_default_photo_right"));
						imageView.setErrorImageResId(ResourceLoader.getIdByName(context, "drawable","aliwx_fail_photo_right"));
					}else {
						imageView.setDefaultImageResId(ResourceLoader.getIdByName(context, "drawable","aliwx_default_photo"));
						imageView.setErrorImageResId(ResourceLoader.getIdByName(context, "drawable","aliwx_fail_photo_left"));
					}
					imageView.setImageUrl(url,imageLoader);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(progressBar !=null){
					progressBar.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Shows the message content as an image: from the memory cache (resizing the view to the
	 * bitmap) or through the network loader, with side-specific placeholder and error images;
	 * empty content shows the failure image.
	 */
	private void setDefaultImageView(GifView imageView, YWMessage msg, boolean self) {
		String name = msg.getMessageBody().getContent();
		imageView.setImageUrl(name);
		if (!TextUtils.isEmpty(name)) {
			WxLog.d(TAG, "get md5 imageview"+name);
			String md5Name = WXUtil.getMD5Value(name);
			Bitmap memBitmap = wxImageCache.getBitmapFromMemCache(md5Name);
			imageView.setVisibility(View.VISIBLE);
			if (memBitmap != null){
				IMThumbnailUtils.setImageViewSize(memBitmap, imageView);
				imageView.setImageBitmap(memBitmap);
			}
			else {
				try {
					if (self) {
						imageView.setDefaultImageResId(ResourceLoader.getIdByName(context, "drawable","aliwx_default_photo_right"));
						imageView.setErrorImageResId(ResourceLoader.getIdByName(context, "drawable","aliwx_fail_photo_right"));
					}else {
						imageView.setDefaultImageResId(ResourceLoader.getIdByName(context, "drawable","aliwx_default_photo"));
						imageView.setErrorImageResId(ResourceLoader.getIdByName(context, "drawable","aliwx_fail_photo_left"));
					}
					imageView.setImageUrl(name,imageLoader);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else {
			if(self)
				imageView.setImageResource(ResourceLoader.getIdByName(context, "drawable","aliwx_fail_photo_right"));
			else 
				imageView.setImageResource(ResourceLoader.getIdByName(context, "drawable","aliwx_fail_photo_left"));
		}
	}
	


	/**
	 * 更新下载进度条
	 */
	private final void updateProgressBar(View progressBar,YWFileMessageBody msg) {
		// Inflating here changes only the local variable; the caller's holder field still points
		// to the stub.
		if(progressBar instanceof ViewStub){
			progressBar = ((ViewStub)progressBar).inflate();
		}
		// The wheel shows only while the download is in state init and below 100 percent;
		// otherwise it is reset to 0 and hidden.
		if (msg.getDownloadProgress() < 100 && msg.getDownloadState() == YWMessageType.DownloadState.init && progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
			((ProgressWheel)progressBar).setProgress(msg.getDownloadProgress());
		} else {
			if (progressBar != null) {
				((ProgressWheel) progressBar).setProgress(0);
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getCount() {
		return list != null? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of throwing.
		return list != null && list.size() > position ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when messages are inserted above.
		return position;
	}
	
	/**
	 * Styles a wheel with a white bar on the rim colour, sized in dp through scale; the text set
	 * here is a placeholder string.
	 */
	private void initProgressWheel(ProgressWheel progressWheel){
		progressWheel.setBarColor(context.getResources().getColor(android.R.color.white));
		progressWheel.setBarLength((int) (scale * 3));
		progressWheel.setBarWidth((int) (scale * 4));
		progressWheel.setRimColor(context.getResources().getColor(ResourceLoader.getIdByName(context, "color", "aliwx_rim_color")));
		progressWheel.setRimWidth((int) (scale * 5));
		progressWheel.setSpinSpeed((int) (scale * 3));
		progressWheel.setText("Click\none of the\nbuttons");
		progressWheel.setTextColor(0xff222222);
		progressWheel.setTextSize((int) (scale * 14));
	}



	
	/**
	 * Views of a ViewType_Simple row. Several fields start as ViewStub and are replaced by their
	 * inflated view the first time they are needed, so code tests instanceof ViewStub before using
	 * them as the real widget.
	 */
	public static class SimpleViewHolder{
		// 译文区(ViewStub，inflate后换成实际布局)及其中的控件，见TranslateManager
		public View leftTranslateTextView;
		public View rightTranslateTextView;
		public View leftTranslateGapline;
		public View rightTranslateGapline;
		public TextView leftTranslateText;
		public TextView rightTranslateText;
		public DotTextProgressView leftTranslateProgress;
		public DotTextProgressView rightTranslateProgress;
		public LinearLayout leftTranslateHint;
		public LinearLayout rightTranslateHint;
		public ImageView leftTranslateHintIcon;
		public ImageView rightTranslateHintIcon;
		public TextView leftTranslateHintText;
		public TextView rightTranslateHintText;
		public RelativeLayout leftView;
		public RelativeLayout rightView;
		private TextView firstNewMsgNotify;   //首条新消息提示
		private ImageView line;
		private TextView time;
		private WXNetworkImageView leftHead;   //查看头像
		private WXNetworkImageView rightHead;
		public TextView leftText; 	 //显示文本
		public TextView rightText; 
		private TextView leftName;   //左边用户的名字，群消息
		private FixedViewFlipper leftViewFlipper;//语音 wav
		private ImageView leftAudioNotPlaying;//未播放时显示的语音图片
		private ImageView rightAudioNotPlaying;//未播放时显示的语音图片
		private FixedViewFlipper rightViewFlipper;//语音 wav
		private ImageView downLoadAudioFail;  //下载失败
		private ImageView downLoadRightAudioFail;   //下载失败
		private ProgressBar downLoadAudioProgerss;   //下载音频
		private ProgressBar downLoadRightAudioProgerss; //下载音频
		private TextView leftTime; 
		private TextView rightTime; 
		private View sendState;
		private View sendStateProgress;
		public View receiveState;
		private View sysmsgLayout;
		private TextView sysmsgText;
		public View unReadCount;
		public View unReadLayout;
		/** 调试用：该行消息的说明 */
		public String extraInfo;
		public View leftAudioLayout;
		public View rightAudioLayout;
		public View leftCustomMessage;
		public View rightCustomMessage;
		
		private View leftGifView;	
		private View rightGifView;	
		private View rightImageProgress;
		private View centerCustomMessage;
		public View downLoadImageProgress;
		private View leftAudiounread;
		// 图片、地理位置消息气泡（FileTransferViewManager 隐藏它们）：图片画在 gif 控件里，地址画在文本控件里
		public View leftImageView;
		/**
		 * Aliases set in createSimpleConvertView: images draw in the gif views and geo addresses
		 * in the text views.
		 */
		public View rightImageView;
		public View leftGeo;
		public View rightGeo;
	}



	/**
	 * 设置最大item    与Listview的其中屏的item个数相关
	 * @param maxVisibleItemCount
	 */
	public void setMaxVisibleItemCount(int maxVisibleItemCount){
		// Sets the bound used when trimming the load queues and the number of gifs the smiley
		// cache keeps.
		this.maxVisibleItemCount = maxVisibleItemCount;
		smilyManager.setMaxGifCount(maxVisibleItemCount);
	}

	/**
	 * Accepts the scroll state without storing it.
	 */
	public void setIsScrolled(boolean scrolled) {
	}

	@Override
	public int getItemViewType(int position) {
		// Checks in order: template messages (subtype 65) by template id, subtype 9 as focus
		// goods, fragment custom types for 66, 17 and 8, headless custom views, then the custom
		// handler for 66, 17, 56, 57 and -4. Anything else is ViewType_Simple.
		int type = ViewType_Simple;
		if(list != null && position >=0 && position < list.size()){
			YWMessage msg = list.get(position);
			int mimeType = msg.getSubType();
			//模板消息
			if(mimeType == 65){
				if(msg instanceof TemplateMessage){
					TemplateMessage tmpMsg = (TemplateMessage)msg;
					int tmpid = tmpMsg.getTmpid();
					if(tmpid == 20002){
						return ViewType_html;
					}else if(tmpid == 20001){
						return ViewType_url;
					}else if(tmpid == 20014){
						return ViewType_Template_FlexGrid;
					}else if(tmpid == 20013){
						return ViewType_Template_CloudAutoReply;
					}else if(tmpid == 20011){
						return ViewType_Template_ImageTextV;
					}else if(tmpid == 20010){
						return ViewType_Template_ImageTextH;
					}else if(tmpid == 20012){
						return ViewType_Template_ImageTextMulti;
					}else if(tmpid == 20006){
						return ViewType_Template_Audio;
					}else if(tmpid == 20003){
						return ViewType_text;
					}
				}
			}else if(mimeType == 9){
				return ViewType_Goods_Focus;
			}
			if (mimeType == 66
        			|| mimeType == 17
        			|| mimeType == 8
        			) {
				int customType = mfragment.getCustomViewType(msg);
        		if(customType!=-1){
        			// Custom types must fit the declared count, e.g. with getViewTypeCount 15 the
        			// allowed custom types are 0 to 2 and 3 throws.
        			if(customType>=getViewTypeCount()-ViewType_customVieTypeStart){
        				throw new RuntimeException("自定义viewType的值必须从0开始，依次+1递增，且自定义viewType的个数必须等于typeCount！\n请参考DEMO的ChattingOperationCustomSample文件中的自定义消息view的示例代码并认真阅读示例代码中的注释!");
        			}
        			return ViewType_customVieTypeStart + customType;
        		}
        		// Geo messages never become headless custom rows.
        		if ((mimeType != 8) && mfragment.getCustomMessageViewWithoutHead(mfragment, msg,mConversation) != null) {
        			return ViewType_Custom;
        		}
        	}
			if((mimeType == 66 || mimeType == 17 || mimeType == 56 || mimeType == 57 || mimeType == -4)
					&& chattingCustomMsgHandler != null){
    			type = chattingCustomMsgHandler.getItemViewType(msg);
    		}
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		// 12 plus the custom handler's count when a handler exists, otherwise 12 plus the
		// fragment's count.
		return chattingCustomMsgHandler != null ? chattingCustomMsgHandler.getViewTypeCount()+ViewType_customVieTypeStart 
				: mfragment.getCustomViewTypeCount() + ViewType_customVieTypeStart;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Each bind reschedules the background load, so it fires about a second after the last
		// bind.
		handler.removeCallbacks(loadTaskRunable);
		handler.postDelayed(loadTaskRunable, 1000L);
		int originalType = getItemViewType(position);
		int type = originalType;
		// 没有自定义消息处理器时，自定义类型按普通消息显示
		if (chattingCustomMsgHandler == null && originalType >= ViewType_customVieTypeStart) {
			type = ViewType_Simple;
		}
		boolean loadContentSuccess = true;
		
		if(view == null){
			switch (type) {
			case ViewType_Simple:
				view = createSimpleConvertView();
				break;
			case ViewType_html:
			case ViewType_url:
				view = mWebviewMgr.createTemplateConvertView(position);
				break;
			case ViewType_Template_CloudAutoReply:
				view = mAutoReplyViewMgr.createConvertView();
				break;
			case ViewType_Template_FlexGrid:
				view = mFlexGridManager.createConvertView();
				break;
			case ViewType_Goods_Focus:
				view = goodsFocusViewManager.createConvertView();
				break;
			case ViewType_Template_ImageTextH:
			case ViewType_Template_ImageTextV:
			case ViewType_Template_ImageTextMulti:
				view = mImageTextViewManager.createConvertView();
				break;
			case ViewType_text:
				view =mTextMgr.createTemplateConvertView();
				break;
			case ViewType_Template_Audio:
				view =mAudioViewManager.createConvertView();
				break;
			case ViewType_Custom:
				view = createCustomWithoutHeadView();
				break;
			default:
				break;
			}
			// A type the custom handler claims replaces the view created above.
			if (chattingCustomMsgHandler != null&&chattingCustomMsgHandler.isCustomViewType(type)) {
				view = chattingCustomMsgHandler.createConvertView(type);
			}
		}else{
			// A recycled view without a tag is rebuilt by the custom handler for types it claims.
			if (view.getTag() == null) {
				if (chattingCustomMsgHandler != null) {
					if (chattingCustomMsgHandler.isCustomViewType(type)) {
						view = chattingCustomMsgHandler.createConvertView(type);
					}
				}
			}
		}
		switch (type) {
		case ViewType_Simple:
			handleSimpleView(view, position,originalType);
			break;
		case ViewType_html:
		case ViewType_url:
			mWebviewMgr.handleView(view, position,mHelper);
			break;
		case ViewType_Template_CloudAutoReply:
			loadContentSuccess =	mAutoReplyViewMgr.handleAutoReplyView(view, position,mHeadParser, false, mSelectedList, position);
			break;
		case ViewType_Template_FlexGrid:
			loadContentSuccess = mFlexGridManager.handleView(view, position,mHeadParser, mSelectMode, mSelectedList);
			break;
		case ViewType_Goods_Focus:
			goodsFocusViewManager.handleConvertView(view,position);
			break;
		case ViewType_Template_ImageTextH:
		case ViewType_Template_ImageTextV:
		case ViewType_Template_ImageTextMulti:
			loadContentSuccess =mImageTextViewManager.handleImageTextView(view, position,mHelper);
			break;
		case ViewType_text:
			mTextMgr.handleView(view, position,20003, mHelper);
			break;
		case ViewType_Template_Audio:
			mAudioViewManager.handleAudioView(view, position,mHelper);
			break;
		case ViewType_Custom:
			handleCustomWithoutHeadView(view, position);
			break;
		default:
			break;
		}
		if(chattingCustomMsgHandler != null){
			if(chattingCustomMsgHandler.isCustomViewType(type)){
				chattingCustomMsgHandler.handleCustomView(view, position, mHelper,type);
			}
		
		}
		// When a template manager reports failure an empty View is returned, so the row shows
		// nothing.
		return loadContentSuccess?view:(new View(context));
	}
	
	/**
	 * Inflates the simple row layout, attaches the adapter's listeners to bubbles, texts, heads
	 * and state views, and stores the holder as the view tag for handleSimpleView.
	 */
	private View createSimpleConvertView() {
		View view = null;
		SimpleViewHolder holder = null;
		view = inflater.inflate(ResourceLoader.getIdByName(context, "layout", "aliwx_chatting_detail_item"), null);
		holder = new SimpleViewHolder();

		holder.leftView = (RelativeLayout) view.findViewById(ResourceLoader.getIdByName(context, "id","left_content_layout"));
		if(IMChannel.DEBUG){
			WxLog.d(TAG+"@PicPadding","findview by id paddingLeft = " +holder.leftView.getPaddingLeft());
		}
		holder.leftView.setOnTouchListener(touchListener);
		holder.leftView.setOnClickListener(contentClickListener);
		holder.leftView.setOnLongClickListener(contentLongClickListener);
		
		holder.leftHead = (WXNetworkImageView) view.findViewById(ResourceLoader.getIdByName(context, "id", "left_head"));
		holder.leftHead.setOnClickListener(headClickListener);
		holder.leftHead.setOnLongClickListener(headLongClickListener);
		
		holder.leftName = (TextView) view.findViewById(ResourceLoader.getIdByName(context, "id", "left_name"));
		
		holder.leftText = (TextView) view.findViewById(ResourceLoader.getIdByName(context, "id", "left_text"));
		holder.leftText.setOnTouchListener(contentTouchListener);
		holder.leftText.setOnClickListener(contentClickListener);
		holder.leftText.setOnLongClickListener(contentLongClickListener);
		
		holder.leftViewFlipper = (FixedViewFlipper) view.findViewById(ResourceLoader.getIdByName(context, "id", "left_audio"));
		holder.leftAudioNotPlaying = (ImageView) view.findViewById(ResourceLoader.getIdByName(context, "id", "left_audio_notplaying"));
		holder.leftGifView = view.findViewById(ResourceLoader.getIdByName(context, "id", "left_gif"));
		holder.leftCustomMessage = view.findViewById(ResourceLoader.getIdByName(context, "id", "left_custom_msg"));
		holder.leftAudiounread = view.findViewById(ResourceLoader.getIdByName(context, "id", "audio_unread"));
		
		holder.sysmsgLayout = view.findViewById(ResourceLoader.getIdByName(context, "id", "sysmsg"));
		holder.sysmsgText = (TextView) view.findViewById(ResourceLoader.getIdByName(context, "id", "sysmsg_text"));
		holder.rightAudioNotPlaying = (ImageView) view.findViewById(ResourceLoader.getIdByName(context, "id", "right_audio_notplaying"));
		holder.centerCustomMessage = view.findViewById(ResourceLoader.getIdByName(context, "id", "center_custom_msg"));
		holder.rightView = (RelativeLayout) view.findViewById(ResourceLoader.getIdByName(context, "id", "right_content_layout"));
		holder.rightView.setOnTouchListener(touchListener);
		holder.rightView.setOnClickListener(contentClickListener);
		holder.rightView.setOnLongClickListener(contentLongClickListener);
		
		holder.rightHead = (WXNetworkImageView) view.findViewById(ResourceLoader.getIdByName(context, "id", "right_head"));
		holder.rightHead.setOnClickListener(headClickListener);
		holder.rightHead.setOnLongClickListener(headLongClickListener);
		
		holder.rightText = (TextView) view.findViewById(ResourceLoader.getIdByName(context,"id","right_text"));
		holder.rightText.setOnTouchListener(contentTouchListener);
		holder.rightText.setOnClickListener(contentClickListener);
		holder.rightText.setOnLongClickListener(contentLongClickListener);
		
		holder.rightGifView = view.findViewById(ResourceLoader.getIdByName(context, "id", "right_gif"));
		holder.rightImageProgress = view.findViewById(ResourceLoader.getIdByName(context, "id", "right_image_progress"));
		holder.rightCustomMessage = view.findViewById(ResourceLoader.getIdByName(context, "id", "right_custom_msg"));
		holder.leftImageView = holder.leftGifView;
		holder.rightImageView = holder.rightGifView;
		holder.leftGeo = holder.leftText;
		holder.rightGeo = holder.rightText;
		holder.line = (ImageView) view.findViewById(ResourceLoader.getIdByName(context, "id", "line"));
		holder.time = (TextView) view.findViewById(ResourceLoader.getIdByName(context, "id", "show_time"));
		holder.firstNewMsgNotify = (TextView) view.findViewById(ResourceLoader.getIdByName(context, "id", "first_new_msg_notify"));
		holder.sendState = view.findViewById(ResourceLoader.getIdByName(context, "id", "send_state"));
		// State buttons get listeners only when they were given; the inflated resend button gets
		// its listener again in commonContentPretreatment.
		if(reSendmsgClickListener!=null){
			holder.sendState.setOnClickListener(reSendmsgClickListener);
		}
		holder.receiveState = view.findViewById(ResourceLoader.getIdByName(context, "id", "receive_state"));
		if(msgRegetClickListener!=null){
			holder.receiveState.setOnClickListener(msgRegetClickListener);
		}
		holder.unReadCount = view.findViewById(ResourceLoader.getIdByName(context, "id", "msg_unread_count"));
		holder.leftAudioLayout = view.findViewById(ResourceLoader.getIdByName(context, "id", "left_audio_layout"));
		holder.rightAudioLayout = view.findViewById(ResourceLoader.getIdByName(context, "id", "right_audio_layout"));
		holder.leftTime = (TextView) holder.leftAudioLayout.findViewById(ResourceLoader.getIdByName(context, "id", "audio_left_time"));
		holder.rightTime = (TextView) view.findViewById(ResourceLoader.getIdByName(context, "id", "audio_right_time"));
		holder.rightViewFlipper = (FixedViewFlipper) view.findViewById(ResourceLoader.getIdByName(context, "id", "right_audio"));
		holder.downLoadImageProgress = view.findViewById(ResourceLoader.getIdByName(context, "id", "download_image_progress"));
		holder.downLoadAudioProgerss = (ProgressBar )view.findViewById(ResourceLoader.getIdByName(context, "id", "download_audio_progress"));
		holder.downLoadAudioFail = (ImageView)view.findViewById(ResourceLoader.getIdByName(context, "id", "download_audio_fail"));
		holder.downLoadRightAudioProgerss = (ProgressBar )view.findViewById(ResourceLoader.getIdByName(context, "id", "download_right_audio_progress"));
		holder.downLoadRightAudioFail = (ImageView)view.findViewById(ResourceLoader.getIdByName(context, "id", "download_right_audio_fail"));
		holder.sendStateProgress = view.findViewById(ResourceLoader.getIdByName(context, "id", "send_state_progress"));
		// Prepares the translation areas on both sides before the holder is tagged.
		TranslateManager.initLeftTranslateTextView(view, holder);
		TranslateManager.initRightTranslateTextView(view, holder);
		view.setTag(holder);
		if(IMChannel.DEBUG){
			WxLog.d(TAG+"@PicPadding","return inflateview id paddingLeft = " +holder.leftView.getPaddingLeft());
		}
		return view;
	}
	
	/**
	 * Resets every view a previous message may have shown, then draws the time divider and content
	 * for the author's side and lets the fragment adjust the bubble.
	 */
	private  void handleSimpleView(View convertView,int position,int viewType) {
		if(convertView.getTag() instanceof SimpleViewHolder){
			SimpleViewHolder holder = (SimpleViewHolder) convertView.getTag();
			if(IMChannel.DEBUG){
				WxLog.d(TAG+"@PicPadding","handleSimpleView paddingLeft = " +holder.leftView.getPaddingLeft());
			}
			if(IMChannel.DEBUG){
				WxLog.d(TAG+"@PicPadding","after setBackgroundResource paddingLeft = " +holder.leftView.getPaddingLeft());
			}
			holder.leftView.setVisibility(View.GONE);
			holder.rightView.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
			holder.sendState.setVisibility(View.GONE);
			holder.leftHead.setVisibility(View.GONE);
			holder.rightHead.setVisibility(View.GONE);
			holder.leftName.setVisibility(View.GONE);
			if(holder.downLoadAudioProgerss != null){
				holder.downLoadAudioProgerss.setVisibility(View.GONE);
			}
			if(holder.downLoadRightAudioProgerss!= null){
				holder.downLoadRightAudioProgerss.setVisibility(View.GONE);
			}
			
			holder.leftAudiounread.setVisibility(View.GONE);
			
			if(holder.leftAudioNotPlaying != null){
				holder.leftAudioNotPlaying.setVisibility(View.GONE);
			}
			holder.sysmsgLayout.setVisibility(View.GONE);
			if(holder.leftViewFlipper!=null){
				holder.leftViewFlipper.setVisibility(View.GONE);
			}
			holder.downLoadImageProgress.setVisibility(View.GONE);
			holder.receiveState.setVisibility(View.GONE);
			
			if(list!=null && position < list.size()){
				YWMessage msg = list.get(position);
				if(msg!=null){
					// Both sides' translation areas are cleared so a recycled row does not show
					// another message's translation.
					TranslateManager.emptyTranslateView(holder, msg, false, position);
					TranslateManager.emptyTranslateView(holder, msg, true, position);
					if(IMChannel.DEBUG){
						WxLog.d(TAG+"@PicPadding","before showMsgTime paddingLeft = " +holder.leftView.getPaddingLeft());
					}
					showMsgTime(position, holder, holder.time, holder.line);
					if(IMChannel.DEBUG){
						WxLog.d(TAG+"@PicPadding","after showMsgTime paddingLeft = " +holder.leftView.getPaddingLeft());
					}
					String userId = msg.getAuthorUserId();
					boolean left = true;
					// A message without an author id gets no content; the row still receives
					// layout params and is made visible.
					if(userId != null){
						if(TextUtils.equals(userId, selfId)){
							left = false;
							setVisibility(holder, msg, true, position,viewType);
						}else{
							left = true;
							setVisibility(holder, msg, false, position,viewType);
						}
					}
					
					// Reapplied each bind because some content paths change the row's own layout
					// params.
					AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
					convertView.setLayoutParams(param);
					convertView.setVisibility(View.VISIBLE);
					if(userId!=null && mfragment!=null) {
						if(left) {
							RelativeLayout leftItemParentView = holder.leftView; 
							mfragment.modifyLeftItemParentViewAfterSetValue(msg, leftItemParentView,mfragment,mConversation);
						} else {
							RelativeLayout rightItemParentView = holder.rightView; 
							mfragment.modifyRightItemParentViewAfterSetValue(msg, rightItemParentView,mfragment,mConversation);
						}
					}
				}
			}
		}
	}

	/**
	 * Shows the time divider or the first-new-message notice. The boundary is list size minus the
	 * fragment's unread count, e.g. 30 messages with 5 unread put the notice on position 25; the
	 * count is then reset and the message remembered.
	 */
	private void showMsgTime(int position, SimpleViewHolder holder, TextView time,ImageView line) {
		YWMessage msg = list.get(position);
		int unreadMsgCount = 0;
		if(mfragment instanceof ChattingFragment){
			unreadMsgCount = ((ChattingFragment)mfragment).getUnreadMsgCount();
		}
		if(list.size() - unreadMsgCount == position) {
			if(list.size() > 0){
				holder.firstNewMsgNotify.setVisibility(View.VISIBLE);
				((ChattingFragment)mfragment).setUnreadMsgCount(0);
				unreadFirstMsg = list.get(position);
			}
		} else {
			// An empty time string hides the divider; at position 0 the time view stays invisible
			// with zero height and a 20dp bottom margin to keep top spacing.
			String timeString = ((Message)msg).getMessageTimeVisable();
			if(TextUtils.isEmpty(timeString)){
				time.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				if (position == 0) {
					time.setVisibility(View.INVISIBLE);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(time.getLayoutParams());
					layoutParams.height = 0;
					layoutParams.bottomMargin = (int) (scale * 20);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					time.setLayoutParams(layoutParams);
				}
			}else{
				line.setVisibility(View.VISIBLE);
				time.setVisibility(View.VISIBLE);
				time.setText(timeString);
				if (position == 0) {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(time.getLayoutParams());
					layoutParams.topMargin = (int) (scale * 20);
					layoutParams.bottomMargin = (int) (scale * 20);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					time.setLayoutParams(layoutParams);
				} else {
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(time.getLayoutParams());
					layoutParams.topMargin = 0;
					layoutParams.bottomMargin = (int) (scale * 20);
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					time.setLayoutParams(layoutParams);
				}
			}
		}
		
	// The remembered first new message keeps its notice on later binds, with the time placed below
	// it when present.
	if(list.get(position).equals(unreadFirstMsg)) {
			holder.firstNewMsgNotify.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams timeLayoutParams = new RelativeLayout.LayoutParams(time.getLayoutParams());
			RelativeLayout.LayoutParams firstNewMsgNotifyParams = new RelativeLayout.LayoutParams(holder.firstNewMsgNotify.getLayoutParams());
			firstNewMsgNotifyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			timeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			String timeString = ((Message)msg).getMessageTimeVisable();
			if(!TextUtils.isEmpty(timeString)){
				time.setVisibility(View.VISIBLE);
				time.setText(timeString);
				timeLayoutParams.addRule(RelativeLayout.BELOW, holder.firstNewMsgNotify.getId());
				timeLayoutParams.topMargin = (int) (scale * 10);
				timeLayoutParams.bottomMargin = (int) (scale * 20);
				if (position == 0) {
					firstNewMsgNotifyParams.topMargin = (int) (scale * 20);
				}
				time.setLayoutParams(timeLayoutParams);
				holder.firstNewMsgNotify.setLayoutParams(firstNewMsgNotifyParams);
			}else{
				time.setVisibility(View.INVISIBLE);
				timeLayoutParams.addRule(RelativeLayout.BELOW, holder.firstNewMsgNotify.getId());
				timeLayoutParams.height = 0;
				firstNewMsgNotifyParams.bottomMargin = (int)(scale*20);
				if(position == 0){
					firstNewMsgNotifyParams.topMargin = (int)(scale*20);
				}
				time.setLayoutParams(timeLayoutParams);
				holder.firstNewMsgNotify.setLayoutParams(firstNewMsgNotifyParams);
			}
		} else {
			holder.firstNewMsgNotify.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Row of the audio being played; PlayNextNewAudio scans forward from here.
	 */
	private int currentAudioPosition;

	/**
	 * Tapping the playing message stops it; any other tap stops current audio and plays this one.
	 * Unread incoming audio enables continuous play, is marked read and persisted, and its read
	 * receipt is sent.
	 */
	public void playAudio(YWMessage msg,final View view,int position) {
		if(mCurrentPlayingMsg == msg && player.isPlaying()){
			stopAudio();
		}else{
			stopAudio();
			mCurrentPlayingMsg = msg;
			YWAudioMessageBody audioBody = (YWAudioMessageBody) msg.getMessageBody();
			String authorID = msg.getAuthorUserId();
			if(audioBody.getHasRead() != YWMessageType.ReadState.read && authorID != null && !TextUtils.equals(authorID, selfId)){
				needContinuePlayAudio = true;
			}else{
				needContinuePlayAudio = false;
			}
			if(audioBody.getHasRead() != YWMessageType.ReadState.read){
				audioBody.setHasRead(YWMessageType.ReadState.read);
				mConversation.getMessageLoader().updateMessageTODB(msg);
				View imageView = view.findViewById(ResourceLoader.getIdByName(context, "id", "audio_unread"));
				if(imageView instanceof ViewStub){
					imageView = ((ViewStub)imageView).inflate();
				}
				if(imageView != null){
					imageView.setVisibility(View.GONE);
				}
			}
			currentAudioPosition = position;
			String path = msg.getMessageBody().getContent();
			// Remote content is played from its cached copy, rootPath plus the MD5 file name of
			// the content.
			if(!TextUtils.isEmpty(path)  && !path.startsWith(IMConstants.rootPath)){
				String md5Name = WXUtil.getMD5FileName(path);
				path = IMConstants.rootPath + File.separator + md5Name;
			}
			boolean bEarMode = IMPrefsTools.getBooleanPrefs(context, "earpiece_mode");
			// Earpiece mode from preferences selects the player's earpiece stream type.
			int streamType = (bEarMode) ? ChattingPlayer.EAR_MODE_AUDIO_STREAM_TYPE : ChattingPlayer.UNKNOWN_AUDIO_STREAM_TYPE;
			player.setAudioStreamType(streamType);
			// Cleared while playing; onCompletion sets it back.
			setPlaySynth(false);
			player.setInCallMode(context, mfragment.useInCallMode(mfragment, msg));
			player.play(path, ((YWAudioMessageBody) msg.getMessageBody()).getPlayTime());
			if(isSupportShowReadFlag() && msg.getMsgReadStatus() == 0 && !TextUtils.equals(authorID, selfId)){
				msgSetReallyReaded.add(msg);
				doMsgReallyReadedJob();
			}
			handleAudioView(msg, view);
		}
	}
	
	/**
	 * Finds the flipper and idle icon for the author's side inside the row and updates them.
	 */
	private void handleAudioView(YWMessage msg,View view){
		if(msg != null && view != null){
			ImageView tempImageView;
			ViewFlipper tempViewFlipper;
			if(TextUtils.equals(msg.getAuthorUserId(), selfId)){
				tempViewFlipper = (ViewFlipper) view.findViewById(ResourceLoader.getIdByName(context, "id","right_audio"));
				tempImageView = (ImageView) view.findViewById(ResourceLoader.getIdByName(context, "id", "right_audio_notplaying"));
			}else{
				tempViewFlipper = (ViewFlipper) view.findViewById(ResourceLoader.getIdByName(context, "id","left_audio"));
				tempImageView = (ImageView) view.findViewById(ResourceLoader.getIdByName(context, "id", "left_audio_notplaying"));
			}
			handleAudioView(msg, tempViewFlipper, tempImageView);
		}
	}
	
	/**
	 * The flipper animates only for the message equal to mCurrentPlayingMsg; every other row shows
	 * the idle icon.
	 */
	private void handleAudioView(YWMessage msg,ViewFlipper viewFlipper,ImageView imageVIew){
		if(msg != null && viewFlipper != null && imageVIew != null){
			boolean isPlaying = msg.equals(mCurrentPlayingMsg);
			if(isPlaying){
				viewFlipper.setVisibility(View.VISIBLE);
				viewFlipper.setDisplayedChild(0);
				viewFlipper.startFlipping();
				imageVIew.setVisibility(View.GONE);
			}else{
				viewFlipper.setDisplayedChild(0);
				viewFlipper.stopFlipping();
				viewFlipper.setVisibility(View.GONE);
				imageVIew.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Pauses the player and template audio, then rebinds only when a message was playing so its
	 * animation stops.
	 */
	public void stopAudio() {
		if(player != null && player.isPlaying()){
			player.pause();
		}
		if(mAudioViewManager != null){
			mAudioViewManager.stopAudio();
		}
		if(mCurrentPlayingMsg != null){
			mCurrentPlayingMsg = null;
			notifyDataSetChanged();
		}
	}
	
	private IMSmilyCache smilyManager;

	/**
	 * Resets state, tries the next unread voice message, and when none follows plays a completion
	 * sound whose player is created on first need; a creation failure leaves it null and no sound
	 * plays.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		
		setPlaySynth(true);

		stopAudio();
		if(!PlayNextNewAudio()){
			if (completePlayer == null && context != null) {
				try {
					completePlayer = MediaPlayer
							.create(context,
									ResourceLoader.getIdByName(context, "raw","aliwx_play_completed"));
				} catch (Throwable e) {
					completePlayer = null;
				}
			}
			if (completePlayer != null) {
				completePlayer.setLooping(false);
				completePlayer.start();
			}
		}
	
	}
	
	
	/**
	 * Releases both players, the smiley cache and the request queue, and unregisters the broadcast
	 * receiver registered in the constructor.
	 */
	public void recycle(){
		if (player != null) {
			player.recycle();
		}
		if(smilyManager != null){
			smilyManager.recycle();
		}
		if (completePlayer != null) {
			completePlayer.release();
			completePlayer = null;
		}
		if (mQueue != null) {
			mQueue.stop();
		}
		
		LocalBroadcastManager.getInstance(context).unregisterReceiver(picProgressReceiver);
	}
	
	public boolean isPlaying(){
		return player != null ? player.isPlaying() : false;
	}

	/**
	 * With continuous play on, finds the next incoming, unread, fully downloaded audio after
	 * currentAudioPosition. The list scrolls to it when it lies beyond the first visible row plus
	 * maxVisibleItemCount minus 3, e.g. first visible 10 and 8 visible gives 15, so row 16
	 * triggers setSelection.
	 */
	private boolean PlayNextNewAudio() {
		if(needContinuePlayAudio){
			int count = getCount();
			for(int i=currentAudioPosition + 1;i<count;i++){
				YWMessage msg = list.get(i);
				String authorId = msg.getAuthorUserId();
				if(msg.getSubType() == 2 && authorId!=null && !TextUtils.equals(authorId, selfId)
						&&((YWAudioMessageBody)msg.getMessageBody()).getHasRead() != YWMessageType.ReadState.read 
						&& ((YWFileMessageBody)msg.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.success){
					int postionInListView = i + listView.getHeaderViewsCount();
					if(postionInListView > listView.getFirstVisiblePosition() + maxVisibleItemCount - 3){
						listView.setSelection(postionInListView);
					}
					// When the row has a child view it is played through playAudio; otherwise it
					// plays without a view and needAudioAnimation lets setAudioContent mark it
					// read when the row is bound.
					final View view = listView.getChildAt(postionInListView - listView.getFirstVisiblePosition());
					if(view != null){
						playAudio(msg, view, i);
					}else{
						needAudioAnimation = true;
						currentAudioPosition = i;
						setPlaySynth(false);
						player.setInCallMode(context, mfragment.useInCallMode(mfragment, msg));
						String path = msg.getMessageBody().getContent();
						if(!TextUtils.isEmpty(path) && !path.startsWith(IMConstants.rootPath)){
							path = IMConstants.rootPath + File.separator + WXUtil.getMD5FileName(path);
						}
						player.play(path, ((YWAudioMessageBody) msg.getMessageBody()).getPlayTime());
					}
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}

	/**
	 * Gives each http or https URLSpan in the text a MyClickSpan. When the card image is in
	 * bitmapCache, the URL is set on its own line and drawn as an ImageSpan; otherwise its card
	 * URL is queued for loading.
	 */
	private void taobaoItemUrlCheck(TextView tv, boolean securityFlag, boolean bSelf,
			YWMessage message) {
		CharSequence text = tv.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			SpannableStringBuilder spanStr = new SpannableStringBuilder(tv.getText());
			URLSpan[] urls = spanStr.getSpans(0, end, URLSpan.class);
			if (urls.length == 0)
				return;
			for (URLSpan url : urls) {
				String itemUrl = url.getURL();
				
				if(itemUrl.contains("http:")|| itemUrl.contains("https:")){	
					int endPos = spanStr.getSpanEnd(url);
					int startPos = spanStr.getSpanStart(url);
					if (endPos != -1 && startPos != -1) {
						MyClickSpan clickSpan = new MyClickSpan(itemUrl,securityFlag,message);
						spanStr.setSpan(clickSpan, startPos, endPos,
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				} 
				
				if (!TextUtils.isEmpty(itemUrl)) {
					Bitmap itemImage = bitmapCache.get(IMUtil.getSpecialItemUrl(itemUrl, bSelf, message));
					if (itemImage == null) {
						mTaobaoItems.add(IMUtil.getSpecialItemUrl(itemUrl, bSelf, message));
					} else {
						ImageSpan imageSpan = new ImageSpan(context, itemImage);

						int startPosition = spanStr.getSpanStart(url);
						if(startPosition!=-1 && startPosition!=0){
							spanStr.insert(startPosition, "\n");
						}
						int endPosition = spanStr.getSpanEnd(url);
						if(endPosition!=-1 && endPosition!=spanStr.length()){
							spanStr.insert(endPosition, "\n");
						}
						int finalStartPos = spanStr.getSpanStart(url);
						int finalEndPos = spanStr.getSpanEnd(url);
						if(finalStartPos!=-1 && finalEndPos!=-1){
							spanStr.setSpan(imageSpan,finalStartPos ,finalEndPos,Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
						}
						
					}
				}
			}
			tv.setText(spanStr);
		}
	}

	/**
	 * Same for a TextView whose whole text is the item URL: click span over it, then the cached
	 * card image or a queued load.
	 */
	private void showTBItemUrl(TextView tv, boolean securityFlag, boolean bSelf,String itemUrl,
			YWMessage message) {
		SpannableStringBuilder spanStr = new SpannableStringBuilder(tv.getText());
		
		if(itemUrl.contains("http:")|| itemUrl.contains("https:")){	
			MyClickSpan clickSpan = new MyClickSpan(itemUrl,securityFlag,message);
			spanStr.setSpan(clickSpan, 
					0, 
					itemUrl.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		if (!TextUtils.isEmpty(itemUrl)) {
			Bitmap itemImage = bitmapCache.get(IMUtil.getSpecialItemUrl(itemUrl, bSelf, message));
			if (itemImage == null) {
				mTaobaoItems.add(IMUtil.getSpecialItemUrl(itemUrl, bSelf, message));
			} else {
				ImageSpan imageSpan = new ImageSpan(context, itemImage);
				spanStr.setSpan(imageSpan,0 ,itemUrl.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
			}
			tv.setText(spanStr);
		}
	}

	/**
	 * Click span for URLs: the fragment, then the global URL handler, may intercept; for WX
	 * accounts an item id in the URL opens the goods page; otherwise ACTION_VIEW starts only when
	 * some activity can handle it.
	 */
	class MyClickSpan extends ClickableSpan {
		private String mUrl;
		private boolean mSecurityFlag;
		private YWMessage mMessage;

		public MyClickSpan(String url,boolean securityFlag,YWMessage message) {
			mUrl = url;
			mSecurityFlag = securityFlag;
			mMessage = message;
		}

		@Override
		public void onClick(View widget) {
			if(!mfragment.onUrlClick(mMessage, mUrl,mPresenter.getConversation())){
				if(chattingMsgUrlHandler == null || !chattingMsgUrlHandler.onInterceptClick(mUrl, mMessage, context)){
					if(WXAPI.getInstance().isWXAccount()) {
						String taobaoId = AsyncLoadMessageTaobaoItemTask.mMatcher.getItemIDFromUrl(mUrl);
						if (!TextUtils.isEmpty(taobaoId)) {
							if(UITransGate.ToGoodsInfo(context, "", taobaoId)) {
								return;
							}
						}
					}
					Uri uri = Uri.parse(mUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					if(IMMediaTools.hasIntentHandler(context, intent)){
						context.startActivity(intent);
					}
				}
			}
			
			
		}

		/**
		 * Left empty so the span keeps the text's paint, with no link colour or underline.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {

		}
	}

	/**
	 * Synchronized so the flag is read and written with a single lock across threads.
	 */
	private synchronized boolean isPlaySynth() {
		return isPlaySynth;
	}
	private synchronized void setPlaySynth(boolean isPlaySynth) {
		this.isPlaySynth = isPlaySynth;
	}

	/**
	 * Buy-button listener: the item id comes from a view tag and the fragment can consume the
	 * click; otherwise a tagged buy button for one fixed caller package opens its SKU page, and
	 * anything else opens goods info.
	 */
	private View.OnClickListener goodsTradeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object itemObj = v.getTag(ResourceLoader.getIdByName(context, "id", "focus_goods_item_layout"));
			if(itemObj != null){
				String itemId = (String) itemObj;
				if(!TextUtils.isEmpty(itemId) 
						&& !mfragment.onBuyGoodsClick(mfragment, itemId, mPresenter.getConversation())){
					String targetString = null;
					Object tag = v.getTag(ResourceLoader.getIdByName(context, "id", "focus_goods_detail_buy"));
					if ((tag != null) && (callerPackage != null)&& callerPackage.equals("com.tmall.wireless")) {
						if (UITransGate.ToTmallSKU(context,callerPackage, itemId)) {
							targetString = "goto="+UITransGate.getToAppTag(context);
						}
					} else {
						if (UITransGate.ToGoodsInfo(context,callerPackage, itemId)) {
							targetString = "goto="+UITransGate.getToAppTag(context);
						}
					}
					if(TextUtils.isEmpty(targetString)){
					}
				}
			}
		}
	};
	
	/**
	 * Sends a goods URL built from the item id tag through the presenter and scrolls to the last
	 * row.
	 */
	private View.OnClickListener sendUrlClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String itemId = (String) v.getTag();
			if(!TextUtils.isEmpty(itemId)){
				final String goodsUrl = "http://detail.taobao.com/item.htm?id=" + itemId;
				mPresenter.sendGoodsUrlMessage(goodsUrl);
				listView.setSelection(listView.getCount()-1);
			}
		}
	};

    /**
     * Keys are copied first so the loop does not iterate the map while get is called on it.
     */
    public void startPlayGif() {
        if (gifViewLRUMap != null)
        {
        	Set<YWMessage> keySet = new HashSet<YWMessage>(gifViewLRUMap.keySet());
            for (YWMessage message : keySet)
            {
                GifView gifView = gifViewLRUMap.get(message);
                if (gifView != null)
                    gifView.startPlay();
            }
        }
    }
	
	public void stopPlayGif() {
		if (gifViewLRUMap != null)
		{
			Set<YWMessage> keySet = new HashSet<YWMessage>(gifViewLRUMap.keySet());
			for (YWMessage message : keySet)
			{
				GifView gifView = gifViewLRUMap.get(message);
				if (gifView != null)
					gifView.stopPlay();
			}
		}
	}

	
	/**
	 * 处理不显示头像的自定义消息
	 * @param view convertView
	 * @param position
	 */
	private void handleCustomWithoutHeadView(View view,int position){
		// Headless custom rows: click and long-press go straight to the fragment's custom
		// handlers, and the fragment's view replaces the layout's children only when it returns
		// one.
		if(list!=null && list.size()>position) {
			final YWMessage message = list.get(position);
			View customView = mfragment.getCustomMessageViewWithoutHead(mfragment, message,mConversation);
			RelativeLayout layout = (RelativeLayout)view;
			
			layout.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	            		mfragment.onCustomMessageClick(mfragment, message);
	            }
	        });

			layout.setOnLongClickListener(new View.OnLongClickListener() {
	            @Override
	            public boolean onLongClick(View v) {
	            		mfragment.onCustomMessageLongClick(mfragment, message);
	                return true;
	            }
	        });
			
			if(customView==null){
				WxLog.d(TAG+"@custom", "handleCustomWithoutHeadView(), mfragment.getCustomMessageViewWithoutHead==null ! ");
			}else {
				layout.removeAllViews();
				layout.addView(customView);
			}
			
		}
	}
	
	/**
	 * Inflates the headless custom row layout.
	 */
	private View createCustomWithoutHeadView() {
		View view = null;
		RelativeLayout layout = (RelativeLayout)View.inflate(context, ResourceLoader.getIdByName(context, "layout", "aliwx_custom_item_without_head"), null);
		view = layout;
		return view;
	}
	
	/**
	 * Width limit for text bubbles: own tribe messages with an @ flag and all own P2P messages get
	 * 185dp, other own tribe messages and all incoming ones 200dp, e.g. 185dp at density 2.0 is
	 * 370px.
	 */
	private void disposeRightContentLayoutSize(SimpleViewHolder holder,YWMessage message,boolean self){
		if(self){
			if(mConversation.getConversationType() == YWConversationType.Tribe){
				if (message.getAtFlag() > 0){
					holder.rightText.setMaxWidth((int) (scale * 185));
				}
				else{
					holder.rightText.setMaxWidth((int) (scale * 200));
				}
			}else if(mConversation.getConversationType() == YWConversationType.P2P){
				holder.rightText.setMaxWidth((int) (scale * 185));
			}
		}else{
			holder.leftText.setMaxWidth((int) (scale * 200));
		}
	}

	/**
	 * Turns read flags off or on for later binds; already drawn rows change only when rebound.
	 */
	public void setIsSupportShowReadFlag(boolean isSupportShowReadFlag){
		this.mIsSupportShowReadFlag =  isSupportShowReadFlag;
	}
	
}
