/*
 * Builds and binds chat-list rows for dynamic-template messages whose body is shown in a hybrid
 * WebView. Up to 20 inflated rows are kept in an LRU map keyed by conversation id, message id and
 * time, so a row's WebView is not reloaded on every scroll. Callers get a row from
 * createTemplateConvertView and then bind it with handleView, which reads the holder stored as the
 * row's tag. Binding loads the template into the WebView, lays out heads, bubble, checkbox and
 * padding, and installs a WebView client that routes link taps to the fragment or to ActionUtils.
 * A successful coupon request sets a per-message flag that later binds use to show the tips view,
 * and WebViews of rows leaving the cache are destroyed.
 */
package com.alibaba.mobileim.kit.dynamiccard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.extra.xblink.webview.HybridWebViewClient;
import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;
import com.alibaba.mobileim.fundamental.widget.ImageSwitcher;
import com.alibaba.mobileim.fundamental.widget.RoundedLinearLayout;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.gingko.model.message.dynamic.Template;
import com.alibaba.mobileim.gingko.plugin.action.ActionUtils;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.kit.template.SenderInfoViewHolder;
import com.alibaba.mobileim.lib.model.message.AddDynamicMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMLRUMap;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.UIUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.NetworkUtil;
import com.taobao.htao.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自助导航卡片的一些逻辑封装，比如优惠券领取
 */
public class H5ViewInflater {

    private static final String TAG="H5ViewInflater";
    private Context context;
    private AspectChattingFragment mFragment;
    /**
     * Maps a message key to its fully inflated row; capacity comes from MAX_VIEWCACHE. A row that
     * put hands back is treated as displaced and its WebView is destroyed.
     */
    private IMLRUMap<String, View> viewCache;
    /**
     * Set from getCacheSize during field initialisation, so it is 20 before the constructor body
     * runs.
     */
    private int MAX_VIEWCACHE = getCacheSize();
    private View.OnLongClickListener mContentLongClickListener;
    protected UserContext mUserContext;
    private View.OnClickListener contentClickListener;
    private View.OnClickListener mOnResendMsgClickListener;
    private ChattingDetailAdapter mDetailAdapter;
    private YWConversation conversation;
    private View.OnClickListener mHeadClickListener;
    /**
     * Keyed by couponKey of a message; true once a coupon request for that message reported
     * success. handleView reads it to decide whether the tips view may show.
     */
    private SparseBooleanArray couponFlag;
    /**
     * Set only when a coupon URL is clicked and kept between clicks; the current value is passed
     * to clickTemplateContent on every link tap.
     */
    private IWxCallback getCouponCallback = null;
    private String selfId;
    /**
     * Compared with the "api" field of the JSON carried in a tapped URL's "data" query parameter
     * to detect coupon requests.
     */
    private static final String COUPON_API = "mtop.cb.menu.applyCoupon";

    protected List<YWMessage> mMsgList;
    /**
     * Time of the last touch forwarded as a click in select mode; used to let through at most one
     * click per 500 ms.
     */
    private long lastTouchTime=0;

    /**
     * Stores the shared listeners, adapter and conversation; every row built later gets these same
     * listener instances.
     */
    public H5ViewInflater(final UserContext userContext, AspectChattingFragment fragment,
                 Context context, List<YWMessage> msgList, final View.OnLongClickListener mContentLongClickListener,
                 View.OnClickListener headClick, View.OnClickListener resendClickListener, View.OnClickListener contentClickListener,
                 YWConversation conversation, ChattingDetailAdapter adapter) {
        this.mUserContext = userContext;
        this.context = context;
        this.mMsgList = msgList;
        this.context = context;
        this.mFragment = fragment;
        this.mContentLongClickListener = mContentLongClickListener;
        this.contentClickListener = contentClickListener;
        this.mHeadClickListener = headClick;
        this.mOnResendMsgClickListener = resendClickListener;
        // The cache and couponFlag are both sized from getCacheSize (20); couponFlag's size is
        // only an initial capacity and it can grow past it.
        viewCache = new IMLRUMap<String, View>(MAX_VIEWCACHE);
        couponFlag = new SparseBooleanArray(MAX_VIEWCACHE);
        // The short user id is captured once here and passed on to changeLayoutLeftOrRight for
        // every row.
        selfId = userContext.getShortUserId();
        this.conversation = conversation;
        mDetailAdapter = adapter;
    }

