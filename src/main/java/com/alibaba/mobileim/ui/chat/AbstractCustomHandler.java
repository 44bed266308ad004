/*
 * Base for custom chat message rows. Each row inflates one template with a left and a right head
 * and content container, and a subclass builds the custom view for each side and fills it through
 * the abstract handleCustomView. init must run before createConvertView or handleCustomView,
 * because it stores the context, message list and listeners they use. When a row is bound,
 * messages whose author is the logged-in user show only the right side and all others only the
 * left side. The visible container is tagged with its message, so clicks can route to
 * onContentClick or onContentLongClick.
 */
package com.alibaba.mobileim.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.toolbox.ImageLoader;
import com.alibaba.android.volley.toolbox.Volley;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.sdk.android.R;
import com.alibaba.wxlib.config.StorageConstant;

import java.util.List;

public abstract class AbstractCustomHandler implements ChattingCustomMsgHandler {
	/**
	 * Fallback for long clicks the subclass does not consume; it must be non-null whenever
	 * onContentLongClick returns false on a tagged container.
	 */
	private View.OnLongClickListener mContentLongClickListener;
	private View.OnClickListener mHeadClickListener;
	private ImageLoader mImageLoader;
	/**
	 * Static, so a single Volley queue, built from the application rather than the caller's
	 * context, is shared by every handler instance.
	 */
	private static RequestQueue sQueue;
	/**
	 * The caller's message list; binding positions index straight into it.
	 */
	protected List<YWMessage> mMsgList;
	protected Context mContext;


