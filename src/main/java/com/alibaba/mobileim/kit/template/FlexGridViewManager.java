/*
 * Connects the chat screen to a flex-grid plugin that renders template messages in the chat list,
 * and answers that plugin's calls back into the screen. The constructor works out a tracking page
 * name and tries to create a hongbao presenter and a flex-grid inflater from their plugin factory
 * managers; either may stay null. getView reuses or builds a convert view whose holder type is 2
 * and hands it to handleView, which inflates the message's template and passes a read flag from
 * the adapter. The remaining overrides forward the plugin's requests to the fragment, the contact
 * head parser or the hongbao presenter.
 */
package com.alibaba.mobileim.kit.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.extra.action.h5;
import com.alibaba.mobileim.extra.action.p2pconversation;
import com.alibaba.mobileim.fundamental.widget.ImageSwitcher;
import com.alibaba.mobileim.gingko.model.message.dynamic.Template;
import com.alibaba.mobileim.gingko.plugin.action.ActionRuleManager;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.flexgridinflater.FlexGridInflaterPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.flexgridinflater.interfacex.IXFlexGridInflater;
import com.alibaba.mobileim.xplugin.flexgridinflater.interfacex.IXFlexGridInflaterFactory;
import com.alibaba.mobileim.xplugin.flexgridinflater.interfacex.IXFlexGridViewHolder;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.IChattingFragment;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.IContactHeadParser;
import com.alibaba.mobileim.xplugin.hongbao.HongbaoPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.hongbao.interfacex.IXHongbaoPresenter;
import com.alibaba.mobileim.xplugin.hongbao.interfacex.IXHongbaoPresenterFactory;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.List;

/**
 * Implements both listener interfaces so one instance can be handed to the inflater factory as the
 * fragment bridge and as the avatar parser.
 */
public class FlexGridViewManager extends SubMsgViewManager implements IChattingFragment, IContactHeadParser {

    private static final String TAG = "FlexGridViewManager";
    /**
     * Null when no flex-grid factory is registered, in which case createConvertView returns null
     * and getView returns null for views it would have to create.
     */
    private IXFlexGridInflater flexGridViewInflater;
    private ChattingFragment mFragment;
    /**
     * Page name for UT tracking, resolved in the constructor so it ends up non-null.
     */
    private String extraUtPageName;
    private YWConversation mConversation;
    private ContactHeadParser contactHeadParser;
    private ChattingDetailAdapter chattingDetailAdapter;
    /**
     * Stays null when the factory is missing or creation throws; hongbao clicks then do nothing
     * and onBackPressed reports false.
     */
    private IXHongbaoPresenter hongbaoPresenter;

    public FlexGridViewManager(UserContext userContext, ChattingFragment fragment, final Context context,
                               List<YWMessage> msgList, final View.OnLongClickListener longClickListener,
                               final View.OnClickListener clickListener,
                               View.OnClickListener avatarOnClickListener,
                               View.OnClickListener failClickListener,
                               NormalChattingDetailPresenter presenter,
                               ContactHeadParser contactHeadParser, YWConversation conversation,
                               ChattingDetailAdapter chattingDetailAdapter) {
        super(userContext, context, msgList);
        mFragment = fragment;
        // Needs the fragment to have been given an arguments bundle.
        extraUtPageName = mFragment.getArguments().getString("extraUtPageName");
        //UT不返回空，方便跟踪
        if(extraUtPageName == null && mFragment.getActivityWrapper() != null){
            extraUtPageName = IMUtil.getActivityPageName(mFragment.getActivityWrapper());
        }else if(extraUtPageName == null && mFragment.getActivityWrapper() == null ){
            extraUtPageName = "Chat";
        }
        mConversation = conversation;
        this.chattingDetailAdapter = chattingDetailAdapter;
        this.contactHeadParser = contactHeadParser;
        // Catching Throwable rather than Exception also covers linkage errors, so an absent or
        // broken hongbao plugin only logs.
        try {
            IXHongbaoPresenterFactory piff = HongbaoPluginKitFactoryMgr.getInstance().getPluginFactory();
            if (piff != null)
                hongbaoPresenter = piff.createHongbaoPresenter();
        } catch (Throwable t) {
            WxLog.e(TAG, "no hongbao mediator");
        }
        IXFlexGridInflaterFactory factory = FlexGridInflaterPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (factory != null) {
            // The conversation id comes from the presenter's conversation, not from the
            // conversation parameter stored above.
            flexGridViewInflater = factory.createFlexGridInflater(userContext, this, this, context, msgList, longClickListener, clickListener,
                    avatarOnClickListener, failClickListener, presenter.getConversation().getConversationId());
        }
    }