    /**
     * Returns the cached row for the message at position when there is one; otherwise it always
     * inflates a new row, builds its holder and caches it. The passed convertView is never
     * returned; it is only inspected so its WebView can be destroyed when it is about to be
     * dropped.
     */
    public View createTemplateConvertView(final int position, View convertView) {
        YWMessage msg = null;
        String cacheKey = null;
        if (mMsgList.get(position) != null) {
            msg = mMsgList.get(position);
            // The key is a plain join without separators, e.g. conversation "c1", msg id 42 and
            // time 1000 give "c421000" prefixed by "c1", i.e. "c1421000".
            String key = msg.getConversationId() + msg.getMsgId() + msg.getTime();
            //精确到时间戳
            if ((mMsgList.get(position)) != null) {
                cacheKey = key;
                // A cache hit returns the same View object, so its WebView keeps the page it
                // already loaded; handleView still rebinds it.
                if (viewCache.get(cacheKey) != null) {
                    return viewCache.get(cacheKey);
                }
            }
        }
        // Once the cache holds 20 rows, a recycled view that is not itself cached will be
        // discarded in favour of a fresh inflation, so its WebView is destroyed here.
        if (convertView != null && viewCache.size() >= getCacheSize()) {
            if (convertView != null && convertView.getTag() instanceof DynamicCardViewManager.H5ViewHolder && !viewCache.containsValue(convertView)) {
                DynamicCardViewManager.H5ViewHolder holder = (DynamicCardViewManager.H5ViewHolder) convertView.getTag();
                releaseWebView(holder.content);
            }
        }
        DynamicCardViewManager.H5ViewHolder holder = new DynamicCardViewManager.H5ViewHolder();
        // Inflated against the application context with no parent, so the adapter's recycling
        // never hands this row to another message type through this method.
        convertView = View.inflate(YWChannel.getApplication(), R.layout.aliwx_template_webview_item, null);

        convertView.setFocusable(false);
        holder.msgItemRootLayout = convertView;
        holder.contentLayout = convertView.findViewById(R.id.content_layout);
        if (null == holder.content) {
            holder.content = (XBHybridWebView) convertView.findViewById(R.id.webview);
        }
        holder.tips = (TextView) convertView.findViewById(R.id.coupon_tips);
        holder.time = (TextView) convertView.findViewById(R.id.show_time_text);
        holder.leftHead = (WXNetworkImageView) convertView.findViewById(R.id.left_head);
        holder.rightHead = (WXNetworkImageView) convertView.findViewById(R.id.right_head);
        holder.sendStatus = convertView.findViewById(R.id.send_state);
        holder.sendStateProgress = convertView.findViewById(R.id.send_state_progress);
        holder.leftFrom = (TextView) convertView.findViewById(R.id.left_from);
        holder.rightFrom = (TextView) convertView.findViewById(R.id.right_from);
        holder.leftName = (TextView) convertView.findViewById(R.id.left_name);
        holder.mSelectBox = (CheckBox) convertView.findViewById(R.id.menu_more_selected);

        holder.progress = convertView.findViewById(R.id.plugin_msg_loading);
        holder.senderInfoViewHolder.senderInfoLayout = convertView.findViewById(R.id.sender_info_layout);
        holder.senderInfoViewHolder.senderNick = (TextView) convertView.findViewById(R.id.sender_name);
        holder.unReadCount = (TextView) convertView.findViewById(R.id.msg_unread_count);
        holder.unReadLayout = (LinearLayout) convertView.findViewById(R.id.msg_unread_layout);
        // Head click listeners are attached once at inflation; handleView does not touch them.
        if(null != mHeadClickListener){
            holder.leftHead.setOnClickListener (mHeadClickListener);
            holder.rightHead.setOnClickListener (mHeadClickListener);
        }

        // The resend listener lives on the send-state view, which changeLayoutLeftOrRight shows
        // only for unsent outgoing messages.
        if(mOnResendMsgClickListener != null) {
            holder.sendStatus.setOnClickListener(mOnResendMsgClickListener);
        }
        // handleView, parseCommonView and the cache-release paths all read the holder back from
        // this tag.
        convertView.setTag(holder);
        // Rows for a null message have no key, are not cached and are returned without entering
        // the LRU map.
        if (!TextUtils.isEmpty(cacheKey)){
            View removeView = viewCache.put(cacheKey, convertView);
            if(removeView != null && removeView.getTag() instanceof DynamicCardViewManager.H5ViewHolder) {
                DynamicCardViewManager.H5ViewHolder removeHolder = (DynamicCardViewManager.H5ViewHolder) removeView.getTag();
                releaseWebView(removeHolder.content);
            }
        }
        return convertView;
    }

