/*
 * Builds the settings screen for one conversation. It shows either a shop header or a contact
 * header, then a list of message settings: receive mode, pin to top, no-disturb and clear history.
 * Bot accounts also get subscription and push-channel controls. onCreate resolves the user context
 * and account type, init loads the conversation and contact from intent extras, and initView
 * builds every view from that state; a later contact fetch can run initView again. Network work
 * runs on WXThreadPoolMgr threads, and results are posted to mUIHandler before any view is
 * touched.
 */
package com.alibaba.mobileim.chatsetting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.gingko.model.robot.SubscribeResult;
import com.alibaba.mobileim.gingko.model.robot.market.RobotMarketsResult;
import com.alibaba.mobileim.gingko.model.robot.push.BotsPushResult;
import com.alibaba.mobileim.gingko.model.robot.push.Result;
import com.alibaba.mobileim.gingko.model.robot.relation.GetBotRelationResult;
import com.alibaba.mobileim.gingko.model.settings.YWPeerSettingsModel;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.plugin.action.ActionUtils;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.tribeinfo.TribeInfoUtils;
import com.alibaba.mobileim.tribeinfo.ui.CreateTribeActivity;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.alibaba.mobileim.utility.YWTitleViewTool;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.component.menuitem.CoMenuItemListView;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatSettingActivity extends TribeBaseActivity implements View.OnClickListener {
    private static final String TAG = "ChatSettingActivity";
    /**
     * Request code checked in onActivityResult to tell a create-group selection result apart from
     * the message-receive result of SetMsgRecTypeActivity, which is started with request code 0.
     */
    private static final int GET_CREATE_TRIBE_CODE = 100;
    private YWConversationManager mConversationManager;
    private String mConversationId;
    private YWConversationType mConversationType;
    private IWxContact mContact;
    private IWxContact mLoginContact;
    /**
     * Bound to the main looper so that runnables posted from background callbacks and thread-pool
     * tasks run their view updates on the UI thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once a remote contact fetch in asyncGetContact succeeds; later calls then skip fetching,
     * which stops initView, setupShopView and asyncGetContact from requesting again after the
     * refreshed view is built.
     */
    private boolean mIsContactFetched;
    private IYWContactService mContactService;
    private WXNetworkImageView mShopIcon;
    private TextView mShopName;
    private ImageView mTmallIcon;
    private View addOrDeleteButtonLine;
    private TextView addOrDeleteButton;

    private TextView mRobotDesc;
    private TextView workNotifyName;

    private YWIMCore ywimCore;

    private CoTitleBar coTitleBar;
    private CoMenuItemListView.SettingsItem msgRecSettingItem;
    private CoMenuItemListView msgSettingItemListView;
    private CoMenuItemListView.SettingsItem chatSetTopSettingItem;
    private CoMenuItemListView.SettingsItem msgNoDisturbSettingItem;
    private CoMenuItemListView.SettingsItem msgClearSettingItem;
    private List<CoMenuItemListView.SettingsItem> msgSettingItemList;
    private TextView mMsgReceiveType;
    /**
     * Cached message-receive flag of the peer. Value 1 is shown as receive-only and checks the
     * no-disturb toggle; any other value is shown as receive-and-remind. updateMsgRecFlag reads it
     * from the contact and then lets the personal peer-settings cache override it.
     */
    private int mMsgRecFlag;
    private ContactHeadParser mContactHeadParser;

    /**
     * One shared instance is added several times to msgSettingItemList and robotChannelItemList as
     * a separator, so indexOf on it would return only its first position; indexOf lookups are made
     * only for the unique items.
     */
    private CoMenuItemListView.SettingsItem settingDividerItem;
    private List<CoMenuItemListView.SettingsItem> robotChannelItemList;
    private CoMenuItemListView robotChannelItemListView;
    private LinearLayout robotPushContainer;
    /**
     * Written by the pool thread in requestRobotRelation, then read and patched on the UI thread
     * in modifyRobotRelation.
     */
    private GetBotRelationResult getBotRelationResult;

    private ImageView createRoom;

    private CeHeadImageView contactIcon;


    /**
     * Either 2 or 1, set in onCreate from the app id. Value 2 selects the no-disturb toggle, a
     * different title and the external group-creation intent; value 1 selects the receive-mode
     * item and the group-creation dialogs.
     */
    private int mAccountType = 2;

    /**
     * True when the caller passed FROM_ACTIVITY as "robotMarket"; a subscribed bot then opens its
     * chat at once with no delay.
     */
    private boolean mFromRobotMarket = false;
    public static final String FROM_ACTIVITY = "from_activity";

    /**
     * Local broadcast action sent after the user subscribes or unsubscribes a bot, carrying the
     * extras robotId and robotStatus.
     */
    public static final String MODIFY_ROBOT_STATUS = "modify_robot_status";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks up its
        // attributes.
        setTheme(R.style.Aliwx_ContentOverlay);
        setContentView(R.layout.activity_chat_setting);
        // Without a user context or an IM core none of the services used below exist, so the
        // screen closes at once.
        if (mUserContext == null) {
            finish();
            return;
        }
        ywimCore = mUserContext.getIMCore();
        if (ywimCore == null) {
            finish();
            return;
        }
        // The account type must be known before init and initView, because initTitle and
        // initMsgSettingMenuItems both branch on it.
        if (mUserContext.getAppid() == 164738) {
            mAccountType = 2;
        }else {
            mAccountType = 1;
        }
        // Order matters: init loads mContact and mConversationType, which every branch in initView
        // reads.
        setTitleTheme();
        init();
        initView();
    }

    /**
     * conversationId is split into an app key and a short nick to look up the peer in the local
     * contact service; the conversation type extra defaults to P2P.
     */
    private void init() {
        mContactHeadParser = new ContactHeadParser(this, mUserContext, null, 1, 0);
        mConversationManager = mUserContext.getIMCore().getConversationService();
        mContactService = mUserContext.getIMCore().getContactService();
        initLoginContact(mContactService);
        mConversationType = YWConversationType.valueOf(getIntent().getIntExtra("conversationType", YWConversationType.P2P.getValue()));
        mConversationId = getIntent().getStringExtra("conversationId");
        mContact = (IWxContact) mContactService.getWXIMContact(AccountInfoTools.getAppkeyFromUserId(mConversationId), AccountUtils.getShortSnick(mConversationId));

        mFromRobotMarket = TextUtils.equals("robotMarket", getIntent().getStringExtra(FROM_ACTIVITY));

        // A P2P conversation with a seller is promoted to SHOP, so initView shows the shop header
        // instead of the contact header.
        if ((mConversationType == YWConversationType.P2P) && mContact.isSeller()) {
            mConversationType = YWConversationType.SHOP;
        }
        // An empty avatar path starts a remote profile fetch, whose result rebuilds the view.
        if (TextUtils.isEmpty(mContact.getAvatarPath())) {
            asyncGetContact();
        }

        updateMsgRecFlag();

    }

    /**
     * Reads the flag from the contact, then lets the peer-settings cache override it when that
     * cache holds an entry for this peer.
     */
    private void updateMsgRecFlag() {
        mMsgRecFlag = mContact.getMsgRecFlag();
        checkMsgRecFlagAgain();
    }

    /**
     * When the local copy is missing or its employee flag is -1, a remote fetch is started with no
     * callback, so mLoginContact keeps the value read here; the employee flag is checked later to
     * choose the group-creation flow.
     */
    private void initLoginContact(IYWContactService contactService) {
        mLoginContact = (IWxContact) contactService.getWXIMContact(mUserContext.getAppkey(), mUserContext.getShortUserId());
        if (mLoginContact == null || mLoginContact.getIsAliEmployee() == -1) {//查询本地没有查入获取联系人profile
            String appKey = mUserContext.getAppkey();
            String shortUserId = mUserContext.getShortUserId();
            IYWContact loginContact = YWContactFactory.createAPPContact(shortUserId, appKey);
            contactService.getWXIMContact(loginContact, null);
        }
    }


    /**
     * Builds all views from mContact and mConversationType. It can run twice, once from onCreate
     * and again when asyncGetContact receives a fresh contact. Each run recreates the setting
     * items, the list contents and its click listener.
     */
    private void initView() {
        initTitle();

        workNotifyName = (TextView) findViewById(R.id.work_notify_name);
        final RelativeLayout shopLayout = (RelativeLayout) this.findViewById(R.id.shop_info);
        RelativeLayout contactLayout = (RelativeLayout) this.findViewById(R.id.contact_info);
        // The shop header is used only for SHOP conversations that are not the
        // R.string.qn_xiao_mi_shu account; that account gets the normal contact header.
        if ((mConversationType == YWConversationType.SHOP) &&
                !getString(R.string.qn_xiao_mi_shu).equals(mContact.getLid())) {
            setupShopView(shopLayout, contactLayout);
        } else {
            setupNormalView(shopLayout, contactLayout);
        }
        // 免打扰设置
        msgSettingItemList = new ArrayList<>();
        // Items are kept in fields because the click listener below compares items by identity to
        // find which setting was tapped.
        settingDividerItem = new CoMenuItemListView.SettingsItem();
        settingDividerItem.setType(3);
        msgSettingItemListView = (CoMenuItemListView) this.findViewById(R.id.msg_setting_list_view);
        msgRecSettingItem = new CoMenuItemListView.SettingsItem();
        msgRecSettingItem.setType(1).setSettingText(getResources().getText(R.string.msg_receive_setting).toString());
        chatSetTopSettingItem = new CoMenuItemListView.SettingsItem();
        chatSetTopSettingItem.setType(0).setSettingText(getString(R.string.aliyw_chat_top_chat));
        msgNoDisturbSettingItem = new CoMenuItemListView.SettingsItem();
        msgNoDisturbSettingItem.setType(0).setSettingText(getString(R.string.kit_not_disturb));
        msgClearSettingItem = new CoMenuItemListView.SettingsItem();
        msgClearSettingItem.setType(2).setSettingText(getResources().getText(R.string.clear_chatting_msg).toString());
        // The list is filled before initSettingItems. updateMsgReceiveType and initSetTopView post
        // their refresh to the UI queue, so it runs after the list view holds these items.
        initMsgSettingMenuItems();
        msgSettingItemListView.initSettingItems(msgSettingItemList);
        updateMsgReceiveType();

        initSetTopView(mConversationId);
        msgSettingItemListView.setOnItemClickListener(new CoMenuItemListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CoMenuItemListView.SettingsItem item, int position) {
                // Pinning is toggled from the conversation's stored isTop value, not from the
                // checkbox state.
                if (item == chatSetTopSettingItem) {
                    YWConversation conversation = mConversationManager.getConversationByConversationId(mConversationId);
                    if (conversation == null) {
                        WxLog.e(TAG, "setConversationTop: conversation is null!");
                        return;
                    }
                    setConversationTop(mConversationId, !conversation.isTop());
                } else if (item == msgNoDisturbSettingItem) {
                    // The flag is re-read first so the toggle acts on the stored value. For
                    // example, a stored flag of 1 (receive-only) calls modifyMsgRecType(2), and a
                    // stored 0 or 2 calls modifyMsgRecType(1); any other value changes nothing.
                    updateMsgRecFlag();
                    if (mMsgRecFlag == 1) {
                        modifyMsgRecType(2);
                    } else if (mMsgRecFlag == 2 || mMsgRecFlag == 0) {
                        modifyMsgRecType(1);
                    }
                } else if (item == msgRecSettingItem) {
                    // The choice comes back in onActivityResult with request code 0, as a
                    // resultCode equal to the chosen flag.
                    Intent intent = new Intent(ChatSettingActivity.this, SetMsgRecTypeActivity.class);
                    intent.putExtra("user_context", mUserContext);
                    intent.putExtra("conversationType", YWConversationType.P2P.getValue());
                    intent.putExtra("conversationId", mConversationId);
                    intent.putExtra("msgRecType", mMsgRecFlag);
                    startActivityForResult(intent, 0);
                } else if (item == msgClearSettingItem) {
                    initClearMsgDialog();
                }
            }
        });
        // The three branches are exclusive. Subscribable bots get the add/delete button and the
        // channel list. The two notify-work accounts hide group creation. The qn_xiao_mi_shu
        // account hides group creation, disables its avatar click and shows its name.
        if (isRobot()) {//小蜜机器人设置界面
            specializeRobotView();//小蜜机器人的UI适配
            // A caller that already knows the subscription passes it as sub_status, which skips
            // the remote relation request.
            if (!getIntent().hasExtra("sub_status")){
                requestRobotRelation();//获取用户和机器人的订阅关系
            }else{
                initRobotViewWithRelation(getIntent().getBooleanExtra("sub_status",false),false);
            }

            // Runs after specializeRobotView because it writes to mRobotDesc, which that method
            // looks up.
            fillDataWithMarketInfo();
        } else if (isNotifyWork()) {
            createRoom.setVisibility(View.GONE);
        } else if (getString(R.string.qn_xiao_mi_shu).equals(mContact.getLid())) {
            if(createRoom!=null){
                createRoom.setVisibility(View.GONE);
            }
            contactIcon.setClickable(false);
            TextView robotName = (TextView) this.findViewById(R.id.xiao_wang_robot);
            robotName.setVisibility(View.VISIBLE);
            robotName.setText(mContact.getUserName());
        }

    }

    /**
     * Rebuilds the setting list in place; callers then refresh the list view. With mAccountType 2
     * the rows are divider, pin, no-disturb, divider, clear, divider, divider (seven rows). With
     * mAccountType 1 they are divider, receive mode, pin, clear, divider, divider, and the clear
     * row is dropped for notify-work accounts.
     */
    private void initMsgSettingMenuItems() {
        msgSettingItemList.clear();
        msgSettingItemList.add(settingDividerItem);
        if (mAccountType != 2) {
            msgSettingItemList.add(msgRecSettingItem);
        }
            msgSettingItemList.add(chatSetTopSettingItem);
        if(!isNotifyWork()&&mAccountType != 2) {
            msgSettingItemList.add(msgClearSettingItem);
        }
        if (mAccountType == 2) {
            msgSettingItemList.add(msgNoDisturbSettingItem);
            msgSettingItemList.add(settingDividerItem);
            msgSettingItemList.add(msgClearSettingItem);
        }
        msgSettingItemList.add(settingDividerItem);
        msgSettingItemList.add(settingDividerItem);
    }


    /**
     * Looks up this bot in the market list cached as JSON under the key "list" in the
     * "robotMarket" preferences. On the first entry whose bot nick equals the contact id, it
     * copies the icon URL and summary onto the contact and into the header. A missing cache, a
     * null result or a parse error leaves the header as it was set from the contact's signature.
     */
    private void fillDataWithMarketInfo() {
        WxLog.d(TAG, "fillDataWithMarketInfo()");
        SharedPreferences preferences = IMPrefsTools.getPreferences(IMChannel.getApplication(), "robotMarket");
        String listStr = preferences.getString("list", null);

        if (TextUtils.isEmpty(listStr)) {
            return;
        }
        try {
            RobotMarketsResult robotMarketsResult = JSON.parseObject(listStr, RobotMarketsResult.class);
            if (robotMarketsResult == null || robotMarketsResult.getResult() == null) {
                return;
            }
            List<com.alibaba.mobileim.gingko.model.robot.market.Result> results = robotMarketsResult.getResult();
            for (com.alibaba.mobileim.gingko.model.robot.market.Result result : results) {
                // The instanceof check limits the update to Contact instances, since only that
                // class is cast to for the setters below.
                if (TextUtils.equals(mContact.getLid(), result.getBotNick()) && mContact instanceof Contact) {
                    ((Contact) mContact).setIconUrl(result.getHeadPicUrl());
                    ((Contact) mContact).setSelfDesc(result.getSummary());

                    mRobotDesc.setText(getString(R.string.kit_summary) + result.getSummary());
                    YWImageLoadHelper helper = new YWImageLoadHelper(this, contactIcon);
                    helper.setDefaultImageResource(R.drawable.aliwx_head_default);
                    helper.setImageUrl(result.getHeadPicUrl());
                    break;
                }
            }
        } catch (Exception e) {
            WxLog.d(TAG, "fillDataWithMarketInfo: " + e);
        }

    }

    /**
     * Shows the contact header with group creation enabled and resolves the avatar through
     * ContactHeadParser; on error the parser's placeholder bitmap is shown instead.
     */
    private void setupNormalView(RelativeLayout shopLayout, RelativeLayout contactLayout) {
        shopLayout.setVisibility(View.GONE);
        contactLayout.setVisibility(View.VISIBLE);
        contactIcon = (CeHeadImageView) this.findViewById(R.id.contact_icon);
        createRoom = (ImageView) this.findViewById(R.id.create_room_icon);
        createRoom.setVisibility(View.VISIBLE);
        createRoom.setOnClickListener(this);
        String userId = mContact.getLid();
        String userName = AccountUtils.getShortSnick(userId);
        String appKey = AccountInfoTools.getAppkeyFromUserId(userId);
        final YWImageLoadHelper helper = new YWImageLoadHelper(this, contactIcon);
        helper.setDefaultImageResource(R.drawable.aliwx_head_default);
        mContactHeadParser.parse(userName, appKey, true, new ContactHeadParser.ContactHeadParserCallback() {
            @Override
            public void onSuccess(String url, boolean isNetworkImage) {
                // The parser reports whether the URL is a network image, and the helper receives
                // the inverted value.
                helper.setImageUrl(url, !isNetworkImage);
            }

            @Override
            public void onError(Bitmap placeHoldBitmap) {
                contactIcon.setImageBitmap(placeHoldBitmap);
            }
        });
        contactIcon.setOnClickListener(this);
    }

    /**
     * 小蜜机器人的UI适配
     */
    private void specializeRobotView() {
        // createRoom is null when the shop header was built, since only setupNormalView looks it
        // up.
        if(createRoom!=null){
            createRoom.setVisibility(View.GONE);
        }
        mRobotDesc = (TextView) findViewById(R.id.xiao_wang_robot_desc);
        // The description is shown only when the contact has a signature; fillDataWithMarketInfo
        // may later overwrite its text from the market cache.
        if(mContact!=null && !TextUtils.isEmpty(mContact.getSignatures())){
            mRobotDesc.setVisibility(View.VISIBLE);
            mRobotDesc.setText(getString(R.string.kit_summary)+mContact.getSignatures());
        }else{
            mRobotDesc.setVisibility(View.GONE);
        }
        TextView robotName = (TextView) this.findViewById(R.id.xiao_wang_robot);
        robotName.setVisibility(View.VISIBLE);
        robotName.setText(mContact.getUserName());

        //添加或删除机器人按钮
        addOrDeleteButton = (TextView) findViewById(R.id.add_or_delete_button);
        addOrDeleteButton.setVisibility(View.VISIBLE);
        addOrDeleteButton.setOnClickListener(this);

        addOrDeleteButtonLine = findViewById(R.id.add_or_delete_button_line);
        addOrDeleteButtonLine.setVisibility(View.VISIBLE);

        // The channel list view and its backing list exist only for bots; the channel callback
        // fills them once the subscription is known.
        robotChannelItemListView = (CoMenuItemListView) findViewById(R.id.robot_channel_list_view);
        robotChannelItemList = new ArrayList<>();

    }

    /**
     * 用户和机器人的订阅关系
     */
    private void requestRobotRelation() {
        // Runs the blocking request on a pool thread, stores the parsed result in
        // getBotRelationResult and posts the view update back. A null result, or a status that
        // Boolean.parseBoolean does not read as "true" in any letter case, is treated as not
        // subscribed. Exceptions are only logged, which leaves the add/delete button without a
        // tag.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                try {
                    WxLog.d(TAG, "requestRobotRelation: ");
                    String apiName = "mtop.bots.subscribe.relation.get";
                    String apiVersion = "1.0";
                    HashMap<String, String> param = new HashMap<>();
                    param.put("botNick", mContact.getLid());
                    String result = YWAPI.getYWSDKMtopAdvice().syncMtopRequest(apiName, apiVersion, true, true, param);
                    getBotRelationResult = JSON.parseObject(result, GetBotRelationResult.class);
                    // The post is skipped once the activity is finishing, so no update is written
                    // into the views of a closing screen.
                    if (!isFinishing()) {
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getBotRelationResult == null || getBotRelationResult.getResult() == null) {
                                    initRobotViewWithRelation(false,false);
                                    return;
                                }
                                if (!Boolean.parseBoolean(getBotRelationResult.getResult().getStatus())) {
                                    initRobotViewWithRelation(false,false);
                                    return;
                                }
                                initRobotViewWithRelation(true,false);
                            }
                        });
                    }
                } catch (Exception e) {
                    WxLog.d(TAG, "run: " + e);
                }
            }
        });
    }

    /**
     * 根据订阅关系初始化机器人视图
     */
    private void initRobotViewWithRelation(boolean isSubscribed, final boolean isUserModify) {//isUserModify == true 时表明是用户操作 数据非首次更新
        // Default delay of 350 ms before acting on a user change or opening the chat; a subscribed
        // bot reached from the market uses 0, so its chat opens at once.
        long delayTime = 350;
        // Subscribed: loads the channels, shows the setting list and sets the button to delete
        // with tag true. Not subscribed: the title becomes the bot name, the button reads add with
        // tag false, and the setting list is cleared.
        if (isSubscribed) {
            requestRobotChannel();//获取频道列表
            coTitleBar.setTitle(getString(R.string.aliyw_chat_chat_setting));
            addOrDeleteButton.setText(R.string.aliyw_delete_robot);
            addOrDeleteButton.setTag(true);
            changeVisibility(View.VISIBLE);//显示机器人频道设置列表
            if(mFromRobotMarket){
                delayTime = 0;
            }
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isUserModify is true only from modifyRobotRelation. The first load passes
                    // false, so it never broadcasts, and it leaves the screen only when
                    // mFromRobotMarket is set.
                    if (isUserModify) {
                        Intent intent = new Intent(MODIFY_ROBOT_STATUS);
                        intent.putExtra("robotId", mContact.getLid());
                        intent.putExtra("robotStatus", true);
                        LocalBroadcastManager.getInstance(ChatSettingActivity.this).sendBroadcast(intent);
                    }

                    //从机器人市场进入的直接跳转或者用户手动点击订阅，才会立即跳转
                    if(mFromRobotMarket || isUserModify){
                        IXChattingPresenterFactory factory = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory();
                        if(null == factory){
                            return;
                        }
                        IXChattingPresenter chattingPresenter = factory.createChattingPresenter(mUserContext);
                        if(null == chattingPresenter){
                            return;
                        }
                        // Opens the bot chat with the app-wide key and the bot id as
                        // conversationId, then finishes this screen so back does not return to the
                        // settings.
                        Intent chattingIntent = chattingPresenter.getChattingActivityIntent(AccountUtils.getShortSnick(mContact.getLid()), IMChannel.sAppKey);
                        chattingIntent.putExtra("conversationId", mContact.getLid());
                        startActivity(chattingIntent);
                        overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
                        finish();
                    }
                }
            }, delayTime);
        } else {
            coTitleBar.setTitle(mContact.getUserName());
            addOrDeleteButton.setText(R.string.aliyw_chat_add_robot);
            addOrDeleteButton.setTag(false);
            changeVisibility(View.GONE);//隐藏机器人频道设置列表
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After an unsubscribe the bot conversation is removed and the
                    // per-conversation preference isFirstSeeRobotNew is set. Open chat screens are
                    // told to close through the finish_wx_chatting broadcast, the new status is
                    // broadcast, and this screen closes. On first load nothing happens here.
                    if (isUserModify) {
                        removeConversation(mConversationId);
                        IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(), "isFirstSeeRobotNew" + mConversationId, true);
                        LocalBroadcastManager.getInstance(ChatSettingActivity.this).sendBroadcast(new Intent("finish_wx_chatting"));
                        Intent intent = new Intent(MODIFY_ROBOT_STATUS);
                        intent.putExtra("robotId", mContact.getLid());
                        intent.putExtra("robotStatus", false);
                        LocalBroadcastManager.getInstance(ChatSettingActivity.this).sendBroadcast(intent);
                        finish();
                    }
                }
            }, delayTime);
        }
    }

    /**
     * 机器人频道列表视图切换显示/隐藏
     */
    private void changeVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            initMsgSettingMenuItems();
        } else {
            msgSettingItemList.clear();
        }
        msgSettingItemListView.notifyDataSetChanged();
    }


    /**
     * 机器人频道列表的回调
     */
    private IWxCallback callback = new IWxCallback() {
        @Override
        public void onSuccess(final Object... result) {
            // A failed parse arrives as a null first argument and is dropped here, which keeps any
            // list already shown.
            if (result == null || result[0] == null || !(result[0] instanceof BotsPushResult)) {
                return;
            }
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    final BotsPushResult botsPushResult2 = (BotsPushResult) result[0];

                    robotChannelItemList.clear();

                    if (botsPushResult2 == null || botsPushResult2.getResult() == null || botsPushResult2.getResult().isEmpty()) {
                        return;
                    }
                    // Only the first channel row gets the section title. For example, three
                    // channels give rows 0 to 2 with the title on row 0, followed by the divider
                    // at row 3.
                    int index = 0;

                    for (Result botsPushResult : botsPushResult2.getResult()) {
                        CoMenuItemListView.SettingsItem robotPushSettingItem = new CoMenuItemListView.SettingsItem();
                        robotPushSettingItem.setType(0).setSettingText(botsPushResult.getDisplayName()).setChecked(Boolean.parseBoolean(botsPushResult.getStatus()));
                        if(index++ == 0){
                            robotPushSettingItem.setTitleText(getString(R.string.aliyw_chat_is_subscribe_push));
                        }
                        robotChannelItemList.add(robotPushSettingItem);
                    }
                    robotChannelItemList.add(settingDividerItem);
                    robotChannelItemListView.initSettingItems(robotChannelItemList);
                    robotChannelItemListView.setOnItemClickListener(new CoMenuItemListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, CoMenuItemListView.SettingsItem item, int position) {
                            // Row positions line up with the result list because the channel rows
                            // are added in result order and the divider is added last.
                            Result currentItem = botsPushResult2.getResult().get(position);
                            boolean isOpen = Boolean.parseBoolean(currentItem.getStatus());

                            // The channel's protocol string is extended with the user's long id
                            // and the target status, which is the opposite of the status in the
                            // response, and is handed to ActionUtils to run. For a status of
                            // "true", "&status=false" is appended. The checkbox flips locally
                            // without waiting for a result.
                            String protocol = currentItem.getProtocol() +
                                    "&fromId=" + mUserContext.getLongUserId() + "&status=" + String.valueOf(!isOpen);

                            ActionUtils.callSingleAction(ChatSettingActivity.this, protocol, mUserContext.getIMCore().getWxAccount().getWXContext());

                            item.setChecked(!isOpen);
                            robotChannelItemListView.notifyDataItemChanged(position);
                        }
                    });
                }
            });


        }

        @Override
        public void onError(int code, String info) {
        }

        @Override
        public void onProgress(int progress) {

        }
    };

    /**
     * 获取机器人的频道列表
     */
    private void requestRobotChannel() {

        // The last response is cached per user under "PushBotsRelation" plus the long user id and
        // is shown immediately; the request below then refreshes both the cache and the list.
        String cachedResult = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "PushBotsRelation" + mUserContext.getLongUserId());

        if(!TextUtils.isEmpty(cachedResult)){
            BotsPushResult result = JSON.parseObject(cachedResult, BotsPushResult.class);
            if(null != callback) {
                callback.onSuccess(result);
            }
        }
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                WxLog.d(TAG, "run: requestRobotChannel");
                String apiName = "mtop.bots.push.relation";
                String apiVersion = "1.0";
                HashMap<String, String> param = new HashMap<>();
                param.put("botNick", mContact.getLid());
                // This is a blocking call, hence the pool thread; the raw response string is
                // cached before it is parsed.
                String result = YWAPI.getYWSDKMtopAdvice().syncMtopRequest(apiName, apiVersion, true, true, param);
                IMPrefsTools.setStringPrefs(IMChannel.getApplication(),"PushBotsRelation" + mUserContext.getLongUserId(), result);
                BotsPushResult botsPushResult = JSON.parseObject(result, BotsPushResult.class);

                if (callback != null) {
                    callback.onSuccess(botsPushResult);
                }
            }
        });
    }


    /**
     * Shows the shop header, which is clickable to open the profile, with icon corners rounded to
     * 2 dp when the icon has a GrayRoundRectFeature. asyncGetContact then fetches only if the
     * profile lacks a delivery score or is over an hour old.
     */
    private void setupShopView(RelativeLayout shopLayout, RelativeLayout contactLayout) {
        contactLayout.setVisibility(View.GONE);
        shopLayout.setVisibility(View.VISIBLE);
        shopLayout.setOnClickListener(this);
        mShopIcon = (WXNetworkImageView) this.findViewById(R.id.shop_icon);
        final GrayRoundRectFeature feature = (GrayRoundRectFeature) mShopIcon
                .findIMFeature(GrayRoundRectFeature.class);
        if(feature != null){
            feature.setBorderRadius(DensityUtil.dip2px(this, 2.0F));
        }
        mShopName = (TextView) this.findViewById(R.id.shop_name);
        mTmallIcon = (ImageView) this.findViewById(R.id.tmall_icon);
        updateShopView();
        asyncGetContact();

    }

    /**
     * The default title is the chat-setting string; mAccountType 2 replaces it with the
     * common-setting title for notify-work accounts and with the P2P title otherwise.
     */
    private void initTitle() {
        YWTitleViewTool.initSystemBarForActivity(null, this, mUserContext);
        coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);
        coTitleBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        coTitleBar.setTitle(getString(R.string.aliyw_chat_chat_setting));
        if (mAccountType == 2) {
            if(isNotifyWork()){
                coTitleBar.setTitle(getString(R.string.aliyw_common_setting));
            }else {
                coTitleBar.setTitle(getString(R.string.p2p_chat_setting));
            }
        }
    }

    /**
     * The dialog is non-cancelable, so only its two buttons close it. Confirm deletes every
     * message of this conversation through its message loader, or shows a failure toast when the
     * conversation is not found.
     */
    protected void initClearMsgDialog() {
        String title = getResources().getString(R.string.clear_chatting_msg_confirm);
        WxAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
        builder.setMessage(title)
                .setCancelable(false).setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                TBS.Adv.ctrlClicked("Page_WangXin_Chat", CT.Button, "Setting_ClearChat");
                YWConversation conv = mUserContext.getIMCore().getConversationService().getConversationByConversationId(mConversationId);
                if (conv != null) {
                    conv.getMessageLoader().deleteAllMessage();
                } else {
                    IMNotificationUtils.getInstance().showToast(getResources().getString(R.string.chatting_msg_failed), ChatSettingActivity.this);
                }
            }
        }).setNegativeButton(R.string.aliyw_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Posted to the UI queue so it can be called from service callbacks on any thread. It also
     * syncs the no-disturb checkbox from the same flag through initTribeNoDisturbTypeView.
     */
    private void updateMsgReceiveType() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                String msgRecTypeStr = getResources().getString(R.string.aliyw_chat_receive_and_remind);
                if (mMsgRecFlag == 1) {
                    msgRecTypeStr = getResources().getString(R.string.aliyw_chat_only_receive);
                }
                msgRecSettingItem.setSettingRightText(msgRecTypeStr);
                // The receive-mode item is in the list only when mAccountType is not 2, hence the
                // contains check before notifying its row.
                if(msgSettingItemList.contains(msgRecSettingItem)){
                    msgSettingItemListView.notifyDataItemChanged(msgSettingItemList.indexOf(msgRecSettingItem));
                }
                initTribeNoDisturbTypeView(mMsgRecFlag);
            }
        });

    }

    /**
     * Loads the shop icon through ContactHeadParser with the gray and round-rect options, and
     * shows the shop name, falling back to the display name when the shop name is empty.
     */
    private void updateShopView() {
        String lid = mContact.getLid();
        final String userName = AccountUtils.getShortSnick(lid);
        final String appKey = AccountInfoTools.getAppkeyFromUserId(lid);
        mContactHeadParser.parse(userName, appKey, true, new ContactHeadParser.ContactHeadParserCallback() {
            @Override
            public void onSuccess(String url, boolean isNetworkImage) {
                IMImageViewConfig config = new IMImageViewConfig(url);
                GrayRoundRectFeature.safeSetGayAndRoundFeature(mShopIcon, !isNetworkImage,
                        mContactHeadParser.isNeedRoundRectHead(), mContactHeadParser.getRoundRectRadius());
                mShopIcon.setImageUrl(config);
            }

            @Override
            public void onError(Bitmap placeHoldBitmap) {
                mShopIcon.setPlaceHoldDrawable(new BitmapDrawable(placeHoldBitmap));
            }
        });

        String shopName = mContact.getShopName();
        if (TextUtils.isEmpty(shopName)) {
            shopName = mContact.getShowName();
        }
        mShopName.setText(shopName);
        RelativeLayout.LayoutParams layPar = (RelativeLayout.LayoutParams) mShopName
                .getLayoutParams();
        // User identity 22 shows mTmallIcon and removes the vertical-centering rule from the name
        // (addRule with 0 clears it); any other identity hides the icon and centers the name.
        if (mContact.getUserIdentity() == 22) {
            mTmallIcon.setVisibility(View.VISIBLE);
            layPar.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        } else {
            mTmallIcon.setVisibility(View.GONE);
            layPar.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        mShopName.setLayoutParams(layPar);
    }

    /**
     * The logged-in user's peer-settings cache, keyed by the contact id, wins over the contact's
     * own flag when it holds an entry.
     */
    private void checkMsgRecFlagAgain() {
        if (mContact != null) {
            YWPeerSettingsModel model = YWIMPersonalSettings.getInstance(mUserContext.getLongUserId()).getPeerSettingCache().get(mContact.getLid());
            if (model != null) {
                mMsgRecFlag = model.getFlag();
            }
        }
    }

    /**
     * Re-reads the contact from the local service on every call, even when it then returns early.
     * A remote fetch runs at most once per screen, and only when the profile has no delivery score
     * or was last updated more than an hour ago. For example, a last update 90 minutes ago gives
     * 5,400,000 ms, which is above DateUtils.HOUR_IN_MILLIS of 3,600,000, so it fetches.
     */
    public void asyncGetContact() {
        mContact = (IWxContact) mContactService.getWXIMContact(AccountInfoTools.getAppkeyFromUserId(mConversationId), AccountUtils.getShortSnick(mConversationId));
        if(mIsContactFetched){
            return ;
        }
        long lastUpdateTime = mContact.getLastUpdateProfile();
        if ((mContact.getDeliveryScore() == null) || ((System.currentTimeMillis() - lastUpdateTime) > DateUtils.HOUR_IN_MILLIS)) {//查询本地没有查入获取联系人profile
            IWxCallback callback = new IWxCallback() {

                @Override
                public void onSuccess(final Object... result) {
                    // The flag is set on the callback thread before posting, so the
                    // asyncGetContact call made by the rebuilt shop view returns early.
                    mIsContactFetched = true;
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Contact contact = (Contact) result[0];
                            if (contact == null) {
                                return;
                            }
                            // The fetched contact replaces mContact and decides again between SHOP
                            // and P2P; initView then rebuilds the whole screen from it.
                            mContact = contact;
                            if (mContact.isSeller()) {
                                mConversationType = YWConversationType.SHOP;
                            } else {
                                mConversationType = YWConversationType.P2P;
                            }
                            initView();
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(int errCode, String description) {
                }
            };

            String appKey = AccountInfoTools.getAppkeyFromUserId(mConversationId);
            String shortUserId = AccountUtils.getShortSnick(mConversationId);
            IYWContact contact = YWContactFactory.createAPPContact(shortUserId, appKey);
            mContactService.getWXIMContact(contact, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The selected contacts are passed to CreateTribeActivity as a
        // map from each id to its position in the selection; for example, [a, b] becomes {a=0,
        // b=1}.
        if (resultCode == -1 && requestCode == GET_CREATE_TRIBE_CODE) {
            ArrayList<String> contactList = data.getStringArrayListExtra("contactList");
            data.getStringArrayListExtra("tribeList");
            Intent intent = new Intent(this, CreateTribeActivity.class);
            intent.putExtra("user_context", mUserContext);
            HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
            if (contactList != null) {
                for (int i = 0; i < contactList.size(); i++) {
                    hashMap.put(contactList.get(i), i);
                }
            }
            intent.putExtra("pre_selected_ids", hashMap);
            startActivity(intent);
        } else {
            // Any other result is treated as the receive-mode result of SetMsgRecTypeActivity. The
            // result code is stored as the new flag, copied onto the contact when it is a Contact,
            // and the rows are refreshed; an unchanged code does nothing.
            if (mMsgRecFlag != resultCode) {
                mMsgRecFlag = resultCode;
                if (mContact instanceof Contact) {
                    ((Contact) mContact).setMsgRecFlag(mMsgRecFlag);
                }
                updateMsgReceiveType();
            }
        }
    }

    /**
     * True only for ids that start with "cnnotify" and equal R.string.kit_job_notify or
     * R.string.kit_team_manager.
     */
    private boolean isNotifyWork() {
        String lid = mContact.getLid();
        if (!TextUtils.isEmpty(lid) && lid.startsWith("cnnotify")) {
            if (getString(R.string.kit_job_notify).equals(lid)
                    || getString(R.string.kit_team_manager).equals(lid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for ids that start with "cnbotbot", except the R.string.qn_xiao_mi_shu account.
     */
    private boolean isRobot() {
        String lid = mContact.getLid();
        if (!TextUtils.isEmpty(lid) && lid.startsWith("cnbotbot")) {//机器人
            if (getString(R.string.qn_xiao_mi_shu).equals(lid)) {
                return false;//小蜜机器人不显示设置添加或删除、频道等信息
            }
            return true;
        }
        return false;
    }

    /**
     * Dispatches by view id. The shop header and the contact avatar open the peer profile, the
     * create-room icon starts group creation, and the add/delete button changes the bot
     * subscription.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.shop_info) {
            UTWrapper.controlClick("Page_WangXin_Chat", "Setting_ViewProfile");

            IXChattingPresenterFactory factory = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory();
            if(null == factory){
                return;
            }

            IXChattingPresenter chattingPresenter = factory.createChattingPresenter(mUserContext);
            if(null == chattingPresenter){
                return;
            }
            // The profile intent comes from onShowProfileActivity first; when that returns null,
            // onDisposeProfileHeadClick is asked, and nothing starts if both return null.
            IYWContactHeadClickCallback contactHeadClickCallback = chattingPresenter.getContactHeadClickCallback();
            if (contactHeadClickCallback != null) {
                Intent intent = contactHeadClickCallback.onShowProfileActivity(AccountUtils.getShortSnick(mConversationId),
                        AccountInfoTools.getAppkeyFromUserId(mConversationId));
                if(intent == null){
                    intent = contactHeadClickCallback.onDisposeProfileHeadClick(ChatSettingActivity.this,
                            AccountUtils.getShortSnick(mConversationId),
                            AccountInfoTools.getAppkeyFromUserId(mConversationId));
                }
                if(intent != null){
                    startActivity(intent);
                }
            }
        } else if (id == R.id.contact_icon) {
            // Avatar clicks on notify-work accounts do nothing.
            if(isNotifyWork()){
                return;
            }
            IXChattingPresenterFactory factory = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory();
            if(null == factory){
                return;
            }

            IXChattingPresenter chattingPresenter = factory.createChattingPresenter(mUserContext);
            if(null == chattingPresenter){
                return;
            }
            IYWContactHeadClickCallback contactHeadClickCallback = chattingPresenter.getContactHeadClickCallback();
            if (contactHeadClickCallback != null) {
                Intent intent = contactHeadClickCallback.onShowProfileActivity(AccountUtils.getShortSnick(mConversationId),
                        AccountInfoTools.getAppkeyFromUserId(mConversationId));
                if(intent == null){
                    intent = contactHeadClickCallback.onDisposeProfileHeadClick(ChatSettingActivity.this,
                            AccountUtils.getShortSnick(mConversationId),
                            AccountInfoTools.getAppkeyFromUserId(mConversationId));
                }
                if(intent != null){
                    startActivity(intent);
                }
            }
        } else if (id == R.id.create_room_icon) {
            // mAccountType 2 starts an external selection activity with the peer and the current
            // user as mandatory members. Otherwise the peer is preselected; a login contact with
            // employee flag 1 gets the dialog flow, and everyone else gets the chatting-group
            // flow.
            if (mAccountType == 2) {
                Intent intent = new Intent("com.taobao.qianniu.activity.SELECT");
                intent.putExtra("type", "create_tribe");

                ArrayList<String> stayContacts = new ArrayList<>();
                if (mContact != null) {
                    stayContacts.add(mContact.getUserId());
                }
                stayContacts.add(mUserContext.getShortUserId());
                intent.putStringArrayListExtra("must_selected_staff", stayContacts);

                startActivity(intent);
            } else {
                ArrayList<String> preSelectContacts = new ArrayList<>();
                preSelectContacts.add(mContact.getLid());
                if (mLoginContact != null && (mLoginContact.getIsAliEmployee() == 1)) {
                    //阿里内网内部
                    TribeInfoUtils.showCreateTribeDialog(this, true, preSelectContacts, mUserContext);
                } else {
                    TribeInfoUtils.showCreateTribe(this, true, preSelectContacts, mUserContext, YWTribeType.CHATTING_GROUP.type);
                }
            }

        } else if (id == R.id.add_or_delete_button) {
            if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
                IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, this);
            } else {
                // The tag is set by initRobotViewWithRelation. True means subscribed, so a click
                // asks to confirm deletion; false subscribes directly; null means the relation is
                // not yet known, and only an error toast is shown.
                if (view.getTag() != null && (boolean) view.getTag())/*为true代表要删除科学机器人*/ {
                    WxAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.kit_confirm_delete) + mContact.getShowName() + "？");
                    builder.setNegativeButton(getString(R.string.aliyw_common_cancel), null);
                    builder.setPositiveButton(getString(R.string.aliyw_common_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            modifyRobotRelation(false);
                        }
                    });
                    builder.create().show();
                } else if (view.getTag() != null) {
                    modifyRobotRelation(true);
                } else {
                    IMNotificationUtils.getInstance().showToast(this, getString(R.string.kit_error_info));
                }

            }
        }
    }


    /**
     * 同步机器人和用户的订阅/取消订阅关系
     */
    private void modifyRobotRelation(final boolean toStatus) {
        // Sends the subscribe or unsubscribe request on a pool thread behind a progress dialog.
        // Any non-null parsed response counts as success: the cached relation status is updated, a
        // toast is shown, and initRobotViewWithRelation runs with isUserModify true, which
        // broadcasts and leaves the screen after its delay. A null response shows the matching
        // failure toast.
        if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
            IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, this);
            return;
        }
        baseShowProgressDialog();

        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                try {
                    WxLog.d(TAG, "run: modifyRobotRelation" + toStatus);
                    String apiName = "mtop.bots.subscribe.relation.save";
                    String apiVersion = "1.0";
                    HashMap<String, String> param = new HashMap<>();
                    param.put("botNick", mContact.getLid());
                    param.put("status", String.valueOf(toStatus));
                    String resultSubscribe = YWAPI.getYWSDKMtopAdvice().syncMtopRequest(apiName, apiVersion, true, true, param);
                    final SubscribeResult subscribeResult = JSON.parseObject(resultSubscribe, SubscribeResult.class);

                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (subscribeResult != null) {

                                // Keeps the cached relation in step with the status just saved.
                                if (getBotRelationResult != null && getBotRelationResult.getResult() != null) {
                                    getBotRelationResult.getResult().setStatus(String.valueOf(toStatus));
                                }
                                // Toasts and the view change are skipped once the activity is
                                // finishing, but the progress dialog is still dismissed below.
                                if (!isFinishing()) {
                                    if (toStatus == true) {
                                        IMNotificationUtils.getInstance().showToast(ChatSettingActivity.this, getString(R.string.kit_add_success));
                                    } else {
                                        IMNotificationUtils.getInstance().showToast(ChatSettingActivity.this, getString(R.string.kit_delete_success));

                                    }
                                    initRobotViewWithRelation(toStatus,true);
                                }
                            } else {
                                if (toStatus == true) {
                                    IMNotificationUtils.getInstance().showToast(ChatSettingActivity.this, getString(R.string.kit_add_failed));
                                } else {
                                    IMNotificationUtils.getInstance().showToast(ChatSettingActivity.this, getString(R.string.kit_delete_failed));
                                }

                            }
                            baseDismissProgressDialog();
                        }
                    });


                } catch (Exception e) {
                    // The dismissal is posted so it runs on the UI thread.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            baseDismissProgressDialog();
                        }
                    });
                    if (toStatus == true) {
                        IMNotificationUtils.getInstance().showToast(ChatSettingActivity.this, getString(R.string.kit_add_failed));
                    } else {
                        IMNotificationUtils.getInstance().showToast(ChatSettingActivity.this, getString(R.string.kit_delete_failed));
                    }
                    WxLog.d(TAG, "run: " + e);
                }

            }
        });

    }

    /**
     * Returns without a request when the flag already equals type. The new receive mode for this
     * peer is sent through the personal settings service. Both callbacks re-read the flag, so on
     * error the toggle and the label fall back to whatever is stored.
     */
    private void modifyMsgRecType(final int type) {
        if (mMsgRecFlag == type) {
            return;
        }
        if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
            IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, this);
            return;
        }
        baseShowProgressDialog();
        TBS.Adv.ctrlClicked("Page_WangXin_Chat", CT.Button, "Setting_RemindSetting");
        YWIMPersonalSettings
                .getInstance(mUserContext.getLongUserId())
                .configP2PMsgReceiveSettings(
                        mUserContext.getIMCore().getWxAccount(),
                        mContact.getAppKey(), mContact.getUserId(), type, 10,
                        new IWxCallback() {
                            @Override
                            public void onSuccess(Object... result) {
                                updateMsgRecFlag();
                                updateMsgReceiveType();
                                baseDismissProgressDialog();
                                // Analytics are recorded only for peers whose app key is
                                // "cnbotbot"; type 1 is reported as receive-only, and any other
                                // type as receive-and-remind.
                                if (mContact.getAppKey().equals("cnbotbot")) {
                                    if (type == 1) {
                                        UTWrapper.controlClick("Page_Chatbot_", "Page_Chatbot_消息设置改为仅接收");
                                    } else {
                                        UTWrapper.controlClick("Page_Chatbot_", "Page_Chatbot_消息设置改为接收并提醒");
                                    }
                                }
                            }

                            @Override
                            public void onError(int code, String info) {
                                baseDismissProgressDialog();
                                IMNotificationUtils.getInstance().showToast(R.string.setting_fail, ChatSettingActivity.this);
                                updateMsgRecFlag();
                                updateMsgReceiveType();
                            }

                            @Override
                            public void onProgress(int progress) {
                            }
                        });

    }

    /**
     * Checks the no-disturb toggle only for flag 1. When the row is not in the list, as with
     * mAccountType 1, the item is updated without notifying the list view.
     */
    private void initTribeNoDisturbTypeView(int msgRecFlag) {
        msgNoDisturbSettingItem.setChecked(false);
        if (msgRecFlag == 1) {
            msgNoDisturbSettingItem.setChecked(true);
        } else {
            msgNoDisturbSettingItem.setChecked(false);
        }
        if(msgSettingItemList.contains(msgNoDisturbSettingItem)) {
            msgSettingItemListView.notifyDataItemChanged(msgSettingItemList.indexOf(msgNoDisturbSettingItem));
        }
    }

    /**
     * Posted to the UI queue, so the pin row refresh runs after the current initView pass
     * finishes.
     */
    private void initSetTopView(final String conversationId) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                updateConversationIsTopView(conversationId);
            }
        });

    }
    /**
     * Deletes the conversation on the UI thread; an id with no conversation is ignored.
     */
    private void removeConversation(final String conversationId) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                YWConversation conversation = mConversationManager.getConversationByConversationId(conversationId);
                if (conversation == null) {
                    return;
                }
                mConversationManager.deleteConversation(conversation);
            }
        });
    }

    /**
     * Calls the service only when the requested state differs from the stored one. Both success
     * and error refresh the row from the conversation, so a failed change leaves the checkbox
     * showing the stored state.
     */
    private void setConversationTop(final String convId, final boolean isTop) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                YWConversation conversation = mConversationManager.getConversationByConversationId(convId);
                if (conversation == null) {
                    return;
                }
                boolean topState = conversation.isTop();
                if ((isTop && !topState) || (!isTop && topState)) {
                    mConversationManager.setTopConversation(conversation, isTop, new IWxCallback() {

                        @Override
                        public void onSuccess(Object... result) {
                            updateConversationIsTopView(convId);
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError(int errCode, String description) {
                            //置顶操作失败
                            IMNotificationUtils.getInstance().showToast(R.string.aliyw_conversation_set_top_fail, ChatSettingActivity.this);
                            updateConversationIsTopView(convId);
                        }
                    });
                }
            }
        });
    }

    /**
     * The checkbox mirrors conversation.isTop(), and a missing conversation shows unchecked. The
     * row is notified only when it is in the list, which it may not be after changeVisibility
     * cleared it.
     */
    private void updateConversationIsTopView(String convId) {
        YWConversation conversation = mConversationManager.getConversationByConversationId(convId);
        if (conversation != null && conversation.isTop()) {
            chatSetTopSettingItem.setChecked(true);
        } else {
            chatSetTopSettingItem.setChecked(false);
        }
        if(msgSettingItemList.contains(chatSetTopSettingItem)) {
            msgSettingItemListView.notifyDataItemChanged(msgSettingItemList.indexOf(chatSetTopSettingItem));
        }
    }

}
