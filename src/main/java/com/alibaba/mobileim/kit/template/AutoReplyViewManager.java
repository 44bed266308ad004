/*
 * Binds chat-list rows for cloud auto-reply template messages: each sub-item becomes a tappable or
 * link-bearing TextView inside a bubble. getView or an outside caller runs handleAutoReplyView on
 * a row built by createConvertView. That method fills the sub-items, then chooses the side, avatar
 * and background in changeLayoutLeftOrRight. It then sets the padding and merged-head state from
 * the neighbouring messages and hands the unread badge to the adapter. Taps on action items either
 * send a reply message through the presenter or run template actions. Plain items get URL spans
 * that open through the fragment.
 */
package com.alibaba.mobileim.kit.template;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.ImageSwitcher;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.CloudAutoReplyTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.SubItem;
import com.alibaba.mobileim.gingko.plugin.action.ActionUtils;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMClickManager;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.PatternsUtil;
import com.alibaba.mobileim.utility.UIUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row binder for template messages whose template id is 20013. The list it reads, mMsgList, comes
 * from the superclass, and row state lives in AutoReplyViewHolder instances stored as the view
 * tag.
 */
public class AutoReplyViewManager extends SubMsgViewManager {

    private static final String TAG = "AutoReplyViewManager";
    private ChattingDetailAdapter mAdapter;
    private UserContext mUserContext;
    /**
     * Typed presenter used to send the reply messages built from package actions and to look up
     * the conversation for colour and background choices.
     */
    private NormalChattingDetailPresenter mPresenter;
    private final AspectChattingFragment fragment;

    /**
     * Created on the constructing thread, so it posts to that thread's looper. The click path uses
     * it to bring sendMsg back from the worker pool.
     */
    private Handler mHandler = new Handler();

    private View.OnLongClickListener mContentLongClickListener;

    private View.OnClickListener mHeadClickListener;
    private View.OnClickListener mReSendmsgClickListener;
    private View.OnClickListener contentClickListener;

    private Pattern webPattern = PatternsUtil.getWebUrlPattern();
    private Pattern emailPattern = PatternsUtil.getEmailPattern();
    /**
     * Shared across calls and reassigned for every plain-text item in setItemDetail, so it only
     * holds the matcher of the last item bound.
     */
    private Matcher matcher;
    private String selfId;


    public AutoReplyViewManager(UserContext userContext, Context context, List<YWMessage> ywMessageList,
                                View.OnLongClickListener contentLongClickListener, View.OnClickListener headClickListener,
                                View.OnClickListener reSendmsgClickListener, ChattingDetailPresenter presenter,
                                View.OnClickListener contentClickListener, AspectChattingFragment fragment, ChattingDetailAdapter adapter) {
        super(userContext, context, ywMessageList);
        this.mUserContext = userContext;
        // The presenter must be a NormalChattingDetailPresenter; any other ChattingDetailPresenter
        // makes this cast throw ClassCastException.
        mPresenter = (NormalChattingDetailPresenter) presenter;
        mContentLongClickListener = contentLongClickListener;
        mHeadClickListener = headClickListener;
        mReSendmsgClickListener = reSendmsgClickListener;
        this.contentClickListener = contentClickListener;
        selfId = mUserContext.getShortUserId();
        this.fragment = fragment;
        this.mAdapter = adapter;
    }


    /**
     * Inflates from the application context and caches every child view in a new holder set as the
     * root's tag. handleAutoReplyView and getView recognise a usable row by that tag. Head and
     * resend listeners are attached once here, and only when they were supplied, so binding does
     * not reassign them.
     */
    public View createConvertView() {
        View convertView = View.inflate(SysUtil.sApp,
                R.layout.aliwx_template_cloud_auto_reply_item, null);
        AutoReplyViewHolder vh = new AutoReplyViewHolder();
        vh.msgItemRootLayout = convertView;
        vh.time = (TextView) convertView.findViewById(R.id.show_time_text);
        vh.leftHead = (WXNetworkImageView) convertView.findViewById(R.id.left_head);
        vh.rightHead = (WXNetworkImageView) convertView.findViewById(R.id.right_head);
        if (mHeadClickListener != null) {
            vh.leftHead.setOnClickListener(mHeadClickListener);
            vh.rightHead.setOnClickListener(mHeadClickListener);
        }
        vh.sendStatus = convertView.findViewById(R.id.send_state);
        vh.sendStateProgress = convertView.findViewById(R.id.send_state_progress);
        vh.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
        if (mReSendmsgClickListener != null) {
            vh.sendStatus.setOnClickListener(mReSendmsgClickListener);
        }
        vh.leftFrom = (TextView) convertView.findViewById(R.id.left_from);


        vh.leftName = (TextView) convertView.findViewById(R.id.left_name);
        // The sender-info holder is created with the row holder, so only its views need filling
        // here.
        vh.senderInfoViewHolder.senderInfoLayout = convertView.findViewById(R.id.sender_info_layout);
        vh.senderInfoViewHolder.senderNick = (TextView) convertView.findViewById(R.id.sender_name);

        vh.mSelectBox = (CheckBox) convertView.findViewById(R.id.menu_more_selected);

        vh.unReadCount = (TextView) convertView.findViewById(R.id.msg_unread_count);
        vh.unReadLayout = (LinearLayout) convertView.findViewById(R.id.msg_unread_layout);

        convertView.setTag(vh);
        return convertView;
    }

