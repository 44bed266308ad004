/*
 * Turns the tribe conversations in the conversation list into row content. For each row it sets an
 * icon and bubbles from the tribe's receive type and works out which name labels the latest
 * message. For one app id it also adds an image span after the title of work tribes.
 * System-message previews come from an IXTribeSystemMsgInfo built by the tribe plugin factory.
 * Name lookups that finish later post to the main looper and ask the shared conversation adapter
 * to refresh, so the row is drawn again with the new name. init must run before any other method,
 * since it sets the user context, adapter, context and fragment that the others use.
 */
package com.alibaba.mobileim.xplugin.tribe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.settings.YWTribeSettingsModel;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.kit.common.IMProfileUtil;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.conversation.ConversationConstPrefix;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.IMBaseProfileUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.alibaba.mobileim.widget.VerticalImageSpan;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.mobileim.xplugin.conversation.IXSupportConversationAdapter;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeConversationAdapter;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeSystemMsgInfo;
import com.taobao.htao.android.R;
import com.taobao.qui.component.listitem.CoDoubleLineItemView;

public class XTribeConversationAdapterImpl implements IXTribeConversationAdapter {
	private static final String TAG = "XTribeConvAdapter";
	private UserContext mUserContext;
	private IXSupportConversationAdapter mConversationAdapter;
	/**
	 * Starts true and is replaced in init by the SDK global config value; isAtEnalbe() only
	 * reports it.
	 */
	private boolean isAtEnalbe = true;
	/**
	 * Shared by every row. It is written by the return of getTribeShowName and again on the main
	 * thread when that lookup calls back, so it holds whatever result arrived last.
	 */
	private String tribeNick;
	private IYWContactService contactService;
	private Context context;
	private Fragment mFragment;
	/**
	 * Stays null when no tribe plugin factory is registered, and then system messages are shown
	 * with their raw content.
	 */
	private IXTribeSystemMsgInfo tribeSystemMsgInfo;

	/**
	 * Only stores its arguments and reads config, so calling it again replaces all of them.
	 */
	@Override
	public void init(UserContext userContext,
				IXSupportConversationAdapter conversationAdapter, Context context, Fragment fragment) {
		this.mUserContext = userContext;
		this.mConversationAdapter = conversationAdapter;
		this.context = context;
		this.mFragment = fragment;
		if (TribePluginKitFactoryMgr.getInstance().getPluginFactory() != null) {
			tribeSystemMsgInfo = TribePluginKitFactoryMgr.getInstance().getPluginFactory().createTribeSystemMsgInfo(mUserContext);
		} else {
			tribeSystemMsgInfo = null;
		}
		isAtEnalbe = YWAPI.getYWSDKGlobalConfig()
				.enableTheTribeAtRelatedCharacteristic();
	}

