/*
 * Shows the details of one red packet (hongbao): its header with avatar, name, note and a summary
 * line, then a paged list of who took a share. onCreate reads the intent extras and decides
 * whether the current user is the sender (mType 1) or a receiver (mType 2). It then builds the
 * views, requests the first page of 20 entries through the presenter and requests the packet
 * config. Both detail callbacks hand their response to onGetOpenHongbaoDetailSuccess, which
 * updates the shared list and the header on the main thread and stores the next-page key that
 * pull-up loading sends back. Leaving a message is driven by the row views' tags: a row click
 * stores that row's callback, and sending calls it right away with the typed text.
 */
package com.alibaba.mobileim.ui.hongbao;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.lib.custom.HongbaoCustomManager;
import com.alibaba.mobileim.lib.custom.HongbaoCustomUI;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.hongbao.LeaveHongbaoMessageResponse;
import com.alibaba.mobileim.lib.model.hongbao.OpenHongbaosModel;
import com.alibaba.mobileim.lib.model.hongbao.QueryHongbaoConfigResponse;
import com.alibaba.mobileim.lib.model.hongbao.QueryHongbaoDetailsResponse;
import com.alibaba.mobileim.lib.presenter.hongbao.HongbaoKitProcesser;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMClickManager;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;
import com.taobao.qui.component.QuiAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The list scroll, click and long-click listeners are this activity itself, wired in initListView.
 * The contract's setPresenter is not used, because onCreate creates the presenter directly.
 */
public class OpenHongbaoActivity extends IMBaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OpenHongbaoContract.View {

