/*
 * Hosts one chat. onCreate settles the page name and the user context in the arguments.
 * onCreateView inflates the reply-bar layout, adds a title and a pull-to-refresh message list, and
 * builds NormalChattingDetailPresenter, then the reply bar and ChattingDetailAdapter over the
 * presenter's message list. Lifecycle callbacks are forwarded to the presenter, the reply bar and
 * the aspect hooks in a fixed order. The fragment acts as the presenter's view and the reply bar's
 * sink, so sends, reloads and scrolling come back through it.
 */
package com.alibaba.mobileim.kit.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.view.IListView;
import com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar;
import com.alibaba.mobileim.kit.chat.widget.qucikpick.PhotoQuickPickDialogFragment;
import com.alibaba.mobileim.kit.common.CheckCodeListener;
import com.alibaba.mobileim.lib.model.selfhelpmenu.SelfHelpMenu;
import com.alibaba.mobileim.ui.chat.widget.IChattingReply;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.filetransfer.listener.IChattingDetailView;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.List;

/**
 * 单聊/群聊的聊天界面：标题、消息列表(ChattingDetailAdapter)和文字输入栏。
 * 消息的加载、发送、点击和长按由NormalChattingDetailPresenter处理；界面和操作可由绑定到
 * CHATTING_FRAGMENT_POINTCUT等切点的定制类替换。
 */
public class ChattingFragment extends AspectChattingFragment implements IChattingDetailView, IListView, IChattingReply {

	/** 埋点页面名，可由参数extraUtPageName指定 */
	public static String extraUtPageName = "Page_Chat";

	/**
	 * Request code of the check-code flow; onActivityResult hands it to the presenter before
	 * anything else sees the result.
	 */
	private static final int REQUEST_CHECK_CODE = 9001;

