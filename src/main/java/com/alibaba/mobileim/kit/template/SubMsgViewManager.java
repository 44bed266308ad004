/*
 * Base class for drawing template and sub-message rows in a chat list, and the constructor must
 * run first because every helper reads the context, the message list, the user context or the
 * IMKit it stores. Subclasses pass in a BaseViewHolder and a message. changeLayoutLeftOrRight
 * picks the side of the row, the avatars, the send state and the source label, and calls
 * setLeftName for the sender's nickname. Smaller helpers style text tags, buttons and template
 * text, show the time header, convert display units and look up avatar paths, and several of them
 * read the shared mMsgList by position or by indexOf.
 */
package com.alibaba.mobileim.kit.template;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.ImageSwitcher;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.gingko.model.message.template.ButtonTag;
import com.alibaba.mobileim.gingko.model.message.template.SubItem;
import com.alibaba.mobileim.gingko.model.message.template.TextTag;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.UIUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.taobao.htao.android.R;

import java.util.List;

public abstract class SubMsgViewManager {

	/**
	 * Taken from the user context's IM core; the first changeLayoutLeftOrRight overload uses it to
	 * find the conversation that decides which side a message goes on.
	 */
	protected IYWConversationService conversationManager;
	protected UserContext mUserContext;
	protected Bitmap defaultPluginIcon;
	/**
	 * Held by reference, not copied; showMsgTime indexes it by adapter position and setLeftName
	 * searches it with indexOf, so it must be the same list the rows are built from.
	 */
	protected List<YWMessage> mMsgList;
	protected Context mContext;
	protected String title;
	/**
	 * Resolved once in the constructor from the short user id and appkey; setLeftName uses it for
	 * the nickname fallback and getAvatar for the contact lookup.
	 */
	private final YWIMKit mIMKit;

	/**
	 * View references for one row. changeLayoutLeftOrRight writes to sendStatus,
	 * sendStateProgress, contentLayout, both heads and leftName without null checks; the first
	 * overload also needs leftFrom and rightFrom, while the second checks those two for null.
	 */
	public static class BaseViewHolder {
		public LinearLayout unReadLayout;
		/**
		 * Created eagerly so setLeftName always has a holder; setLeftName checks its
		 * senderInfoLayout and senderNick for null before using them.
		 */
		public SenderInfoViewHolder senderInfoViewHolder = new SenderInfoViewHolder();
		public TextView time;
		/** 时间旁的分隔线，随时间一起显示 */
		public ImageView timeLine;
		public TextView leftName;
		public WXNetworkImageView leftHead;
		public WXNetworkImageView rightHead;
		public View sendStatus;
		public View sendStateProgress;
		public TextView leftFrom;
		public TextView rightFrom;
		public View contentLayout;
		public View msgItemRootLayout;
	}

	/**
	 * The message list is stored as passed, so later changes to it are seen by showMsgTime and
	 * setLeftName.
	 */
	public SubMsgViewManager(final UserContext userContext, Context context, List<YWMessage> AdviceMessages) {
		mUserContext = userContext;
		mContext = context;
		mMsgList = AdviceMessages;
		mIMKit = (YWIMKit) YWAPI.getIMKitInstance(mUserContext.getShortUserId(),
				mUserContext.getAppkey());

		conversationManager = mUserContext.getIMCore().getConversationService();
	}

	/**
	 * 不指定账号时用当前登录账号（WXAPI）的 IMKit
	 */
	public SubMsgViewManager(Context context, List<YWMessage> msgList) {
		// Gets the IMKit for the WXAPI long login id, takes its user context and delegates, so the
		// main constructor then resolves the IMKit again from that context.
		this(YWAPI.<YWIMKit>getIMKitInstance(WXAPI.getInstance().getLongLoginUserId()).getUserContext(), context, msgList);
	}

