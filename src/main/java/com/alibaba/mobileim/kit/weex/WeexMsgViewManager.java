/*
 * Builds and binds chat-list rows whose message body is drawn by a Weex template.
 * createWeexMsgConvertView inflates a row and stores a WeexMsgViewHolder as its tag.
 * handleWeexMsgView resets that row, picks the left or right side, and fills in the time, heads,
 * names and send state. A system-style message gets plain text. Any other message has its content
 * handed to setLeftWeexView or setRightWeexView. Those parse the content into a WeexContent. They
 * reuse the side's Weex instance when the data or template URL is unchanged. Otherwise they show a
 * loading placeholder and render a new instance from a template kept in memory or fetched by
 * WeexTemplateHelper. Rows share per-code caches of heights, styles and already-activated codes,
 * and the weexInstances list that destroy() walks.
 */
package com.alibaba.mobileim.kit.weex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.widget.ImageSwitcher;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.fundamental.widget.wxbubblelayout.WXBubbleLayout;
import com.alibaba.mobileim.gingko.model.message.weex.WeexContent;
import com.alibaba.mobileim.gingko.presenter.contact.IMProfileCacheUtil;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.common.IMProfileUtil;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.kit.video.view.CircularProgressDrawable;
import com.alibaba.mobileim.lib.model.message.AddDynamicMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.IMConvUtil;
import com.alibaba.mobileim.utility.IMUITools;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.UIUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One manager serves every Weex message row of a chat list. It must be built before any row is
 * bound, and destroy() is meant to run when the list goes away.
 */
public class WeexMsgViewManager {


    private static final String TAG = "WeexMsgViewManager";

    /**
     * Stays null when the try block in the constructor throws; both render paths read it when a
     * Weex instance is first built for a side.
     */
    private WeexTemplateHelper tplHelper = null;

    private final View.OnClickListener reSendmsgClickListener;
    private View.OnClickListener msgReGetClickListener;
    private final ChattingDetailAdapter adapter;
    private final Context context;
    private final View.OnClickListener headClickListener;
    private View.OnLongClickListener headLongClickListener;
    private final View.OnLongClickListener contentLongClickListener;
    private View.OnTouchListener touchListener;
    private final View.OnTouchListener contentTouchListener;
    private final View.OnClickListener contentClickListener;
    /**
     * The adapter's message list, indexed by row position; every bind reads it again, so its order
     * must match the adapter's positions.
     */
    private List<YWMessage> list;
    private LayoutInflater inflater;
    private final AspectChattingFragment mFragment;
    private YWConversation mConversation;
    private final UserContext userContext;

    /**
     * Stores the adapter's listeners, the conversation and the message list for later binds. It
     * registers the card module with Weex, creates the template helper and records the screen
     * width.
     */
    public WeexMsgViewManager(ChattingDetailAdapter adapter, UserContext userContext, AspectChattingFragment fragment,
                              Context context, List<YWMessage> list, View.OnLongClickListener contentLongClickListener, View.OnClickListener headClickListener,
                              View.OnClickListener reSendmsgClickListener, View.OnClickListener contentClickListener,
                              View.OnLongClickListener headLongClickListener, View.OnTouchListener touchListener, View.OnTouchListener contentTouchListener,
                              View.OnClickListener msgReGetClickListener, YWConversation conversation, YWConversationType conversationType) {
        this.adapter = adapter;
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
        // The inflater comes from the application object, not from the passed context, so inflated
        // rows use the application's theme.
        inflater = LayoutInflater.from(SysUtil.sApp);

        // Module registration and helper creation are wrapped so that any Throwable is only
        // logged; construction still finishes, with tplHelper possibly null.
        try {
            WXSDKEngine.registerModule("msg-wxcard", WeexCardContainerModule.class);
            tplHelper = new WeexTemplateHelper();
            tplHelper.setTimeout(tplHelper.getTimeout());
        } catch (Throwable e) {
            WxLog.d(TAG,"WeexMsgViewManager: "+e);
        }
        // The display width is read once into the final screenWidth, which getRenderWidth uses for
        // every template. A later change in display size is not picked up.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        screenWidth = size.x;

        this.mYWConversationType = conversationType;
    }

