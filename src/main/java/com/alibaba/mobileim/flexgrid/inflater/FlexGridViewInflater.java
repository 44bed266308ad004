/*
 * Turns parsed flex-grid template messages into chat rows. inflate parses the JSON on a worker
 * thread, createConvertView builds a row and its FlexGridViewHolder, and handleView binds a
 * Template to that row. handleView sets the grid unit GRID_DP, a twelfth of the usable width in
 * dp, from the template's layout and width. It rebuilds the content tree through
 * getContentLayoutFromMsg and getContentLayoutFromItems only when an MD5 of the message differs
 * from the one cached on the content layout. The resolve methods then place heads, bubbles,
 * backgrounds and send-state views, and TemplateOnClickListener routes tagged actions to ICore.
 */
package com.alibaba.mobileim.flexgrid.inflater;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.WorkerThread;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.flexgrid.inflater.inter.ICore;
import com.alibaba.mobileim.flexgrid.inflater.parse.TemplateParser;
import com.alibaba.mobileim.flexgrid.inflater.util.FlexCustomUtil;
import com.alibaba.mobileim.flexgrid.inflater.util.FlexGridUiUtils;
import com.alibaba.mobileim.flexgrid.inflater.util.MD5Util;
import com.alibaba.mobileim.fundamental.widget.wxbubblelayout.WXBubbleArrowDirection;
import com.alibaba.mobileim.fundamental.widget.wxbubblelayout.WXBubbleLayout;
import com.alibaba.mobileim.fundamental.widget.RoundedLinearLayout;
import com.alibaba.mobileim.fundamental.widget.RoundedRelativeLayout;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.gingko.model.message.dynamic.Template;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.Box;
import com.alibaba.mobileim.gingko.model.message.template.BoxItem;
import com.alibaba.mobileim.gingko.model.message.template.FlexGridTemplateMsg;
import com.alibaba.mobileim.gingko.plugin.action.IActionCallback;
import com.alibaba.mobileim.xplugin.flexgridinflater.interfacex.IXFlexGridViewHolder;
import com.alibaba.mobileim.xplugin.flexgridinflater.listener.OnScrollChangedListener;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-screen metrics and a mutable grid unit: GRID_DP is rewritten by each handleView call
 * and read afterwards by changeLayoutLeftOrRight to size corner radii, so its value always
 * reflects the most recent bind. handleView changes views, so under Android's rules it runs on the
 * main thread.
 */
public class FlexGridViewInflater {
    /**
     * Template id that marks a flex-grid message; handleView builds grid content only when
     * template.getTmpid() equals it and the message is a FlexGridTemplateMsg, otherwise it only
     * lays out the row around the content.
     */
    private static final int PluginNotifyTypeFlexGrid = 20014;
    private static final String TAG = "FlexGridViewManager";
    /**
     * Sentinel results of the justify and align parsers. They are negative so they cannot collide
     * with Android Gravity flags, which are non-negative, while 0 from those parsers means no
     * gravity. NO_VALUE fills all three layout arguments when children sit in a fix
     * (RelativeLayout) parent, where those arguments are not read.
     */
    private static final int NO_VALUE = -4;
    private static final int SPACE_BETWEEN = -1;
    private static final int SPACE_AROUND = -2;
    private static final int STRETCH = -3;
    /**
     * Width of the bubble arrow in dp; used both for the arrow-side padding in setLeftBubble and
     * setRightBubble and for the bubblePadding subtracted when sizing side and wideside content in
     * handleView.
     */
    private static final float BUBBLE_WIDTH_IN_DP = 7.0f;
    protected Context mContext;
    protected String title;
    /**
     * Bound to the main looper so TemplateMsgCallback can update the tips view even when its
     * callback arrives on another thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on every flex-grid bind with a listener that captures that row's template and
     * holder; views already built for a row keep their own reference, so later reassignment does
     * not affect them.
     */
    private TemplateOnClickListener templateOnClickListener;
    private View.OnLongClickListener mContentLongClickListener;
    private View.OnClickListener mHeadClickListener;
    private View.OnClickListener contentClickListener;
    private View.OnClickListener mReSendmsgClickListener;
    /**
     * Screen width in px and its dp equivalent, read once in the constructor and used as the base
     * for the GRID_DP computations.
     */
    private int W_SCREEN, W_DP;
    /**
     * Grid unit in dp: a content box is 12 units wide, so an item with xSpan 6 takes half of it.
     * Written in handleView before content is built and read later by changeLayoutLeftOrRight.
     */
    private float GRID_DP;
    private ICore iCore;
    private TemplateParser templateParser;
    private String extraUtPageName;

    /**
     * Stores the listeners that each created row wires up, binds the action parser on ICore and
     * derives screen metrics. mContext is taken from SysUtil.sApp, so resource lookups and
     * startActivity go through the application context.
     */
    public FlexGridViewInflater(ICore iCore, Context context,
                                View.OnLongClickListener mContentLongClickListener,
                                View.OnClickListener mAvatorListener,
                                View.OnClickListener mResendmsgClickListener,
                                View.OnClickListener contentClickListener) {
        this.iCore = iCore;
        this.templateParser = new TemplateParser(iCore);
        this.mContext = SysUtil.sApp;
        this.mContentLongClickListener = mContentLongClickListener;
        this.mHeadClickListener = mAvatorListener;
        this.contentClickListener = contentClickListener;
        mReSendmsgClickListener = mResendmsgClickListener;
        // Invoked once per inflater, before any inflate or handleView call can reach
        // templateParser or the ICore action methods.
        this.iCore.bindActionParser();
        W_SCREEN = mContext.getResources().getDisplayMetrics().widthPixels;
        W_DP = FlexCustomUtil.px2dip(mContext,W_SCREEN);
        // Default grid unit: usable width minus 24 dp, split into 12 columns. Example: W_DP 360
        // gives (360 - 24) / 12 = 28 dp per column. handleView overwrites it per layout.
        GRID_DP = (W_DP - 24)/12.0f;
        extraUtPageName = iCore.getExtraUtPageName();
    }

    /**
     * Parses a message JSON into a Template through TemplateParser; marked for worker threads, so
     * parse off the main thread and pass the result to handleView on the main thread.
     */
    @WorkerThread
    public Template inflate(String msgJson){
    	return templateParser.inflate(msgJson);
    }
    
    /**
     * Inflates one chat row and caches its child views in a FlexGridViewHolder stored as the
     * root's tag; handleView reads that tag back, so each view passed to it has to come from here.
     * holderType is returned through the IXFlexGridViewHolder contract.
     */
    public View createConvertView(int holderType) {
        FlexGridViewHolder viewHolder = new FlexGridViewHolder();
        View view = View.inflate(SysUtil.sApp, R.layout.aliwx_dynamic_flex_grid_item, null);
        viewHolder.holderType = holderType;
        viewHolder.rootView = view;
        viewHolder.time = (TextView) view.findViewById(R.id.show_time_text);
        viewHolder.leftHead = (WXNetworkImageView) view.findViewById(R.id.left_head);
        viewHolder.rightHead = (WXNetworkImageView) view.findViewById(R.id.right_head);
        viewHolder.mSelectBox = (CheckBox) view.findViewById(R.id.menu_more_selected);
        viewHolder.loadTemplateState = (ImageView) view.findViewById(R.id.load_template_state);
        viewHolder.unReadCount = (TextView) view.findViewById(R.id.msg_unread_count);
        viewHolder.unReadLayout = (LinearLayout) view.findViewById(R.id.msg_unread_layout);
        // Head and resend listeners are attached once per row, not per bind; the resolve methods
        // refresh the keyed tags on the heads and the tag on sendStatus at each bind instead.
        if(mHeadClickListener!=null) {
            viewHolder.leftHead.setOnClickListener(mHeadClickListener);
            viewHolder.rightHead.setOnClickListener(mHeadClickListener);
        }
        viewHolder.contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        viewHolder.contentBgOverLay = (WXNetworkImageView) view.findViewById(R.id.content_bg_overlay);
        viewHolder.tips = (TextView) view.findViewById(R.id.tips);
        viewHolder.sendStatus = view.findViewById(R.id.send_state);
        viewHolder.sendStateProgress = view.findViewById(R.id.send_state_progress);
        if(mReSendmsgClickListener!=null) {
            viewHolder.sendStatus.setOnClickListener(mReSendmsgClickListener);
        }
        viewHolder.leftFrom = (TextView) view.findViewById(R.id.left_from);
        viewHolder.leftName = (TextView) view.findViewById(R.id.left_name);
        viewHolder.msgTime = (TextView) view.findViewById(R.id.msg_time);
        view.setTag(viewHolder);
        return view;
    }
    
    /**
     * Convenience overload: no unread label and no listener on the unload icon.
     */
    public void handleView(View view, final Template template, int position, boolean showMore, boolean selected, boolean showUnloadIcon) {
        handleView(view,template,position, showMore, selected, showUnloadIcon, false, null);
    }

    /**
     * Same binding with an unload-icon listener; showUnread stays false.
     */
    public void handleView(View view, final Template template, int position, boolean showMore, boolean selected, boolean showUnloadIcon, View.OnClickListener unloadIconClickListener) {
        handleView(view,template,position, showMore, selected, showUnloadIcon, false, unloadIconClickListener);
    }

