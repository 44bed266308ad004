/*
 * Shows the detail of an @-message sent in a tribe: its text, its time, and two grids of members
 * who have and have not read it, plus a button that reopens the chat carrying the unread members.
 * onCreateView inflates the layout, builds the title bar and looks up the views. onViewCreated
 * then reads the tribe id and message from the host activity's intent, binds one adapter to each
 * backing list, and asks the conversation for the read and unread members. The asynchronous reply
 * is posted to the main thread, which refills the member lists and the adapters' map lists in
 * place.
 */
package com.alibaba.mobileim.ui.atmessage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.AdviceObjectInitUtil;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.ui.atmessage.adapter.SendAtMsgDetailContactAdapter;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.ResourceLoader;
import com.alibaba.mobileimexternal.ui.aop.aspectfragment.AspectSendAtMsgDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SendAtMessageDetailFragment extends AspectSendAtMsgDetailFragment {

    private View contentView;

    private YWMessage mMessage;

    private GridView unreadGridView;

    private SendAtMsgDetailContactAdapter mUnreadAdapter;

    private TextView unreadTextView;

    private TextView  readTextView;

    private TextView atAgain;

    /**
     * Both stay null until the first successful refresh; after that the same instances are cleared
     * and refilled, and mUnreadList is what the at-again button sends on.
     */
    private ArrayList<YWTribeMember> mUnreadList , mReadList;

    private GridView readGridView;

    private TextView msgContent;

    private SendAtMsgDetailContactAdapter mReadAdapter;

    private TextView time;

    /**
     * Final because each adapter holds this exact list, so a refresh must clear and refill it
     * rather than replace it. Each entry maps "portrait" and "contactid" to the member's prefixed
     * id.
     */
    private final List<HashMap<String, Object>> mUnreadContactList = new ArrayList<HashMap<String, Object>>();
    private final List<HashMap<String, Object>> mReadContactList = new ArrayList<HashMap<String, Object>>();

    /**
     * Taken from the "tribeId" intent extra, 0 when it is absent, and used to find the
     * conversation.
     */
    private long mTribeId;

    private BaseAdvice baseAdvice;

    {
        // Runs with the field initializers at construction, fetching the advice object for the
        // at-message-detail pointcut with this fragment passed in.
        baseAdvice = AdviceObjectInitUtil.initAdvice(PointCutEnum.TRIBE_FRAGMENT_AT_MSG_DETAIL, this);
    }

    public static IMBaseFragment newInstance() {
        Bundle arguments = new Bundle();
        IMBaseFragment fragment = new SendAtMessageDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The arguments bundle is attached but not read here; initData takes its input from the
     * activity's intent instead.
     */
    public static IMBaseFragment newInstance(Bundle arguments) {
        IMBaseFragment fragment = new SendAtMessageDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        contentView = inflater.inflate(ResourceLoader.getLayoutIdByName("aliwx_fragment_send_at_message_detail"), container, false);
        // Both steps need contentView set just above, and initViews must finish before
        // onViewCreated calls initData, which writes into these views.
        initTitle();
        initViews();
        return contentView;
    }

    private void initViews(){
        unreadTextView = (TextView) contentView.findViewById(ResourceLoader.getIdByName(getActivity(), "id",
            "send_at_msg_unread_title_tv"));

        unreadGridView=(GridView)contentView.findViewById(ResourceLoader.getIdByName(getActivity(), "id",
            "send_at_msg_unread_contact_gv"));

        msgContent=(TextView)contentView.findViewById(ResourceLoader.getIdByName(getActivity(), "id",
            "send_at_msg_content_tv"));

        readTextView = (TextView) contentView.findViewById(ResourceLoader.getIdByName(getActivity(), "id",
            "send_at_msg_read_title_tv"));

        readGridView = (GridView) contentView.findViewById(ResourceLoader.getIdByName(getActivity(), "id",
            "send_at_msg_read_contact_gv"));

        atAgain=(TextView)contentView.findViewById(ResourceLoader.getIdByName(getActivity(), "id",
            "send_at_msg_at_again_tv"));

        time=(TextView)contentView.findViewById(ResourceLoader.getIdByName(getActivity(), "id",
            "send_at_msg_time_tv"));
        // The listener is a field created at construction, so it already exists here.
        atAgain.setOnClickListener(mAtAgainOnClickListenr);
    }

    private void initTitle() {
        View customTitleView = getCustomTitle();
        RelativeLayout titleLayout = (RelativeLayout) contentView.findViewById(ResourceLoader.getIdByName(getActivity(),"id","title_layout"));
        View titleView = contentView.findViewById(ResourceLoader.getIdByName(getActivity(),"id","default_title"));
        // A custom title replaces everything inside title_layout at the standard bar height.
        // Otherwise, including when the container is missing, the default title gets its text and
        // back action.
        if(customTitleView!=null && titleLayout != null) {
            titleLayout.removeAllViews();
            // getDimension returns pixels as a float; the cast truncates, so 48.75 becomes 48.
            int height = (int) getActivity().getResources().getDimension(ResourceLoader.getIdByName(getActivity(), "dimen", "aliwx_title_bar_height"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
            titleLayout.addView(customTitleView,params);
        }else {
            TextView title = (TextView) titleView.findViewById(ResourceLoader.getIdByName(getActivity(), "id",
                    "chat_title"));
            if (title != null)
                title.setText(ResourceLoader.getStringIdByName("aliwx_at_message_detail_title"));

            TextView backBtn = (TextView) titleView.findViewById(ResourceLoader.getIdByName(getActivity(), "id",
                    "chat_back"));
            // Any exception from the string lookup or from setText is caught, leaving the back
            // button's default text in place.
            try {
                String titleString = getString(ResourceLoader.getIdByName(getActivity(), "string", "aliwx_title_back"));
                backBtn.setText(titleString);
            } catch (Exception e) {
                // 使用默认返回文案,不设置
            }
            if (backBtn != null)
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back closes the whole host activity, not just this fragment.
                        getActivity().finish();
                    }
                });
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the view exists, so every view found in initViews can be filled.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData(){
        Intent intent=getActivity().getIntent();
        mTribeId = intent.getLongExtra("tribeId", 0);
        // The message extra must be present, since its content and time are read at once.
        mMessage=(YWMessage) intent.getSerializableExtra("YWMessage");
        msgContent.setText(mMessage.getContent());
        // The send time is formatted against the server clock rather than the device clock.
        time.setText(IMUtil.getFormatTime(mMessage.getTimeInMillisecond(), WXAPI.getInstance().getServerTime()));

        mUnreadAdapter = new SendAtMsgDetailContactAdapter(getActivity(), mUnreadContactList);
        unreadGridView.setAdapter(mUnreadAdapter);

        mReadAdapter = new SendAtMsgDetailContactAdapter(getActivity(), mReadContactList);
        readGridView.setAdapter(mReadAdapter);

        // The grids start empty and are filled only when the asynchronous reply arrives.
        startRefreshAtMsgReadUnreadList();
    }

    private void startRefreshAtMsgReadUnreadList(){
        YWConversationManager ywConversationManager = WXAPI.getInstance().getConversationManager();
        if (ywConversationManager != null) {
            // If the manager or the conversation is missing, no request is made and both grids
            // stay empty with no count text.
            YWConversation ywConversation = ywConversationManager.getConversation(mTribeId);
            if (ywConversation != null) {
                ywConversation.getAtMsgReadUnreadTribeMemberList(mMessage, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        // The callback delivers read members at index 0 and unread at index 1; the
                        // refresh method takes them in the opposite order.
                        final List<YWTribeMember> read = (List<YWTribeMember>) result[0];
                        final List<YWTribeMember> unread = (List<YWTribeMember>) result[1];
                        // The reply may come on a non-UI thread, so view updates are posted to the
                        // main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                refreshAtMsgReadUnreadList(unread, read);
                            }
                        });
                    }

                    // A failure leaves the counts and grids as they were.
                    @Override
                    public void onError(int code, String info) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            }
        }
    }

    /**
     * The member lists are updated even when the fragment is detached, so the at-again button
     * still has current data. Views are touched only while attached.
     */
    private void refreshAtMsgReadUnreadList(List<YWTribeMember>unread,List<YWTribeMember>read){
        if (mUnreadList == null){
            mUnreadList = new ArrayList<YWTribeMember>(unread.size());
        }else{
            mUnreadList.clear();
        }
        mUnreadList.addAll(unread);

        if (mReadList == null){
            mReadList = new ArrayList<YWTribeMember>(read.size());
        }else{
            mReadList.clear();
        }
        mReadList.addAll(read);

        // The reply can arrive after the fragment is detached; getResources would then throw, so
        // all UI work is skipped.
        if (isAdded()){
            // The count fills the resource's format placeholder, so 3 unread members put 3 into
            // the unread title.
            String unreadStr = String.format(getResources().getString(ResourceLoader.getStringIdByName("aliwx_send_at_msg_detail_unread")),unread.size());
            unreadTextView.setText(unreadStr);
            mUnreadContactList.clear();
            for (YWTribeMember contact : unread) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Both keys hold the same prefixed id; a null member would store null under both.
                map.put("portrait", getLongUserIdFromTribeMember(contact));
                map.put("contactid", getLongUserIdFromTribeMember(contact));
                mUnreadContactList.add(map);
            }
            mUnreadAdapter.notifyDataSetChanged();

            String readStr = String.format(getResources().getString(ResourceLoader.getStringIdByName("aliwx_send_at_msg_detail_read")),read.size());
            readTextView.setText(readStr);
            mReadContactList.clear();
            for (YWTribeMember contact : read) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("portrait", getLongUserIdFromTribeMember(contact));
                map.put("contactid", getLongUserIdFromTribeMember(contact));
                mReadContactList.add(map);
            }
            mReadAdapter.notifyDataSetChanged();

            // INVISIBLE rather than GONE keeps the layout space, and the button shows only when at
            // least one member is unread.
            atAgain.setVisibility(unread.size() > 0 ? View.VISIBLE : View.INVISIBLE);

        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }



    /**
     * Opens the chatting activity with CLEAR_TOP and passes the unread members as a serializable
     * list. Before the first refresh that extra is null.
     */
    private final View.OnClickListener mAtAgainOnClickListenr = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(),WxChattingActvity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("sendAtMsgUnreadList", mUnreadList);
            startActivity(intent);
        }
    };
    
    /**
     * Builds the long id as the app key's prefix followed by the user id; a null member gives
     * null, and a null user id adds the text "null" after the prefix.
     */
    private String getLongUserIdFromTribeMember(YWTribeMember member) {
        String longUserId = null;
        if (member != null) {
            String userId = member.getUserId();
            String appkey = member.getAppKey();
            longUserId = AccountInfoTools.getPrefix(appkey) + userId;
        }

        return longUserId;
    }

}
