/*
 * Shows the current account's conversations in a ListView built in code, under an optional title
 * and search box. mConversations is the shared backing list. refreshAdapter refills it from the
 * conversation service on resume, on show, and whenever the service listener fires between
 * onResume and onPause. Searching filters it into a separate adapter. A click goes to the aspect
 * hooks first, which may consume it or supply an Intent, and only then is a default chat Intent
 * built.
 */
package com.alibaba.mobileim.kit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.taobao.htao.android.R;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWAccountType;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.AspectConversationFragment;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWSystemConversation;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.tribeinfo.ui.TribeSystemMessageActivity;
import com.alibaba.mobileim.kit.conversation.ConversationAdapter;
import com.alibaba.mobileim.kit.conversation.ConversationSearchAdapter;
import com.alibaba.mobileim.ui.IYWConversationFragment;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.utility.UserContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表：当前帐号的会话（名字、最后一条消息、未读数），点击进入聊天。
 * 标题栏和点击行为可由绑定到CONVERSATION_FRAGMENT_POINTCUT等切点的定制类替换。
 */
public abstract class WxConversationFragment extends AspectConversationFragment implements IYWConversationFragment {

	/**
	 * Set in onCreate; all service access and the user context go through this core.
	 */
	private YWIMCore mIMCore;
	private ListView mListView;
	/**
	 * Shared with mAdapter and cleared and refilled in place, so the adapter always holds the same
	 * reference.
	 */
	private final List<YWConversation> mConversations = new ArrayList<YWConversation>();
	private ConversationAdapter mAdapter;
	/**
	 * The last trimmed search text; when it is not empty, the list shows filtered results that
	 * must be rebuilt on refresh.
	 */
	private String mSearchText = "";