	/**
	 * 对文字标签的渲染
	 */
	protected void SetTextTag(TextTag textTag, TextView textTagText) {
		// The builder is new on each call, so spans from a previous call never carry over to the
		// label.
		SpannableStringBuilder ssb = new SpannableStringBuilder(textTag.getLabel());
		int color = 0;
		// "#RRGGBB" goes to Color.rgb and "#AARRGGBB" to Color.argb. For example, "#FF0000" gives
		// colorstr "FF0000", length 6, and rgb(255, 0, 0). Any other length leaves color at 0.
		// Non-hex characters make Integer.valueOf throw NumberFormatException, which is not caught
		// here.
		if (!TextUtils.isEmpty(textTag.getColor()) && textTag.getColor().startsWith("#")) {
			String colorstr = textTag.getColor().substring(1);
			int strLen = colorstr.length();
			if (strLen == 6) {
				color = Color.rgb(Integer.valueOf(colorstr.substring(0, 2), 16), Integer.valueOf(colorstr.substring(2, 4), 16), Integer.valueOf(
						colorstr.substring(4, 6), 16));
			} else if (strLen == 8) {
				color = Color.argb(Integer.valueOf(colorstr.substring(0, 2), 16), Integer.valueOf(colorstr.substring(2, 4), 16), Integer.valueOf(
						colorstr.substring(4, 6), 16), Integer.valueOf(colorstr.substring(6, 8), 16));
			}
			// 0 marks "no colour", so "#00000000" also adds no span, just like an unsupported
			// length.
			if (color != 0) {
				ForegroundColorSpan span = new ForegroundColorSpan(color);
				ssb.setSpan(span, 0, textTag.getLabel().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		// An "S" anywhere in the attribute string strikes through the whole label.
		if (!TextUtils.isEmpty(textTag.getAttr())) {
			// add strikethrough
			if (textTag.getAttr().contains("S")) {
				StrikethroughSpan span = new StrikethroughSpan();
				ssb.setSpan(span, 0, textTag.getLabel().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		textTagText.setText(ssb);
		// The view is made visible even when the label is empty.
		textTagText.setVisibility(View.VISIBLE);

	}

	/**
	 * 对按钮标签的渲染
	 */
	protected void SetTemplateBtn(ButtonTag btnTag, TextView MsgTemplateBtn) {
		// Only GrayStyle and DeepStyle change the background and set white text. Any other type
		// keeps whatever background and text colour the view already had.
		MsgTemplateBtn.setVisibility(View.VISIBLE);
		MsgTemplateBtn.setText(btnTag.getLabel());
		if (ButtonTag.GrayStyle.equals(btnTag.getType())) {
			MsgTemplateBtn.setBackgroundResource(R.drawable.aliwx_common_grey_btn_bg);
			MsgTemplateBtn.setTextColor(0xFFFFFFFF);
		} else if (ButtonTag.DeepStyle.equals(btnTag.getType())) {
			MsgTemplateBtn.setBackgroundResource(R.drawable.aliwx_common_blue_btn_bg);
			MsgTemplateBtn.setTextColor(0xFFFFFFFF);
		}
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For example,
	 * 13sp at scaledDensity 2.75 gives 35.75 + 0.5 = 36.25, which becomes 36.
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * Uses density, not scaledDensity, so the user's font size has no effect. For example, 10dp at
	 * density 1.5 gives 15 + 0.5 = 15.5, which becomes 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * This is the inverse of dip2px with the same rounding. For example, 45px at density 2.0 gives
	 * 22.5 + 0.5 = 23.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	protected void showMsgTime(int position, TextView time) {
		// The element is cast to Message, so each item in mMsgList must be a Message. An empty
		// time string hides the header.
		String msgTime = ((Message) mMsgList.get(position)).getMessageTimeVisable();
		if (TextUtils.isEmpty(msgTime)) {
			time.setVisibility(View.GONE);
		} else {
			time.setVisibility(View.VISIBLE);
			time.setText(msgTime);
			// Only the first row gets the profile top padding above its time header; every other
			// row gets top margin 0. Both get the same bottom margin.
			if (position == 0) {
				// New params are built from the current ones on every call, and CENTER_HORIZONTAL
				// is added again because the copy does not keep it.
				RelativeLayout.LayoutParams firstTimeLayoutParams = new RelativeLayout.LayoutParams(time.getLayoutParams());
				firstTimeLayoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_detail_profile_padding_top);
				firstTimeLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_chat_msg_time_v_margin);
				firstTimeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				time.setLayoutParams(firstTimeLayoutParams);
			} else {
				RelativeLayout.LayoutParams firstTimeLayoutParams = new RelativeLayout.LayoutParams(time.getLayoutParams());
				firstTimeLayoutParams.topMargin = 0;
				firstTimeLayoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_chat_msg_time_v_margin);
				firstTimeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				time.setLayoutParams(firstTimeLayoutParams);
			}
		}
	}

	/**
	 * 同 showMsgTime(int, TextView)，分隔线随时间显示或隐藏
	 */
	protected void showMsgTime(int position, TextView time, ImageView timeLine) {
		showMsgTime(position, time);
		// A null separator is allowed; otherwise it mirrors the visibility that showMsgTime just
		// set, so the line and the time always appear together.
		if (timeLine != null) {
			timeLine.setVisibility(time.getVisibility());
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void changeLayoutLeftOrRight(final ContactHeadParser helper, final BaseViewHolder viewHolder, TemplateMessage senderMessage, String side,
			String from) {
		String layout = senderMessage.getLayout();
		// Avatars are shown only for the layout "side", matched ignoring case; a null or empty
		// layout counts as not "side".
		boolean isRightOrLeft = !TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side");

		// Both send-state views are hidden first, so a reused row shows only what the current
		// message's state turns back on below.
		viewHolder.sendStatus.setVisibility(View.GONE);
		viewHolder.sendStateProgress.setVisibility(View.GONE);

		// UIUtils decides the side from the message's conversation and the logged-in long user id,
		// not from the side argument.
		boolean showMsgOnRight = UIUtils.needShowMsgOnRight(conversationManager.getConversationByConversationId(senderMessage.getConversationId()),
				senderMessage, mUserContext.getLongUserId());
		if (showMsgOnRight) {
			if (isRightOrLeft) {

				// When the flag is set, the head is filled asynchronously through the parser
				// callback; otherwise a URL from getAvatar is set directly, and that URL may be
				// null.
				if (ImageSwitcher.useWxHeadImageLoader) {
					helper.parse(senderMessage.getAuthorUserId(), senderMessage.getAuthorAppkey(), true, new ContactHeadParser.ContactHeadParserCallback() {
						@Override
						public void onSuccess(String avatarPath, boolean isThumbPath) {
							// 设置头像
							IMImageViewConfig viewConfig = new IMImageViewConfig(avatarPath);
							// The gray feature is applied only when the path is not a thumbnail.
							GrayRoundRectFeature.safeSetGayAndRoundFeature(viewHolder.rightHead, !isThumbPath, helper.isNeedRoundRectHead(), helper.getRoundRectRadius());
							viewHolder.rightHead.setImageUrl(viewConfig);
						}

						@Override
						public void onError(Bitmap hearBitmap) {
							viewHolder.rightHead.setImageBitmap(hearBitmap);
						}

					});
				} else {
					GrayRoundRectFeature.safeSetGayAndRoundFeature(viewHolder.rightHead, false, helper.isNeedRoundRectHead(),helper.getRoundRectRadius());
					viewHolder.rightHead.setDefaultImageResId(R.drawable.aliwx_head_default);
					viewHolder.rightHead.setIMErrorImageResId(R.drawable.aliwx_head_default);
					viewHolder.rightHead.setIMImageUrl(getAvatar(senderMessage.getAuthorUserId(), senderMessage.getAuthorAppkey()));
				}
				viewHolder.rightHead.setVisibility(View.VISIBLE);
				// The author id and the whole message are stored as view tags, keyed by R.id.head
				// and R.id.chat_main_frame_layout, for later readers of the view.
				viewHolder.rightHead.setTag(R.id.head, senderMessage.getAuthorUserId());
				viewHolder.rightHead.setTag(R.id.chat_main_frame_layout, senderMessage);
				// INVISIBLE rather than GONE keeps the left head's space, so the content placed
				// between both heads stays centred.
				viewHolder.leftHead.setVisibility(View.INVISIBLE);
				viewHolder.contentLayout.setBackgroundResource(R.drawable.aliwx_comment_l);
				// The params are changed in place so the content sits between left_head and
				// right_head.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams();
				layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
				layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
			} else {
				viewHolder.rightHead.setVisibility(View.GONE);
				viewHolder.leftHead.setVisibility(View.GONE);
				viewHolder.contentLayout.setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
			}
			// The init state shows the status view and the sending state shows the progress view;
			// any other state leaves both hidden.
			if (senderMessage.getHasSend() == YWMessageType.SendState.init) {
				viewHolder.sendStatus.setVisibility(View.VISIBLE);
			} else if (senderMessage.getHasSend() == YWMessageType.SendState.sending) {
				viewHolder.sendStateProgress.setVisibility(View.VISIBLE);
			}
			showMsgOnRight = true;
		} else {
			if (isRightOrLeft) {
				// The tags are set before loading starts, so the view carries the current author
				// even while its avatar is still arriving.
				viewHolder.leftHead.setTag(R.id.head, senderMessage.getAuthorUserId());
				viewHolder.leftHead.setTag(R.id.chat_main_frame_layout, senderMessage);
				
				if (ImageSwitcher.useWxHeadImageLoader) {
					helper.parse(senderMessage.getAuthorUserId(), senderMessage.getAuthorAppkey(), true, new ContactHeadParser.ContactHeadParserCallback() {
						@Override
						public void onSuccess(String avatarPath, boolean isThumbPath) {
							// 设置头像
							IMImageViewConfig viewConfig = new IMImageViewConfig(avatarPath);
							GrayRoundRectFeature.safeSetGayAndRoundFeature(viewHolder.leftHead, !isThumbPath, helper.isNeedRoundRectHead(), helper.getRoundRectRadius());
							viewHolder.leftHead.setImageUrl(viewConfig);
						}

						@Override
						public void onError(Bitmap hearBitmap) {
							viewHolder.leftHead.setImageBitmap(hearBitmap);
						}

					});
				} else {
					viewHolder.leftHead.setDefaultImageResId(R.drawable.aliwx_head_default);
					viewHolder.leftHead.setIMErrorImageResId(R.drawable.aliwx_head_default);
					GrayRoundRectFeature.safeSetGayAndRoundFeature(viewHolder.leftHead, false, helper.isNeedRoundRectHead(),helper.getRoundRectRadius());
					viewHolder.leftHead.setIMImageUrl(getAvatar(senderMessage.getAuthorUserId(), senderMessage.getAuthorAppkey()));
				}
				viewHolder.leftHead.setVisibility(View.VISIBLE);
				viewHolder.rightHead.setVisibility(View.INVISIBLE);
				viewHolder.contentLayout.setBackgroundResource(R.drawable.aliwx_comment_l);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams();
				layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
				layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
				// The row's own senderInfoViewHolder is passed so the nickname can go into its
				// sender info bar.
				setLeftName(viewHolder.leftName, senderMessage, viewHolder.senderInfoViewHolder);
			} else {
				viewHolder.contentLayout.setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
				viewHolder.leftHead.setVisibility(View.GONE);
				viewHolder.rightHead.setVisibility(View.GONE);
				viewHolder.leftName.setVisibility(View.GONE);
				// without the side layout the source label is shown on the right
				showMsgOnRight = true;
			}
		}
		// A null source hides both labels. Otherwise the label goes on the message's side, and
		// non-side layouts always use the right label.
		if(from != null){
			if (!showMsgOnRight) {
				viewHolder.leftFrom.setText(from);
				viewHolder.leftFrom.setVisibility(View.VISIBLE);
				viewHolder.rightFrom.setVisibility(View.GONE);
			} else {
				viewHolder.rightFrom.setText(from);
				viewHolder.rightFrom.setVisibility(View.VISIBLE);
				viewHolder.leftFrom.setVisibility(View.GONE);
			}
		}else{
			viewHolder.rightFrom.setVisibility(View.GONE);
			viewHolder.leftFrom.setVisibility(View.GONE);
		}
	}

	/**
	 * 用 ContactHeadLoadHelper 加载头像的版本：自己发的消息在右边，"side" 版式显示头像
	 */
	public void changeLayoutLeftOrRight(ContactHeadLoadHelper helper, BaseViewHolder viewHolder, TemplateMessage senderMessage, String selfId,
			String from) {
		// This overload compares selfId with getAuthorId(), not getAuthorUserId(), and loads heads
		// through helper.setHeadView; its last argument is true only for the self head.
		String layout = senderMessage.getLayout();
		boolean isRightOrLeft = !TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side");
		viewHolder.sendStatus.setVisibility(View.GONE);
		viewHolder.sendStateProgress.setVisibility(View.GONE);
		// Only another sender's message in the side layout moves the source label to the left.
		boolean showMsgOnRight = true;
		if (TextUtils.equals(selfId, senderMessage.getAuthorId())) {
			if (isRightOrLeft) {
				helper.setHeadView(viewHolder.rightHead, senderMessage.getAuthorId(), senderMessage.getAuthorAppkey(), true);
				viewHolder.rightHead.setVisibility(View.VISIBLE);
				viewHolder.rightHead.setTag(R.id.head, senderMessage.getAuthorUserId());
				viewHolder.leftHead.setVisibility(View.INVISIBLE);
				viewHolder.contentLayout.setBackgroundResource(R.drawable.aliwx_comment_l);
			} else {
				viewHolder.rightHead.setVisibility(View.GONE);
				viewHolder.leftHead.setVisibility(View.GONE);
				viewHolder.contentLayout.setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
			}
			if (senderMessage.getHasSend() == YWMessageType.SendState.init) {
				viewHolder.sendStatus.setVisibility(View.VISIBLE);
				// The message is tagged on the status view so its handler can tell which message
				// it belongs to.
				viewHolder.sendStatus.setTag(senderMessage);
			} else if (senderMessage.getHasSend() == YWMessageType.SendState.sending) {
				viewHolder.sendStateProgress.setVisibility(View.VISIBLE);
			}
		} else if (isRightOrLeft) {
			viewHolder.leftHead.setTag(R.id.head, senderMessage.getAuthorUserId());
			helper.setHeadView(viewHolder.leftHead, senderMessage.getAuthorId(), senderMessage.getAuthorAppkey(), false);
			viewHolder.leftHead.setVisibility(View.VISIBLE);
			viewHolder.rightHead.setVisibility(View.INVISIBLE);
			viewHolder.contentLayout.setBackgroundResource(R.drawable.aliwx_comment_l);
			setLeftName(viewHolder.leftName, senderMessage);
			showMsgOnRight = false;
		} else {
			viewHolder.contentLayout.setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
			viewHolder.leftHead.setVisibility(View.GONE);
			viewHolder.rightHead.setVisibility(View.GONE);
			viewHolder.leftName.setVisibility(View.GONE);
		}
		// Both the self and the other side get the same anchoring rules when the layout is "side".
		if (isRightOrLeft) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams();
			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
		}
		// The target label is chosen before both labels are hidden, so at most one is visible
		// afterwards, and null label views are skipped.
		TextView fromView = showMsgOnRight ? viewHolder.rightFrom : viewHolder.leftFrom;
		if (viewHolder.rightFrom != null) {
			viewHolder.rightFrom.setVisibility(View.GONE);
		}
		if (viewHolder.leftFrom != null) {
			viewHolder.leftFrom.setVisibility(View.GONE);
		}
		if (from != null && fromView != null) {
			fromView.setText(from);
			fromView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置对方的昵称（行里没有发送者信息栏时）
	 */
	protected void setLeftName(TextView leftName, YWMessage senderMessage) {
		// A fresh holder is passed, so the nickname is shown through leftName unless that new
		// holder already has its own sender views.
		setLeftName(leftName, senderMessage, new SenderInfoViewHolder());
	}

	/**
	 * 设置对方的昵称
	 * 
	 * @param leftName
	 *            TextView
	 * @param senderMessage
	 */
	protected void setLeftName(TextView leftName, YWMessage senderMessage, SenderInfoViewHolder holder) {
		String userId = senderMessage.getAuthorUserId();
		// The id is a main account when AccountUtils maps it to itself. Sub-accounts always show a
		// name; main accounts show one only when the contact is a seller.
		String mainId = AccountUtils.getMainAccouintId(userId);
		boolean isMainAccount = TextUtils.equals(mainId, userId);
		// sub accounts always show the name, main accounts only as seller
		boolean showName = !isMainAccount;
		if (isMainAccount) {
			// A new contact manager is built on every call just to read the contact's seller flag.
			YWContactManagerImpl contactManager = new YWContactManagerImpl();
			IWxContact contact = (IWxContact) contactManager.getWXIMContact(userId);
			if (contact != null && contact.isSeller()) {
				showName = true;
			}
		}
		YWConversation conversation = mUserContext.getIMCore().getConversationService().getConversationByConversationId(senderMessage.getConversationId());
		// A tribe conversation forces the name on, whatever the account type; a missing
		// conversation counts as not a tribe.
		boolean isTribe = conversation != null && conversation.getConversationType() ==YWConversationType.Tribe;
		if (showName || isTribe) {
			// For app id 3, outside tribes and when the sender info views exist, the nickname goes
			// into the sender info bar and leftName is hidden.
			if (YWChannel.getAppId() == 3 && !isTribe 
					&& holder.senderInfoLayout != null && holder.senderNick != null) {
				// indexOf gives -1 when the message is not in mMsgList, and that value is passed
				// to getDisplayName as is.
				int index = mMsgList.indexOf(senderMessage);
				String nick = UIUtils.getDisplayName(mMsgList, index, mUserContext.getLongUserId());
				if (TextUtils.isEmpty(nick)) {
					holder.senderInfoLayout.setVisibility(View.GONE);
				} else {
					holder.senderNick.setText(nick);
					holder.senderInfoLayout.setVisibility(View.VISIBLE);
				}
				leftName.setVisibility(View.GONE);
			} else {
				if (holder.senderInfoLayout != null) {
					holder.senderInfoLayout.setVisibility(View.GONE);
				}
				// The width is in raw pixels (500px), not dp.
				leftName.setMaxWidth(500);
				leftName.setVisibility(View.VISIBLE);
				// The author name on the message wins; otherwise the name comes from YWDnickUtil
				// for the logged-in user and the author id.
				if (!TextUtils.isEmpty(senderMessage.getAuthorUserName())) {
					leftName.setText(senderMessage.getAuthorUserName());
				} else {
					String displayName = YWDnickUtil.getDnickIfCan(mIMKit.getIMCore().getLongLoginUserId(), userId);
					leftName.setText(displayName);
				}
			}
		} else {
			leftName.setVisibility(View.GONE);
		}
	}

	protected void setTemplateTextColorAndAttr(SubItem subItem, TextView textView) {
		// A null subItem leaves the view untouched.
		if (subItem != null) {
			String color = subItem.getColor();
			if (!TextUtils.isEmpty(color)) {
				try {
					// Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and named colours. Anything
					// else throws IllegalArgumentException, which is caught here, and the text
					// colour stays unchanged.
					int parseColor = Color.parseColor(color);
					textView.setTextColor(parseColor);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			// add strikethrough
			String attr = subItem.getAttr();
			// The strike flag is set or cleared on every call, so a flag left by a previous item
			// does not carry over, and other paint flags are kept.
			if (!TextUtils.isEmpty(attr) && attr.contains("S")) {
				textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}

		}
	}

	public String getAvatar(String userId,String appKey){
		// The profile contact is tried first, then the IMKit's contact manager by user id; if
		// neither is found the method returns null.
		IYWContact profileContact = IMUtility.getContactProfileInfo(userId, appKey);
        if (profileContact != null) {
            return profileContact.getAvatarPath();
        }
        IYWContact wxContact = mIMKit.getIMCore().getContactManager().getWXIMContact(userId);
        if (wxContact != null) {
            return wxContact.getAvatarPath();
        }
            
		return null;
	}
	
	protected Resources getResources(){
		return mContext.getResources();
	}
}
