/*
 * Builds and binds the list rows that show system messages in a chat list.
 * createSystemMsgConvertView inflates one row and stores its child views in a SysMsgViewHolder
 * that it tags onto the row. Many of those views start as ViewStubs, and inflate listeners swap
 * each one for its real view. It also wires in the listeners handed to the constructor.
 * handleSysMsgView rebinds a recycled row for a list position in a fixed order: prepareSimpleView
 * hides everything, showMsgTime sets the time and the new-message divider, setVisibility fills in
 * the system text, and handleMsgContentBottomPadding and mergeMsgHead set padding and head
 * visibility from the neighbouring messages. The message list, the fragment hooks and
 * unreadFirstMsg are shared across calls, so the list must hold an entry at every position that is
 * bound.
 */
package com.alibaba.mobileim.kit;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewStub.OnInflateListener;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.BubbleFeature;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.widget.DigitalProgressWheel;
import com.alibaba.mobileim.kit.chat.widget.FixedViewFlipper;
import com.alibaba.mobileim.kit.video.view.CircularProgressDrawable;
import com.alibaba.mobileim.lib.model.message.AddDynamicMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.UIUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.List;

/**
 * Holds one set of listeners and the conversation context, then turns any number of rows into
 * system-message rows and refreshes them as the list scrolls. Every row created here shares the
 * same listener instances, so a listener has to work out which message was touched from the tags
 * that contentCommonInit sets.
 */
public class SystemMsgViewManager {
    private LayoutInflater inflater;
    private final View.OnLongClickListener contentLongClickListener;
    private final View.OnClickListener contentClickListener;
    private final View.OnClickListener headClickListener;
    private final View.OnClickListener reSendmsgClickListener;
    /**
     * Gives the long user id that UIUtils uses to decide left or right, and the short user id
     * passed to the fragment's side-override hook.
     */
    private final UserContext userContext;

    private final AspectChattingFragment mFragment;
    private final Context context;
    /**
     * Rows are bound by index into this list, and the padding and head-merge logic also reads the
     * entries at position - 1 and position + 1, so the list must not change between those reads.
     */
    private List<YWMessage> list;

    /**
     * 头像长按事件
     */
    private View.OnLongClickListener headLongClickListener;
    /**
     * Touch listener for the whole left and right content containers. It is separate from
     * contentTouchListener, which goes on the inner text views.
     */
    private View.OnTouchListener touchListener;
    private final View.OnTouchListener contentTouchListener;
    private View.OnClickListener msgReGetClickListener;
    private YWConversation mConversation;
    /**
     * Remembers the first unread message once the unread count has been used up and reset. On
     * later rebinds the new-message divider follows this message rather than a fixed position.
     */
    private YWMessage unreadFirstMsg;
    private static final String TAG = "SystemMsgViewManager";

    public SystemMsgViewManager(UserContext userContext, AspectChattingFragment fragment,

            Context context, List<YWMessage> list,

            View.OnLongClickListener contentLongClickListener, // para 1
            View.OnClickListener headClickListener, // para 2
            View.OnClickListener reSendmsgClickListener, // para 3
            View.OnClickListener contentClickListener, // para 4
            View.OnLongClickListener headLongClickListener, // para 5
            View.OnTouchListener touchListener, // para 6
            View.OnTouchListener contentTouchListener, // para 7
            View.OnClickListener msgReGetClickListener, // para 8
            YWConversation conversation) {
        this.userContext = userContext;
        this.list = list;
        this.context = context;
        this.mFragment = fragment;
        this.contentLongClickListener = contentLongClickListener;
        this.contentClickListener = contentClickListener;
        this.headClickListener = headClickListener;
        this.reSendmsgClickListener = reSendmsgClickListener;
        this.headLongClickListener = headLongClickListener;
        this.touchListener = touchListener;
        this.contentTouchListener = contentTouchListener;
        this.msgReGetClickListener = msgReGetClickListener;
        this.mConversation = conversation;
        // Inflates through the application context held in SysUtil.sApp, not the constructor's
        // context. The context field is still used for resources, strings and the BubbleFeature
        // instances.
        inflater = LayoutInflater.from(SysUtil.sApp);
    }

