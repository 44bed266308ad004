/*
 * Shows the signed-in user's hongbao records in a single pull-up-paged list with two tabs,
 * received (mType 2) and sent (mType 1), under a header that holds the avatar, display name, bound
 * account and per-tab totals. onCreateView wires the views, then starts the first received-page
 * query through MyHongbaoPresenter and a config query through HongbaoKitProcesser. Results arrive
 * in IWxCallback fields, and their view updates are posted to mHandler. Each tab keeps its own
 * list, adapter, next key and has-more flag; switching tabs swaps the adapter and the pull-up
 * listener and restores totals from cached fields. A menu and several dialogs drive binding,
 * unbinding and withdrawal through chained HongbaoManager calls, where each step starts only after
 * the previous callback succeeds.
 */
package com.alibaba.mobileim.ui.hongbao;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.mobileim.lib.custom.HongbaoCustomManager;
import com.alibaba.mobileim.lib.custom.HongbaoCustomUI;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.hongbao.AuthHongbaoResponse;
import com.alibaba.mobileim.lib.model.hongbao.BindAlipayResponse;
import com.alibaba.mobileim.lib.model.hongbao.GetBindSignResponse;
import com.alibaba.mobileim.lib.model.hongbao.QueryHongbaoConfigResponse;
import com.alibaba.mobileim.lib.model.hongbao.QueryReceivedHongbaosResponse;
import com.alibaba.mobileim.lib.model.hongbao.QuerySentHongbaosResponse;
import com.alibaba.mobileim.lib.model.hongbao.ReceivedHongbaosModel;
import com.alibaba.mobileim.lib.model.hongbao.SentHongbaosModel;
import com.alibaba.mobileim.lib.presenter.hongbao.HongbaoKitProcesser;
import com.alibaba.mobileim.lib.presenter.hongbao.HongbaoManager;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMClickManager;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;
import com.taobao.qui.component.QuiAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own scroll, item-click and long-click listener, but only item click does any
 * work. State fields are declared both here and further down the class. Callbacks may run off the
 * main thread, so they reach the views through Runnables posted to mHandler.
 */
public class MyHongbaoFragment extends IMBaseFragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, MyHongbaoContract.View {

    /**
     * Compared with the prefix that AccountInfoTools derives from the app key. A match has the
     * same effect as mAliEmployee: binding and unbinding go through the password dialog instead of
     * the bind alert dialog.
     */
    public static final String PREFIX_IOGXHHOI = "iogxhhoi";

    private static final String TAG = "MyHongbao@HB";
    private TextView m_aliwx_total_amount;
    private TextView m_aliwx_total_num;
    private TextView m_aliwx_total_num_pre;
    private TextView m_aliwx_total_amount_2;
    private TextView m_aliwx_total_num_2;
    private TextView m_aliwx_total_num_pre_2;
    private TextView m_aliwx_showname;
    private TextView m_aliwx_alipay_account;
    private TextView m_aliwx_alipay_account_post;
    private WXNetworkImageView m_aliwx_pic;
    private LinearLayout m_aliwx_my_hongbao_up_binded_layout;
    private LinearLayout m_aliwx_my_hongbao_up_not_bind_alipay_layout;
    private TextView m_aliwx_hongbao_bind_button;
    private String m_aliwx_hongbao_total_amount_string;
    private View mHeadView;
    private IYWContactService contactService;
    private Activity mContext;
    private List<SentHongbaosModel> mSentHongbaoList = new ArrayList<SentHongbaosModel>();
    private MySentHongbaoAdapter mMySentHongbaoAdapter;
    private List<ReceivedHongbaosModel> mReceivedHongbaoList = new ArrayList<ReceivedHongbaosModel>();
    private MyReceivedHongbaoAdapter mMyReceivedHongbaoAdapter;
    private boolean mViewInited = false;
    /**
     * Created when the fragment is constructed, so it posts to the looper of the constructing
     * thread. Every callback in this class uses it to apply view changes.
     */
    private Handler mHandler = new Handler();
    /**
     * Starts true so the sent tab enables pull-up before its first page has arrived. It is
     * recomputed from the next key on each sent response.
     */
    private boolean mIsSentHongbaoHasMore = true;
    /**
     * Makes initPullToRefreshView run at most once per fragment instance, even if initView is
     * called again.
     */
    private boolean mIsPullListviewInited;

    private TextView mReceivedHongbaoButton;
    private TextView mSentHongbaoButton;
    private View mReceivedHongbaoButtonLine;
    private View mSentHongbaoButtonLine;
    /**
     * 2 selects the received tab and 1 the sent tab. It starts at 2 to match the received query
     * that onCreateView issues and the received pull-up listener installed by
     * initPullToRefreshView.
     */
    private int mType = 2;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mMyHongbaoListView;
    private QueryReceivedHongbaosResponse mQueryReceivedHongbaosResponse;
    /**
     * Paging cursor for the received list. It is null for the first page, replaced by each
     * response's next_key, and an empty or null value means there are no more pages.
     */
    private String mReceivedHongbaoMoreNextKey;

    /**
     * Set to true when any received record has status 3, and never set back to false here.
     * showMenu reads it to decide whether the withdraw button and its divider are shown.
     */
    private boolean mHasReceiveFailedHongbao = false;
    private boolean mIsReceivedHongbaoHasMore = true;

    private QuerySentHongbaosResponse mQuerySentHongbaosResponse;
    private MyHongbaoContract.Presenter mPresenter;
    private IContactProfileUpdateListener mContactProfileUpdateListener;
    /**
     * Page size passed to every received and sent query, for first pages and follow-up pages
     * alike.
     */
    public static final int PAGE_NUM = 20;

    private MyHongbaoMediator mMyHongbaoMediator;
    private View mReceivedHongbaoButtonLayout;
    private View mSentHongbaoButtonLayout;

    private View mHongbaoTabLayout;
    private View mHongbaoMenuLayout;
    private View mAlipayWithdrawBtn;
    private View mAlipayWithdrawLine;
    private TextView mUnbindAlipayBtn;

    /**
     * Stores the UserContext as a parcelable under the key "user_context" in the fragment
     * arguments. This is the only setup the factory performs.
     */
    public static MyHongbaoFragment newInstance(UserContext userContext) {
        MyHongbaoFragment myHongbaoFragment = new MyHongbaoFragment();
        Bundle args = new Bundle();
        args.putParcelable("user_context", userContext);
        myHongbaoFragment.setArguments(args);
        return myHongbaoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aliwx_my_hongbao_layout,container, false);
        WxLog.d(TAG, "onCreateView");
        String userId = mUserContext.getShortUserId();
        String appKey = mUserContext.getAppkey();
        mMyHongbaoMediator = new MyHongbaoMediator();
        mContext = (Activity) this.getActivity();
        // initView must run before any query is issued, because the posted callbacks check
        // mViewInited and write to the header TextViews that initView looks up.
        initView(view);
        initContactProfileUpdateListener();
        contactService = mUserContext.getIMCore().getContactService();
        addListeners();
        m_aliwx_hongbao_total_amount_string = getResources().getString(R.string.aliwx_hongbao_total_amount);