    public View createConvertView() {
        if (flexGridViewInflater != null) {
            // Holder type 2 is the value that handleView and getView check before reusing a view.
            return flexGridViewInflater.createConvertView(2);

        }
        return null;
    }

    public boolean handleView(View convertView, int position, ContactHeadParser mHelper, boolean isSelectMode, List<YWMessage> mSelectedList) {
        Object tags = convertView.getTag();
        // Only a holder of type 2 is filled in; a position past the end of the list returns false
        // without touching the view.
        if (tags instanceof IXFlexGridViewHolder && ((IXFlexGridViewHolder) tags).getHolderType() == 2) {
            if (mMsgList != null && position < mMsgList.size()) {
                YWMessage ywMsg = mMsgList.get(position);
                // With no selection list the item is never selected.
                boolean isSelected = mSelectedList != null && mSelectedList.contains(ywMsg);
                // The cast expects every message routed here to be a TemplateMessage.
                TemplateMessage templateMsg = (TemplateMessage) ywMsg;
                Template template = flexGridViewInflater.inflate(templateMsg);
                boolean isRead = getTemplateMessageReadStatus(templateMsg);
                flexGridViewInflater.handleView(convertView, template, position, this, isSelectMode, isSelected, true, isRead, null);
                return true;
            } else {
                return false;
            }
        } else {
            // Any other tag is logged; a SimpleViewHolder reaching this method is logged with its
            // message content, or with the bad position, and in debug builds throws so the
            // mismatch shows up at once.
            WxLog.d(TAG, "handleView() called with: " + "position = [" + position + "], " + "mHelper = [" + mHelper + "], isSelectMode = [" + isSelectMode + "], " + "mSelectedList = [" + mSelectedList + "]");
            if (convertView.getTag() instanceof ChattingDetailAdapter.SimpleViewHolder) {
                if (position >= 0 && position < mMsgList.size()) {
                    WxLog.e(TAG, "Will crash, msgContent:" + mMsgList.get(position).getContent() + ", msgId:" + mMsgList.get(position).getMsgId());
                } else {
                    WxLog.e(TAG, "Will crash, position is invalid:" + position);
                }
                if (SysUtil.isDebug())
                    throw new RuntimeException("SimpleViewHolder cannot be cast to cFlexGridViewHolder" + ((ChattingDetailAdapter.SimpleViewHolder) (convertView.getTag())).extraInfo);
            }
        }

        return false;
    }

    // 获取自定义消息的已读状态
    private boolean getTemplateMessageReadStatus(TemplateMessage msg) {
        /**
         * 1、控制开关打开
         * 2、非左侧的消息
         * 3、后台已经数显为已读的消息
         * 4、本地已发送成功的消息
         */
        return chattingDetailAdapter != null
                && !chattingDetailAdapter.getLeftValue(msg)
                && chattingDetailAdapter.isSupportShowReadFlag()
                && (msg.getHasSend() == YWMessageType.SendState.sended
                || msg.getHasSend() == YWMessageType.SendState.received)
                && chattingDetailAdapter.checkMsgReallyReaded(msg) == 0;
    }

    public View getView(int position, View convertView, ViewGroup parent, ContactHeadParser helper) {
        Object tag = convertView.getTag();
        // A convertView without a tag yields null instead of a freshly created view.
        if (tag == null){
            return null;
        }
        // The empty branch keeps a matching view as it is; any other tagged view is replaced by a
        // new one from the inflater.
        if (convertView != null && tag instanceof IXFlexGridViewHolder && ((IXFlexGridViewHolder) tag).getHolderType() == 2) {

        } else {
            convertView = createConvertView();
            if (convertView == null) {
                return null;
            }
        }
        // For example, with 5 messages, position 5 returns null even when a new view was just
        // built.
        if (mMsgList != null && position >= 0 && position < mMsgList.size()) {
            // Rendered outside selection mode with no selection list, so the item shows as
            // unselected.
            handleView(convertView, position, helper, false, null);
            return convertView;
        }
        return null;
    }

    @Override
    public void hidKeyBoard() {
        if (mFragment == null) {
            return;
        }
        // The check only guards the type of the field, and the null case has already returned
        // above.
        if(mFragment instanceof ChattingFragment){
            mFragment.hidKeyBoard();
        }

    }

    @Override
    public Activity getActivity() {
        return mFragment.getActivityWrapper();
    }