	/**
	 * Captured in onCreate; getActivityWrapper falls back to it once getActivity returns null.
	 */
	private Activity mActivity;
	/**
	 * The arguments bundle or a new empty one. onCreate may add user_context to it, and both the
	 * presenter and getUserContext read from it.
	 */
	private Bundle mBundle;
	private NormalChattingDetailPresenter mPresenter;
	private ChattingDetailAdapter mAdapter;
	/**
	 * List returned by the presenter's loadInfo; the adapter shows it, and the row click tags
	 * index into it.
	 */
	private List<YWMessage> mMessages;
	private PullToRefreshListView mPullView;
	private ListView mListView;
	private TextView mTitleView;
	/**
	 * Filled in place by the tribe service callback, so the reference returned by getTribeMembers
	 * sees members as they arrive.
	 */
	private final HashMap<String, String> mTribeMembers = new HashMap<String, String>();
	private int mUnreadMsgCount;
	/**
	 * Idle until the list reports its first scroll state change.
	 */
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	/** 相册快选面板选好图片后发出的本地广播action，输入栏按会话id收取并发送 */
	public String QuickPickAction = PhotoQuickPickDialogFragment.PhotoQuickPickDialogFragmentAction;
	/** 输入栏(表情、语音、插件面板)，界面只有文字输入框时为空 */
	private ChattingReplayBar mChattingReplayBar;
	/** 店铺自助菜单栏的容器，没有菜单栏时为空 */
	private View mSelfHelpMenuBarContainer;
	private SelfHelpMenu mSelfHelpMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT, this);
		AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this);
		AdviceObjectInitUtil.initAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, this);
		mActivity = getActivity();
		mBundle = getArguments() == null ? new Bundle() : getArguments();
		// The static page name is reset on every creation, so a chat opened without
		// extraUtPageName does not keep the previous chat's name.
		String pageName = mBundle.getString("extraUtPageName");
		if (!TextUtils.isEmpty(pageName)) {
			extraUtPageName = pageName;
		} else {
			extraUtPageName = "Page_Chat";
		}
		// presenter从参数的user_context取当前帐号；打开聊天的intent没有带时用当前登录帐号的
		if (mBundle.getParcelable("user_context") == null && !TextUtils.isEmpty(YWAPI.getCurrentUser())) {
			Object kit = YWAPI.getIMKitInstance(YWAPI.getCurrentUser());
			if (kit instanceof YWIMKit) {
				mBundle.putParcelable("user_context", ((YWIMKit) kit).getUserContext());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		// 布局里是输入栏的各视图，标题和消息列表加在chat_content的顶部
		View root = inflater.inflate(R.layout.aliwx_chatting_detail, container, false);
		LinearLayout content = (LinearLayout) root.findViewById(R.id.chat_content);
		// A colour id of 0 from the hook means no custom background and gives white.
		root.setBackgroundColor(getChattingBackgroundColorId() != 0
				? context.getResources().getColor(getChattingBackgroundColorId()) : Color.WHITE);
		mTitleView = new TextView(context);
		mTitleView.setGravity(Gravity.CENTER);
		mTitleView.setPadding(0, 24, 0, 24);
		mTitleView.setTextSize(18);
		content.addView(mTitleView, 0);

		// 下拉加载更早的消息
		mPullView = new PullToRefreshListView(context);
		mPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// With no presenter or no older messages, the spinner stops at once because no
				// load will run.
				if (mPresenter != null && !mPresenter.isNoMoreMessage()) {
					mPresenter.loadMoreMsg();
				} else {
					mPullView.onRefreshComplete();
				}
			}
		});
		mListView = mPullView.getRefreshableView();
		mListView.setDivider(null);
		// Normal transcript mode follows new items only while the list already shows its end;
		// setListAutoScroll and scrollToBottom change the mode later.
		mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// Weight 1 with zero height makes the list take the remaining height of chat_content.
		content.addView(mPullView, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		// Only the reply-bar views are set to GONE; the bar object is still built below when a
		// user context exists.
		if (needHideChattingReplyBar()) {
			root.findViewById(R.id.divider_top_reply_bar).setVisibility(View.GONE);
			root.findViewById(R.id.reply_bar_layout).setVisibility(View.GONE);
		}

		// Built after inflation because it receives the root view; the long user id from the
		// arguments and the page name are passed through.
		mPresenter = new NormalChattingDetailPresenter(mActivity, this, mBundle, root, this, null, null, null,
				mBundle.getString(NormalChattingDetailPresenter.EXTRA_LONG_USERID), extraUtPageName);
		// When init fails, the layout is returned without aspect setup, reply bar or adapter, and
		// mAdapter and mMessages stay null, which later callbacks check.
		if (!mPresenter.initView()) {
			return root;
		}
		YWConversation conversation = mPresenter.getConversation();
		initFragment(this, conversation);
		// A custom title replaces the default TextView at the same position; the hide hook applies
		// only when there is no custom title.
		View customTitle = getCustomTitleView(conversation);
		if (customTitle != null) {
			content.removeView(mTitleView);
			content.addView(customTitle, 0);
		} else if (needHideTitleView(this, conversation)) {
			mTitleView.setVisibility(View.GONE);
		}
		// 输入栏：发送的消息经IChattingReply.sendMessage交给本界面发送
		if (getUserContext() != null) {
			// 表情漫游：帐号的自定义表情转进自定义表情包(表情面板和自定义表情管理读它)，再按漫游设置同步
			ExpressionRoamPresenter roamPresenter = new ExpressionRoamPresenter(mActivity, getUserContext());
			roamPresenter.checkFirstRoam();
			roamPresenter.expressionTransfer();
			// Built only with a user context; without one there is no reply bar, and every
			// reply-bar call in this class is skipped by its null check.
			mChattingReplayBar = new ChattingReplayBar(getUserContext(), mActivity, this, root, this,
					conversation.getConversationId(), mPresenter, extraUtPageName, QuickPickAction,
					conversation.getConversationId());
			// The radius from the hook is in dp and is converted to pixels for the bar.
			mChattingReplayBar.initReplyBar(needRoundChattingImage(), DensityUtil.dip2px(context, getRoundRadiusDps()));
		}
		// loadInfo supplies the list shared by the adapter and the click handlers below.
		mMessages = mPresenter.loadInfo(this);
		mUnreadMsgCount = mPresenter.getUnreadMsgCountWhenInit();
		loadTribeMembers(conversation);
		mAdapter = new ChattingDetailAdapter(this, mActivity, mMessages, mListView, null, null, null, null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Object tag = v.getTag();
						// Row views carry their position as an Integer tag, and resend looks the
						// message up in mMessages by that index.
						if (tag instanceof Integer) {
							mPresenter.resendMsg(mMessages.get((Integer) tag));
						}
					}
				}, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Object tag = v.getTag();
						if (tag instanceof Integer) {
							// Clicks and long clicks pass the position to the presenter; a long
							// click on a view without an Integer tag is not consumed.
							mPresenter.onItemClick((Integer) tag, v);
						}
					}
				}, new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Object tag = v.getTag();
						if (tag instanceof Integer) {
							mPresenter.onItemLongClick((Integer) tag, v);
							return true;
						}
						return false;
					}
				}, mPresenter, mActivity.getPackageName(), conversation, needRoundChattingImage(), getRoundRadiusDps());
		// The presenter and the list share this single adapter instance.
		mPresenter.setAdapter(mAdapter);
		mListView.setAdapter(mAdapter);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mChattingReplayBar != null) {
			// 表情面板先隐藏着加入，点表情按钮时显示
			mChattingReplayBar.initSmileyView();
		}
		// The aspect hook needs the presenter's conversation, so it is called only when a
		// presenter exists.
		if (mPresenter != null) {
			onActivityCreated_(savedInstanceState, this, mPresenter.getConversation());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mPresenter != null) {
			// The hook receives the activity's launching Intent, not the fragment arguments.
			onStart(this, mActivity.getIntent(), mPresenter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mPresenter != null) {
			// The presenter resumes before the reply bar, and both before the aspect hook; the
			// adapter is refreshed even without a presenter.
			mPresenter.onResume();
			if (mChattingReplayBar != null) {
				mChattingReplayBar.onResume();
			}
			onResume_(this, mPresenter.getConversation());
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing reverses the resume order: the reply bar first, then the presenter.
		if (mChattingReplayBar != null) {
			mChattingReplayBar.onPause();
		}
		if (mPresenter != null) {
			mPresenter.onPause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mPresenter != null) {
			onStop_(this, mPresenter.getConversation());
		}
	}

	@Override
	public void onDestroy() {
		// The quick-pick receiver is unregistered first, and the aspect hook sees the conversation
		// before the presenter is destroyed.
		if (mChattingReplayBar != null) {
			mChattingReplayBar.unRegisterQuickPickBroadcastReceiver();
		}
		if (mPresenter != null) {
			onDestroy_(this, mPresenter.getConversation());
			mPresenter.onDestroy();
		}
		onFragmentDestory();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mPresenter == null) {
			return;
		}
		// Check-code results are consumed here and never reach the reply bar or the aspect hook.
		if (requestCode == REQUEST_CHECK_CODE) {
			// 校验通过后重发被拦下的消息，否则放弃
			if (resultCode == Activity.RESULT_OK) {
				mPresenter.resendCheckcodeMsgs();
			} else {
				mPresenter.resetCheckcodeFlag();
			}
			return;
		}
		// Other results, such as the member pick started by onSelectPeople, go to the reply bar
		// and then to the hook.
		if (mChattingReplayBar != null) {
			mChattingReplayBar.onActivityResult(requestCode, resultCode, data);
		}
		onActivityResult_(this, mPresenter.getConversation(), requestCode, resultCode, data);
	}

	@Override
	public boolean onBackPressed() {
		// 先收起输入栏展开的面板
		if (mChattingReplayBar != null && mChattingReplayBar.hideReplyBar()) {
			return true;
		}
		// Otherwise the aspect hook decides whether back is consumed.
		return onBackPressed(this);
	}

	@Override
	public void onShow() {
		if (mListView != null && mMessages != null) {
			mListView.setSelection(mMessages.size());
		}
	}

	public FragmentActivity getActivityWrapper() {
		// Falls back to the activity saved in onCreate once the fragment has been detached.
		return getActivity() != null ? getActivity() : (FragmentActivity) mActivity;
	}

	/**
	 * 群聊时发送人id -> 群昵称，本地群成员加载完成前为空
	 */
	public HashMap<String, String> getTribeMembers() {
		return mTribeMembers;
	}

	/** 打开聊天时的未读消息数，列表在第一条未读消息前显示"新消息"分隔；显示后置0 */
	public int getUnreadMsgCount() {
		return mUnreadMsgCount;
	}

	public void setUnreadMsgCount(int count) {
		mUnreadMsgCount = count;
	}

	private void loadTribeMembers(YWConversation conversation) {
		if (!(conversation.getConversationBody() instanceof YWTribeConversationBody) || getUserContext() == null) {
			return;
		}
		long tribeId = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeId();
		getUserContext().getIMCore().getTribeService().getMembers(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				// A result without a list in its first slot is ignored, and the map stays as it
				// was.
				if (result == null || result.length == 0 || !(result[0] instanceof List)) {
					return;
				}
				for (Object item : (List<?>) result[0]) {
					// Members without a tribe nickname are not stored; keys pass through
					// tbIdToHupanId.
					if (item instanceof YWTribeMember && !TextUtils.isEmpty(((YWTribeMember) item).getTribeNick())) {
						YWTribeMember member = (YWTribeMember) item;
						mTribeMembers.put(AccountUtils.tbIdToHupanId(member.getUserId()), member.getTribeNick());
					}
				}
			}

			@Override
			public void onError(int code, String info) {
			}

			@Override
			public void onProgress(int progress) {
			}
		}, tribeId);
	}

	/** 界面是否在前台 */
	public boolean isRunning() {
		return isResumed();
	}

	/** 消息列表的滚动状态(AbsListView.OnScrollListener.SCROLL_STATE_*) */
	public int getScrollState() {
		return mScrollState;
	}

	public PullToRefreshListView getMessageListView() {
		return mPullView;
	}

	public int getListViewHeight() {
		return mListView == null ? 0 : mListView.getHeight();
	}

	/** 当前帐号的IM界面套件 */
	public YWIMKit getIMKit() {
		return getUserContext() == null ? null : getUserContext().getIMKit();
	}

	public NormalChattingDetailPresenter getPresenter() {
		return mPresenter;
	}

	public UserContext getUserContext() {
		// Reads the user_context that onCreate may have filled in; it is null before onCreate has
		// run.
		return mBundle == null ? null : (UserContext) mBundle.getParcelable("user_context");
	}

	/**
	 * 滚动到最后一条消息
	 * @param cancelTranscript 为true时先关闭列表的自动滚动
	 */
	public void scrollToBottom(boolean cancelTranscript) {
		if (mListView == null || mAdapter == null) {
			return;
		}
		if (cancelTranscript) {
			// With transcript mode disabled, the list no longer jumps to new items;
			// setListAutoScroll can turn it back on.
			mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		}
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	/** 输入栏里的面板(表情、插件)作为子fragment加入 */
	public FragmentManager getChildFragmentManagerWrapper() {
		// Null while the fragment is not added to an activity.
		return isAdded() ? getChildFragmentManager() : null;
	}

	/** 是否以浮层方式打开的聊天(参数isWxChatLayer)，浮层里输入栏更紧凑、不弹菜单气泡 */
	public boolean isWxChatLayerFlag() {
		return mBundle != null && mBundle.getBoolean("isWxChatLayer", false);
	}

	public String getExtraUtPageName() {
		return extraUtPageName;
	}

	public View getSelfHelpMenuBarContainer() {
		return mSelfHelpMenuBarContainer;
	}

	/** 输入栏面板展开/收起：展开时消息列表滚到底 */
	public void onExpandPanelChanged(boolean expanded) {
		if (expanded) {
			// Collapsing the panel leaves the scroll position unchanged.
			scrollToBottom(false);
		}
	}

	/** 自助菜单加载完成，记下当前店铺的菜单 */
	public void setMenuIcon(SelfHelpMenu selfHelpMenu) {
		mSelfHelpMenu = selfHelpMenu;
	}

	public void setChattingBg(SelfHelpMenu selfHelpMenu) {
		mSelfHelpMenu = selfHelpMenu;
	}

	/** 显示/隐藏店铺自助菜单栏 */
	public void showSelfHelpMenu(boolean show) {
		if (mSelfHelpMenuBarContainer != null) {
			mSelfHelpMenuBarContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/** 收起输入栏展开的面板和键盘 */
	public void hideReplyBarWindow() {
		if (mChattingReplayBar != null) {
			mChattingReplayBar.hideReplyBar();
		}
		hidKeyBoard();
	}

	public ChattingReplayBar getChattingReplyBar() {
		return mChattingReplayBar;
	}

	public EditText getInputEditTextView() {
		return mChattingReplayBar != null ? mChattingReplayBar.getInputEditTextView() : null;
	}

	// ---------------- IChattingDetailView ----------------

	@Override
	public void setConversationName(String name) {
		if (mTitleView != null) {
			mTitleView.setText(name);
		}
	}

	@Override
	public void hidKeyBoard() {
		EditText input = getInputEditTextView();
		// Hides the soft keyboard through the input field's window token; nothing happens without
		// a reply bar.
		if (input != null && mActivity != null) {
			((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
	}

	/**
	 * 服务端要求安全校验：打开验证码页，结果回到onActivityResult(REQUEST_CHECK_CODE)
	 */
	@Override
	public void onNeedAuthCheck(long ts, String delDeviceId, String delFileId) {
		// Only a host that implements CheckCodeListener shows the code page; otherwise nothing is
		// shown and no result arrives for this request code.
		if (mActivity instanceof CheckCodeListener) {
			((CheckCodeListener) mActivity).showCheckCodeFragment(REQUEST_CHECK_CODE, delFileId);
		}
	}

	// ---------------- IChattingReply ----------------

	@Override
	public void sendMessage(YWMessage message) {
		if (mPresenter == null || mPresenter.getConversation() == null) {
			return;
		}
		// The aspect hooks wrap the presenter's send, and the list then scrolls to the new message
		// without disabling transcript mode.
		beforeSendMessage(mPresenter.getConversation(), message);
		mPresenter.sendMessage(message);
		afterSendMessage(mPresenter.getConversation(), message);
		scrollToBottom(false);
	}

	@Override
	public void onPrepareMsg(int type) {
		if (mPresenter != null) {
			mPresenter.onPrepareMsg(type);
		}
	}

	@Override
	public void stopPrepareMsg(int type) {
		if (mPresenter != null) {
			mPresenter.stopPrepareMsg(type);
		}
	}

	@Override
	public void onReplyBarClick() {
		scrollToBottom(false);
	}

	/**
	 * 群聊输入@时打开群成员选择页，选中的成员经输入栏的onActivityResult(99)加入输入框
	 */
	@Override
	public void onSelectPeople() {
		// Only tribe conversations open the member picker.
		if (mPresenter == null || !(mPresenter.getConversation().getConversationBody() instanceof YWTribeConversationBody)) {
			return;
		}
		YWTribe tribe = ((YWTribeConversationBody) mPresenter.getConversation().getConversationBody()).getTribe();
		Intent intent = new Intent(mActivity, SelectTribeMemberActivity.class);
		intent.putExtra(SelectTribeMemberActivity.EXTRA_ID, tribe.getTribeId());
		// The tribe type is sent only when it is known.
		if (tribe.getTribeType() != null) {
			intent.putExtra(SelectTribeMemberActivity.TRIBE_OR_GROUP, tribe.getTribeType().type);
		}
		startActivityForResult(intent, SelectTribeMemberActivity.MEMBER_SELECT_REQUEST_CODE);
	}

	@Override
	public void onStartRecordAudio() {
		if (mAdapter != null) {
			// Starting a recording stops any voice message the adapter is playing.
			mAdapter.stopAudio();
		}
	}

	// ---------------- IListView ----------------

	@Override
	public void onLoadMsg() {
	}

	@Override
	public void finishLoadMsg() {
		// Ends a pull-to-refresh only when one is in progress, then redraws; the load-more and
		// invisible-item callbacks reuse this.
		if (mPullView != null && mPullView.isRefreshing()) {
			mPullView.onRefreshComplete();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onloadMoreMsg() {
		finishLoadMsg();
	}

	@Override
	public void setListAutoScroll(boolean autoScroll) {
		if (mListView != null) {
			// Auto-scroll on means always scrolling to new items, and off restores normal mode,
			// not disabled mode.
			mListView.setTranscriptMode(autoScroll ? AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
					: AbsListView.TRANSCRIPT_MODE_NORMAL);
		}
	}

	@Override
	public void setListToPosition(int position) {
		if (mListView != null) {
			mListView.setSelection(position);
		}
	}

	@Override
	public void scollListToPosition(int position) {
		// Unlike setListToPosition, this animates the scroll.
		if (mListView != null) {
			mListView.smoothScrollToPosition(position);
		}
	}

	@Override
	public void onInvisibleItemComing() {
		finishLoadMsg();
	}

	@Override
	public void showCloudView() {
	}

	@Override
	public void hideCloudView() {
	}
}