    /**
     * Inflates a row with no parent, so it has no list layout params until handleSysMsgView sets
     * them. Every field filled from a ViewStub holds the stub at first, and its inflate listener
     * replaces it with the inflated view. Code that later touches these fields therefore works on
     * either the stub or the real view. A ViewStub inflates itself when made VISIBLE or INVISIBLE,
     * and stays uninflated when set GONE.
     */
    public View createSystemMsgConvertView() {
        View convertView = inflater.inflate(R.layout.aliwx_chatting_detail_sysmsg_item, null);
        SysMsgViewHolder holder = new SysMsgViewHolder();

        // 系统消息的头和底
        holder.msgItemRootLayout = convertView.findViewById(R.id.msg_item_root_layout);

        // 发送方信息
        holder.senderInfoLayout = convertView.findViewById(R.id.sender_info_layout);
        holder.senderNick = (TextView) convertView.findViewById(R.id.sender_name);

        // 左侧View
        holder.leftView = (RelativeLayout) convertView.findViewById(R.id.left_content_layout);
        // Logs the left container's padding as found, to compare with the value logged just before
        // the row is returned.
        if (IMChannel.DEBUG) {
            WxLog.v(TAG + "@PicPadding", "findview by id paddingLeft = " + holder.leftView.getPaddingLeft());
        }
        // The left and right containers and text views share the content listeners.
        // contentCommonInit tags each of them with the row position so a shared listener can find
        // its message.
        holder.leftView.setOnTouchListener(touchListener);
        holder.leftView.setOnClickListener(contentClickListener);
        holder.leftView.setOnLongClickListener(contentLongClickListener);
        holder.leftHead = (WXNetworkImageView) convertView.findViewById(R.id.left_head);
        holder.leftHead.setOnClickListener(headClickListener);
        holder.leftHead.setOnLongClickListener(headLongClickListener);
        holder.leftHead.setDefaultImageResId(R.drawable.aliwx_head_default);
        holder.leftHead.setIMErrorImageResId(R.drawable.aliwx_head_default);
        holder.leftName = (TextView) convertView.findViewById(R.id.left_name);

        holder.rightName = (TextView) convertView.findViewById(R.id.right_name);
        holder.leftText = (TextView) convertView.findViewById(R.id.left_text);
        holder.leftText.setOnTouchListener(contentTouchListener);
        holder.leftText.setOnClickListener(contentClickListener);
        holder.leftText.setOnLongClickListener(contentLongClickListener);
        // The holder local is effectively final, so each anonymous listener captures this row's
        // holder. On inflation the field is pointed at the real view, so later visibility or tag
        // calls reach it instead of the spent stub.
        holder.leftGeo = convertView.findViewById(R.id.left_geo);
        ((ViewStub) holder.leftGeo).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftGeo = inflated;
            }
        });
        holder.leftViewFlipper = (FixedViewFlipper) convertView.findViewById(R.id.left_audio);
        holder.leftAudioNotPlaying = (ImageView) convertView.findViewById(R.id.left_audio_notplaying);

        holder.leftImageView = convertView.findViewById(R.id.left_image);
        ((ViewStub) holder.leftImageView).setOnInflateListener(new OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftImageView = inflated;
                // The bubble shape is attached at inflation time, so the image is drawn in a
                // bubble from its first bind on.
                BubbleFeature feature = new BubbleFeature(context);
                // 0：气泡朝左
                feature.setBubbleDirection(0);
                ((WXNetworkImageView) holder.leftImageView).addFeature(feature);
            }
        });
        holder.leftCustomMessage = convertView.findViewById(R.id.left_custom_msg);
        ((ViewStub) holder.leftCustomMessage).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftCustomMessage = inflated;
            }
        });

        holder.leftAudiounread = convertView.findViewById(R.id.audio_unread);
        ((ViewStub) holder.leftAudiounread).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftAudiounread = inflated;
            }
        });

        holder.sysmsgLayout = convertView.findViewById(R.id.sysmsg);
        holder.webviewLayout = convertView.findViewById(R.id.webview_layout);
        ((ViewStub) holder.webviewLayout).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.webviewLayout = inflated;
            }
        });

        holder.sysmsgText = (TextView) convertView.findViewById(R.id.sysmsg_text);

        holder.rightAudioNotPlaying = (ImageView) convertView.findViewById(R.id.right_audio_notplaying);
        holder.centerCustomMessage = convertView.findViewById(R.id.center_custom_msg);
        ((ViewStub) holder.centerCustomMessage).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.centerCustomMessage = inflated;
            }
        });
        // 右侧View
        holder.rightView = (RelativeLayout) convertView.findViewById(R.id.right_content_layout);
        holder.rightView.setOnTouchListener(touchListener);
        holder.rightView.setOnClickListener(contentClickListener);
        holder.rightView.setOnLongClickListener(contentLongClickListener);
        holder.rightHead = (WXNetworkImageView) convertView.findViewById(R.id.right_head);
        holder.rightHead.setOnClickListener(headClickListener);
        holder.rightHead.setOnLongClickListener(headLongClickListener);
        holder.rightHead.setDefaultImageResId(R.drawable.aliwx_head_default);
        holder.rightHead.setIMErrorImageResId(R.drawable.aliwx_head_default);
        holder.rightText = (TextView) convertView.findViewById(R.id.right_text);
        holder.rightText.setOnTouchListener(contentTouchListener);
        holder.rightText.setOnClickListener(contentClickListener);
        holder.rightText.setOnLongClickListener(contentLongClickListener);
        holder.rightGeo = convertView.findViewById(R.id.right_geo);
        ((ViewStub) holder.rightGeo).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {

                holder.rightGeo = inflated;

            }
        });

        holder.rightImageView = convertView.findViewById(R.id.right_image);
        ((ViewStub) holder.rightImageView).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightImageView = inflated;
                BubbleFeature feature = new BubbleFeature(context);
                // 1：气泡朝右
                feature.setBubbleDirection(1);
                ((WXNetworkImageView) holder.rightImageView).addFeature(feature);
                // Links the progress wheel to the image only if the progress stub was inflated
                // first. The progress stub's own listener makes the same link when the two inflate
                // in the other order, so either order ends with them connected.
                if (holder.rightImageProgress instanceof DigitalProgressWheel) {
                    ((DigitalProgressWheel) holder.rightImageProgress)
                            .setBubbleImageViewWeakReference((WXNetworkImageView) holder.rightImageView);
                }
            }
        });

        holder.rightImageProgress = convertView.findViewById(R.id.right_image_progress);
        ((ViewStub) holder.rightImageProgress).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightImageProgress = inflated;
                // Covers the case where the image inflated first: bf is non-null only when
                // rightImageView is already a WXNetworkImageView that carries a BubbleFeature.
                // Otherwise the link waits for the image's listener.
                BubbleFeature bf = holder.rightImageView instanceof WXNetworkImageView
                        ? (BubbleFeature) ((WXNetworkImageView) holder.rightImageView)
                                .findIMFeature(BubbleFeature.class) : null;
                if (bf != null) {
                    ((DigitalProgressWheel) holder.rightImageProgress)
                            .setBubbleImageViewWeakReference((WXNetworkImageView) holder.rightImageView);
                }

            }
        });

        holder.rightCustomMessage = convertView.findViewById(R.id.right_custom_msg);
        ((ViewStub) holder.rightCustomMessage).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightCustomMessage = inflated;
            }
        });

        // 聊天消息发送时间
        holder.time = (TextView) convertView.findViewById(R.id.show_time_text);
        holder.firstNewMsgNotify = (TextView) convertView.findViewById(R.id.first_new_msg_notify);
        // 重发
        holder.sendState = convertView.findViewById(R.id.send_state);
        ((ViewStub) holder.sendState).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                // The resend listener can be attached only once the real view exists. If no
                // listener was supplied, the view gets no click handler.
                holder.sendState = inflated;
                if (reSendmsgClickListener != null) {
                    holder.sendState.setOnClickListener(reSendmsgClickListener);
                }
            }

        });
        // 重新接收
        holder.receiveState = convertView.findViewById(R.id.receive_state);
        ((ViewStub) holder.receiveState).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                // Same as sendState: the re-get click listener is attached to the inflated view,
                // and only when one was supplied.
                holder.receiveState = inflated;
                if (msgReGetClickListener != null) {
                    holder.receiveState.setOnClickListener(msgReGetClickListener);
                }
            }

        });

        holder.unReadCount = (TextView) convertView.findViewById(R.id.msg_unread_count);
        holder.unReadLayout = (LinearLayout) convertView.findViewById(R.id.msg_unread_layout);
        holder.centerCustomMsgUnreadCount = (TextView) convertView
                .findViewById(R.id.center_custom_msg_unread_count);
        holder.leftAudioLayout = convertView.findViewById(R.id.left_audio_layout);
        ((ViewStub) holder.leftAudioLayout).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftAudioLayout = inflated;
                // The time label lives inside the stub's layout, so it is looked up again from the
                // inflated view. The lookup during row creation ran while the field still held the
                // stub.
                holder.leftTime = (TextView) inflated.findViewById(R.id.audio_left_time);
            }
        });

        holder.rightAudioLayout = convertView.findViewById(R.id.right_audio_layout);
        ((ViewStub) holder.rightAudioLayout).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightAudioLayout = inflated;
            }
        });

        // Runs before any inflation, so leftAudioLayout is still the ViewStub here. The inflate
        // listener above is what points leftTime at the real label.
        holder.leftTime = (TextView) holder.leftAudioLayout.findViewById(R.id.audio_left_time);
        holder.rightTime = (TextView) convertView.findViewById(R.id.audio_right_time);

        holder.rightViewFlipper = (FixedViewFlipper) convertView.findViewById(R.id.right_audio);
        holder.downLoadImageProgress = convertView.findViewById(R.id.download_image_progress);
        ((ViewStub) holder.downLoadImageProgress).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.downLoadImageProgress = inflated;
            }
        });
        holder.downLoadAudioProgerss = (ProgressBar) convertView.findViewById(R.id.download_audio_progress);
        holder.downLoadAudioFail = (ImageView) convertView.findViewById(R.id.download_audio_fail);
        holder.downLoadRightAudioProgerss = (ProgressBar) convertView
                .findViewById(R.id.download_right_audio_progress);
        holder.downLoadRightAudioFail = (ImageView) convertView.findViewById(R.id.download_right_audio_fail);
        holder.sendStateProgress = convertView.findViewById(R.id.send_state_progress);
        ((ViewStub) holder.sendStateProgress).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.sendStateProgress = inflated;
            }
        });
        holder.leftMsgTimeStub = convertView.findViewById(R.id.left_msg_time_layout_stub);
        ((ViewStub) holder.leftMsgTimeStub).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftMsgTimeStub = inflated;
            }
        });
        holder.rightMsgTimeStub = convertView.findViewById(R.id.right_msg_time_layout_stub);
        ((ViewStub) holder.rightMsgTimeStub).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightMsgTimeStub = inflated;
            }
        });
        holder.mSelectBox = (CheckBox) convertView.findViewById(R.id.menu_more_selected);

        holder.leftGoodsLayout = convertView.findViewById(R.id.left_goods_favor_stub);
        ((ViewStub) holder.leftGoodsLayout).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.leftGoodsLayout = inflated;
                holder.leftGoodsStatus = (TextView)holder.leftGoodsLayout.findViewById(R.id.left_goods_favor_status);
                holder.leftGoodsIcon = (ImageView)holder.leftGoodsLayout.findViewById(R.id.left_goods_favor_icon);
            }
        });
        holder.rightGoodsLayout = convertView.findViewById(R.id.right_goods_favor_stub);
        ((ViewStub) holder.rightGoodsLayout).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.rightGoodsLayout = inflated;
                holder.rightGoodsStatus = (TextView)holder.rightGoodsLayout.findViewById(R.id.right_goods_favor_status);
                holder.rightGoodsIcon = (ImageView)holder.rightGoodsLayout.findViewById(R.id.right_goods_favor_icon);
            }
        });

        // The short-video stubs on both sides get the same stub-swapping treatment, in a separate
        // helper.
        findShortVideoViews(convertView, holder);

        // handleSysMsgView reads this tag back and ignores any view whose tag is not a
        // SysMsgViewHolder.
        convertView.setTag(holder);
        if (IMChannel.DEBUG) {
            WxLog.v(TAG + "@PicPadding", "return inflateview id paddingLeft = " + holder.leftView.getPaddingLeft());
        }
        return convertView;
    }

    /**
     * Rebinds a recycled row. The reset runs before the bounds check, so with a null list or an
     * out-of-range position the row stays fully hidden and nothing else is changed. The time and
     * divider are set for every in-range message. Content, side and checkbox alignment are applied
     * only when the message has an author id.
     */
    public void handleSysMsgView(View view, int position, int count) {
        if (!(view.getTag() instanceof SysMsgViewHolder)) {
            return;
        }
        SysMsgViewHolder holder =
                (SysMsgViewHolder) view.getTag();
        prepareSimpleView(position, holder);
        if (list == null || position >= list.size()) {
            return;
        }
        YWMessage msg = list.get(position);
        boolean isLeftMsg = false;
        // Runs before the sender check, so a message with a null author id still gets its time and
        // divider handled.
        showMsgTime(position, holder.firstNewMsgNotify, holder.time);

        String senderUserId = msg.getAuthorUserId();
        if(senderUserId != null){
            // The default side comes from UIUtils and the fragment hook may override it. For
            // example, if UIUtils would put the message on the right but the hook returns 1, it
            // shows on the left. Any value other than 1 or 2 keeps the default.
            isLeftMsg = !UIUtils.needShowMsgOnRight(mConversation, msg, userContext.getLongUserId());
            int showAtLeftOrRight = mFragment.getMessageShowAtLeftOrRight(mFragment,msg,mConversation,userContext.getShortUserId());
            // 1：强制左侧显示，2：强制右侧显示
            if(showAtLeftOrRight == 1){
                isLeftMsg = true;
            }else if(showAtLeftOrRight == 2){
                isLeftMsg = false;
            }

            //根据消息是否在左右消息,设置显示数据
            this.setVisibility(holder, msg, !isLeftMsg, position, count);
        }


        // Because the row was inflated without a parent, it needs AbsListView params (full width,
        // wrapped height) before the list can measure it. It is also made VISIBLE in case a
        // recycled view was hidden.
        view.setLayoutParams(new AbsListView.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setVisibility(View.VISIBLE);

        // Once the content is set, the fragment may adjust the side's container. The selection
        // checkbox is then centred vertically on the left head or on the right content. Both
        // branches set the same two rule verbs, so a recycled row that changes side overwrites the
        // anchors instead of collecting both.
        if(senderUserId != null && mFragment != null){
            if (isLeftMsg) {
                RelativeLayout rl = holder.leftView;
                mFragment.modifyLeftItemParentViewAfterSetValue(msg, rl, mFragment, mConversation);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mSelectBox
                        .getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.left_head);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.left_head);
                holder.mSelectBox.setLayoutParams(params);

            } else {
                RelativeLayout rl = holder.rightView;
                mFragment.modifyRightItemParentViewAfterSetValue(msg, rl, mFragment, mConversation);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mSelectBox
                        .getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.right_content_layout);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.right_content_layout);
                holder.mSelectBox.setLayoutParams(params);
            }
        }

        /**
         * 选择框可见时，右侧消息不显示未读提示
         */
        if (!isLeftMsg && holder.mSelectBox.getVisibility() == View.VISIBLE && holder.unReadLayout != null
                && holder.unReadLayout.getVisibility() == View.VISIBLE) {
            // This only takes effect if something made the checkbox and unread layout visible
            // after contentCommonInit hid the unread layout.
            holder.unReadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only subtypes 0 and 67 get real content. Any other subtype shows the unknown-message string
     * and returns before padding is set, so such a row keeps whatever padding it had. For the two
     * handled subtypes, the side time stubs are hidden and the content goes through the fragment's
     * system-content hook.
     */
    private void setVisibility(SysMsgViewHolder holder, YWMessage chattingMessage, boolean isRightMsg,
            int position, int count) {
        contentCommonInit(holder, chattingMessage, isRightMsg, position);
        if (chattingMessage == null) {
            return;
        }
        int subType = chattingMessage.getSubType();
        if (subType != 0 && subType != 67) {

            holder.sysmsgLayout.setVisibility(View.VISIBLE);
            holder.sysmsgText.setText(context.getString(R.string.aliwx_unknow_msg));
            return;
        }
        // These may hold either the stub or the inflated time layout. Setting GONE works on both
        // without inflating the stub.
        setGoneSafely(holder.leftMsgTimeStub);
        setGoneSafely(holder.rightMsgTimeStub);
        String text = chattingMessage.getContent();
        holder.sysmsgText.setGravity(Gravity.LEFT);

        text = mFragment.getSystemMessageContent(mFragment,mConversation,text);

        // The hook's result picks the case. A null result hides the system text entirely. An empty
        // string falls back to the raw message content: if the hook returns "", the original
        // content is shown. Any other string replaces the content.
        if (text == null) {
            holder.sysmsgLayout.setVisibility(View.GONE);
        } else {
            if(TextUtils.isEmpty(text)){
                text = chattingMessage.getContent();
            }
            holder.sysmsgLayout.setVisibility(View.VISIBLE);
            holder.sysmsgText.setText(text);
        }
        // 设置系统消息View的padding（底部分情况讨论）;
        handleMsgContentBottomPadding(holder, position);
    }

    /**
     * Hides the view and does nothing for null.
     */
    public void setGoneSafely(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the row's bottom padding from the next message, then decides whether to merge heads
     * with the previous one. Subtypes -1, -3 and 65360 count as special here. Two non-special
     * messages in a row get the large bottom padding and any other pair gets the small one. For
     * example, current subtype 0 and next subtype 0 gives large padding, and next subtype -1 gives
     * small padding and marks the next message as not content. With no next message, padding is
     * set only if head merging continues into mergeMsgHead.
     */
    private void handleMsgContentBottomPadding(SysMsgViewHolder holder, int position) {
        YWMessage currentMsg = list.get(position);
        // Head merging starts from the global SDK setting. It is turned off for a special current
        // message, and for card or template messages whose layout is "center" or "fullscreen".
        boolean isMergeHead = YWAPI.getYWSDKGlobalConfig().enableMergeMsgHead();
        int bottom_margin_pad_small = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chat_sys_msg_v_margin);
        int bottom_margin_pad_large = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_bottom);
        int left_margin_pad = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_left);
        int right_margin_pad = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_right);
        YWMessage nextMessage = null;
        boolean isNextContentMessage = true;
        if (position < list.size() - 1) {
            nextMessage = list.get(position + 1);
        }
        if (nextMessage != null) {
            boolean isNextSpecialMessage = false;
            boolean isCurrentSpecialMessage = false;
            if(nextMessage.getSubType() == -1 ||
                nextMessage.getSubType() == -3 ||
                    nextMessage.getSubType() == 65360){
                isNextSpecialMessage = true;
                isNextContentMessage = false;
            }

            if(currentMsg.getSubType() == -1 ||
                    currentMsg.getSubType() == -3 ||
                    currentMsg.getSubType() == 65360) {
                isCurrentSpecialMessage = true;
                isMergeHead = false;
            }

            if(!isNextSpecialMessage && !isCurrentSpecialMessage) {
                //两条系统消息相连，高度加大，避免挨在一起
                holder.msgItemRootLayout.setPadding(left_margin_pad, 0, right_margin_pad,
                        bottom_margin_pad_large);
            } else {
                holder.msgItemRootLayout.setPadding(left_margin_pad, 0, right_margin_pad,
                        bottom_margin_pad_small);
            }

        }
        /**
         * 卡片消息不支持头像气泡合并
         */
        if(currentMsg instanceof AddDynamicMessage){
            // Reads the layout name from the message's template field, so that field must be set
            // for an AddDynamicMessage.
            AddDynamicMessage cardMessage = (AddDynamicMessage)currentMsg;
            if(TextUtils.equals("center", cardMessage.mTemplate.getLayout())){
                isMergeHead = false;
            }

            if(TextUtils.equals("fullscreen", cardMessage.mTemplate.getLayout())){
                isMergeHead = false;
            }
        }
        /**
         * 模版卡片消息不支持头像气泡合并
         */
        if(currentMsg instanceof TemplateMessage){
           TemplateMessage templateMessage = (TemplateMessage)currentMsg;
            if(TextUtils.equals("center", templateMessage.getLayout())){
                isMergeHead = false;
            }

            if(TextUtils.equals("fullscreen", templateMessage.getLayout())){
                isMergeHead = false;
            }
        }

        YWMessage preMessage = null;
        if (position > 0) {
            preMessage = list.get(position - 1);
        }
        // A special or full-width current message returns here, keeping the padding chosen above.
        if (!isMergeHead) {
            return;
        }
        // Stops when the previous slot in the list holds null. At position 0 preMessage is null
        // but merging continues, and mergeMsgHead sets the padding and then returns before
        // touching the heads.
        if (preMessage == null && position > 0) {
            return;
        }
        mergeMsgHead(holder, preMessage, nextMessage, currentMsg, isNextContentMessage);
    }

    /**
     * First sets the bottom padding. The last message gets the large padding. If the next message
     * has no visible time, has the same author and is content, the gap shrinks to dimen_8 because
     * the next row will hide its head. Any other case gets the large padding. Then, only when a
     * previous non-special message exists, this row's name and head are hidden if it has no
     * visible time and shares the previous message's author. Heads are set INVISIBLE rather than
     * GONE so their space remains and the bubble stays aligned with the previous row.
     */
    private void mergeMsgHead(SysMsgViewHolder holder, YWMessage preMessage, YWMessage nextMessage,
            YWMessage currentMsg, boolean isNextContentMessage) {
        int bottom_margin_pad_large = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_bottom);
        int left_margin_pad = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_left);
        int right_margin_pad = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_right);
        int bottom_margin_pad_ninth = context.getResources().getDimensionPixelSize(R.dimen.dimen_8);
        /**
         * 不显示头像的情况： 当前消息影藏了头像后，底部间隔和上一条消息有了头像而相隔开
         */
        if (nextMessage == null) {
            holder.msgItemRootLayout.setPadding(left_margin_pad, 0, right_margin_pad, bottom_margin_pad_large);
        } else {
            boolean needShowNextHead = true;
            // The next message is cast to Message, so list entries are expected to be Message
            // instances. isNextContentMessage carries in the special-subtype check from the
            // caller.
            if (TextUtils.isEmpty(((Message) nextMessage).getMessageTimeVisable()) && nextMessage.getAuthorId().equals(currentMsg.getAuthorId()) && isNextContentMessage) {
                needShowNextHead = false;
            }
            if (!needShowNextHead) {
                holder.msgItemRootLayout.setPadding(left_margin_pad, 0, right_margin_pad, bottom_margin_pad_ninth);
            } else {
                holder.msgItemRootLayout.setPadding(left_margin_pad, 0, right_margin_pad, bottom_margin_pad_large);
            }
        }
        // With no previous message, or a special one, there is no head to merge with, so
        // visibility is left as bound.
        if (preMessage == null || preMessage.getSubType() == -1 ||
                preMessage.getSubType() == -3 ||
                preMessage.getSubType() == 65360) {
            return;
        }

        /**
         * 是否显示nick和头像：区分左端和右端显示，便于控制
         */
        // 判断消息是右显示还是左显示
        if (UIUtils.needShowMsgOnRight(mConversation, currentMsg, userContext.getLongUserId())) {
            // In the keep branch the current visibilities are read and written back unchanged,
            // leaving whatever the earlier binding chose.
            int rightTimeVisable = holder.rightName.getVisibility();
            int rightHeadVisable = holder.rightHead.getVisibility();
            if (!TextUtils.isEmpty(((Message) currentMsg).getMessageTimeVisable())
                    || !preMessage.getAuthorId().equals(currentMsg.getAuthorId())) {
                holder.rightName.setVisibility(rightTimeVisable);
                holder.rightHead.setVisibility(rightHeadVisable);
            } else {
                holder.rightName.setVisibility(View.GONE);
                holder.rightHead.setVisibility(View.INVISIBLE);
            }
        } else {

            int leftTimeVisable = holder.leftName.getVisibility();
            int leftHeadVisable = holder.leftHead.getVisibility();
            if (!TextUtils.isEmpty(((Message) currentMsg).getMessageTimeVisable())
                    || !preMessage.getAuthorId().equals(currentMsg.getAuthorId())) {
                holder.leftName.setVisibility(leftTimeVisable);
                holder.leftHead.setVisibility(leftHeadVisable);
            } else {
                holder.leftName.setVisibility(View.GONE);
                holder.leftHead.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Tags the views that the shared listeners read. Content and text views get the position. The
     * send, receive and unread views get the message itself. The heads use a keyed tag so their
     * default tag stays free. The background comes from a fragment hook. A result of 0, or
     * anything below -1, resets both sides to the default bubble drawables. -1 clears the active
     * side's background to colour 0. Any other value is used as a drawable resource for the active
     * side only, and the other side keeps what it had.
     */
    private void contentCommonInit(SysMsgViewHolder holder, YWMessage chattingMessage, boolean isRightMsg,
            int position) {
        if(holder.receiveState != null){
            holder.receiveState.setTag(chattingMessage);
        }
        holder.rightView.setTag(position);
        holder.sendState.setTag(chattingMessage);
        holder.leftView.setTag(position);
        holder.rightText.setTag(position);
        holder.leftText.setTag(position);
        holder.leftHead.setTag(R.id.action_hangup_iv, position);
        holder.rightHead.setTag(R.id.action_hangup_iv, position);

        if (holder.unReadLayout != null) {
            holder.unReadLayout.setTag(chattingMessage);
            holder.unReadLayout.setVisibility(View.GONE);
        }

        if(holder.centerCustomMsgUnreadCount != null){
            holder.centerCustomMsgUnreadCount.setTag(chattingMessage);
            holder.centerCustomMsgUnreadCount.setVisibility(View.GONE);
        }

        // Works whether the field still holds the stub or the inflated view, and GONE does not
        // inflate the stub.
        holder.sendStateProgress.setVisibility(View.GONE);
        int backgroundId = mFragment.getMsgBackgroundResId(mConversation,chattingMessage,isRightMsg);
        // For example, a hook result of -5 fails the check and falls to the defaults, while 0 also
        // falls there through the first test.
        if(backgroundId != 0 && backgroundId > -2){
            if (backgroundId == -1) {
                if (isRightMsg) {
                    holder.rightView.setBackgroundColor(0);
                } else {
                    holder.leftView.setBackgroundColor(0);
                }
            } else {
                if (isRightMsg) {
                    holder.rightView.setBackgroundResource(backgroundId);
                } else {
                    holder.leftView.setBackgroundResource(backgroundId);
                }
            }
        }else{
            holder.leftView.setBackgroundResource(R.drawable.aliwx_comment_l_bg);
            holder.rightView.setBackgroundResource(R.drawable.aliwx_comment_r_bg);
        }
    }

    /**
     * Shows or hides this row's time label and the first-new-message divider. Animated messages
     * skip the time entirely. The row whose position equals list size minus the unread count is
     * the first unread one: it shows the divider, resets the fragment's count to 0 and is
     * remembered in unreadFirstMsg. For example, with 20 messages and 3 unread, position 17
     * matches. After the reset, 20 - 0 = 20 matches no valid position, so later binds rely on
     * unreadFirstMsg.
     */
    private void showMsgTime(int position, TextView firstNewMsgNotify, TextView time) {
        YWMessage youMessage = list.get(position);

        // 跳过动态气泡
        if (!shouldShowMsgTime(youMessage)) {
            time.setVisibility(View.GONE);
            return;
        }

        int bottom_margin_pad = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chat_msg_time_v_margin);

        RelativeLayout.LayoutParams timeParams = null;
        RelativeLayout.LayoutParams textParams = null;

        // Stays 0 when the fragment is not a ChattingFragment. size - 0 then never equals a valid
        // position, so the unread branch is skipped.
        int unReadMsgCount = 0;
        String showTime = null;
        if (mFragment instanceof ChattingFragment) {
            unReadMsgCount = ((ChattingFragment) mFragment).getUnreadMsgCount();
        }
        if (list.size() - unReadMsgCount == position) {
            if(list.size() > 0) {
                firstNewMsgNotify.setVisibility(View.VISIBLE);
                ((ChattingFragment) mFragment).setUnreadMsgCount(0);
                unreadFirstMsg = list.get(position);
            }
        } else {
            String msgTimeVisable = ((Message) youMessage).getMessageTimeVisable();
            if(!TextUtils.isEmpty(msgTimeVisable)){
                // The fragment may format the visible-time string into a custom display string.
                // This is asked only when the message has a visible time.
                showTime = mFragment.getCustomTimeString(mFragment,mConversation,youMessage.getTime(),msgTimeVisable);
            }
            // With no time to show the label is hidden. At position 0 it is instead kept INVISIBLE
            // at zero height with a bottom margin, so the first row still keeps its top spacing.
            if (TextUtils.isEmpty(msgTimeVisable) && TextUtils.isEmpty(showTime)) {
                time.setVisibility(View.GONE);
                // 第一条消息保留时间控件的底部间距
                if (position == 0) {
                    time.setVisibility(View.INVISIBLE);
                    timeParams = new RelativeLayout.LayoutParams(time.getLayoutParams());
                    timeParams.height = 0;
                    timeParams.bottomMargin = bottom_margin_pad;
                    timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    time.setLayoutParams(timeParams);
                }
            } else {
                // If the hook gave nothing, the raw visible-time string is shown.
                if(TextUtils.isEmpty(showTime)) {
                    showTime = msgTimeVisable;
                }
                time.setVisibility(View.VISIBLE);
                time.setText(showTime);
                // 根据time 和 firstmsgnotify 的数量做margin的调整
                if (position == 0) {
                    timeParams = new RelativeLayout.LayoutParams(time.getLayoutParams());
                    timeParams.topMargin = bottom_margin_pad;
                    timeParams.bottomMargin = bottom_margin_pad;
                    timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    time.setLayoutParams(timeParams);
                } else {
                    timeParams = new RelativeLayout.LayoutParams(time.getLayoutParams());
                    timeParams.topMargin = 0;
                    timeParams.bottomMargin = bottom_margin_pad;
                    timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    time.setLayoutParams(timeParams);
                }
            }
        }
        // 当unread展示的消息和列表位置对应时
        if (list.get(position).equals(unreadFirstMsg)) {
            firstNewMsgNotify.setVisibility(View.VISIBLE);
            timeParams = new RelativeLayout.LayoutParams(time.getLayoutParams());
            textParams = new RelativeLayout.LayoutParams(firstNewMsgNotify.getLayoutParams());
            textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            timeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // 手动设置了时间之后考虑到是否要隐藏时间 这几行代码做特殊处理
            String timeVisable = ((Message) youMessage).getMessageTimeVisable();
            // With no visible time, the label becomes an invisible zero-height spacer under the
            // divider, and the divider carries the bottom margin.
            if (TextUtils.isEmpty(timeVisable)) {
                time.setVisibility(View.INVISIBLE);
                timeParams.addRule(RelativeLayout.BELOW, firstNewMsgNotify.getId());
                timeParams.height = 0;
                textParams.bottomMargin = bottom_margin_pad;
                if (position == 0) {
                    textParams.topMargin = bottom_margin_pad;
                }
                time.setLayoutParams(timeParams);
                firstNewMsgNotify.setLayoutParams(textParams);
            } else {
                time.setVisibility(View.VISIBLE);
                time.setText(timeVisable);
                timeParams.addRule(RelativeLayout.BELOW, firstNewMsgNotify.getId());
                timeParams.topMargin = bottom_margin_pad;
                timeParams.bottomMargin = bottom_margin_pad;
                if (position == 0) {
                    textParams.topMargin = bottom_margin_pad;
                }
                time.setLayoutParams(timeParams);
                firstNewMsgNotify.setLayoutParams(textParams);
            }
        } else {
            // Any other row hides the divider, so a recycled view does not keep it from an earlier
            // position.
            firstNewMsgNotify.setVisibility(View.GONE);
        }
    }

    /**
     * 是否需要在时间的View上显示时间内容。
     */
    private boolean shouldShowMsgTime(YWMessage youMessage) {
        if (!(youMessage instanceof Message)) {
            return true;
        }
        return ((Message)youMessage).isNeedAnimation() == false;
    }

    /**
     * Returns a recycled row to a blank state before binding: hides both sides, the heads, names,
     * time, checkbox, status indicators and stubs, and zeroes the top margins that earlier
     * bindings may have set. Those margins are changed on the existing layout params objects in
     * place.
     */
    private void prepareSimpleView(int position, SysMsgViewHolder holder) {

        holder.leftView.setVisibility(View.GONE);
        holder.rightView.setVisibility(View.GONE);

        holder.time.setVisibility(View.GONE);
        holder.sendState.setVisibility(View.GONE);
        holder.leftHead.setVisibility(View.GONE);
        holder.rightHead.setVisibility(View.GONE);
        holder.leftName.setVisibility(View.GONE);
        holder.mSelectBox.setVisibility(View.GONE);
        if (holder.senderInfoLayout != null) {
            holder.senderInfoLayout.setVisibility(View.GONE);
        }
        ((RelativeLayout.LayoutParams) holder.leftHead.getLayoutParams()).topMargin = 0;
        ((RelativeLayout.LayoutParams) holder.leftView.getLayoutParams()).topMargin = 0;
        holder.rightName.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) holder.rightView.getLayoutParams()).topMargin = 0;

        if (holder.downLoadAudioProgerss != null) {
            holder.downLoadAudioProgerss.setVisibility(View.GONE);
        }
        if (holder.downLoadRightAudioProgerss != null) {
            holder.downLoadRightAudioProgerss.setVisibility(View.GONE);
        }

        // Setting GONE on a field that still holds the ViewStub leaves it uninflated, so this
        // reset never inflates anything.
        holder.leftAudiounread.setVisibility(View.GONE);

        if (holder.leftAudioNotPlaying != null) {
            holder.leftAudioNotPlaying.setVisibility(View.GONE);
        }

        holder.sysmsgLayout.setVisibility(View.GONE);
        holder.webviewLayout.setVisibility(View.GONE);


        if (holder.leftViewFlipper != null) {
            holder.leftViewFlipper.setVisibility(View.GONE);
        }

        // These fields may still be stubs. GONE keeps them uninflated and also hides them after
        // inflation.
        holder.downLoadImageProgress.setVisibility(View.GONE);
        holder.receiveState.setVisibility(View.GONE);
        holder.rightGoodsLayout.setVisibility(View.GONE);
        holder.leftGoodsLayout.setVisibility(View.GONE);

    }

    /**
     * Caches one row's child views. The fields typed View that come from ViewStubs hold the stub
     * until inflation and the inflated view afterwards. Some fields are assigned only after a stub
     * inflates, such as leftTime from its layout and the goods status and icon, so they can still
     * be null while their stub is uninflated.
     */
    public static class SysMsgViewHolder {
        public TextView content;
        public WXNetworkImageView head;
        public TextView name;
        public TextView title;
        public TextView time;
        public RelativeLayout leftView;
        public RelativeLayout rightView;

        public WXNetworkImageView leftHead;
        public TextView leftName;
        public WXNetworkImageView rightHead;
        public TextView rightName;

        public TextView leftText;
        public TextView leftAudioText;
        public TextView rightText;
        public TextView rightAudioText;

        public View leftGeo;
        public View rightGeo;

        public View rightVideoSizeLayout;
        public View rightVideoSize;
        public View rightVideoTime;
        public View rightVideoPlayBtn;
        public View leftVideoSizeLayout;
        public View leftVideoSize;
        public View leftVideoTime;
        public View leftVideoPlayBtn;

        public View leftImageView;
        public View rightImageView;
        public View rightImageProgress;
        public View downLoadImageProgress;

        public View leftAudiounread;

        public View sysmsgLayout;
        public View webviewLayout;

        public TextView sysmsgText;

        public LinearLayout unReadLayout;
        public TextView centerCustomMsgUnreadCount;
        public TextView unReadCount;

        public View leftAudioLayout;
        public View rightAudioLayout;
        public LinearLayout leftAudioTextLayout;
        public LinearLayout rightAudioTextLayout;
        public RelativeLayout leftAudioRecordLayout;
        public RelativeLayout rightAudioRecordLayout;

        public TextView leftTime;
        public TextView rightTime;
        public FixedViewFlipper leftViewFlipper;
        public FixedViewFlipper rightViewFlipper;

        public View receiveState;
        public View sendState;
        public View sendStateProgress;

        public View centerCustomMessage;
        public View leftCustomMessage;
        public View rightCustomMessage;
        public TextView firstNewMsgNotify;
        public ImageView leftAudioNotPlaying;
        public ImageView rightAudioNotPlaying;

        public View msgItemRootLayout;
        public View senderInfoLayout;
        public TextView senderNick;
        public ProgressBar downLoadAudioProgerss;
        public ProgressBar downLoadRightAudioProgerss;

        public ImageView downLoadAudioFail;
        public ImageView downLoadRightAudioFail;

        public TextView leftMsgTime;
        public TextView rightMsgTime;

        public View leftMsgTimeStub;
        public View rightMsgTimeStub;

        public CheckBox mSelectBox;

        public View leftGoodsLayout;
        public TextView leftGoodsStatus;
        public ImageView leftGoodsIcon;
        public View rightGoodsLayout;
        public TextView rightGoodsStatus;
        public ImageView rightGoodsIcon;

        public View contentLayout;

        /**
         * Left as declared, and no code in this class assigns it.
         */
        public CircularProgressDrawable mProgressDrawable;
        public View leftVideoDownloadProgress;
        public View rightVideoUploadProgress;
        public View rightVideoUploadInitProgress;

    }

    /**
     * Wires the stubs for the video play button, size layout and progress views on both sides.
     * Each inflate listener points its holder field at the real view. No click listeners are
     * attached here, so any interaction with these views is set up by whatever code inflates them.
     */
    private void findShortVideoViews(View convertView, SysMsgViewHolder holder) {
        holder.rightVideoPlayBtn = convertView.findViewById(R.id.right_iv_play_button_stub);
        ((ViewStub) holder.rightVideoPlayBtn).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View rightVideoPlayBtnView) {
                holder.rightVideoPlayBtn = rightVideoPlayBtnView;
            }
        });
        holder.rightVideoSizeLayout = convertView.findViewById(R.id.right_iv_size_layout_stub);
        ((ViewStub) holder.rightVideoSizeLayout).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View rightVideoSizeLayoutView) {
                holder.rightVideoSizeLayout = rightVideoSizeLayoutView;
            }
        });
        holder.rightVideoUploadProgress = convertView.findViewById(R.id.right_video_upload_progress_stub);
        ((ViewStub) holder.rightVideoUploadProgress).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View rightVideoUploadProgressView) {
                holder.rightVideoUploadProgress = rightVideoUploadProgressView;
            }
        });

        holder.rightVideoUploadInitProgress = convertView.findViewById(R.id.right_video_upload_init_progress_stub);
        ((ViewStub) holder.rightVideoUploadInitProgress).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View rightVideoUploadInitProgressView) {
                holder.rightVideoUploadInitProgress = rightVideoUploadInitProgressView;
            }
        });

        // left
        holder.leftVideoPlayBtn = convertView.findViewById(R.id.left_iv_play_button_stub);
        ((ViewStub) holder.leftVideoPlayBtn).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View leftVideoPlayBtnView) {
                holder.leftVideoPlayBtn = leftVideoPlayBtnView;
            }
        });

        holder.leftVideoSizeLayout = convertView.findViewById(R.id.left_iv_size_layout_stub);
        ((ViewStub) holder.leftVideoSizeLayout).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View leftVideoSizeLayoutView) {
                holder.leftVideoSizeLayout = leftVideoSizeLayoutView;
            }
        });

        holder.leftVideoDownloadProgress = convertView.findViewById(R.id.left_video_download_progress_stub);
        ((ViewStub) holder.leftVideoDownloadProgress).setOnInflateListener(new OnInflateListener() {

            @Override
            public void onInflate(ViewStub stub, View leftVideoDownloadProgressView) {
                holder.leftVideoDownloadProgress = leftVideoDownloadProgressView;
            }
        });
    }
}
