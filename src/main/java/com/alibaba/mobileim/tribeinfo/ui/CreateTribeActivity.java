/*
 * Lets the user name a new tribe and creates it when the title-bar done action is tapped. The name
 * field drops emoji input, stops at 20 chars and enables done only while non-empty. createTribe
 * builds the parameters from the type passed in CREATE_TRIBE_TYPE (default CHATTING_TRIBE), the
 * name, the login user and the cloud-message switch. On success the PRE_SELECTED_IDS members are
 * invited or the chat opens directly; on error a toast is shown and the screen stays open for
 * another try. showProgress and cancelProgress lock and unlock the inputs around each request.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.alibaba.mobileim.tribeinfo.TribeErrorToast;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.xplugin.chatting.ChattingPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenterFactory;
import com.alibaba.wxlib.util.NetworkUtil;
import com.taobao.htao.android.R;
import com.taobao.qui.component.menuitem.CoMenuSwitchView;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class CreateTribeActivity extends TribeBaseActivity {
    private YWIMCore ywimCore;
    private static final String TAG = "CreateTribeActivity";
    private Activity mContext;
    public static final String PRE_SELECTED_IDS = "pre_selected_ids";
    private CoTitleBar coTitleBar;

    /**
     * Only the key set is read, as the list of ids to invite after creation; an intent extra under
     * PRE_SELECTED_IDS replaces this empty default.
     */
    private HashMap<String, Integer> mSelectIds = new HashMap<String,Integer>(); // 群成员id存在，已选中某人

    private ProgressDialog mProgressView; // 进度条
    /**
     * Counts invite retries; the failure dialog offers retry only while this is at most 3, and
     * choosing to enter the tribe resets it to 0.
     */
    private int inviteMemberToTribeTimes = 0; // 邀请群成员失败后再次尝试的次数
    private EditComponent mTribeNameEditComponent;
    private TextAction textAction;
    private CoMenuSwitchView mCloudRecentMsgsSwitch;
    private String headUrl;

    /**
     * Intent extra key holding a YWTribeType type code; createTribe recognises CHATTING_TRIBE,
     * CHATTING_ENTERPRISE, CHATTING_GROUP and CHATTING_WORK.
     */
    public static final String CREATE_TRIBE_TYPE ="CREATE_TRIBE_TYPE";
    private int mType = YWTribeType.CHATTING_TRIBE.type;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setTheme(R.style.Aliwx_ContentOverlay);
        setContentView(R.layout.aliwx_create_tribe_activity);
        setTitleTheme();

        if (this.getIntent() != null && this.getIntent().hasExtra(PRE_SELECTED_IDS)) {
            mSelectIds = (HashMap<String, Integer>) this.getIntent().getSerializableExtra(PRE_SELECTED_IDS);
        }
        // The extra overrides the CHATTING_TRIBE default, which getIntExtra also falls back to
        // when the stored value is not an int.
        if (this.getIntent() != null && this.getIntent().hasExtra(CREATE_TRIBE_TYPE)) {
            mType = this.getIntent().getIntExtra(CREATE_TRIBE_TYPE, YWTribeType.CHATTING_TRIBE.type);
        }
        ywimCore = mUserContext.getIMCore();
        initView();
    }

    /**
     * 设置返回按钮的事件监听器
     */
    protected void setBackListener() {
        // Calling this after initView replaces the plain finish listener set there with one that
        // first hides the soft keyboard.
        coTitleBar.setBackActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyBoard();
                finish();
            }
        });
    }


    protected void hideKeyBoard() {
        // Only the focused view's window token is used, so nothing happens when no view has focus.
        View view = getCurrentFocus();
        if(view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Rejects an inserted chunk as a whole when any character in it falls in the listed
     * surrogate-pair ranges or the U+2600 to U+27FF block; returning empty text discards the
     * input, while null accepts it unchanged.
     */
    InputFilter emojiFilter = new InputFilter() {

        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole source is searched rather than only start..end, so pasting text that mixes
            // letters with one symbol from these ranges inserts nothing at all.
            if (emoji.matcher(source).find()) {
                return "";
            }
            return null;
        }
    };

    private void initView() {
        coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);
        coTitleBar.setTitle(getString(R.string.aliwx_tribe_create_tribe_title));
        coTitleBar.setBackActionVisible(true);
        coTitleBar.setBackActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Done starts disabled and is switched by the text watcher below according to whether the
        // name is empty.
        textAction = new TextAction(R.string.aliyw_common_done);
        coTitleBar.addRightAction(textAction);
        textAction.setEnabled(false);
        textAction.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTribe();
            }
        });

        mTribeNameEditComponent = (EditComponent)findViewById(R.id.tribe_name_edit_component);
        mTribeNameEditComponent.setHint(R.string.aliyw_tribe_name_edit_hint);
        mTribeNameEditComponent.setMaxLength(20, true);
        // Emoji filtering runs first, then LengthFilter caps the text at 20 chars, matching
        // setMaxLength above.
        mTribeNameEditComponent.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(20)});
        mTribeNameEditComponent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit, so clearing the field disables done again.
                if (s.length() > 0){
                    textAction.setEnabled(true);
                }else{
                    textAction.setEnabled(false);
                }

            }
        });
        mCloudRecentMsgsSwitch = (CoMenuSwitchView)findViewById(R.id.cloud_recent_msgs);
        // Cloud storage of recent messages defaults to on; createTribe reads the switch state at
        // submit time.
        mCloudRecentMsgsSwitch.setChecked(true);
    }

    /**
     * 显示进度条
     *
     */
    public void showProgress(){
        // Done and the name field are disabled while the request is in flight so the same tribe
        // cannot be submitted twice or renamed mid-request.
        textAction.setEnabled(false);
        mTribeNameEditComponent.setEnabled(false);
        if(mProgressView == null) {
            mProgressView = new ProgressDialog(this);
            mProgressView.setMessage(getResources().getString(R.string.create_tribe_progress));
            mProgressView.setIndeterminate(true);
            mProgressView.setCancelable(true);
            mProgressView.setCanceledOnTouchOutside(false);
        }
        mProgressView.show();
    }

    /**
     * 取消进度条
     *
     */
    public void cancelProgress(){
        // Re-enables done without checking the text; the name is still the non-empty one that was
        // submitted, because the field was locked meanwhile.
        textAction.setEnabled(true);
        mTribeNameEditComponent.setEnabled(true);
        if(mProgressView != null && mProgressView.isShowing()){
            mProgressView.dismiss();
        }
    }

    private void createTribe() {
        showProgress();
        String name = mTribeNameEditComponent.getText();
        final String loginUserId = ywimCore.getLoginUserId();

        // 创建群对象:类型+名称(+群成员id)
        YWTribeCreationParam param = new YWTribeCreationParam();
        // Only CHATTING_TRIBE sets a check mode (ID verification); the other three types set none,
        // and a code matching none of the four leaves the tribe type unset.
        if (mType == YWTribeType.CHATTING_TRIBE.type){
            param.setTribeType(YWTribeType.CHATTING_TRIBE);
            param.setCheckmode(YWTribeCheckMode.ID_VERIFICATION.type); //等待验证
        }
        else if (mType == YWTribeType.CHATTING_ENTERPRISE.type){
            param.setTribeType(YWTribeType.CHATTING_ENTERPRISE);
        }
        else if (mType == YWTribeType.CHATTING_GROUP.type){
            param.setTribeType(YWTribeType.CHATTING_GROUP);
        }
        else if (mType == YWTribeType.CHATTING_WORK.type){
            param.setTribeType(YWTribeType.CHATTING_WORK);
        }

        param.setTribeName(name);
        List<String> list = new ArrayList<String>();
        list.add(loginUserId);
        param.setUsers(list);
        param.setHeadImageUrl(headUrl);
        param.setCloudRecentMsgsFlag(mCloudRecentMsgsSwitch.isChecked());
        ywimCore.getTribeService().createTribe(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // The first callback argument is cast to YWTribe and captured for the invite or
                // the delayed chat launch.
                final YWTribe tribe = (YWTribe)result[0];
                WxLog.d(TAG, "onSuccess: createTribe" + tribe.getTribeId());
                // 如果有选中某人，邀请默认选中人
                if(mSelectIds != null && !mSelectIds.isEmpty()) {
                    // The ids are copied from the map's keys into the List that inviteMembers
                    // expects.
                    List<String> list = new ArrayList<String>();
                    for (String id: mSelectIds.keySet()) {
                        list.add(id);
                    }
                    inviteMemberToTribe(tribe, list);

                }
                // 直接进入到此窗口
                else {
                    // After 200 ms on the main looper: unlock the inputs, open the chat, broadcast
                    // the local finish action, then close this screen.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CreateTribeActivity.this.cancelProgress();
                            startTribeChatActivity(tribe);
                            Intent intent = new Intent("broadcastActionFinishActivity");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            finish();
                        }
                    }, 200);

                }
            }

            @Override
            public void onError(final int code, String info) {
                WxLog.d(TAG, "create Tribe onError: code " + code + " info = " + info);
                // Posted to the main looper so the UI updates run on the UI thread; the activity
                // is not finished, so the user can edit the name and tap done again.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        CreateTribeActivity.this.cancelProgress();
                        TribeErrorToast.show(mContext, mContext.getString(R.string.aliyw_tribe_create_tribe), code);
                    }

                });
            }

            @Override
            public void onProgress(int process) {

            }
        }, param);
    }

    /**
     * 根据群信息拉起群聊天界面
     * @param tribe  群信息
     */
    private void startTribeChatActivity(YWTribe tribe) {
        // An existing tribe conversation is reused; one is created only if the manager returns
        // none.
        YWConversation conversation = ywimCore.getConversationManager().getTribeConversation(tribe.getTribeId());
        if(conversation == null){
            conversation = ywimCore.getConversationManager().getConversationCreater().createTribeConversation(tribe.getTribeId());
        }
        startActivity(getTribeIntent(mContext, conversation.getConversationId()));
    }

    /**
     * 根据群信息获得群聊界面intent对象
     * @param context   context上下文
     * @param conversationId 群conversationId
     * @return   群聊界面intent
     */
    public Intent getTribeIntent(Context context, String conversationId) {
        // Deleting "tribe" from the conversation id and parsing the rest gives the tribe id, so
        // "tribe12345" yields 12345; any other leftover text makes Long.valueOf throw
        // NumberFormatException.
        long tribeId = Long.valueOf(conversationId.replace("tribe", ""));
        IXChattingPresenterFactory chattingPresenterFactory = ChattingPluginKitFactoryMgr.getInstance().getPluginFactory();
        // Returns null when no chatting plugin factory is registered or it produces no presenter.
        if (null == chattingPresenterFactory) {
            return null;
        }
        IXChattingPresenter chattingPresenter = chattingPresenterFactory.createChattingPresenter(mUserContext);
        if (null == chattingPresenter) {
            return null;
        }
        Intent intent = chattingPresenter.getTribeChattingActivityIntent(tribeId);
        // CLEAR_TOP brings an already running chat activity forward and removes the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    // 邀请人进群
    private void inviteMemberToTribe(final YWTribe tribe, final List<String> idsString) {
        // Without a network a toast is shown, no invite is sent, and the chat opens.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, this);
            // The UI work is posted to the main looper; unlike the success path this neither
            // broadcasts the finish action nor closes this screen.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    CreateTribeActivity.this.cancelProgress();
                    startTribeChatActivity(tribe);
                }
            });
            return;
        }
        // The invite is sent with only the tribe id and the id list.
        ywimCore.getTribeService().inviteMembers(new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // Success unlocks the inputs, shows a confirmation toast, opens the chat,
                // broadcasts the local finish action and closes this screen, all on the main
                // looper.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        CreateTribeActivity.this.cancelProgress();
                        IMNotificationUtils.getInstance().showToast(R.string.create_tribe_and_invite_success, mContext);

                        startTribeChatActivity(tribe);

                        Intent intent = new Intent("broadcastActionFinishActivity");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        finish();
                    }

                });
            }

            @Override
            public void onError(int code, String info) {
                // The dialog offers entering the tribe anyway or, while the counter allows,
                // resending the same invite.
                WxAlertDialog.Builder builder = new WxAlertDialog.Builder(mContext);
                builder.setTitle(mContext.getString(R.string.kit_invite_member_failed))
                        .setPositiveButton(mContext.getString(R.string.kit_in_tribe), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Entering the tribe resets the retry count; this path opens the
                                // chat without broadcasting or finishing.
                                inviteMemberToTribeTimes = 0;
                                startTribeChatActivity(tribe);
                            }
                        });
                // Retry is offered at counts 0 to 3 and the count rises after each retry tap, so
                // at most four retries are offered before only the enter button remains.
                if(inviteMemberToTribeTimes <= 3){
                    builder.setNegativeButton(mContext.getString(R.string.kit_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            inviteMemberToTribe(tribe, idsString);
                            inviteMemberToTribeTimes++;
                        }
                    });
                }
                // The message shows the service's info text followed by the error code.
                builder.setMessage(info + " :　" + code);
                WxAlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onProgress(int progress) {

            }
        }, tribe.getTribeId(), idsString);
    }
}