	/**
	 * The refresh touches the adapter and the list view, so it is posted to the UI thread; with no
	 * attached activity the update is dropped.
	 */
	private final IYWConversationListener mConversationListener = new IYWConversationListener() {
		@Override
		public void onItemUpdated() {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshAdapter();
					}
				});
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds any customisation classes registered for the three conversation-list pointcuts
		// before onCreateView consults them.
		AdviceObjectInitUtil.initAdvice(PointCutEnum.CONVERSATION_FRAGMENT_POINTCUT, this);
		AdviceObjectInitUtil.initAdvice(PointCutEnum.CONVERSATION_FRAGMENT_UI_POINTCUT, this);
		AdviceObjectInitUtil.initAdvice(PointCutEnum.CONVERSATION_FRAGMENT_OPERATION_POINTCUT, this);
		mIMCore = findIMCore();
	}

	/** 当前登录用户的IMKit，没有时用界面所在的帐号 */
	private YWIMCore findIMCore() {
		// Prefers the IMKit of the logged-in user. With no current user, for example, kit is null
		// and the account type from the arguments is used instead.
		Object kit = TextUtils.isEmpty(YWAPI.getCurrentUser()) ? null : YWAPI.getIMKitInstance(YWAPI.getCurrentUser());
		if (kit instanceof YWIMKit) {
			return ((YWIMKit) kit).getIMCore();
		}
		// The type is read from the arguments under the enum's simple class name, with open as the
		// default, and the top account type is switched to it before its kit is fetched.
		int type = getArguments() == null ? YWAccountType.open.getValue()
				: getArguments().getInt(YWAccountType.class.getSimpleName(), YWAccountType.open.getValue());
		WXAPI.getInstance().changeTopAccountType(YWAccountType.valueOf(type));
		return ((YWIMKit) YWAPI.getIMKitInstance(YWAccountType.valueOf(type))).getIMCore();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// When the hook hides the title nothing is added; otherwise a custom view wins over the
		// default centred TextView.
		if (!needHideTitleView(this)) {
			View title = getCustomConversationListTitle();
			if (title == null) {
				TextView defaultTitle = new TextView(context);
				defaultTitle.setGravity(Gravity.CENTER);
				defaultTitle.setPadding(0, 24, 0, 24);
				defaultTitle.setTextSize(18);
				defaultTitle.setText(YWChannel.getResources() == null ? "" : getAppTitle());
				title = defaultTitle;
			}
			root.addView(title);
		}
		// Created before the search views because searchConversations matches conversations
		// through the adapter's getName.
		mAdapter = new ConversationAdapter(this, getActivity(), mConversations, getUserContext());
		if (enableSearchConversations(this)) {
			View search = getCustomSearchView(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBeginSearch(WxConversationFragment.this);
				}
			});
			// A custom search view only starts a search through onBeginSearch, while the built-in
			// box filters this list as the user types.
			root.addView(search != null ? search : createSearchBox(context));
		}
		mListView = new ListView(context);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from whichever adapter is current, so a click in search results
				// opens the matching conversation, not the one at the same index in the full list.
				openConversation((YWConversation) parent.getAdapter().getItem(position));
			}
		});
		root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	/** 搜索框：输入的文字筛选名字含有它的会话，清空时回到全部会话 */
	private View createSearchBox(Context context) {
		EditText box = new EditText(context);
		box.setSingleLine(true);
		box.setHint(R.string.aliwx_search_friend_hint);
		box.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so input made only of spaces brings back the full list.
				searchConversations(s.toString().trim());
			}
		});
		return box;
	}

	/**
	 * Matching is a case-insensitive substring test on the adapter's display name; for example,
	 * "an" matches both "Anna" and "Dan".
	 */
	private void searchConversations(String text) {
		mSearchText = text;
		if (TextUtils.isEmpty(text)) {
			// Empty text swaps the original adapter back in instead of filtering.
			mListView.setAdapter(mAdapter);
			return;
		}
		List<YWConversation> found = new ArrayList<YWConversation>();
		for (YWConversation conversation : mConversations) {
			if (mAdapter.getName(conversation).toLowerCase().contains(text.toLowerCase())) {
				found.add(conversation);
			}
		}
		// Each search builds a new adapter over a fresh list of matches; mConversations itself is
		// never filtered.
		mListView.setAdapter(new ConversationSearchAdapter(this, getActivity(), found, getUserContext()));
	}

	private String getAppTitle() {
		CharSequence label = getActivity() == null ? null : getActivity().getTitle();
		return label == null ? "" : label.toString();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is only registered while the fragment is resumed, so changes made in the
		// background show up through the refresh below.
		IYWConversationService service = mIMCore.getConversationService();
		service.addConversationListener(mConversationListener);
		refreshAdapter();
	}

	@Override
	public void onPause() {
		super.onPause();
		mIMCore.getConversationService().removeConversationListener(mConversationListener);
	}

	@Override
	public void refreshAdapter() {
		mConversations.clear();
		List<YWConversation> list = mIMCore.getConversationService().getConversationList();
		if (list != null) {
			mConversations.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
		// If search results are showing, they are rebuilt from the refreshed list so they match
		// it.
		if (mListView != null && mListView.getAdapter() != mAdapter && !TextUtils.isEmpty(mSearchText)) {
			searchConversations(mSearchText);
		}
	}

	@Override
	public void scrollToNextUnread() {
		if (mListView == null) {
			return;
		}
		// Walks forward from the first visible row and wraps around. With 5 conversations and row
		// 3 first visible, it checks 4, 0, 1, 2 and then 3, and selects the first with unread
		// messages. An empty list skips the loop, so the modulo never divides by zero.
		int first = mListView.getFirstVisiblePosition();
		for (int i = 1; i <= mConversations.size(); i++) {
			int pos = (first + i) % mConversations.size();
			if (mConversations.get(pos).getUnreadCount() > 0) {
				mListView.setSelection(pos);
				return;
			}
		}
	}

	@Override
	public UserContext getUserContext() {
		return mIMCore.getUserContext();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onShow() {
		refreshAdapter();
	}

	private void openConversation(YWConversation conversation) {
		// A hook that returns true has fully handled the click; otherwise an Intent from a hook
		// takes precedence over the default one.
		if (onItemClick(this, conversation)) {
			return;
		}
		Intent intent = getConversationItemClickIntent(this, conversation);
		if (intent == null) {
			intent = getChattingIntent(conversation);
		}
		// Conversation types without a default screen give null, and the click then does nothing.
		if (intent != null) {
			startActivity(intent);
		}
	}

	private Intent getChattingIntent(YWConversation conversation) {
		if (conversation instanceof YWSystemConversation) {
			return new Intent(getActivity(), TribeSystemMessageActivity.class).putExtra("user_context", getUserContext());
		}
		YWConversationBody body = conversation.getConversationBody();
		Intent intent = new Intent(getActivity(), WxChattingActvity.class);
		if (body instanceof YWTribeConversationBody) {
			intent.putExtra("extraTribeId", ((YWTribeConversationBody) body).getTribe().getTribeId());
			// Tribe chats pass an empty app key, while one-to-one chats pass the contact's user id
			// and app key.
			intent.putExtra("extraAppKey", "");
		} else if (body instanceof YWP2PConversationBody) {
			IYWContact contact = ((YWP2PConversationBody) body).getContact();
			intent.putExtra("extraUserId", contact.getUserId());
			intent.putExtra("extraAppKey", contact.getAppKey());
		} else {
			// Any other conversation body has no default chat screen.
			return null;
		}
		intent.putExtra("conversationType", conversation.getConversationType().getValue());
		// The account type is forwarded only when this fragment has arguments.
		if (getArguments() != null) {
			intent.putExtra(YWAccountType.class.getSimpleName(),
					getArguments().getInt(YWAccountType.class.getSimpleName(), YWAccountType.open.getValue()));
		}
		return intent;
	}
}