	/**
	 * Returns the label for the latest message's author. This is the own-reply string, a custom or
	 * contact show name, a tribe nick, or the raw author id when nothing better is found. It also
	 * changes the row's icon, bubbles and title as a side effect.
	 */
	@Override
	public String handleTribeConversationAndGetLatestAuthor(
			YWConversation conversation, View convertView, final int i, String coreSnick, final YWMessage message, String lastAuthorName) {

		// Stays 0 for AMP tribes and when the id can't be parsed, so the settings lookup and the
		// tribe lookups below use key 0.
		long tribeId = 0;

		if (conversation.getConversationType() != YWConversationType.AMPTribe) {
			String conversationId = "";
			try {
				conversationId = conversation.getConversationId();
				// Takes the digits after the first five characters, so "abcde123" gives 123. A
				// short or non-numeric id is logged and leaves tribeId at 0.
				tribeId = Long.parseLong(conversationId.substring(5));
			} catch (Exception e) {
				Log.e(TAG, conversationId, e);
			}
		}
		CoDoubleLineItemView view = (CoDoubleLineItemView) convertView;
		YWTribeSettingsModel flag = YWIMPersonalSettings
				.getInstance(mUserContext.getLongUserId())
				.getTribeSettingCache().get(tribeId);
		// Default 2 when no cached setting exists. Any value other than 0 or 1 clears the describe
		// icon and leaves the bubbles as they are.
		int msgRecType = 2;
		if (flag != null) {
			msgRecType = flag.getFlag();
			WxLog.d(TAG, "msgRecType = " + msgRecType);
		}
		if (conversation.getConversationType() == YWConversationType.AMPTribe) {
			Conversation cvs = Conversation.class.cast(conversation);
			// AMP tribe conversations take the receive type from their own remind setting
			if (cvs.getIsAmpRemind()) {
				msgRecType = 2;
			} else {
				msgRecType = 1;
			}
		}
		// Types 1 and 0 differ only in icon. Both hide the unread bubble and show the not-remind
		// bubble only when the count i is positive.
		if (msgRecType == 1) {
			view.setDescribeIcon(context.getResources().getDrawable(R.drawable.aliwx_tribe_slice1));
			if (i > 0) {
				view.getNotRemindBubble().setVisibility(View.VISIBLE);
			} else {
				view.getNotRemindBubble().setVisibility(View.GONE);
			}
			view.getUnreadBubble().setVisibility(View.GONE);
		} else if (msgRecType == 0) {
			view.setDescribeIcon(context
					.getResources()
					.getDrawable(R.drawable.aliwx_tribe_slice2));
			if (i > 0) {
				view.getNotRemindBubble().setVisibility(View.VISIBLE);
			} else {
				view.getNotRemindBubble().setVisibility(View.GONE);
			}
			view.getUnreadBubble().setVisibility(View.GONE);
		} else {
			view.setDescribeIcon(null);
		}
			String latestMsgAuthor = "";
			// Prefers the loaded message. Without one it uses the conversation's cached author id
			// and builds the full id by putting the appkey prefix in front, and leaves it empty
			// when no id is cached.
			YWMessage ywMessage = conversation.getLastestMessage();
			String authorId = "";
			if (ywMessage != null) {
				authorId = ywMessage.getAuthorUserId();
				ywMessage.getAuthorAppkey();
				latestMsgAuthor = ywMessage.getAuthorId();
			} else {
				authorId = conversation.getLatestMessageAuthorId();
				String appKey = conversation.getLatestMessageAuthorAppKey();
				if(!TextUtils.isEmpty(authorId)) {
					latestMsgAuthor = AccountInfoTools.getPrefix(appKey)
							+ authorId;
				}
			}
			// A message whose short id matches coreSnick is labelled with the own-reply string,
			// and none of the name lookups run.
			if (AccountUtils.getShortSnick(latestMsgAuthor) != null && AccountUtils.getShortSnick(latestMsgAuthor).equals(coreSnick)) {
				authorId = context.getString(R.string.kit_my_replay);
			} else {
				String conversationId = ConversationConstPrefix.getTribeID(conversation.getConversationId());
				// A custom profile for this tribe wins. Otherwise the contact service name is
				// used, and if that finds nothing the raw author id is kept.
				IYWContact contact =IMProfileUtil.getCustomProfileInfo(mUserContext, authorId, mUserContext.getAppkey(), conversationId);
				if(contact != null && !TextUtils.isEmpty(contact.getShowName())) {
					authorId = contact.getShowName();
				} else {
					IYWContactService contactService = mUserContext.getIMCore().getContactService();
					IYWContact profileInfo = contactService.getWXIMContact(authorId);
					if (profileInfo != null) {
						authorId = profileInfo.getShowName();
					}
				}
			}
			// messages sent by someone else in a regular tribe show the tribe nick
			if (!TextUtils.isEmpty(AccountUtils.getShortSnick(latestMsgAuthor)) && !AccountUtils.getShortSnick(latestMsgAuthor).equals(coreSnick)
					&& conversation.getConversationType() != YWConversationType.AMPTribe) {
				// Only for other people's messages in non-AMP tribes. The nick returned right away
				// may be stale or empty, and the callback refreshes the list when a value arrives.
				IXTribeManager tribeManager = mUserContext.getIMCore().getWXTribeManager();
				if (tribeManager != null) {
					final String messageAuthorId = latestMsgAuthor;
					tribeNick = tribeManager.getTribeShowName(tribeId, latestMsgAuthor, new IWxCallback() {
						@Override
						public void onSuccess(Object... result) {
							if (result != null && result.length > 0) {
								final String fetchNick = (String) result[0];
								Handler handler = new Handler(Looper.getMainLooper());
								handler.post(new Runnable() {
									@Override
									public void run() {
										// A fetched nick equal to the author id means no nick is
										// set, so the name comes from the message author's profile
										// instead.
										if(TextUtils.equals(fetchNick,messageAuthorId)) {
											tribeNick = getMessageAuthorShowName(message);
										}
										notifyDataSetChanged();
									}
								});
							}
						}

						@Override
						public void onError(int code, String info) {
						}

						@Override
						public void onProgress(int progress) {

						}
					});

					// The nick replaces the label only if it is non-empty, differs from the
					// author's short id and is under 32 characters. A 40-character nick is ignored
					// and the earlier label stays.
					if (!TextUtils.isEmpty(tribeNick) && !tribeNick.equals(AccountUtils.getShortSnick(latestMsgAuthor)) && tribeNick.length() < 32) {
						authorId = tribeNick;
					}
				} else {
					WxLog.w(TAG, "getView: tribeManager == null");
				}

			}
			// Runs only when the app id equals 164738, and only for tribes the manager reports as
			// CHATTING_WORK.
			if (mUserContext.getAppid() == 164738) {
				IXTribeManager tribeManager = mUserContext.getIMCore().getWXTribeManager();
				if (tribeManager != null) {
					YWTribe tribe = tribeManager.getTribe(tribeId);
					if (tribe != null && tribe.getTribeType() == YWTribeType.CHATTING_WORK) {
						Drawable workIcon = ContextCompat.getDrawable(context, R.drawable.aliwx_tribe_work_icon);
						int size = DensityUtil.dip2px(context, 15);
						workIcon.setBounds(0, 0, size, size);
						VerticalImageSpan imageSpan = new VerticalImageSpan(workIcon);
						// The image span replaces the two placeholder characters added after a
						// space. For the title "Team", text is "Team " (length 5) and the span
						// covers positions 5 to 7, which hold "zu".
						String text = view.getTitleTextView().getText().toString() + " ";
						SpannableString spannableString = new SpannableString(text + "zu");
						spannableString.setSpan(imageSpan, text.length(), text.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						view.getTitleTextView().setText(spannableString);
					}
				}
			}
			return authorId;

	}
	/**
	 * Returns the profile name only when it differs from the author id. Otherwise, or when no
	 * Contact profile is found, it returns the author id. The contact service is fetched once and
	 * kept in the field.
	 */
	private String getMessageAuthorShowName(YWMessage message) {
		String messageAuthorId = message.getAuthorUserId();
		String messageAuthorAppkey = message.getAuthorAppkey();
		if (contactService == null) {
			contactService = mUserContext.getIMCore().getContactService();
		}
		if (contactService != null) {
			IYWContact profileInfo = IMBaseProfileUtil
					.getContactProfileInfoEx(contactService,
							new YWProfileCallbackParam(messageAuthorId, messageAuthorAppkey,
									YWProfileCallbackParam.ProfileType.TribeChat));
			if (profileInfo != null && profileInfo instanceof Contact) {
				Contact profile = (Contact) profileInfo;
				String name = profile.getUserProfileName();
				if (!TextUtils.equals(name, messageAuthorId)) {
					//设置了昵称
					return profile.getUserProfileName();
				}
			}
		}
		return messageAuthorId;
	}

	@Override
	public void updateLatestAuthorView() {
	}
	/**
	 * Both notify methods call the same asynchronous-load refresh on the shared conversation
	 * adapter.
	 */
	@Override
	public void notifyDataSetChanged() {
		mConversationAdapter.notifyDataSetChangedWithAsyncLoad();
	}

	@Override
	public void notifyDataSetChangedWithAsyncLoad() {
		mConversationAdapter.notifyDataSetChangedWithAsyncLoad();
	}

	/**
	 * The conversation body must be a YWTribeConversationBody, or the cast throws. The raw content
	 * is returned whenever init found no plugin factory.
	 */
	@Override
	public String handleTribeSystemMessageAndGetContent(YWConversation cvs,
			final YWMessage message) {
		YWTribeConversationBody body = (YWTribeConversationBody) cvs
				.getConversationBody();
		long tribeId = body.getTribe().getTribeId();
		if (tribeSystemMsgInfo != null) {
			// The formatted text is returned right away. A later success only posts a list refresh
			// to the main looper so the row picks up names that resolve afterwards, and errors are
			// ignored.
			return tribeSystemMsgInfo.getMessageInfo(tribeId, message, new IWxCallback() {
				@Override
				public void onSuccess(Object... result) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChangedWithAsyncLoad();
						}
					});
				}

				@Override
				public void onProgress(int progress) {
				}

				@Override
				public void onError(int errCode, String description) {
				}
			});
		}

		return message.getContent();
	}

	@Override
	public boolean isAtEnalbe() {
		return isAtEnalbe;
	}

	/**
	 * A non-null cvsName always wins, even an empty one. The tribe's own name is used only when
	 * cvsName is null.
	 */
	@Override
	public String getTribeCvsName(YWConversation cvs, String cvsName) {
		YWTribeConversationBody body = (YWTribeConversationBody) cvs
				.getConversationBody();
		YWTribe wxTribe = body.getTribe();
		String tribeName = wxTribe.getTribeName();
		if (cvsName != null) {
			tribeName = cvsName;
		}
		return tribeName;
	}
	/**
	 * Builds a new chatting presenter on each call and does nothing when the factory, presenter or
	 * head click listener is missing.
	 */
	@Override
	public void initTribeHeadOnClick(YWConversation conversation) {
		IXChattingPresenterFactory pluginFactory = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory();
		if (pluginFactory == null) {
			return;
		}
		IXChattingPresenter presenter = pluginFactory.createChattingPresenter(mUserContext);
		if (presenter == null) {
			return;
		}
		IYWContactHeadClickListener listener = presenter.getContactHeadClickListener();
		if (listener != null) {
			YWTribeConversationBody body = (YWTribeConversationBody) conversation
					.getConversationBody();
			YWTribe wxTribe = body.getTribe();
			long tribeId = wxTribe.getTribeId();
			listener.onTribeHeadClick(mFragment, conversation, tribeId);
		}
	}
}