    /**
     * Inflates one row without a parent and caches its subviews in a new holder stored as the
     * row's tag. It attaches the adapter's click, long-click and touch listeners to both content
     * containers and both heads.
     */
    public View createWeexMsgConvertView() {
        View convertView = inflater.inflate(R.layout.aliwx_chatting_detail_weexmsg_item,null);
        WeexMsgViewHolder holder = new WeexMsgViewHolder();

        // Both Weex instances start null, so the first bind of either side always takes the full
        // render path in setLeftWeexView or setRightWeexView.
        holder.leftWxInstance = null;
        holder.rightWxInstance = null;
        holder.msgItemRootLayout = convertView.findViewById(R.id.msg_item_root_layout);
        holder.senderInfoLayout = (View)convertView.findViewById(R.id.sender_info_layout);
        holder.senderNick = (TextView)convertView.findViewById(R.id.sender_name);
        holder.leftView = (RelativeLayout)convertView.findViewById(R.id.left_content_layout);
        holder.leftView.setOnTouchListener(touchListener);
        holder.leftView.setOnClickListener(contentClickListener);
        holder.leftView.setOnLongClickListener(contentLongClickListener);

        holder.leftHead = (WXNetworkImageView) convertView.findViewById(R.id.left_head);
        holder.leftHead.setOnClickListener(headClickListener);
        holder.leftHead.setOnLongClickListener(headLongClickListener);
        holder.leftHead.setDefaultImageResId(R.drawable.aliwx_head_default);
        holder.leftHead.setIMErrorImageResId(R.drawable.aliwx_head_default);
        holder.leftName = (TextView) convertView.findViewById(R.id.left_name);
        holder.rightName=(TextView)convertView.findViewById(R.id.right_name);
        holder.sysmsgLayout = convertView.findViewById(R.id.sysmsg);
        holder.sysmsgText = (TextView) convertView.findViewById(R.id.sysmsg_text);

        // Until it is inflated, this field holds a ViewStub. The inflate listener swaps in the
        // real view, so later code that reads the holder field gets the inflated layout.
        holder.centerCustomMessage = convertView.findViewById(R.id.center_custom_msg);
        ((ViewStub)holder.centerCustomMessage).setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                holder.centerCustomMessage = inflated;
            }

        });

        holder.rightView = (RelativeLayout)convertView.findViewById(R.id.right_content_layout);
        holder.rightView.setOnTouchListener(touchListener);
        holder.rightView.setOnClickListener(contentClickListener);
        holder.rightView.setOnLongClickListener(contentLongClickListener);
        holder.rightHead = (WXNetworkImageView) convertView.findViewById(R.id.right_head);
        holder.rightHead.setOnClickListener(headClickListener);
        holder.rightHead.setOnLongClickListener(headLongClickListener);
        holder.rightHead.setDefaultImageResId(R.drawable.aliwx_head_default);
        holder.rightHead.setIMErrorImageResId(R.drawable.aliwx_head_default);
        holder.time = (TextView)convertView.findViewById(R.id.show_time_text);
        holder.firstNewMsgNotify=(TextView)convertView.findViewById(R.id.first_new_msg_notify);
        // The resend click can only be attached once the stub is inflated, which is why it is set
        // inside the inflate listener. A null resend listener leaves the inflated view without a
        // click handler.
        holder.sendState = convertView.findViewById(R.id.send_state);

        ((ViewStub)holder.sendState).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub vs, View inflated) {
                holder.sendState = inflated;
                if (reSendmsgClickListener != null)
                    holder.sendState.setOnClickListener(reSendmsgClickListener);
            }

        });

        // Same stub pattern as the send state, but the inflated view gets the re-fetch listener
        // instead of the resend listener.
        holder.receiveState = convertView.findViewById(R.id.receive_state);

        ((ViewStub)holder.receiveState).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub vs, View inflated) {
                holder.receiveState = inflated;
                if (msgReGetClickListener != null)
                    holder.receiveState.setOnClickListener(msgReGetClickListener);
            }

        });


        holder.unReadCount = (TextView)convertView.findViewById(R.id.msg_unread_count);
        holder.unReadLayout = (LinearLayout)convertView.findViewById(R.id.msg_unread_layout);
        holder.centerCustomMsgUnreadCount = (TextView)convertView.findViewById(R.id.center_custom_msg_unread_count);

        holder.rightTime = (TextView) convertView.findViewById(R.id.audio_right_time);
        // The progress stub is inflated on demand by IMUITools.inflateViewStubIfNecessary when a
        // right-side message is still sending.
        holder.sendStateProgress = convertView.findViewById(R.id.send_state_progress);

        ((ViewStub)holder.sendStateProgress).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub vs, View inflated) {
                holder.sendStateProgress = inflated;
            }
        });

        // The per-side message time stubs are only ever hidden in the shown code, through
        // setGoneSafely in the system-message path.
        holder.leftMsgTimeStub = convertView.findViewById(R.id.left_msg_time_layout_stub);
        ((ViewStub)holder.leftMsgTimeStub).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub vs, View inflated) {
                holder.leftMsgTimeStub = inflated;
            }

        });

        holder.rightMsgTimeStub = convertView.findViewById(R.id.right_msg_time_layout_stub);
        ((ViewStub)holder.rightMsgTimeStub).setOnInflateListener(new ViewStub.OnInflateListener() {

            @Override
            public void onInflate(ViewStub vs, View inflated) {
                holder.rightMsgTimeStub = inflated;
            }
        });

        holder.mSelectBox = (CheckBox) convertView.findViewById(R.id.menu_more_selected);
        // handleWeexMsgView recognises a usable row only through this tag. A recycled view
        // carrying any other tag is left untouched.
        convertView.setTag(holder);

        if (IMChannel.DEBUG) {
            WxLog.v("WeexMsgViewManager@PicPadding", "return inflateview id paddingLeft = " + holder.leftView.getPaddingLeft());
        }
        return convertView;
    }

    /**
     * Binds the message at position into a row made by createWeexMsgConvertView. If the position
     * is past the end of the list, the row is only reset and its layout params are not replaced.
     */
    public void handleWeexMsgView(View convertView, int position,int type , ContactHeadParser mContactHeadParser) {
        if (!(convertView.getTag() instanceof WeexMsgViewHolder)) {
            return;
        }
        WeexMsgViewHolder holder = (WeexMsgViewHolder) convertView.getTag();
        // Every optional part is reset to GONE first, so a recycled row never keeps a head, name,
        // time or side from the message it showed before.
        prepareSimpleView(position, holder);
        boolean isLeft = false;
        if (list != null && position < list.size()) {
            YWMessage msg = list.get(position);
            showMsgTime(position, holder.firstNewMsgNotify, holder.time);
            String userId = msg.getAuthorUserId();
            if (userId != null) {
                // The default side comes from UIUtils.needShowMsgOnRight. The fragment hook can
                // override it: 1 forces left, 2 forces right, anything else keeps the default. For
                // example, needShowMsgOnRight true gives isLeft false, and a hook result of 1
                // turns it back to true.
                isLeft = !UIUtils.needShowMsgOnRight(mConversation, msg, userContext.getLongUserId());
                int where = mFragment.getMessageShowAtLeftOrRight(mFragment, msg, mConversation, userContext.getShortUserId());
                // 1：指定显示在左边，2：指定显示在右边，0：默认
                if (where == 1) {
                    isLeft = true;
                } else if (where == 2) {
                    isLeft = false;
                }
                // setVisibility takes the opposite flag, isRight, and does all content binding. A
                // message with a null author is therefore shown with no content, head or side.
                setVisibility(holder, msg, !isLeft, position, type,mContactHeadParser);
            }

            // The params are replaced on every bind because the row was inflated without a parent
            // and may carry params that AbsListView cannot use.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView.setVisibility(View.VISIBLE);
            if(userId!=null){
                if(isLeft){
                    // The fragment may change the left container after binding. The checkbox is
                    // then re-anchored with rules 6 and 8 to the left head, as the existing note
                    // says.
                    mFragment.modifyLeftItemParentViewAfterSetValue(msg, holder.leftView, mFragment, mConversation);
                    //调整checkbox位置，与左边头像对齐
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mSelectBox.getLayoutParams();
                    lp.addRule(6, R.id.left_head);
                    lp.addRule(8, R.id.left_head);
                    holder.mSelectBox.setLayoutParams(lp);
                }else{
                    // Same step for the right side, but the checkbox is anchored to the right
                    // content container instead of a head.
                    mFragment.modifyRightItemParentViewAfterSetValue(msg, holder.rightView, mFragment, mConversation);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mSelectBox.getLayoutParams();
                    lp.addRule(6, R.id.right_content_layout);
                    lp.addRule(8, R.id.right_content_layout);
                    holder.mSelectBox.setLayoutParams(lp);
                }
            }
            // The checkbox is set GONE in prepareSimpleView, so this only applies when a fragment
            // hook shows it again during this bind.
            if(!isLeft&&holder.mSelectBox.getVisibility()==View.VISIBLE){
                //显示多选框时，非左边的item隐藏未读提示
                if(holder.unReadLayout!=null&&holder.unReadLayout.getVisibility()==View.VISIBLE){
                    holder.unReadLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Order matters. contentCommonInit sets tags and the background for the side first. The chosen
     * container is then shown. commonContentPretreatment fills heads, names and send state and
     * reports whether the message is system-style. Only when it returns false is a Weex view
     * rendered for the side.
     */
    private void setVisibility(WeexMsgViewHolder holder, YWMessage msg, boolean isRight,int position, int type, ContactHeadParser mContactHeadParser) {

        contentCommonInit(holder,msg, isRight,position);
        if (isRight) {
            holder.rightView.setVisibility(View.VISIBLE);
            holder.leftView.setVisibility(View.GONE);
        } else {
            holder.leftView.setVisibility(View.VISIBLE);
            holder.rightView.setVisibility(View.GONE);
        }
        boolean bycommonMsg=commonContentPretreatment(holder,msg, isRight,position,mContactHeadParser);
        if(bycommonMsg){
            return;
        }

        if (isRight) {
            setRightWeexView(holder, msg);
        } else {
            setLeftWeexView(holder, msg);
        }

    }

    /**
     * Renders the message into the left container, which holds at most a loading placeholder as
     * child 0 and the Weex root as child 1. Unchanged data only toggles those children. The same
     * template with new data reuses the instance. Anything else rebuilds both children and a new
     * instance.
     */
    private void setLeftWeexView(final WeexMsgViewHolder holder, final YWMessage msg) {

        // The message content is parsed into a WeexContent on every bind; the code below reads its
        // data, template URL, options and code.
        final WeexContent weexContent = JSON.parseObject(msg.getContent(), WeexContent.class);

        // A quick path for a row rebound with the same data string it last rendered: the
        // placeholder is hidden and the existing Weex view is shown without any new render.
        if (holder.leftWxInstance != null && TextUtils.equals(weexContent.getData(), holder.oldLeftWxData)) {

            if (holder.leftView.getChildCount() > 1) {
                holder.leftView.getChildAt(0).setVisibility(View.GONE);
                holder.leftView.getChildAt(1).setVisibility(View.VISIBLE);
                adjustViewParam(holder.leftView.getChildAt(1), weexContent);
            }

            return;
        }

        // The same template with different data: the placeholder is shown over the old Weex view
        // while the existing instance receives the new parameters.
        if (holder.leftWxInstance != null && TextUtils.equals(weexContent.getTplUrl(), holder.oldLeftTpl)) {
            if (holder.leftView instanceof ViewGroup) {
                ViewGroup leftGroup = (ViewGroup) holder.leftView;
                if (leftGroup.getChildCount() > 0) {
                    leftGroup.getChildAt(0).setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = leftGroup.getChildAt(0).getLayoutParams();
                    // The placeholder height is taken from the old Weex view's measured height,
                    // falling back to the cached height for this message code. For example, a
                    // measured 0 and a cached 240 set lp.height to 240. If neither is positive,
                    // the placeholder keeps its current height.
                    int height = 0;

                    if (leftGroup.getChildCount() > 1) {
                        leftGroup.getChildAt(1).setVisibility(View.GONE);
                        height = leftGroup.getChildAt(1).getMeasuredHeight();
                    }

                    if (height <= 0) {
                        Integer tmpIt = msgCode2HeightMap.get(weexContent.code);
                        if (tmpIt != null && tmpIt > 0) {
                            height = tmpIt;
                        }
                    }

                    if (height > 0 && height != lp.height) {
                        lp.height = height;
                        leftGroup.getChildAt(0).setLayoutParams(lp);
                    }
                }
            }

            // The data is recorded before the update, so a later bind with the same data string
            // takes the quick path above.
            holder.oldLeftWxData = weexContent.getData();

            // The merged parameters go to a(...) on the existing instance, and then the refresh
            // event is sent to it without a new render call.
            holder.leftWxInstance.a(mergeParams(holder.leftWxInstance, msg, weexContent));
            sendActiveEvent(holder.leftWxInstance, msg, weexContent);

        } else {
            // Full path: the container is emptied, so the placeholder added next becomes child 0
            // and the Weex root added in onViewCreated becomes child 1.
            holder.leftView.removeAllViews();

            final FrameLayout loadingRootLayout = new FrameLayout(context);

            TextView textView = new TextView(context);
            textView.setText(context.getString(R.string.aliwx_loading_text));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            loadingRootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            loadingRootLayout.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            // The placeholder height comes from the integer "height" key in the opt JSON; a
            // missing key, invalid JSON or a negative value gives 80. It is halved with integer
            // division and converted from dp, so a height of 300 gives 150dp, 81 gives 40dp, and
            // no opt gives 40dp.
            int tmpHeight = -1;
            if (!TextUtils.isEmpty(weexContent.getOpt())) {
                try {
                    JSONObject jo = new JSONObject(weexContent.getOpt());
                    tmpHeight = (jo.has("height")) ? jo.getInt("height") : -1;
                } catch (JSONException e) {
                    WxLog.e(TAG, "setLeftWeexView: ", e);
                }

            }
            if (tmpHeight < 0) {
                tmpHeight = 80;
            }

            holder.leftView.addView(loadingRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, tmpHeight / 2)));

            // The previous instance is taken out of weexInstances and d() is called on it before
            // the replacement is made, so destroy() never reaches it again.
            if (holder.leftWxInstance != null) {
                weexInstances.remove(holder.leftWxInstance);
                holder.leftWxInstance.d();
            }

            // The new instance is registered in weexInstances at once, so destroy() covers it even
            // if rendering never finishes.
            holder.leftWxInstance = new WXSDKInstance(context);
            weexInstances.add(holder.leftWxInstance);

            holder.leftWxInstance.registerRenderListener(new IWXRenderListener() {


                // The Weex root is added invisibly after the placeholder. It stays hidden until a
                // render or refresh success swaps it in, and a null view is ignored.
                @Override
                public void onViewCreated(WXSDKInstance weexInstance, View view) {

                    if (holder.leftView instanceof ViewGroup && view != null) {
                        ViewGroup leftGroup = (ViewGroup) holder.leftView;

                        view.setVisibility(View.INVISIBLE);
                        adjustViewParam(view, weexContent);
                        leftGroup.addView(view);
                    }
                }

                // On first success it marks the left side as created and swaps the placeholder for
                // the Weex view. It caches the reported height under the message code, then sends
                // the refresh event with firstLoad computed by sendActiveEvent.
                @Override
                public void onRenderSuccess(WXSDKInstance weexInstance, int width, int height) {

                    WxLog.d(TAG, "left onRenderSuccess() called with: instance = [" + weexInstance + "], width = [" + width + "], height = [" + height + "]");

                    holder.isLeftCreated=true;

                    if (holder.leftView instanceof ViewGroup) {
                        ViewGroup leftGroup = (ViewGroup) holder.leftView;

                        if (leftGroup.getChildCount() > 1) {
                            leftGroup.getChildAt(0).setVisibility(View.GONE);
                            leftGroup.getChildAt(1).setVisibility(View.VISIBLE);
                        }
                    }

                    // This cached height lets a later row with the same code size its placeholder
                    // in the same-template path before its own Weex view has been measured.
                    msgCode2HeightMap.put(weexContent.code, height);

                    sendActiveEvent(holder.leftWxInstance, msg, weexContent);
                }

                // Refreshes only swap the views once a render on this side has succeeded. Each
                // refresh also overwrites the cached height for the code.
                @Override
                public void onRefreshSuccess(WXSDKInstance weexInstance, int width, int height) {

                    WxLog.d(TAG, "left onRefreshSuccess() called with: instance = [" + weexInstance + "], width = [" + width + "], height = [" + height + "]");

                    //已经创建成功，开始进行更新
                    if (holder.isLeftCreated && holder.leftView instanceof ViewGroup) {
                        ViewGroup leftGroup = (ViewGroup) holder.leftView;
                        if (leftGroup.getChildCount() > 0) {
                            leftGroup.getChildAt(0).setVisibility(View.GONE);
                        }
                        if (leftGroup.getChildCount() > 1) {
                            leftGroup.getChildAt(1).setVisibility(View.VISIBLE);
                        }
                    }
                    msgCode2HeightMap.put(weexContent.code, height);
                }

                // Errors are only logged, so the placeholder stays visible and the Weex view, if
                // added, stays invisible.
                @Override
                public void onException(WXSDKInstance weexInstance, String errCode, String msg) {

                    WxLog.d(TAG, "left onException() called with: instance = [" + weexInstance + "], errCode = [" + errCode + "], msg = [" + msg + "]");
                }
            });


            // The data and template URL are recorded before the render starts. A rebind during a
            // remote fetch therefore compares against this message, not the previous one.
            holder.oldLeftWxData = weexContent.getData();
            final String data = JSON.toJSONString(mergeParams(holder.leftWxInstance, msg, weexContent));

            final String url = weexContent.getTplUrl();
            holder.oldLeftTpl = url;

            // A template held in memory is rendered at once. Otherwise it is fetched remotely, and
            // the render runs in the callback using the copy the helper keeps in memory.
            final String tlp = tplHelper.getMemTpl(url);
            if (!TextUtils.isEmpty(tlp)) {
                if(holder.leftWxInstance.ah()!=null){
                    holder.leftWxInstance.ah().setLayoutParams(new ViewGroup.LayoutParams(getRenderWidth(weexContent), ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                holder.leftWxInstance.render(url, tlp, null, data, getRenderWidth(weexContent), ViewGroup.LayoutParams.WRAP_CONTENT, WXRenderStrategy.APPEND_ONCE);
            } else {
                final WXSDKInstance leftInstance = holder.leftWxInstance;
                tplHelper.renderRemote(context, url, false, new WeexTemplateHelper.TaskListener() {
                    @Override
                    public void onFinish(String tpl) {

                        // The callback renders only if the holder still owns the same instance and
                        // g() on it returns false. A row rebound while the template loaded is not
                        // drawn with stale data.
                        if (leftInstance == holder.leftWxInstance && !leftInstance.g()) {
                            leftInstance.render(url, tplHelper.getMemTpl(url), null, data, getRenderWidth(weexContent), ViewGroup.LayoutParams.WRAP_CONTENT, WXRenderStrategy.APPEND_ONCE);

                        }
                    }
                });

            }

        }
    }

    /**
     * Mirrors setLeftWeexView for the right container: a quick toggle on unchanged data, parameter
     * reuse on the same template, or a full rebuild with a placeholder and a new instance.
     */
    private void setRightWeexView(final WeexMsgViewHolder holder, final YWMessage msg) {
        final WeexContent weexContent = JSON.parseObject(msg.getContent(), WeexContent.class);

        // The quick path when the data string matches the last render on the right side: the right
        // container's children are toggled and no render call is made.
        if (holder.rightWxInstance != null && TextUtils.equals(weexContent.getData(), holder.oldRightWxData)) {

            if (holder.rightView.getChildCount() > 1) {
                holder.rightView.getChildAt(0).setVisibility(View.GONE);
                holder.rightView.getChildAt(1).setVisibility(View.VISIBLE);
                adjustViewParam(holder.leftView.getChildAt(1), weexContent);
            }

            return;
        }

        // The same template with new data: the placeholder takes the old view's measured height or
        // the cached code height before the instance is given the merged parameters.
        if (holder.rightWxInstance != null && TextUtils.equals(weexContent.getTplUrl(), holder.oldRightTpl)) {
            if (holder.rightView instanceof ViewGroup) {
                ViewGroup rightGroup = (ViewGroup) holder.rightView;

                if (rightGroup.getChildCount() > 0) {
                    rightGroup.getChildAt(0).setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams lp = rightGroup.getChildAt(0).getLayoutParams();
                    int height = 0;

                    if (rightGroup.getChildCount() > 1) {
                        rightGroup.getChildAt(1).setVisibility(View.GONE);
                        height = rightGroup.getChildAt(1).getMeasuredHeight();
                    }

                    // Fallback to the cached height when the old right Weex view has not been
                    // measured yet; a non-positive cache leaves the placeholder height unchanged.
                    if (height <= 0) {
                        Integer tmpIt = msgCode2HeightMap.get(weexContent.code);
                        if (tmpIt != null && tmpIt > 0) {
                            height = tmpIt;
                        }
                    }

                    if (height > 0 && height != lp.height) {
                        lp.height = height;
                        rightGroup.getChildAt(0).setLayoutParams(lp);
                    }
                }

            }

            // The right data is recorded before the update, so an identical rebind later takes the
            // quick path.
            holder.oldRightWxData = weexContent.getData();

            holder.rightWxInstance.a(mergeParams(holder.rightWxInstance, msg, weexContent));
            sendActiveEvent(holder.rightWxInstance, msg, weexContent);

        } else {

            // Full rebuild of the right side: the container is emptied so the placeholder becomes
            // child 0 and the Weex root child 1.
            holder.rightView.removeAllViews();

            final FrameLayout loadingRootLayout = new FrameLayout(context);

            TextView textView = new TextView(context);
            textView.setText(context.getString(R.string.aliwx_loading_text));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            loadingRootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            loadingRootLayout.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            // Same placeholder sizing as the left side: the opt "height" key, else 80, halved and
            // converted from dp. An opt of {"height":120} gives a 60dp placeholder.
            int tmpHeight = -1;
            if (!TextUtils.isEmpty(weexContent.getOpt())) {
                try {
                    JSONObject jo = new JSONObject(weexContent.getOpt());
                    tmpHeight = (jo.has("height")) ? jo.getInt("height") : -1;
                } catch (JSONException e) {
                    WxLog.d(TAG, "setRightWeexView: " + e);
                }

            }
            if (tmpHeight < 0) {
                tmpHeight = 80;
            }

            holder.rightView.addView(loadingRootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, tmpHeight / 2)));


            // The old right instance leaves weexInstances and has d() called on it before a fresh
            // one replaces it in the holder.
            if (holder.rightWxInstance != null) {
                weexInstances.remove(holder.rightWxInstance);
                holder.rightWxInstance.d();
            }

            holder.rightWxInstance = new WXSDKInstance(context);

            weexInstances.add(holder.rightWxInstance);

            holder.rightWxInstance.registerRenderListener(new IWXRenderListener() {


                // The new Weex root is kept invisible behind the placeholder until render or
                // refresh success reveals it.
                @Override
                public void onViewCreated(WXSDKInstance weexInstance, View view) {

                    if (holder.rightView instanceof ViewGroup && view != null) {
                        ViewGroup rightGroup = (ViewGroup) holder.rightView;

                        view.setVisibility(View.INVISIBLE);
                        adjustViewParam(view, weexContent);
                        rightGroup.addView(view);
                    }
                }

                // Marks the right side as created, swaps placeholder and view when both exist,
                // caches the height for the code and sends the refresh event.
                @Override
                public void onRenderSuccess(WXSDKInstance weexInstance, int width, int height) {

                    WxLog.d(TAG, "right onRenderSuccess() called with: instance = [" + weexInstance + "], width = [" + width + "], height = [" + height + "]");

                    holder.isRightCreated=true;



                    if (holder.rightView instanceof ViewGroup) {
                        ViewGroup rightGroup = (ViewGroup) holder.rightView;

                        if (rightGroup.getChildCount() > 1) {
                            rightGroup.getChildAt(0).setVisibility(View.GONE);
                            rightGroup.getChildAt(1).setVisibility(View.VISIBLE);
                        }


                    }



                    msgCode2HeightMap.put(weexContent.code, height);

                    sendActiveEvent(holder.rightWxInstance, msg, weexContent);
                }

                // Swaps views only after a successful first render on the right side, and always
                // updates the height cached for the code.
                @Override
                public void onRefreshSuccess(WXSDKInstance weexInstance, int width, int height) {

                    WxLog.d(TAG, "onRightRefreshSuccess() called with: instance = [" + weexInstance + "], width = [" + width + "], height = [" + height + "]");

                    if(holder.isRightCreated&&holder.rightView instanceof ViewGroup) {
                        ViewGroup rightGroup = (ViewGroup) holder.rightView;
                        if (rightGroup.getChildCount() > 0) {
                            rightGroup.getChildAt(0).setVisibility(View.GONE);

                        }
                        if (rightGroup.getChildCount() > 1) {
                            rightGroup.getChildAt(1).setVisibility(View.VISIBLE);
                        }

                    }


                    msgCode2HeightMap.put(weexContent.code, height);
                }

                @Override
                public void onException(WXSDKInstance weexInstance, String errCode, String msg) {

                    WxLog.d(TAG, "right onException() called with: instance = [" + weexInstance + "], errCode = [" + errCode + "], msg = [" + msg + "]");
                }
            });

            // The right data and template URL are stored before rendering so the next bind can
            // compare against them.
            holder.oldRightWxData = weexContent.getData();
            final String data = JSON.toJSONString(mergeParams(holder.rightWxInstance, msg, weexContent));

            final String url = weexContent.getTplUrl();
            holder.oldRightTpl = url;

            // With a template in memory, rendering starts now at the width from getRenderWidth and
            // wrap-content height; otherwise it waits for the remote fetch.
            final String tlp = tplHelper.getMemTpl(url);
            if (!TextUtils.isEmpty(tlp)) {
                if(holder.rightWxInstance.ah()!=null){
                    holder.rightWxInstance.ah().setLayoutParams(new ViewGroup.LayoutParams(getRenderWidth(weexContent), ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                holder.rightWxInstance.render(url, tlp, null, data, getRenderWidth(weexContent), ViewGroup.LayoutParams.WRAP_CONTENT, WXRenderStrategy.APPEND_ONCE);
            } else {
                final WXSDKInstance rightInstance = holder.rightWxInstance;
                tplHelper.renderRemote(context, url, false, new WeexTemplateHelper.TaskListener() {
                    @Override
                    public void onFinish(String tpl) {

                        // Renders only if the holder still owns this instance and g() is false.
                        // Unlike the left side, c(...) is called with the same width and height
                        // before render.
                        if (rightInstance == holder.rightWxInstance && !rightInstance.g()) {
                            rightInstance.c(getRenderWidth(weexContent), ViewGroup.LayoutParams.WRAP_CONTENT);
                            rightInstance.render(url, tplHelper.getMemTpl(url), null, data, getRenderWidth(weexContent), ViewGroup.LayoutParams.WRAP_CONTENT, WXRenderStrategy.APPEND_ONCE);

                        }
                    }
                });

            }
        }
    }

    /**
     * The render width is the screen width minus a dp margin. The margin is 30dp for the "feed"
     * style and 130dp for any other or missing style. On a 1080px screen at density 3, feed gives
     * 1080 - 90 = 990 and others give 1080 - 390 = 690.
     */
    private int getRenderWidth(WeexContent weexContent) {

        String style = getStyle(weexContent);
        if ("feed".equals(style)) {
            return screenWidth - DensityUtil.dip2px(context, 2 * 15);
        }
        return screenWidth - DensityUtil.dip2px(context, 50 + 80);
    }

    /**
     * The style is read from the "style" key of the opt JSON and cached per message code on
     * success. An empty or invalid opt, or one without the key, returns null and is not cached, so
     * it is parsed again on the next call.
     */
    private String getStyle(WeexContent weexContent) {

        if (msgCode2StyleMap.containsKey(weexContent.code)) {
            return msgCode2StyleMap.get(weexContent.code);
        }

        if (!TextUtils.isEmpty(weexContent.getOpt())) {
            try {
                JSONObject jo = new JSONObject(weexContent.getOpt());
                if (jo.has("style")) {
                    String style = jo.getString("style");
                    msgCode2StyleMap.put(weexContent.getCode(), style);
                    return style;
                }
            } catch (JSONException e) {
                WxLog.d(TAG, "getStyle: "+e);
            }

        }
        return null;
    }

    /**
     * Sends a "refresh" event named MSG$Event to the instance. firstLoad is true only the first
     * time a message code is seen by this manager, across all rows and both sides. Two messages
     * with the same code get true and then false.
     */
    private void sendActiveEvent(WXSDKInstance instance, YWMessage ywMessage, WeexContent weexContent) {

        if (weexContent == null) return;

        Map<String, Object> p = new HashMap<>();
        p.put("type", "refresh");
        if (mMsgCodeSet.contains(weexContent.code)) {
            p.put("firstLoad", false);
        } else {
            p.put("firstLoad", true);
            mMsgCodeSet.add(weexContent.code);
        }

        instance.a("MSG$Event", p);
    }

    /**
     * Builds the render parameters from the message's data string. Only a JSON object is used: the
     * sender environment is added under MSG$Env and the parsed object itself is returned. Empty
     * data, a JSON array or a scalar returns null.
     */
    private Map<String, Object> mergeParams(WXSDKInstance instance, YWMessage msg,
                                            WeexContent weexContent) {

        Object jsonObj = null;
        if (!TextUtils.isEmpty(weexContent.getData())) {
            jsonObj = JSON.parse(weexContent.getData());
        }

        if (jsonObj instanceof Map) {
            Map<String, Object> originParam = (Map<String, Object>) jsonObj;
            originParam.put("MSG$Env", getEnvMap(msg, weexContent));

            return originParam;
        } else {
            return null;
        }
    }

    /**
     * The environment map repeats the author ID and name under both the send- and sender- key
     * names. It adds "id" as a string only when the content id is non-zero.
     */
    private Map<String, Object> getEnvMap(YWMessage msg, WeexContent weexContent) {
        Map<String, Object> env = new HashMap<>(8);
        env.put("userId", userContext.getUserIdForAMPSdk());
        env.put("version", 1);
        env.put("code", weexContent.getCode());
        env.put("sendId", msg.getAuthorUserId());
        env.put("sendNick", msg.getAuthorUserName());
        env.put("senderId", msg.getAuthorUserId());
        env.put("senderNick", msg.getAuthorUserName());
        if (weexContent.getId() != 0) {
            env.put("id", String.valueOf(weexContent.getId()));
        }
        return env;
    }

    /**
     * Holds one row's views together with the Weex state of each side. A side's state is its
     * instance, whether it ever rendered, and the data and template URL it last received.
     */
    private static class WeexMsgViewHolder {
        public WXSDKInstance leftWxInstance;
        public WXSDKInstance rightWxInstance;
        public View msgItemRootLayout;
        public View senderInfoLayout;
        public TextView senderNick;
        public RelativeLayout rightView;
        public WXNetworkImageView rightHead;
        public TextView rightName;
        public RelativeLayout leftView;
        public WXNetworkImageView leftHead;
        public TextView leftName;
        public TextView time;
        public TextView title;
        public TextView content;
        public TextView firstNewMsgNotify;
        public View sysmsgLayout;
        public TextView sysmsgText;
        public View centerCustomMessage;
        public TextView centerCustomMsgUnreadCount;
        public WXNetworkImageView head;
        public TextView name;
        public View contentLayout;
        public View sendState;
        public View receiveState;
        public TextView unReadCount;
        public LinearLayout unReadLayout;
        public TextView rightTime;
        public View sendStateProgress;
        public CircularProgressDrawable mProgressDrawable;
        public View leftMsgTimeStub;
        public View rightMsgTimeStub;
        public CheckBox mSelectBox;

        /**
         * Set true by a side's first successful render and not cleared when a later rebuild
         * replaces that side's instance.
         */
        public boolean isLeftCreated = false;
        public boolean isRightCreated=false;

        /**
         * The last data string and template URL handed to the left instance. The setters compare
         * against them to choose between the quick, reuse and rebuild paths.
         */
        public String oldLeftWxData;
        public String oldLeftTpl;

        public String oldRightWxData;
        public String oldRightTpl;
    }

    /**
     * Latest rendered height per message code, written on every render or refresh success and read
     * to size placeholders.
     */
    private Map<String , Integer> msgCode2HeightMap = new HashMap<>();

    /**
     * Every Weex instance created and not yet replaced; destroy() calls d() on each of them.
     */
    public List<WXSDKInstance> weexInstances = new ArrayList<>();
    private HashMap<String, String> msgCode2StyleMap = new HashMap<String, String>();
    /**
     * Message codes whose first refresh event has been sent, used by sendActiveEvent to set
     * firstLoad.
     */
    private Set<String> mMsgCodeSet = new HashSet<>();
    private final int screenWidth;
	/**
	 * The message chosen as the first unread one by showMsgTime. It is kept so the new-message
	 * notice stays on that message after the fragment's unread count is reset.
	 */
	private YWMessage unreadFirstMsg;
    private YWConversationType mYWConversationType;

    // 目前不调整weex视图的布局参数
    private void adjustViewParam(View view, WeexContent weexContent) {
    }



    /**
     * Sets the bottom padding of a system-style row and may merge it with its neighbours. The
     * padding is smaller when this or the next message has subtype -1, -3 or 65360. For the last
     * row, with no next message, this first step leaves the padding unchanged.
     */
    private void handleMsgContentBottomPadding(WeexMsgViewHolder holder, int position) {
        YWMessage msg = list.get(position);
        boolean showHead = YWAPI.getYWSDKGlobalConfig().enableMergeMsgHead();
        int mMsgVMargin=context.getResources().getDimensionPixelSize(R.dimen.aliwx_chat_sys_msg_v_margin);
        int mPaddingBottom = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_bottom);
        int mPaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_left);
        int mPaddingRight = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_right);
        YWMessage nextMsg=null;
        if(position<list.size()-1){
            nextMsg=list.get(position+1);
        }
        boolean nextIsSysMsg=false;
        if(nextMsg!=null){
            nextIsSysMsg=nextMsg.getSubType()== -1||nextMsg.getSubType()==-3 ||nextMsg.getSubType()== 65360;

            boolean isSysMsg=false;
            if(msg.getSubType()== -1||msg.getSubType()==-3||msg.getSubType()== 65360){
                isSysMsg=true;
                showHead = false;
            }

            if(nextIsSysMsg || isSysMsg){
                holder.msgItemRootLayout.setPadding(mPaddingLeft, 0, mPaddingRight, mMsgVMargin);
            }else {
                holder.msgItemRootLayout.setPadding(mPaddingLeft, 0, mPaddingRight, mPaddingBottom);
            }
        }
        // 居中或全屏布局的消息不合并头像
        if (msg instanceof AddDynamicMessage) {
            AddDynamicMessage dynamicMsg = (AddDynamicMessage) msg;
            if (TextUtils.equals("center", dynamicMsg.mTemplate.getLayout())) {
                showHead = false;
            }
            if(TextUtils.equals("fullscreen", dynamicMsg.mTemplate.getLayout())){
                showHead = false;
            }
        }
        if (msg instanceof TemplateMessage) {
            TemplateMessage templateMsg = (TemplateMessage) msg;
            if (TextUtils.equals("center", templateMsg.getLayout())) {
                showHead = false;
            }
            if(TextUtils.equals("fullscreen", templateMsg.getLayout())){
                showHead = false;
            }
        }
        // The merge runs only when head merging is enabled. It also needs the row to be the first
        // in the list or a previous message to exist; a null entry before a later row stops it.
        YWMessage preMsg=null;
        if(position>0){
            preMsg=list.get(position-1);
        }
        if(!showHead){
            return;
        }
        if(preMsg==null){//是list中的第一条消息才处理，否则不应该处理
            if(position>0){
                return;
            }
        }
        mergeMsgHead(holder,preMsg,nextMsg,msg,!nextIsSysMsg);

    }

    /**
     * Shrinks the bottom gap to dimen_8 when the next message has the same author, shows no time
     * and is not system-style. The last row always gets the normal padding. The head and name are
     * then hidden when the previous message has the same author and this one shows no time.
     */
    private void mergeMsgHead(WeexMsgViewHolder holder, YWMessage preMsg, YWMessage nextMsg, YWMessage msg, boolean nextIsNotSysMsg) {
        int mPaddingBottom = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_bottom);
        int mPaddingLeft = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_left);
        int mPaddingRight = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_right);
        int mMergedPaddingBottom = context.getResources().getDimensionPixelSize(R.dimen.dimen_8);
        // 下一条消息与当前消息为同一发送者且不显示时间时，缩小底部间距
        if (nextMsg == null) {
            holder.msgItemRootLayout.setPadding(mPaddingLeft, 0, mPaddingRight, mPaddingBottom);
        } else if (TextUtils.isEmpty(((Message) nextMsg).getMessageTimeVisable())
                && nextMsg.getAuthorId().equals(msg.getAuthorId()) && nextIsNotSysMsg) {
            holder.msgItemRootLayout.setPadding(mPaddingLeft, 0, mPaddingRight, mMergedPaddingBottom);
        } else {
            holder.msgItemRootLayout.setPadding(mPaddingLeft, 0, mPaddingRight, mPaddingBottom);
        }
        // 与上一条消息为同一发送者且不显示时间时，隐藏头像和昵称
        if (preMsg != null && preMsg.getSubType() != -1 && preMsg.getSubType() != -3 && preMsg.getSubType() != 65360) {
            // On the right side the head is made INVISIBLE rather than GONE, which keeps its
            // space. When a time is shown or the author differs, the visibility read just before
            // is written back unchanged.
            if (UIUtils.needShowMsgOnRight(mConversation, msg, userContext.getLongUserId())) {
                int nameVisibility = holder.rightName.getVisibility();
                int headVisibility = holder.rightHead.getVisibility();
                if (!TextUtils.isEmpty(((Message) msg).getMessageTimeVisable())
                        || !preMsg.getAuthorId().equals(msg.getAuthorId())) {
                    holder.rightName.setVisibility(nameVisibility);
                    holder.rightHead.setVisibility(headVisibility);
                    return;
                }
                holder.rightName.setVisibility(View.GONE);
                holder.rightHead.setVisibility(View.INVISIBLE);
            } else {
                // The left side follows the same rule in the opposite order: same author and no
                // time hides the name and head; otherwise their visibility is restored as read.
                int nameVisibility = holder.leftName.getVisibility();
                int headVisibility = holder.leftHead.getVisibility();
                if (TextUtils.isEmpty(((Message) msg).getMessageTimeVisable())
                        && preMsg.getAuthorId().equals(msg.getAuthorId())) {
                    holder.leftName.setVisibility(View.GONE);
                    holder.leftHead.setVisibility(View.INVISIBLE);
                    return;
                }
                holder.leftName.setVisibility(nameVisibility);
                holder.leftHead.setVisibility(headVisibility);
            }
        }
    }

    /**
     * Records the position and message on the row's clickable views for the shared listeners and
     * hides both unread counters. It then picks the background: a fragment value of -1 means
     * transparent, any other value above -2 except 0 is a resource, and 0 or -2 and below fall
     * back to the default bubble.
     */
    private void contentCommonInit(WeexMsgViewHolder holder, YWMessage msg, boolean isRight, int position) {
        if (holder.receiveState != null) {
            holder.receiveState.setTag(msg);
        }
        holder.rightView.setTag(position);
        holder.sendState.setTag(msg);
        holder.leftView.setTag(position);
        // The position is stored under a tag key on each head so the head click and long-click
        // listeners can find the message index.
        holder.leftHead.setTag(R.id.action_hangup_iv, position);
        holder.rightHead.setTag(R.id.action_hangup_iv, position);
        if (holder.unReadLayout != null) {
            holder.unReadLayout.setTag(msg);
            holder.unReadLayout.setVisibility(View.GONE);
        }
        if (holder.centerCustomMsgUnreadCount != null) {
            holder.centerCustomMsgUnreadCount.setTag(msg);
            holder.centerCustomMsgUnreadCount.setVisibility(View.GONE);
        }
        holder.sendStateProgress.setVisibility(View.GONE);
        int bgResId = mFragment.getMsgBackgroundResId(mConversation, msg, isRight);
        // -1 表示透明背景，其他有效值为背景资源；否则使用默认的气泡样式
        if (bgResId != 0 && bgResId > -2) {
            if (bgResId == -1) {
                if (isRight) {
                    holder.rightView.setBackgroundColor(0);
                } else {
                    holder.leftView.setBackgroundColor(0);
                }
            } else {
                if (isRight) {
                    holder.rightView.setBackgroundResource(bgResId);
                } else {
                    holder.leftView.setBackgroundResource(bgResId);
                }
            }
            return;
        }
        // Default bubble: when the container is a WXBubbleLayout it draws its own 5dp rounded
        // corners with a 1dp grey stroke, with no padding so the Weex view fills it.
        if (holder.leftView instanceof WXBubbleLayout) {
            WXBubbleLayout leftBubble = (WXBubbleLayout) holder.leftView;
            leftBubble.setWillNotDraw(false);
            leftBubble.setPadding(0, 0, 0, 0);
            leftBubble.setCornersRadius(DensityUtil.dip2px(context, 5));
            leftBubble.setStrokeColor(Color.parseColor("#E6E6E6"));
            leftBubble.setStrokeWidth(DensityUtil.dip2px(context, 1));
        }
        if (holder.rightView instanceof WXBubbleLayout) {
            WXBubbleLayout rightBubble = (WXBubbleLayout) holder.rightView;
            rightBubble.setWillNotDraw(false);
            rightBubble.setPadding(0, 0, 0, 0);
            rightBubble.setCornersRadius(DensityUtil.dip2px(context, 5));
            rightBubble.setStrokeColor(Color.parseColor("#E6E6E6"));
            rightBubble.setStrokeWidth(DensityUtil.dip2px(context, 1));
        }
        // Any resource background left by an earlier bind is cleared, so only the bubble's own
        // drawing shows.
        holder.leftView.setBackgroundResource(0);
        holder.rightView.setBackgroundResource(0);
    }

    /**
     * Shows the time label or the first-unread notice above a message. The first unread message
     * sits at position size - unreadCount; with 20 messages and 3 unread that is position 17.
     * Finding it resets the fragment's count to 0, so no later position matches again.
     */
    private void showMsgTime(int position, TextView firstNewMsgNotify, TextView timeView) {
        YWMessage msg = list.get(position);
        if (!shouldShowMsgTime(msg)) {
            timeView.setVisibility(View.GONE);
            return;
        }
        int timeMargin = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chat_msg_time_v_margin);
        String customTime = null;
        // Only a ChattingFragment supplies an unread count; any other fragment counts as 0, and
        // size - 0 never equals a valid position.
        int unreadCount = mFragment instanceof ChattingFragment ? ((ChattingFragment) mFragment).getUnreadMsgCount() : 0;
        if (list.size() - unreadCount == position) {
            // 第一条未读消息
            if (list.size() > 0) {
                firstNewMsgNotify.setVisibility(View.VISIBLE);
                if (mFragment instanceof ChattingFragment) {
                    ((ChattingFragment) mFragment).setUnreadMsgCount(0);
                }
                unreadFirstMsg = list.get(position);
            }
        } else {
            // The fragment may replace the message's own time text with a custom string; the
            // custom one wins when it is not empty.
            String timeVisable = ((Message) msg).getMessageTimeVisable();
            if (!TextUtils.isEmpty(timeVisable)) {
                customTime = mFragment.getCustomTimeString(mFragment, mConversation, msg.getTime(), timeVisable);
            }
            if (TextUtils.isEmpty(timeVisable) && TextUtils.isEmpty(customTime)) {
                timeView.setVisibility(View.GONE);
                // With no time, the first row keeps an invisible, zero-height label with a bottom
                // margin, so the list still has spacing at its top.
                if (position == 0) {
                    timeView.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(timeView.getLayoutParams());
                    lp.height = 0;
                    lp.bottomMargin = timeMargin;
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    timeView.setLayoutParams(lp);
                }
            } else {
                String timeText = TextUtils.isEmpty(customTime) ? timeVisable : customTime;
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(timeText);
                // The first row gets both top and bottom margins around its time; later rows get
                // only the bottom margin.
                if (position == 0) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(timeView.getLayoutParams());
                    lp.topMargin = timeMargin;
                    lp.bottomMargin = timeMargin;
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    timeView.setLayoutParams(lp);
                } else {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(timeView.getLayoutParams());
                    lp.topMargin = 0;
                    lp.bottomMargin = timeMargin;
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    timeView.setLayoutParams(lp);
                }
            }
        }
        // The notice stays on the remembered first unread message on every rebind. The time label
        // is placed below it: a zero-height invisible label when there is no time text, or the
        // visible time with margins when there is.
        if (list.get(position).equals(unreadFirstMsg)) {
            firstNewMsgNotify.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams timeLp = new RelativeLayout.LayoutParams(timeView.getLayoutParams());
            RelativeLayout.LayoutParams notifyLp = new RelativeLayout.LayoutParams(firstNewMsgNotify.getLayoutParams());
            notifyLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            timeLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            String timeVisable = ((Message) msg).getMessageTimeVisable();
            if (TextUtils.isEmpty(timeVisable)) {
                timeView.setVisibility(View.INVISIBLE);
                timeLp.addRule(RelativeLayout.BELOW, firstNewMsgNotify.getId());
                timeLp.height = 0;
                notifyLp.bottomMargin = timeMargin;
                if (position == 0) {
                    notifyLp.topMargin = timeMargin;
                }
                timeView.setLayoutParams(timeLp);
                firstNewMsgNotify.setLayoutParams(notifyLp);
                return;
            }
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(timeVisable);
            timeLp.addRule(RelativeLayout.BELOW, firstNewMsgNotify.getId());
            timeLp.topMargin = timeMargin;
            timeLp.bottomMargin = timeMargin;
            if (position == 0) {
                notifyLp.topMargin = timeMargin;
            }
            timeView.setLayoutParams(timeLp);
            firstNewMsgNotify.setLayoutParams(notifyLp);
        } else {
            firstNewMsgNotify.setVisibility(View.GONE);
        }
    }

    /**
     * Any non-Message value always shows a time; a Message flagged as needing animation hides it.
     */
    private boolean shouldShowMsgTime(YWMessage msg) {
        return !(msg instanceof Message) || !((Message) msg).isNeedAnimation();
    }

    /**
     * Hides every optional part and clears the top margins of the left head and both containers,
     * so each bind starts from the same layout.
     */
    private void prepareSimpleView(int position, WeexMsgViewHolder holder) {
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
        holder.sysmsgLayout.setVisibility(View.GONE);
    }

    /**
     * Returns true for messages with subtype -1, -3 or 65360, which are shown as centred system
     * text and get no Weex rendering. Any other message gets its tags, send or download state,
     * head image and name filled in for its side, and false is returned.
     */
    private boolean commonContentPretreatment(WeexMsgViewHolder holder, YWMessage msg, boolean isRight, final int position, final ContactHeadParser mContactHeadParser){
        boolean bycommonMsg=false;
        if(msg.getSubType()==-1||msg.getSubType()==-3 ||msg.getSubType()== 65360){
            bycommonMsg=true;
            setGoneSafely(holder.leftMsgTimeStub);
            setGoneSafely(holder.rightMsgTimeStub);
            String msgContent=msg.getContent();
            holder.sysmsgText.setGravity(Gravity.LEFT);
            if (msg.getSubType() == 65360) {
                // For subtype 65360 the displayed text comes from IMUtil.getContent, built for the
                // current user and conversation type, instead of the raw content.
                msgContent = IMUtil.getContent(msg, userContext.getShortUserId(),mConversation.getConversationType());
            }
            // The fragment hook decides the text: null hides the system row, an empty string keeps
            // the message's own text, and any other string replaces it.
            String sysContent = mFragment.getSystemMessageContent(mFragment, mConversation, msgContent);
            if(sysContent==null){
                holder.sysmsgLayout.setVisibility(View.GONE);
            }else {
                if(!TextUtils.isEmpty(sysContent)){
                    msgContent = sysContent;
                }
                holder.sysmsgLayout.setVisibility(View.VISIBLE);
                holder.sysmsgText.setText(msgContent);
            }
            handleMsgContentBottomPadding(holder, position);
        }else {
            holder.receiveState.setTag(msg);
            if (isRight) {
                // The message and a side flag, 1 here and 0 on the left, are stored under fixed
                // tag keys. setTag(position) then replaces the plain tag with the row position.
                holder.rightView.setTag(2130837504, msg);
                holder.rightView.setTag(R.animator.design_appbar_state_list_animator, 1);
                holder.rightView.setTag(position);
                holder.sendStateProgress.setVisibility(View.GONE);
                holder.sendState.setVisibility(View.GONE);
                // An unsent message in the init or failed state shows the resend stub. A sending
                // one shows the progress stub only while the conversation still reports it as
                // sending and its subtype is not 1 or 4.
                if (msg.getHasSend() == YWMessageType.SendState.init
                        || msg.getHasSend() == YWMessageType.SendState.sending || msg.getHasSend() == YWMessageType.SendState.failed) {
                    switch (msg.getHasSend()) {
                        case failed:
                        case init:
                            IMUITools.inflateViewStubIfNecessary(holder.sendState);
                            holder.sendState.setVisibility(View.VISIBLE);
                            holder.sendState.setTag(msg);
                            holder.sendStateProgress.setVisibility(View.GONE);
                            break;
                        case sending:
                            if (((Conversation) mConversation).isSendingMessage(msg)) {
                                // 子类型为1和4的消息发送中不显示进度条
                                if(msg.getSubType() != 1 && msg.getSubType() != 4){
                                    IMUITools.inflateViewStubIfNecessary(holder.sendStateProgress);
                                    holder.sendStateProgress.setVisibility(View.VISIBLE);
                                }
                                holder.sendState.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                }else {
                    // For sent messages of subtypes 1 to 4, the body is read as a
                    // YWFileMessageBody, and a failed download shows the same stub used for
                    // resending.
                    if (msg.getSubType() == 2 || msg.getSubType() == 4
                            || msg.getSubType() == 1
                            || msg.getSubType() == 3) {
                        YWFileMessageBody body = (YWFileMessageBody) msg.getMessageBody();
                        if (body.getDownloadState() == YWMessageType.DownloadState.fail) {
                            IMUITools.inflateViewStubIfNecessary(holder.sendState);
                            holder.sendState.setVisibility(View.VISIBLE);
                            holder.sendState.setTag(msg);
                            holder.sendStateProgress.setVisibility(View.GONE);
                        }

                    }
                }
                holder.rightView.setVisibility(View.VISIBLE);
                holder.rightHead.setVisibility(View.VISIBLE);

                GrayRoundRectFeature.safeSetGayAndRoundFeature(holder.rightHead, false,
                        mContactHeadParser.isNeedRoundRectHead(), mContactHeadParser.getRoundRectRadius());

                // With the head loader switch on, the avatar URL comes asynchronously from
                // ContactHeadParser, and the head turns grey when the URL is not an online one.
                // Otherwise the URL comes from getAvatar straight away and may be null.
                if (ImageSwitcher.useWxHeadImageLoader) {
                    mContactHeadParser.parse(mConversation.getConversationId(), mConversation.getConversationType(), userContext.getShortUserId(), msg.getAuthorAppkey(),true,
                            new ContactHeadParser.ContactHeadParserCallback() {
                                @Override
                                public void onSuccess(String url, boolean isOnlineUrl) {
                                    GrayRoundRectFeature.safeSetGayAndRoundFeature(holder.rightHead, !isOnlineUrl,
                                            mContactHeadParser.isNeedRoundRectHead(), mContactHeadParser.getRoundRectRadius());
                                    holder.rightHead.postInvalidate();
                                    holder.rightHead.setImageUrl(new IMImageViewConfig(url).setAnimated(false));
                                }
                                @Override
                                public void onError(Bitmap error) {
                                    if (error != null) {
                                        holder.rightHead.setPlaceHoldDrawable(new BitmapDrawable(error));
                                    }
                                    holder.rightHead.setIMImageUrl("");
                                    holder.rightHead.setImageBitmap(error);
                                }
                            });

                } else {
                    GrayRoundRectFeature.safeSetGayAndRoundFeature(holder.rightHead, false,
                            mContactHeadParser.isNeedRoundRectHead(), mContactHeadParser.getRoundRectRadius());
                    holder.rightHead.setIMImageUrl(getAvatar(userContext.getShortUserId(), msg.getAuthorAppkey(),mContactHeadParser));
                }

                // The own user's short ID, the app key and the message are stored on the head
                // under fixed tag keys for the head click handlers.
                holder.rightHead.setTag(2131361918, userContext.getShortUserId());
                holder.rightHead.setTag(R.id.action_settings, msg.getAuthorAppkey());
                holder.rightHead.setTag(R.id.chat_main_frame_layout, msg);

                // The right-side name is shown only when the fragment asks for it. Both branches
                // reset the content's top margin to 0.
                if (mFragment.needShowName(mConversation, true)) {
                    adapter.setShowName(holder.rightName, msg);

                    holder.rightName.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rightView.getLayoutParams();
                    lp.topMargin = 0;
                }else if(holder.rightName!=null){
                    holder.rightName.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.rightView.getLayoutParams();
                    lp.topMargin = 0;
                }
            } else {
                holder.leftView.setTag(2130837504, msg);
                holder.leftView.setTag(R.animator.design_appbar_state_list_animator, 0);
                holder.leftView.setTag(position);
                {
                    holder.leftView.setVisibility(View.VISIBLE);
                    holder.leftHead.setVisibility(View.VISIBLE);
                    holder.sendStateProgress.setVisibility(View.GONE);
                    holder.sendState.setVisibility(View.GONE);
                    GrayRoundRectFeature.safeSetGayAndRoundFeature(holder.leftHead, false,
                            mContactHeadParser.isNeedRoundRectHead(), mContactHeadParser.getRoundRectRadius());

                    // The left head loads the author's avatar, not the current user's, through the
                    // same two loader paths as the right side.
                    final String authorUserId = msg.getAuthorUserId();
                    if(ImageSwitcher.useWxHeadImageLoader){
                        mContactHeadParser.parse(mConversation.getConversationId(), mConversation.getConversationType(), authorUserId, msg.getAuthorAppkey(),true,
                                new ContactHeadParser.ContactHeadParserCallback() {
                                    @Override
                                    public void onSuccess(String url, boolean isOnlineUrl) {
                                        GrayRoundRectFeature.safeSetGayAndRoundFeature(holder.leftHead, !isOnlineUrl,
                                                mContactHeadParser.isNeedRoundRectHead(), mContactHeadParser.getRoundRectRadius());

                                        holder.leftHead.postInvalidate();

                                        holder.leftHead.setImageUrl(new IMImageViewConfig(url).setAnimated(false));
                                    }
                                    @Override
                                    public void onError(Bitmap error) {
                                        if (error != null) {
                                            holder.leftHead.setPlaceHoldDrawable(new BitmapDrawable(error));
                                        }
                                        holder.leftHead.setIMImageUrl("");
                                        holder.leftHead.setImageBitmap(error);
                                    }
                                });
                    }else{
                        GrayRoundRectFeature.safeSetGayAndRoundFeature(holder.leftHead, false,
                                mContactHeadParser.isNeedRoundRectHead(), mContactHeadParser.getRoundRectRadius());
                        holder.leftHead.setIMImageUrl(getAvatar(authorUserId,msg.getAuthorAppkey(),mContactHeadParser));
                    }

                    // In AMPTribe conversations the head tag holds the author's name; otherwise it
                    // holds the author's user ID.
                    if(mYWConversationType == YWConversationType.AMPTribe){
                        holder.leftHead.setTag(2131361918, msg.getAuthorUserName());
                    }else{
                        holder.leftHead.setTag(2131361918, authorUserId);
                    }
                    holder.leftHead.setTag(R.id.action_settings, msg.getAuthorAppkey());
                    holder.leftHead.setTag(R.id.chat_main_frame_layout, msg);

                    // The name text is filled even when the fragment later hides the name, so only
                    // its visibility changes between binds.
                    adapter.setShowName(holder.leftName,msg);
                    if (mFragment.needShowName(mConversation, false)) {
                        // When the channel app ID is 3 and the chat is not a tribe, the sender
                        // nick appears in the separate sender layout, hidden if empty. Otherwise
                        // the name sits above the head, and the head gets a top margin to make
                        // room.
                        if (YWChannel.getAppId() == 3 && !IMConvUtil.isTribeConversation(mConversation) && holder.senderInfoLayout != null) {
                            String senderNick = getDisplayName(position);
                            if (TextUtils.isEmpty(senderNick)) {
                                holder.senderInfoLayout.setVisibility(View.GONE);
                            }else {
                                holder.senderNick.setText(senderNick);
                                holder.senderInfoLayout.setVisibility(View.VISIBLE);
                            }
                        }else {
                            holder.leftName.setVisibility(View.VISIBLE);

                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.leftHead.getLayoutParams();
                            int topMargin=context.getResources().getDimensionPixelSize(R.dimen.aliwx_topMargin_between_head_and_name);
                            lp.topMargin=topMargin;

                            lp = (RelativeLayout.LayoutParams) holder.leftView.getLayoutParams();
                            lp.topMargin = 0;
                        }
                    } else {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.leftView.getLayoutParams();
                        lp.topMargin = 0;
                    }
                }
            }
        }
        return bycommonMsg;
    }

    /**
     * 返回指定位置消息的发送者显示名称，查询不到时返回空。
     *
     * @param URecordPosition 消息在列表中的位置
     */
    private String getDisplayName(int URecordPosition) {


        // Delegates to UIUtils with the whole list and the current user's long ID, so it can look
        // at neighbouring messages as well as the one at the position.
        return UIUtils.getDisplayName(list, URecordPosition, userContext.getLongUserId());
    }

    /**
     * Looks up the custom profile with the tribe-chat profile type for Tribe conversations and the
     * P2P profile type for every other conversation type.
     */
    private IYWContact getCustomProfileContact(YWMessage msg) {
        if (mConversation.getConversationType() == YWConversationType.Tribe) {
            return IMProfileUtil.getCustomProfileInfo(userContext, msg, YWProfileCallbackParam.ProfileType.TribeChat);
        } else {
            return IMProfileUtil.getCustomProfileInfo(userContext, msg, YWProfileCallbackParam.ProfileType.P2pChat);
        }
    }

    /**
     * Returns the first non-empty avatar path, trying the custom profile first and then the
     * contact manager reached through the fragment as a ChattingFragment. When neither yields a
     * path, the contact is queued for a forced head update if it has a supported type, and null is
     * returned.
     */
    public String getAvatar(String userId, String appKey,final ContactHeadParser mContactHeadParser) {
        // 从自定义的Profile提取头像
        IYWContact customContact = IMUtility.getContactProfileInfo(userContext, userId, appKey);
        if (customContact != null) {
            String avatar = customContact.getAvatarPath();
            if (!TextUtils.isEmpty(avatar)) {
                return avatar;
            }
        }
        IYWContact contact = ((ChattingFragment)mFragment).getIMKit().getIMCore().getContactManager().getWXIMContact(userId);
        if (contact != null) {
            String avatar = contact.getAvatarPath();
            if (!TextUtils.isEmpty(avatar)) {
                return avatar;
            }
        }
        if(contact instanceof IWxContact){
            mContactHeadParser.addForceUpdate((IWxContact)contact);
        }

        if (contact instanceof IMProfileCacheUtil.UserInfo) {
            mContactHeadParser.addForceUpdate((IMProfileCacheUtil.UserInfo) contact);
        }


        return null;
    }

    /**
     * Null-tolerant hide, used for the time stubs, whose holder fields can still be null.
     */
    public void setGoneSafely(View v){
        if(v!=null){
            v.setVisibility(View.GONE);
        }
    }


    /**
     * Calls d() on every instance still tracked in weexInstances. Instances replaced earlier were
     * already handled when they left the list, and the list itself is left as it is.
     */
    public void destroy(){
        if(weexInstances!=null) {
            for (WXSDKInstance instance : weexInstances) {
                instance.d();
            }
        }
    }
}