    @Override
    public String getString(String key) {
        // Whatever key is passed, returns the extraUtPageName argument as stored, so it can be
        // null where the field got a fallback value.
        return mFragment.getArguments().getString("extraUtPageName");
    }

    @Override
    public ViewGroup getView() {
        if (mFragment == null) {
            return null;
        }
        return (ViewGroup) mFragment.getView();
    }

    @Override
    public boolean clickTemplateContent(String url, boolean needLogin, View anchorView, final IWxCallback callback) {
        // Wraps the caller's callback: only a success carrying exactly one String result is passed
        // on, while errors and progress are dropped.
        return mFragment.clickTemplateContent(mFragment, url, needLogin, anchorView, new com.alibaba.mobileim.channel.event.IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (result == null || result.length != 1) {
                    return;
                }
                if (result[0] instanceof String) {
                    if (callback != null) {
                        callback.onSuccess(result[0]);
                    }
                }
            }

            @Override
            public void onError(int code, String info) {
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    @Override
    public void bindActionParser() {
        // Parsers are bound only when the app id is neither 2 nor 3, and the containsAction checks
        // keep an already bound parser from being replaced.
        if (IMChannel.getAppId() != 2 && IMChannel.getAppId() != 3) {
            if (!ActionRuleManager.getInstance().containsAction("h5")) {
                ActionRuleManager.getInstance().bindActionParser("h5", new h5());
            }
            if (!ActionRuleManager.getInstance().containsAction("p2pconversation")) {
                ActionRuleManager.getInstance().bindActionParser("p2pconversation", new p2pconversation(mUserContext));
            }
        }
    }

    @Override
    public void showToast(int resId, Context context) {
        // Ignores both arguments and always shows the fixed "click not supported" string using the
        // application context.
        IMNotificationUtils.getInstance().showToast(R.string.aliyw_chat_click_not_support, IMChannel.getApplication());
    }

    @Override
    public void handleHongbaoClick(String hongbaoType, String hongbaoId, String senderId, int count, int amount, String sessionId) {
        if (hongbaoPresenter != null) {
            // Passes the fragment's root view and wrapped activity along with the user context and
            // session id.
            hongbaoPresenter.handleHongbaoClick((ViewGroup) mFragment.getView(), hongbaoType, hongbaoId, senderId, count, amount,mFragment.getActivityWrapper(),
                    mUserContext, sessionId);
        }

    }

    public boolean onBackPressed() {
        if (hongbaoPresenter != null) {
            // Lets an open hongbao view consume the back press; false means the caller should
            // handle it.
            return hongbaoPresenter.onBackPressed();
        }
        return false;
    }
    
    @Override
	public void parse(String avatar, String contactId, String appKey,
			final IWxCallback callback) {
		// Two avatar paths: the head image loader resolves asynchronously through the contact head
		// parser, otherwise an avatar string is looked up directly.
		if (ImageSwitcher.useWxHeadImageLoader) {
			// Success forwards the parsed string and flag unchanged; on error the bitmap is
			// ignored and the callback gets code -1 with the contact id and app key.
			contactHeadParser.parse(avatar,
					mConversation.getConversationType(), contactId, appKey,
					true, new ContactHeadParser.ContactHeadParserCallback() {
						@Override
						public void onSuccess(String s, boolean b) {
							if (callback != null) {
								callback.onSuccess(s, b);
							}
						}

						@Override
						public void onError(Bitmap bitmap) {
							if (callback != null) {
								callback.onError(-1,
										"contactHeadParser parse error,contactId="
												+ contactId + ",appKey="
												+ appKey);
							}
						}
					});
		} else {
			// The avatar is looked up before the null-callback check, so the lookup runs even when
			// nobody receives the result.
			String head = getAvatar(contactId, appKey);
			if (callback == null) {
				return;
			}
			// An empty or null head is reported as error -1 instead of being passed to onSuccess.
			if (TextUtils.isEmpty(head)) {
				callback.onError(-1, "getAvatar is empty,contactId="
						+ contactId + ",appKey=" + appKey);
				return;
			}
			callback.onSuccess(head, true);

		}
	}

    @Override
    public boolean isNeedRoundRectHead() {
        // Delegates to the contact head parser given to the constructor, which must be non-null
        // for this and getRoundRectRadius.
        return this.contactHeadParser.isNeedRoundRectHead();
    }

    @Override
    public int getRoundRectRadius() {
        return this.contactHeadParser.getRoundRectRadius();
    }
}