    /**
     * Binds the message at position into a row made by createConvertView and returns true on every
     * path, including a foreign tag or an out-of-range position. hideTime acts as the multi-select
     * flag: it shows the checkbox and routes content taps to contentClickListener. selectedMsgList
     * decides the checkbox state, and readPosition is passed on to the adapter's unread handling.
     */
    public boolean handleAutoReplyView(View convertView, int position, ContactHeadParser headLoader, boolean hideTime,
                                       List<YWMessage> selectedMsgList, int readPosition) {

        if (!(convertView.getTag() instanceof AutoReplyViewHolder)) {
            WxLog.e(TAG, "convertView.getTag()=" + convertView.getTag());
            return true;
        }

        AutoReplyViewHolder vh = (AutoReplyViewHolder) convertView.getTag();

        // The time label is hidden first; showMsgTime may make it visible again further down, but
        // only for template messages with a head loader.
        vh.time.setVisibility(View.GONE);

        if (hideTime) {
            vh.mSelectBox.setVisibility(View.VISIBLE);
        } else {
            vh.mSelectBox.setVisibility(View.GONE);
        }
        vh.mSelectBox.setOnClickListener(contentClickListener);
        vh.mSelectBox.setTag(position);
        // An out-of-range position leaves the row as just prepared, with the checkbox configured
        // but no content bound.
        if (this.mMsgList != null && position < mMsgList.size()) {

            if (vh == null) {
                return true;
            }

            YWMessage lastMsg = mMsgList.get(position);

            // When selectedMsgList is null, the checkbox keeps whatever checked state the recycled
            // row last had.
            if (selectedMsgList != null && selectedMsgList.contains(lastMsg)) {
                vh.mSelectBox.setChecked(true);
            } else if (selectedMsgList != null) {
                vh.mSelectBox.setChecked(false);
            }
            BaseTemplateMsg templateMsg = null;
            // Stays 0 for messages that are not TemplateMessage, so the sub-item block below is
            // skipped for them.
            int templateId = 0;
            if (lastMsg instanceof TemplateMessage) {
                TemplateMessage msg = (TemplateMessage) lastMsg;
                templateMsg = msg.getTemplateMsg();
                templateId = msg.getTmpid();
            }

            vh.contentLayout.setVisibility(View.VISIBLE);
            // The position is stored under a keyed tag, so it survives the plain setTag(position)
            // calls below that replace the untagged tag.
            vh.contentLayout.setTag(R.id.pubplat_list_position, position);

            // 20013: cloud auto-reply template
            if (templateId == 20013 && templateMsg instanceof CloudAutoReplyTemplateMsg) {
                if (mContentLongClickListener != null) {
                    vh.contentLayout.setOnLongClickListener(mContentLongClickListener);
                    vh.contentLayout.setTag(position);
                }
                if (hideTime) {
                    vh.contentLayout.setTag(position);
                    vh.contentLayout.setOnClickListener(contentClickListener);
                }
                vh.contentLayout.setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
                ArrayList<SubItem> items = ((CloudAutoReplyTemplateMsg)templateMsg).getItems();

                // Rows are recycled, so sub-item views from the previous binding are removed
                // before new ones are added. Padding is reset because changeLayoutLeftOrRight may
                // add a top padding later.
                vh.contentLayout.removeAllViews();
                vh.contentLayout.setPadding(0, 0, 0, 0);
                // One TextView per sub-item with 10 dp side margins and 15 dp below. With three
                // items the bubble stacks three views, each about 15 dp above the next or the
                // bubble's bottom edge.
                for (int i = 0; i < items.size(); i++) {
                    TextView textView = new TextView(mContext);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = dip2px(mContext, 10);
                    layoutParams.rightMargin = dip2px(mContext, 10);
                    layoutParams.bottomMargin = dip2px(mContext, 15);

                    // The flattened action list must be tagged before setItemDetail runs, because
                    // the click handler reads it back from the same view under
                    // template_item_action.
                    setTag(textView, getAllActions(items.get(i).getAction()));
                    // The untagged tag holds the position for contentClickListener, which the item
                    // click forwards to in selection mode.
                    textView.setTag(position);
                    setItemDetail(items.get(i), textView, hideTime);
                    vh.contentLayout.addView(textView, layoutParams);
                }
            }

            if ((lastMsg instanceof TemplateMessage) && headLoader != null) {
                String myAccount = mUserContext.getShortUserId();
                changeLayoutLeftOrRight(headLoader, vh, (TemplateMessage) lastMsg, myAccount, position);

                showMsgTime(position, vh.time);
                String from = null;
                if(templateMsg != null){
                    from = templateMsg.getFrom();
                }
                if (!TextUtils.isEmpty(from)) {
                    vh.leftFrom.setText(from);
                    vh.leftFrom.setVisibility(View.VISIBLE);
                } else {
                    vh.leftFrom.setVisibility(View.GONE);
                }

                // When the message is shown on the right, the checkbox is pinned to the left
                // head's top and bottom; otherwise it is pinned to the content bubble. Rules are
                // added to the existing params, so each binding overwrites the same two rules.
                if (UIUtils.needShowMsgOnRight(conversationManager.getConversationByConversationId(lastMsg.getConversationId())
                        , lastMsg, mUserContext.getLongUserId())) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.mSelectBox.getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_TOP, R.id.left_head);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.left_head);
                    vh.mSelectBox.setLayoutParams(lp);
                } else {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.mSelectBox.getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_TOP, R.id.content_layout);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.content_layout);
                    vh.mSelectBox.setLayoutParams(lp);
                }
            }
            // Runs after the side has been chosen, because the merge logic hides heads and the
            // name that changeLayoutLeftOrRight may just have shown.
            handleMsgContentBottomPadding(vh, position);

            // A visible sender name pushes the left head down by a fixed dimension; with only the
            // head visible, the margin is reset to 0 for recycled rows.
            if (vh.leftName.getVisibility() == View.VISIBLE && vh.leftHead.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.leftHead.getLayoutParams();
                lp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_topMargin_between_head_and_name);
            } else if (vh.leftHead.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.leftHead.getLayoutParams();
                lp.topMargin = 0;
            }

            handleMsgReallyReaded(vh, lastMsg, readPosition);
        }
        return true;
    }

    /**
     * Wraps this row's unread views in the adapter's SimpleViewHolder, so the adapter's own
     * read-receipt logic fills them. The right-side flag is passed along with readPosition.
     */
    private void handleMsgReallyReaded(AutoReplyViewHolder vh, YWMessage mLastMsg, int readPosition) {
        ChattingDetailAdapter.SimpleViewHolder parent = new ChattingDetailAdapter.SimpleViewHolder();
        parent.unReadCount = vh.unReadCount;
        parent.unReadLayout = vh.unReadLayout;
        mAdapter.handleMsgReallyReaded(mLastMsg, parent,
                UIUtils.needShowMsgOnRight(conversationManager.getConversationByConversationId(mLastMsg.getConversationId())
                        , mLastMsg, mUserContext.getLongUserId()), readPosition);
    }

    /**
     * Places the bubble left or right and loads the avatar. Only the "side" layout (matched
     * case-insensitively) shows heads and a bubble background; any other layout hides the heads
     * and uses the plain background with a 10 dp top padding. For side layouts, the fragment may
     * then override the background.
     */
    private void changeLayoutLeftOrRight(ContactHeadParser headLoader, AutoReplyViewHolder vh, final TemplateMessage lastMsg, String myAccount, int position) {

        final String layout = lastMsg.getLayout();
        final AutoReplyViewHolder viewHolder = vh;

        boolean isLandscapeLayout = false;
        //side的类比聊天气泡
        if (!TextUtils.isEmpty(layout) && layout.equalsIgnoreCase("side")) {
            isLandscapeLayout = true;
        }
        // Send-state views start hidden and are shown again below only for the init or sending
        // states.
        vh.sendStatus.setVisibility(View.GONE);
        vh.sendStateProgress.setVisibility(View.GONE);
        if (UIUtils.needShowMsgOnRight(conversationManager.getConversationByConversationId(lastMsg.getConversationId())
                , lastMsg, mUserContext.getLongUserId())) {
            //判断是不是显示在右边
            if (isLandscapeLayout) {
                //如果是side布局，则链接头像地址,并设置给头像控件,同时需要设置setErrorImageResId，当链接错误的时候，显示这张图片。
                if(ImageSwitcher.useWxHeadImageLoader){
                    // With the head-image loader enabled, the avatar URL is resolved
                    // asynchronously. On success the head is greyed when the author is not a YW
                    // person and rounded per the loader's settings; on error the bitmap the loader
                    // supplies is shown.
                    headLoader.parse(lastMsg.getAuthorUserId(), lastMsg.getAuthorAppkey(), true,
                            new ContactHeadParser.ContactHeadParserCallback() {
                                @Override
                                public void onSuccess(String imgUrl, boolean isYWPerson) {
                                    IMImageViewConfig config = new IMImageViewConfig(imgUrl);
                                    GrayRoundRectFeature.safeSetGayAndRoundFeature(viewHolder.rightHead, !isYWPerson, headLoader.isNeedRoundRectHead(), headLoader.getRoundRectRadius());
                                    viewHolder.rightHead.setImageUrl(config);
                                }

                                @Override
                                public void onError(Bitmap bitmap) {
                                    viewHolder.rightHead.setImageBitmap(bitmap);
                                }
                            });
                }else{
                    // The fallback path uses the default head resource both as placeholder and on
                    // error, and takes the URL from getAvatar.
                    GrayRoundRectFeature.safeSetGayAndRoundFeature(viewHolder.rightHead, false, headLoader.isNeedRoundRectHead(), headLoader.getRoundRectRadius());
                    viewHolder.rightHead.setDefaultImageResId(IMBitmapCache.getInstance(2).getDefaultHeadImageResId());
                    viewHolder.rightHead.setIMErrorImageResId(IMBitmapCache.getInstance(2).getDefaultHeadImageResId());
                    viewHolder.rightHead.setIMImageUrl(getAvatar(lastMsg.getAuthorUserId(), lastMsg.getAuthorAppkey())) ;                                 }
                vh.rightHead.setVisibility(View.VISIBLE);
                // Author id, app key and message are tagged under separate keys for the head click
                // listener attached in createConvertView.
                vh.rightHead.setTag(R.id.head, lastMsg.getAuthorUserId());
                vh.rightHead.setTag(R.id.app_key, lastMsg.getAuthorAppkey());
                vh.rightHead.setTag(R.id.chat_main_frame_layout, lastMsg);
                // INVISIBLE rather than GONE keeps the left head's space, so the RIGHT_OF rule
                // below still offsets the bubble.
                vh.leftHead.setVisibility(View.INVISIBLE);
                vh.contentLayout.setBackgroundResource(R.drawable.aliwx_comment_l);
                // Shows the resend view for messages still in the init state and the progress view
                // while sending. The view's tag is the message, for the resend listener.
                if (lastMsg.getHasSend() == YWMessageType.SendState.init) {
                    viewHolder.sendStatus.setVisibility(View.VISIBLE);
                    viewHolder.sendStatus.setTag(lastMsg);
                } else if (lastMsg.getHasSend() == YWMessageType.SendState.sending) {
                    viewHolder.sendStateProgress.setVisibility(View.VISIBLE);
                }
            } else {
                vh.rightHead.setVisibility(View.GONE);
                vh.contentLayout.setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
                vh.contentLayout.setPadding(0, dip2px(mContext, 10.0f), 0, 0);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.contentLayout
                    .getLayoutParams();
            // Both rules are added on each right-side binding, so the bubble spans between the two
            // head slots.
            params.addRule(RelativeLayout.RIGHT_OF,R.id.left_head);
            params.addRule(RelativeLayout.LEFT_OF,R.id.right_head);
            // Repeats the send-state check for the non-side case, where it has not run yet.
            if (lastMsg.getHasSend() == YWMessageType.SendState.init) {
                vh.sendStatus.setVisibility(View.VISIBLE);
            } else if (lastMsg.getHasSend() == YWMessageType.SendState.sending) {
                vh.sendStateProgress.setVisibility(View.VISIBLE);
            }
        } else {
            //显示在左边才显示头像等
            if (isLandscapeLayout) {
                // 设置昵称
                setLeftName(vh.leftName, lastMsg, vh.senderInfoViewHolder);
                vh.leftHead.setTag(R.id.head, lastMsg.getAuthorUserId());
                vh.leftHead.setTag(R.id.app_key, lastMsg.getAuthorAppkey());
                vh.leftHead.setTag(R.id.chat_main_frame_layout, lastMsg);

                if (ImageSwitcher.useWxHeadImageLoader) {
                    // Same asynchronous avatar resolution as the right side, applied to the left
                    // head.
                    headLoader.parse(lastMsg.getAuthorUserId(), lastMsg.getAuthorAppkey(), true,
                            new ContactHeadParser.ContactHeadParserCallback() {
                                @Override
                                public void onSuccess(String imgUrl, boolean isYWPerson) {
                                    IMImageViewConfig config = new IMImageViewConfig(imgUrl);
                                    GrayRoundRectFeature.safeSetGayAndRoundFeature(viewHolder.leftHead, !isYWPerson, headLoader.isNeedRoundRectHead(), headLoader.getRoundRectRadius());
                                    viewHolder.leftHead.setImageUrl(config);
                                }

                                @Override
                                public void onError(Bitmap bitmap) {
                                    viewHolder.leftHead.setImageBitmap(bitmap);
                                }
                            });
                }else{
                    GrayRoundRectFeature.safeSetGayAndRoundFeature(viewHolder.leftHead, false, headLoader.isNeedRoundRectHead(), headLoader.getRoundRectRadius());
                    viewHolder.leftHead.setDefaultImageResId(IMBitmapCache.getInstance(2).getDefaultHeadImageResId());
                    viewHolder.leftHead.setIMErrorImageResId(IMBitmapCache.getInstance(2).getDefaultHeadImageResId());
                    viewHolder.leftHead.setIMImageUrl(getAvatar(lastMsg.getAuthorUserId(), lastMsg.getAuthorAppkey())) ;                                 }
                vh.leftHead.setVisibility(View.VISIBLE);
                vh.rightHead.setVisibility(View.INVISIBLE);
                vh.contentLayout.setBackgroundResource(R.drawable.aliwx_comment_l);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.contentLayout
                        .getLayoutParams();
                params.addRule(RelativeLayout.RIGHT_OF,R.id.left_head);
                params.addRule(RelativeLayout.LEFT_OF,R.id.right_head);
            } else {
                vh.leftName.setVisibility(View.GONE);
                vh.leftHead.setVisibility(View.GONE);
                vh.senderInfoViewHolder.senderInfoLayout.setVisibility(View.GONE);
                vh.contentLayout.setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
                vh.contentLayout.setPadding(0, dip2px(mContext, 10.0f), 0, 0);
                vh.rightHead.setVisibility(View.GONE);
            }
        }
        // The fragment's getMsgBackgroundResId wins when it returns -1 (transparent) or a positive
        // resource id; 0 or any value below -1 falls through to the default bubble. For example,
        // -1 gives background colour 0 and returns, while -5 keeps the default.
        if (isLandscapeLayout) {
            boolean isSelf = TextUtils.equals(myAccount, lastMsg.getAuthorUserId());
            int msgBackground = mPresenter.getmAspectChattingFragment().getMsgBackgroundResId(mPresenter.getConversation(), lastMsg, isSelf);
            if (msgBackground != 0 && msgBackground > -2) {
                if (msgBackground == -1) { // 透明
                    vh.contentLayout.setBackgroundColor(0);
                } else {
                    vh.contentLayout.setBackgroundResource(msgBackground);
                }
                return;
            }
            if (isSelf) {
                vh.contentLayout.setBackgroundResource(R.drawable.aliwx_comment_l);

            } else {
                vh.contentLayout.setBackgroundResource(R.drawable.aliwx_comment_l);
            }
        }
    }

    /**
     * Fills one sub-item view from its label with smiley spans. An empty label leaves the view
     * untouched, with no text and no listener. Items with actions become coloured tap targets;
     * items without actions stay black and get clickable web-URL spans.
     */
    public void setItemDetail(SubItem msg, TextView textView, final boolean hideTime) {
        if (msg == null || textView == null) {
            return;
        }

        int columnWidth = (int) mContext.getResources().getDimension(R.dimen.aliwx_smily_column_width);
        CharSequence content = IMSmilyCache.getInstance().getSmilySpan(mContext, msg.getLabel(), columnWidth, true);
        // Every later step, visibility included, depends on a non-empty label, so an item whose
        // label yields no text adds a blank view to the bubble.
        if (!TextUtils.isEmpty(content)) {
            SpannableStringBuilder spanContent = new SpannableStringBuilder(content);
            textView.setTextSize(15);
            if (msg.getAction() != null && msg.getAction().length > 0) {
                textView.setTextColor(Color.parseColor("#0F93FF"));
                // A new listener is attached on every binding. It reads the item's actions from
                // the captured SubItem rather than from the view, except in the general action
                // branch.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In multi-select mode a tap only toggles selection through
                        // contentClickListener and never runs the action.
                        if (hideTime && contentClickListener != null) {
                            contentClickListener.onClick(v);
                            return;
                        }
                        // Taps closer together than the throttle allows, keyed by the view's id,
                        // are dropped.
                        if (!IMClickManager.getInstance().isClickable1s(textView.getId())) {
                            return;
                        }
                        // Exactly one action starting with the package prefix is turned into a
                        // reply message sent in the chat. Any other action list goes to
                        // ActionUtils.
                        if(msg.getAction().length == 1 && !TextUtils.isEmpty(msg.getAction()[0])
                                && msg.getAction()[0].startsWith("wangwang://p2sconversation/package")){
                            // URI parsing and message creation run on the worker pool; only
                            // sendMsg is posted back through mHandler.
                            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                                @Override
                                public void run() {
                                    WxLog.d(TAG, "run: 开始处理点击事件");
                                    String serviceType = null;
                                    String toId = null;
                                    Uri uri = Uri.parse(msg.getAction()[0]);
                                    if (uri != null) {
                                        JSONObject parameter = new JSONObject();
                                        // serviceType and toId are taken out as their own
                                        // arguments, and every other query parameter goes into the
                                        // JSON parameter object. For "…?serviceType=s&toId=t&k=v",
                                        // the parameter object is {"k":"v"}. A parameter name that
                                        // repeats keeps only Uri's first value for it.
                                        Set<String> queryParamterNames = getQueryParameterNames(uri);
                                        if (!queryParamterNames.isEmpty()) {
                                            for (String name : queryParamterNames) {
                                                if (name.equalsIgnoreCase("serviceType")) {
                                                    serviceType = uri
                                                            .getQueryParameter(name);
                                                } else if (name.equalsIgnoreCase("toId")) {
                                                    toId = uri.getQueryParameter(name);
                                                } else {
                                                    String pValue = uri.getQueryParameter(name);
                                                    try {
                                                        parameter.put(name, pValue);
                                                    } catch (JSONException e) {
                                                        WxLog.e("WxException", e.getMessage(), e);
                                                    }
                                                }
                                            }
                                        }

                                        // The sender is the current user's long id converted by
                                        // hupanIdToTbId. serviceType and toId stay null when
                                        // absent from the query.
                                        final YWMessage mesage = YWMessageChannel.createAutoReplyRsp(serviceType, parameter, AccountUtils.hupanIdToTbId(mUserContext.getLongUserId()), toId);

                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mPresenter.sendMsg(mesage);
                                            }
                                        });
                                    }
                                }
                            });



                        } else {
                            // The list was stored by setTag in handleAutoReplyView; anything else
                            // under that key is ignored.
                            Object obj = textView.getTag(R.id.template_item_action);
                            if (obj != null && obj instanceof List) {
                                List<String> actions = (List<String>) obj;
                                // Results come back through TemplateMsgCallback, which only starts
                                // returned intents.
                                ActionUtils.callActions(mContext, actions, mUserContext.getIMCore().getWxAccount().getWXContext().getID(), new TemplateMsgCallback());
                            }
                        }
                    }
                });
            } else {
                textView.setLinksClickable(true);
                textView.setTextColor(Color.BLACK);
                // Every web-URL match in the label gets a MyUrlSpan covering exactly the matched
                // text, so taps open through the fragment rather than the default browser
                // handling.
                matcher = webPattern.matcher(spanContent);
                while (matcher.find()) {
                    spanContent.setSpan(new MyUrlSpan(fragment, spanContent.subSequence(matcher.start(), matcher.end()).toString()), matcher.start(), matcher.end(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // Link colour comes first from the fragment's custom text colour for this
                // conversation, then from its custom left-link colour, then from the default black
                // resource. Each step counts only when it returns a positive resource id.
                int color = fragment.getCustomTextColor(mPresenter.getConversation(), false, 2);
                if(color > 0){
                    textView.setLinkTextColor(getResources().getColor(color));
                } else {
                    if (fragment.getCustomLeftLinkTextColorId() > 0) {
                        textView.setLinkTextColor(getResources().getColor(fragment.getCustomLeftLinkTextColorId()));
                    } else {
                        textView.setLinkTextColor(getResources().getColor(R.color.aliwx_black));
                    }
                }
                // LinkMovementMethod is what lets the spans receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(spanContent);
        }
    }

    /**
     * Standard adapter entry: reuses convertView only when its tag is an AutoReplyViewHolder,
     * otherwise inflates a new row. Binding uses non-select mode, no selection list and read
     * position 0. An out-of-range position returns null instead of a view.
     */
    public View getView(int position, View convertView, ViewGroup parent, ContactHeadParser headLoader) {
        if (convertView == null || !(convertView.getTag() instanceof AutoReplyViewHolder)) {
            convertView = createConvertView();
        }
        AutoReplyViewHolder vh = (AutoReplyViewHolder) convertView.getTag();
        if (vh == null) {
            return null;
        }
        if (mMsgList != null && position >= 0 && position < mMsgList.size()) {
            handleAutoReplyView(convertView, position, headLoader, false, null,0);
            return convertView;
        }
        return null;
    }

    /**
     * Packs the actions into a JSON object with a single "action" array. For ["a","b"] it returns
     * {"action":["a","b"]}. A JSONException is printed and the partial object is still returned.
     */
    private String getActionParam(List<String> actionList) {
        JSONObject parameters = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < actionList.size(); i++) {
                jsonArray.put(i, actionList.get(i));
            }
            parameters.put("action", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameters.toString();
    }

    /**
     * Flattens the action arrays, skipping null arrays and empty or null strings. Called with one
     * String[], varargs wraps it, so a null array becomes {null} and yields an empty list; {"x",
     * "", null} yields ["x"].
     */
    private List<String> getAllActions(String[]... actionArray) {
        List<String> resultList = new ArrayList<>();
        if (actionArray != null) {
            int length = actionArray.length;
            for (int i = 0; i < length; i++) {
                String[] actions = actionArray[i];
                if (actions != null && actions.length > 0) {
                    for (String action : actions) {
                        if (!TextUtils.isEmpty(action)) {
                            resultList.add(action);
                        }
                    }
                }
            }
        }
        return resultList;
    }

    private void setTag(View view, List<String> actionList) {
        view.setTag(R.id.template_item_action, actionList);
    }

    /**
     * Collects decoded query parameter names in first-seen order, dropping duplicates, and throws
     * for opaque URIs. Code 38 delimits pairs and code 61 separates a name from its value. A pair
     * without a separator counts whole as a name: "a=1&b&c=3" yields a, b and c.
     */
    private Set<String> getQueryParameterNames(Uri uri) {
        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        } else {
            String query = uri.getEncodedQuery();
            if (query == null) {
                return Collections.emptySet();
            }
            Set<String> names = new LinkedHashSet<String>();
            int start = 0;
            do {
                // end is the index of the next pair delimiter, or the query length for the last
                // pair.
                int next = query.indexOf(38, start);
                int end = next == -1 ? query.length() : next;
                int separator = query.indexOf(61, start);
                // A separator found past this pair's end belongs to a later pair, so the whole
                // pair is the name.
                if (separator > end || separator == -1) {
                    separator = end;
                }
                String name = query.substring(start, separator);
                names.add(Uri.decode(name));
                start = end + 1;
            } while (start < query.length());

            // Wrapped unmodifiable, so callers only iterate it.
            return Collections.unmodifiableSet(names);
        }
    }


    /**
     * 处理消息内容部分的paddingbottom
     *
     * @param vh
     * @param position
     */
    private void handleMsgContentBottomPadding(AutoReplyViewHolder vh, int position) {
        // Sets the row's bottom padding from the neighbouring messages, then decides whether heads
        // may merge with the previous message. The last message in the list gets no padding here;
        // its padding is left to mergeMsgHead, or kept from the recycled row when merging is off.
        YWMessage msg = mMsgList.get(position);

        boolean needMergeMsgHead = YWAPI.getYWSDKGlobalConfig().enableMergeMsgHead();
        int marginbetweenmsg = getResources().getDimensionPixelSize(R.dimen.aliwx_chat_sys_msg_v_margin);

        int defaultPaddingBottom = getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_bottom);
        int defaultPaddingLeft = getResources()
                .getDimensionPixelSize(R.dimen.aliwx_chatting_padding_left);
        int defaultPaddingRight = getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_right);

        int isPrevSystemMsg = 0;
        int isNextSystemMsg = 0;
        boolean isNextNormalMsg = true;

        YWMessage nextMsg = position < mMsgList.size() - 1 ? mMsgList.get(position + 1) : null;

        if (nextMsg != null) {
            // Sub-types -1, -3 and 65360 are the ones this code flags through isNextSystemMsg and
            // isPrevSystemMsg. Next to one of them, the row uses the smaller margin, and a flagged
            // current message also turns merging off.
            if (nextMsg.getSubType() == -1 || nextMsg.getSubType() == -3 || nextMsg.getSubType() == 65360) {
                isNextSystemMsg = 1;
                isNextNormalMsg = false;
            }
            if (msg.getSubType() == -1 || msg.getSubType() == -3 || msg.getSubType() == 65360) {
                isPrevSystemMsg = 1;
                needMergeMsgHead = false;
            }
            if (isNextSystemMsg == 0 && isPrevSystemMsg == 0) {
                //聊天记录之间的间距
                vh.msgItemRootLayout.setPadding(
                        defaultPaddingLeft,
                        0,
                        defaultPaddingRight,
                        defaultPaddingBottom);
            } else {
                vh.msgItemRootLayout.setPadding(
                        defaultPaddingLeft,
                        0,
                        defaultPaddingRight,
                        marginbetweenmsg);
            }
        }

        // Centre and fullscreen layouts never merge heads, whatever the global setting.
        if (msg instanceof TemplateMessage) {
            TemplateMessage templateMsg = (TemplateMessage) msg;
            if (TextUtils.equals("center", templateMsg.getLayout())) {
                needMergeMsgHead = false;
            }
            if (TextUtils.equals("fullscreen", templateMsg.getLayout())) {
                needMergeMsgHead = false;
            }
        }

        if (!needMergeMsgHead) {
            return;
        }
        YWMessage preMsg = position > 0 ? mMsgList.get(position - 1) : null;
        // Reached only when the previous slot holds a null entry; merging then stops. At position
        // 0, preMsg is null and merging still runs, to set padding.
        if (preMsg == null && position > 0) {
            return;
        }

        mergeMsgHead(vh, preMsg, nextMsg, msg, isNextNormalMsg);
    }

    /**
     * 消息合并显示头像和昵称
     *
     * @param vh
     * @param preMsg
     * @param nextMsg
     * @param msg
     * @param isNextNormalMsg
     */
    private void mergeMsgHead(AutoReplyViewHolder vh, YWMessage preMsg, YWMessage nextMsg, YWMessage msg, boolean isNextNormalMsg) {

        int defaultPaddingBottom = getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_bottom);
        int defaultPaddingLeft = getResources()
                .getDimensionPixelSize(R.dimen.aliwx_chatting_padding_left);
        int defaultPaddingRight = getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_right);
        int smallPaddingBottom = getResources().getDimensionPixelSize(R.dimen.dimen_8);


        if (nextMsg == null) {
            vh.msgItemRootLayout.setPadding(defaultPaddingLeft, 0, defaultPaddingRight, defaultPaddingBottom);

        } else if (TextUtils.isEmpty(((Message) nextMsg).getMessageTimeVisable())
                && nextMsg.getAuthorId().equals(msg.getAuthorId())
                && isNextNormalMsg) {
            vh.msgItemRootLayout.setPadding(defaultPaddingLeft, 0, defaultPaddingRight, smallPaddingBottom);
        } else {
            vh.msgItemRootLayout.setPadding(defaultPaddingLeft, 0, defaultPaddingRight, defaultPaddingBottom);
        }


        // No previous message, or a flagged previous message, keeps the heads as
        // changeLayoutLeftOrRight left them.
        if (preMsg == null || preMsg.getSubType() == -1 || preMsg.getSubType() == -3 || preMsg.getSubType() == 65360) {
            return;
        }

        // The current user's messages only ever lose the right head; the else branches write back
        // the visibility they just read, leaving it unchanged.
        if (msg.getAuthorId().equals(mUserContext.getLongUserId())) {
            int rightHeadVisibility = vh.rightHead.getVisibility();
            if (TextUtils.isEmpty(((Message) msg).getMessageTimeVisable()) && preMsg.getAuthorId().equals(msg.getAuthorId())) {
                vh.rightHead.setVisibility(View.INVISIBLE);
            } else {
                vh.rightHead.setVisibility(rightHeadVisibility);
            }
        } else {

            int leftNameVisibility = vh.leftName.getVisibility();
            int leftHeadVisibility = vh.leftHead.getVisibility();

            if (TextUtils.isEmpty(((Message) msg).getMessageTimeVisable())
                    && preMsg.getAuthorId()
                    .equals(msg.getAuthorId())) {
                vh.leftName.setVisibility(View.GONE);
                vh.leftHead.setVisibility(View.INVISIBLE);
            } else {
                vh.leftName.setVisibility(leftNameVisibility);
                vh.leftHead.setVisibility(leftHeadVisibility);
            }
        }
    }

    /**
     * Action callback for template actions: only intent results are acted on, by starting them
     * from mContext, and a missing activity is printed and ignored.
     */
    private class TemplateMsgCallback implements IActionCallback {

        @Override
        public void onSuccess(Map<String, Object> result) {

        }

        @Override
        public void onSuccessResultIntent(int actionType, Intent intent) {
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int actionType, String error) {

        }

    }

    /**
     * Row holder stored as the inflated view's tag; handleAutoReplyView and getView depend on that
     * tag to tell these rows from others.
     */
    class AutoReplyViewHolder {
        protected TextView time;
        protected WXNetworkImageView leftHead;
        protected WXNetworkImageView rightHead;
        protected LinearLayout contentLayout;
        private TextView leftFrom;
        protected TextView leftName;
        public SenderInfoViewHolder senderInfoViewHolder = new SenderInfoViewHolder();
        public View msgItemRootLayout;
        public View sendStatus;
        public View sendStateProgress;
        public CheckBox mSelectBox;
        public TextView unReadCount;
        public LinearLayout unReadLayout;
    }

    /**
     * URL span that opens its URL through the fragment's openH5Page, falling back to URLSpan's own
     * handling when there is no fragment.
     */
    static class MyUrlSpan extends URLSpan {

        private AspectChattingFragment fragment;

        public MyUrlSpan(AspectChattingFragment fragment, String url) {
            super(url);
            this.fragment = fragment;
        }

        @Override
        public void onClick(View widget) {
            if(fragment!=null){
                fragment.openH5Page(getURL(),true);
            } else {
                super.onClick(widget);
            }
        }
    }

}