        // The adapters wrap the same list objects that the response handlers clear and append to.
        // A page reaches the screen by mutating these lists and then notifying the adapter.
        mMySentHongbaoAdapter = new MySentHongbaoAdapter(mSentHongbaoList, getActivity(), mUserContext);
        mMyReceivedHongbaoAdapter = new MyReceivedHongbaoAdapter(mReceivedHongbaoList, getActivity(), mUserContext);

        mPresenter = new MyHongbaoPresenter();
        // The progress shown here is hidden by mReceivedHongbaoInitCallback, both on success
        // through onGetReceivedHongbaosResponseSuccess(false) and on error.
        mMyHongbaoMediator.showRedPackageProgress();
        // A null key asks for the first page. Later pages pass mReceivedHongbaoMoreNextKey
        // instead.
        mPresenter.queryMyReceivedHongbao(
                mUserContext.getIMCore().getWxAccount(), null, PAGE_NUM, mReceivedHongbaoInitCallback);

        // The config response fills in mAlipayAccount and mAliEmployee. It also installs the
        // header's bind button listener, so that button has no listener until this answer arrives.
        HongbaoKitProcesser.queryHongbaoConfig(mUserContext.getIMCore().getWxAccount(), mConfigCallback);

        //设置个人头像
        IYWContact contact = null;
        if (mUserContext != null && mUserContext.getIMCore().getContactService() != null) {
            contact = mUserContext.getIMCore().getContactService().
                    getContactProfileInfo(userId, appKey);
        }
        // The error and default images are set before any URL, so a missing or failed avatar falls
        // back to aliwx_head_default.
        m_aliwx_pic.setIMErrorImageResId(R.drawable.aliwx_head_default);
        m_aliwx_pic.setDefaultImageResId(R.drawable.aliwx_head_default);
        // A cached profile with a non-empty avatar path is used right away. With no contact, or an
        // empty path, handleAsyncSetheadView fetches the contact asynchronously.
        if (contact != null) {
            String avatarURL = contact.getAvatarPath();
            if (!TextUtils.isEmpty(avatarURL)) {
                m_aliwx_pic.setIMImageUrl(avatarURL);
            } else {
                handleAsyncSetheadView();
            }
        } else {
            handleAsyncSetheadView();
        }