	@Override
	public void init(Context context, List<YWMessage> msgList,
			View.OnLongClickListener contentLongClickListener,
			View.OnClickListener headClickListener) {
		mContentLongClickListener = contentLongClickListener;
		mHeadClickListener = headClickListener;
		mContext = context;
		mMsgList = msgList;
		// Only the first init creates the queue; later calls reuse it.
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(YWChannel
					.getApplication());
		}
		IMImageCache wxImageCache = IMImageCache
				.findOrCreateCache(context,
						StorageConstant.getFilePath());
		// A new ImageLoader is built on each init over the shared queue and an image cache for the
		// storage path. A batched-response delay of zero hands each loaded image over without
		// waiting to group responses.
		mImageLoader = new ImageLoader(sQueue, wxImageCache);
		mImageLoader.setBatchedResponseDelay(0);
	}

	public static int getBaseViewTypeCount() {
		return 12;
	}

	@Override
	public View createConvertView(int type) {
		View convertView = View.inflate(mContext,
				R.layout.aliwx_template_custom_item, null);
		CustomViewHolder viewHolder = new CustomViewHolder();

		viewHolder.leftHead = (WXNetworkImageView) convertView
				.findViewById(R.id.left_head);
		viewHolder.rightHead = (WXNetworkImageView) convertView
				.findViewById(R.id.right_head);

		// Both heads share the caller's click listener; handleCustomView stores the author id on
		// each head under R.id.head for it to read.
		if (mHeadClickListener != null) {
			viewHolder.leftHead.setOnClickListener(mHeadClickListener);
			viewHolder.rightHead.setOnClickListener(mHeadClickListener);
		}
		viewHolder.leftContentLayout = (ViewGroup) convertView
				.findViewById(R.id.left_content_layout);
		viewHolder.leftContentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks are dispatched only when handleCustomView has tagged this container with
				// a message under R.id.content.
				if (v != null && v.getTag(R.id.content) != null) {
					YWMessage message = (YWMessage) v.getTag(R.id.content);
					onContentClick(message);
				}

			}
		});
		viewHolder.leftContentLayout
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						boolean handled = false;
						if (v != null && v.getTag(R.id.content) != null) {
							YWMessage message = (YWMessage) v
									.getTag(R.id.content);

							// The subclass decides first; only if it returns false does the shared
							// listener get the event, and its result becomes the return value.
							if (onContentLongClick(message)) {
								handled = true;
							} else {
								
								handled = mContentLongClickListener
										.onLongClick(v);
							}
						}
						return handled;
					}
				});
		// Each side gets its own custom view instance of the same type, so one recycled row can
		// show either side without inflating again.
		viewHolder.leftCustomView = createCustomView(type);

		viewHolder.leftContentLayout.addView(viewHolder.leftCustomView);

		viewHolder.rightContentLayout = (ViewGroup) convertView
				.findViewById(R.id.right_content_layout);
		viewHolder.rightContentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v != null && v.getTag(R.id.content) != null) {
					YWMessage message = (YWMessage) v.getTag(R.id.content);
					onContentClick(message);
				}
			}
				});
		viewHolder.rightContentLayout
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						boolean handled = false;
						if (v != null && v.getTag(R.id.content) != null) {
							YWMessage message = (YWMessage) v
									.getTag(R.id.content);
							if (onContentLongClick(message)) {
								handled = true;
							} else {

								handled = mContentLongClickListener
										.onLongClick(v);
							}
						}
						return handled;
					}
				});
		viewHolder.rightCustomView = createCustomView(type);

		viewHolder.rightContentLayout.addView(viewHolder.rightCustomView);
		// The holder tag marks views made here; handleCustomView returns false for any view
		// without it.
		convertView.setTag(viewHolder);

		return convertView;
	}

	protected abstract ViewGroup createCustomView(int type);

	@Override
	public boolean handleCustomView(View convertView, int position,
			ContactHeadLoadHelper contactHeadLoadHelper, int type) {
		// The result is true for any view built by createConvertView, even when the position lies
		// beyond the list and nothing is bound.
		boolean ret = false;
		if (convertView.getTag() instanceof CustomViewHolder) {
			ret = true;
			CustomViewHolder viewHolder = (CustomViewHolder) convertView
					.getTag();

			if (mMsgList != null && position < mMsgList.size()
					&& viewHolder != null) {
				YWMessage msg = mMsgList.get(position);
				// 根据作者是否为当前登录用户决定显示在左侧还是右侧
				boolean isSelf = TextUtils.equals(WXAPI.getInstance().getLoginUserId(),
						msg.getAuthorUserId());

				// Both heads carry the author id whichever side is shown, so the head click
				// listener can read it from either.
				viewHolder.leftHead.setTag(R.id.head, msg.getAuthorUserId());
				viewHolder.rightHead.setTag(R.id.head, msg.getAuthorUserId());
				if (isSelf) {
					// When the subclass declines a head, both heads are hidden and only the
					// content container stays visible.
					if (needShowHeadView(msg, type)) {
						contactHeadLoadHelper.setHeadView(
								viewHolder.rightHead,
								msg.getAuthorUserId(),
								msg.getAuthorAppkey(),
								true);
						viewHolder.rightHead.setVisibility(View.VISIBLE);
						viewHolder.leftHead.setVisibility(View.GONE);
					} else {
						viewHolder.rightHead.setVisibility(View.GONE);
						viewHolder.leftHead.setVisibility(View.GONE);
					}

					viewHolder.leftContentLayout.setVisibility(View.GONE);
					viewHolder.rightContentLayout.setVisibility(View.VISIBLE);

					handleCustomView(viewHolder.rightCustomView, msg, position, type);

					// The plain tag holds the position, and the R.id.content tag holds the message
					// that the click listeners read back.
					viewHolder.rightContentLayout.setTag(position);
					viewHolder.rightContentLayout.setTag(R.id.content, msg);
				} else {
					if (needShowHeadView(msg, type)) {
						contactHeadLoadHelper.setHeadView(
								viewHolder.leftHead,
								msg.getAuthorUserId(),
								msg.getAuthorAppkey(),
								true);
						viewHolder.leftHead.setVisibility(View.VISIBLE);
						viewHolder.rightHead.setVisibility(View.GONE);
					} else {
						viewHolder.leftHead.setVisibility(View.GONE);
						viewHolder.rightHead.setVisibility(View.GONE);
					}

					viewHolder.rightContentLayout.setVisibility(View.GONE);
					viewHolder.leftContentLayout.setVisibility(View.VISIBLE);

					handleCustomView(viewHolder.leftCustomView, msg, position, type);

					viewHolder.leftContentLayout.setTag(position);
					viewHolder.leftContentLayout.setTag(R.id.content, msg);
				}
			}
		}
		return ret;
	}

	protected abstract void handleCustomView(ViewGroup customView, YWMessage msg, int position,
			int type);
	
	/**
	 * Called for every bound row with the row's view type; false hides both heads.
	 */
	public abstract boolean needShowHeadView(YWMessage msg, int itemViewType);
	
	public abstract void onContentClick(YWMessage msg);
	
	public abstract boolean onContentLongClick(YWMessage msg);
	
	public abstract int getViewTypeCount();
	
	public abstract int getItemViewType(YWMessage msg);
	
	public abstract boolean isCustomViewType(int itemViewType);

	class CustomViewHolder {
		protected WXNetworkImageView leftHead;
		protected WXNetworkImageView rightHead;
		protected ViewGroup leftContentLayout;
		protected ViewGroup rightContentLayout;
		protected ViewGroup leftCustomView;
		protected ViewGroup rightCustomView;
	}
}
