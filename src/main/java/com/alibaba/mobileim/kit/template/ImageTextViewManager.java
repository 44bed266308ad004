/*
 * Binds template chat messages into one reusable list row that holds three alternative layouts: a
 * vertical card, a horizontal card, and a flow card made of a header plus a stack of horizontal
 * items. getView reuses a row whose tag is an ImageTextViewHolder or builds one with
 * createConvertView. handleImageTextView then hides every section, picks one by the message's
 * template id (20011 with a VImageTextMsg, 20010 with an HImageTextMsg, 20012 with a
 * MultiTextImageMsg), and, when a head helper is given, places the bubble and shows time, source
 * and send state. Clickable children carry action lists that a shared click listener hands to
 * ActionUtils, and images load through a process-wide Volley queue.
 */
package com.alibaba.mobileim.kit.template;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.android.volley.toolbox.Volley;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType.SendState;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.HImageTextMsg;
import com.alibaba.mobileim.gingko.model.message.template.MultiTextImageMsg;
import com.alibaba.mobileim.gingko.model.message.template.MultiTxt;
import com.alibaba.mobileim.gingko.model.message.template.SubItem;
import com.alibaba.mobileim.gingko.model.message.template.VImageTextMsg;
import com.alibaba.mobileim.gingko.plugin.action.ActionUtils;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.IMConstants;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 图文混排消息View的管理器
 */

public class ImageTextViewManager extends SubMsgViewManager {
	/**
	 * Set handed in by the constructor; the binding code below does not read it.
	 */
	protected Set<String> mImageSet;
	/**
	 * Built in each constructor on top of the shared queue and the disk cache; every image set
	 * through setImageView is fetched with this loader.
	 */
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	/**
	 * Optional; when null no long-click handler is attached. Wherever it is attached, the view's
	 * plain tag is also set to the row position so the listener can tell which message was
	 * pressed.
	 */
	private OnLongClickListener mOnLongClickListener;
	/**
	 * Optional listener for both avatar views, attached once in createConvertView; recycled rows
	 * keep it.
	 */
	private OnClickListener mHeadClickListener;
	/**
	 * Optional listener for the send-state view; changeLayoutLeftOrRight puts the message itself
	 * in that view's tag for own unsent messages.
	 */
	private OnClickListener mOnResendMsgClickListener;
	/**
	 * One queue for the whole process, created on first use and never replaced.
	 */
	private static RequestQueue sQueue;