        contactService = mUserContext.getIMCore().getContactService();
        // Fills in the name now. Later profile changes are pushed through
        // mContactProfileUpdateListener, which addListeners registered above.
        setShowName();
        return view;
    }

    /**
     * Fetches the user's own contact from the contact service. On success with exactly one Contact
     * argument, it posts that contact's avatar URL to the image view. On error, it posts a cleared
     * URL and the default drawable. Progress reports are ignored.
     */
    private void handleAsyncSetheadView() {
        IWxCallback wxCallback = new IWxCallback() {
            @Override
            public void onSuccess(Object... arguments) {
                // Any other result shape, such as more than one argument or a non-Contact object,
                // is dropped, and the image keeps its default.
                if (arguments != null && arguments.length == 1 && arguments[0] instanceof Contact) {
                    final Contact contact = (Contact) arguments[0];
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
            }

            @Override
            public void onError(int code, String info) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_aliwx_pic.setIMImageUrl("");
                        m_aliwx_pic.setImageResource(R.drawable.aliwx_head_default);
                    }
                });
            }

            @Override
            public void onProgress(int progress) {

            }
        };
        // Without a contact service no request is made, and the default image set in onCreateView
        // stays.
        if (mUserContext != null && mUserContext.getIMCore().getContactService() != null) {
            mUserContext.getIMCore().getContactService().getWXIMContact(new YWAppContactImpl(new YWAppContactImpl.YWAppContactImplBuilder(
                    mUserContext.getShortUserId(), mUserContext.getAppkey())), wxCallback);
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void setPresenter(MyHongbaoContract.Presenter presenter) {

    }

    /**
     * Order matters here. initPullToRefreshView assigns mMyHongbaoListView, which initListView and
     * initTopLayout (through addHeaderView) both need. mViewInited is set last, so posted
     * callbacks only touch views once all of them exist.
     */
    private void initView(View view) {
        initTitle(view);
        initTabLayout(view);
        initPullToRefreshView(view);
        initListView();
        initTopLayout();
        mViewInited = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The mediator's progress and cover window is attached to the activity's decor view here,
        // once the activity has been created.
        mMyHongbaoMediator.initRedPackageProgressWindow(getActivity().getWindow().getDecorView(), getActivity(), mUserContext);
    }

    private void initTitle(View view) {

    }


    /**
     * Looks up the tab bar and the menu views and attaches their click handlers. The tab handlers
     * rely on mPullToRefreshListView and mMyHongbaoListView, which initPullToRefreshView has
     * already set by the time a click can happen.
     */
    private void initTabLayout(View view) {
        mHongbaoTabLayout = view.findViewById(R.id.hongbao_tab_layout);
        mReceivedHongbaoButtonLayout = view.findViewById(R.id.receive_hongbao_button_layout);
        mReceivedHongbaoButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler asks IMClickManager, keyed by the view id, whether a click is
                // allowed. A refused click is ignored completely.
                if(!IMClickManager.getInstance().isClickable700ms(R.id.receive_hongbao_button_layout)){
                    return;
                }
                // Tapping the tab that is already selected does nothing, so the adapter and
                // listener are not rebuilt.
                if(mType == 2) return;
                UTWrapper.controlClick("MyHongbao", "Hongbao_MyhongbaoRecord_Received");
                // Pull-up availability follows the received tab's own has-more flag, not the flag
                // of the tab being left.
                if(mIsReceivedHongbaoHasMore) {
                    mPullToRefreshListView.setPullToRefreshEnabled(true);
                }else{
                    mPullToRefreshListView.setPullToRefreshEnabled(false);
                }
                // The account suffix view is shown only on the received tab, and only when an
                // account is bound.
                if(!TextUtils.isEmpty(mAlipayAccount)){
                    m_aliwx_alipay_account_post.setVisibility(View.VISIBLE);
                }
                mType = 2;
                mReceivedHongbaoButton.setTextColor(getResources().getColor(R.color.aliwx_hongbao_title_bg_color));
                mSentHongbaoButton.
                        setTextColor(getResources().getColor(R.color.aliwx_third_text_color));
                mReceivedHongbaoButtonLine.setVisibility(View.VISIBLE);
                mSentHongbaoButtonLine.setVisibility(View.GONE);
                // The listener is replaced so that pull-up pages the received list. Pull-down is a
                // no-op because the list runs in PULL_UP_TO_REFRESH mode.
                mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                    @Override
                    public void onPullDownToRefresh() {
                    }

                    @Override
                    public void onPullUpToRefresh() {
                        if(!mIsReceivedHongbaoHasMore){
                            // When there are no more pages, the refresh is ended right away and no
                            // query is sent.
                            mPullToRefreshListView.onRefreshComplete(false, false);
                        }else{
                            mPresenter.queryMyReceivedHongbao(mUserContext.getIMCore().
                                            getWxAccount(), mReceivedHongbaoMoreNextKey, PAGE_NUM,
                                    mReceivedHongbaoMoreCallback);
                        }
                    }
                });

                // Received data is always loaded by onCreateView, so switching back only
                // reattaches the adapter and never refetches.
                mMyHongbaoListView.setAdapter(mMyReceivedHongbaoAdapter);

                // The totals come from fields cached when the first received page arrived, so they
                // survive switching tabs. Before that page arrives they are 0.
                m_aliwx_total_amount.setText(String.format(
                        m_aliwx_hongbao_total_amount_string,
                        mReceivedTotalAmount));
                m_aliwx_total_num.setText(String.valueOf(mReceivedTotalNum));
                m_aliwx_total_num_pre.setText(R.string.aliwx_hongbao_totoal_receive);
                m_aliwx_total_amount_2.setText(String.format(
                        m_aliwx_hongbao_total_amount_string,
                        mReceivedTotalAmount));
                m_aliwx_total_num_2.setText(String.valueOf(mReceivedTotalNum));
                m_aliwx_total_num_pre_2.setText(R.string.aliwx_hongbao_totoal_receive);
            }
        });
        mSentHongbaoButtonLayout = view.findViewById(R.id.send_hongbao_button_layout);
        mSentHongbaoButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!IMClickManager.getInstance().isClickable700ms(R.id.send_hongbao_button_layout)){
                    return;
                }
                // Mirrors the received-tab handler above, but for mType 1 with the sent list, sent
                // totals and sent labels.
                if(mType == 1) return;
                UTWrapper.controlClick("MyHongbao", "Hongbao_MyhongbaoRecord_Sended");
                if(mIsSentHongbaoHasMore) {
                    mPullToRefreshListView.setPullToRefreshEnabled(true);
                }else{
                    mPullToRefreshListView.setPullToRefreshEnabled(false);
                }
                // The account suffix belongs only to the received tab.
                m_aliwx_alipay_account_post.setVisibility(View.GONE);
                mType = 1;
                mReceivedHongbaoButton.setTextColor(getResources().getColor(R.color.aliwx_third_text_color));
                mSentHongbaoButton
                        .setTextColor(getResources().getColor(R.color.aliwx_hongbao_title_bg_color));
                mReceivedHongbaoButtonLine.setVisibility(View.GONE);
                mSentHongbaoButtonLine.setVisibility(View.VISIBLE);
                mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                    @Override
                    public void onPullDownToRefresh() {
                    }

                    @Override
                    public void onPullUpToRefresh() {
                        if(!mIsSentHongbaoHasMore){
                            mPullToRefreshListView.onRefreshComplete(false, false);
                        }else{
                            mPresenter.queryMySentHongbao(mUserContext.getIMCore().getWxAccount(),
                                    mSentHongbaoMoreNextKey, PAGE_NUM, mSentHongbaoMoreCallback);
                        }
                    }
                });

                m_aliwx_total_amount.setText(
                        String.format(m_aliwx_hongbao_total_amount_string, mSentTotalAmount));
                m_aliwx_total_num.setText(String.valueOf(mSentTotalNum));
                m_aliwx_total_num_2.setText(String.valueOf(mSentTotalNum));
                m_aliwx_total_amount_2
                        .setText(String.format(m_aliwx_hongbao_total_amount_string,
                                mSentTotalAmount));
                m_aliwx_total_num_pre.setText(R.string.aliwx_hongbao_totoal_send);
                m_aliwx_total_num_pre_2.setText(R.string.aliwx_hongbao_totoal_send);
                // The sent list is loaded lazily on the first switch. While no sent response is
                // stored, a first page is requested under the progress cover, and the init
                // callback attaches the sent adapter. Later switches only reattach the adapter.
                if(mQuerySentHongbaosResponse == null){
                    mMyHongbaoMediator.showRedPackageProgress();
                    mPresenter.queryMySentHongbao(mUserContext.getIMCore()
                            .getWxAccount(), null, PAGE_NUM, mSentHongbaoInitCallback);
                }else{
                    mMyHongbaoListView.setAdapter(mMySentHongbaoAdapter);
                }
            }
        });
        mReceivedHongbaoButton = (TextView) view.findViewById(R.id.receive_hongbao_button);
        mReceivedHongbaoButtonLine = view.findViewById(R.id.receive_hongbao_button_line);
        mSentHongbaoButton = (TextView) view.findViewById(R.id.send_hongbao_button);
        mSentHongbaoButtonLine = view.findViewById(R.id.send_hongbao_button_line);
        mHongbaoMenuLayout = view.findViewById(R.id.hongbao_menu_layout);
        mAlipayWithdrawBtn = view.findViewById(R.id.alipay_withdraw_btn);
        mAlipayWithdrawLine = view.findViewById(R.id.alipay_withdraw_line);
        // Withdrawal passes a null callback, so its outcome is not reported in this fragment. The
        // menu closes immediately.
        mAlipayWithdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HongbaoManager.getInstance().triggerTrans(mUserContext.getIMCore().getWxAccount(), null);
                hideMenu();
            }
        });
        mUnbindAlipayBtn = (TextView) view.findViewById(R.id.unbind_alipay_btn);
        mUnbindAlipayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!IMClickManager.getInstance().isClickable700ms(R.id.unbind_alipay_btn)){
                    return;
                }
                // Employees, and apps whose key prefix equals PREFIX_IOGXHHOI, must confirm a
                // password first. Everyone else gets the prebuilt bind alert dialog.
                if(mAliEmployee || PREFIX_IOGXHHOI.equals(AccountInfoTools.getPrefix(mUserContext.getAppkey()))) {
                    showBindPasswordDialog();
                }else{
                    showBindAlertDialog();
                }
                hideMenu();
                UTWrapper.controlClick("MyHongbao", "Hongbao_UnbindPayNumber");

            }
        });
        // Opens the help screen through HongbaoKitProcesser and closes the menu.
        view.findViewById(R.id.hongbao_help_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!IMClickManager.getInstance().isClickable700ms(R.id.hongbao_help_btn)){
                    return;
                }
                HongbaoKitProcesser.startHongbaoHelpActivity(mUserContext, getActivity());
                hideMenu();
                UTWrapper.controlClick("", "Hongbao_Help");
            }
        });
        view.findViewById(R.id.hongbao_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
    }

    /**
     * The dialog is built once and then cached. needCheckAuth is fixed at build time from whether
     * an account was bound then, so a later bind or unbind does not rebuild it.
     */
    private void showBindAlertDialog() {
        if (mBindAlertDialog == null) {
            boolean needCheckAuth = !TextUtils.isEmpty(mAlipayAccount);
            mBindAlertDialog = HongbaoKitProcesser.buildHongbaobindAlertDialog(getActivity(), mUserContext, needCheckAuth);
        }
        if (!mBindAlertDialog.isShowing()) {
            mBindAlertDialog.show();
        }
    }

    /**
     * Built on first use and reused afterwards. The password field is cleared before every show,
     * so a previous entry is never resubmitted.
     */
    private void showBindPasswordDialog() {
        if (mBindPasswordAlertDialog == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.aliwx_auth_password_layout, null);
            mAliwxPasswordView = (EditText) view.findViewById(R.id.aliwx_password_view);

            WxAlertDialog.Builder builder = new WxAlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.aliyw_hongbao_verify_login_password)).setCancelable(false).setPositiveButton(getString(R.string.aliyw_common_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The password is read when confirm is tapped, and not when the dialog is
                    // created.
                    String password = mAliwxPasswordView.getText().toString();
                    IWxCallback wxCallback = new IWxCallback() {
                        @Override
                        public void onSuccess(final Object... result) {
                            // Success needs a single AuthHongbaoResponse whose isSuc is true. Any
                            // other result is forwarded to onError(-1, ""), which shows either the
                            // no-network toast or the wrong-password dialog.
                            if (result != null && result.length == 1 && result[0] instanceof AuthHongbaoResponse && ((AuthHongbaoResponse) result[0]).isSuc()) {
                                handleAlipayBindOrUnbind();
                            } else {
                                onError(-1, "");
                            }
                        }

                        @Override
                        public void onError(int code, final String info) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!SysUtil.isNetworkAvailable()) {
                                        Toast.makeText(
                                                getActivity(),
                                                IMChannel.getApplication()
                                                        .getResources()
                                                        .getString(
                                                                R.string.aliwx_hongbao_query_hongbao_net_null),
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        showPwdErrorDialog();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    };
                    // The bind or unbind flow starts only after this password check succeeds.
                    HongbaoManager.getInstance().authPassword(mUserContext.getIMCore().getWxAccount(), password, wxCallback);
                }
            }).setNegativeButton(getString(R.string.aliyw_common_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setView(view);
            mBindPasswordAlertDialog = builder.create();
        }
        mAliwxPasswordView.setText("");
        mBindPasswordAlertDialog.show();
    }
    /**
     * Built on first use and reused. It only informs the user, and its confirm button does nothing
     * else.
     */
    private void showPwdErrorDialog() {
        if (mShowPwdErrorAlertDialog == null) {
            WxAlertDialog.Builder builder = new WxAlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.aliyw_hongbao_password_wrong_please_again)).setCancelable(false).setPositiveButton(getString(R.string.aliyw_common_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            mShowPwdErrorAlertDialog = builder.create();

        }
        mShowPwdErrorAlertDialog.show();
    }
    /**
     * Chooses between unbinding and binding based on whether mAlipayAccount is empty. The unbind
     * chain is getBindSign, then unbindAlipay. The bind chain is getBindSign, then auth, then
     * bindAlipay. Each step goes ahead only on a non-empty value from the one before, and an
     * unexpected success shape stops the chain without any message.
     */
    private void handleAlipayBindOrUnbind() {
        if (!TextUtils.isEmpty(mAlipayAccount)) {
            IWxCallback wxCallback = new IWxCallback() {
                @Override
                public void onSuccess(final Object... result) {
                    if (result != null && result.length == 1 && result[0] instanceof GetBindSignResponse) {
                        GetBindSignResponse response = (GetBindSignResponse) result[0];
                        String authInfo = response.getAuthInfo();

                        // The sign's auth info only gates the unbind call. Its value is not passed
                        // to unbindAlipay.
                        if (!TextUtils.isEmpty(authInfo)) {
                            HongbaoManager.getInstance().unbindAlipay(mUserContext.getIMCore().getWxAccount(), new IWxCallback() {
                                @Override
                                public void onSuccess(final Object... result) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Clears the cached account and switches the header to
                                            // its not-bound layout, so showMenu and the bind
                                            // routing see the account as unbound.
                                            mAlipayAccount = null;
                                            m_aliwx_alipay_account.setText("");
                                            m_aliwx_alipay_account.setVisibility(View.GONE);
                                            if(mType == 2) {
                                                m_aliwx_alipay_account_post.setVisibility(View.GONE);
                                            }
                                            m_aliwx_my_hongbao_up_not_bind_alipay_layout.setVisibility(View.VISIBLE);
                                            m_aliwx_my_hongbao_up_binded_layout.setVisibility(View.GONE);

                                            // This confirmation dialog is created anew on each
                                            // success and is not cached.
                                            WxAlertDialog.Builder builder = new WxAlertDialog.Builder(getActivity());
                                            builder.setMessage(getString(R.string.aliyw_hongbao_unbind_success_and_money_not_auto_withdraw)).setCancelable(false).setPositiveButton(getString(R.string.aliyw_common_confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            builder.create().show();
                                        }
                                    });
                                }

                                @Override
                                public void onError(int code, String info) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On error, a missing network gets the generic network
                                            // toast and anything else gets the unbind-failed
                                            // toast. The bind errors below follow the same
                                            // pattern.
                                            if (!SysUtil.isNetworkAvailable()) {
                                                Toast.makeText(
                                                        getActivity(),
                                                        IMChannel.getApplication()
                                                                .getResources()
                                                                .getString(
                                                                        R.string.aliwx_hongbao_query_hongbao_net_null),
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getActivity(), getString(R.string.aliyw_hongbao_unbind_failed), Toast.LENGTH_SHORT).show();
                                            }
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

                @Override
                public void onError(int code, final String info) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!SysUtil.isNetworkAvailable()) {
                                Toast.makeText(
                                        getActivity(),
                                        IMChannel.getApplication()
                                                .getResources()
                                                .getString(
                                                        R.string.aliwx_hongbao_query_hongbao_net_null),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.aliyw_hongbao_unbind_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {

                }
            };
            // The sign request carries the account and the short user id. The bind branch below
            // makes the same request.
            HongbaoManager.getInstance().getBindSign(mUserContext.getIMCore().getWxAccount(), mUserContext.getShortUserId(), wxCallback);
        } else {
            IWxCallback wxCallback = new IWxCallback() {
                @Override
                public void onSuccess(final Object... result) {
                    if (result != null && result.length == 1 && result[0] instanceof GetBindSignResponse) {
                        GetBindSignResponse response = (GetBindSignResponse) result[0];
                        String authInfo = response.getAuthInfo();
                        if (!TextUtils.isEmpty(authInfo)) {
                            IWxCallback authCallback = new IWxCallback() {
                                @Override
                                public void onSuccess(final Object... result) {
                                    // The auth step must deliver exactly one non-empty String,
                                    // which is then passed as-is to bindAlipay.
                                    if (result != null && result.length == 1 && result[0] instanceof String) {
                                        final String authResult = (String) result[0];
                                        if (!TextUtils.isEmpty(authResult)) {
                                            IWxCallback bindCallback = new IWxCallback() {

                                                @Override
                                                public void onSuccess(final Object... result) {
                                                    if (result != null && result.length == 1 && result[0] instanceof BindAlipayResponse) {
                                                        // The account is assigned on the callback's thread
                                                        // before the post, so the posted runnable displays
                                                        // the login id just returned.
                                                        final String loginID = ((BindAlipayResponse) result[0]).getLoginId();
                                                        mAlipayAccount = loginID;
                                                        mHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                m_aliwx_alipay_account.setText(mAlipayAccount);
                                                                m_aliwx_alipay_account.setVisibility(View.VISIBLE);
                                                                // As in the other handlers, the account suffix is
                                                                // revealed only while the received tab is selected.
                                                                if (mType == 2) {
                                                                    m_aliwx_alipay_account_post.setVisibility(View.VISIBLE);
                                                                }
                                                                m_aliwx_my_hongbao_up_not_bind_alipay_layout.setVisibility(View.GONE);
                                                                m_aliwx_my_hongbao_up_binded_layout.setVisibility(View.VISIBLE);

                                                                WxAlertDialog.Builder builder = new WxAlertDialog.Builder((getActivity()));
                                                                builder.setMessage(getString(R.string.aliyw_hongbao_already_bind_alipay_and_money_auto_withdraw)).setCancelable(false).setPositiveButton(getString(R.string.aliyw_common_confirm), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                    }
                                                                });
                                                                builder.create().show();
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onError(int code, String info) {
                                                    mHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (!SysUtil.isNetworkAvailable()) {
                                                                Toast.makeText(
                                                                        getActivity(),
                                                                        IMChannel.getApplication()
                                                                                .getResources()
                                                                                .getString(
                                                                                        R.string.aliwx_hongbao_query_hongbao_net_null),
                                                                        Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                Toast.makeText(getActivity(), getString(R.string.aliyw_hongbao_bind_failed), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onProgress(int progress) {

                                                }
                                            };
                                            HongbaoManager.getInstance().bindAlipay(mUserContext.getIMCore().getWxAccount(), authResult, bindCallback);
                                        }
                                    }
                                }

                                @Override
                                public void onError(int code, String info) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!SysUtil.isNetworkAvailable()) {
                                                Toast.makeText(
                                                        getActivity(),
                                                        IMChannel.getApplication()
                                                                .getResources()
                                                                .getString(
                                                                        R.string.aliwx_hongbao_query_hongbao_net_null),
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getActivity(), getString(R.string.aliyw_hongbao_bind_failed), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int progress) {

                                }
                            };
                            // The auth step needs the current activity and the authInfo from the
                            // sign response.
                            HongbaoManager.getInstance().auth(getActivity(), authInfo, authCallback);
                        }
                    }
                }

                @Override
                public void onError(int code, String info) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!SysUtil.isNetworkAvailable()) {
                                Toast.makeText(
                                        getActivity(),
                                        IMChannel.getApplication()
                                                .getResources()
                                                .getString(
                                                        R.string.aliwx_hongbao_query_hongbao_net_null),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.aliyw_hongbao_bind_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {

                }
            };
            HongbaoManager.getInstance().getBindSign(mUserContext.getIMCore().getWxAccount(), mUserContext.getShortUserId(), wxCallback);
        }
    }
    /**
     * Opens the overflow menu over a full-window cover. The withdraw entry appears only after a
     * received record with status 3 has been seen, and the bind or unbind label reflects
     * mAlipayAccount at the moment the menu opens.
     */
    public void showMenu(){
        mHongbaoMenuLayout.setVisibility(View.VISIBLE);
        mMyHongbaoMediator.showRedPackageWindowCoverDirectly();
        if(mHasReceiveFailedHongbao){
            mAlipayWithdrawBtn.setVisibility(View.VISIBLE);
            mAlipayWithdrawLine.setVisibility(View.VISIBLE);
        }else{
            mAlipayWithdrawBtn.setVisibility(View.GONE);
            mAlipayWithdrawLine.setVisibility(View.GONE);
        }
        // Tapping anywhere on the cover closes the menu. The listener is reattached on each show.
        mMyHongbaoMediator.getRedPackageWindowWholeCover().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });
        if(!TextUtils.isEmpty(mAlipayAccount)){
            mUnbindAlipayBtn.setText(getString(R.string.aliyw_hongbao_unbind_alipay));
        } else {
            mUnbindAlipayBtn.setText(getString(R.string.aliyw_hongbao_binding_alipay));
        }
    }

    /**
     * The null check covers calls made before initTabLayout has looked up the menu. The mediator's
     * progress and cover are hidden either way.
     */
    private void hideMenu(){
        if(mHongbaoMenuLayout != null){
            mHongbaoMenuLayout.setVisibility(View.GONE);
        }
        mMyHongbaoMediator.hideRedPackageProgressAndCover();
    }

    /**
     * Inflates the header once and attaches it to the list. The list view must already exist,
     * which initView's order guarantees.
     */
    private void initTopLayout() {
        if (mHeadView == null) {
            mHeadView = ((Activity) getActivity()).getLayoutInflater().inflate(R.layout.aliwx_my_hongbao_top_layout, null);
            m_aliwx_pic = (WXNetworkImageView) mHeadView.findViewById(R.id.aliwx_pic);
            // A positive corner radius from HongbaoCustomUI is applied to the avatar's
            // GrayRoundRectFeature, truncated to an int. If no custom UI, no feature, or a radius
            // of 0 or less is present, the image is left as it is.
            HongbaoCustomUI hongbaoCustomUI = HongbaoCustomManager.getInstance().getHongbaoCustomUI();
            if (hongbaoCustomUI != null) {
                float radius = hongbaoCustomUI.getHeadViewCornerRadius();
                if (radius > 0) {
                    GrayRoundRectFeature feature = (GrayRoundRectFeature) m_aliwx_pic.findIMFeature(GrayRoundRectFeature.class);
                    if (feature != null) {
                        feature.setBorderRadius((int) radius);
                    }
                }
            }
            m_aliwx_my_hongbao_up_binded_layout = (LinearLayout) mHeadView.findViewById(R.id.aliwx_my_hongbao_up_binded_layout);
            m_aliwx_my_hongbao_up_not_bind_alipay_layout = (LinearLayout) mHeadView.findViewById(R.id.aliwx_my_hongbao_up_not_bind_alipay_layout);
            m_aliwx_showname = (TextView) mHeadView.findViewById(R.id.aliwx_showname);
            m_aliwx_alipay_account = (TextView) mHeadView.findViewById(R.id.aliwx_alipay_account);
            m_aliwx_alipay_account_post = (TextView) mHeadView.findViewById(R.id.aliwx_alipay_account_post);
            m_aliwx_total_amount = (TextView) mHeadView.findViewById(R.id.aliwx_total_amount);
            m_aliwx_total_num = (TextView) mHeadView.findViewById(R.id.aliwx_total_num);
            m_aliwx_total_num_pre = (TextView) mHeadView.findViewById(R.id.aliwx_total_num_pre);
            m_aliwx_total_num_2 = (TextView) mHeadView.findViewById(R.id.aliwx_total_num_2);
            m_aliwx_total_amount_2 = (TextView) mHeadView.findViewById(R.id.aliwx_total_amount_2);
            m_aliwx_total_num_pre_2 = (TextView) mHeadView.findViewById(R.id.aliwx_total_num_pre_2);
            m_aliwx_hongbao_bind_button = (TextView) mHeadView.findViewById(R.id.aliwx_hongbao_bind_button);
            // The header is added as not selectable, but it still takes list positions, so
            // onItemClick subtracts getHeaderViewsCount before indexing the data lists.
            mMyHongbaoListView.addHeaderView(mHeadView, null, false);
        }
    }

    /**
     * Binds the pull-to-refresh wrapper and its inner ListView, then configures pull-up paging.
     * The listener installed here pages the received list, which matches mType's starting value of
     * 2.
     */
    private synchronized void initPullToRefreshView(View view) {
        if(mIsPullListviewInited) return;
        mIsPullListviewInited = true;
        mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.my_hongbaolist);
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        mMyHongbaoListView = mPullToRefreshListView.getRefreshableView();
        // Only the bottom of the list triggers loading, which is why each tab's
        // onPullDownToRefresh is left empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mPullToRefreshListView.setPullToRefreshEnabled(true);
        mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView.setDisableScrollingWhileRefreshing(false);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh() {

            }

            @Override
            public void onPullUpToRefresh() {
                if(!mIsReceivedHongbaoHasMore){
                    mPullToRefreshListView.onRefreshComplete(false, false);
                }else{
                    mPresenter.queryMyReceivedHongbao(mUserContext.getIMCore().
                                    getWxAccount(), mReceivedHongbaoMoreNextKey, PAGE_NUM,
                            mReceivedHongbaoMoreCallback);
                }
            }
        });
    }
    /**
     * Wires this fragment in as the list's click, long-click and scroll listener. It does nothing
     * if the list view was never found.
     */
    private void initListView() {
        if (mMyHongbaoListView != null) {
            mMyHongbaoListView.setAdapter(mMyReceivedHongbaoAdapter);
            mMyHongbaoListView.setOnItemClickListener(this);
            mMyHongbaoListView.setOnItemLongClickListener(this);
            mMyHongbaoListView.setOnScrollListener(this);

        }
    }

    /**
     * Handles the first received page. On success it stores the response in the shared field and
     * renders it with moreClick false. On error it ends the refresh, shows the server's message
     * (or a default text when that message is empty) and hides the progress cover.
     */
    IWxCallback mReceivedHongbaoInitCallback = new IWxCallback() {
        @Override
        public void onSuccess(Object... result) {
            // A result that is not a QueryReceivedHongbaosResponse is ignored, and the progress
            // cover stays up in that case.
            if (result != null && result.length > 0 && result[0] instanceof QueryReceivedHongbaosResponse) {
                mQueryReceivedHongbaosResponse = (QueryReceivedHongbaosResponse) result[0];
                onGetReceivedHongbaosResponseSuccess(false);
            }
        }

        @Override
        public void onError(int code, final String info) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete(false, true);

                    if (TextUtils.isEmpty(info)) {
                        Toast.makeText(mContext,
                                mContext.getString(R.string.aliwx_hongbao_query_hongbao_my_received_fail),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                    }
                    mMyHongbaoMediator.hideRedPackageProgressAndCover();
                }
            });
        }

        @Override
        public void onProgress(int progress) {

        }
    };
    /**
     * Handles a follow-up received page. It differs from the init callback in appending the items,
     * and in not hiding the progress cover on error because none was shown for paging.
     */
    IWxCallback mReceivedHongbaoMoreCallback = new IWxCallback() {
        @Override
        public void onSuccess(Object... result) {
            if (result != null && result.length > 0 && result[0] instanceof QueryReceivedHongbaosResponse) {
                mQueryReceivedHongbaosResponse = (QueryReceivedHongbaosResponse) result[0];
                onGetReceivedHongbaosResponseSuccess(true);
            }
        }

        @Override
        public void onError(int code, final String info) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete(false, true);
                    if (TextUtils.isEmpty(info)) {
                        Toast.makeText(mContext,
                                mContext.getString(R.string.aliwx_hongbao_query_hongbao_my_received_more_fail),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        @Override
        public void onProgress(int progress) {

        }
    };

    /**
     * Renders the stored received response on the main thread. moreClick false marks a first page,
     * which reattaches the adapter, replaces the items and refreshes the totals. moreClick true
     * appends items only. Both update the cursor, the has-more flag and the pull labels. Nothing
     * happens if the activity is gone or finishing.
     */
    public void onGetReceivedHongbaosResponseSuccess(final boolean moreClick) {
        if (!checkValid())
            return;
        if (mQueryReceivedHongbaosResponse != null) {
            // The runnable reads mQueryReceivedHongbaosResponse when it runs, so if a newer
            // response was stored in the meantime, that newer one is applied.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mViewInited) {
                        return;
                    }
                    String msg = mQueryReceivedHongbaosResponse.getMsg();
                    if (!moreClick) {
                        mMyHongbaoListView.setAdapter(mMyReceivedHongbaoAdapter);
                    }
                    List<ReceivedHongbaosModel> receivedHongbaoList = mQueryReceivedHongbaosResponse.getReceivedHongbaoList();
                    // An empty or null page changes no rows. For a first page, this means any rows
                    // already in the list remain.
                    if (receivedHongbaoList != null && receivedHongbaoList.size() > 0) {
                        for(ReceivedHongbaosModel model : receivedHongbaoList){
                            // status 3: transfer to the account failed
                            if(model.getStatus() == 3){
                                mHasReceiveFailedHongbao = true;
                            }
                        }

                        // Only a first page clears the list. Follow-up pages are appended after
                        // the existing items.
                        if (!moreClick) {
                            mReceivedHongbaoList.clear();
                        }
                        mReceivedHongbaoList.addAll(receivedHongbaoList);
                    } else {
                        WxLog.d(TAG, "receivedHongbaoList == null");
                    }
                    mMyReceivedHongbaoAdapter.notifyDataSetChangedWithAsyncLoad();

                    // A null or empty next_key turns off further paging for the received tab.
                    String mReceivedHongbaoNextKey = mQueryReceivedHongbaosResponse.getNext_key();
                    mReceivedHongbaoMoreNextKey = mReceivedHongbaoNextKey;
                    if (!moreClick) {
                        // The server amount is divided by 100.0 before formatting. For example,
                        // 1234 becomes 12.34, which is then passed through the
                        // aliwx_hongbao_total_amount format string. Totals are taken only from
                        // first pages, so paging does not overwrite them.
                        mReceivedTotalAmount = mQueryReceivedHongbaosResponse
                                .getTotal_amount() / 100.0;
                        mReceivedTotalNum = mQueryReceivedHongbaosResponse
                                .getTotal_num();

                        m_aliwx_total_amount.setText(String.format(
                                m_aliwx_hongbao_total_amount_string,
                                mReceivedTotalAmount));
                        m_aliwx_total_num.setText(String.valueOf(mReceivedTotalNum));
                        m_aliwx_total_num_pre.setText(R.string.aliwx_hongbao_totoal_receive);
                        m_aliwx_total_amount_2.setText(String.format(
                                m_aliwx_hongbao_total_amount_string,
                                mReceivedTotalAmount));
                        m_aliwx_total_num_2.setText(String.valueOf(mReceivedTotalNum));
                        m_aliwx_total_num_pre_2
                                .setText(R.string.aliwx_hongbao_totoal_receive);
                    }

                    if (!moreClick) {
                        mMyHongbaoMediator.hideRedPackageProgressAndCover();
                    }
                    // This flag is what the received pull-up listener and the tab switch check
                    // before paging again.
                    mIsReceivedHongbaoHasMore = !TextUtils.isEmpty(mReceivedHongbaoMoreNextKey);

                    // When nothing is left, all three pull labels show the no-more text and
                    // pull-up is disabled. Otherwise the normal load-more labels are restored.
                    if(!mIsReceivedHongbaoHasMore){
                        mPullToRefreshListView.setPullLabel(
                                getString(R.string.aliyw_common_no_more_to_load),
                                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                        mPullToRefreshListView.setReleaseLabel(
                                getString(R.string.aliyw_common_no_more_to_load),
                                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                        mPullToRefreshListView.setRefreshingLabel(
                                getString(R.string.aliyw_common_no_more_to_load),
                                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                        mPullToRefreshListView.setPullToRefreshEnabled(false);
                    }else{
                        mPullToRefreshListView.setPullLabel(
                                getString(R.string.aliyw_common_pull_up_to_load_more),
                                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                        mPullToRefreshListView.setReleaseLabel(
                                getString(R.string.aliyw_common_release_to_load),
                                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                        mPullToRefreshListView.setRefreshingLabel(
                                getString(R.string.aliwx_pull_to_refresh_refreshing_label),
                                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                     }
                    // Ends any pull-up in progress, whether the page came from a pull or from the
                    // first load.
                    mPullToRefreshListView.onRefreshComplete(false, true);
                    WxLog.d(TAG, "mQueryReceivedHongbaosResponse.getMsg=" + msg);
                }
            });
        }
    }

    /**
     * Handles the first sent page, in the same way mReceivedHongbaoInitCallback handles the first
     * received page. On success it also attaches the sent adapter through
     * onGetSentHongbaosResponseSuccess(false).
     */
    IWxCallback mSentHongbaoInitCallback = new IWxCallback() {
        @Override
        public void onSuccess(Object... result) {
            if (result != null && result.length > 0 && result[0] instanceof QuerySentHongbaosResponse) {
                mQuerySentHongbaosResponse = (QuerySentHongbaosResponse) result[0];
                onGetSentHongbaosResponseSuccess(false);
            }
        }

        @Override
        public void onError(int code, final String info) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete(false, true);

                    if (TextUtils.isEmpty(info)) {
                        Toast.makeText(mContext,
                                mContext.getString(R.string.aliwx_hongbao_query_hongbao_my_sent_fail),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                    }

                    mMyHongbaoMediator.hideRedPackageProgressAndCover();
                }
            });
        }

        @Override
        public void onProgress(int progress) {

        }
    };
    /**
     * Paging cursor for the sent list. It stays null until the first sent page arrives, and an
     * empty value means there are no more pages.
     */
    private String mSentHongbaoMoreNextKey = null;
    /**
     * Handles a follow-up sent page, and on success appends it through
     * onGetSentHongbaosResponseSuccess(true).
     */
    IWxCallback mSentHongbaoMoreCallback = new IWxCallback() {
        @Override
        public void onSuccess(Object... result) {
            if (result != null && result.length > 0 && result[0] instanceof QuerySentHongbaosResponse) {
                mQuerySentHongbaosResponse = (QuerySentHongbaosResponse) result[0];
                onGetSentHongbaosResponseSuccess(true);
            }
        }

        @Override
        public void onError(int code, final String info) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshListView.onRefreshComplete(false, true);
                    if (TextUtils.isEmpty(info)) {
                        Toast.makeText(mContext,
                                mContext.getString(R.string.aliwx_hongbao_query_hongbao_my_sent_more_fail),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public void onProgress(int i) {

        }
    };

    /**
     * Sent counterpart of onGetReceivedHongbaosResponseSuccess, with the same first-page versus
     * follow-up rules, the same totals conversion (dividing by 100.0) and the same pull-label
     * switching. It does not scan record statuses, so only received data can enable the withdraw
     * entry.
     */
    public void onGetSentHongbaosResponseSuccess(final boolean moreClick) {
        if (!checkValid())
            return;
        if (mQuerySentHongbaosResponse != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mViewInited) {
                        return;
                    }
                    String msg = mQuerySentHongbaosResponse.getMsg();
                    if (!moreClick) {
                        mMyHongbaoListView.setAdapter(mMySentHongbaoAdapter);
                    }
                    List<SentHongbaosModel> sentHongbaoList = mQuerySentHongbaosResponse.getSentHongbaoList();
                    if (sentHongbaoList != null && sentHongbaoList.size() > 0) {
                        if (!moreClick) {
                            mSentHongbaoList.clear();
                        }
                        mSentHongbaoList.addAll(sentHongbaoList);
                    } else {
                        WxLog.d(TAG, "mSentHongbaoList == null");
                    }
                    mMySentHongbaoAdapter.notifyDataSetChangedWithAsyncLoad();

                    String sentHongbaoNextKey = mQuerySentHongbaosResponse.getNext_key();
                    mSentHongbaoMoreNextKey = sentHongbaoNextKey;
                    if (!moreClick) {
                        mSentTotalAmount = mQuerySentHongbaosResponse
                                .getTotal_amount() / 100.0;
                        mSentTotalNum = mQuerySentHongbaosResponse
                                .getTotal_num();
                        m_aliwx_total_amount.setText(String.format(
                                m_aliwx_hongbao_total_amount_string,
                                mSentTotalAmount));
                        m_aliwx_total_num.setText(String.valueOf(mSentTotalNum));
                        m_aliwx_total_num_2.setText(String.valueOf(mSentTotalNum));
                        m_aliwx_total_amount_2
                                .setText(String.format(m_aliwx_hongbao_total_amount_string,
                                        mSentTotalAmount));
                        m_aliwx_total_num_pre.setText(R.string.aliwx_hongbao_totoal_send);
                        m_aliwx_total_num_pre_2.setText(R.string.aliwx_hongbao_totoal_send);
                    }

                    if (!moreClick) {
                        mMyHongbaoMediator.hideRedPackageProgressAndCover();
                    }
                    mIsSentHongbaoHasMore = !TextUtils.isEmpty(mSentHongbaoMoreNextKey);

                    if(!mIsSentHongbaoHasMore){
                        mPullToRefreshListView.setPullLabel(
                                getString(R.string.aliyw_common_no_more_to_load),
                                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                        mPullToRefreshListView.setReleaseLabel(
                                getString(R.string.aliyw_common_no_more_to_load),
                                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                        mPullToRefreshListView.setRefreshingLabel(
                                getString(R.string.aliyw_common_no_more_to_load),
                                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                        mPullToRefreshListView.setPullToRefreshEnabled(false);
                    }else{
                        mPullToRefreshListView.setPullLabel(
                                getString(R.string.aliyw_common_pull_up_to_load_more),
                                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                        mPullToRefreshListView.setReleaseLabel(
                                getString(R.string.aliyw_common_release_to_load),
                                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                        mPullToRefreshListView.setRefreshingLabel(
                                getString(R.string.aliwx_pull_to_refresh_refreshing_label),
                                PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

                    }
                    mPullToRefreshListView.onRefreshComplete(false, true);
                    WxLog.d(TAG, "mQuerySentHongbaosResponse.getMsg=" + msg);
                }
            });
        }
    }

    /**
     * The bound account. Null or empty means no account is bound, and the unbind path, the menu
     * label and the dialog routing all test it that way.
     */
    private String mAlipayAccount;
    private boolean mAliEmployee;
    /**
     * Totals cached from each tab's first page, so that switching tabs can redraw the header
     * without a new query.
     */
    private double mReceivedTotalAmount;
    private int mReceivedTotalNum;
    private double mSentTotalAmount;
    private int mSentTotalNum;
    /**
     * These dialogs are created lazily on first use and then reused.
     */
    private QuiAlertDialog mBindAlertDialog;
    private QuiAlertDialog mShowPwdErrorAlertDialog;
    private QuiAlertDialog mBindPasswordAlertDialog;
    private EditText mAliwxPasswordView;
    private QueryHongbaoConfigResponse mQueryHongbaoConfigResponse;
    /**
     * Applies the config response. It stores the bound account and the employee flag, installs the
     * bind button handler, and chooses which header layout is visible. All view work is posted,
     * and it is skipped if the views are not initialized yet.
     */
    IWxCallback mConfigCallback = new IWxCallback() {
        @Override
        public void onSuccess(Object... result) {
            if(result != null && result.length > 0 && result[0] instanceof QueryHongbaoConfigResponse){
                mQueryHongbaoConfigResponse = (QueryHongbaoConfigResponse) result[0];
                if(mQueryHongbaoConfigResponse != null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(!mViewInited){
                                return;
                            }
                            mAlipayAccount = mQueryHongbaoConfigResponse.getAlipayAccount();
                            mAliEmployee = mQueryHongbaoConfigResponse.getAliEmployee();
                            // The header's bind button routes the same way as the menu's bind or
                            // unbind entry does.
                            m_aliwx_hongbao_bind_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(!IMClickManager.getInstance().isClickable700ms(R.id.aliwx_hongbao_bind_button)){
                                        return;
                                    }
                                    if(mAliEmployee || PREFIX_IOGXHHOI.equals(AccountInfoTools.getPrefix(mUserContext.getAppkey()))) {
                                        showBindPasswordDialog();
                                    }else{
                                        showBindAlertDialog();
                                    }
                                    UTWrapper.controlClick("MyHongbao", "BindAlipayAccount");
                                }
                            });
                            // An empty account shows the not-bound layout. Otherwise the bound
                            // layout shows the account, and the suffix appears only on the
                            // received tab.
                            if (TextUtils.isEmpty(mAlipayAccount)) {
                                m_aliwx_my_hongbao_up_not_bind_alipay_layout.setVisibility(View.VISIBLE);
                                m_aliwx_my_hongbao_up_binded_layout.setVisibility(View.GONE);
                            } else {
                                m_aliwx_my_hongbao_up_not_bind_alipay_layout.setVisibility(View.GONE);
                                m_aliwx_my_hongbao_up_binded_layout.setVisibility(View.VISIBLE);
                                m_aliwx_alipay_account.setText(mAlipayAccount);
                                m_aliwx_alipay_account.setVisibility(View.VISIBLE);
                                if (mType == 2) {
                                    m_aliwx_alipay_account_post.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onError(int code, final String info) {
            // A failed config query changes nothing, so the header keeps its initial state and the
            // bind button has no listener.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onProgress(int progress) {

        }
    };

    /**
     * Returns false when the fragment is detached or its activity is finishing. The response
     * handlers then skip posting entirely.
     */
    private boolean checkValid() {
        return !(getActivity() == null || getActivity().isFinishing());
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Maps the tapped row to the data list of the current tab and opens its detail screen through
     * HongbaoKitProcesser, passing the record's type and status along.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header view takes the first position. With one header, a tap on position 1 maps to
        // index 0 of the current tab's list.
        int position_ = position - mMyHongbaoListView.getHeaderViewsCount();
        if (mType == 2) {
            // For a received record, the sender comes from the record itself and the record's
            // unique id is passed as the second argument.
            ReceivedHongbaosModel receivedHongbaosModel = mReceivedHongbaoList.get(position_);
            String receiveId = receivedHongbaosModel.getUnique_id();
            String sendId = receivedHongbaosModel.getSender();
            int type = receivedHongbaosModel.getType();
            int status = receivedHongbaosModel.getStatus();
            HongbaoKitProcesser.startOpenHongbaoActivity(sendId, receiveId, getActivity(), mUserContext, type, status);

        } else if (mType == 1) {
            SentHongbaosModel sentHongbaosModel = mSentHongbaoList.get(position_);
            String sendId = sentHongbaosModel.getUnique_id();
            int type = sentHongbaosModel.getType();
            int status = sentHongbaosModel.getStatus();
            // For a sent record, the sender is the user's own long id passed through
            // AccountUtils.hupanIdToTbId, and the record's unique id is passed as the second
            // argument.
            HongbaoKitProcesser
                    .startOpenHongbaoActivity(AccountUtils.hupanIdToTbId(mUserContext.getLongUserId()), sendId, getActivity(), mUserContext, type, status);

        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the profile listener that was registered in onCreateView.
        removeListeners();
    }

    /**
     * The listener ignores both arguments and simply re-reads the display name once the views
     * exist.
     */
    private void initContactProfileUpdateListener() {
        mContactProfileUpdateListener = new IContactProfileUpdateListener() {

            @Override
            public void onProfileUpdate(String s, String s1) {
                if (!mViewInited) {
                    return;
                }
                setShowName();
            }
        };
    }

    /**
     * Registration needs the YWContactManagerImpl type, so the service is cast to it. Registration
     * is skipped when no service is available.
     */
    public void addListeners() {
        if(contactService != null){
            ((YWContactManagerImpl)contactService).addProfileUpdateListener(mContactProfileUpdateListener);
        }
    }

    public void removeListeners() {
        if(contactService != null){
            ((YWContactManagerImpl)contactService).removeProfileUpdateListener(mContactProfileUpdateListener);
        }
    }

    /**
     * Uses the contact's non-empty show name when the profile is available. Otherwise it falls
     * back to the short user id.
     */
    private void setShowName() {
        if (mUserContext != null && contactService != null) {
            IYWContact contact = contactService.getContactProfileInfo(mUserContext.getShortUserId(), mUserContext.getAppkey());
            if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                m_aliwx_showname.setText(contact.getShowName());
            } else {
                m_aliwx_showname.setText(mUserContext.getShortUserId());
            }
        } else {
            m_aliwx_showname.setText(mUserContext.getShortUserId());
        }
    }

    /**
     * These setters only store the response. Nothing is redrawn until the matching
     * onGet...ResponseSuccess method runs.
     */
    public void setQueryReceivedHongbaosResponse(QueryReceivedHongbaosResponse queryReceivedHongbaosResponse) {
        mQueryReceivedHongbaosResponse = queryReceivedHongbaosResponse;
    }

    public void setQuerySentHongbaosResponse(QuerySentHongbaosResponse querySentHongbaosResponse) {
        mQuerySentHongbaosResponse = querySentHongbaosResponse;
    }

}