    /**
     * Binds a row built by createTemplateConvertView to the message at position. msgList is the
     * set of selected messages for the checkbox; lastConvReadPosition is passed through to the
     * unread-count logic. Non-dynamic or template-less messages only get padding, head margin and
     * read-count handling. Always returns true.
     */
    public boolean handleView(View convertView, int position,
                              ContactHeadParser helper, boolean showCheckBox,
                              List<YWMessage> msgList, int lastConvReadPosition) {
        DynamicCardViewManager.H5ViewHolder holder = (DynamicCardViewManager.H5ViewHolder) convertView.getTag();
        holder.time.setVisibility(View.GONE);
        holder.tips.setVisibility(View.GONE);
        // The checkbox is shown only in multi-select mode, and its click goes to the same listener
        // as content clicks.
        if (showCheckBox) {
            holder.mSelectBox.setVisibility(View.VISIBLE);
        } else {
            holder.mSelectBox.setVisibility(View.GONE);
        }
        holder.mSelectBox.setOnClickListener(contentClickListener);
        // The position tag is what lets the shared click listener tell which row was tapped.
        holder.mSelectBox.setTag(position);

        if (mMsgList != null && position < mMsgList.size()) {
            YWMessage msg = mMsgList.get(position);
            if (msg != null && msg instanceof AddDynamicMessage) {//找到对应的消息类型
                AddDynamicMessage dynamicMessage = (AddDynamicMessage) msg;
                if(dynamicMessage.mTemplate != null){
                    // When msgList is null the checkbox keeps whatever checked state it had.
                    if(msgList != null && msgList.contains(msg)){
                        holder.mSelectBox.setChecked(true);
                    }else if(msgList != null){
                        holder.mSelectBox.setChecked(false);
                    }

                    holder.contentLayout.setOnLongClickListener(mContentLongClickListener);
                    holder.contentLayout.setTag(position);

                    holder.content.setOnLongClickListener(mContentLongClickListener);
                    holder.content.setTag(position);
                    // In select mode every touch on the WebView is consumed and turned into a row
                    // click, throttled: a touch at t=1000 ms fires, one at 1200 ms is swallowed,
                    // one at 1600 ms fires again.
                    if (showCheckBox) {
                        holder.content.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (System.currentTimeMillis() - lastTouchTime > 500 && contentClickListener != null) {
                                    contentClickListener.onClick(v);
                                    lastTouchTime = System.currentTimeMillis();
                                }
                                return true;
                            }
                        });
                        holder.contentLayout.setOnClickListener(contentClickListener);
                    }
                    String templateData = String.valueOf(dynamicMessage.mTemplate.getTmp());
                    int tmpid = dynamicMessage.mTemplate.getTmpid();
                    String sender = dynamicMessage.getFrom();
                    // Loads the template into the WebView and shows the progress view until the
                    // page finishes.
                    parseCommonView(convertView, templateData, tmpid, position, showCheckBox);

                    // Tips appear only for messages whose coupon request succeeded and only when
                    // the tips view already has text.
                    if (couponFlag.get(couponKey(msg))) {
                        if (TextUtils.isEmpty(holder.tips.getText())) {
                            holder.tips.setVisibility(View.GONE);
                        } else {
                            holder.tips.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.tips.setVisibility(View.GONE);
                    }
                    // Without a head parser the row is left without head, time and checkbox
                    // alignment updates.
                    if (helper != null){
                        changeLayoutLeftOrRight(helper, holder, dynamicMessage, dynamicMessage.mTemplate, selfId, sender);
                        showMsgTime(position, holder.time);
                        // Outgoing-side rows align the checkbox with the left head; others align
                        // it with the bubble.
                        if (UIUtils.needShowMsgOnRight(conversation, msg, mUserContext.getLongUserId())) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mSelectBox.getLayoutParams();
                            params.addRule(RelativeLayout.ALIGN_TOP, R.id.left_head);
                            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.left_head);
                            holder.mSelectBox.setLayoutParams(params);
                        } else {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mSelectBox.getLayoutParams();
                            params.addRule(RelativeLayout.ALIGN_TOP, R.id.content_layout);
                            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.content_layout);
                            holder.mSelectBox.setLayoutParams(params);
                        }
                    }
                }
            }
            // Padding is recomputed for every message in range, dynamic or not.
            handleMsgContentBottomPadding(holder, position);
            // When the name and the left head are both visible the head is pushed down so it lines
            // up under the name; a visible head without a name gets no top margin.
            if (holder.leftName.getVisibility() == View.VISIBLE && holder.leftHead.getVisibility() == View.VISIBLE) {
                ((RelativeLayout.LayoutParams)holder.leftHead.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.aliwx_topMargin_between_head_and_name);
            } else if (holder.leftHead.getVisibility() == View.VISIBLE) {
                ((RelativeLayout.LayoutParams)holder.leftHead.getLayoutParams()).topMargin = 0;
            }
            // Read counts are handled only for messages with a non-empty author user id.
            if (!TextUtils.isEmpty(msg.getAuthorUserId())) {
                handlerReadCountView(msg, holder, lastConvReadPosition);
            }
        }
        return true;
    }

    /**
     * Wraps this row's unread views in the adapter's simple holder so the adapter's own read-state
     * logic can fill them; the side flag passed is the negation of the adapter's left value for
     * the message.
     */
    private void handlerReadCountView(YWMessage msg, DynamicCardViewManager.H5ViewHolder holder, int lastConvReadPosition){
        ChattingDetailAdapter.SimpleViewHolder vh = new ChattingDetailAdapter.SimpleViewHolder();
        vh.unReadCount = holder.unReadCount;
        vh.unReadLayout = holder.unReadLayout;
        mDetailAdapter.handleMsgReallyReaded(msg, vh, !mDetailAdapter.getLeftValue(msg), lastConvReadPosition);
    }

    // 解析webview中的内容
    private String parseCommonView(View view, String templateData, int tmpid, final int position, final boolean isSelectMode) {
        final DynamicCardViewManager.H5ViewHolder viewHolder = (DynamicCardViewManager.H5ViewHolder) view.getTag();
        viewHolder.progress.setVisibility(View.VISIBLE);
        // Listeners read this position tag from the WebView to find the row.
        viewHolder.content.setTag(position);
        viewHolder.content.setWebViewClient(new CustomHybridWebViewClient(context,view,position,isSelectMode));

        viewHolder.content.setOpenH5PageCallback(new XBHybridWebView.OpenH5PageCallback() {
            @Override
            public void openH5Page(Context context, String url, boolean isCustom) {
                // In select mode a request to open an H5 page becomes a row click instead.
                if (isSelectMode) {
                    contentClickListener.onClick(viewHolder.content);
                    return;
                }
                mFragment.openH5Page(url,isCustom);
            }

            @Override
            public boolean needLogin(Context context, WebView view) {
                return mFragment.needLogin(view);
            }
        });
        // The progress view is stored on the WebView under this key so onPageFinished can hide it
        // with only the WebView in hand.
        viewHolder.content.setTag(R.id.pubplat_list_position,viewHolder.progress);
        if (tmpid == 20001) {
            if (templateData != null) {
                try {
                    JSONObject json = new JSONObject(templateData);
                    if (json.has("text")) {
                        String url = json.getString("text");
                        // For template 20001, data like {"text": "<page url>", "from": "shop"}
                        // loads that page, makes the WebView visible and returns "shop".
                        viewHolder.content.loadUrl(url);
                        viewHolder.content.setVisibility(View.VISIBLE);
                    }
                    if (json.has("from")) {
                        String from = json.getString("from");
                        if (!TextUtils.isEmpty(from)) {
                            return from;
                        }
                    }
                } catch (Exception e) {
                    WxLog.e("TextHtmlViewManager", e.getMessage(), e);
                }
            }
            return null;
        } else if (tmpid == 20002) {
            if (templateData != null) {
                try {
                    JSONObject json = new JSONObject(templateData);
                    if (json.has("text")) {
                        String data = json.getString("text");
                        // For template 20002 the "text" value is HTML rendered with no base URL as
                        // UTF-8; visibility is left unchanged.
                        viewHolder.content.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                    }
                    if (json.has("from")) {
                        String from = json.getString("from");
                        if (!TextUtils.isEmpty(from)) {
                            return from;
                        }
                    }
                } catch (Exception e) {
                    WxLog.e("TextHtmlViewManager", e.getMessage(), e);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Created per bind, capturing the row and position so page events and taps can act on that
     * row.
     */
    private class CustomHybridWebViewClient extends HybridWebViewClient {

        private View convertView;
        private int position;
        private boolean isSelectMode;

        public CustomHybridWebViewClient(Context context,View convertView,int position,boolean isSelectMode){
            super(context);
            this.convertView=convertView;
            this.position=position;
            this.isSelectMode=isSelectMode;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With a null content click listener, select mode falls through to normal handling.
            if (isSelectMode) {
                if (contentClickListener != null) {
                    contentClickListener.onClick(view);
                    return true;
                }
            }
            boolean isCoupon=isCouponAction(url);

            if(isCoupon){//优惠券领取前做联网检查
                // Offline coupon taps show a toast and stop here, so no callback is created and no
                // request is made.
                if(!NetworkUtil.isNetworkAvailable(view.getContext())){
                    IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, view.getContext());
                    return true;
                }
                getCouponCallback=new GetCouponCallback(convertView,position);
            }

            // The fragment gets the row and current coupon callback; a true result means it
            // handled the URL.
            if(mFragment.clickTemplateContent(mFragment,url,true,convertView,getCouponCallback)){
                return true;
            }

            //如果URL是单action，包括优惠券
            ActionUtils.callSingleAction(H5ViewInflater.this.context, url, mUserContext.getIMCore().getWxAccount().getWXContext());

            //设为true表示不需要交给系统来分析URL
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reads back the progress view that parseCommonView attached to this WebView and hides
            // it.
            View progress = (View) view.getTag(R.id.pubplat_list_position);
            progress.setVisibility(View.GONE);
            // Position fixes are attempted only while a ChattingFragment is running and its list
            // is idle; a non-zero scroll state means the list is moving.
            if (mFragment instanceof ChattingFragment && ((ChattingFragment)mFragment).isRunning()) {
                if (((ChattingFragment)mFragment).getScrollState() != 0) {// 列表滚动中时不调整位置
                    return;
                }
                // A 200 ms delay leaves time for the finished page to change the row's height
                // before measuring.
                reviseListViewPosition(convertView, 200, true, position);

            }
        }
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
        }
    }

    /**
     * Decodes the whole URL as UTF-8, reads its "data" query parameter and parses it as JSON; the
     * URL counts as a coupon action only when that JSON has "api" equal to COUPON_API. Empty
     * input, a missing parameter or invalid JSON gives false.
     */
    private boolean isCouponAction(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                String data = Uri.parse(URLDecoder.decode(url, "UTF-8")).getQueryParameter("data");
                if (!TextUtils.isEmpty(data)) {
                    JSONObject json = new JSONObject(data);
                    if (json.has("api") && COUPON_API.equals(json.getString("api"))) {
                        return true;
                    }
                }
            } catch (UnsupportedEncodingException e) {
            } catch (JSONException e) {
            }
        }
        return false;
    }

    /**
     * Tied to one row and one message; the message key is computed at construction from the list
     * as it is then, so later list changes do not move the flag.
     */
    class GetCouponCallback implements IWxCallback {
        View view;
        int position;
        int messageKey;

        public GetCouponCallback(View view, int position) {
            this.view = view;
            this.position = position;
            this.messageKey = couponKey(mMsgList.get(position));
        }

        @Override
        public void onSuccess(Object... result) {
            // Position -1 skips the jump-to-end step in reviseListViewPosition; only the overflow
            // scroll can happen, after 50 ms.
            reviseListViewPosition(view, 50, false, -1);
            // The tips view is not refreshed here; the flag takes effect the next time handleView
            // binds this message.
            couponFlag.put(messageKey, true);
        }

        @Override
        public void onError(int errCode, String description) {

        }

        @Override
        public void onProgress(int progress) {

        }
    }

    /**
     * After delay ms, optionally jumps to the end and then scrolls the list so the given row's
     * bottom is not cut off. Only applies when the fragment is a ChattingFragment with a message
     * list view.
     */
    private void reviseListViewPosition( final View view, int delay, final boolean isLastItem , final int position) {
        if(mFragment instanceof ChattingFragment){
            final ListView listView = ((ChattingFragment) mFragment).getMessageListView() == null ? null
                    : ((ChattingFragment) mFragment).getMessageListView().getRefreshableView();
            if (null == listView) {
                return;
            }
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Counts data rows only, e.g. 12 adapter rows with 1 header and 1 footer give
                    // 10.
                    int listViewItemSize = (listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount());

                    WxLog.i(TAG + "@selfhelpmenu", "reviseListViewPosition: listViewItemSize:"
                            + listViewItemSize + "  position:" + position);

                    // With 10 data rows, position 9 jumps to the last adapter row; position 0 or
                    // -1 never jumps.
                    if (position > 0 && position == listViewItemSize - 1) {
                        listView.setSelection(listView.getAdapter().getCount()-1);
                    }

                    // The comparison row is the last child when isLastItem is set, otherwise the
                    // child at the last visible index relative to the first visible one.
                    View lastVisibleItemView = isLastItem ? listView.getChildAt(listView.getChildCount() - 1) : listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
                    // Scrolling happens only if the given row is that bottom row.
                    if (view == lastVisibleItemView) {
                        if (view != null
                                && (view.getBottom() > ((ChattingFragment) mFragment).getListViewHeight())) {
                            WxLog.i(TAG + "@selfhelpmenu", "reviseListViewPosition: view.getBottom():" + view.getBottom() + " mListViewHeight:" + ((ChattingFragment) mFragment).getListViewHeight());
                            // The overflow is scrolled away: bottom 1250 with list height 1200
                            // scrolls by 50 px over 50 ms.
                            listView.smoothScrollBy(view.getBottom() - ((ChattingFragment) mFragment).getListViewHeight(), 50);
                        } else if (view != null && (view.getBottom() == ((ChattingFragment) mFragment).getListViewHeight())) {
                            // A row ending exactly at the list bottom gets a 30 px nudge.
                            listView.smoothScrollBy(30, 20);
                        }
                    }
                }
            }, delay);
        }
    }

    /**
     * Drops the cached rows without destroying their WebViews, so callers that need them destroyed
     * call clearWebViewCache first; afterwards viewCache is null and createTemplateConvertView
     * must not be called.
     */
    public void clear() {
        if (viewCache != null) {
            viewCache.clear();
        }
        viewCache = null;
    }

    /**
     * Fixed at 20; used for the cache capacity, couponFlag's initial size and the full-cache check
     * in createTemplateConvertView.
     */
    private int getCacheSize(){
        return 20;
    }

    /**
     * Folds the 64-bit id into an int as Long.hashCode does, high half XOR low half: id 4294967301
     * (2^32 + 5) gives 1 ^ 5 = 4.
     */
    private int couponKey(YWMessage message) {
        return Long.valueOf(message.getMsgId()).hashCode();
    }

    /**
     * Null WebViews are skipped; a destroyed WebView must not be used again.
     */
    private void releaseWebView(XBHybridWebView webView) {
        if(webView != null){
            webView.destroy();
        }
    }
    /**
     * Destroys the WebView of every cached row but leaves the entries in the map.
     */
    public void clearWebViewCache(){
        if (viewCache != null) {
            for (Map.Entry<String, View> entry : viewCache.entrySet()) {
                View temp = entry.getValue();
                if (temp != null && temp.getTag() instanceof DynamicCardViewManager.H5ViewHolder) {
                    DynamicCardViewManager.H5ViewHolder holder = (DynamicCardViewManager.H5ViewHolder) temp.getTag();
                    releaseWebView(holder.content);
                }
            }
        }
    }

    /**
     * Chooses left or right placement, head visibility, bubble background and sender label. A
     * "side" layout shows a head next to the bubble; any other layout hides both heads. showLeft
     * stays true only for incoming side messages and decides which "from" label gets the sender.
     * Outgoing messages also show resend or progress indicators from their send state.
     */
    public void changeLayoutLeftOrRight(final ContactHeadParser helper, final DynamicCardViewManager.H5ViewHolder viewHolder, AddDynamicMessage msg, Template template, String selfId, String sender) {

        String type = template.getLayout();
        boolean isSide;
        // Matching is case-insensitive: "SIDE" counts as side, while null, empty or "center" do
        // not.
        if (TextUtils.isEmpty(type) || !type.equalsIgnoreCase("side")) {
            isSide = false;
        } else {
            isSide = true;
        }
        // Both send indicators start hidden so a reused row never keeps a stale one.
        viewHolder.sendStatus.setVisibility(View.GONE);
        viewHolder.sendStateProgress.setVisibility(View.GONE);

        boolean showLeft = true;
        if (UIUtils.needShowMsgOnRight(conversation, msg, mUserContext.getLongUserId())) {
            showLeft = false;

            if (isSide) {
                // Avatars load either through the head parser's callback or synchronously via
                // getAvatar with the default head image as placeholder and error image.
                if(ImageSwitcher.useWxHeadImageLoader) {
                    helper.parse(template.getAuthorUserId(), template.getAuthorAppkey(), true, new ContactHeadParser.ContactHeadParserCallback() {
                        @Override
                        public void onSuccess(String avatar, boolean requestFromServer) {
                            IMImageViewConfig config = new IMImageViewConfig(avatar);
                            GrayRoundRectFeature.safeSetGayAndRoundFeature(viewHolder.rightHead, !requestFromServer, helper.isNeedRoundRectHead(), helper.getRoundRectRadius());
                            viewHolder.rightHead.setImageUrl(config);
                        }

                        @Override
                        public void onError(Bitmap defaultBitmap) {
                            viewHolder.rightHead
                                    .setImageBitmap(defaultBitmap);
                        }

                    });
                } else {
                    GrayRoundRectFeature.safeSetGayAndRoundFeature(viewHolder.rightHead, false, helper.isNeedRoundRectHead(), helper.getRoundRectRadius());
                    viewHolder.rightHead.setDefaultImageResId(IMBitmapCache.getInstance(2).getDefaultHeadImageResId());
                    viewHolder.rightHead.setIMErrorImageResId(IMBitmapCache.getInstance(2).getDefaultHeadImageResId());
                    String avatarUrl = getAvatar(template.getAuthorUserId(), template.getAuthorAppkey());
                    viewHolder.rightHead.setIMImageUrl(avatarUrl);
                }
                viewHolder.rightHead.setVisibility(View.VISIBLE);
                viewHolder.rightHead
                        .setTag(R.id.head, template.getAuthorUserId());
                viewHolder.rightHead.setTag(R.id.action_settings, template.getAuthorAppkey());
                viewHolder.rightHead.setTag(R.id.chat_main_frame_layout, template);
                // INVISIBLE rather than GONE keeps the left head's space, so the bubble placed
                // RIGHT_OF it stays between both head slots.
                viewHolder.leftHead.setVisibility(View.INVISIBLE);

                // Bubble sits between the two heads with the right-side background; the unread
                // badge is re-anchored next to it.
                viewHolder.contentLayout.setBackgroundResource(R.drawable.aliwx_comment_r);
                RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams();
                contentParams.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
                contentParams.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
                //调整未读消息数位置
                setUnreadLayoutMargin(viewHolder.unReadLayout);
                // When isTBAppid is false a rounded container replaces the drawable just set with
                // a 5 dp radius, 1 dp light stroke and no padding or background.
                if (!isTBAppid()) {
                    if (viewHolder.contentLayout instanceof RoundedLinearLayout) {
                        ((RoundedLinearLayout) viewHolder.contentLayout).setWillNotDraw(false);
                        ((RoundedLinearLayout) viewHolder.contentLayout).setPadding(0, 0, 0, 0);
                        ((RoundedLinearLayout) viewHolder.contentLayout).setRadius(DensityUtil.dip2px(context, 5));
                        ((RoundedLinearLayout) viewHolder.contentLayout).setStrokeColor(Color.parseColor("#E6E6E6"));
                        ((RoundedLinearLayout) viewHolder.contentLayout).setBackgroundResource(0);
                        ((RoundedLinearLayout) viewHolder.contentLayout).setStrokeWidth(DensityUtil.dip2px(context, 1));
                    }
                }
            } else {
                // Non-side outgoing messages have no heads and use the full-width background.
                viewHolder.rightHead.setVisibility(View.GONE);
                viewHolder.leftHead.setVisibility(View.GONE);
                viewHolder.contentLayout.setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
                if (!isTBAppid()) {
                    if (viewHolder.contentLayout instanceof RoundedLinearLayout) {
                        ((RoundedLinearLayout) viewHolder.contentLayout).setWillNotDraw(false);
                        ((RoundedLinearLayout) viewHolder.contentLayout).setPadding(0, 0, 0, 0);
                        ((RoundedLinearLayout) viewHolder.contentLayout).setRadius(DensityUtil.dip2px(context, 5));
                        ((RoundedLinearLayout) viewHolder.contentLayout).setStrokeColor(Color.parseColor("#E6E6E6"));
                        ((RoundedLinearLayout) viewHolder.contentLayout).setBackgroundResource(0);
                        ((RoundedLinearLayout) viewHolder.contentLayout).setStrokeWidth(DensityUtil.dip2px(context, 1));
                    }
                }
            }
            
            // An unsent message shows the resend icon; one being sent shows the progress view;
            // other states show neither.
            if (msg.getHasSend() == YWMessageType.SendState.init) {
                viewHolder.sendStatus.setVisibility(View.VISIBLE);
            } else if (msg.getHasSend() == YWMessageType.SendState.sending) {
                viewHolder.sendStateProgress.setVisibility(View.VISIBLE);
            }
        } else {
            if (isSide) {
                // The author id, app key and template are stored on the head view under these keys
                // for whoever handles the head click.
                viewHolder.leftHead.setTag(R.id.head, template.getAuthorUserId());
                viewHolder.leftHead.setTag(R.id.chat_main_frame_layout, template);
                viewHolder.leftHead.setTag(R.id.action_settings, template.getAuthorAppkey());
                if(ImageSwitcher.useWxHeadImageLoader) {
                    helper.parse(template.getAuthorUserId(), template.getAuthorAppkey(), true, new ContactHeadParser.ContactHeadParserCallback() {
                        @Override
                        public void onSuccess(String avatar, boolean requestFromServer) {
                            IMImageViewConfig config = new IMImageViewConfig(avatar);
                            GrayRoundRectFeature.safeSetGayAndRoundFeature(viewHolder.leftHead,!requestFromServer, helper.isNeedRoundRectHead(), helper.getRoundRectRadius());
                            viewHolder.leftHead.setImageUrl(config);
                        }

                        @Override
                        public void onError(Bitmap defaultBitmap) {
                            viewHolder.leftHead.setImageBitmap(defaultBitmap);
                        }

                    });
                } else {
                    viewHolder.leftHead.setDefaultImageResId(IMBitmapCache.getInstance(2).getDefaultHeadImageResId());
                    viewHolder.leftHead.setIMErrorImageResId(IMBitmapCache.getInstance(2).getDefaultHeadImageResId());
                    GrayRoundRectFeature.safeSetGayAndRoundFeature(viewHolder.leftHead, false, helper.isNeedRoundRectHead(), helper.getRoundRectRadius());
                    String avatarUrl = getAvatar(template.getAuthorUserId(), template.getAuthorAppkey());
                    viewHolder.leftHead.setIMImageUrl(avatarUrl);
                }
                viewHolder.leftHead.setVisibility(View.VISIBLE);
                viewHolder.rightHead.setVisibility(View.INVISIBLE);
                viewHolder.contentLayout.setBackgroundResource(R.drawable.aliwx_comment_l);
                RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) viewHolder.contentLayout.getLayoutParams();
                contentParams.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
                contentParams.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
                setUnreadLayoutMargin(viewHolder.unReadLayout);
                // Only incoming side messages can get a name label, decided by setLeftName.
                setLeftName(viewHolder.leftName, template, msg,viewHolder.senderInfoViewHolder);
                if (!isTBAppid()) {
                    if (viewHolder.contentLayout instanceof RoundedLinearLayout) {
                        ((RoundedLinearLayout) viewHolder.contentLayout).setWillNotDraw(false);
                        ((RoundedLinearLayout) viewHolder.contentLayout).setPadding(0, 0, 0, 0);
                        ((RoundedLinearLayout) viewHolder.contentLayout).setRadius(DensityUtil.dip2px(context, 5));
                        ((RoundedLinearLayout) viewHolder.contentLayout).setStrokeColor(Color.parseColor("#E6E6E6"));
                        ((RoundedLinearLayout) viewHolder.contentLayout).setBackgroundResource(0);
                        ((RoundedLinearLayout) viewHolder.contentLayout).setStrokeWidth(DensityUtil.dip2px(context, 1));
                    }
                }
            } else {
                // Non-side incoming messages put the sender on the right label and hide the name.
                showLeft = false;
                viewHolder.contentLayout.setBackgroundResource(R.drawable.aliwx_weitao_msg_bg);
                viewHolder.leftHead.setVisibility(View.GONE);
                viewHolder.rightHead.setVisibility(View.GONE);
                viewHolder.leftName.setVisibility(View.GONE);
                if (!isTBAppid()) {
                    if (viewHolder.contentLayout instanceof RoundedLinearLayout) {
                        ((RoundedLinearLayout) viewHolder.contentLayout).setWillNotDraw(false);
                        ((RoundedLinearLayout) viewHolder.contentLayout).setPadding(0, 0, 0, 0);
                        ((RoundedLinearLayout) viewHolder.contentLayout).setRadius(DensityUtil.dip2px(context, 5));
                        ((RoundedLinearLayout) viewHolder.contentLayout).setStrokeColor(Color.parseColor("#E6E6E6"));
                        ((RoundedLinearLayout) viewHolder.contentLayout).setBackgroundResource(0);
                        ((RoundedLinearLayout) viewHolder.contentLayout).setStrokeWidth(DensityUtil.dip2px(context, 1));
                    }
                }
            }
        }

        // For side layouts the fragment may override the bubble: 0 or anything at or below -2
        // keeps the default, -1 makes it transparent, other values are used as a drawable
        // resource.
        if (isSide) {
            boolean isSendMsg = UIUtils.needShowMsgOnRight(conversation, msg, mUserContext.getLongUserId());
            int bodyBackGroud = mFragment.getMsgBackgroundResId(this.conversation, msg, isSendMsg);
            if (bodyBackGroud != 0 && bodyBackGroud > -2) {
                if (-1 == bodyBackGroud) {
                    viewHolder.contentLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    viewHolder.contentLayout.setBackgroundResource(bodyBackGroud);
                }
            }

        }

        // A null sender hides both labels; otherwise exactly one label shows it, chosen by
        // showLeft.
        if (sender != null) {
            if (showLeft) {
                viewHolder.leftFrom.setText(sender);
                viewHolder.leftFrom.setVisibility(View.VISIBLE);
                viewHolder.rightFrom.setVisibility(View.GONE);
            } else {
                viewHolder.rightFrom.setText(sender);
                viewHolder.rightFrom.setVisibility(View.VISIBLE);
                viewHolder.leftFrom.setVisibility(View.GONE);
            }
        } else {
            viewHolder.rightFrom.setVisibility(View.GONE);
            viewHolder.leftFrom.setVisibility(View.GONE);
        }
    }

    /**
     * Builds new params that copy only the width and height, so any earlier rules are dropped; the
     * badge is then put left of and bottom-aligned with the bubble, with a -5 dp right margin
     * pulling it 5 dp toward it.
     */
    private void setUnreadLayoutMargin(View msgUnreadLayout){
        if (msgUnreadLayout == null){
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(msgUnreadLayout.getLayoutParams());
        int rightMargin = DensityUtil.dip2px(context, -5);
        params.setMargins(0, 0 , rightMargin,0);
        params.addRule(RelativeLayout.LEFT_OF, R.id.content_layout);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.content_layout);
        msgUnreadLayout.setLayoutParams(params);
    }

    /**
     * Sets the row's bottom padding from its neighbours and, when header merging is on, hands off
     * to mergeMsgHead. Rows next to sub types -1, -3 or 65360 get the narrower vertical margin and
     * disable merging in that direction; center and fullscreen templates never merge.
     */
    private void handleMsgContentBottomPadding(DynamicCardViewManager.H5ViewHolder viewHolder, int position){
        YWMessage message = mMsgList.get(position);
        //是否启用消息头合并
        Boolean hasNextItemShouldMerge = YWAPI.getYWSDKGlobalConfig().enableMergeMsgHead();
        Boolean mergeNextItemToCurrent = true;
        Resources resource = getResources();
        //与系统消息相邻时使用的间距
        int viewCenterInVMargin = resource.getDimensionPixelSize(R.dimen.aliwx_chat_sys_msg_v_margin);
        int viewPaddingBottom = resource.getDimensionPixelSize(R.dimen.aliwx_chatting_padding_bottom);
        int viewPaddingLeft = resource.getDimensionPixelSize(R.dimen.aliwx_chatting_padding_left);
        int viewPaddingRight = resource.getDimensionPixelSize(R.dimen.aliwx_chatting_padding_right);

        YWMessage nextMessage = null;
        // The last row has no next message, so its padding is left to mergeMsgHead or unchanged.
        if (position < mMsgList.size()-1) {
            nextMessage = mMsgList.get(position+1);
        }
        if (nextMessage != null) {
            int nextMessageState = 0;
            int currentMessageState = 0;
            // A special next message stops the next row from being merged into this one.
            if (nextMessage.getSubType() == -1 || nextMessage.getSubType() == -3 || nextMessage.getSubType() == 65360) {
                nextMessageState = -1;
                mergeNextItemToCurrent = false;
            }
            // A special current message stops merging for this row altogether.
            if (message.getSubType() == -1 || message.getSubType() == -3 || message.getSubType() == 65360) {
                currentMessageState = -1;
                hasNextItemShouldMerge = false;
            }

            if (nextMessageState == -1 || currentMessageState == -1) {
                viewHolder.msgItemRootLayout.setPadding(viewPaddingLeft, 0, viewPaddingRight, viewCenterInVMargin);
            } else {
                viewHolder.msgItemRootLayout.setPadding(viewPaddingLeft, 0, viewPaddingRight, viewPaddingBottom);
            }
        }

        if (message instanceof AddDynamicMessage) {
            if (((AddDynamicMessage)message).mTemplate != null) {
                if (TextUtils.equals("center",((AddDynamicMessage)message).mTemplate.getLayout())) {
                    hasNextItemShouldMerge = false;
                }
                if (TextUtils.equals("fullscreen",((AddDynamicMessage)message).mTemplate.getLayout())) {
                    hasNextItemShouldMerge = false;
                }
            }
        }

        if (!hasNextItemShouldMerge) {
            return;
        }

        YWMessage preMessage = null;
        if (position>0) {
            preMessage = mMsgList.get(position-1);
        }
        // A null previous message at a later position stops the work; at position 0 merging
        // proceeds with no previous message.
        if (preMessage == null && position > 0) {
            return;//不是第一条消息，拿到的消息却为空，则不需要合并
        }

        this.mergeMsgHead(viewHolder, preMessage,nextMessage,message,mergeNextItemToCurrent);

    }

    /**
     * First sets bottom padding: the tighter dimen_8 when the next message has no visible time,
     * the same author and merging is allowed, otherwise the normal padding, and normal for the
     * last row. Then, if the previous message is ordinary, hides the current head and name when it
     * shares the previous author and shows no time.
     */
    private  void mergeMsgHead(DynamicCardViewManager.H5ViewHolder viewHolder, YWMessage preMessage, YWMessage nextMessage,
                               YWMessage currentMessage,boolean mergeNextItemToCurrent){
        Resources res = getResources();
        int viewPaddingBottom = res.getDimensionPixelSize(R.dimen.aliwx_chatting_padding_bottom);
        int viewPaddingLeft = res.getDimensionPixelSize(R.dimen.aliwx_chatting_padding_left);
        int viewPaddingRight = res.getDimensionPixelSize(R.dimen.aliwx_chatting_padding_right);
        int viewPaddingBottom2 = res.getDimensionPixelSize(R.dimen.dimen_8);
        if (nextMessage == null) {
            viewHolder.msgItemRootLayout.setPadding(viewPaddingLeft, 0, viewPaddingRight, viewPaddingBottom);
        } else {
            // Requires every list entry to be a Message, since the visible time is only available
            // after the cast.
            if(TextUtils.isEmpty(((Message)nextMessage).getMessageTimeVisable())
                    && nextMessage.getAuthorId().equals(currentMessage.getAuthorId()) && mergeNextItemToCurrent) {

                viewHolder.msgItemRootLayout.setPadding(viewPaddingLeft, 0, viewPaddingRight, viewPaddingBottom2);
            } else {
                viewHolder.msgItemRootLayout.setPadding(viewPaddingLeft, 0, viewPaddingRight, viewPaddingBottom);
            }
        }
        //上一条不是系统消息时才合并头像
        if (preMessage != null
                && preMessage.getSubType() != -1 && preMessage.getSubType() != -3 && preMessage.getSubType() != 65360) {

            if (UIUtils.needShowMsgOnRight(conversation,
                    currentMessage, mUserContext.getLongUserId())) {
                //是消息的发送方
                int curNameType = viewHolder.rightFrom.getVisibility();
                // Visibilities are captured so the branch below can keep them unchanged when no
                // merge applies.
                int curHeadType = viewHolder.rightHead.getVisibility();

                if(!TextUtils.isEmpty(((Message)currentMessage).getMessageTimeVisable())
                        || !preMessage.getAuthorId().equals(currentMessage.getAuthorId())) {
                    viewHolder.rightFrom.setVisibility(curNameType);
                    viewHolder.rightHead.setVisibility(curHeadType);
                } else {
                    // The head becomes INVISIBLE rather than GONE so the bubble keeps its
                    // horizontal position.
                    viewHolder.rightFrom.setVisibility(View.GONE);
                    viewHolder.rightHead.setVisibility(View.INVISIBLE);
                }
            } else {
                int curNameType = viewHolder.leftName.getVisibility();
                int curHeadType = viewHolder.leftHead.getVisibility();
                // For incoming rows the left name, not the left "from" label, is hidden on merge.
                if(TextUtils.isEmpty(((Message)currentMessage).getMessageTimeVisable())
                        && preMessage.getAuthorId().equals(currentMessage.getAuthorId())) {
                    viewHolder.leftName.setVisibility(View.GONE);
                    viewHolder.leftHead.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.leftName.setVisibility(curNameType);
                    viewHolder.leftHead.setVisibility(curHeadType);
                }
            }
        }
    }

    /**
     * Uses the fragment's resources while it is added and the stored context's otherwise, so
     * padding can be computed for a detached fragment.
     */
    protected Resources getResources() {
        Resources res = null;
        if (mFragment.isAdded()) {
            res = (mFragment).getResources();
        } else {
            res = context.getResources();
        }
        return res;
    }

    /**
     * True only when IMChannel.sAppId is 3; this switches off the rounded-container styling.
     */
    private boolean isTBAppid() {
        return IMChannel.sAppId == 3;
    }

    /**
     * Shows the message's visible-time text or hides the label when it is empty. The first row
     * gets an extra top margin, later rows none; the new params copy only the size, so centring is
     * re-added each time.
     */
    protected void showMsgTime(int position, TextView timeTextView) {
        String msgVisibleTime = ((Message) mMsgList.get(position)).getMessageTimeVisable();

        if (TextUtils.isEmpty(msgVisibleTime)) {
            timeTextView.setVisibility(View.GONE);
            return;
        } else {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(msgVisibleTime);
        }
        if (position == 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(timeTextView.getLayoutParams());
            layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.aliwx_detail_profile_padding_top);
            layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chat_msg_time_v_margin);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            timeTextView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(timeTextView.getLayoutParams());
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.aliwx_chat_msg_time_v_margin);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            timeTextView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Prefers the profile info from IMUtility and falls back to the contact manager's contact for
     * the user id; returns null when neither has the contact.
     */
    public String getAvatar(String userId, String appKey) {
        IYWContact contact = IMUtility.getContactProfileInfo(mUserContext, userId, appKey);
        String tempUrl = null;
        if (contact != null) {
            tempUrl = contact.getAvatarPath();
        } else {
            IYWContact iwxContact = mUserContext.getIMCore().getContactManager().getWXIMContact(userId);
            if (iwxContact != null) {
                tempUrl = iwxContact.getAvatarPath();
            }
        }
        return tempUrl;
    }

    /**
     * Shows a name when the author id differs from its main account id, the contact is a seller,
     * or the template's conversation is a tribe. With app id 3 outside tribes the sender info
     * layout shows the display name instead; otherwise leftName shows the author name or the short
     * user id. If no condition holds, leftName keeps its previous visibility.
     */
    protected void setLeftName(TextView leftName, Template template, AddDynamicMessage msg, SenderInfoViewHolder holder) {
        String userId = template.getAuthorUserId();
        // 子账号或卖家账号需要显示名字
        boolean needShowName = !TextUtils.equals(AccountUtils.getMainAccouintId(userId), userId);
        if (!needShowName) {
            // A new contact manager instance is created for each call just to look up the seller
            // flag.
            IWxContact wxContact = (IWxContact) new YWContactManagerImpl().getWXIMContact(userId);
            if (wxContact != null && wxContact.isSeller()) {
                needShowName = true;
            }
        }
        YWConversation conversation = mUserContext.getIMCore().getConversationService().
                getConversationByConversationId(template.getmCvsId());
        boolean isTribeMessage = conversation != null && conversation.getConversationType() == YWConversationType.Tribe;

        if (needShowName || isTribeMessage) {
            if (YWChannel.getAppId() == 3 && !isTribeMessage
                    && holder.senderInfoLayout != null && holder.senderNick != null) {
                // The display name is derived from the message's index in the list, which relies
                // on msg being found there.
                int position = mMsgList.indexOf(msg);
                String name = UIUtils.getDisplayName(mMsgList, position, mUserContext.getLongUserId());
                if (TextUtils.isEmpty(name)) {
                    holder.senderInfoLayout.setVisibility(View.GONE);
                } else {
                    holder.senderNick.setText(name);
                    holder.senderInfoLayout.setVisibility(View.VISIBLE);
                }
                leftName.setVisibility(View.GONE);
                return;
            }
            if (holder.senderInfoLayout != null){
                holder.senderInfoLayout.setVisibility(View.GONE);
            }
            // Width is capped at 500 px so a long name cannot push past the bubble.
            leftName.setMaxWidth(500);
            leftName.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(template.getAuthorUserName())) {
                leftName.setText(template.getAuthorUserName());
            } else {
                leftName.setText(AccountUtils.getShortUserID(userId));
            }
        }
    }
}