	/**
	 * Synchronized so that managers created on different threads still end up sharing a single
	 * queue. The queue is built on the application object, so it outlives any single screen.
	 */
	private static synchronized RequestQueue getSharedQueue() {
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(com.alibaba.mobileim.YWChannel.getApplication());
		}
		return sQueue;
	}


	/**
	 * Shared by every clickable template view. The action list lives under a keyed tag, separate
	 * from the plain tag that holds the row position, so click and long-click data can sit on the
	 * same view without overwriting each other.
	 */
	protected OnClickListener mTemplateOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Object actionTagObject = v.getTag(YWChannel.getIdByName("id", "template_item_action"));
			// Views that never had an action list set do nothing on click; a tagged empty list is
			// still passed on.
			if(actionTagObject != null && actionTagObject instanceof List){
				@SuppressWarnings("unchecked")
				List<String> actions = (List<String>)actionTagObject;
				// Actions are run in list order with the current account's WX context id; results
				// come back through a fresh TemplateMsgCallback, which only acts on an Intent
				// result.
				ActionUtils.callActions(mContext, actions, mUserContext.getIMCore().getWxAccount().getWXContext().getID(), new TemplateMsgCallback());
			}
		}
	};


	/**
	 * Convenience form with no avatar or resend listeners, so heads and the send-state view get no
	 * click handlers.
	 */
	public ImageTextViewManager(Context context, List<YWMessage> msgList, Set<String> shareImageSet, OnLongClickListener contentOnLongClickListener) {
		this(context, msgList, shareImageSet, contentOnLongClickListener, null, null);
	}


	/**
	 * Stores the listeners and builds the image loader. All later binding depends on mImageLoader
	 * and mInflater being set here.
	 */
	public ImageTextViewManager(Context context, List<YWMessage> msgList, Set<String> shareImageSet, OnLongClickListener contentLongClickListener, OnClickListener headClickListener,
						   View.OnClickListener onResendMsgClickListener) {
		super(context, msgList);
		this.mImageSet = shareImageSet;
		// Used only by handleHImageView to inflate child items for the flow layout.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mOnLongClickListener = contentLongClickListener;
		this.mHeadClickListener = headClickListener;
		this.mOnResendMsgClickListener = onResendMsgClickListener;
		// All managers share one Volley queue on the application context, backed by the
		// shared on-disk image cache under IMConstants.rootPath.
		RequestQueue mQueue = getSharedQueue();
		// Disk-backed cache rooted at IMConstants.rootPath; the loader checks it before going to
		// the network queue.
		IMImageCache wxImageCache = IMImageCache.findOrCreateCache(context,
				IMConstants.rootPath);
		mImageLoader = new ImageLoader(mQueue, wxImageCache);
		// A delay of zero hands each finished image response straight to its view instead of
		// collecting responses into a batch first.
		mImageLoader.setBatchedResponseDelay(0);
	}

	/**
	 * Inflates the row once and resolves every child view into a holder stored as the row's plain
	 * tag. getView tests that tag to decide whether a convertView can be reused, so the holder
	 * must stay in the tag.
	 */
	public View createConvertView() {
		View view = View.inflate(mContext,
				YWChannel.getIdByName("layout", "aliwx_template_image_text_item"), null);
		ImageTextViewHolder viewHolder = new ImageTextViewHolder();
		viewHolder.time = (TextView) view.findViewById(YWChannel.getIdByName("id", "show_time"));
		viewHolder.timeLine = (ImageView) view.findViewById(YWChannel.getIdByName("id", "line"));
		viewHolder.leftName = (TextView) view.findViewById(YWChannel.getIdByName("id", "left_name"));
		viewHolder.leftHead = (WXNetworkImageView) view.findViewById(YWChannel.getIdByName("id", "left_head"));
		viewHolder.rightHead = (WXNetworkImageView) view.findViewById(YWChannel.getIdByName("id", "right_head"));
		// Both avatar views share one listener; which of them is visible is decided later in
		// changeLayoutLeftOrRight.
		if (mHeadClickListener != null) {
			viewHolder.leftHead.setOnClickListener(mHeadClickListener);
			viewHolder.rightHead.setOnClickListener(mHeadClickListener);
		}
		viewHolder.contentLayout = view.findViewById(YWChannel.getIdByName("id", "content_layout"));
		/*竖版Header*/
		viewHolder.verticalShareFirstLayout = (RelativeLayout) view.findViewById(YWChannel.getIdByName("id", "vertical_share_first_layout"));
		// The vertical card's children are looked up inside this container, so ids reused in other
		// sections of the row resolve to the vertical copies.
		viewHolder.verticalShareMsgView = view.findViewById(YWChannel.getIdByName("id", "vertical_msg"));
		viewHolder.verticalShareTitle = (TextView) viewHolder.verticalShareMsgView.findViewById(YWChannel
				.getIdByName("id", "share_title"));
		viewHolder.verticalShareImg = (WXNetworkImageView) viewHolder.verticalShareMsgView.findViewById(YWChannel
				.getIdByName("id", "share_img"));
		viewHolder.verticalShareImgDescription = (TextView) viewHolder.verticalShareMsgView.findViewById(YWChannel
				.getIdByName("id", "share_img_description"));
		viewHolder.verticalShareText = (TextView) viewHolder.verticalShareMsgView.findViewById(YWChannel
				.getIdByName("id", "share_text"));
		// Four fixed button slots; messages with more than four buttons hide the whole button bar
		// rather than showing a subset.
		viewHolder.button1 = (Button) viewHolder.verticalShareMsgView.findViewById(YWChannel.getIdByName("id", "button1"));
		viewHolder.button2 = (Button) viewHolder.verticalShareMsgView.findViewById(YWChannel.getIdByName("id", "button2"));
		viewHolder.button3 = (Button) viewHolder.verticalShareMsgView.findViewById(YWChannel.getIdByName("id", "button3"));
		viewHolder.button4 = (Button) viewHolder.verticalShareMsgView.findViewById(YWChannel.getIdByName("id", "button4"));
		viewHolder.buttonLayout = viewHolder.verticalShareMsgView.findViewById(YWChannel.getIdByName("id", "btn_layout"));
		/*流式*/
		viewHolder.flowMsgView = view.findViewById(YWChannel.getIdByName("id", "flow_msg"));
		viewHolder.flowShareFirst = (RelativeLayout) viewHolder.flowMsgView.findViewById(YWChannel.getIdByName("id", "flow_share_first_layout"));
		viewHolder.flowShareTitle = (TextView) viewHolder.flowMsgView.findViewById(YWChannel.getIdByName("id", "flow_share_title"));
		viewHolder.flowShareImgDescription = (TextView) viewHolder.flowMsgView.findViewById(YWChannel.getIdByName("id", "flow_share_description"));
		viewHolder.flowShareImg = (WXNetworkImageView) viewHolder.flowMsgView.findViewById(YWChannel.getIdByName("id", "flow_share_img"));
		viewHolder.flowVerticalText = (TextView) viewHolder.flowMsgView.findViewById(YWChannel.getIdByName("id", "flow_vertical_text"));
		viewHolder.flowButtonLayout = viewHolder.flowMsgView.findViewById(YWChannel.getIdByName("id", "flow_btn_layout"));
		viewHolder.flowbutton1 = (Button) viewHolder.flowMsgView.findViewById(YWChannel.getIdByName("id", "flow_button1"));
		viewHolder.flowbutton2 = (Button) viewHolder.flowMsgView.findViewById(YWChannel.getIdByName("id", "flow_button2"));
		viewHolder.flowbutton3 = (Button) viewHolder.flowMsgView.findViewById(YWChannel.getIdByName("id", "flow_button3"));
		viewHolder.flowbutton4 = (Button) viewHolder.flowMsgView.findViewById(YWChannel.getIdByName("id", "flow_button4"));
		viewHolder.childItemRootLayout = (LinearLayout) viewHolder.flowMsgView.findViewById(YWChannel.getIdByName("id", "child_item_root"));
		// Shown for unsupported content; handleImageTextView hides it on every bind.
		viewHolder.unsuportTextview = (TextView) view.findViewById(YWChannel.getIdByName("id", "unknow_type_tip"));
		viewHolder.bubbleLayout = view.findViewById(YWChannel.getIdByName("id", "bubble_layout"));
		viewHolder.sendStatus = view.findViewById(YWChannel.getIdByName("id", "send_state"));
		viewHolder.sendStateProgress = view.findViewById(YWChannel.getIdByName("id", "send_state_progress"));
		// Only the failed-send marker gets the resend listener; the progress view is display-only.
		if(mOnResendMsgClickListener != null){
			viewHolder.sendStatus.setOnClickListener(mOnResendMsgClickListener);
		}
		// Horizontal card children are looked up inside this container because the flow items
		// inflated later reuse the same title, description and image ids.
		viewHolder.horizontalShareMsgView  = view.findViewById(YWChannel.getIdByName("id", "horizontal_msg"));
		viewHolder.horizontalLeftImg = (WXNetworkImageView)viewHolder.horizontalShareMsgView.findViewById(YWChannel.getIdByName("id", "share_left_img"));
		viewHolder.horizontalRightImg = (WXNetworkImageView)viewHolder.horizontalShareMsgView.findViewById(YWChannel.getIdByName("id", "share_right_img"));
		viewHolder.horizontalTitleText = (TextView)viewHolder.horizontalShareMsgView.findViewById(YWChannel.getIdByName("id", "title_text"));
		viewHolder.horizontalDescription = (TextView)viewHolder.horizontalShareMsgView.findViewById(YWChannel.getIdByName("id", "description_text"));
		viewHolder.leftFrom = (TextView)view.findViewById(YWChannel.getIdByName("id", "left_from"));
		// getView and handleImageTextView read the holder back from this plain tag.
		view.setTag(viewHolder);
		return view;
	}

	/**
	 * Fills a row for the message at position and always returns true. Sections are hidden first
	 * and then only the one matching the template is shown, so a recycled row never keeps another
	 * message's layout.
	 */
	public boolean handleImageTextView(View convertView, final int position, ContactHeadLoadHelper helper) {
		ImageTextViewHolder viewHolder = (ImageTextViewHolder) convertView.getTag();
		/*每次都先重置各子View的显示状态，避免复用的View残留上一条消息的样式*/
		viewHolder.verticalShareMsgView.setVisibility(View.GONE);
		viewHolder.horizontalShareMsgView.setVisibility(View.GONE);
		viewHolder.flowMsgView.setVisibility(View.GONE);
		viewHolder.time.setVisibility(View.GONE);
		viewHolder.timeLine.setVisibility(View.GONE);

		// Rows whose position lies outside mMsgList get only the reset above.
		if (mMsgList != null && position < mMsgList.size() && viewHolder != null) {
			YWMessage msg = mMsgList.get(position);
			BaseTemplateMsg baseTemplateMsg = null;
			// Zero matches none of the template branches below, so a message that is not a
			// TemplateMessage shows an empty content area.
			int detailContentType = 0;
			boolean needShowHead = false;
			if(msg instanceof TemplateMessage){
				TemplateMessage templateMessage = (TemplateMessage)msg;
				baseTemplateMsg = templateMessage.getTemplateMsg();
				detailContentType = templateMessage.getTmpid();
				String layout =  templateMessage.getLayout();
				// A layout of "side" (any case) selects the narrower card sizes and, later, shows
				// an avatar beside the bubble.
				if(!TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side")){
					needShowHead = true;
				}
			}
			viewHolder.contentLayout.setVisibility(View.VISIBLE);
			viewHolder.unsuportTextview.setVisibility(View.GONE);

			viewHolder.horizontalShareMsgView.setVisibility(View.GONE);
			viewHolder.verticalShareMsgView.setVisibility(View.GONE);
			viewHolder.flowMsgView.setVisibility(View.GONE);
			// Template 20011 with a VImageTextMsg fills the vertical card; with any other payload
			// only the bubble background is set.
			if(detailContentType == 20011){
				viewHolder.bubbleLayout.setBackgroundResource(com.alibaba.mobileim.YWChannel
						.getIdByName("drawable", "aliwx_weitao_msg_bg"));
				if(baseTemplateMsg instanceof VImageTextMsg){
					VImageTextMsg vImageTextMsg = (VImageTextMsg) baseTemplateMsg;
					viewHolder.verticalShareMsgView.setVisibility(View.VISIBLE);
					// The whole card is clickable with the message-level actions; children below
					// add their own actions in front of these.
					viewHolder.verticalShareMsgView.setOnClickListener(mTemplateOnClickListener);
					if(mOnLongClickListener != null){
						viewHolder.verticalShareMsgView.setOnLongClickListener(mOnLongClickListener);
						viewHolder.verticalShareMsgView.setTag(position);
					}
					// getAllActions drops null arrays and empty strings, so a message without
					// actions tags an empty list.
					List<String> hActions = getAllActions(vImageTextMsg.getAction());
					setTag(viewHolder.verticalShareMsgView, hActions);
					SubItem title = vImageTextMsg.getTitle();
					if(title != null && !TextUtils.isEmpty(title.getLabel())){
						viewHolder.verticalShareTitle.setVisibility(View.VISIBLE);
						viewHolder.verticalShareTitle.setText(title.getLabel());
						viewHolder.verticalShareTitle.setOnClickListener(mTemplateOnClickListener);
						// Title actions come first, then the message-level ones, and callActions
						// receives them in that order.
						List<String> actions = getAllActions(title.getAction(), vImageTextMsg.getAction());
						setTag(viewHolder.verticalShareTitle, actions);
						// Applies the SubItem's own text styling after the text is set.
						setTemplateTextColorAndAttr(title, viewHolder.verticalShareTitle);
						if(mOnLongClickListener != null){
							viewHolder.verticalShareTitle.setOnLongClickListener(mOnLongClickListener);
							viewHolder.verticalShareTitle.setTag(position);
						}
					}else{
						viewHolder.verticalShareTitle.setVisibility(View.GONE);
					}
                    SubItem desc = vImageTextMsg.getDescription();
                    if(desc != null && !TextUtils.isEmpty(desc.getLabel())){
                        viewHolder.verticalShareText.setVisibility(View.VISIBLE);
                        viewHolder.verticalShareText.setText(desc.getLabel());
						viewHolder.verticalShareText.setOnClickListener(mTemplateOnClickListener);
						List<String> actions = getAllActions(desc.getAction(), vImageTextMsg.getAction());
						setTag(viewHolder.verticalShareText, actions);
						setTemplateTextColorAndAttr(desc, viewHolder.verticalShareText);
						if(mOnLongClickListener != null){
							viewHolder.verticalShareText.setOnLongClickListener(mOnLongClickListener);
							viewHolder.verticalShareText.setTag(position);
						}
                    }else{
                        viewHolder.verticalShareText.setVisibility(View.GONE);
                    }

                    SubItem imageDescriptionItem = vImageTextMsg.getImageDescription();

                    if(imageDescriptionItem != null && !TextUtils.isEmpty(imageDescriptionItem.getLabel())){
                        String imageDesc = imageDescriptionItem.getLabel();
                        viewHolder.verticalShareImgDescription.setText(imageDesc);
                        viewHolder.verticalShareImgDescription.setVisibility(View.VISIBLE);

                        if(needShowHead){
                            // Side layout uses a 235 x 45 dp caption, otherwise 320 x 45 dp,
                            // matching the image widths set below.
                            ViewGroup.LayoutParams param =  viewHolder.verticalShareImgDescription.getLayoutParams();
                            param.height = dip2px(mContext, 45 );
                            param.width = dip2px(mContext, 235);
                            viewHolder.verticalShareImgDescription.setLayoutParams(param);
                        }else{
                            ViewGroup.LayoutParams param =  viewHolder.verticalShareImgDescription.getLayoutParams();
                            param.height =  dip2px(mContext, 45 );
                            param.width =   dip2px(mContext, 320);
                            viewHolder.verticalShareImgDescription.setLayoutParams(param);
                        }

                    }else{
                        viewHolder.verticalShareImgDescription.setVisibility(View.GONE);
                    }

                    /*必选项image处理*/
                    SubItem url = vImageTextMsg.getImage();
                    // The image SubItem is required: its URL is read without a null check, so
                    // getImage() must return an item here. An empty URL hides the image view.
                    if(TextUtils.isEmpty(url.getUrl())){
                        viewHolder.verticalShareImg.setVisibility(View.GONE);

                    }else{
                        viewHolder.verticalShareImg.setVisibility(View.VISIBLE);
                        // Side layout images are 235 x 139 dp, otherwise 320 x 190 dp; dip2px
                        // turns these into pixels for the current screen density.
                        if(needShowHead){
                            ViewGroup.LayoutParams param =  viewHolder.verticalShareImg.getLayoutParams();
                            param.height = dip2px(mContext, 139);
                            param.width =  dip2px(mContext, 235);
                            viewHolder.verticalShareImg.setLayoutParams(param);
                        }else{
                            ViewGroup.LayoutParams param =  viewHolder.verticalShareImg.getLayoutParams();
                            param.height =  dip2px(mContext, 190);
                            param.width =  dip2px(mContext, 320);
                            viewHolder.verticalShareImg.setLayoutParams(param);
                        }
                        setImageView(viewHolder.verticalShareImg, url.getUrl());
                        viewHolder.verticalShareImg.setOnClickListener(mTemplateOnClickListener);
						List<String> actions = getAllActions(url.getAction(),vImageTextMsg.getAction());
						setTag(viewHolder.verticalShareImg, actions);
						if(mOnLongClickListener != null){
							viewHolder.verticalShareImg.setOnLongClickListener(mOnLongClickListener);
							viewHolder.verticalShareImg.setTag(position);
						}
                    }
                    SubItem[] buttonsItems = vImageTextMsg.getButtons();
                    // The bar is shown only for one to four buttons. For example, two buttons show
                    // button1 and button2, while zero or five buttons hide the whole bar.
                    if(buttonsItems != null && buttonsItems.length > 0 && buttonsItems.length <= 4){
                        viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                        // All four slots are hidden first so that slots filled by a previous
                        // message on this recycled row do not stay visible.
                        viewHolder.button1.setVisibility(View.GONE);
                        viewHolder.button2.setVisibility(View.GONE);
                        viewHolder.button3.setVisibility(View.GONE);
                        viewHolder.button4.setVisibility(View.GONE);
                        for (int i = 0; i < buttonsItems.length; i++) {
                            if(i == 0){
                                SubItem subItem = buttonsItems[i];
                                viewHolder.button1.setVisibility(View.VISIBLE);
                                viewHolder.button1.setText(subItem.getLabel());
                                viewHolder.button1.setOnClickListener(mTemplateOnClickListener);
								// Buttons carry only their own actions, unlike the title, text and
								// image, which also inherit the message-level actions.
								List<String> actions = getAllActions(subItem.getAction());
								setTag(viewHolder.button1, actions);
                                int type = subItem.getType();
                                // The button type picks the background; see setButtonBackground.
                                setButtonBackground(viewHolder.button1, type);
                            }else if(i == 1){
                                SubItem subItem = buttonsItems[i];
                                viewHolder.button2.setVisibility(View.VISIBLE);
                                viewHolder.button2.setText(subItem.getLabel());
                                viewHolder.button2.setOnClickListener(mTemplateOnClickListener);
								List<String> actions = getAllActions(subItem.getAction());
								setTag(viewHolder.button2, actions);
                                int type = subItem.getType();
                                setButtonBackground(viewHolder.button2, type);
                            }else if(i == 2){
                                SubItem subItem = buttonsItems[i];
                                viewHolder.button3.setVisibility(View.VISIBLE);
                                viewHolder.button3.setText(subItem.getLabel());
                                viewHolder.button3.setOnClickListener(mTemplateOnClickListener);
								List<String> actions = getAllActions(subItem.getAction());
								setTag(viewHolder.button3, actions);
                                int type = subItem.getType();
                                setButtonBackground(viewHolder.button3, type);
                            }else if(i == 3){
                                SubItem subItem = buttonsItems[i];
                                viewHolder.button4.setVisibility(View.VISIBLE);
                                viewHolder.button4.setText(subItem.getLabel());
                                viewHolder.button4.setOnClickListener(mTemplateOnClickListener);
								List<String> actions = getAllActions(subItem.getAction());
								setTag(viewHolder.button4, actions);
                                int type = subItem.getType();
                                setButtonBackground(viewHolder.button4, type);
                            }
                        }
                    } else{
                        viewHolder.buttonLayout.setVisibility(View.GONE);
                    }

					// imageAlign sets the top-to-bottom order of the card. "top" gives image,
					// title, text, buttons; "center" or empty gives title, image, text, buttons;
					// "down" gives title, text, image, buttons.
					String imageAlign = vImageTextMsg.getImageAlign();
					if(!TextUtils.isEmpty(imageAlign) && imageAlign.equalsIgnoreCase("top")){
						// Fresh RelativeLayout params are built for each view, replacing its old
						// rules entirely, so a BELOW rule from a previous alignment cannot linger
						// on a recycled row.
						RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						// The first element is pinned to the top, and each following element is
						// placed BELOW the previous one by id with a 10 dp top margin.
						relativeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						relativeParam.topMargin = dip2px(mContext, 10);
						viewHolder.verticalShareFirstLayout.setLayoutParams(relativeParam);

						RelativeLayout.LayoutParams relativeParam1 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relativeParam1.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
								"vertical_share_first_layout"));
						relativeParam1.topMargin = dip2px(mContext, 10);
						viewHolder.verticalShareTitle.setLayoutParams(relativeParam1);

						RelativeLayout.LayoutParams relativeParam2 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relativeParam2.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
								"share_title")) ;
						relativeParam2.topMargin = dip2px(mContext, 10);
						viewHolder.verticalShareText.setLayoutParams(relativeParam2);

						RelativeLayout.LayoutParams relativeParam3 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relativeParam3.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
								"share_text")) ;
						relativeParam3.topMargin = dip2px(mContext, 10);
						viewHolder.buttonLayout.setLayoutParams(relativeParam3);

					}else if((!TextUtils.isEmpty(imageAlign) && imageAlign.equalsIgnoreCase("center")) || TextUtils.isEmpty(imageAlign)){
						RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relativeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						relativeParam.topMargin = dip2px(mContext, 10);
						viewHolder.verticalShareTitle.setLayoutParams(relativeParam);

						RelativeLayout.LayoutParams relativeParam1 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relativeParam1.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
								"share_title"));
						relativeParam1.topMargin = dip2px(mContext, 10);
						viewHolder.verticalShareFirstLayout.setLayoutParams(relativeParam1);

						RelativeLayout.LayoutParams relativeParam2 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relativeParam2.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
								"vertical_share_first_layout")) ;
						relativeParam2.topMargin = dip2px(mContext, 10);
						viewHolder.verticalShareText.setLayoutParams(relativeParam2);

						RelativeLayout.LayoutParams relativeParam3 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relativeParam3.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
								"share_text")) ;
						relativeParam3.topMargin = dip2px(mContext, 10);
						viewHolder.buttonLayout.setLayoutParams(relativeParam3);
					}else if(!TextUtils.isEmpty(imageAlign) && imageAlign.equalsIgnoreCase("down")){
						RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relativeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						relativeParam.topMargin = dip2px(mContext, 10);
						viewHolder.verticalShareTitle.setLayoutParams(relativeParam);

						RelativeLayout.LayoutParams relativeParam1 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relativeParam1.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
								"share_title"));
						relativeParam1.topMargin = dip2px(mContext, 10);
						viewHolder.verticalShareText.setLayoutParams(relativeParam1);

						RelativeLayout.LayoutParams relativeParam2 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relativeParam2.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
								"share_text")) ;
						relativeParam2.topMargin = dip2px(mContext, 10);
						viewHolder.verticalShareFirstLayout.setLayoutParams(relativeParam2);

						RelativeLayout.LayoutParams relativeParam3 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						relativeParam3.topMargin = dip2px(mContext, 10);
						relativeParam3.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
										"vertical_share_first_layout")
                        );
						viewHolder.buttonLayout.setLayoutParams(relativeParam3);
					}else{
						// Any other value only logs, and the views keep whatever layout params
						// they already had.
						WxLog.w("ImageTextViewManager", "Unspported imageAlign type");
					}

                }
            }else if(detailContentType == 20010){
				viewHolder.bubbleLayout.setBackgroundResource(com.alibaba.mobileim.YWChannel
						.getIdByName("drawable", "aliwx_weitao_msg_bg"));
				if(baseTemplateMsg instanceof HImageTextMsg){


					HImageTextMsg hImageTextMsg = (HImageTextMsg) baseTemplateMsg;
					viewHolder.horizontalShareMsgView.setVisibility(View.VISIBLE);
					viewHolder.horizontalShareMsgView.setOnClickListener(mTemplateOnClickListener);
					if(mOnLongClickListener != null){
						viewHolder.horizontalShareMsgView.setOnLongClickListener(mOnLongClickListener);
						viewHolder.horizontalShareMsgView.setTag(position);
					}
					// Whole-card actions; the title, description and image below prepend their own
					// actions to these.
					List<String> hActions = getAllActions(hImageTextMsg.getAction());
					setTag(viewHolder.horizontalShareMsgView, hActions);
					MultiTxt multiTxt = hImageTextMsg.getMultitxt();
					if(multiTxt != null){
						SubItem title = multiTxt.getTitle();
						SubItem desc = multiTxt.getDescription();

						if(title != null){
							viewHolder.horizontalTitleText.setVisibility(View.VISIBLE);
							viewHolder.horizontalTitleText.setText(title.getLabel());
							viewHolder.horizontalTitleText.setOnClickListener(mTemplateOnClickListener);
							// Actions chain from most specific to least: title, then the
							// multi-text block, then the message.
							List<String> actions = getAllActions(title.getAction(), multiTxt.getAction(), hImageTextMsg.getAction());
							setTag(viewHolder.horizontalTitleText, actions);
							setTemplateTextColorAndAttr(title, viewHolder.horizontalTitleText);
							if(mOnLongClickListener != null){
								viewHolder.horizontalTitleText.setOnLongClickListener(mOnLongClickListener);
								viewHolder.horizontalTitleText.setTag(position);
							}
							// Runs after setTemplateTextColorAndAttr, so the colour and size set
							// here take precedence for the title. With no description the title
							// becomes a plain grey 13 sp block of up to three lines filling the
							// height; with one it is a bold black 15 sp single line.
							TextPaint paint = viewHolder.horizontalTitleText.getPaint();
							if(desc == null){
								paint.setFakeBoldText(false);
								viewHolder.horizontalTitleText.setMaxLines(3);
								viewHolder.horizontalTitleText.setTextColor(Color.parseColor("#666666"));
								viewHolder.horizontalTitleText.setTextSize(13);
								ViewGroup.LayoutParams layoutParams = viewHolder.horizontalTitleText.getLayoutParams();
								// Only the existing params object is changed in place;
								// setLayoutParams is not called on it.
								layoutParams.height = LayoutParams.MATCH_PARENT;
							}else{
								paint.setFakeBoldText(true);
								viewHolder.horizontalTitleText.setMaxLines(1);
								viewHolder.horizontalTitleText.setTextColor(Color.BLACK);
								viewHolder.horizontalTitleText.setTextSize(15);
								ViewGroup.LayoutParams layoutParams = viewHolder.horizontalTitleText.getLayoutParams();
								layoutParams.height = LayoutParams.WRAP_CONTENT;
							}

						}else{
							viewHolder.horizontalTitleText.setVisibility(View.GONE);
							// Text is cleared as well as hidden, so the hidden view holds no stale
							// label.
							viewHolder.horizontalTitleText.setText("");
						}
						if(desc != null){
							viewHolder.horizontalDescription.setVisibility(View.VISIBLE);
							viewHolder.horizontalDescription.setText(desc.getLabel());
							viewHolder.horizontalDescription.setOnClickListener(mTemplateOnClickListener);
							List<String> actions = getAllActions(desc.getAction(), multiTxt.getAction(), hImageTextMsg.getAction());
							setTag(viewHolder.horizontalDescription, actions);
							setTemplateTextColorAndAttr(desc, viewHolder.horizontalDescription);
							if(mOnLongClickListener != null){
								viewHolder.horizontalDescription.setOnLongClickListener(mOnLongClickListener);
								viewHolder.horizontalDescription.setTag(position);
							}
						}else{
							viewHolder.horizontalDescription.setText("");
							viewHolder.horizontalDescription.setVisibility(View.GONE);
						}
						
					}else{
						// Without a multi-text block both texts are blanked, but their visibility
						// stays as the recycled row left it.
						viewHolder.horizontalTitleText.setText("");
						viewHolder.horizontalDescription.setText("");
					}
					
					String imageAlign = hImageTextMsg.getImageAlign();
					SubItem imageItem = hImageTextMsg.getImage();
					// Stays null when the message has no image item; setImageView is then called
					// with a null URL.
					String url = null;
					if(imageItem != null){
						url = imageItem.getUrl();
					}
					// Only the exact lowercase string "right" puts the image on the right. Any
					// other value, including null or "Right", uses the left image view.
					if(!TextUtils.isEmpty(imageAlign) && "right".equals(imageAlign)){
						viewHolder.horizontalLeftImg.setVisibility(View.GONE);
						viewHolder.horizontalRightImg.setVisibility(View.VISIBLE);
						viewHolder.horizontalRightImg.setOnClickListener(mTemplateOnClickListener);
						setImageView(viewHolder.horizontalRightImg, url);
						// An empty list is still tagged when there is no image item, replacing any
						// action list left on the view by an earlier message.
						List<String> actions = new ArrayList<String>();
						if(imageItem != null){
							actions = getAllActions(imageItem.getAction(), hImageTextMsg.getAction());
						}
						setTag(viewHolder.horizontalRightImg, actions);
						if(mOnLongClickListener != null){
							viewHolder.horizontalRightImg.setOnLongClickListener(mOnLongClickListener);
							viewHolder.horizontalRightImg.setTag(position);
						}
					}else{
						viewHolder.horizontalLeftImg.setVisibility(View.VISIBLE);
						viewHolder.horizontalRightImg.setVisibility(View.GONE);
						viewHolder.horizontalLeftImg.setOnClickListener(mTemplateOnClickListener);
						setImageView(viewHolder.horizontalLeftImg, url);
						List<String> actions = new ArrayList<String>();
						if(imageItem != null){
							actions = getAllActions(imageItem.getAction(), hImageTextMsg.getAction());
						}
						setTag(viewHolder.horizontalLeftImg, actions);
						if(mOnLongClickListener != null){
							viewHolder.horizontalLeftImg.setOnLongClickListener(mOnLongClickListener);
							viewHolder.horizontalLeftImg.setTag(position);
						}
					}
					
				}
			}else if(detailContentType == 20012){
				viewHolder.bubbleLayout.setBackgroundResource(com.alibaba.mobileim.YWChannel
						.getIdByName("drawable", "aliwx_weitao_msg_bg"));
				if(baseTemplateMsg instanceof MultiTextImageMsg){
					MultiTextImageMsg multiTextImageMsg = (MultiTextImageMsg)baseTemplateMsg;
					showFlowView(viewHolder, multiTextImageMsg, position, msg);
					if(mOnLongClickListener != null){
						viewHolder.flowMsgView.setOnLongClickListener(mOnLongClickListener);
						viewHolder.flowMsgView.setTag(position);
					}
				}
			}

			// Without a helper the row skips avatar placement, the time header, the source label
			// and all send-state updates.
			if(msg instanceof TemplateMessage){
				if(helper != null){
					// The logged-in user id decides whether the message is shown as sent or
					// received.
					String selfId = WXAPI.getInstance().getLoginUserId();
					changeLayoutLeftOrRight(helper,viewHolder, (TemplateMessage) msg, selfId);
					showMsgTime(position, viewHolder.time, viewHolder.timeLine);
					// The source label is updated only when a template payload exists; otherwise
					// it keeps its previous state.
					if(baseTemplateMsg != null){
						String fromString = baseTemplateMsg.getFrom();
						if(!TextUtils.isEmpty(fromString)){
							viewHolder.leftFrom.setText(fromString);
							viewHolder.leftFrom.setVisibility(View.VISIBLE);
						}else{
							viewHolder.leftFrom.setVisibility(View.GONE);
						}
					}
					// changeLayoutLeftOrRight has already hidden both send-state views, so this
					// only switches one back on: the failure marker for init, the spinner for
					// sending.
					if(msg.getHasSend() == SendState.init){
						viewHolder.sendStatus.setVisibility(View.VISIBLE);
					}else if(msg.getHasSend() == SendState.sending){
						viewHolder.sendStateProgress.setVisibility(View.VISIBLE);
					}else{
						viewHolder.sendStatus.setVisibility(View.GONE);
						viewHolder.sendStateProgress.setVisibility(View.GONE);
					}
				}
			}

		}
		return true;

	}

	/**
	 * Fills the flow card's header the same way as the vertical card, but it also sets 10 dp side
	 * margins and places childItemRootLayout below the last header element. The header image is
	 * required, as in the vertical card.
	 */
	private void handleVImageView( ImageTextViewHolder viewHolder, VImageTextMsg vImageTextMsg, boolean needShowHead, int position){
		viewHolder.flowShareFirst.setVisibility(View.VISIBLE);
		SubItem title = vImageTextMsg.getTitle();
		if(title != null && !TextUtils.isEmpty(title.getLabel())){
			viewHolder.flowShareTitle.setVisibility(View.VISIBLE);
			viewHolder.flowShareTitle.setText(title.getLabel());
			viewHolder.flowShareTitle.setOnClickListener(mTemplateOnClickListener);
			List<String> actions = getAllActions(title.getAction(), vImageTextMsg.getAction());
			setTag(viewHolder.flowShareTitle, actions);
			setTemplateTextColorAndAttr(title, viewHolder.flowShareTitle);
			if(mOnLongClickListener != null){
				viewHolder.flowShareTitle.setOnLongClickListener(mOnLongClickListener);
				viewHolder.flowShareTitle.setTag(position);
			}
		}else{
			viewHolder.flowShareTitle.setVisibility(View.GONE);
		}
		List<String> hActions = getAllActions(vImageTextMsg.getAction());
		// Tags the image block container with the message-level actions, but no click listener is
		// set on it here.
		setTag(viewHolder.flowShareFirst, hActions);

		SubItem imageDescription = vImageTextMsg.getImageDescription();
		if(imageDescription != null && !TextUtils.isEmpty(imageDescription.getLabel())){

			if(needShowHead){
				ViewGroup.LayoutParams param =  viewHolder.flowShareImgDescription.getLayoutParams();
				param.height = dip2px(mContext, 45 );
				param.width = dip2px(mContext, 235);
				viewHolder.flowShareImgDescription.setLayoutParams(param);
			}
			else{
				ViewGroup.LayoutParams param =  viewHolder.flowShareImgDescription.getLayoutParams();
				param.height =  dip2px(mContext, 45 );
				param.width =   dip2px(mContext, 320);
				viewHolder.flowShareImgDescription.setLayoutParams(param);
			}
			// White is only the starting colour; the template's own styling applied below may
			// replace it.
			viewHolder.flowShareImgDescription.setTextColor(Color.WHITE);
			viewHolder.flowShareImgDescription.setVisibility(View.VISIBLE);
			viewHolder.flowShareImgDescription.setText(imageDescription.getLabel());
			viewHolder.flowShareImgDescription.setOnClickListener(mTemplateOnClickListener);
			setTemplateTextColorAndAttr(imageDescription, viewHolder.flowShareImgDescription);
			if(mOnLongClickListener != null){
				viewHolder.flowShareImgDescription.setOnLongClickListener(mOnLongClickListener);
				viewHolder.flowShareImgDescription.setTag(position);
			}
			List<String> actions = getAllActions(imageDescription.getAction(), vImageTextMsg.getAction());
			setTag(viewHolder.flowShareImgDescription, actions);
		}else{
			viewHolder.flowShareImgDescription.setVisibility(View.GONE);
		}

		SubItem desc = vImageTextMsg.getDescription();
		if(desc != null && ! TextUtils.isEmpty(desc.getLabel())){
			viewHolder.flowVerticalText.setVisibility(View.VISIBLE);
			viewHolder.flowVerticalText.setText(desc.getLabel());
			viewHolder.flowVerticalText.setOnClickListener(mTemplateOnClickListener);
			List<String> actions = getAllActions(desc.getAction(), vImageTextMsg.getAction());
			setTag(viewHolder.flowVerticalText, actions);
			setTemplateTextColorAndAttr(desc, viewHolder.flowVerticalText);
			if(mOnLongClickListener != null){
				viewHolder.flowVerticalText.setOnLongClickListener(mOnLongClickListener);
				viewHolder.flowVerticalText.setTag(position);
			}
		}else{
			viewHolder.flowVerticalText.setVisibility(View.GONE);
		}

		/*必选项image处理*/
		SubItem url = vImageTextMsg.getImage();
		// getImage() must return an item, because its URL is read directly. An empty URL hides the
		// header image.
		if(TextUtils.isEmpty(url.getUrl())){
			viewHolder.flowShareImg.setVisibility(View.GONE);
		}
		else{
			viewHolder.flowShareImg.setVisibility(View.VISIBLE);
			if(needShowHead){
				ViewGroup.LayoutParams param =  viewHolder.flowShareImg.getLayoutParams();
				param.height = dip2px(mContext, 139);
				param.width =  dip2px(mContext, 235);
				viewHolder.flowShareImg.setLayoutParams(param);
			}
			else{
				ViewGroup.LayoutParams param =  viewHolder.flowShareImg.getLayoutParams();
				param.height =  dip2px(mContext, 190);
				param.width =  dip2px(mContext, 320);
				viewHolder.flowShareImg.setLayoutParams(param);
			}
			setImageView(viewHolder.flowShareImg, url.getUrl());
			viewHolder.flowShareImg.setOnClickListener(mTemplateOnClickListener);
			List<String> actions = getAllActions(url.getAction(), vImageTextMsg.getAction());
			setTag(viewHolder.flowShareImg, actions);
			if(mOnLongClickListener != null){
				viewHolder.flowShareImg.setOnLongClickListener(mOnLongClickListener);
				viewHolder.flowShareImg.setTag(position);
			}
		}
		// The order follows the same three imageAlign rules as the vertical card.
		// childItemRootLayout is placed below the last header element: the text for "top" and
		// "center", the image block for "down".
		String vImageAlign = vImageTextMsg.getImageAlign();
		if(!TextUtils.isEmpty(vImageAlign) && vImageAlign.equalsIgnoreCase("top")){
			RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			relativeParam.topMargin = dip2px(mContext, 10);
			relativeParam.rightMargin = dip2px(mContext, 10);
			relativeParam.leftMargin = dip2px(mContext, 10);
			viewHolder.flowShareFirst.setLayoutParams(relativeParam);

			RelativeLayout.LayoutParams relativeParam1 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParam1.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
					"flow_share_first_layout")
			);
			relativeParam1.topMargin = dip2px(mContext, 10);
			relativeParam1.rightMargin = dip2px(mContext, 10);
			relativeParam1.leftMargin = dip2px(mContext, 10);
			viewHolder.flowShareTitle.setLayoutParams(relativeParam1);

			RelativeLayout.LayoutParams relativeParam2 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParam2.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
					"flow_share_title")) ;
			relativeParam2.leftMargin = dip2px(mContext, 10);
			relativeParam2.rightMargin = dip2px(mContext, 10);
			relativeParam2.topMargin = dip2px(mContext, 10);
			viewHolder.flowVerticalText.setLayoutParams(relativeParam2);

			RelativeLayout.LayoutParams relativeParam3 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParam3.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
					"flow_vertical_text")) ;
			// Item list anchor for "top"; it has no margins, so items run the full width of the
			// card.
			viewHolder.childItemRootLayout.setLayoutParams(relativeParam3);

		}else if((!TextUtils.isEmpty(vImageAlign) && vImageAlign.equalsIgnoreCase("center")) || TextUtils.isEmpty(vImageAlign)){
			RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			relativeParam.topMargin = dip2px(mContext, 10);
			relativeParam.leftMargin = dip2px(mContext, 10);
			relativeParam.rightMargin = dip2px(mContext, 10);
			viewHolder.flowShareTitle.setLayoutParams(relativeParam);

			RelativeLayout.LayoutParams relativeParam1 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParam1.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
					"flow_share_title"));
			relativeParam1.topMargin = dip2px(mContext, 10);
			relativeParam1.leftMargin = dip2px(mContext, 10);
			relativeParam1.rightMargin = dip2px(mContext, 10);
			viewHolder.flowShareFirst.setLayoutParams(relativeParam1);

			RelativeLayout.LayoutParams relativeParam2 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParam2.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
					"flow_share_first_layout")) ;
			relativeParam2.leftMargin = dip2px(mContext, 10);
			relativeParam2.rightMargin = dip2px(mContext, 10);
			relativeParam2.topMargin = dip2px(mContext, 10);
			viewHolder.flowVerticalText.setLayoutParams(relativeParam2);

			RelativeLayout.LayoutParams relativeParam3 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParam3.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
					"flow_vertical_text")) ;
			viewHolder.childItemRootLayout.setLayoutParams(relativeParam3);
		}else if(!TextUtils.isEmpty(vImageAlign) && vImageAlign.equalsIgnoreCase("down")){
			RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			relativeParam.topMargin = dip2px(mContext, 10);
			relativeParam.leftMargin = dip2px(mContext, 10);
			relativeParam.rightMargin = dip2px(mContext, 10);
			viewHolder.flowShareTitle.setLayoutParams(relativeParam);

			RelativeLayout.LayoutParams relativeParam1 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParam1.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
					"flow_share_title"));
			relativeParam1.leftMargin = dip2px(mContext, 10);
			relativeParam1.rightMargin = dip2px(mContext, 10);
			relativeParam1.topMargin = dip2px(mContext, 10);
			viewHolder.flowVerticalText.setLayoutParams(relativeParam1);

			RelativeLayout.LayoutParams relativeParam2 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParam2.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
					"flow_vertical_text")) ;
			relativeParam2.topMargin = dip2px(mContext, 10);
			// In the "down" order the image block has only a top margin, unlike the 10 dp side
			// margins used in the other orders.
			viewHolder.flowShareFirst.setLayoutParams(relativeParam2);

			RelativeLayout.LayoutParams relativeParam3 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParam3.addRule(RelativeLayout.BELOW,YWChannel.getIdByName("id",
					"flow_share_first_layout")
			);
			viewHolder.childItemRootLayout.setLayoutParams(relativeParam3);

		}else{
			WxLog.w("ImageTextViewManager", "Unspported imageAlign type");
		}

		SubItem[] buttonsItems = vImageTextMsg.getButtons();
		// Same one-to-four rule as the vertical card: any other count hides the flow button bar.
		if(buttonsItems != null && buttonsItems.length > 0 && buttonsItems.length <= 4){
			viewHolder.flowButtonLayout.setVisibility(View.VISIBLE);
			viewHolder.flowbutton1.setVisibility(View.GONE);
			viewHolder.flowbutton2.setVisibility(View.GONE);
			viewHolder.flowbutton3.setVisibility(View.GONE);
			viewHolder.flowbutton4.setVisibility(View.GONE);


			// When buttons are shown, the item list is re-anchored below the button bar, replacing
			// the anchor the alignment step just set.
			RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParam.addRule(RelativeLayout.BELOW, YWChannel.getIdByName("id", "flow_btn_layout"));
			viewHolder.childItemRootLayout.setLayoutParams(relativeParam);
			for (int i = 0; i < buttonsItems.length; i++) {
				if(i == 0){
					SubItem subItem = buttonsItems[i];
					viewHolder.flowbutton1.setVisibility(View.VISIBLE);
					viewHolder.flowbutton1.setText(subItem.getLabel());
					viewHolder.flowbutton1.setOnClickListener(mTemplateOnClickListener);
					// Buttons carry only their own actions, not the header's.
					List<String> actions = getAllActions(subItem.getAction());
					setTag(viewHolder.flowbutton1, actions);
					int type = subItem.getType();
					setButtonBackground(viewHolder.flowbutton1, type);
				}else if(i == 1){
					SubItem subItem = buttonsItems[i];
					viewHolder.flowbutton2.setVisibility(View.VISIBLE);
					viewHolder.flowbutton2.setText(subItem.getLabel());
					viewHolder.flowbutton2.setOnClickListener(mTemplateOnClickListener);
					List<String> actions = getAllActions(subItem.getAction());
					setTag(viewHolder.flowbutton2, actions);
					int type = subItem.getType();
					setButtonBackground(viewHolder.flowbutton2, type);
				}else if(i == 2){
					SubItem subItem = buttonsItems[i];
					viewHolder.flowbutton3.setVisibility(View.VISIBLE);
					viewHolder.flowbutton3.setText(subItem.getLabel());
					viewHolder.flowbutton3.setOnClickListener(mTemplateOnClickListener);
					List<String> actions = getAllActions(subItem.getAction());
					setTag(viewHolder.flowbutton3, actions);
					int type = subItem.getType();
					setButtonBackground(viewHolder.flowbutton3, type);
				}else if(i == 3){
					SubItem subItem = buttonsItems[i];
					viewHolder.flowbutton4.setVisibility(View.VISIBLE);
					viewHolder.flowbutton4.setText(subItem.getLabel());
					viewHolder.flowbutton4.setOnClickListener(mTemplateOnClickListener);
					List<String> actions = getAllActions(subItem.getAction());
					setTag(viewHolder.flowbutton4, actions);
					int type = subItem.getType();
					setButtonBackground(viewHolder.flowbutton4, type);
				}
			}
		}else{
			viewHolder.flowButtonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds one horizontal item, preceded by a separator line, to childItemRootLayout. Nothing is
	 * added when the item has no multi-text block or no image item.
	 */
	private void handleHImageView(HImageTextMsg hImageTextMsg, ImageTextViewHolder viewHolder, int position){
		// Separator view; it is added with a height of 1 pixel, not 1 dp.
		View line = new View(mContext);
		line.setBackgroundColor(Color.parseColor("#dddddd"));
		// Inflated with the container as parent so the XML layout params resolve, but not attached
		// yet; it is added after the separator below.
		View view = mInflater.inflate(YWChannel.getIdByName("layout", "aliwx_template_horizontal_item"), viewHolder.childItemRootLayout, false);
		TextView titleView = (TextView) view.findViewById(YWChannel.getIdByName("id", "title_text"));
		TextView descriptionView = (TextView)  view.findViewById(YWChannel.getIdByName("id", "description_text"));
		WXNetworkImageView leftImageView = (WXNetworkImageView) view.findViewById(YWChannel.getIdByName("id", "share_left_img"));
		WXNetworkImageView rightImageView = (WXNetworkImageView)  view.findViewById(YWChannel.getIdByName("id", "share_right_img"));
		MultiTxt multiTxt = hImageTextMsg.getMultitxt();
		if(multiTxt != null){
			SubItem title = multiTxt.getTitle();
			SubItem desc = multiTxt.getDescription();
			if(title != null){
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(title.getLabel());
				titleView.setOnClickListener(mTemplateOnClickListener);
				setTemplateTextColorAndAttr(title, titleView);
				// Title actions chain item title, multi-text block, then the item's own
				// message-level actions.
				List<String> actions = getAllActions(title.getAction(), multiTxt.getAction(), hImageTextMsg.getAction());
				setTag(titleView, actions);
				if(mOnLongClickListener != null){
					titleView.setOnLongClickListener(mOnLongClickListener);
					titleView.setTag(position);
				}
			}else{
				titleView.setVisibility(View.GONE);
			}
			if(desc != null){
				descriptionView.setVisibility(View.VISIBLE);
				descriptionView.setText(desc.getLabel());
				descriptionView.setOnClickListener(mTemplateOnClickListener);
				setTemplateTextColorAndAttr(desc, descriptionView);
				List<String> actions = getAllActions(desc.getAction(), multiTxt.getAction(), hImageTextMsg.getAction());
				setTag(descriptionView, actions);
				if(mOnLongClickListener != null){
					descriptionView.setOnLongClickListener(mOnLongClickListener);
					descriptionView.setTag(position);
				}
			}else{
				descriptionView.setVisibility(View.GONE);
			}

			String imageAlign = hImageTextMsg.getImageAlign();
			SubItem imageItem = hImageTextMsg.getImage();
			if(imageItem != null){
				String url = imageItem.getUrl();
				// The image side follows the same exact-match "right" rule as the horizontal card.
				if(!TextUtils.isEmpty(imageAlign) && "right".equals(imageAlign)){
					leftImageView.setVisibility(View.GONE);
					rightImageView.setVisibility(View.VISIBLE);
					rightImageView.setOnClickListener(mTemplateOnClickListener);
					setImageView(rightImageView, url);
					List<String> actions = getAllActions(imageItem.getAction(), hImageTextMsg.getAction());
					setTag(rightImageView, actions);
					if(mOnLongClickListener != null){
						rightImageView.setOnLongClickListener(mOnLongClickListener);
						rightImageView.setTag(position);
					}
				}else{
					leftImageView.setVisibility(View.VISIBLE);
					rightImageView.setVisibility(View.GONE);
					leftImageView.setOnClickListener(mTemplateOnClickListener);
					setImageView(leftImageView, url);
					List<String> actions = getAllActions(imageItem.getAction(), hImageTextMsg.getAction());
					setTag(leftImageView, actions);
					if(mOnLongClickListener != null){
						leftImageView.setOnLongClickListener(mOnLongClickListener);
						leftImageView.setTag(position);
					}
				}
				// Separator first, then the item, so every item, including the first, has a line
				// above it.
				viewHolder.childItemRootLayout.addView(line, LayoutParams.MATCH_PARENT, 1);
				viewHolder.childItemRootLayout.addView(view);
				// Also set on the container so long-presses on the gaps between items reach the
				// listener.
				if(mOnLongClickListener != null){
					viewHolder.childItemRootLayout.setOnLongClickListener(mOnLongClickListener);
					viewHolder.childItemRootLayout.setTag(position);
				}
			}
		}
	}

	/**
	 * Rebuilds the flow card. The item container is emptied first so items from the message
	 * previously shown in this recycled row do not pile up.
	 */
	private void showFlowView(ImageTextViewHolder viewHolder, MultiTextImageMsg multiTextImageMsg, int position, YWMessage msg){

		// Runs before removeAllViews while the old item views are still in the container.
		IMImageUtils.recycleImageView(viewHolder.childItemRootLayout);
		viewHolder.childItemRootLayout.removeAllViews();
		viewHolder.flowMsgView.setVisibility(View.VISIBLE);
		boolean needShowHead = false;
		// Recomputes the side flag from the message, the same way handleImageTextView does.
		if(msg instanceof TemplateMessage){
			TemplateMessage templateMessage = (TemplateMessage)msg;
			String layout =  templateMessage.getLayout();
			if(!TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side")){
				needShowHead = true;
			}
		}

		// The header must be present, since handleVImageView reads it without a null check.
		VImageTextMsg vImageTextMsg = multiTextImageMsg.getHeader();
		handleVImageView(viewHolder, vImageTextMsg, needShowHead, position);
		// Iterated directly, so getInfo() must not return null; an empty array leaves the item
		// list empty apart from the header.
		HImageTextMsg[] hImageTextMsg = multiTextImageMsg.getInfo();
		for(HImageTextMsg vMsg : hImageTextMsg){
			handleHImageView(vMsg, viewHolder, position);
		}

	}

	/**
	 * Starts the load of url through the shared loader, and uses one grey drawable both while
	 * loading and on failure.
	 */
	private void setImageView(WXNetworkImageView imageview, String url){
		imageview.setEnable(true);
		imageview.setImageUrl(url, mImageLoader);
		imageview.setDefaultImageResId(com.alibaba.mobileim.YWChannel.getIdByName("drawable", "aliwx_wq_common_grey_btn_bg"));
		imageview.setErrorImageResId(com.alibaba.mobileim.YWChannel.getIdByName("drawable", "aliwx_wq_common_grey_btn_bg"));
	}

	/**
	 * Stores the action list under the keyed tag that mTemplateOnClickListener reads, leaving the
	 * plain tag free for the row position.
	 */
	private void setTag(View view, List<String> actions){
		view.setTag(YWChannel.getIdByName("id", "template_item_action"), actions);
	}

	/**
	 * Flattens the given action arrays in order, skipping null arrays and null or empty strings,
	 * and never returns null. For example, {"a", ""}, null and {"b"} give ["a", "b"].
	 */
	private List<String> getAllActions(String[] ...params){
		List<String> resultList = new ArrayList<String>();
		if(params != null){
			for(String[] param : params){
				if(param != null && param.length > 0){
					for(String action : param){
						if(!TextUtils.isEmpty(action)){
							resultList.add(action);
						}
					}
				}
			}
		}
		return resultList;
	}

	/**
	 * Chooses the sent or received look by comparing selfId with the author id through
	 * TextUtils.equals, so two nulls count as a match. Avatars appear only for the "side" layout;
	 * otherwise both avatar views are hidden and the plain bubble background is used.
	 */
	protected void changeLayoutLeftOrRight(ContactHeadLoadHelper helper, ImageTextViewHolder viewHolder, TemplateMessage msg, String selfId) {
		boolean needShowHead = false;
		String layout =  msg.getLayout();
		if(!TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side")){
			needShowHead = true;
		}
		// Both send-state views start hidden; only own messages switch one of them back on below.
		viewHolder.sendStatus.setVisibility(View.GONE);
		viewHolder.sendStateProgress.setVisibility(View.GONE);
		if (TextUtils.equals(selfId, msg.getAuthorId())) {
            if(needShowHead){
                // The right avatar stores the author id both as its plain tag and under the keyed
                // "head" tag.
                helper.setHeadView(viewHolder.rightHead, msg.getAuthorId(), msg.getAuthorAppkey(), true);
                viewHolder.rightHead.setTag(msg.getAuthorId());
                viewHolder.rightHead.setVisibility(View.VISIBLE);
                viewHolder.rightHead.setTag(YWChannel.getIdByName("id", "head"), msg.getAuthorId());
                viewHolder.bubbleLayout.setBackgroundResource(com.alibaba.mobileim.YWChannel
                        .getIdByName("drawable", "aliwx_comment_r_nested"));
                // INVISIBLE rather than GONE keeps the opposite avatar's space, so the bubble
                // stays inset on both sides.
                viewHolder.leftHead.setVisibility(View.INVISIBLE);
                if (msg.getHasSend() == SendState.init) {
                    viewHolder.sendStatus.setVisibility(View.VISIBLE);
                    // The resend listener finds the message to resend in this tag.
                    viewHolder.sendStatus.setTag(msg);
                }else if(msg.getHasSend() == SendState.sending){
                    viewHolder.sendStateProgress.setVisibility(View.VISIBLE);
                }
            }else{
                viewHolder.rightHead.setVisibility(View.GONE);
                viewHolder.leftHead.setVisibility(View.GONE);
                viewHolder.bubbleLayout.setBackgroundResource(com.alibaba.mobileim.YWChannel
                        .getIdByName("drawable", "aliwx_weitao_msg_bg"));
            }
			// Both branches apply the same rules, placing the content between the two avatar
			// views; the existing params are changed in place.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.contentLayout
					.getLayoutParams();
			params.addRule(RelativeLayout.RIGHT_OF, YWChannel
					.getIdByName("id", "left_head"));
			params.addRule(RelativeLayout.LEFT_OF,
					YWChannel.getIdByName("id", "right_head"));
			// Repeats the send-state check for own messages whether or not the layout is "side".
			if (msg.getHasSend() == SendState.init) {
				viewHolder.sendStatus.setVisibility(View.VISIBLE);
			}else if(msg.getHasSend() == SendState.sending){
				viewHolder.sendStateProgress.setVisibility(View.VISIBLE);
			}

			// Own messages only: a child with id "line" inside the vertical card, if present, is
			// painted white.
			if (viewHolder.verticalShareMsgView != null && viewHolder.verticalShareMsgView.findViewById(YWChannel.getIdByName("id", "line")) != null){
				viewHolder.verticalShareMsgView.findViewById(YWChannel.getIdByName("id", "line")).setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
			}
		} else {
			// Received message: the left avatar, name and left-pointing bubble are shown only for
			// the "side" layout.
			if(needShowHead){
                viewHolder.leftHead.setTag(YWChannel.getIdByName("id", "head"), msg.getAuthorId());
                helper.setHeadView(viewHolder.leftHead, msg.getAuthorId(), msg.getAuthorAppkey(), false);
                viewHolder.leftHead.setVisibility(View.VISIBLE);
                viewHolder.rightHead.setVisibility(View.INVISIBLE);
                viewHolder.bubbleLayout.setBackgroundResource(com.alibaba.mobileim.YWChannel
                        .getIdByName("drawable", "aliwx_comment_l_nested"));
                setLeftName(viewHolder.leftName, msg);
            }else{
                viewHolder.leftHead.setVisibility(View.GONE);
                viewHolder.rightHead.setVisibility(View.GONE);
                viewHolder.bubbleLayout.setBackgroundResource(com.alibaba.mobileim.YWChannel
						.getIdByName("drawable", "aliwx_weitao_msg_bg"));
            }
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.contentLayout
					.getLayoutParams();
			params.addRule(RelativeLayout.RIGHT_OF, YWChannel
					.getIdByName("id", "left_head"));
			params.addRule(RelativeLayout.LEFT_OF,
					YWChannel.getIdByName("id", "right_head"));
		}
	}
	/**
	 * Type 1 and any unlisted type get the grey background, type 2 blue, and type 3 clears the
	 * background.
	 */
	private void setButtonBackground(Button button, int type){
		if(type == 1){
			button.setBackgroundResource(YWChannel
					.getIdByName("drawable", "aliwx_common_grey_btn_bg"));
		}else if(type == 2){
			button.setBackgroundResource(YWChannel
					.getIdByName("drawable", "aliwx_common_blue_btn_bg"));
		}else if(type == 3){
			button.setBackgroundDrawable(null);
		}else{
			button.setBackgroundResource(YWChannel
					.getIdByName("drawable", "aliwx_common_grey_btn_bg"));
		}
	}

	/**
	 * Reuses convertView only when its tag is an ImageTextViewHolder; otherwise a new row is
	 * built. Returns null for an out-of-range position, so callers must handle a null view.
	 */
	public View getView(int position, View convertView, ViewGroup parent, ContactHeadLoadHelper helper) {
		if (convertView == null || !(convertView.getTag() instanceof ImageTextViewHolder)) {
			convertView = createConvertView();
		}
		ImageTextViewHolder holder = (ImageTextViewHolder) convertView.getTag();
		if (holder == null) {
			convertView = null;
		}else if(mMsgList == null || position<0 || position >= mMsgList.size()){
			convertView = null;
		}else{
			handleImageTextView(convertView, position, helper);
		}
		return convertView;
	}

	/**
	 * Only onSuccessResultIntent does anything: it starts the returned Intent from mContext, and a
	 * missing target activity is caught and printed rather than thrown. Plain results and errors
	 * are ignored.
	 */
	private class TemplateMsgCallback implements IActionCallback{

		@Override
		public void onSuccess(Map<String, Object> reuslt) {

		}

		@Override
		public void onSuccessResultIntent(int code, Intent intent) {
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int code, String info) {

		}


	}
	/**
	 * Child view references resolved once in createConvertView and reused on every bind of the
	 * same row.
	 */
	private class ImageTextViewHolder{
		protected TextView time;
		protected ImageView timeLine;
		protected TextView leftName;
		protected WXNetworkImageView leftHead;
		protected WXNetworkImageView rightHead;
		/**
		 * Its RelativeLayout rules are updated in changeLayoutLeftOrRight to sit between the two
		 * avatar views.
		 */
		protected View contentLayout;

		/*竖版排列图文*/
		protected RelativeLayout verticalShareFirstLayout;
		/**
		 * Container of the vertical card; its children are all looked up within it.
		 */
		protected View verticalShareMsgView;
		protected TextView verticalShareTitle;
		protected WXNetworkImageView verticalShareImg;
		protected TextView verticalShareImgDescription;
		protected TextView verticalShareText;
		protected Button button1;
		protected Button button2;
		protected Button button3;
		protected Button button4;
		protected View buttonLayout;

		/*flow相关*/
		protected View flowMsgView;
		/**
		 * Holds the header image block; handleVImageView moves it above, between or below the
		 * texts according to imageAlign.
		 */
		protected RelativeLayout flowShareFirst;
		protected TextView flowShareTitle;
		protected TextView flowShareImgDescription;
		protected WXNetworkImageView flowShareImg;
		protected TextView flowVerticalText;
		protected View flowButtonLayout;
		protected Button flowbutton1;
		protected Button flowbutton2;
		protected Button flowbutton3;
		protected Button flowbutton4;
		/**
		 * Emptied and refilled with separators and inflated horizontal items on every flow bind.
		 */
		protected LinearLayout childItemRootLayout;

		protected TextView unsuportTextview;

		/*横向图文*/
		private View horizontalShareMsgView;
		private  TextView horizontalTitleText;
		private TextView horizontalDescription;
		private WXNetworkImageView horizontalLeftImg;
		private WXNetworkImageView horizontalRightImg;
		/**
		 * Shows the template's source text and is hidden when that text is empty.
		 */
		private TextView leftFrom;

		/*气泡背景*/
		protected View bubbleLayout;
		/*发送状态*/
		public View sendStatus;
		/**
		 * Spinner shown while a message is being sent, separate from the sendStatus failure
		 * marker.
		 */
		public View sendStateProgress;

	}
}