    /**
     * Binds a Template to a row from createConvertView. It resets transient views, sizes GRID_DP
     * from the template, rebuilds grid content if the message changed, then lays out heads,
     * bubbles, time and padding in that order. When iCore.isSafePosition(position) is false, only
     * the resets and listener wiring before that check happen.
     */
    public void handleView(View view, final Template template, int position, boolean showMore, boolean selected, boolean showUnloadIcon, boolean showUnread, View.OnClickListener unloadIconClickListener) {
        // The holder is read from the untyped root tag, so a view not built by createConvertView
        // fails this cast with ClassCastException.
        FlexGridViewHolder viewHolder = (FlexGridViewHolder) view.getTag();
        // Reset first so state from the message previously bound to this recycled row does not
        // leak; later steps turn these views back on only when needed.
        viewHolder.time.setVisibility(View.GONE);
        viewHolder.tips.setVisibility(View.GONE);
        viewHolder.loadTemplateState.setVisibility(View.GONE);
        // In multi-select mode the checkbox is shown and msgTime hidden here, though the time
        // logic further down can show msgTime again for side layouts.
        if (showMore) {
            viewHolder.msgTime.setVisibility(View.GONE);
            viewHolder.mSelectBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSelectBox.setVisibility(View.GONE);
        }

        // Hidden here and shown again only by hackHongbaoUnread when a right-side background names
        // the right hongbao drawable.
        if(viewHolder.unReadLayout != null){ //careful about red hong bao...
            viewHolder.unReadLayout.setVisibility(View.GONE);
        }
        // The load-state icon is visible exactly when showUnloadIcon is false.
        if(!showUnloadIcon){
            viewHolder.loadTemplateState.setVisibility(View.VISIBLE);
        }else {
            viewHolder.loadTemplateState.setVisibility(View.GONE);
        }
        // Set on every bind, so passing null clears a listener left by an earlier bind of this
        // row.
        viewHolder.loadTemplateState.setOnClickListener(unloadIconClickListener);
        viewHolder.mSelectBox.setOnClickListener(contentClickListener);
        // The position tag lets contentClickListener, shared by all rows, find which message's
        // checkbox was tapped.
        viewHolder.mSelectBox.setTag(position);
        
        // Only positions the core accepts are bound further; otherwise the row keeps just the
        // resets above.
        if(iCore.isSafePosition(position)){
            if (selected) {
                viewHolder.mSelectBox.setChecked(true);
            } else {
                viewHolder.mSelectBox.setChecked(false);
            }
            BaseTemplateMsg templateMsg = template.getmTemplateMsg();
            int pluginType = template.getTmpid();
            // A fresh listener per bind captures this template, holder and select mode; it is
            // handed to each clickable view built below.
            templateOnClickListener = new TemplateOnClickListener(template, viewHolder, showMore);
            // Tips shown here come from the template; the clickTemplateContent callback and
            // TemplateMsgCallback can store extra tips on the template after an action, which then
            // appear on the next bind.
            if(!TextUtils.isEmpty(template.getExtraTips())){
                viewHolder.tips.setText(template.getExtraTips());
                viewHolder.tips.setVisibility(View.VISIBLE);
            }
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            // Keyed tag, so it survives the plain setTag(position) on the same view further down.
            viewHolder.contentLayout.setTag(R.id.pubplat_list_position,position);
            // Grid content and GRID_DP sizing apply only to flex-grid templates; other templates
            // still get the left/right layout below.
            if(pluginType == PluginNotifyTypeFlexGrid && templateMsg instanceof FlexGridTemplateMsg){
                String layout = template.getLayout();
                double wd = template.getWd();
                boolean hasScaleWd = false;
                // An explicit width ratio in (0, 1] wins over the layout name. Example: wd 0.5
                // with W_DP 360 and W_SCREEN 1080 gives GRID_DP 15 dp and a content width of 540
                // px.
                if(wd > 0 && wd <= 1.0){
                    GRID_DP = (float)((double)W_DP * wd / 12.0);
                    ViewGroup.LayoutParams lp = viewHolder.contentLayout.getLayoutParams();
                    lp.width = (int)((double)W_SCREEN * wd);
                    viewHolder.contentLayout.setLayoutParams(lp);
                    hasScaleWd = true;
                }else if(TextUtils.equals(layout, "side")){
                    boolean isLeft = !iCore.isSelf(position);
                    int bubblePadding = 0;
                    // Arrow space is reserved only under isTBAppid, and then only when the
                    // matching background is empty or names the card-bubble drawable; any other
                    // background leaves bubblePadding at 0.
                    if(isLeft && iCore.isTBAppid()) {
                        String bg = template.getBgLeft();
                        if(TextUtils.isEmpty(bg)){
                            bubblePadding = FlexCustomUtil.dip2px(mContext, BUBBLE_WIDTH_IN_DP);
                        }else if(bg.startsWith("drawable://") && "aliwx_card_bubble_left_bg".equals(bg.substring("drawable://".length()))){
                            bubblePadding = FlexCustomUtil.dip2px(mContext, BUBBLE_WIDTH_IN_DP);
                        }
                    }else if(!isLeft && iCore.isTBAppid()){
                        String bg = template.getBgRight();
                        if(TextUtils.isEmpty(bg)){
                            bubblePadding = FlexCustomUtil.dip2px(mContext, BUBBLE_WIDTH_IN_DP);
                        }else if(bg.startsWith("drawable://") && "aliwx_card_bubble_right_bg".equals(bg.substring("drawable://".length()))){
                            bubblePadding = FlexCustomUtil.dip2px(mContext, BUBBLE_WIDTH_IN_DP);
                        }
                    }
                    int rightMargin = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_right_content_margin_right);
                    int paddingRight = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_right);
                    int paddingLeft = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_left);
                    int size = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_head_size);
                    // (size<<1) is two head widths. Example: W_SCREEN 1080, margin 30, paddings 30
                    // and 30, head 120, arrow 21 gives 1080 - 30 - 30 - 30 - 240 - 21 = 729 px.
                    int a = W_SCREEN - rightMargin - paddingLeft - paddingRight - (size<<1)- bubblePadding;
                    // cap the content width at 62.67% of the screen
                    if(a > W_SCREEN * 0.6267f) {
                        // The capped ratio is written back into the template as wd, so
                        // changeLayoutLeftOrRight later sees a non-zero wd and the resolve methods
                        // choose their wd branch for anchoring. With the 729 px example, 0.6267 x
                        // 1080 is about 677, so the cap applies and the content gets about 677 px.
                        template.setWd((double)0.6267f);
                        GRID_DP = (float)((double)W_DP * template.getWd() / 12.0);
                        ViewGroup.LayoutParams lp = viewHolder.contentLayout.getLayoutParams();
                        lp.width = (int)((double)W_SCREEN * template.getWd());
                        viewHolder.contentLayout.setLayoutParams(lp);
                        hasScaleWd = true;
                    }else{
                        // Below the cap the measured width itself becomes the grid: 600 px at 3x
                        // density is 200 dp, giving about 16.7 dp per column.
                        float width = FlexCustomUtil.px2dip(mContext, (float) a);
                        GRID_DP = width/ (float)12;
                    }
                }else if(TextUtils.equals(layout, "wideside")){
                    boolean isLeft = !iCore.isSelf(position);
                    int bubblePadding = 0;
                    if(isLeft && iCore.isTBAppid()) {
                        String bg = template.getBgLeft();
                        if(TextUtils.isEmpty(bg)){
                            bubblePadding = FlexCustomUtil.dip2px(mContext, BUBBLE_WIDTH_IN_DP);
                        }else if(bg.startsWith("drawable://") && "aliwx_card_bubble_left_bg".equals(bg.substring("drawable://".length()))){
                            bubblePadding = FlexCustomUtil.dip2px(mContext, BUBBLE_WIDTH_IN_DP);
                        }
                    }
                    if(!isLeft && iCore.isTBAppid()){
                        String bg = template.getBgRight();
                        if(TextUtils.isEmpty(bg)){
                            bubblePadding = FlexCustomUtil.dip2px(mContext, BUBBLE_WIDTH_IN_DP);
                        }else if(bg.startsWith("drawable://") && "aliwx_card_bubble_right_bg".equals(bg.substring("drawable://".length()))){
                            bubblePadding = FlexCustomUtil.dip2px(mContext, BUBBLE_WIDTH_IN_DP);
                        }
                    }
                    int rightMargin = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_right_content_margin_right);
                    int paddingRight = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_right);
                    int paddingLeft = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_left);
                    int size = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_head_size);
                    // Example with the same figures as side but one head: 1080 - 30 - 30 - 30 -
                    // 120 - 21 = 849 px.
                    int a = W_SCREEN - rightMargin - paddingLeft - paddingRight - size- bubblePadding;
                    float width = FlexCustomUtil.px2dip(mContext,a);
                    GRID_DP = width/ (float)12;
                }else if(TextUtils.equals(layout, "fullscreen")){
                    // fullscreen: the whole screen width is the grid, e.g. 360 / 12 = 30 dp.
                    GRID_DP = (float)W_DP/ (float)12;
                }else{
                    // Any other layout, including null, leaves 16 dp on each side: (360 - 32) / 12
                    // is about 27.3 dp.
                    GRID_DP = (float)(W_DP - 16 * 2)/ (float)12;
                }
                // Only the wd branches set an explicit pixel width; all other layouts reset the
                // width to MATCH_PARENT so a width from an earlier bind of this recycled row is
                // cleared.
                if(!hasScaleWd){
                    ViewGroup.LayoutParams lp = viewHolder.contentLayout.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    viewHolder.contentLayout.setLayoutParams(lp);
                }

                FlexGridTemplateMsg msg = (FlexGridTemplateMsg)templateMsg;
                viewHolder.contentLayout.setVisibility(View.VISIBLE);
                // The plain tag holds the position for the shared long-click listener; the keyed
                // position tag set above stays separate.
                if(mContentLongClickListener != null) {
                    viewHolder.contentLayout.setOnLongClickListener(mContentLongClickListener);
                    viewHolder.contentLayout.setTag(Integer.valueOf(position));
                }
                // Cache key of content, message id and time; the same string is rebuilt in
                // TemplateMsgCallback to check whether the row still shows this message.
                String key = template.getContent() + template.getmMsgId() + template.getmTime();
                String md5String = MD5Util.getInstance().getMD5String(key);
                String md5StringOnTag = (String) viewHolder.contentLayout.getTag(R.id.flex_template_cache_id);
                // Rebuilding is skipped when the row already holds this message's tree, so views,
                // including scroll views and their positions, are not recreated on each list
                // refresh.
                if (!TextUtils.equals(md5String,md5StringOnTag)){
                    // The key is stored before building, so if building throws, the row is still
                    // marked with this key and the next bind of the same message does not rebuild.
                    viewHolder.contentLayout.setTag(R.id.flex_template_cache_id,md5String);
                    viewHolder.contentLayout.removeAllViews();
                    try{
                        // Builds the tree with the GRID_DP just computed; this instance's touch
                        // and scroll listeners are passed in so scroll state can be tracked on the
                        // created scroll views.
                        getContentLayoutFromMsg(mContext, GRID_DP, viewHolder.contentLayout, msg.getView(), position, showMore, templateOnClickListener, mContentLongClickListener, MyOnTouchListener, MyOnScrollChangeListener);
                    } catch (Exception e) {
                        iCore.logError(TAG, "handleView: ");
                    }
                }
            }
            if(iCore != null) {
                // Runs after the content is built and reads the GRID_DP set above when it turns
                // the template radius into pixels.
                changeLayoutLeftOrRight(viewHolder, position, template, showUnread);
                showMsgTime(position, viewHolder.time);
                // A non-empty getFrom() shows the source label; otherwise it is hidden.
                String from = null;
                if(template != null && template.getmTemplateMsg() != null){
                    from = template.getmTemplateMsg().getFrom();
                }
                if (!TextUtils.isEmpty(from)) {
                    viewHolder.leftFrom.setText(from);
                    viewHolder.leftFrom.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.leftFrom.setVisibility(View.GONE);
                }
                // RelativeLayout keeps one anchor per verb, so adding ALIGN_TOP and ALIGN_BOTTOM
                // again replaces the left_head or content_layout anchor from an earlier bind.
                if (!iCore.isSelf(position)) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.mSelectBox.getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_TOP, R.id.left_head);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.left_head);
                    viewHolder.mSelectBox.setLayoutParams(lp);
                } else {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.mSelectBox.getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_TOP, R.id.content_layout);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.content_layout);
                    viewHolder.mSelectBox.setLayoutParams(lp);
                }
                // msgTime is shown beside the content only for side layouts when the core enables
                // it for this conversation, with a 6 dp gap toward the content.
                if (iCore.isMessageTimeVisible(template.getmCvsId())&&TextUtils.equals(template.getLayout(), "side")) {
                    viewHolder.msgTime.setVisibility(View.VISIBLE);
                    viewHolder.msgTime.setText(FlexCustomUtil.getHourMinFormatTime(template.getTimeInMillisecond()));
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.msgTime.getLayoutParams();
                    // Own messages put the time to the left of the content, others to the right.
                    if (iCore.isSelf(position)) {
                        lp.addRule(RelativeLayout.LEFT_OF, R.id.content_layout);
                        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.content_layout);
                        lp.rightMargin =  FlexCustomUtil.dip2px(mContext,6.0f);
                        viewHolder.msgTime.setLayoutParams(lp);
                    } else {
                        lp.addRule(RelativeLayout.RIGHT_OF, R.id.content_layout);
                        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.content_layout);
                        lp.leftMargin =  FlexCustomUtil.dip2px(mContext,6.0f);
                        viewHolder.msgTime.setLayoutParams(lp);
                    }
                }else{
                    viewHolder.msgTime.setVisibility(View.GONE);
                }
            }
            // Runs after the resolve methods and replaces their rootView padding with top 0 and a
            // bottom chosen by message type and head merging.
            handleMsgContentBottomPadding(viewHolder, position);
            // Reads visibilities settled by changeLayoutLeftOrRight and mergeMsgHead: the head
            // gets a top margin only when the sender name next to it is visible.
            if (viewHolder.leftName.getVisibility() == View.VISIBLE && viewHolder.leftHead.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams layoutParams= (android.widget.RelativeLayout.LayoutParams) viewHolder.leftHead.getLayoutParams();
                int topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_topMargin_between_head_and_name);
                layoutParams.topMargin = topMargin;
            } else if (viewHolder.leftHead.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams layoutParams= (android.widget.RelativeLayout.LayoutParams) viewHolder.leftHead.getLayoutParams();
                layoutParams.topMargin = 0;
            }
        }
    }

    /**
     * Computes a corner radius from the template, resets shared bubble state and hides name and
     * send views, then dispatches to one of eight resolve methods by sender side and layout name.
     */
    private void changeLayoutLeftOrRight(FlexGridViewHolder vh, int position, Template t, boolean showUnread) {
        int radius = -1;
        try {
            if (t.getmTemplateMsg() instanceof FlexGridTemplateMsg) {
                FlexGridTemplateMsg templateMsg = (FlexGridTemplateMsg) t.getmTemplateMsg();
                // Radius is in grid units. Example: GRID_DP 28 and radius "0.5" give 14 dp,
                // converted to px by dip2px; a non-flex message leaves -1.
                radius = FlexCustomUtil.dip2px(mContext, GRID_DP * Float.parseFloat(templateMsg.getView().getRadius()));
            }
            // A positive radius grows by 5 dp; a missing or malformed radius throws, and the catch
            // resets it to -1, after which the resolve methods fall back to their minimum corner
            // via Math.max.
            if(radius>0)radius += FlexCustomUtil.dip2px(mContext,5.0f);
        } catch (Exception e) {
            iCore.logError(TAG, "changeLayoutLeftOrRight: " + e);
            radius = -1;
        }
        String layout = t.getLayout();
        String bgRight = t.getBgRight();
        String bgLeft = t.getBgLeft();
        String bgCenter = t.getBgCenter();
        double wd = t.getWd();
        // Clears bubble decoration from a previous bind: outside isTBAppid the arrow, radius,
        // stroke color and stroke width are zeroed, while under isTBAppid only the arrow is turned
        // off and setLeftBubble or setRightBubble set the rest when they apply.
        if (!iCore.isTBAppid() && vh.contentLayout instanceof WXBubbleLayout) {
            WXBubbleLayout bubbleLayout = (WXBubbleLayout) vh.contentLayout;
            bubbleLayout.setWillNotDraw(false);
            bubbleLayout.setHasArrow(false);
            bubbleLayout.setCornersRadius(0.0f);
            bubbleLayout.setStrokeColor(Color.TRANSPARENT);
            bubbleLayout.setStrokeWidth(0.0f);
        } else if (iCore.isTBAppid() && vh.contentLayout instanceof WXBubbleLayout) {
            ((WXBubbleLayout) vh.contentLayout).setHasArrow(false);
        }

        // Hidden by default; only setLeftName and the send-state checks in the right-side resolve
        // methods turn these back on.
        vh.leftName.setVisibility(View.GONE);
        vh.sendStatus.setVisibility(View.GONE);
        vh.sendStateProgress.setVisibility(View.GONE);

        // Unknown or null layouts fall to the center variants, matching the default GRID_DP branch
        // in handleView.
        if (iCore.isSelf(position)) {
            if (TextUtils.equals(layout, "side")) {
                resolveRightSideView(vh, position, t, radius, bgRight, wd, showUnread);
            } else if (TextUtils.equals(layout, "fullscreen")) {
                resolveRightFullScreenView(vh, position, wd);
            } else if (TextUtils.equals(layout, "wideside")){
                resolveRightWideSideView(vh,position,radius,bgRight,wd,t,showUnread);
            } else {
                resolveRightCenterView(vh, position, radius, bgCenter, wd);
            }
        } else {
            if (TextUtils.equals(layout, "side")) {
                resolveLeftSideView(position, vh, t, radius, bgLeft, wd);
            } else if (TextUtils.equals(layout, "fullscreen")) {
                resolveLeftFullScreenView(vh, wd);
            } else if (TextUtils.equals(layout, "wideside")){
                resolveLeftWideSideView(position,vh,t,radius,bgLeft,wd);
            } else {
                resolveLeftCenterView(vh, radius, bgCenter, wd);
            }
        }
    }

    /**
     * Centered incoming message: both heads hidden, no left margin and no head anchors. A bgCenter
     * value is loaded as an image into the overlay; without it, non-isTBAppid rows draw a stroked
     * rounded box.
     */
    private void resolveLeftCenterView(FlexGridViewHolder vh, int radius, String bgCenter, double wd) {
        vh.leftHead.setVisibility(View.GONE);
        vh.rightHead.setVisibility(View.GONE);
        if (bgCenter != null) {
            vh.contentLayout.setBackgroundDrawable(null);
            vh.contentLayout.setBackgroundColor(Color.TRANSPARENT);
            vh.contentBgOverLay.setVisibility(View.VISIBLE);
            vh.contentBgOverLay.setIMImageUrl(bgCenter);
        } else {
            vh.contentBgOverLay.setVisibility(View.GONE);
            vh.contentLayout.setBackgroundDrawable(null);
            if (!iCore.isTBAppid() && vh.contentLayout instanceof WXBubbleLayout) {
                WXBubbleLayout bubbleLayout = (WXBubbleLayout) vh.contentLayout;
                bubbleLayout.setWillNotDraw(false);
                bubbleLayout.setPadding(0, 0, 0, 0);
                bubbleLayout.setHasArrow(false);
                // The corner never drops below 5 dp: radius -1 gives 5 dp, and a computed radius
                // larger than 5 dp is used as is.
                bubbleLayout.setCornersRadius(Math.max(FlexCustomUtil.dip2px(mContext, 5.0f), radius));
                bubbleLayout.setStrokeColor(Color.parseColor("#E6E6E6"));
                bubbleLayout.setBackgroundResource(0);
                bubbleLayout.setStrokeWidth(FlexCustomUtil.dip2px(mContext, 1));
            }
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.contentLayout.getLayoutParams();
        int paddingLeft = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_left);
        int paddingRight = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_right);
        int paddingBottom = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_bottom);
        int paddingTop = (int) mContext.getResources().getDimension(R.dimen.aliwx_topMargin_between_head_and_name);
        // This padding is replaced again by handleMsgContentBottomPadding, which sets the top to
        // 0.
        vh.rootView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        lp.leftMargin = 0;
        // Both horizontal anchors are set to RelativeLayout.NO_ID, replacing any head anchor left
        // by a side layout on an earlier bind.
        lp.addRule(RelativeLayout.LEFT_OF, RelativeLayout.NO_ID);
        lp.addRule(RelativeLayout.RIGHT_OF, RelativeLayout.NO_ID);
    }

    /**
     * Full-width incoming message: heads, overlay and background cleared, margins zeroed and the
     * row's side padding removed.
     */
    private void resolveLeftFullScreenView(FlexGridViewHolder vh, double wd) {
        vh.leftHead.setVisibility(View.GONE);
        vh.rightHead.setVisibility(View.GONE);
        vh.contentBgOverLay.setVisibility(View.GONE);
        vh.contentLayout.setBackgroundDrawable(null);
        vh.contentLayout.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.contentLayout.getLayoutParams();
        int paddingLeft = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_left);
        int paddingRight = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_right);
        int paddingBottom = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_bottom);
        int paddingTop = (int) mContext.getResources().getDimension(R.dimen.aliwx_topMargin_between_head_and_name);
        vh.rootView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        lp.rightMargin = 0;
        lp.leftMargin = 0;
        // Replaces the padding just set with zero left and right padding.
        vh.rootView.setPadding(0, paddingTop, 0, paddingBottom);
        // wd 0 anchors between both heads; any other wd anchors only to the left head.
        if (wd == 0) {
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
        } else {
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
            lp.addRule(RelativeLayout.LEFT_OF, RelativeLayout.NO_ID);
        }
    }
    
    /**
     * Incoming wideside message: shows the left head with sender id, appkey and tag message, the
     * sender name, and a background chosen from bgLeft.
     */
    private void resolveLeftWideSideView(int position, FlexGridViewHolder vh, Template t, int radius, String bgLeft, double wd) {
        // Keyed tags refresh the sender id, appkey and tag message on each bind, since the head
        // view is reused across messages.
        vh.leftHead.setTag(R.id.head, t.getAuthorUserId());
        vh.leftHead.setTag(R.id.action_settings, t.getAuthorAppkey());
        vh.leftHead.setTag(R.id.chat_main_frame_layout, iCore.getTagMessage(position));
        iCore.inflateHead(t, vh.leftHead);
        vh.leftHead.setVisibility(View.VISIBLE);
        vh.rightHead.setVisibility(View.INVISIBLE);
        setLeftName(vh.leftName, t);
        if (bgLeft != null) {
            if (bgLeft.startsWith("drawable://")) {
                String name =  bgLeft.substring("drawable://".length());
                if ("aliwx_card_bubble_left_bg".equals(name)) {
                    setLeftBubble(vh, radius);
                } else {
                    try {
                        // Resolved by name at run time; an unknown name throws and the background
                        // is cleared to null.
                        vh.contentLayout.setBackgroundResource(FlexCustomUtil.getDrawableIdByName(mContext, name));
                    } catch (Exception e) {
                        vh.contentLayout.setBackgroundDrawable(null);
                    }
                }
                vh.contentBgOverLay.setVisibility(View.GONE);
            } else {
                // Remote background: the layout's own background is cleared so the overlay image
                // shows through.
                vh.contentLayout.setBackgroundDrawable(null);
                vh.contentLayout.setBackgroundColor(Color.TRANSPARENT);
                vh.contentBgOverLay.setVisibility(View.VISIBLE);
                vh.contentBgOverLay.setIMImageUrl(bgLeft);
            }
        } else {
            // With no background the style depends on isTBAppid: setLeftBubble draws an arrow
            // bubble only under it, and the block below draws a stroked rounded box only outside
            // it.
            vh.contentBgOverLay.setVisibility(View.GONE);
            vh.contentLayout.setBackgroundDrawable(null);
            setLeftBubble(vh, radius);
            if (!iCore.isTBAppid() && vh.contentLayout instanceof WXBubbleLayout) {
                WXBubbleLayout bubbleLayout = (WXBubbleLayout) vh.contentLayout;
                bubbleLayout.setWillNotDraw(false);
                bubbleLayout.setHasArrow(false);
                bubbleLayout.setPadding(0, 0, 0, 0);
                bubbleLayout.setCornersRadius(Math.max(FlexCustomUtil.dip2px(mContext, 5.0f), radius));
                bubbleLayout.setStrokeColor(Color.parseColor("#E6E6E6"));
                bubbleLayout.setBackgroundResource(0);
                bubbleLayout.setStrokeWidth(FlexCustomUtil.dip2px(mContext, 1));
            }
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.contentLayout.getLayoutParams();
        int paddingLeft = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_left);
        int paddingRight = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_right);
        int paddingBottom = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_bottom);
        int paddingTop = (int) mContext.getResources().getDimension(R.dimen.aliwx_topMargin_between_head_and_name);
        vh.rootView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Gap between head and content comes from resources; the right margin is zeroed so a
        // right-side bind on this recycled row does not leave one.
        lp.leftMargin = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_left_content_margin_left);
        lp.rightMargin = 0;
        // Both branches anchor only to the left head, so unlike the side layout the content is
        // never bounded on the right by right_head.
        if (wd == 0) {
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
            lp.addRule(RelativeLayout.LEFT_OF, RelativeLayout.NO_ID);
        } else {
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
            lp.addRule(RelativeLayout.LEFT_OF, RelativeLayout.NO_ID);
        }
    }

    /**
     * Incoming side message, same as the wideside variant except that wd 0 also bounds the content
     * by right_head and an unknown drawable name keeps whatever background was there before.
     */
    private void resolveLeftSideView(int position, FlexGridViewHolder vh, Template t, int radius, String bgLeft, double wd) {
        vh.leftHead.setTag(R.id.head, t.getAuthorUserId());
        vh.leftHead.setTag(R.id.action_settings, t.getAuthorAppkey());
        vh.leftHead.setTag(R.id.chat_main_frame_layout, iCore.getTagMessage(position));
        iCore.inflateHead(t, vh.leftHead);
        vh.leftHead.setVisibility(View.VISIBLE);
        vh.rightHead.setVisibility(View.INVISIBLE);
        setLeftName(vh.leftName, t);
        if (bgLeft != null) {
            if (bgLeft.startsWith("drawable://")) {
                String name =  bgLeft.substring("drawable://".length());
                if ("aliwx_card_bubble_left_bg".equals(name)) {
                    setLeftBubble(vh, radius);
                } else {
                    try {
                        vh.contentLayout.setBackgroundResource(FlexCustomUtil.getDrawableIdByName(mContext, name));
                    } catch (Exception e) {

                    }
                }
                vh.contentBgOverLay.setVisibility(View.GONE);
            } else {
                vh.contentLayout.setBackgroundDrawable(null);
                vh.contentLayout.setBackgroundColor(Color.TRANSPARENT);
                vh.contentBgOverLay.setVisibility(View.VISIBLE);
                vh.contentBgOverLay.setIMImageUrl(bgLeft);
            }
        } else {
            vh.contentBgOverLay.setVisibility(View.GONE);
            vh.contentLayout.setBackgroundDrawable(null);
            setLeftBubble(vh, radius);
            if (!iCore.isTBAppid() && vh.contentLayout instanceof WXBubbleLayout) {
                WXBubbleLayout bubbleLayout = (WXBubbleLayout) vh.contentLayout;
                bubbleLayout.setWillNotDraw(false);
                bubbleLayout.setHasArrow(false);
                bubbleLayout.setPadding(0, 0, 0, 0);
                bubbleLayout.setCornersRadius(Math.max(FlexCustomUtil.dip2px(mContext, 5.0f), radius));
                bubbleLayout.setStrokeColor(Color.parseColor("#E6E6E6"));
                bubbleLayout.setBackgroundResource(0);
                bubbleLayout.setStrokeWidth(FlexCustomUtil.dip2px(mContext, 1));
            }
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.contentLayout.getLayoutParams();
        int paddingLeft = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_left);
        int paddingRight = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_right);
        int paddingBottom = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_bottom);
        int paddingTop = (int) mContext.getResources().getDimension(R.dimen.aliwx_topMargin_between_head_and_name);
        vh.rootView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        lp.leftMargin = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_left_content_margin_left);
        lp.rightMargin = 0;
        // When wd is 0 the content stretches between the two heads; a capped or explicit wd
        // anchors only to the left head and keeps the pixel width set in handleView.
        if (wd == 0) {
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
        } else {
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
            lp.addRule(RelativeLayout.LEFT_OF, RelativeLayout.NO_ID);
        }
    }

    /**
     * Centered own message: right head hidden, no head anchors, background from bgCenter as in
     * resolveLeftCenterView, then send-state views.
     */
    private void resolveRightCenterView(FlexGridViewHolder vh, int position, int radius, String bgCenter, double wd) {
        vh.rightHead.setVisibility(View.GONE);
        if (bgCenter != null) {
            vh.contentLayout.setBackgroundDrawable(null);
            vh.contentLayout.setBackgroundColor(Color.TRANSPARENT);
            vh.contentBgOverLay.setVisibility(View.VISIBLE);
            vh.contentBgOverLay.setIMImageUrl(bgCenter);
        } else {
            vh.contentBgOverLay.setVisibility(View.GONE);
            vh.contentLayout.setBackgroundDrawable(null);
            if (!iCore.isTBAppid() && vh.contentLayout instanceof WXBubbleLayout) {
                WXBubbleLayout bubbleLayout = (WXBubbleLayout) vh.contentLayout;
                bubbleLayout.setWillNotDraw(false);
                bubbleLayout.setHasArrow(false);
                bubbleLayout.setPadding(0, 0, 0, 0);
                bubbleLayout.setCornersRadius(Math.max(FlexCustomUtil.dip2px(mContext, 5.0f), radius));
                bubbleLayout.setStrokeColor(Color.parseColor("#E6E6E6"));
                bubbleLayout.setBackgroundResource(0);
                bubbleLayout.setStrokeWidth(FlexCustomUtil.dip2px(mContext, 1));
            }
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.contentLayout.getLayoutParams();
        int paddingLeft = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_left);
        int paddingRight = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_right);
        int paddingBottom = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_bottom);
        int paddingTop = (int) mContext.getResources().getDimension(R.dimen.aliwx_topMargin_between_head_and_name);
        vh.rootView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        lp.rightMargin = 0;
        lp.addRule(RelativeLayout.LEFT_OF, RelativeLayout.NO_ID);
        lp.addRule(RelativeLayout.RIGHT_OF, RelativeLayout.NO_ID);
        // send state: 0 and 2 show the resend button, 1 shows the progress
        if (iCore.getSendState(position) == 0) {
            vh.sendStatus.setVisibility(View.VISIBLE);
        } else if (iCore.getSendState(position) == 1) {
            vh.sendStateProgress.setVisibility(View.VISIBLE);
        } else if (iCore.getSendState(position) == 2) {
            vh.sendStatus.setVisibility(View.VISIBLE);
            // State 2 also stores the tag message on the resend view.
            vh.sendStatus.setTag(iCore.getTagMessage(position));
        }
    }

    /**
     * Full-width own message with no heads or background; when wd is non-zero the right head is
     * the only anchor, mirroring the left-head anchoring of resolveLeftFullScreenView.
     */
    private void resolveRightFullScreenView(FlexGridViewHolder vh, int position, double wd) {
        vh.rightHead.setVisibility(View.GONE);
        vh.contentBgOverLay.setVisibility(View.GONE);
        vh.contentLayout.setBackgroundDrawable(null);
        vh.contentLayout.setBackgroundColor(Color.TRANSPARENT);
        vh.leftHead.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.contentLayout.getLayoutParams();
        int paddingLeft = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_left);
        int paddingRight = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_right);
        int paddingBottom = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_bottom);
        int paddingTop = (int) mContext.getResources().getDimension(R.dimen.aliwx_topMargin_between_head_and_name);
        vh.rootView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        lp.rightMargin = 0;
        lp.leftMargin = 0;
        // Replaces the padding just set with zero left and right padding.
        vh.rootView.setPadding(0, paddingTop, 0, paddingBottom);
        if (wd == 0) {
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
        } else {
            lp.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
            lp.addRule(RelativeLayout.RIGHT_OF, RelativeLayout.NO_ID);
        }
        // The send-state views were hidden in changeLayoutLeftOrRight, so states other than 0, 1
        // and 2 leave both hidden.
        if (iCore.getSendState(position) == 0) {
            vh.sendStatus.setVisibility(View.VISIBLE);
        } else if (iCore.getSendState(position) == 1) {
            vh.sendStateProgress.setVisibility(View.VISIBLE);
        } else if (iCore.getSendState(position) == 2) {
            vh.sendStatus.setVisibility(View.VISIBLE);
            vh.sendStatus.setTag(iCore.getTagMessage(position));
        }
    }

    /**
     * Own wideside message: shows the right head, makes the left head INVISIBLE, sets send state,
     * then picks the background from bgRight, which may also be one of the hongbao drawables.
     */
    private void resolveRightWideSideView(FlexGridViewHolder vh, int position, int radius, String bgRight, double wd, Template t, boolean showUnread) {
        iCore.inflateHead(t, vh.rightHead);
        vh.rightHead.setVisibility(View.VISIBLE);
        vh.rightHead.setTag(R.id.head, t.getAuthorUserId());
        vh.rightHead.setTag(R.id.action_settings, t.getAuthorAppkey());
        vh.rightHead.setTag(R.id.chat_main_frame_layout, iCore.getTagMessage(position));
        vh.leftHead.setVisibility(View.INVISIBLE);
        // States 0 and 2 both store the tag message on the resend view here.
        if (iCore.getSendState(position) == 0) {
            vh.sendStatus.setVisibility(View.VISIBLE);
            vh.sendStatus.setTag(iCore.getTagMessage(position));
            } else if (iCore.getSendState(position) == 1) {
            vh.sendStateProgress.setVisibility(View.VISIBLE);
            } else if (iCore.getSendState(position) == 2) {
            vh.sendStatus.setVisibility(View.VISIBLE);
            vh.sendStatus.setTag(iCore.getTagMessage(position));
            }
        if (bgRight != null) {
            if (bgRight.startsWith("drawable://")) {
                String name =  bgRight.substring("drawable://".length());
                // The hongbao drawables are matched by name before the generic lookup; only the
                // right one also shows the read or unread label through hackHongbaoUnread.
                if("aliwx_hongbao_bubble_left_bg".equals(name)){
                    vh.contentLayout.setBackgroundResource(R.drawable.aliwx_hongbao_bubble_left_bg);
                } else if ("aliwx_hongbao_bubble_right_bg".equals(name)){
                    hackHongbaoUnread(vh, showUnread);
                    vh.contentLayout.setBackgroundResource(R.drawable.aliwx_hongbao_bubble_right_bg);
                } else if ("aliwx_card_bubble_right_bg".equals(name)) {
                    // The card-bubble name draws an arrow bubble instead of a bitmap, and only
                    // under isTBAppid.
                    setRightBubble(vh, radius);
                } else {
                    try {
                        vh.contentLayout.setBackgroundResource(FlexCustomUtil.getDrawableIdByName(mContext, name));
                    } catch (Exception e) {

                    }
                }
                vh.contentBgOverLay.setVisibility(View.GONE);
            } else {
                vh.contentLayout.setBackgroundDrawable(null);
                vh.contentLayout.setBackgroundColor(Color.TRANSPARENT);
                vh.contentBgOverLay.setVisibility(View.VISIBLE);
                vh.contentBgOverLay.setIMImageUrl(bgRight);
                // A remote background outside isTBAppid also gets the stroked rounded frame,
                // unlike the left-side variants.
                if (!iCore.isTBAppid() && vh.contentLayout instanceof WXBubbleLayout) {
                    WXBubbleLayout bubbleLayout = (WXBubbleLayout) vh.contentLayout;
                    bubbleLayout.setWillNotDraw(false);
                    bubbleLayout.setHasArrow(false);
                    bubbleLayout.setPadding(0, 0, 0, 0);
                    bubbleLayout.setCornersRadius(Math.max(FlexCustomUtil.dip2px(mContext, 5.0f), radius));
                    bubbleLayout.setStrokeColor(Color.parseColor("#E6E6E6"));
                    bubbleLayout.setBackgroundResource(0);
                    bubbleLayout.setStrokeWidth(FlexCustomUtil.dip2px(mContext, 1));
                }
            }
        } else {
            vh.contentBgOverLay.setVisibility(View.GONE);
            vh.contentLayout.setBackgroundDrawable(null);
            setRightBubble(vh, radius);
            if (!iCore.isTBAppid() && vh.contentLayout instanceof WXBubbleLayout) {
                WXBubbleLayout bubbleLayout = (WXBubbleLayout) vh.contentLayout;
                bubbleLayout.setWillNotDraw(false);
                bubbleLayout.setHasArrow(false);
                bubbleLayout.setPadding(0, 0, 0, 0);
                bubbleLayout.setCornersRadius(Math.max(FlexCustomUtil.dip2px(mContext, 5.0f), radius));
                bubbleLayout.setStrokeColor(Color.parseColor("#E6E6E6"));
                bubbleLayout.setBackgroundResource(0);
                bubbleLayout.setStrokeWidth(FlexCustomUtil.dip2px(mContext, 1));
            }
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.contentLayout.getLayoutParams();
        int paddingLeft = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_left);
        int paddingRight = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_right);
        int paddingBottom = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_bottom);
        int paddingTop = (int) mContext.getResources().getDimension(R.dimen.aliwx_topMargin_between_head_and_name);
        vh.rootView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Right margin separates content from the right head; the left margin is zeroed to drop
        // any value from a left-side bind.
        lp.rightMargin = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_right_content_margin_right);
        lp.leftMargin = 0;
        // Both branches anchor only to the right head; for wd 0 the RIGHT_OF slot gets NO_ID,
        // replacing a left-head anchor from an earlier bind.
        if (wd == 0) {
            lp.addRule(RelativeLayout.RIGHT_OF, RelativeLayout.NO_ID);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
        } else {
            lp.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
            lp.addRule(RelativeLayout.RIGHT_OF, RelativeLayout.NO_ID);
        }
        if (iCore.getSendState(position) == 0) {
            vh.sendStatus.setVisibility(View.VISIBLE);
            } else if (iCore.getSendState(position) == 1) {
            vh.sendStateProgress.setVisibility(View.VISIBLE);
            } else if (iCore.getSendState(position) == 2) {
            vh.sendStatus.setVisibility(View.VISIBLE);
            vh.sendStatus.setTag(iCore.getTagMessage(position));
        }
    }

    /**
     * Own side message: matches resolveRightWideSideView except for the wd 0 anchoring, where the
     * content is bounded by both heads.
     */
    private void resolveRightSideView(FlexGridViewHolder vh, int position, Template t, int radius, String bgRight, double wd, boolean showUnread) {
        iCore.inflateHead(t, vh.rightHead);
        vh.rightHead.setVisibility(View.VISIBLE);
        vh.rightHead.setTag(R.id.head, t.getAuthorUserId());
        vh.rightHead.setTag(R.id.action_settings, t.getAuthorAppkey());
        vh.rightHead.setTag(R.id.chat_main_frame_layout, iCore.getTagMessage(position));
        vh.leftHead.setVisibility(View.INVISIBLE);
        if (iCore.getSendState(position) == 0) {
            vh.sendStatus.setVisibility(View.VISIBLE);
            vh.sendStatus.setTag(iCore.getTagMessage(position));
        } else if (iCore.getSendState(position) == 1) {
            vh.sendStateProgress.setVisibility(View.VISIBLE);
        } else if (iCore.getSendState(position) == 2) {
            vh.sendStatus.setVisibility(View.VISIBLE);
            vh.sendStatus.setTag(iCore.getTagMessage(position));
        }
        if (bgRight != null) {
            if (bgRight.startsWith("drawable://")) {
                String name =  bgRight.substring("drawable://".length());
                if("aliwx_hongbao_bubble_left_bg".equals(name)){
                    vh.contentLayout.setBackgroundResource(R.drawable.aliwx_hongbao_bubble_left_bg);
                } else if ("aliwx_hongbao_bubble_right_bg".equals(name)){
                    hackHongbaoUnread(vh, showUnread);
                    vh.contentLayout.setBackgroundResource(R.drawable.aliwx_hongbao_bubble_right_bg);
                } else if ("aliwx_card_bubble_right_bg".equals(name)) {
                    setRightBubble(vh, radius);
                } else {
                    try {
                        vh.contentLayout.setBackgroundResource(FlexCustomUtil.getDrawableIdByName(mContext, name));
                    } catch (Exception e) {

                    }
                }
                vh.contentBgOverLay.setVisibility(View.GONE);
            } else {
                vh.contentLayout.setBackgroundDrawable(null);
                vh.contentLayout.setBackgroundColor(Color.TRANSPARENT);
                vh.contentBgOverLay.setVisibility(View.VISIBLE);
                vh.contentBgOverLay.setIMImageUrl(bgRight);
                if (!iCore.isTBAppid() && vh.contentLayout instanceof WXBubbleLayout) {
                    WXBubbleLayout bubbleLayout = (WXBubbleLayout) vh.contentLayout;
                    bubbleLayout.setWillNotDraw(false);
                    bubbleLayout.setHasArrow(false);
                    bubbleLayout.setPadding(0, 0, 0, 0);
                    bubbleLayout.setCornersRadius(Math.max(FlexCustomUtil.dip2px(mContext, 5.0f), radius));
                    bubbleLayout.setStrokeColor(Color.parseColor("#E6E6E6"));
                    bubbleLayout.setBackgroundResource(0);
                    bubbleLayout.setStrokeWidth(FlexCustomUtil.dip2px(mContext, 1));
                }
            }
        } else {
            vh.contentBgOverLay.setVisibility(View.GONE);
            vh.contentLayout.setBackgroundDrawable(null);
            setRightBubble(vh, radius);
            if (!iCore.isTBAppid() && vh.contentLayout instanceof WXBubbleLayout) {
                WXBubbleLayout bubbleLayout = (WXBubbleLayout) vh.contentLayout;
                bubbleLayout.setWillNotDraw(false);
                bubbleLayout.setHasArrow(false);
                bubbleLayout.setPadding(0, 0, 0, 0);
                bubbleLayout.setCornersRadius(Math.max(FlexCustomUtil.dip2px(mContext, 5.0f), radius));
                bubbleLayout.setStrokeColor(Color.parseColor("#E6E6E6"));
                bubbleLayout.setBackgroundResource(0);
                bubbleLayout.setStrokeWidth(FlexCustomUtil.dip2px(mContext, 1));
            }
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.contentLayout.getLayoutParams();
        int paddingLeft = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_left);
        int paddingRight = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_right);
        int paddingBottom = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_padding_bottom);
        int paddingTop = (int) mContext.getResources().getDimension(R.dimen.aliwx_topMargin_between_head_and_name);
        vh.rootView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        lp.rightMargin = (int) mContext.getResources().getDimension(R.dimen.aliwx_chatting_right_content_margin_right);
        lp.leftMargin = 0;
        // wd 0 spans from left_head to right_head; the side cap in handleView writes a non-zero
        // wd, which switches to right-head-only anchoring with a fixed pixel width.
        if (wd == 0) {
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.left_head);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
        } else {
            lp.addRule(RelativeLayout.LEFT_OF, R.id.right_head);
            lp.addRule(RelativeLayout.RIGHT_OF, RelativeLayout.NO_ID);
        }
        if (iCore.getSendState(position) == 0) {
            vh.sendStatus.setVisibility(View.VISIBLE);
        } else if (iCore.getSendState(position) == 1) {
            vh.sendStateProgress.setVisibility(View.VISIBLE);
        } else if (iCore.getSendState(position) == 2) {
            vh.sendStatus.setVisibility(View.VISIBLE);
            vh.sendStatus.setTag(iCore.getTagMessage(position));
        }
    }

    /**
     * Shows the label for a hongbao bubble: showRed true uses R.color.aliim_3089dc with the unread
     * string, false uses R.color.aliim_999999 with the read string. Called only by the right-side
     * resolve methods when bgRight names the right hongbao drawable; nothing happens if either
     * view is missing from the layout.
     */
    private void hackHongbaoUnread(FlexGridViewHolder vh, boolean showRed) {
        if(vh.unReadLayout != null && vh.unReadCount != null) {
            //hack for red hong bao
            vh.unReadLayout.setVisibility(View.VISIBLE);
            if (showRed) {
                vh.unReadCount.setTextColor(ContextCompat.getColor(vh.unReadCount.getContext(), R.color.aliim_3089dc));
                vh.unReadCount.setText(R.string.aliyw_tribe_send_at_message_unread);
            } else {
                vh.unReadCount.setTextColor(ContextCompat.getColor(vh.unReadCount.getContext(), R.color.aliim_999999));
                vh.unReadCount.setText(R.string.aliyw_tribe_send_at_message_read);
            }
        }
    }

    /**
     * Maps the size keywords xl, l, m, s and xs case-insensitively to 18, 16, 14, 12 and 10 sp;
     * null, empty or unknown keywords fall back to 14. Example: "L" gives 16.
     */
    private static float getTextRealSize(String ts){
        if(!TextUtils.isEmpty(ts)){
            if(ts.equalsIgnoreCase("xl")){
                return 18.0f;
            }else if(ts.equalsIgnoreCase("l")){
                return 16.0f;
            }else if(ts.equalsIgnoreCase("m")){
                return 14.0f;
            }else if(ts.equalsIgnoreCase("s")){
                return 12.0f;
            }else if(ts.equalsIgnoreCase("xs")){
                return 10.0f;
            }
        }
        return (float)14.0;
    }

    /**
     * Stores the action list under a keyed tag so it does not clash with the plain position tag
     * that callers set right after; TemplateOnClickListener reads it back.
     */
    private static void setTag(View view, List<String> actions) {
        view.setTag(R.id.template_item_action, actions);
    }

    /**
     * Flattens the given arrays into one list in order, skipping null arrays and null or empty
     * strings. Example: {"a", ""}, null, {"b"} gives [a, b]; no usable input gives an empty list,
     * never null.
     */
    private static List<String> getAllActions(String[]... actions) {
        List<String> result = new ArrayList<String>();
        if (actions != null&&actions.length>0) {
            for (String[] action : actions) {
                if (action != null && action.length > 0) {
                    for (String one : action) {
                        if(!TextUtils.isEmpty(one))
                        result.add(one);
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Splits the part after the first '?' on '&' and then '=' into a map; pairs without '=' are
     * skipped. Example: "x?a=1&b&c=2" gives {a=1, c=2}. A repeated key keeps its last value, and
     * values are not URL-decoded.
     */
    private Map<String, String> parseQueryString(String ss) {
        Map<String, String> queryMap = new HashMap<String, String>();
        if(!TextUtils.isEmpty(ss)){
            int pos = ss.indexOf('?');
            if(pos >= 0) {
                String query = ss.substring(1 + pos);
                StringTokenizer tokens = new StringTokenizer(query, "&");
                while (tokens.hasMoreTokens()) {
                    String pair = tokens.nextToken();
                    if(pair.contains("=")){
                        StringTokenizer st = new StringTokenizer(pair, "=");
                        try {
                            if (st.hasMoreTokens()) {
                                // A pair with an empty side, like "d=" or "=v", yields one token,
                                // so the second nextToken throws NoSuchElementException, which is
                                // logged and the pair dropped. For "a=b=c" only a and b are kept.
                                queryMap.put(st.nextToken(), st.nextToken());
                            }
                        }catch (NoSuchElementException e){
                            iCore.logError(TAG, "url = " + ss + "  " + e.getMessage());
                        }catch (IllegalArgumentException e){
                            iCore.logError(TAG, "url = " + ss + "  " + e.getMessage());
                        }
                    }
                }
            }
        }
        return queryMap;
    }
    
  /**
   * Click handler for the tagged views of one bound row. In select mode it forwards to
   * contentClickListener; otherwise it walks the view's action list, giving hongbao query actions
   * and ICore's clickTemplateContent a chance to consume the click before the whole list goes to
   * callActions.
   */
  class TemplateOnClickListener implements View.OnClickListener {
        public Template template;
		private FlexGridViewHolder viewHolder;
		private boolean isSelectMode=false;
        TemplateOnClickListener(Template template, FlexGridViewHolder viewHolder,boolean isSelectMode) {
            this.template = template;
			this.viewHolder=viewHolder;
			this.isSelectMode=isSelectMode;
        }

        @SuppressWarnings("unchecked")
		@Override
        public void onClick(View v) {
            // In multi-select mode, taps on content go to the shared selection listener instead of
            // running actions.
            if (isSelectMode&&contentClickListener!=null) {
				 contentClickListener.onClick(v);
			} else if(FlexCustomUtil.isClickable700ms(R.id.template_item_action)){
                Object object = v.getTag(R.id.template_item_action);
                // The plain tag holds the position, so actions come from the keyed tag; views
                // wired only for select mode carry no list and do nothing here.
                if (object != null&&object instanceof List) {
                    List<String> actions = (List<String>)object;
                    if (actions != null && !actions.isEmpty()) {
                        // Actions are tried one at a time; the first one consumed by the hongbao
                        // branch or by clickTemplateContent ends the click without calling
                        // callActions.
                        for (String one : actions){
                            if(one != null) {
                                try {
                                    Uri parsedUri = Uri.parse(one);
                                    if (parsedUri != null) {
                                        String param = parsedUri.getQueryParameter("ActionExtraParam");
                                        if (!TextUtils.isEmpty(param) && (param.startsWith("wangwang://hongbao/query") || param.startsWith("wangx://hongbao/query"))) {
                                            iCore.hidKeyBoard();
                                            Map<String, String> queryMap = parseQueryString(param);
                                            String hongbaoId = queryMap.get("hongbaoId");
                                            String note = queryMap.get("note");
                                            // A missing or non-numeric hongbaoType throws here;
                                            // the Throwable catch below prints it and returns, so
                                            // nothing else runs for this click.
                                            int hongbaoType = Integer.parseInt(queryMap.get("hongbaoType"));
                                            String hongbaoSubType = queryMap.get("hongbaoSubType");
                                            int hongbaoSubTypeInt = 0;
                                            // hongbaoSubType is optional: absent, empty, the
                                            // literal "null" or unparsable all leave 0.
                                            if(!TextUtils.isEmpty(hongbaoSubType)&&!"null".equals(hongbaoSubType)) {
                                                try {
                                                    hongbaoSubTypeInt = Integer.parseInt(hongbaoSubType);
                                                }catch (Exception e){

                                                }
                                            }
                                            // After the core handles the hongbao click, the
                                            // remaining actions are skipped.
                                            if(iCore != null) {
                                                iCore.handleHongbaoClick(template.getmAuthorId(), hongbaoId, note, hongbaoType, hongbaoSubTypeInt, extraUtPageName);
                                                return;
                                            }
                                        }
                                    }
                                }catch (Throwable throwable){
                                    throwable.printStackTrace();
                                    return;
                                }
                            }

                            // true means the core consumed this action. The callback stores a
                            // single String result as the template's extra tips, which handleView
                            // shows on the next bind of this row.
                            if (iCore.clickTemplateContent(one, true, viewHolder.rootView, new IWxCallback() {
                                @Override
                                public void onSuccess(Object... result) {
                                    // Only a one-element result holding a String is used; other
                                    // shapes are ignored.
                                    if (result != null && result.length == 1) {
                                        if (result[0] instanceof String) {
                                            template.setExtraTips((String) result[0]);
                                        }
                                    }
                                }

                                @Override
                                public void onError(int code, String info) {
                                }

                                @Override
                                public void onProgress(int progress) {
                                }
                            })) {
                                return;
                            }
                        }
                        // Reached when no action was consumed: the whole list goes to callActions,
                        // and results come back through TemplateMsgCallback for this template and
                        // holder.
                        iCore.callActions(mContext, actions, new TemplateMsgCallback(template, viewHolder));
                    } 
                }
            }
        }
    }

    /**
     * Maps a justify-content keyword to Gravity along the main axis: fs start, fe end, ct center,
     * chosen by orientation. sa and sb return the SPACE_AROUND and SPACE_BETWEEN sentinels, which
     * the builder turns into weighted spacers.
     */
    private static int getGravityFromJustifyContent(String s, int orientation){
        if(!TextUtils.isEmpty(s)){
            if(s.equalsIgnoreCase("fs")){
                //fs
                if(orientation == LinearLayout.HORIZONTAL){
                    return Gravity.LEFT;
                }else if(orientation == LinearLayout.VERTICAL){
                    return Gravity.TOP;
                }
            }else if(s.equalsIgnoreCase("fe")){
                //fe
                if(orientation == LinearLayout.HORIZONTAL){
                    return Gravity.RIGHT;
                }else if(orientation == LinearLayout.VERTICAL){
                    return Gravity.BOTTOM;
                }
            }else if(s.equalsIgnoreCase("ct")){
                //ct
                if(orientation == LinearLayout.HORIZONTAL){
                    return Gravity.CENTER_HORIZONTAL;
                }else if(orientation == LinearLayout.VERTICAL){
                    return Gravity.CENTER_VERTICAL;
                }
            }else if(s.equalsIgnoreCase("sa")){
                //sa
                return SPACE_AROUND;
            }else if(s.equalsIgnoreCase("sb")){
                //sb
                return SPACE_BETWEEN;
            }
        }
        // Empty or unknown keywords, or an orientation that is neither horizontal nor vertical,
        // give 0, meaning no gravity.
        return 0;
    }

    /**
     * Same keywords for align-items on the cross axis, so fs is TOP in a row but LEFT in a column;
     * st returns STRETCH, later applied as MATCH_PARENT on FIT children. Example: justify ct with
     * align ct in a row combine to CENTER_HORIZONTAL | CENTER_VERTICAL.
     */
    private static int getGravityFromAlignItems(String s, int orientation){
        if(!TextUtils.isEmpty(s)){
            if(s.equalsIgnoreCase("fs")){
                //fs
                if(orientation == LinearLayout.HORIZONTAL){
                    return Gravity.TOP;
                }else if(orientation == LinearLayout.VERTICAL){
                    return Gravity.LEFT;
                }
            }else if(s.equalsIgnoreCase("fe")){
                //fe
                if(orientation == LinearLayout.HORIZONTAL){
                    return Gravity.BOTTOM;
                }else if(orientation == LinearLayout.VERTICAL){
                    return Gravity.RIGHT;
                }
            }else if(s.equalsIgnoreCase("ct")){
                //ct
                if(orientation == LinearLayout.HORIZONTAL){
                    return Gravity.CENTER_VERTICAL;
                }else if(orientation == LinearLayout.VERTICAL){
                    return Gravity.CENTER_HORIZONTAL;
                }
            }else if(s.equalsIgnoreCase("st")){
                //st
                return STRETCH;
            }
        }
        return 0;
    }

    /**
     * Default form used for labels, buttons, lines and the root box; it passes ratio true.
     */
    private static float getPaddingFromString(float GRID_DP, String margin){
        return getPaddingFromString(GRID_DP, margin, true);
    }

    /**
     * Parses a padding such as "0.5em" or "0.5" in grid units. With ratio false the result is
     * GRID_DP times the value, e.g. "0.5em" with GRID_DP 28 is 14 dp. A malformed number throws
     * NumberFormatException before ratio is checked.
     */
    private static float getPaddingFromString(float GRID_DP, String margin, boolean ratio){

        float p = 0;
        if(!TextUtils.isEmpty(margin)){
            int idx = margin.lastIndexOf("em");
            if(idx != -1){
                p = Float.parseFloat(margin.substring(0,idx));
            }else{
                p = Float.parseFloat(margin);
            }
        }
        if(!ratio) {
            return GRID_DP * p;
        }else{
            return 0;
        }
    }

    private static void setImageView(Context context, WXNetworkImageView imageView, String url, String defaultUrl) {
        int id = 0;
        // A failed or empty lookup leaves id 0, which routes to the network branch.
        if(!TextUtils.isEmpty(defaultUrl)){
            try{
                id = FlexCustomUtil.getDrawableIdByName(context, defaultUrl);
            }catch (Exception e){

            }
        }
        if(id > 0){
            // For the hongbao icon the same drawable also becomes the default and error image;
            // other local drawables set only the image.
            if ("aliwx_hongbao_icon".equals(defaultUrl)) {
                imageView.setDefaultImageResId(R.drawable.aliwx_hongbao_icon);
                imageView.setIMErrorImageResId(R.drawable.aliwx_hongbao_icon);
                imageView.setImageResource(R.drawable.aliwx_hongbao_icon);
                return;
            }
            imageView.setImageResource(id);
        }else {
            imageView.setDefaultImageResId(R.drawable.aliwx_wq_common_grey_btn_bg);
            imageView.setIMErrorImageResId(R.drawable.aliwx_wq_common_grey_btn_bg);
            if (!URLUtil.isValidUrl(url)) {
                url = "http:"+url;
            }
            IMImageViewConfig config = new IMImageViewConfig(url);
            config.setAnimated(false);
            imageView.setImageUrl(config);
        }

    }

    /**
     * Caches a row's child views; created only by createConvertView and fetched back through the
     * root view's tag. contentLayout is typed as RelativeLayout and checked for WXBubbleLayout
     * wherever bubble styling is applied.
     */
    private static final class FlexGridViewHolder implements IXFlexGridViewHolder {
        public View rootView;
        public int holderType = 0;
        public TextView time;
        public WXNetworkImageView leftHead;
        public TextView leftName;
        public WXNetworkImageView rightHead;
        public RelativeLayout contentLayout;
        public WXNetworkImageView contentBgOverLay;
        public CheckBox mSelectBox;
        public TextView tips;
        public View sendStatus;
        public View sendStateProgress;
        public ImageView loadTemplateState;

        public TextView leftFrom;
        public TextView msgTime;

        public TextView unReadCount;
        public LinearLayout unReadLayout;


        @Override
        public int getHolderType() {
            return holderType;
        }
    }

    /**
     * Line-height estimate for a text size in px: ceil(descent - top) + 2. Used to turn a box
     * height into a line count for ellipsizing.
     */
    private static int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    /**
     * Recursively builds the children of one box into parent. type says whether parent is a
     * LinearLayout (flex) or a RelativeLayout (fix) and so which LayoutParams to create;
     * justifyContent, alignItems and orientation are read only for flex parents. Each child's
     * actions are its own followed by the inherited array.
     */
    private static void getContentLayoutFromItems(Context context, float GRID_DP, ViewGroup parent, ViewGroup.LayoutParams parentLp, ArrayList<Box> items, int justifyContent, int alignItems, int orientation, String type, String[] actions, int position, boolean showMore, View.OnClickListener onClickListener, View.OnLongClickListener contentLongClickListener, View.OnTouchListener onTouchListener, OnScrollChangedListener onScrollChangedListener){
        for(int i = 0; i < items.size(); i ++){

            // SPACE_AROUND puts a weight-1 spacer before each item and another after it, so with
            // three items the edges get one unit of free space and each gap two.
            if(justifyContent == SPACE_AROUND && type.equalsIgnoreCase("flex")){
                View space = new View(context);
                // 0 and 1 are LinearLayout.HORIZONTAL and VERTICAL; spacers take zero size along
                // the main axis and fill the cross axis.
                if (orientation == 0) {
                    LinearLayout.LayoutParams spParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    spParams.weight = 1;
                    parent.addView(space, spParams);
                } else if (orientation == 1) {
                    LinearLayout.LayoutParams spParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    spParams.weight = 1;
                    parent.addView(space, spParams);
                }
            }

            // Items are dispatched on their type string, case-insensitively; an unknown type adds
            // no view, though its spacers are still added.
            if(items.get(i).getType().equalsIgnoreCase("lbl")){
                //label
                BoxItem lbl = (BoxItem) items.get(i);
                float paddingTop = getPaddingFromString(GRID_DP, lbl.getPaddingTop());
                float paddingLeft = getPaddingFromString(GRID_DP, lbl.getPaddingLeft());
                float paddingBottom = getPaddingFromString(GRID_DP, lbl.getPaddingDown());
                float paddingRight = getPaddingFromString(GRID_DP, lbl.getPaddingRight());
                int width = 0;
                int height = 0;
                // FIT on xSpan wraps the width and fixes the height from ySpan; FIT on ySpan does
                // the reverse; otherwise both come from the spans. Example: xSpan 6, GRID_DP 28
                // and no padding give 168 dp.
                if(lbl.getxSpan().equalsIgnoreCase("FIT")){
                    // Padding is taken out of the span and added to the margins below, so the
                    // outer box still occupies span times GRID_DP.
                    height = FlexCustomUtil.dip2px(context,(Float.parseFloat(lbl.getySpan()) * GRID_DP) - paddingBottom - paddingTop);
                    width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else if(lbl.getySpan().equalsIgnoreCase("FIT")){
                    width =FlexCustomUtil.dip2px(context,(Float.parseFloat(lbl.getxSpan()) * GRID_DP) - paddingRight - paddingLeft);
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else{
                    width =FlexCustomUtil.dip2px(context,(Float.parseFloat(lbl.getxSpan()) * GRID_DP) - paddingRight - paddingLeft);
                    height = FlexCustomUtil.dip2px(context,(Float.parseFloat(lbl.getySpan()) * GRID_DP) - paddingBottom - paddingTop);
                }
                // Text is vertically centred and left-aligned, without extra font padding.
                EllipsizingTextView textView = new EllipsizingTextView(context);
                textView.setIncludeFontPadding(false);
                textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                if(!TextUtils.isEmpty(lbl.getColor())){
                    textView.setTextColor(Color.parseColor(lbl.getColor()));
                }
                // textFontSize is in grid units and wins over the textSize keyword: 0.5 with
                // GRID_DP 28 is 14 dp, applied in px. With neither set the view keeps its default
                // size.
                if(!TextUtils.isEmpty(lbl.getTextFontSize())){
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FlexCustomUtil.dip2px(context, Float.parseFloat(lbl.getTextFontSize()) * GRID_DP));
                }else if(!TextUtils.isEmpty(lbl.getTextSize())){
                    textView.setTextSize(getTextRealSize(lbl.getTextSize()));
                }
                String content = lbl.getContent();
                // Decorations are substrings of one field, so "ul lt bold" applies underline,
                // strike-through and fake bold together.
                if(!TextUtils.isEmpty(lbl.getTextDecoration()) && lbl.getTextDecoration().contains("ul")){
                    TextPaint tp = textView.getPaint();
                    tp.setFlags(tp.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
                if(!TextUtils.isEmpty(lbl.getTextDecoration()) && lbl.getTextDecoration().contains("lt")){
                    TextPaint tp = textView.getPaint();
                    tp.setFlags(tp.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                if(!TextUtils.isEmpty(lbl.getTextDecoration()) && lbl.getTextDecoration().contains("bold")){
                    TextPaint tp = textView.getPaint();
                    tp.setFakeBoldText(true);
                }
                textView.setText(content);
                // With a fixed height, maxLines is how many font heights fit, at least 1. Example:
                // height 100 px and font height 40 px give floor(2.5) = 2 lines ending in an
                // ellipsis.
                if(width > 0 && height > 0){
                    int h = getFontHeight(textView.getTextSize());
                    int maxlines = Math.max(1,(int)Math.floor((double)height/(double)h));
                    textView.setMaxLines(maxlines);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                } else if(width > 0 && height == ViewGroup.LayoutParams.WRAP_CONTENT && parentLp!=null && parentLp.height > 0 ) {
                    int h = getFontHeight(textView.getTextSize());
                    int maxlines = Math.max(1,(int)Math.floor((double)parentLp.height/(double)h));
                    textView.setMaxLines(maxlines);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }
                // Actions go on the keyed tag and the position on the plain tag, so both can live
                // on one view.
                List<String> actionsLBL = getAllActions(lbl.getAction(), actions);
                if (actionsLBL != null && actionsLBL.size() > 0) {
                    setTag(textView, actionsLBL);
                    textView.setOnClickListener(onClickListener);
                    textView.setTag(Integer.valueOf(position));
                }

                // In select mode each label is clickable, even without actions, so a tap reaches
                // the select handler through TemplateOnClickListener.
                if(showMore) {
                    textView.setOnClickListener(onClickListener);
                    textView.setTag(Integer.valueOf(position));
                }

                // Long-press goes to the shared content listener on each built view when one is
                // supplied.
                if(contentLongClickListener != null){
                    textView.setOnLongClickListener(contentLongClickListener);
                    textView.setTag(Integer.valueOf(position));
                }

                // Flex parents get LinearLayout params whose gravity follows the item's own align,
                // falling back to the parent's alignItems only for stretch.
                if(type.equalsIgnoreCase("flex")){
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    // Location is in grid units plus padding: yLocation 1 with GRID_DP 28 and no
                    // padding puts the item 28 dp below the previous sibling in a LinearLayout, or
                    // below the parent's top in a RelativeLayout.
                    lp.topMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(lbl.getyLocation()) * GRID_DP + paddingTop);
                    lp.leftMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(lbl.getxLocation()) * GRID_DP + paddingLeft);
                    lp.bottomMargin = FlexCustomUtil.dip2px(context,paddingBottom);
                    lp.rightMargin = FlexCustomUtil.dip2px(context,paddingRight);
                    if(!TextUtils.isEmpty(lbl.getAlign())){
                        if(lbl.getAlign().equalsIgnoreCase("fs")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                lp.gravity = Gravity.TOP;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                lp.gravity = Gravity.LEFT;
                            }
                        }else if(lbl.getAlign().equalsIgnoreCase("fe")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                lp.gravity = Gravity.BOTTOM;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                lp.gravity = Gravity.RIGHT;
                            }
                        }else if(lbl.getAlign().equalsIgnoreCase("ct")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                lp.gravity = Gravity.CENTER_VERTICAL;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                lp.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        }else if(lbl.getAlign().equalsIgnoreCase("st")){
                            // Stretch only affects the axis left as FIT: in a row a FIT height
                            // becomes MATCH_PARENT, in a column a FIT width does.
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if(lbl.getySpan().equalsIgnoreCase("FIT")){
                                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if(lbl.getxSpan().equalsIgnoreCase("FIT")){
                                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }else{
                        // Without its own align, the item follows the parent's alignItems only
                        // when that is STRETCH; other parent gravities are already applied through
                        // setGravity on the parent.
                        if(alignItems == STRETCH){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if(lbl.getySpan().equalsIgnoreCase("FIT")){
                                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if(lbl.getxSpan().equalsIgnoreCase("FIT")){
                                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }

                    parent.addView(textView, lp);
                }else if(type.equalsIgnoreCase("fix")){
                    // In a fix parent the item is placed by margins alone; its align and the
                    // parent's alignItems are not read.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                    lp.topMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(lbl.getyLocation()) * GRID_DP + paddingTop);
                    lp.leftMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(lbl.getxLocation()) * GRID_DP + paddingLeft);
                    lp.bottomMargin = FlexCustomUtil.dip2px(context,paddingBottom);
                    lp.rightMargin = FlexCustomUtil.dip2px(context,paddingRight);
                    parent.addView(textView, lp);
                }
                
            }else if(items.get(i).getType().equalsIgnoreCase("btn")){
                //btn
                BoxItem btn = (BoxItem) items.get(i);
                float paddingTop = getPaddingFromString(GRID_DP, btn.getPaddingTop());
                float paddingLeft = getPaddingFromString(GRID_DP, btn.getPaddingLeft());
                float paddingBottom = getPaddingFromString(GRID_DP, btn.getPaddingDown());
                float paddingRight = getPaddingFromString(GRID_DP, btn.getPaddingRight());
                int width = 0;
                int height = 0;

                // Buttons get defaults written back into the BoxItem: location 0,0 and a 2 x 1
                // grid box when spans are missing or "0".
                if(TextUtils.isEmpty(btn.getxLocation())){
                    btn.setxLocation("0");
                }

                if(TextUtils.isEmpty(btn.getyLocation())){
                    btn.setyLocation("0");
                }

                if(TextUtils.isEmpty(btn.getxSpan()) || btn.getxSpan().equalsIgnoreCase("0")){
                    btn.setxSpan("2");
                }

                if(TextUtils.isEmpty(btn.getySpan()) || btn.getySpan().equalsIgnoreCase("0")){
                    btn.setySpan("1");
                }

                if(btn.getxSpan().equalsIgnoreCase("FIT")){
                    height = FlexCustomUtil.dip2px(context,(Float.parseFloat(btn.getySpan()) * GRID_DP) - paddingBottom - paddingTop);
                    width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if(btn.getySpan().equalsIgnoreCase("FIT")){
                    width =FlexCustomUtil.dip2px(context,(Float.parseFloat(btn.getxSpan()) * GRID_DP) - paddingRight - paddingLeft);
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else {
                    width =FlexCustomUtil.dip2px(context,(Float.parseFloat(btn.getxSpan()) * GRID_DP) - paddingRight - paddingLeft);
                    height = FlexCustomUtil.dip2px(context,(Float.parseFloat(btn.getySpan()) * GRID_DP) - paddingBottom - paddingTop);
                }

                // A centred TextView serves as the button; its look comes from
                // FlexGridUiUtils.setButtonStyle with the isTBAppid flag.
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                if(!TextUtils.isEmpty(btn.getButtonStyle())){
                    FlexGridUiUtils.setButtonStyle(context, button, btn.getButtonStyle(), IMChannel.isTBAppid());
                }
                if (btn.getContent() != null) {
                    button.setText(btn.getContent());
                }
                // Size keywords only; unlike labels there is no grid-unit font size, and 14 sp is
                // the default.
                if(!TextUtils.isEmpty(btn.getTextSize())){
                    button.setTextSize(getTextRealSize(btn.getTextSize()));
                }else{
                    button.setTextSize((float)14);
                }

                List<String> actionsBTN = getAllActions(btn.getAction(), actions);
                if (actionsBTN != null && actionsBTN.size() > 0) {
                    setTag(button, actionsBTN);
                    button.setOnClickListener(onClickListener);
                    button.setTag(Integer.valueOf(position));
                }

                if(showMore) {
                    button.setOnClickListener(onClickListener);
                    button.setTag(Integer.valueOf(position));
                }

                if(contentLongClickListener != null){
                    button.setOnLongClickListener(contentLongClickListener);
                    button.setTag(Integer.valueOf(position));
                }

                if(type.equalsIgnoreCase("flex")){
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    lp.topMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(btn.getyLocation()) * GRID_DP + paddingTop);
                    lp.leftMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(btn.getxLocation()) * GRID_DP + paddingLeft);
                    lp.bottomMargin = FlexCustomUtil.dip2px(context,paddingBottom);
                    lp.rightMargin = FlexCustomUtil.dip2px(context,paddingRight);
                    if(!TextUtils.isEmpty(btn.getAlign())){
                        if(btn.getAlign().equalsIgnoreCase("fs")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                lp.gravity = Gravity.TOP;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                lp.gravity = Gravity.LEFT;
                            }
                        }else if(btn.getAlign().equalsIgnoreCase("fe")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                lp.gravity = Gravity.BOTTOM;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                lp.gravity = Gravity.RIGHT;
                            }
                        }else if(btn.getAlign().equalsIgnoreCase("ct")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                lp.gravity = Gravity.CENTER_VERTICAL;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                lp.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        }else if(btn.getAlign().equalsIgnoreCase("st")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if(btn.getySpan().equalsIgnoreCase("FIT")){
                                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if(btn.getxSpan().equalsIgnoreCase("FIT")){
                                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }else{
                        if(alignItems == STRETCH){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if(btn.getySpan().equalsIgnoreCase("FIT")){
                                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if(btn.getxSpan().equalsIgnoreCase("FIT")){
                                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }
                    parent.addView(button, lp);
                }else if(type.equalsIgnoreCase("fix")){
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                    lp.topMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(btn.getyLocation()) * GRID_DP + paddingTop);
                    lp.leftMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(btn.getxLocation()) * GRID_DP + paddingLeft);
                    lp.bottomMargin = FlexCustomUtil.dip2px(context,paddingBottom);
                    lp.rightMargin = FlexCustomUtil.dip2px(context,paddingRight);
                    parent.addView(button, lp);
                }
            }else if(items.get(i).getType().equalsIgnoreCase("line")){
                //line
                BoxItem line = (BoxItem) items.get(i);
                float paddingTop = getPaddingFromString(GRID_DP, line.getPaddingTop());
                float paddingLeft = getPaddingFromString(GRID_DP, line.getPaddingLeft());
                float paddingBottom = getPaddingFromString(GRID_DP, line.getPaddingDown());
                float paddingRight = getPaddingFromString(GRID_DP, line.getPaddingRight());
                int width = 0;
                int height = 0;
                // A line is vertical when both x ends match or horizontal when both y ends match;
                // its length is the span minus padding, clamped at 0, and its thickness is 2 px.
                // Any other line stays 0 x 0.
                StyledLine styledLine = new StyledLine(context);

                // Example: x 0 to 0 and y 1 to 4 with GRID_DP 28 and no padding give an 84 dp
                // vertical line.
                if (Float.parseFloat(line.getxLocationEnd()) - Float.parseFloat(line.getxLocation()) == 0) {
                    //vertical
                    height = Math.max(0, FlexCustomUtil.dip2px(context, (Float.parseFloat(line.getyLocationEnd()) - Float.parseFloat(line.getyLocation())) * GRID_DP - paddingTop - paddingBottom));
                    width = 2;
                    styledLine.setOrientation(1);
                } else if(Float.parseFloat(line.getyLocationEnd()) - Float.parseFloat(line.getyLocation()) == 0) {
                    //horizontal
                    width = Math.max(0, FlexCustomUtil.dip2px(context, (Float.parseFloat(line.getxLocationEnd()) - Float.parseFloat(line.getxLocation())) * GRID_DP - paddingLeft - paddingRight));
                    height = 2;
                    styledLine.setOrientation(2);
                }

                if(!TextUtils.isEmpty(line.getColor())){
                    styledLine.setColor(Color.parseColor(line.getColor()));
                }

                // Style keywords are case-insensitive; dot also forces #999999 after any line
                // color, so a dot line ignores getColor.
                if(!TextUtils.isEmpty(line.getLineStyle())){
                    if(line.getLineStyle().equalsIgnoreCase("stock")){
                        styledLine.setStyle(4);
                    }else if(line.getLineStyle().equalsIgnoreCase("dot")){
                        styledLine.setStyle(3);
                        styledLine.setColor(Color.parseColor("#999999"));
                    }
                }

                if(type.equalsIgnoreCase("flex")){
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    lp.topMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(line.getyLocation()) * GRID_DP + paddingTop);
                    lp.leftMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(line.getxLocation()) * GRID_DP + paddingLeft);
                    lp.bottomMargin = FlexCustomUtil.dip2px(context,paddingBottom);
                    lp.rightMargin = FlexCustomUtil.dip2px(context,paddingRight);
                    parent.addView(styledLine, lp);
                }else if(type.equalsIgnoreCase("fix")){
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                    lp.topMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(line.getyLocation()) * GRID_DP + paddingTop);
                    lp.leftMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(line.getxLocation()) * GRID_DP + paddingLeft);
                    lp.bottomMargin = FlexCustomUtil.dip2px(context,paddingBottom);
                    lp.rightMargin = FlexCustomUtil.dip2px(context,paddingRight);
                    parent.addView(styledLine, lp);
                }
                
            }else if(items.get(i).getType().equalsIgnoreCase("img")){
                //image
                BoxItem image = (BoxItem) items.get(i);
                // Images, fix boxes and flex boxes pass ratio false, so their padding is scaled by
                // GRID_DP, unlike labels, buttons and lines.
                float paddingTop = getPaddingFromString(GRID_DP, image.getPaddingTop(), false);
                float paddingLeft = getPaddingFromString(GRID_DP, image.getPaddingLeft(), false);
                float paddingBottom = getPaddingFromString(GRID_DP, image.getPaddingDown(), false);
                float paddingRight = getPaddingFromString(GRID_DP, image.getPaddingRight(), false);

                int height = 0;
                int width = 0;
                if(image.getxSpan().equalsIgnoreCase("FIT")){
                    height = FlexCustomUtil.dip2px(context,(Float.parseFloat(image.getySpan()) * GRID_DP) - paddingBottom - paddingTop);
                    width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else if(image.getySpan().equalsIgnoreCase("FIT")){
                    width = FlexCustomUtil.dip2px(context,(Float.parseFloat(image.getxSpan()) * GRID_DP) - paddingRight - paddingLeft);
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else {
                    width = FlexCustomUtil.dip2px(context,(Float.parseFloat(image.getxSpan()) * GRID_DP) - paddingRight - paddingLeft);
                    height = FlexCustomUtil.dip2px(context,(Float.parseFloat(image.getySpan()) * GRID_DP) - paddingBottom - paddingTop);
                }

                WXNetworkImageView imageView = new WXNetworkImageView(context);
                if(!TextUtils.isEmpty(image.getBgColor())){
                    imageView.setBackgroundColor(Color.parseColor(image.getBgColor()));
                }

                // Radius is in grid units; an image without one still gets the rounded feature,
                // with radius 0.
                if(!TextUtils.isEmpty(image.getRadius())){
                    GrayRoundRectFeature.safeSetGayAndRoundFeature(imageView, false, true,FlexCustomUtil.dip2px(context,(Float.parseFloat(image.getRadius()) * GRID_DP)));
                }else{
                    GrayRoundRectFeature.safeSetGayAndRoundFeature(imageView, false, true,0);
                }

                // fill stretches, al crops to fill, at fits inside, ct centres unscaled; any other
                // value keeps the view's default scale type.
                if(!TextUtils.isEmpty(image.getImageRender())){
                    if(image.getImageRender().equalsIgnoreCase("fill")){
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }else if(image.getImageRender().equalsIgnoreCase("al")){
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }else if(image.getImageRender().equalsIgnoreCase("at")){
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }else if(image.getImageRender().equalsIgnoreCase("ct")){
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                    }
                }

                List<String> actionsIMG = getAllActions(image.getAction(), actions);
                if (actionsIMG != null && actionsIMG.size() > 0) {
                    setTag(imageView, actionsIMG);
                    imageView.setOnClickListener(onClickListener);
                    imageView.setTag(Integer.valueOf(position));
                }
                if(showMore) {
                    imageView.setOnClickListener(onClickListener);
                    imageView.setTag(Integer.valueOf(position));
                }

                if(contentLongClickListener != null){
                    imageView.setOnLongClickListener(contentLongClickListener);
                    imageView.setTag(Integer.valueOf(position));
                }

                if(type.equalsIgnoreCase("flex")){
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    lp.topMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(image.getyLocation()) * GRID_DP + paddingTop);
                    lp.leftMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(image.getxLocation()) * GRID_DP + paddingLeft);
                    lp.bottomMargin = FlexCustomUtil.dip2px(context,paddingBottom);
                    lp.rightMargin = FlexCustomUtil.dip2px(context,paddingRight);
                    if(!TextUtils.isEmpty(image.getAlign())){
                        if(image.getAlign().equalsIgnoreCase("fs")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                lp.gravity = Gravity.TOP;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                lp.gravity = Gravity.LEFT;
                            }
                        }else if(image.getAlign().equalsIgnoreCase("fe")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                lp.gravity = Gravity.BOTTOM;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                lp.gravity = Gravity.RIGHT;
                            }
                        }else if(image.getAlign().equalsIgnoreCase("ct")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                lp.gravity = Gravity.CENTER_VERTICAL;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                lp.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        }else if(image.getAlign().equalsIgnoreCase("st")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if(image.getySpan().equalsIgnoreCase("FIT")){
                                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if(image.getxSpan().equalsIgnoreCase("FIT")){
                                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }else{
                        if(alignItems == STRETCH){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if(image.getySpan().equalsIgnoreCase("FIT")){
                                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if(image.getxSpan().equalsIgnoreCase("FIT")){
                                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }

                    parent.addView(imageView, lp);
                    // The image is loaded after addView, and only when a URL or a local drawable
                    // name is present.
                    if(!TextUtils.isEmpty(image.getContent()) || !TextUtils.isEmpty(image.getLocalImg())){
                        setImageView(context, imageView, image.getContent(), image.getLocalImg());
                    }
                }else if(type.equalsIgnoreCase("fix")){
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                    lp.topMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(image.getyLocation()) * GRID_DP + paddingTop);
                    lp.leftMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(image.getxLocation()) * GRID_DP + paddingLeft);
                    lp.bottomMargin = FlexCustomUtil.dip2px(context,paddingBottom);
                    lp.rightMargin = FlexCustomUtil.dip2px(context,paddingRight);
                    parent.addView(imageView, lp);
                    if(!TextUtils.isEmpty(image.getContent()) || !TextUtils.isEmpty(image.getLocalImg())){
                        setImageView(context, imageView, image.getContent(), image.getLocalImg());
                    }
                }
            }else if(items.get(i).getType().equalsIgnoreCase("fix")){
                //FIX
                Box fix = items.get(i);
                // A fix box becomes a rounded RelativeLayout whose children are placed by absolute
                // margins.
                float paddingTop = getPaddingFromString(GRID_DP, fix.getPaddingTop(), false);
                float paddingLeft = getPaddingFromString(GRID_DP, fix.getPaddingLeft(), false);
                float paddingBottom = getPaddingFromString(GRID_DP, fix.getPaddingDown(), false);
                float paddingRight = getPaddingFromString(GRID_DP, fix.getPaddingRight(), false);

                int height = 0;
                int width = 0;
                if(fix.getxSpan().equalsIgnoreCase("FIT")){
                    height = FlexCustomUtil.dip2px(context,(Float.parseFloat(fix.getySpan()) * GRID_DP) - paddingBottom - paddingTop);
                    width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else if(fix.getySpan().equalsIgnoreCase("FIT")){
                    width = FlexCustomUtil.dip2px(context,(Float.parseFloat(fix.getxSpan()) * GRID_DP) - paddingRight - paddingLeft);
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else {
                    width = FlexCustomUtil.dip2px(context,(Float.parseFloat(fix.getxSpan()) * GRID_DP) - paddingRight - paddingLeft);
                    height = FlexCustomUtil.dip2px(context,(Float.parseFloat(fix.getySpan()) * GRID_DP) - paddingBottom - paddingTop);
                }

                RoundedRelativeLayout relativeLayout = new RoundedRelativeLayout(context);
                // bgColor with radius rounds and fills; bgColor alone fills a square box; radius
                // alone rounds a transparent box. Colors go through Color.parseColor, which throws
                // on an unknown format.
                if(!TextUtils.isEmpty(fix.getBgColor()) && !TextUtils.isEmpty(fix.getRadius())){
                    relativeLayout.setRadius(FlexCustomUtil.dip2px(context,GRID_DP * Float.parseFloat(fix.getRadius())));
                    relativeLayout.setBackgroundColor(Color.parseColor(fix.getBgColor()));
                }else if(!TextUtils.isEmpty(fix.getBgColor())){
                    relativeLayout.setBackgroundColor(Color.parseColor(fix.getBgColor()));
                }else if(!TextUtils.isEmpty(fix.getRadius())){
                    relativeLayout.setRadius(FlexCustomUtil.dip2px(context,Float.parseFloat(fix.getRadius()) * GRID_DP));
                    relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                }

                List<String> actionsFIX = getAllActions(fix.getAction(), actions);
                if (actionsFIX != null && actionsFIX.size() > 0) {
                    setTag(relativeLayout, actionsFIX);
                    relativeLayout.setOnClickListener(onClickListener);
                    relativeLayout.setTag(Integer.valueOf(position));
                }

                if(showMore) {
                    relativeLayout.setOnClickListener(onClickListener);
                    relativeLayout.setTag(Integer.valueOf(position));
                }

                if(contentLongClickListener != null){
                    relativeLayout.setOnLongClickListener(contentLongClickListener);
                    relativeLayout.setTag(Integer.valueOf(position));
                }

                if(type.equalsIgnoreCase("flex")){
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    lp.topMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(fix.getyLocation()) * GRID_DP + paddingTop);
                    lp.leftMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(fix.getxLocation()) * GRID_DP + paddingLeft);
                    lp.bottomMargin = FlexCustomUtil.dip2px(context,paddingBottom);
                    lp.rightMargin = FlexCustomUtil.dip2px(context,paddingRight);
                    if(!TextUtils.isEmpty(fix.getAlign())){
                        if(fix.getAlign().equalsIgnoreCase("fs")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                lp.gravity = Gravity.TOP;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                lp.gravity = Gravity.LEFT;
                            }
                        }else if(fix.getAlign().equalsIgnoreCase("fe")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                lp.gravity = Gravity.BOTTOM;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                lp.gravity = Gravity.RIGHT;
                            }
                        }else if(fix.getAlign().equalsIgnoreCase("ct")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                lp.gravity = Gravity.CENTER_VERTICAL;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                lp.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        }else if(fix.getAlign().equalsIgnoreCase("st")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if(fix.getySpan().equalsIgnoreCase("FIT")){
                                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if(fix.getxSpan().equalsIgnoreCase("FIT")){
                                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }else{
                        if(alignItems == STRETCH){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if(fix.getySpan().equalsIgnoreCase("FIT")){
                                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if(fix.getxSpan().equalsIgnoreCase("FIT")){
                                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }
                    // Children inherit this box's own actions when it has them, otherwise the
                    // actions passed down from above; lp is passed so labels inside can cap their
                    // line count by this box's height.
                    if(fix.getChildrenItem() != null && fix.getChildrenItem().size() > 0){
                        if(fix.getAction() == null) {
                            getContentLayoutFromItems(context, GRID_DP, relativeLayout, lp, fix.getChildrenItem(), NO_VALUE, NO_VALUE, NO_VALUE, "fix", actions, position, showMore, onClickListener, contentLongClickListener, onTouchListener, onScrollChangedListener);
                        }else {
                            getContentLayoutFromItems(context, GRID_DP, relativeLayout, lp, fix.getChildrenItem(), NO_VALUE, NO_VALUE, NO_VALUE, "fix", fix.getAction(), position, showMore, onClickListener, contentLongClickListener, onTouchListener, onScrollChangedListener);
                        }
                    }
                    parent.addView(relativeLayout, lp);
                }else if(type.equalsIgnoreCase("fix")){
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                    lp.topMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(fix.getyLocation()) * GRID_DP + paddingTop);
                    lp.leftMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(fix.getxLocation()) * GRID_DP + paddingLeft);
                    lp.bottomMargin = FlexCustomUtil.dip2px(context,paddingBottom);
                    lp.rightMargin = FlexCustomUtil.dip2px(context,paddingRight);
                    // Params are set on the layout before its children are built, so nested code
                    // reading them sees the final size; addView applies them again.
                    relativeLayout.setLayoutParams(lp);
                    if(fix.getChildrenItem() != null && fix.getChildrenItem().size() > 0){
                        if(fix.getAction() == null) {
                            getContentLayoutFromItems(context, GRID_DP, relativeLayout, lp, fix.getChildrenItem(), NO_VALUE, NO_VALUE, NO_VALUE, "fix", actions, position, showMore, onClickListener, contentLongClickListener, onTouchListener, onScrollChangedListener);
                        }else {
                            getContentLayoutFromItems(context, GRID_DP, relativeLayout, lp, fix.getChildrenItem(), NO_VALUE, NO_VALUE, NO_VALUE, "fix", fix.getAction(), position, showMore, onClickListener, contentLongClickListener, onTouchListener, onScrollChangedListener);
                        }
                    }
                    parent.addView(relativeLayout, lp);
                }

            }else if(items.get(i).getType().equalsIgnoreCase("flex")){
                //FLEX
                Box flex = items.get(i);
                // A flex box becomes a RoundedLinearLayout; row and column set orientation, and
                // any other direction keeps LinearLayout's default horizontal orientation.
                float paddingTop = getPaddingFromString(GRID_DP, flex.getPaddingTop(), false);
                float paddingLeft = getPaddingFromString(GRID_DP, flex.getPaddingLeft(), false);
                float paddingBottom = getPaddingFromString(GRID_DP, flex.getPaddingDown(), false);
                float paddingRight = getPaddingFromString(GRID_DP, flex.getPaddingRight(), false);
                int height = 0;
                int width = 0;
                if(flex.getxSpan().equalsIgnoreCase("FIT")){
                    height = FlexCustomUtil.dip2px(context,(Float.parseFloat(flex.getySpan()) * GRID_DP) - paddingBottom - paddingTop);
                    width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else if(flex.getySpan().equalsIgnoreCase("FIT")){
                    width = FlexCustomUtil.dip2px(context,(Float.parseFloat(flex.getxSpan()) * GRID_DP) - paddingRight - paddingLeft);
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else {
                    width = FlexCustomUtil.dip2px(context,(Float.parseFloat(flex.getxSpan()) * GRID_DP) - paddingRight - paddingLeft);
                    height = FlexCustomUtil.dip2px(context,(Float.parseFloat(flex.getySpan()) * GRID_DP) - paddingBottom - paddingTop);
                }
                RoundedLinearLayout linearLayout = new RoundedLinearLayout(context);
                if(flex.getFlexDirection().equalsIgnoreCase("row")){
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                }else if (flex.getFlexDirection().equalsIgnoreCase("column")){
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                }

                FrameLayout scrollView = null;
                // A box fixed in both dimensions is wrapped in a scroll view along its main axis
                // so overflowing children can scroll; the touch and scroll listeners track whether
                // the user scrolled.
                if(width > 0 && height > 0) {
                    if (linearLayout.getOrientation() == LinearLayout.HORIZONTAL) {
                        scrollView = new OnScrollChangedHorizontalScrollView(context);
                        scrollView.setHorizontalScrollBarEnabled(false);
                        ((OnScrollChangedHorizontalScrollView) scrollView).setOnScrollChangedListener(onScrollChangedListener);
                        scrollView.setOnTouchListener(onTouchListener);
                    } else if (linearLayout.getOrientation() == LinearLayout.VERTICAL) {
                        scrollView = new OnScrollChangedScrollView(context);
                        scrollView.setVerticalScrollBarEnabled(false);
                        ((OnScrollChangedScrollView) scrollView).setOnScrollChangedListener(onScrollChangedListener);
                        scrollView.setOnTouchListener(onTouchListener);
                    }
                }

                // Justify and align are resolved against this box's orientation and passed on to
                // its children.
                int childJustifyContent = getGravityFromJustifyContent(flex.getJustifyContent(), linearLayout.getOrientation());
                int childAlignItems = getGravityFromAlignItems(flex.getAlignItems(), linearLayout.getOrientation());

                // Spacer sentinels and STRETCH are not gravities, so they are kept out of
                // setGravity: with SPACE_* only the cross-axis gravity is set, with STRETCH only
                // the main-axis one.
                if(childJustifyContent != SPACE_BETWEEN && childJustifyContent != SPACE_AROUND){
                    if(childAlignItems != STRETCH) {
                        linearLayout.setGravity(childJustifyContent | childAlignItems);
                    }else{
                        linearLayout.setGravity(childJustifyContent);
                    }
                }else{
                    if(childAlignItems != STRETCH){
                        linearLayout.setGravity(childAlignItems);
                    }
                }
                if(!TextUtils.isEmpty(flex.getBgColor()) && !TextUtils.isEmpty(flex.getRadius())){
                    linearLayout.setRadius(FlexCustomUtil.dip2px(context,Float.parseFloat(flex.getRadius()) * GRID_DP));
                    linearLayout.setBackgroundColor(Color.parseColor(flex.getBgColor()));
                }else if(!TextUtils.isEmpty(flex.getBgColor())){
                    linearLayout.setBackgroundColor(Color.parseColor(flex.getBgColor()));
                }else if(!TextUtils.isEmpty(flex.getRadius())){
                    linearLayout.setRadius(FlexCustomUtil.dip2px(context,Float.parseFloat(flex.getRadius()) * GRID_DP));
                    linearLayout.setBackgroundColor(Color.TRANSPARENT);
                }

                List<String> actionsFLEX = getAllActions(flex.getAction(), actions);
                if (actionsFLEX != null && actionsFLEX.size() > 0) {
                    setTag(linearLayout, actionsFLEX);
                    linearLayout.setOnClickListener(onClickListener);
                    linearLayout.setTag(Integer.valueOf(position));
                }

                if(showMore) {
                    linearLayout.setOnClickListener(onClickListener);
                    linearLayout.setTag(Integer.valueOf(position));
                }

                if(contentLongClickListener != null){
                    linearLayout.setOnLongClickListener(contentLongClickListener);
                    linearLayout.setTag(Integer.valueOf(position));
                }

                if(type.equalsIgnoreCase("flex")){
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    lp.topMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(flex.getyLocation()) * GRID_DP + paddingTop);
                    lp.leftMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(flex.getxLocation()) * GRID_DP + paddingLeft);
                    lp.bottomMargin = FlexCustomUtil.dip2px(context,paddingBottom);
                    lp.rightMargin = FlexCustomUtil.dip2px(context,paddingRight);
                    if(!TextUtils.isEmpty(flex.getAlign())){
                        if(flex.getAlign().equalsIgnoreCase("fs")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                lp.gravity = Gravity.TOP;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                lp.gravity = Gravity.LEFT;
                            }
                        }else if(flex.getAlign().equalsIgnoreCase("fe")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                lp.gravity = Gravity.BOTTOM;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                lp.gravity = Gravity.RIGHT;
                            }
                        }else if(flex.getAlign().equalsIgnoreCase("ct")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                lp.gravity = Gravity.CENTER_VERTICAL;
                            } else if (orientation == LinearLayout.VERTICAL) {
                                lp.gravity = Gravity.CENTER_HORIZONTAL;
                            }
                        }else if(flex.getAlign().equalsIgnoreCase("st")){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if(flex.getySpan().equalsIgnoreCase("FIT")){
                                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if(flex.getxSpan().equalsIgnoreCase("FIT")){
                                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }else{
                        if(alignItems == STRETCH){
                            if (orientation == LinearLayout.HORIZONTAL) {
                                if(flex.getySpan().equalsIgnoreCase("FIT")){
                                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            } else if (orientation == LinearLayout.VERTICAL) {
                                if(flex.getxSpan().equalsIgnoreCase("FIT")){
                                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                }
                            }
                        }
                    }

                    // This box is the parent for the recursion with its own justify, align and
                    // orientation, and lp is passed so nested labels can cap their lines by its
                    // height.
                    if(flex.getChildrenItem() != null && flex.getChildrenItem().size() > 0){
                        if(flex.getAction() == null) {
                            getContentLayoutFromItems(context, GRID_DP, linearLayout, lp, flex.getChildrenItem(), childJustifyContent, childAlignItems, linearLayout.getOrientation(), "flex", actions, position, showMore, onClickListener, contentLongClickListener, onTouchListener, onScrollChangedListener);
                        }else {
                            getContentLayoutFromItems(context, GRID_DP, linearLayout, lp, flex.getChildrenItem(), childJustifyContent, childAlignItems, linearLayout.getOrientation(), "flex", flex.getAction(), position, showMore, onClickListener, contentLongClickListener, onTouchListener, onScrollChangedListener);
                        }
                    }
                    // When wrapped, the inner layout wraps content along the scroll axis and fills
                    // the other, and the scroll view takes lp in the parent.
                    if(scrollView != null){
                        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        if (linearLayout.getOrientation() == LinearLayout.HORIZONTAL) {
                            lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else if (linearLayout.getOrientation() == LinearLayout.VERTICAL) {
                            lp2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        scrollView.addView(linearLayout, lp2);
                        parent.addView(scrollView, lp);
                    }else{
                        parent.addView(linearLayout, lp);
                    }
                }else if(type.equalsIgnoreCase("fix")){
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                    lp.topMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(flex.getyLocation()) * GRID_DP + paddingTop);
                    lp.leftMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(flex.getxLocation()) * GRID_DP + paddingLeft);
                    lp.bottomMargin = FlexCustomUtil.dip2px(context,paddingBottom);
                    lp.rightMargin = FlexCustomUtil.dip2px(context,paddingRight);

                    // Children of a flex box are built with flex rules even under a fix parent;
                    // only the outer params are RelativeLayout ones.
                    if(flex.getChildrenItem() != null && flex.getChildrenItem().size() > 0){
                        if(flex.getAction() == null) {
                            getContentLayoutFromItems(context, GRID_DP, linearLayout, lp, flex.getChildrenItem(), childJustifyContent, childAlignItems, linearLayout.getOrientation(), "flex", actions, position, showMore, onClickListener, contentLongClickListener, onTouchListener, onScrollChangedListener);
                        }else {
                            getContentLayoutFromItems(context, GRID_DP, linearLayout, lp, flex.getChildrenItem(), childJustifyContent, childAlignItems, linearLayout.getOrientation(), "flex", flex.getAction(), position, showMore, onClickListener, contentLongClickListener, onTouchListener, onScrollChangedListener);
                        }
                    }
                    if(scrollView != null){
                        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        if (linearLayout.getOrientation() == LinearLayout.HORIZONTAL) {
                            lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        } else if (linearLayout.getOrientation() == LinearLayout.VERTICAL) {
                            lp2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        scrollView.addView(linearLayout, lp2);
                        parent.addView(scrollView, lp);
                    }else{
                        parent.addView(linearLayout, lp);
                    }
                }
            }

            //处理剩余的空间
            if((justifyContent == SPACE_AROUND || justifyContent == SPACE_BETWEEN) && type.equalsIgnoreCase("flex")){

                // After each item SPACE_AROUND adds a trailing spacer, and SPACE_BETWEEN adds one
                // except after the last item. Example: three items with sb give A, gap, B, gap, C.
                if(i != items.size()-1 || justifyContent != SPACE_BETWEEN){
                    View gap = new View(context);
                    if (orientation == 0) {
                        LinearLayout.LayoutParams spParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                        spParams.weight = 1;
                        parent.addView(gap, spParams);
                    } else if (orientation == 1) {
                        LinearLayout.LayoutParams spParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                        spParams.weight = 1;
                        parent.addView(gap, spParams);
                    }
                }

            }

        }
    }

    /**
     * Builds a message's root box into parent, the row's content layout, with RelativeLayout
     * params. Root padding uses the default getPaddingFromString form, a bgColor without radius
     * gets a 4 dp corner, and children inherit only the root's own actions.
     */
    public static void getContentLayoutFromMsg(Context context, float GRID_DP, ViewGroup parent, Box child, int position, boolean showMore, View.OnClickListener onClickListener, View.OnLongClickListener contentLongClickListener, View.OnTouchListener onTouchListener, OnScrollChangedListener onScrollChangedListener){

        if(child.getType().equalsIgnoreCase("fix")){
            RoundedRelativeLayout relativeLayout = new RoundedRelativeLayout(context);

            float paddingTop = getPaddingFromString(GRID_DP, child.getPaddingTop());
            float paddingLeft = getPaddingFromString(GRID_DP, child.getPaddingLeft());
            float paddingBottom = getPaddingFromString(GRID_DP, child.getPaddingDown());
            float paddingRight = getPaddingFromString(GRID_DP, child.getPaddingRight());
            // A fix root has no FIT handling: both spans are parsed as numbers and a non-numeric
            // span throws.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FlexCustomUtil.dip2px(context,(Float.parseFloat(child.getxSpan()) * GRID_DP) - paddingRight - paddingLeft),FlexCustomUtil.dip2px(context,(Float.parseFloat(child.getySpan()) * GRID_DP) - paddingBottom - paddingTop));
            lp.topMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(child.getyLocation()) * GRID_DP + paddingTop);
            lp.leftMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(child.getxLocation()) * GRID_DP + paddingLeft);
            if(!TextUtils.isEmpty(child.getBgColor()) && !TextUtils.isEmpty(child.getRadius())){
                relativeLayout.setRadius(FlexCustomUtil.dip2px(context,Float.parseFloat(child.getRadius()) * GRID_DP));
                relativeLayout.setBackgroundColor(Color.parseColor(child.getBgColor()));

            }else if(!TextUtils.isEmpty(child.getBgColor())){
                relativeLayout.setRadius(FlexCustomUtil.dip2px(context,4.0f));
                relativeLayout.setBackgroundColor(Color.parseColor(child.getBgColor()));
            }else if(!TextUtils.isEmpty(child.getRadius())){
                relativeLayout.setRadius(FlexCustomUtil.dip2px(context,Float.parseFloat(child.getRadius()) * GRID_DP));
                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            // Wrapped in a one-element array because getAllActions takes arrays as varargs; a null
            // root action gives an empty list and no click listener.
            List<String> actionsBOX = getAllActions(new String[][]{child.getAction()});
            if (actionsBOX != null && actionsBOX.size() > 0) {
                setTag(relativeLayout, actionsBOX);
                relativeLayout.setOnClickListener(onClickListener);
                relativeLayout.setTag(Integer.valueOf(position));
            }

            if(showMore) {
                relativeLayout.setOnClickListener(onClickListener);
                relativeLayout.setTag(Integer.valueOf(position));
            }

            if(contentLongClickListener != null){
                relativeLayout.setOnLongClickListener(contentLongClickListener);
                relativeLayout.setTag(Integer.valueOf(position));
            }

            if(child.getChildrenItem() != null && child.getChildrenItem().size() > 0){
                getContentLayoutFromItems(context, GRID_DP, relativeLayout, lp, child.getChildrenItem(), NO_VALUE, NO_VALUE, NO_VALUE, "fix", child.getAction(), position, showMore, onClickListener, contentLongClickListener, onTouchListener, onScrollChangedListener);
            }
            parent.addView(relativeLayout, lp);

        }else if(child.getType().equalsIgnoreCase("flex")){
            int justifyContent = 0;
            int alignItems = 0;

            RoundedLinearLayout linearLayout = new RoundedLinearLayout(context);
            FrameLayout scrollView = null;
            float paddingTop = getPaddingFromString(GRID_DP, child.getPaddingTop());
            float paddingLeft = getPaddingFromString(GRID_DP, child.getPaddingLeft());
            float paddingBottom = getPaddingFromString(GRID_DP, child.getPaddingDown());
            float paddingRight = getPaddingFromString(GRID_DP, child.getPaddingRight());
            // A missing flexDirection keeps LinearLayout's default horizontal orientation instead
            // of throwing.
            if(!TextUtils.isEmpty(child.getFlexDirection()) && child.getFlexDirection().equalsIgnoreCase("row")){
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            }else if (!TextUtils.isEmpty(child.getFlexDirection()) &&child.getFlexDirection().equalsIgnoreCase("column")){
                linearLayout.setOrientation(LinearLayout.VERTICAL);
            }
            int width = 0;
            int height = 0;
            if(child.getxSpan().equalsIgnoreCase("FIT")){
                height = FlexCustomUtil.dip2px(context,(Float.parseFloat(child.getySpan()) * GRID_DP) - paddingBottom - paddingTop);
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }else if(child.getySpan().equalsIgnoreCase("FIT")){
                width = FlexCustomUtil.dip2px(context,(Float.parseFloat(child.getxSpan()) * GRID_DP) - paddingRight - paddingLeft);
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }else {
                width = FlexCustomUtil.dip2px(context,(Float.parseFloat(child.getxSpan()) * GRID_DP) - paddingRight - paddingLeft);
                height = FlexCustomUtil.dip2px(context,(Float.parseFloat(child.getySpan()) * GRID_DP) - paddingBottom - paddingTop);
            }
            // Same scroll-wrapping rule as nested flex boxes: only a root fixed in both dimensions
            // scrolls.
            if(width > 0 && height > 0) {
                if (linearLayout.getOrientation() == LinearLayout.HORIZONTAL) {
                    scrollView = new OnScrollChangedHorizontalScrollView(context);
                    scrollView.setHorizontalScrollBarEnabled(false);
                    ((OnScrollChangedHorizontalScrollView) scrollView).setOnScrollChangedListener(onScrollChangedListener);
                    scrollView.setOnTouchListener(onTouchListener);
                } else if (linearLayout.getOrientation() == LinearLayout.VERTICAL) {
                    scrollView = new OnScrollChangedScrollView(context);
                    scrollView.setVerticalScrollBarEnabled(false);
                    ((OnScrollChangedScrollView) scrollView).setOnScrollChangedListener(onScrollChangedListener);
                    scrollView.setOnTouchListener(onTouchListener);
                }
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            lp.topMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(child.getyLocation()) * GRID_DP + paddingTop);
            lp.leftMargin = FlexCustomUtil.dip2px(context,Float.parseFloat(child.getxLocation()) * GRID_DP + paddingLeft);
            
            List<String> actionsBOX = getAllActions(new String[][]{child.getAction()});
            if (actionsBOX != null && actionsBOX.size() > 0) {
                setTag(linearLayout, actionsBOX);
                linearLayout.setOnClickListener(onClickListener);
                linearLayout.setTag(Integer.valueOf(position));
            }

            if(showMore) {
                linearLayout.setOnClickListener(onClickListener);
                linearLayout.setTag(Integer.valueOf(position));
            }

            if(contentLongClickListener != null){
                linearLayout.setOnLongClickListener(contentLongClickListener);
                linearLayout.setTag(Integer.valueOf(position));
            }

            // These values feed setGravity here and the spacer logic for the children.
            justifyContent = getGravityFromJustifyContent(child.getJustifyContent(), linearLayout.getOrientation());
            alignItems = getGravityFromAlignItems(child.getAlignItems(), linearLayout.getOrientation());

            //linearLayout setGravity
            if(justifyContent != SPACE_BETWEEN && justifyContent != SPACE_AROUND){
                if(alignItems != STRETCH) {
                    linearLayout.setGravity(justifyContent | alignItems);
                }else{
                    linearLayout.setGravity(justifyContent);
                }
            }else{
                if(alignItems != STRETCH){
                    linearLayout.setGravity(alignItems);
                }
            }

            if(!TextUtils.isEmpty(child.getBgColor()) && !TextUtils.isEmpty(child.getRadius())){
                linearLayout.setRadius(FlexCustomUtil.dip2px(context,Float.parseFloat(child.getRadius()) * GRID_DP));
                linearLayout.setBackgroundColor(Color.parseColor(child.getBgColor()));
            }else if(!TextUtils.isEmpty(child.getBgColor())){
                linearLayout.setRadius(FlexCustomUtil.dip2px(context,4.0f));
                linearLayout.setBackgroundColor(Color.parseColor(child.getBgColor()));
            }else if(!TextUtils.isEmpty(child.getRadius())){
                linearLayout.setRadius(FlexCustomUtil.dip2px(context,Float.parseFloat(child.getRadius()) * GRID_DP));
                linearLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            if(child.getChildrenItem() != null && child.getChildrenItem().size() > 0){
                getContentLayoutFromItems(context, GRID_DP, linearLayout, lp, child.getChildrenItem(), justifyContent, alignItems, linearLayout.getOrientation(), "flex", child.getAction(), position, showMore, onClickListener, contentLongClickListener, onTouchListener, onScrollChangedListener);
            }
            // The root's params go on the scroll view when wrapped, otherwise on the layout
            // itself.
            if(scrollView != null){
                ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (linearLayout.getOrientation() == LinearLayout.HORIZONTAL) {
                    lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (linearLayout.getOrientation() == LinearLayout.VERTICAL) {
                    lp2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                scrollView.addView(linearLayout, lp2);
                parent.addView(scrollView, lp);
            }else{
                parent.addView(linearLayout, lp);
            }
        }
    }

    /**
     * Shows the sender name only when ICore allows it, preferring the template's author name and
     * falling back to getSenderName for the author id. It never hides the view;
     * changeLayoutLeftOrRight hides it beforehand.
     */
    protected void setLeftName(TextView tvLeftName, Template t) {
        String senderId = t.getAuthorUserId();
        if (iCore.showLeftName(t)) {
            // setMaxWidth takes pixels, so the cap is 500 px.
            tvLeftName.setMaxWidth(500);
            tvLeftName.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(t.getAuthorUserName()))
                tvLeftName.setText(t.getAuthorUserName());
            else
                tvLeftName.setText(iCore.getSenderName(senderId));
        }
    }
    /**
     * Shows the centred time header when ICore returns a non-empty string for this position. The
     * first row gets a top margin from aliwx_detail_profile_padding_top and the others 0; new
     * params copy width and height from the current ones before centring.
     */
    protected void showMsgTime(int position, TextView tvShowTime) {
        String showTime = iCore.getMessageTimeVisable(position);
        if (TextUtils.isEmpty(showTime)) {
            tvShowTime.setVisibility(View.GONE);
        } else {
            tvShowTime.setVisibility(View.VISIBLE);
            tvShowTime.setText(showTime);
            if (position == 0) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        tvShowTime.getLayoutParams());
                param.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_detail_profile_padding_top);
                param.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_chat_msg_time_v_margin);
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                tvShowTime.setLayoutParams(param);
            } else {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                        tvShowTime.getLayoutParams());
                param.topMargin = 0;
                param.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_chat_msg_time_v_margin);
                param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                tvShowTime.setLayoutParams(param);
            }
        }
    }

    /**
     * Resets rootView padding with top 0 and a bottom that depends on whether the row is a system
     * message, then lets mergeMsgHead adjust padding and head visibility when iCore.needMergeHead
     * is true.
     */
    private void handleMsgContentBottomPadding(FlexGridViewHolder viewHolder, int position) {
        int sysMsgBottomPadding = mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_chat_sys_msg_v_margin);
        int defaultBottomPadding = mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_bottom);
        int defaultLeftPadding = mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_left);
        int defaultRightPadding = mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_right);
        if (iCore.isSysMsg(position)) {
            viewHolder.rootView.setPadding(defaultLeftPadding, 0, defaultRightPadding, sysMsgBottomPadding);
        } else {
            viewHolder.rootView.setPadding(defaultLeftPadding, 0, defaultRightPadding, defaultBottomPadding);
        }

        if (!iCore.needMergeHead(position)) {
            return;
        }
        mergeMsgHead(viewHolder, position);
    }

    /**
     * Chooses between the dimen_8 and the default bottom padding, then hides the head, and for
     * incoming messages also the name, when showCurMsgTimeString is true; otherwise it restores
     * the visibilities captured before the call.
     */
    private void mergeMsgHead(FlexGridViewHolder viewHolder, int position) {
        int defaultBottomPadding = mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_bottom);
        int defaultLeftPadding = mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_left);
        int defaultRightPadding = mContext.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_padding_right);

        int specialBottomPadding = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_8);
        if (iCore.needSetMergeHeadPadding(position)) {
            viewHolder.rootView.setPadding(defaultLeftPadding, 0, defaultRightPadding, specialBottomPadding);
        } else {
            viewHolder.rootView.setPadding(defaultLeftPadding, 0, defaultRightPadding, defaultBottomPadding);
        }

        if (!iCore.needMergeHead(position)) {
            return;
        }

        // Own messages touch only the right head; incoming ones touch the left head and name.
        if (iCore.isSelf(position)) {
            int rightVisable = viewHolder.rightHead.getVisibility();
            iCore.getMessageTimeVisable(position);
            if (!iCore.showCurMsgTimeString(position)) {
                viewHolder.rightHead.setVisibility(rightVisable);
            } else {
                // INVISIBLE rather than GONE keeps the head's space, so content anchored to it
                // does not shift.
                viewHolder.rightHead.setVisibility(View.INVISIBLE);
            }
        } else {
            int nameVisable = viewHolder.leftName.getVisibility();
            int headVisable = viewHolder.leftHead.getVisibility();
            iCore.getMessageTimeVisable(position);
            if (iCore.showCurMsgTimeString(position)) {
                viewHolder.leftName.setVisibility(View.GONE);
                viewHolder.leftHead.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.leftName.setVisibility(nameVisable);
                viewHolder.leftHead.setVisibility(headVisable);
            }
        }
    }

    /**
     * Only under isTBAppid with a WXBubbleLayout: a white bubble with a left arrow 7 dp wide and
     * 13 dp high at arrow position 15 dp, corners of at least 12 dp, and left padding equal to the
     * arrow width so content clears the arrow.
     */
    private void setLeftBubble(FlexGridViewHolder vh, int radius) {
        if (vh.contentLayout instanceof WXBubbleLayout && iCore.isTBAppid()) {
            WXBubbleLayout bubbleLayout = (WXBubbleLayout) vh.contentLayout;
            bubbleLayout.setHasArrow(true);
            bubbleLayout.setArrowDirection(WXBubbleArrowDirection.LEFT);
            bubbleLayout.setBubbleColor(Color.WHITE);
            bubbleLayout.setStrokeWidth(0f);
            bubbleLayout.setCornersRadius(Math.max(FlexCustomUtil.dip2px(mContext, 12.0f), radius));
            bubbleLayout.setArrowHeight(FlexCustomUtil.dip2px(mContext, 13.0f));
            bubbleLayout.setArrowWidth(FlexCustomUtil.dip2px(mContext, 7.0f));
            bubbleLayout.setArrowPosition(FlexCustomUtil.dip2px(mContext, 15.0f));
            bubbleLayout.setPadding(FlexCustomUtil.dip2px(mContext, BUBBLE_WIDTH_IN_DP), 0, 0, 0);
        }
    }

    /**
     * Mirror of setLeftBubble with the arrow and its padding on the right.
     */
    private void setRightBubble(FlexGridViewHolder vh, int radius) {
        if (vh.contentLayout instanceof WXBubbleLayout && iCore.isTBAppid()) {
            WXBubbleLayout bubbleLayout = (WXBubbleLayout) vh.contentLayout;
            bubbleLayout.setHasArrow(true);
            bubbleLayout.setArrowDirection(WXBubbleArrowDirection.RIGHT);
            bubbleLayout.setBubbleColor(Color.WHITE);
            bubbleLayout.setStrokeWidth(0f);
            bubbleLayout.setCornersRadius(Math.max(FlexCustomUtil.dip2px(mContext, 12.0f), radius));
            bubbleLayout.setArrowHeight(FlexCustomUtil.dip2px(mContext, 13.0f));
            bubbleLayout.setArrowWidth(FlexCustomUtil.dip2px(mContext, 7.0f));
            bubbleLayout.setArrowPosition(FlexCustomUtil.dip2px(mContext, 15.0f));
            bubbleLayout.setPadding(0, 0, FlexCustomUtil.dip2px(mContext, BUBBLE_WIDTH_IN_DP), 0);
        }
    }


    // touch state tag: 0 = idle, 1 = scrolled since the last touch up
    OnScrollChangedListener MyOnScrollChangeListener = new OnScrollChangedListener() {

        @Override
        public void onScrollChanged(View view, int x, int y, int oldX, int oldY) {
            // While the tag is 0, any positive scroll offset on either axis marks it 1; scrolling
            // back toward the start does not, and the mark stays until the next ACTION_UP resets
            // it.
            if(view.getTag(R.id.template_item_touch_state)==Integer.valueOf(0)){
                int offsetX = x - oldX;
                int offsetY = y - oldY;
                if(offsetX > 0 || offsetY > 0){
                    view.setTag(R.id.template_item_touch_state,Integer.valueOf(1));
                }
            }
        }
    };
    /**
     * Clears the scrolled mark on each finger lift and returns false so the scroll view still
     * handles the event.
     */
    View.OnTouchListener MyOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_UP){
                v.setTag(R.id.template_item_touch_state,Integer.valueOf(0));
            }
            return false;
        }
    };
    
    /**
     * Receives results of callActions for one template and row. A result intent without a "result"
     * extra is launched as an activity; one with it is parsed as JSON and its module text becomes
     * the row's tip, shown on the main thread only if the row still displays this template.
     */
    private class TemplateMsgCallback implements IActionCallback {
        private Template template;
        private final FlexGridViewHolder viewHolder;
        public TemplateMsgCallback(Template template,FlexGridViewHolder viewHolder){
            this.template = template;
            this.viewHolder=viewHolder;
        }

        /**
         * Map results are not used.
         */
        @Override
        public void onSuccess(Map<String, Object> result) {

        }

        @Override
        public void onSuccessResultIntent(int requestCode, Intent intent) {
            // Launched through the application context held in mContext; when no activity handles
            // it, the not-supported toast is shown.
            if(!intent.hasExtra("result")){
                try {
                    mContext.startActivity(intent);
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                    if(iCore == null)return;
                    iCore.showToast(R.string.aliyw_chat_click_not_support, mContext);
                }
                return;
            }
            final String result = intent.getStringExtra("result");
            try {
                // A result that is not a JSON object throws JSONException, which is logged with no
                // tip change.
                JSONObject json = new JSONObject(result);
                final String module = json.optString("module");
                if(template != null){
                    // Saved on the template first, so the tip also appears when the row is bound
                    // again.
                    template.setExtraTips(module);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The row may have been recycled for another message by now; recomputing
                        // the cache key and comparing it with the row's tag skips the update in
                        // that case.
                        if (template != null && !TextUtils.equals(MD5Util.getInstance().getMD5String(template.getContent() + template.getmMsgId() + template.getmTime()), (String) viewHolder.contentLayout.getTag(R.id.flex_template_cache_id))) {
                            return;
                        }
                        viewHolder.tips.setText(module);
                        viewHolder.tips.setVisibility(View.VISIBLE);
                    }
                });
            } catch (JSONException e) {
                iCore.logError(TAG, "onSuccessResultIntent: ");
            }
        }

        /**
         * Any action error shows the same not-supported toast.
         */
        @Override
        public void onError(int errorCode, String errorMessage) {
            if(iCore == null)return;
            iCore.showToast(R.string.aliyw_chat_click_not_support, mContext);
        }

    }

}