    /**
     * Intent extra keys read in onCreate. When an extra is absent, the packet type and the status
     * both default to 1.
     */
    public static final String EXTRA_USER_NICK = "extraUserNick";
    public static final String EXTRA_UNIQUE_ID = "extraUniqueId";
    public static final String EXTRA_HONGBAO_TYPE = "extraHongbaoType";
    public static final String EXTRA_HONGBAO_STATUS = "extraHongbaoStatus";
    /**
     * The leave-message click listener reads the view tag stored under this key as the row's
     * callback. Whatever sets the row tags must use this same key.
     */
    public static int CALLBAK_KEY = R.attr.CircleIndicator_ci_drawable;
    /**
     * Tag key for the row position. The click listener unboxes it to an int, so the tag must be
     * present on every clickable leave-comment view.
     */
    public static int POSITION_KEY = 2130968578;
    private final static String TAG = "OpenHongbao@HB";
    private TextView m_aliwx_note;
    private IContactProfileUpdateListener mContactProfileUpdateListener;
    private float mDensity;
    private int mHeightPixels;
    /**
     * 1 when the packet's user nick resolves to the logged-in user (sender view) and 2 otherwise.
     * It selects the title, the header texts and whether the user's own amount is shown.
     */
    private int mType = 2;
    /**
     * In handleHongbaoDesc, 0 selects the single-amount wording, and 1 or 2 select the count-based
     * wording. Any other value leaves the summary text untouched.
     */
    private int mHongbaoType = 0;
    /**
     * Seeded from the intent, then replaced by the status in the first-page response. Values 4 and
     * 3 choose distinct summary texts and every other value takes the default branch.
     */
    private int mHongbaoStatus = 1;
    private String m_aliwx_hongbao_total_amount_string;
    private String m_aliwx_hongbao_open_sent_hongbao_desc_string;
    /**
     * Amount from the first-page response divided by 100, so a server value of 12588 becomes
     * 125.88. It is shown as the user's own amount.
     */
    private double m_taken_amount;
    private InputMethodManager imm;
    private TextView m_aliwx_show_my_hongbao_record;
    private QueryHongbaoDetailsResponse mQueryHongbaoDetailsResponse;
    /**
     * Backing list shared by reference with mOpenHongbaoAdapter. It is only changed inside
     * runnables posted to mHandler, so changes and the adapter notify happen on the main thread.
     */
    private List<OpenHongbaosModel> mOpenHongbaoList = new ArrayList<OpenHongbaosModel>();
    private OpenHongbaoAdapter mOpenHongbaoAdapter;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mMessageListView;
    private View mHeadView;
    private View mBottomView;
    private OpenHongbaoActivity mContext;
    private View mShowMyHongbaoRecordLayout;
    private WXNetworkImageView m_aliwx_pic;
    private TextView m_aliwx_showname;
    private YWIMCore ywimCore;
    private TextView m_aliwx_showtext;
    private EditText m_aliwx_leave_message_inputtext;
    private String mHongbaoUniqueId;
    private String mHongbaoUserNick;
    private TextView m_aliwx_desc;
    private LinearLayout m_aliwx_bind_alipay_account_linear;
    private LinearLayout m_aliwx_self_amount_linear;
    private TextView m_aliwx_self_amount;
    private TextView m_aliwx_bind_alipay_account;
    private boolean mIsPullListviewInited;
    /**
     * True only on Samsung devices at API 18 or lower. For those, Enter is detected as a typed
     * newline instead of an editor action.
     */
    private boolean mNeedReturnAdaptation;
    private QuiAlertDialog mFirtstTimeUnPackageAlertDialog;
    private QuiAlertDialog mUnPackageSucessNeedBindAlertDialog;
    /**
     * Set at the end of initView. Posted callbacks check it so that they never touch header or
     * list views before those exist.
     */
    private boolean mViewInited = false;
    /**
     * Created while the activity is constructed on the main thread, so everything posted to it
     * runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    private TextView title;
    /**
     * Handles the first page only. Success replaces the list and fills the header, while failure
     * shows a toast and removes the loading cover.
     */
    IWxCallback mOpenHongbaoInitCallback = new IWxCallback() {

        @Override
        public void onSuccess(Object... result) {

            // Only a QueryHongbaoDetailsResponse in the first slot is used; any other result is
            // ignored.
            if (result != null && result.length > 0 && result[0] instanceof QueryHongbaoDetailsResponse) {
                mQueryHongbaoDetailsResponse = (QueryHongbaoDetailsResponse) result[0];
                onGetOpenHongbaoDetailSuccess(false);
            }
        }


        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onError(int code, String info) {
            // Ends the pull indicator right away. The toast and the cover removal are posted
            // because they touch views.
            mPullToRefreshListView.onRefreshComplete(false,true);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Falls back to a local message when the server gives no text.
                    if (TextUtils.isEmpty(info)) {
                        Toast.makeText(mContext, mContext.getString(R.string.aliwx_hongbao_query_hongbao_detail_fail), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                    }
                    String log = "queryHongbaoDetailInit onError >> code = " + code + "; info = " + info;
                    // Removes the progress cover so that the page stays usable even though no
                    // details arrived.
                    mOpenHongbaoMediator.hideRedPackageProgressAndCover();
                }
            });

        }
    };
    /**
     * Paging key from the most recent response. It is null for the first request, and an empty or
     * null value after a response means there are no more pages.
     */
    private String mMoreNextKey = null;
    /**
     * Same as the first-page callback, except that success appends rows and leaves the header
     * alone.
     */
    IWxCallback mOpenHongbaoMoreCallback = new IWxCallback() {

        @Override
        public void onSuccess(Object... result) {

            if (result != null && result.length > 0 && result[0] instanceof QueryHongbaoDetailsResponse) {
                mQueryHongbaoDetailsResponse = (QueryHongbaoDetailsResponse) result[0];
                onGetOpenHongbaoDetailSuccess(true);
            }
        }


        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onError(int code, String info) {
            // The loading cover is only shown for the first page, so this error path does not need
            // to hide it.
            mPullToRefreshListView.onRefreshComplete(false,true);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(info)) {
                        Toast.makeText(mContext, mContext.getString(R.string.aliwx_hongbao_query_hongbao_detail_more_fail), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                    }
                    String log = "queryHongbaoDetailMore onError >> code = " + code + "; info = " + info;
                }
            });

        }
    };
    private String mCurrentHongbaoLeaveMessage;
    /**
     * Callback taken from the tapped row's tag. leaveMessage feeds the typed text into it so that
     * the row shows the message.
     */
    private com.alibaba.wxlib.util.IWxCallback mCurrentInputTextCallback;
    private int mCurrentHongbaoLeaveMessagePosition;
    /**
     * Attached to each row's leave-comment control. It remembers which row was tapped and then
     * opens the input box.
     */
    private View.OnClickListener mLeaveMessageOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Taps within 700 ms of the previous one are dropped. The debounce is keyed by the
            // leave-comment id, so it is shared across all rows.
            if (!IMClickManager.getInstance().isClickable700ms(R.id.aliwx_leave_comment)) {
                return;
            }

            mCurrentInputTextCallback = (com.alibaba.wxlib.util.IWxCallback) v.getTag(CALLBAK_KEY);
            mCurrentHongbaoLeaveMessagePosition = (Integer) v.getTag(POSITION_KEY);
            // Scrolls to the tapped row so that it stays in view while the keyboard opens.
            mMessageListView.setSelection(mCurrentHongbaoLeaveMessagePosition);
            showInputText();

        }
    };
    private String mBrand;
    private String m_flow_id;
    private OpenHongbaoContract.Presenter mPresenter;
    /**
     * Success needs no work here, because leaveMessage already updated the row. Only failures are
     * reported.
     */
    IWxCallback mleaveHongbaoMessageCallback = new IWxCallback() {

        @Override
        public void onSuccess(Object... result) {
            if (result != null && result.length > 0 && result[0] instanceof LeaveHongbaoMessageResponse) {
            }
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onError(int code, String info) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // With an empty info and code 5, the toast reads "leaveHongbaoMessage error:
                    // 5".
                    String text = TextUtils.isEmpty(info) ? "leaveHongbaoMessage error: " + code : info;
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };
    private QueryHongbaoConfigResponse mQueryHongbaoConfigResponse;
    /**
     * Stores the config response and, once the views exist, copies the bound account out of it on
     * the main thread.
     */
    IWxCallback mConfigCallback = new IWxCallback() {

        @Override
        public void onSuccess(Object... result) {
            if (result != null && result.length > 0 && result[0] instanceof QueryHongbaoConfigResponse) {
                mQueryHongbaoConfigResponse = (QueryHongbaoConfigResponse) result[0];
                if (mQueryHongbaoConfigResponse != null) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mViewInited) {
                                mAlipayAccount = mQueryHongbaoConfigResponse.getAlipayAccount();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onError(int code, String info) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    String log = "queryHongbaoConfig@RemoteAPI onError >> code = " + code + "; info = " + info;
                }
            });
        }

    };
    /**
     * True while the last response carried a non-empty next key. Pull-up only issues a request
     * when this is true.
     */
    private boolean mIsHasMore;
    private String mAlipayAccount;
    private IYWContactService contactService;
    private OpenHongbaoMediator mOpenHongbaoMediator;






    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.aliwx_open_hongbao_layout);
        mContext = this;
        // Looks up the IM core for this user id and appkey; the contact service and the account
        // used for every request come from it.
        ywimCore = YWAPI.getIMCoreInstanceFromMap(mUserContext.getShortUserId(), mUserContext.getAppkey());
        contactService = ywimCore.getContactService();
        mHeightPixels = getResources().getDisplayMetrics().heightPixels;
        mDensity = getResources().getDisplayMetrics().density;
        Intent i = getIntent();
        mHongbaoUserNick = i.getStringExtra(EXTRA_USER_NICK);
        mHongbaoUniqueId = i.getStringExtra(EXTRA_UNIQUE_ID);
        // The type defaults to 1, which selects the count-based wording when the caller gives no
        // type.
        mHongbaoType = i.getIntExtra(EXTRA_HONGBAO_TYPE, 1);
        mHongbaoStatus = i.getIntExtra(EXTRA_HONGBAO_STATUS, 1);
        mOpenHongbaoMediator = new OpenHongbaoMediator();

        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both ids go through the same conversion before they are compared, so the check does not
        // depend on which id form each side uses. A null nick always counts as the receiver view.
        if (mHongbaoUserNick != null && AccountUtils.tbIdToHupanId(mHongbaoUserNick).equals(AccountUtils.tbIdToHupanId(mUserContext.getLongUserId()))) {
            mType = 1;
        } else {
            mType = 2;
        }
        // initView must run before the adapter is set, because it creates mMessageListView and
        // adds the header. Older ListView versions only accept header views that are added before
        // setAdapter.
        initView();
        // The listener is created before addListeners registers it with the contact service.
        initContactProfileUpdateListener();
        addListeners();
        m_aliwx_hongbao_open_sent_hongbao_desc_string = getResources().getString(R.string.aliyw_hongbao_recived_num);
        m_aliwx_hongbao_total_amount_string = getResources().getString(R.string.aliwx_hongbao_total_amount);

        mOpenHongbaoAdapter = new OpenHongbaoAdapter(mOpenHongbaoList, this, mUserContext, mLeaveMessageOnClickListener);
        mMessageListView.setAdapter(mOpenHongbaoAdapter);

        mPresenter = new OpenHongbaoPresenter();
        // First page: 20 entries with a null key. Later pages pass mMoreNextKey from
        // onPullUpToRefresh.
        mPresenter.queryHongbaoDetails(ywimCore.getWxAccount(), mHongbaoUniqueId, 20,
                null, mHongbaoUserNick, mOpenHongbaoInitCallback);
        // Runs alongside the detail query; its callback only stores the bound account.
        HongbaoKitProcesser.queryHongbaoConfig(ywimCore.getWxAccount(), mConfigCallback);


        // Nicks of 8 characters or fewer skip the avatar lookup, so the image view keeps its
        // default content.
        if (mHongbaoUserNick != null && mHongbaoUserNick.length() > 8) {
            IYWContact contact = null;
            if (ywimCore != null && ywimCore.getContactService() != null) {
                // Cached profile lookup by the short nick, with the appkey taken from the long
                // nick.
                contact = ywimCore.getContactService().getContactProfileInfo(AccountUtils.getShortSnick(mHongbaoUserNick), AccountInfoTools.getAppkeyFromUserId(mHongbaoUserNick));
            }
            if (contact != null) {
                String avatarPath = contact.getAvatarPath();
                if (!TextUtils.isEmpty(avatarPath)) {
                    m_aliwx_pic.setIMImageUrl(avatarPath);
                } else {
                    // The cached contact has no avatar, so it is fetched asynchronously instead.
                    handleAsyncSetheadView();
                }
            } else {
                handleAsyncSetheadView();
            }
        }

        setShowName();
        UTWrapper.controlClick("", "Hongbao_View");

    }


    /**
     * Asks the contact service for the packet user's contact. The avatar is set on the main thread
     * only when the result is exactly one Contact; errors leave the default image.
     */
    private void handleAsyncSetheadView() {
        IWxCallback callback = new IWxCallback() {
            @Override
            public void onSuccess(final Object... result) {
                if (result == null || result.length != 1 || !(result[0] instanceof Contact))
                    return;
                final Contact contact = (Contact) result[0];
                if (contact != null) {
                    WxLog.d(TAG, "getAvatarPath:" + contact.getAvatarPath());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            m_aliwx_pic.setIMImageUrl(contact.getAvatarPath());
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String info) {
            }

            @Override
            public void onProgress(int progress) {

            }
        };
        // When there is no user context or contact service, no request is made and the avatar
        // stays as it is.
        if (mUserContext != null && mUserContext.getIMCore().getContactService() != null)
            mUserContext.getIMCore().getContactService().getWXIMContact(new YWAppContactImpl(new YWAppContactImpl.YWAppContactImplBuilder(AccountUtils.getShortSnick(mHongbaoUserNick), mUserContext.getAppkey())), callback);
    }

    /**
     * The sender view only sets its title and returns early, so the bind-account click handler
     * exists only in the receiver view. It must run after initTopLayout and initTitle, which
     * create the views it uses.
     */
    private void initChangeStyle() {

        if (mType == 1) {
            title.setText(R.string.aliyw_hongbao_send_envelope);
            return;
        }
        title.setText(R.string.aliyw_hongbao_recived_envelope);


        m_aliwx_bind_alipay_account.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IMClickManager.getInstance().isClickable700ms(R.id.aliwx_hongbao_bind_button)) {
                    return;
                }
                HongbaoKitProcesser.startMyHongbaoActivity(OpenHongbaoActivity.this, mUserContext);
                UTWrapper.controlClick("OpenHongbao", "ClickBoundAlipayAccount");
            }
        });
    }

    /**
     * Builds a local 20-entry response and sends it through the normal success path. This fills
     * the list and the header without a network call.
     */
    private void mockHongbaoDetail() {
        mQueryHongbaoDetailsResponse = new QueryHongbaoDetailsResponse();
        mQueryHongbaoDetailsResponse.setAmount(125.88);
        mQueryHongbaoDetailsResponse.setSize(10);
        mQueryHongbaoDetailsResponse.setNote(getString(R.string.aliyw_hongbao_good_fortume));
        mQueryHongbaoDetailsResponse.setTaken_num(8);

        ArrayList<OpenHongbaosModel> list = new ArrayList<OpenHongbaosModel>();
        for (int i = 0; i < 20; i++) {

            mockAddDetails(list, i);
        }
        mQueryHongbaoDetailsResponse.setDetails(list);
        onGetOpenHongbaoDetailSuccess(false);
    }

    /**
     * Entry i gets amount i + 10. Entry 0 is the logged-in user with no message, and the others
     * get a placeholder receiver and message.
     */
    private void mockAddDetails(ArrayList<OpenHongbaosModel> list, int i) {
        OpenHongbaosModel details = new OpenHongbaosModel();
        details.setAmount(i + 10);
        details.setTimestamp(System.currentTimeMillis());

        if (i == 0) {
            details.setReceiver(mUserContext.getLongUserId());
        } else {
            details.setReceiver("tribeNick" + i);
            details.setMessage("Message" + i);
        }
        list.add(details);
    }

    /**
     * The order matters: initPullToRefreshView assigns mMessageListView, initListView and
     * initTopLayout need it, and initChangeStyle uses the title and the header views created
     * before it.
     */
    private void initView() {
        initTitle();
        initPullToRefreshView();
        initListView();
        initTopLayout();
        initChangeStyle();
        initInputText();
        // The progress window is attached to the decor view; it is hidden again by the first-page
        // callbacks.
        mOpenHongbaoMediator.initRedPackageProgressWindow(getWindow().getDecorView(), this, mUserContext);
        mViewInited = true;
    }

    private void initTitle() {
        View back = findViewById(R.id.title_back);

        title = (TextView) findViewById(R.id.title_text);

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // The title button opens the help screen, with the same 700 ms debounce as the other
        // buttons.
        View mentionView = findViewById(R.id.title_button);
        mentionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
                    return;
                }
                HongbaoKitProcesser.startHongbaoHelpActivity(mUserContext, OpenHongbaoActivity.this);
            }
        });

    }


    /**
     * Inflates the header only once. A custom UI can replace the top background when its id is
     * positive and round the avatar when its radius is positive.
     */
    private void initTopLayout() {
        if (mHeadView == null) {
            mHeadView = getLayoutInflater().inflate(R.layout.aliwx_open_hongbao_top_layout, null);
            m_aliwx_pic = (WXNetworkImageView) mHeadView.findViewById(R.id.aliwx_pic);
            HongbaoCustomUI ui = HongbaoCustomManager.getInstance().getHongbaoCustomUI();
            if (ui != null) {
                int topBgId = ui.getRedPocketTopBg();
                if (topBgId > 0) {
                    ImageView topIv = (ImageView) mHeadView.findViewById(R.id.aliwx_hongbao_top_bg_iv);
                    topIv.setImageResource(topBgId);
                }
                float radius = ui.getHeadViewCornerRadius();
                if (radius > 0) {
                    GrayRoundRectFeature roundRectFeature = (GrayRoundRectFeature) m_aliwx_pic.findIMFeature(GrayRoundRectFeature.class);
                    if (roundRectFeature != null) {
                        // The radius is truncated to an int, so 6.7 becomes 6.
                        roundRectFeature.setBorderRadius((int) radius);
                    }
                }
            }
            m_aliwx_showname = (TextView) mHeadView.findViewById(R.id.aliwx_showname);
            m_aliwx_showtext = (TextView) mHeadView.findViewById(R.id.aliwx_showtext);
            m_aliwx_note = (TextView) mHeadView.findViewById(R.id.aliwx_note);
            m_aliwx_desc = (TextView) mHeadView.findViewById(R.id.aliwx_desc);
            m_aliwx_bind_alipay_account_linear = (LinearLayout) mHeadView.findViewById(R.id.aliwx_bind_alipay_account_linear);
            m_aliwx_self_amount_linear = (LinearLayout) mHeadView.findViewById(R.id.aliwx_self_amount_linear);
            m_aliwx_self_amount = (TextView) mHeadView.findViewById(R.id.aliwx_self_amount);
            m_aliwx_bind_alipay_account = (TextView) mHeadView.findViewById(R.id.aliwx_bind_alipay_account);


            // The header is added as a non-selectable row with no data, so it does not react to
            // clicks.
            mMessageListView.addHeaderView(mHeadView, null, false);

        }
    }

    /**
     * Adds the footer with the record link only once. handleBottomLayout calls it when the rows
     * leave too little room for the floating record bar.
     */
    private void initBottomLayout() {
        if (mBottomView == null) {
            mBottomView = getLayoutInflater().inflate(R.layout.aliwx_open_hongbao_bottom_layout, null);
            m_aliwx_show_my_hongbao_record = (TextView) mBottomView.findViewById(R.id.aliwx_show_my_hongbao_record);

            m_aliwx_show_my_hongbao_record.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!IMClickManager.getInstance().isClickable700ms(R.id.aliwx_show_my_hongbao_record)) {
                        return;
                    }
                    HongbaoKitProcesser.startMyHongbaoActivity(OpenHongbaoActivity.this, mUserContext);
                    UTWrapper.controlClick("OpenHongbao", "MyHongbaoRecord");
                }
            });

            mMessageListView.addFooterView(mBottomView, null, false);
        }
    }

   

    /**
     * The flag makes this run at most once, even if it is called again.
     */
    private synchronized void initPullToRefreshView() {
        if (mIsPullListviewInited) {
            return;
        }
        mIsPullListviewInited = true;
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_hongbaolist);
        mPullToRefreshListView.setVisibility(View.VISIBLE);

        mMessageListView = mPullToRefreshListView.getRefreshableView();

        // Only pull-up is enabled, and it loads the next page. Pull-down therefore never fires,
        // which is why its handler is empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPullToRefreshListView.setPullToRefreshEnabled(true);


        mPullToRefreshListView.setPullLabel(getString(R.string.aliyw_common_pull_up_to_load_more), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPullToRefreshListView.setReleaseLabel(getString(R.string.aliyw_common_release_to_load), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPullToRefreshListView.setRefreshingLabel(getString(R.string.aliwx_pull_to_refresh_refreshing_label), PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

        mPullToRefreshListView.setShowIndicator(false);

        // The list can still scroll while a page is loading.
        mPullToRefreshListView.setDisableScrollingWhileRefreshing(false);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh() {

            }

            @Override
            public void onPullUpToRefresh() {

                // With no next key, the pull is ended at once and no request is sent.
                if (!mIsHasMore) {
                    mPullToRefreshListView.onRefreshComplete(false,false);
                    return;
                }
                mPresenter.queryHongbaoDetails(ywimCore.getWxAccount(), mHongbaoUniqueId, 20,
                        mMoreNextKey, mHongbaoUserNick, mOpenHongbaoMoreCallback);

            }
        });
        // Floating record bar that belongs to the activity layout rather than the list.
        // handleBottomLayout chooses between it and the footer.
        mShowMyHongbaoRecordLayout = findViewById(R.id.aliwx_show_my_hongbao_record_layout);

        mShowMyHongbaoRecordLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IMClickManager.getInstance().isClickable700ms(R.id.aliwx_show_my_hongbao_record_layout)) {
                    return;
                }
                HongbaoKitProcesser.startMyHongbaoActivity(OpenHongbaoActivity.this, mUserContext);
                UTWrapper.controlClick("OpenHongbao", "MyHongbaoRecord");
            }
        });

    }

    private void initListView() {
        if (mMessageListView != null) {
            mMessageListView.setOnItemClickListener(this);
            mMessageListView.setOnItemLongClickListener(this);
            mMessageListView.setOnScrollListener(this);
        }

    }

    /**
     * Reads mQueryHongbaoDetailsResponse when the posted runnable runs, not when this method is
     * called. The first page replaces the rows and fills the header, while a later page only
     * appends rows.
     */
    private void onGetOpenHongbaoDetailSuccess(final boolean isloadmore) {

        if (mQueryHongbaoDetailsResponse != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (mViewInited) {

                        String msg = mQueryHongbaoDetailsResponse.getMsg();
                        List<OpenHongbaosModel> details = mQueryHongbaoDetailsResponse.getDetails();
                        // When the response has no detail list, the rows are left as they were,
                        // and on the first page the old rows are not cleared either.
                        if (details != null) {
                            if (!isloadmore) {
                                mOpenHongbaoList.clear();
                            }
                            mOpenHongbaoList.addAll(details);

                        }
                        mOpenHongbaoAdapter.notifyDataSetChangedWithAsyncLoad();

                        String next_key = mQueryHongbaoDetailsResponse.getNext_key();

                        mMoreNextKey = next_key;
                        if(!isloadmore){
                            // Server amounts are in hundredths, so 12588 becomes 125.88.
                            m_taken_amount = mQueryHongbaoDetailsResponse.getAmount() / 100.0;
                            double total_amount = mQueryHongbaoDetailsResponse.getTotal_amount() / 100.0;
                            int taken_num = mQueryHongbaoDetailsResponse.getTaken_num();
                            int size = mQueryHongbaoDetailsResponse.getSize();
                            String note = mQueryHongbaoDetailsResponse.getNote();
                            m_pick_total_time = mQueryHongbaoDetailsResponse.getPick_total_time();
                            // The flow id is kept because leaveMessage sends it with every
                            // message.
                            m_flow_id = mQueryHongbaoDetailsResponse.getFlow_id();
                            m_aliwx_note.setText(note);
                            // The server status replaces the one from the intent before the
                            // summary text is chosen.
                            mHongbaoStatus=mQueryHongbaoDetailsResponse.getStatus();
                            double taken_amount = mQueryHongbaoDetailsResponse.getTaken_amount() / 100.0;
                            String pick_total_time = mQueryHongbaoDetailsResponse.getPick_total_time();
                            int takenTime = 0;
                            // A missing or non-numeric time counts as 0, so "75" becomes 75 and
                            // "abc" becomes 0.
                            if (!TextUtils.isEmpty(pick_total_time)) {
                                try {
                                    takenTime = Integer.parseInt(pick_total_time);
                                } catch (Throwable e) {
                                }
                            }
                            // The response's amount is passed as taken_amount and its taken amount
                            // as taken_amount_self. The receiver's own amount and the sender's
                            // taken-so-far total therefore come from different fields.
                            handleHongbaoDesc(m_taken_amount, total_amount, taken_num, size, takenTime, taken_amount);
                        }


                        mIsHasMore=!TextUtils.isEmpty(mMoreNextKey);

                        if (!mIsHasMore) {
                            // Once it is turned off here, pull-up is never turned on again,
                            // because only the one-time init enables it.
                            mPullToRefreshListView.setPullToRefreshEnabled(false);
                        }

                        if (!isloadmore) {
                            mOpenHongbaoMediator.hideRedPackageProgressAndCover();
                        }

                        // After a load-more request, the labels switch to "no more" only when the
                        // key is null. An empty key keeps the normal labels, but the pull is
                        // already disabled by then.
                        if (!isloadmore) {
                            mPullToRefreshListView.setPullLabel(getString(R.string.aliyw_common_pull_up_to_load_more),
                                    PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                            mPullToRefreshListView.setReleaseLabel(getString(R.string.aliyw_common_release_to_load),
                                    PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                            mPullToRefreshListView.setRefreshingLabel(getString(R.string.aliwx_pull_to_refresh_refreshing_label),
                                    PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                        } else {
                            if (mMoreNextKey != null) {
                                mPullToRefreshListView.setPullLabel(getString(R.string.aliyw_common_pull_up_to_load_more),
                                        PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                                mPullToRefreshListView.setReleaseLabel(getString(R.string.aliyw_common_release_to_load),
                                        PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                                mPullToRefreshListView.setRefreshingLabel(getString(R.string.aliwx_pull_to_refresh_refreshing_label),
                                        PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                            } else {
                                mPullToRefreshListView.setPullLabel(getString(R.string.aliyw_common_no_more_to_load),
                                        PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                                mPullToRefreshListView.setReleaseLabel(getString(R.string.aliyw_common_no_more_to_load),
                                        PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                                mPullToRefreshListView.setRefreshingLabel(getString(R.string.aliyw_common_no_more_to_load),
                                        PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                            }
                        }
                        mPullToRefreshListView.onRefreshComplete(false,true);
                        // handleBottomLayout reads the header's laid-out height, which is 0 before
                        // its first layout pass. The 500 ms delay gives the list time to lay out
                        // the new rows.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handleBottomLayout();
                            }
                        }, 500);

                        WxLog.d(TAG, "mQueryHongbaoDetailsResponse.getMsg=" + msg);
                    }
                }

                // Picks the summary text from the packet type, the sender or receiver view and the
                // status. Each branch sets only m_aliwx_desc, apart from handleTakenAmount.
                public void handleHongbaoDesc(double taken_amount, double total_amount, int taken_num, int size, int pck_time, double taken_amount_self) {

                    // Single packet: the text states the total. The sender also sees "expired" for
                    // status 3 or "waiting for the other side" for any status other than 4.
                    if (mHongbaoType == 0) {
                        handleTakenAmount(taken_amount);
                        if (mType == 1) {

                            if (mHongbaoStatus == 4) {
                                String desc1 = String.format(getString(R.string.aliyw_hongbao_envelope_money), total_amount);
                                m_aliwx_desc.setText(desc1 + "");
                            } else if (mHongbaoStatus == 3) {
                                String desc1 = String.format(getString(R.string.aliyw_hongbao_envelope_money), total_amount);
                                String desc2= getString(R.string.hongbao_expired);
                                m_aliwx_desc.setText(desc1 + ","+desc2);
                            }else{
                                String desc1 = String.format(getString(R.string.aliyw_hongbao_envelope_money), total_amount);
                                String desc2= getString(R.string.waiting_for_peer_to_get);
                                m_aliwx_desc.setText(desc1 + ","+desc2);
                            }
                        } else {
                            String desc1 = String.format(getString(R.string.aliyw_hongbao_envelope_money), total_amount);
                            m_aliwx_desc.setText(desc1 + "");
                        }
                    } else if (mHongbaoType == 1 || mHongbaoType == 2) {
                        handleTakenAmount(taken_amount);
                        if (mType == 1) {
                            if (mHongbaoStatus == 4) {
                                // With size 10, total 100.0 and 75 seconds, the format gets 10,
                                // 100.0 and the text from formatPickTotalTime(75), which is 1
                                // minute 15 seconds.
                                String desc1 = String.format(getString(R.string.all_hongbao_grabbed_tips), size, total_amount, formatPickTotalTime(pck_time));
                                m_aliwx_desc.setText(desc1 + "");

                            } else if (mHongbaoStatus == 3) {
                                // Built by string concatenation, so 8 of 10 reads "8/10". Amounts
                                // use Java's double text, so 3.0 stays "3.0".
                                String desc1 = taken_num + "/" + size;
                                String desc2 = taken_amount_self + "/" + total_amount;
                                String desc3 = String.format(getString(R.string.already_get_hongbao_count), desc1, desc2);
                                String desc4= getString(R.string.hongbao_expired);
                                m_aliwx_desc.setText(desc3 + ","+desc4);
                            } else {
                                String desc1 = taken_num + "/" + size;
                                String desc2 = taken_amount_self + "/" + total_amount;
                                String desc3 = String.format(getString(R.string.already_get_hongbao_count), desc1, desc2);
                                m_aliwx_desc.setText(desc3 + "");
                            }
                        } else {
                            if (mHongbaoStatus == 4) {
                                String desc1 = String.format(getString(R.string.all_hongbao_grabbed_tips_1), size, formatPickTotalTime(pck_time));
                                m_aliwx_desc.setText(desc1 + "");
                            } else if (mHongbaoStatus == 3) {
                                String desc1 = taken_num + "/" + size;
                                String desc2 = String.format(getString(R.string.aliyw_hongbao_already_get_num), desc1);
                                String desc3=getString(R.string.hongbao_expired);
                                m_aliwx_desc.setText(desc2 + ","+ desc3);
                            } else {
                                String desc1 = taken_num + "/" + size;
                                String desc2 = String.format(getString(R.string.aliyw_hongbao_already_get_num), desc1);
                                m_aliwx_desc.setText(desc2 + "");
                            }
                        }

                    }


                }

                // Only a receiver with a positive amount gets the own-amount row and the
                // bind-account row made visible. Otherwise both keep whatever visibility the
                // layout gives them.
                public void handleTakenAmount(double taken_amount) {


                    if (mType == 2 && taken_amount > 0) {
                        m_aliwx_self_amount_linear.setVisibility(View.VISIBLE);
                        m_aliwx_self_amount.setText(String.format(m_aliwx_hongbao_total_amount_string, taken_amount));
                        m_aliwx_bind_alipay_account_linear.setVisibility(View.VISIBLE);
                    }

                }
            });

        }

    }

    private String m_pick_total_time;

    /**
     * Under 60 seconds it gives just seconds, so 45 gives 45 seconds. Otherwise seconds appear
     * only when days and hours are both 0: 600 gives 10 minutes 0 seconds, 3725 gives 1 hour 2
     * minutes, and 86400 gives 1 day 0 hours 0 minutes.
     */
    private String formatPickTotalTime(int pick_total_time) {
        StringBuilder sb = new StringBuilder();
        if (pick_total_time < 60) {
            sb.append(pick_total_time);
            sb.append(getString(R.string.aliwx_second));
            return sb.toString();
        }
        int second = pick_total_time % 60;
        int minute = pick_total_time / 60 % 60;
        int hour = pick_total_time / 3600 % 24;
        int day = pick_total_time / 86400;
        boolean hasDay = false;
        if (day > 0) {
            sb.append(day);
            sb.append(getString(R.string.aliwx_day));
            hasDay = true;
        }
        // Once a day count is shown, the hour is always shown too, even when it is 0.
        if (hour > 0 || hasDay) {
            sb.append(hour);
            sb.append(getString(R.string.aliwx_hour));
        }
        sb.append(minute);
        sb.append(getString(R.string.aliwx_minute));
        if (day == 0 && hour == 0) {
            sb.append(second);
            sb.append(getString(R.string.aliwx_second));
        }

        return sb.toString();
    }

    /**
     * 初始化通讯录头像头像和昵称更新监听器
     */
    private void initContactProfileUpdateListener() {
        // 更新联系人昵称
        mContactProfileUpdateListener = new IContactProfileUpdateListener() {
            @Override
            public void onProfileUpdate(
                    String userId, String appKey) {
                // Any profile update triggers a refresh of the shown name, whichever user id it
                // carries, but only once the header views exist.
                if (mViewInited) {
                    setShowName();
                }
            }
        };
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that onCreate registered, so the contact service stops calling
        // back into a destroyed activity.
        removeListeners();
    }

    public void addListeners() {
        if (contactService != null) {
            ((YWContactManagerImpl) contactService).addProfileUpdateListener(mContactProfileUpdateListener);
        }

    }

    public void removeListeners() {
        if (contactService != null) {
            ((YWContactManagerImpl) contactService).removeProfileUpdateListener(mContactProfileUpdateListener);
        }

    }

    private void setShowName() {
        if (mUserContext != null && contactService != null) {
            // Prefers the contact's show name. When there is no contact or its name is empty, it
            // falls back to YWDnickUtil.
            IYWContact contact = contactService.getContactProfileInfo(AccountUtils.getShortSnick(mHongbaoUserNick), AccountInfoTools.getAppkeyFromUserId(mHongbaoUserNick));
            if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                m_aliwx_showname.setText(contact.getShowName());
            } else {
                m_aliwx_showname.setText(YWDnickUtil.getDnickIfCan(mUserContext.getLongUserId(), mHongbaoUserNick));
            }
        }

    }

    private void initInputText() {
        m_aliwx_leave_message_inputtext = (EditText) findViewById(R.id.aliwx_leave_message_inputtext);
        // setMaxEms limits the field's width in ems; it does not limit the number of characters.
        m_aliwx_leave_message_inputtext.setMaxEms(20);
        makeInputTextLeaveMessageOnKeyboarEnterClicked();

    }

    private void showInputText() {

        m_aliwx_leave_message_inputtext.setVisibility(View.VISIBLE);
        m_aliwx_leave_message_inputtext.requestFocus();
        m_aliwx_leave_message_inputtext.requestFocusFromTouch();
        // Forces the soft keyboard up for the field that was just focused; hideInputText closes it
        // again.
        imm.showSoftInput(m_aliwx_leave_message_inputtext, InputMethodManager.SHOW_FORCED);
    }


    private void makeInputTextLeaveMessageOnKeyboarEnterClicked() {
        mBrand = Build.BRAND;
        // On BlackBerry devices the field is forced into single-line mode.
        if ("RIM".equals(Build.MANUFACTURER) || "BlackBerry".equals(Build.BRAND)) {
            m_aliwx_leave_message_inputtext.setSingleLine(true);
        }

        if ("samsung".equalsIgnoreCase(mBrand) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mNeedReturnAdaptation = true;
        }

        // Normal devices send on Done, Send or an Enter key-down. The listed Samsung devices watch
        // for a trailing newline instead.
        if (!mNeedReturnAdaptation) {
            m_aliwx_leave_message_inputtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND
                            || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction()
                            == KeyEvent.ACTION_DOWN)) {

                        leaveMessage();
                        UTWrapper.controlClick("OpenHongbao", "LeaveMessage");
                        // Returning true consumes the action, so the keyboard does not also insert
                        // a newline.
                        return true;
                    }
                    return false;
                }
            });
        } else {

            m_aliwx_leave_message_inputtext.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    if (mNeedReturnAdaptation && s.length() > 0) {
                        // The watcher is removed before it edits the text so that s.delete does
                        // not call afterTextChanged again. It is re-added on both paths.
                        m_aliwx_leave_message_inputtext.removeTextChangedListener(this);
                        // "thanks\n" becomes "thanks" and is sent, while any other last character
                        // leaves the text as it is.
                        if (s.charAt(s.length() - 1) == '\n') {
                            s.delete(s.length() - 1, s.length());
                            m_aliwx_leave_message_inputtext.clearFocus();
                            leaveMessage();
                            m_aliwx_leave_message_inputtext.addTextChangedListener(this);
                            UTWrapper.controlClick("OpenHongbao", "LeaveMessage");
                        } else {
                            m_aliwx_leave_message_inputtext.addTextChangedListener(this);
                        }
                    }
                }

            });
        }


    }


    private void hideInputText() {
        m_aliwx_leave_message_inputtext.setVisibility(View.GONE);
        View v = mContext.getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // The soft keyboard is hidden using the current focus's window token before the field's
        // own focus is cleared.
        if (m_aliwx_leave_message_inputtext.hasFocus() && m_aliwx_leave_message_inputtext != null) {
            m_aliwx_leave_message_inputtext.clearFocus();
        }
    }


    private void leaveMessage() {
        mCurrentHongbaoLeaveMessage = m_aliwx_leave_message_inputtext.getText().toString();
        // Rejects empty and whitespace-only text, so "   " trims to empty and shows the toast.
        if (TextUtils.isEmpty(mCurrentHongbaoLeaveMessage) || TextUtils.isEmpty(mCurrentHongbaoLeaveMessage.trim())) {
            Toast.makeText(this, R.string.leave_msg_cannot_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        mPresenter.leaveHongbaoMessage(ywimCore.getWxAccount(), mHongbaoUniqueId, mHongbaoUserNick, mCurrentHongbaoLeaveMessage, m_flow_id, mleaveHongbaoMessageCallback);
        // The row update and hiding the input happen right after the request is issued. They do
        // not wait for mleaveHongbaoMessageCallback, which reports a failure with a toast.
        onLeaveHongbaoMessageSuccess();
        UTWrapper.controlClick("", "Hongbao_LeaveMessage");
    }


    private void onLeaveHongbaoMessageSuccess() {
        // mCurrentInputTextCallback must already be set by a row click. This passes the message to
        // that row and then hides the input.
        mCurrentInputTextCallback.onSuccess(mCurrentHongbaoLeaveMessage);
        hideInputText();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Row images are loaded only when scrolling stops, through the adapter.
        if (scrollState == SCROLL_STATE_IDLE) {

            if (mOpenHongbaoAdapter != null) {
                mOpenHongbaoAdapter.loadAsyncTask();
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
    /**
     * Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        return false;
    }




    /**
     * The dialog is built once and reused. The cover is shown first, and nothing happens if the
     * dialog is already visible.
     */
    private void showUnPackageSuccessNeedBindAlertDialog() {
        if (mUnPackageSucessNeedBindAlertDialog == null) {
            mUnPackageSucessNeedBindAlertDialog = HongbaoKitProcesser.buildHongbaoUnPackageSucessNeedBindAlertDialog(this, mUserContext, mOpenHongbaoMediator);
        }
        if (!mUnPackageSucessNeedBindAlertDialog.isShowing()) {
            mOpenHongbaoMediator.showRedPackageWindowCoverDirectly();
            mUnPackageSucessNeedBindAlertDialog.show();
        }
    }

    /**
     * Same reuse as the bind dialog. The money text is bound when the dialog is first built, so
     * later calls with a different amount reuse the first text.
     */
    private void showFirtstTimeUnPackageAlertDialogDialog(String money) {
        if (mFirtstTimeUnPackageAlertDialog == null) {
            mFirtstTimeUnPackageAlertDialog = HongbaoKitProcesser.buildHongbaoFirtstTimeUnPackageAlertDialog(this, mUserContext, mOpenHongbaoMediator, money);

        }
        if (!mFirtstTimeUnPackageAlertDialog.isShowing()) {
            mOpenHongbaoMediator.showRedPackageWindowCoverDirectly();
            mFirtstTimeUnPackageAlertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; hiding the input afterwards still closes the soft
        // keyboard.
        super.onBackPressed();
        hideInputText();
    }

    private void handleBottomLayout() {
        // Remaining height is the screen minus 45 dp, the header, and 70 dp per row. For example,
        // at 1920 px, density 3, a 600 px header and 5 rows, that is 1920 − 135 − 600 − 1050 =
        // 135.
        int allHeight = (int) ((double) mHeightPixels - (double) mDensity * 45.0 - (double) mHeadView.getHeight() - (double) (mDensity * 70.0F * mOpenHongbaoList.size()));
        WxLog.d(TAG, "handleBottomLayout:" + allHeight);
        //当前设备内容过多，超过一屏，不需要悬浮区域，而且需要展示查看我领取的红包按钮
        if (allHeight > (mDensity * 50.0F + 5.0F)) {
            mShowMyHongbaoRecordLayout.setVisibility(View.VISIBLE);
        } else {
            mShowMyHongbaoRecordLayout.setVisibility(View.GONE);
            initBottomLayout();
        }
    }

    @Override
    public void setPresenter(OpenHongbaoContract.Presenter presenter) {

    }

}
