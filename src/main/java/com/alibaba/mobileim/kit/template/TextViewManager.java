/*
 * Builds and fills list-row views for text template messages. createTemplateConvertView inflates
 * the row layout, caches its child views in a ViewHolder stored as the view's tag, and attaches
 * the head and resend listeners given to the constructor. handleView then reads the message at a
 * position, parses its JSON template for text and a sender, and, when a head loader is passed,
 * hands the holder to the superclass layout and time helpers. getTemplateView reuses a row only if
 * its tag is this class's ViewHolder, and passes no head loader, so rows it fills skip those
 * helpers.
 */
package com.alibaba.mobileim.kit.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextViewManager extends SubMsgViewManager {
	private View.OnLongClickListener mContentLongClickListener;
	private View.OnClickListener mHeadClickListener;
	private View.OnClickListener mOnResendMsgClickListener;
	
	public TextViewManager(Context context,
			List<YWMessage> msgList,
			View.OnLongClickListener longClickLinstener) {
		// Head and resend listeners are left null, so createTemplateConvertView attaches neither.
		this(context, msgList, longClickLinstener, null, null);
	}
	
	public TextViewManager(Context context,
			List<YWMessage> msgList,
			View.OnLongClickListener longClickLinstener,
			View.OnClickListener headClickListener,
			View.OnClickListener resendMsgClickListener) {
		super(context, msgList);
		this.mContentLongClickListener = longClickLinstener;
		this.mHeadClickListener = headClickListener;
		this.mOnResendMsgClickListener = resendMsgClickListener;
	}

	/**
	 * 创建文本模板消息的View
	 */
	public View createTemplateConvertView() {
		ViewHolder holder = new ViewHolder();
		View convertView = View.inflate(mContext,
				YWChannel.getIdByName("layout", "aliwx_template_text_item"), null);
		
		holder.contentLayout = convertView.findViewById(YWChannel.getIdByName("id", "content_layout"));
		holder.content = (TextView) convertView
				.findViewById(YWChannel.getIdByName("id", "content"));
		holder.time =(TextView) convertView
				.findViewById(YWChannel.getIdByName("id", "show_time"));
		holder.timeLine = (ImageView) convertView.findViewById(YWChannel.getIdByName("id", "line"));
		holder.leftHead = (WXNetworkImageView) convertView
				.findViewById(YWChannel.getIdByName("id", "left_head"));
		holder.rightHead = (WXNetworkImageView) convertView
				.findViewById(YWChannel.getIdByName("id", "right_head"));
		holder.sendStatus = convertView.findViewById(YWChannel.getIdByName("id", "send_state"));
		holder.sendStateProgress = convertView.findViewById(YWChannel.getIdByName("id", "send_state_progress"));
		holder.leftFrom = (TextView) convertView.findViewById(YWChannel.getIdByName("id", "left_from"));
		holder.leftName = (TextView) convertView.findViewById(YWChannel.getIdByName("id", "left_name"));
		holder.rightFrom = (TextView) convertView
				.findViewById(YWChannel.getIdByName("id", "right_from"));
		// Listeners are set once at inflation, so recycled rows keep them without rebinding.
		if(mHeadClickListener!=null){
			holder.leftHead.setOnClickListener(mHeadClickListener);
			holder.rightHead.setOnClickListener(mHeadClickListener);
		}
		if(mOnResendMsgClickListener!=null){
			holder.sendStatus.setOnClickListener(mOnResendMsgClickListener);
		}
		convertView.setTag(holder);
		return convertView;
	}

	public boolean handleView(View convertView, int pos, int channelType, ContactHeadLoadHelper headERLoadHelper) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Time and its divider are hidden first so a recycled row shows no stale time; they can
		// only come back through showMsgTime, which runs when a head loader is given.
		holder.time.setVisibility(View.GONE);
		holder.timeLine.setVisibility(View.GONE);
		// A missing list or an out-of-range position leaves the row unfilled but still reports
		// true.
		if (mMsgList == null || pos >= mMsgList.size()|| holder == null) {
			return true;
		}
		YWMessage message = mMsgList.get(pos);
		if (null != message && message instanceof TemplateMessage) {
			holder.content.setOnLongClickListener(mContentLongClickListener);
			// The position is stored as the tag so the shared long-click listener can tell which
			// message was pressed.
			holder.content.setTag(Integer.valueOf(pos));
			holder.contentLayout.setOnLongClickListener(mContentLongClickListener);
			holder.contentLayout.setTag(Integer.valueOf(pos));
			TemplateMessage msg = (TemplateMessage) message;
			String wangwangId = WXAPI.getInstance().getLoginUserId();
			// String.valueOf turns a null template into the text "null", which JSONObject rejects,
			// so the parse fails and is logged.
			String tempStr = String.valueOf(msg.getTmp());
			String from = parseCommonView(tempStr, holder, channelType);
			
			if (headERLoadHelper!= null) {
				changeLayoutLeftOrRight(headERLoadHelper, holder,
						(TemplateMessage) message, wangwangId, from);
				showMsgTime(pos, holder.time, holder.timeLine);
			}
		}
		return true;
	}

	public View getTemplateView(int pos, View convertView, ViewGroup parent, int channelType) {
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			// A view from another manager carries a different tag, so a fresh row is inflated
			// instead of being reused.
			convertView = createTemplateConvertView();
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			return null;
		}
		// Passing a null head loader means only the template content is bound.
		handleView(convertView, pos, channelType, null);
		return convertView;
	}

	/**
	 * 解析基本的公共部分
	 */
	private String parseCommonView(String tempStr, ViewHolder holder, int channelType) {
		// Only channel type 20003 is parsed; for any other type the content view is untouched, so
		// a recycled row keeps its earlier text.
		if(channelType!=20003){
			return null;
		}
		if (tempStr != null) {
			JSONObject object;
			try {
				object = new JSONObject(tempStr);
				if (object != null) {

					if (object.has("text")) {
						String content = object
								.getString("text");
						holder.content.setText(content);
						holder.content.setVisibility(View.VISIBLE);
					}
					if (object.has("from")) {
						String from = object.getString("from");
						// An empty sender is treated like an absent one and falls through to
						// return null.
						if(!TextUtils.isEmpty(from)){
							return from;
						}
					}

				}
			} catch (JSONException e) {
				// On a parse failure, text already set stays shown and null is returned as the
				// sender.
				WxLog.e("TextHtmlViewManager", e.getMessage(), e);
			}
		}
		return null;
	}

	/**
	 * Adds the content text view to the fields shared through BaseViewHolder.
	 */
	static class ViewHolder extends BaseViewHolder {
		TextView content;
	}
}
