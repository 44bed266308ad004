/*
 * Lets the user send a money packet either to one contact or, split into shares, to a group. The
 * user types an amount, a greeting and (for groups) a share count, and the form is checked as they
 * type. onCreate reads the packet type, builds the views in initView, creates the presenter and
 * starts an asynchronous config query whose bounds and default note feed both the live checks in
 * checkInputText and handleSendHongbao. The send button stays disabled until the inputs pass those
 * checks. Tapping it passes money in hundredths, the share count and the note to the presenter.
 * The presenter reports back through onPaySuccess, onPayError or onCreateHongbaoError, which must
 * touch views only via mHandler.
 */
package com.alibaba.mobileim.ui.hongbao;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.common.IMBaseActivity;
import com.alibaba.mobileim.lib.custom.HongbaoCustomManager;
import com.alibaba.mobileim.lib.custom.HongbaoCustomUI;
import com.alibaba.mobileim.lib.model.hongbao.QueryHongbaoConfigResponse;
import com.alibaba.mobileim.lib.model.hongbao.SingleConfig;
import com.alibaba.mobileim.lib.model.hongbao.TribeConfig;
import com.alibaba.mobileim.lib.presenter.hongbao.HongbaoKitProcesser;
import com.alibaba.mobileim.utility.IMClickManager;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

import java.math.BigDecimal;

/**
 * 发红包Activity（单人红包和群红包）
 */
public class SendHongbaoActivity extends IMBaseActivity implements SendHongbaoContract.View {

    private static final String TAG = "SendHongbaoActivity";

    /**
     * 红包的类型
     */
    public static final String HONGBAO_TYPE = "HONGBAO_TYPE";
    /**
     * 单人红包
     */
    public static final int HONGBAO_TYPE_SINGLE = 1;
    /**
     * 群红包
     */
    public static final int HONGBAO_TYPE_TRIBE = 2;
    /**
     * 群普通红包
     */
    public static final int HONGBAO_TYPE_TRIBE_NORMAL = 1;
    /**
     * 群拼手气红包
     */
    public static final int HONGBAO_TYPE_TRIBE_LUCK = HONGBAO_TYPE_TRIBE;

    /**
     * 红包接收者的id
     */
    public static final String HONGBAO_RECEIVER_ID = "HONGBAO_RECEIVER_ID";

    /**
     * Passed to checkInputText to say which field changed, since the group checks read the other
     * field from its view and validate slightly differently for each.
     */
    private static final int Num_TEXT = 1;
    private static final int Amount_TEXT = 2;

    /**
     * Read once in onCreate; any value other than HONGBAO_TYPE_SINGLE or HONGBAO_TYPE_TRIBE
     * finishes the activity before initView runs, so later code only sees 1 or 2.
     */
    private int mHongbaoType;
    private EditText mHongbaoGreetingsEt;
    private EditText mHongbaoAmountEt;
    private EditText mHongbaoNumTv;
    private TextView mHongbaoTotalTv;
    private TextView mHongbaoSendTv;
    /**
     * Held as a plain View because only its layout margins and visibility are changed, both by the
     * delayed layout pass and by the field touch listeners.
     */
    private View mHongbaoSendHintTv;
    private View mHongbaoTabLayout;
    private TextView mLuckHongbaoButton;
    private View mLuckHongbaoButtonLayout;
    private View mLuckHongbaoButtonLine;
    private TextView mNormalHongbaoButton;
    private View mNormalHongbaoButtonLayout;
    private View mNormalHongbaoButtonLine;
    private TextView mHongbaoTribeNumTv;
    private View mHongbaoNumLayout;
    private TextView mHongbaoTypeHintTv;
    private TextView mHongbaoSumHintTv;
    private View mSendHongbaoProgressLayout;
    private TextView mHongbaoErrorHintTv;
    private View mHongbaoErrorHintLayout;

    /**
     * Group mode currently selected; starts as the luck tab and is switched by the two tab click
     * listeners before they clear the inputs.
     */
    private int mTribeTabType = HONGBAO_TYPE_TRIBE_LUCK;

    /**
     * Set at the very end of initView so the config callback knows the greeting field exists
     * before it sets a hint on it.
     */
    private boolean mViewInited = false;

    private SendHongbaoContract.Presenter mPresenter;

    /**
     * Created when the activity is constructed, so it posts to the main thread; every callback
     * that may arrive on another thread goes through it before touching views.
     */
    private Handler mHandler = new Handler();

    /**
     * Written by mConfigCallback, possibly off the main thread, and read by checkInputText and
     * handleSendHongbao; while it is null the hard-coded default bounds apply.
     */
    private QueryHongbaoConfigResponse mQueryHongbaoConfigResponse;

    /**
     * Group member count, 0 until read from the local tribe or the server; checkInputText rejects
     * any share count above it, so while it is 0 every positive count is rejected.
     */
    private int mMemberCount;

    /**
     * Recomputed from true on each checkInputText call and cleared by every failing rule; it
     * enables the send button only together with successfully parsed inputs.
     */
    private boolean mIsInputValid = false;
    private long mLastClickTime;
    /**
     * Timestamp used by showWarnView to allow at most one warning toast per second.
     */
    private long mLastShowToastTime = 0;

    /**
     * True while a field touch listener is scrolling the form, so that the programmatic scroll
     * does not trigger the keyboard-hiding logic in onScroll.
     */
    private boolean mDisableScroll;
    /**
     * Last scroll offset and its sample time seen by onScroll, used to detect a downward scroll of
     * more than 10 px at most once every 100 ms.
     */
    private long mLastScrollY;
    private long mLastScrollYTime;
    private YScrollView mScrollContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before the content view is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.aliwx_send_hongbao_layout);
        mHongbaoType = getIntent().getIntExtra(HONGBAO_TYPE, 0);
        if (mHongbaoType != HONGBAO_TYPE_SINGLE && mHongbaoType != HONGBAO_TYPE_TRIBE) {
            finish();
            return;
        }
        // Every later step reaches the account and tribe service through getIMCore, so without it
        // the screen closes at once.
        if (mUserContext.getIMCore() == null) {
            finish();
            return;
        }
        // Views are built before the config query is started, so mConfigCallback can rely on
        // mViewInited to know whether the greeting field can take a hint.
        initView();
        mPresenter = new SendHongbaoPresenter(this, this);
        HongbaoKitProcesser.queryHongbaoConfig(mUserContext.getIMCore().getWxAccount(),mConfigCallback);
        UTWrapper.controlClick("SendHongbao", "Plugin_Hongbao");

    }

    private void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.title_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps on the help button are dropped when IMClickManager reports the id as
                // not yet clickable.
                if (!IMClickManager.getInstance().isClickable700ms(R.id.title_button)) {
                    return;
                }
                HongbaoKitProcesser.startHongbaoHelpActivity(mUserContext,SendHongbaoActivity.this);
                UTWrapper.controlClick("SendHongbao", "Help");
            }
        });

        mHongbaoTabLayout = findViewById(R.id.hongbao_tab_layout);
        mLuckHongbaoButtonLayout = findViewById(R.id.luck_hongbao_button_layout);
        mLuckHongbaoButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IMClickManager.getInstance().isClickable700ms(R.id.luck_hongbao_button_layout)) {
                    return;
                }
                UTWrapper.controlClick("SendHongbao", "GroupLuckHongbao");
                // The mode is switched before the fields are cleared because clearing fires the
                // text watchers, which validate using mTribeTabType; the luck tab then shows its
                // total-amount hint and the normal tab its per-share hint.
                mTribeTabType = HONGBAO_TYPE_TRIBE_LUCK;
                mHongbaoNumTv.setText("");
                mHongbaoAmountEt.setText("");
                mHongbaoTotalTv.setText("¥0.00");
                mLuckHongbaoButton.setTextColor(getResources().getColor(R.color.aliwx_hongbao_title_bg_color));
                mNormalHongbaoButton.setTextColor(getResources().getColor(R.color.aliwx_third_text_color));
                mLuckHongbaoButtonLine.setVisibility(View.VISIBLE);
                mNormalHongbaoButtonLine.setVisibility(View.GONE);
                mHongbaoTypeHintTv.setText(R.string.aliyw_hongbao_luck_envelope_and_random_money);
                mHongbaoSumHintTv.setText(R.string.aliwx_hongbao_total_money);
            }
        });

        mNormalHongbaoButtonLayout = findViewById(R.id.normal_hongbao_button_layout);
        mNormalHongbaoButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IMClickManager.getInstance().isClickable700ms(R.id.normal_hongbao_button_layout)) {
                    return;
                }
                UTWrapper.controlClick("SendHongbao", "GroupNormalHongbao");
                // Same reset as the luck tab but for equal shares, where the amount field means
                // the money per share and the total becomes amount times count.
                mTribeTabType = HONGBAO_TYPE_TRIBE_NORMAL;
                mHongbaoNumTv.setText("");
                mHongbaoAmountEt.setText("");
                mHongbaoTotalTv.setText("¥0.00");
                mLuckHongbaoButton.setTextColor(getResources().getColor(R.color.aliwx_third_text_color));
                mNormalHongbaoButton.setTextColor(getResources().getColor(R.color.aliwx_hongbao_title_bg_color));
                mLuckHongbaoButtonLine.setVisibility(View.GONE);
                mNormalHongbaoButtonLine.setVisibility(View.VISIBLE);
                mHongbaoTypeHintTv.setText(R.string.aliyw_hongbao_normal_envelope_and_equal_money);
                mHongbaoSumHintTv.setText(R.string.aliwx_hongbao_single_money);
            }
        });

        mLuckHongbaoButton = (TextView) findViewById(R.id.luck_hongbao_button);
        mLuckHongbaoButtonLine = findViewById(R.id.luck_hongbao_button_line);
        mNormalHongbaoButton = (TextView) findViewById(R.id.normal_hongbao_button);
        mNormalHongbaoButtonLine = findViewById(R.id.normal_hongbao_button_line);

        mHongbaoErrorHintTv = (TextView) findViewById(R.id.hongbao_error_hint_tv);
        mHongbaoErrorHintLayout = findViewById(R.id.hongbao_error_hint_layout);
        mHongbaoErrorHintLayout.setVisibility(View.INVISIBLE);

        mHongbaoTypeHintTv = (TextView) findViewById(R.id.hongbao_type_hint_tv);
        mHongbaoNumTv = (EditText) findViewById(R.id.hongbao_num_tv);
        mHongbaoNumTv.addTextChangedListener(mNumTextWatcher);
        // No long press and an action-mode callback whose onCreateActionMode returns false
        // together keep the text selection menu from opening, so nothing can be pasted into the
        // count field; the amount field gets the same treatment below.
        mHongbaoNumTv.setLongClickable(false);
        mHongbaoNumTv.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        // On finger lift, scrolls the form so the tapped field lands near the top of the screen.
        // For example, at density 3 a field whose top is at 600 px gives 600 - 70*3 = 390 px to
        // scroll; a field already within 70 dp of the top gives a value of zero or less and
        // nothing happens.
        mHongbaoNumTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] position = new int[2];
                    mHongbaoNumTv.getLocationOnScreen(position);
                    float density = getResources().getDisplayMetrics().density;
                    int scrollY = (int)(position[1] - 70 * density);
                    if (scrollY > 0) {
                        WxLog.d(TAG, "mHongbaoNumTv setOnTouchListener:" + event.getAction() + " " + scrollY);
                        // Blocks onScroll from hiding the keyboard during the programmatic scroll;
                        // it is released 1000 ms after the scroll is issued.
                        mDisableScroll = true;
                        ViewGroup.LayoutParams layoutParams = mHongbaoSendHintTv.getLayoutParams();
                        if (layoutParams instanceof LinearLayout.LayoutParams) {
                            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                            // Grows the hint's bottom margin by the needed distance plus the
                            // current scroll offset plus 18 dp, so the scroll container has enough
                            // content below to scroll by scrollY.
                            linearLayoutParams.bottomMargin = (int) (18 * density) + scrollY + mScrollContainer.getScrollY();
                            mHongbaoSendHintTv.setLayoutParams(linearLayoutParams);
                        }

                        // The 50 ms delay lets the margin change be laid out before scrollBy runs,
                        // otherwise the container might not yet be tall enough to move the full
                        // amount.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScrollContainer.scrollBy(0, scrollY);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDisableScroll = false;
                                    }
                                }, 1000);
                            }
                        }, 50);
                    }
                }
                // Returning false leaves the touch to the EditText, so it still takes focus and
                // places the cursor.
                return false;
            }
        });

        mHongbaoNumLayout = findViewById(R.id.hongbao_num_layout);
        mHongbaoTribeNumTv = (TextView) findViewById(R.id.hongbao_tribe_num_tv);

        mHongbaoAmountEt = (EditText) findViewById(R.id.hongbao_amount_et);
        mHongbaoAmountEt.addTextChangedListener(mAmountTextWatcher);
        mHongbaoAmountEt.setLongClickable(false);//长按无效
        WxLog.d(TAG, "Build.MODEL:" + Build.MODEL + "   " + Build.BRAND);
        String model = Build.MODEL;
        // On the two listed device models both numeric fields are forced to left gravity; all
        // other models keep the layout's gravity.
        if("Letv X500".equals(model) || "Le X620".equals(model)) {
            mHongbaoAmountEt.setGravity(Gravity.LEFT);//乐视手机修复
            mHongbaoNumTv.setGravity(Gravity.LEFT);//乐视手机修复
        }
        mHongbaoAmountEt.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        // Same scroll-to-top behaviour as the count field, measured from the amount field's own
        // screen position.
        mHongbaoAmountEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] position = new int[2];
                    mHongbaoAmountEt.getLocationOnScreen(position);
                    float density = getResources().getDisplayMetrics().density;
                    int scrollY = (int)(position[1] - 70 * density);
                    if (scrollY > 0) {
                        WxLog.d(TAG, "mHongbaoAmountEt setOnTouchListener:" + event.getAction() + " " + scrollY);
                        mDisableScroll = true;
                        ViewGroup.LayoutParams layoutParams = mHongbaoSendHintTv.getLayoutParams();
                        if (layoutParams instanceof LinearLayout.LayoutParams) {
                            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                            linearLayoutParams.bottomMargin = (int) (18 * density) + scrollY + mScrollContainer.getScrollY();
                            mHongbaoSendHintTv.setLayoutParams(linearLayoutParams);
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScrollContainer.scrollBy(0, scrollY);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDisableScroll = false;
                                    }
                                }, 1000);
                            }
                        }, 50);
                    }
                }
                return false;
            }
        });
        mHongbaoGreetingsEt = (EditText) findViewById(R.id.hongbao_greetings_et);
        // Same scroll-to-top behaviour for the greeting field; this field has no text watcher, so
        // it never affects validation.
        mHongbaoGreetingsEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] position = new int[2];
                    mHongbaoGreetingsEt.getLocationOnScreen(position);
                    float density = getResources().getDisplayMetrics().density;
                    int scrollY = (int)(position[1] - 70 * density);
                    if (scrollY > 0) {
                        WxLog.d(TAG, "mHongbaoGreetingsEt setOnTouchListener:" + event.getAction() + " " + scrollY);
                        mDisableScroll = true;
                        ViewGroup.LayoutParams layoutParams = mHongbaoSendHintTv.getLayoutParams();
                        if (layoutParams instanceof LinearLayout.LayoutParams) {
                            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                            linearLayoutParams.bottomMargin = (int) (18 * density) + scrollY + mScrollContainer.getScrollY();
                            mHongbaoSendHintTv.setLayoutParams(linearLayoutParams);
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScrollContainer.scrollBy(0, scrollY);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDisableScroll = false;
                                    }
                                }, 1000);
                            }
                        }, 50);
                    }
                }
                return false;
            }
        });
        mHongbaoTotalTv = (TextView) findViewById(R.id.hongbao_total_tv);
        mHongbaoSumHintTv = (TextView) findViewById(R.id.hongbao_sum_hint_tv);
        mHongbaoSendTv = (TextView) findViewById(R.id.hongbao_send_tv);

        // A host-supplied UI customisation can replace the send button background, but only when
        // it returns a positive resource id.
        HongbaoCustomUI ui = HongbaoCustomManager.getInstance().getHongbaoCustomUI();
        if (ui != null) {
            int redPocketSendBtnBg = ui.getRedPocketSendBtnBg();
            if (redPocketSendBtnBg > 0) {
                mHongbaoSendTv.setBackgroundResource(redPocketSendBtnBg);
            }
        }

        mHongbaoSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps less than 1000 ms apart are ignored. The button is then disabled and the
                // progress overlay shown before sending, and only the error callbacks or a later
                // input change enable it again.
                if (System.currentTimeMillis() - mLastClickTime > 1000) {
                    mLastClickTime = System.currentTimeMillis();
                    mHongbaoSendTv.setEnabled(false);
                    showSendProgress();
                    handleSendHongbao();
                }
            }
        });
        // Starts disabled; only checkInputText enables it, once the inputs parse and pass every
        // bound.
        mHongbaoSendTv.setEnabled(false);
        mHongbaoSendHintTv = findViewById(R.id.hongbao_send_hint_tv);
        mSendHongbaoProgressLayout = findViewById(R.id.send_hongbao_progress_layout);

        mScrollContainer = (YScrollView) findViewById(R.id.scroll_container);
        // Hides the keyboard when the user scrolls the form downward, sampling at most every 100
        // ms and ignoring scrolls made by the field touch listeners.
        mScrollContainer.setOnScrollListener(new YScrollView.OnScrollListener() {

            @Override
            public void onScroll(int scrollY) {
                WxLog.d(TAG, "onScroll:" + scrollY);
                if (mDisableScroll) {
                    return;
                }
                long time = System.currentTimeMillis();
                if (time - mLastScrollYTime < 100) {
                    return;
                }
                mLastScrollYTime = time;

                // Only a rise of more than 10 px since the last sample counts, so small jitters
                // and upward scrolls keep the keyboard open.
                if (scrollY - mLastScrollY > 10) {
                    hideKeyBoard();
                }
                mLastScrollY = scrollY;
            }
        });

        // After 500 ms, once the layout has been measured, positions the hint below the send
        // button. The top margin is the screen height minus the button's y minus 73 dp; for
        // example 1920 - 1200 - 73*3 = 501 px at density 3.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have been closed within the delay, in which case its views are
                // left alone.
                if (!isFinishing()) {
                    int[] position = new int[2];
                    mHongbaoSendTv.getLocationOnScreen(position);
                    int y = position[1];
                    int height = getResources().getDisplayMetrics().heightPixels;
                    float density = getResources().getDisplayMetrics().density;
                    int margin = (int)(height - y - 73 * density);
                    if (margin > 0) {
                        //调整提示的位置，使其靠近屏幕底部
                        ViewGroup.LayoutParams layoutParams = mHongbaoSendHintTv.getLayoutParams();
                        if (layoutParams instanceof LinearLayout.LayoutParams) {
                            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                            linearLayoutParams.topMargin = margin;
                            mHongbaoSendHintTv.setLayoutParams(linearLayoutParams);
                            mHongbaoSendHintTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //到底部的空间不足时，使用固定的20dp上边距
                        ViewGroup.LayoutParams layoutParams = mHongbaoSendHintTv.getLayoutParams();
                        if (layoutParams instanceof LinearLayout.LayoutParams) {
                            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                            linearLayoutParams.topMargin = (int)(20 * density);
                            mHongbaoSendHintTv.setLayoutParams(linearLayoutParams);
                            mHongbaoSendHintTv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        },500);

        // A single send has no tabs, share count or member count, so those views are hidden and
        // the amount field gets the initial focus.
        if (mHongbaoType == HONGBAO_TYPE_SINGLE) {
            mHongbaoTabLayout.setVisibility(View.GONE);
            mHongbaoNumLayout.setVisibility(View.GONE);
            mHongbaoTribeNumTv.setVisibility(View.GONE);
            mHongbaoTypeHintTv.setText("");
            mHongbaoTypeHintTv.setVisibility(View.GONE);
            mHongbaoSumHintTv.setText(getString(R.string.amount));
            //隐藏线
            View tagLine = findViewById(R.id.hongbao_tab_line);
            tagLine.setVisibility(View.GONE);

            View tabLayout = findViewById(R.id.hongbao_tab_framelayout);
            tabLayout.setBackgroundDrawable(null);

            mHongbaoAmountEt.requestFocus();
        } else if (mHongbaoType == HONGBAO_TYPE_TRIBE) {
            mHongbaoTabLayout.setVisibility(View.VISIBLE);
            // Group sends start with focus on the share count, the first field the group checks
            // need.
            mHongbaoNumTv.requestFocus();

            // A missing or zero group id skips the member lookup entirely, leaving mMemberCount at
            // 0.
            long tribeId = getIntent().getLongExtra(HONGBAO_RECEIVER_ID, 0);
            if (tribeId != 0) {
                //本地群信息拿不到群员人数时，再从服务器获取
                YWTribe tribe = mUserContext.getIMCore().getTribeService().getTribe(tribeId);
                if (tribe != null) {
                    mMemberCount = tribe.getMemberCount();
                }
                // A count of 0 from the local tribe, or no local tribe at all, falls back to
                // asking the server.
                if (mMemberCount == 0) {
                    mUserContext.getIMCore().getTribeService().getTribeFromServer(new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            // The count is stored from the callback thread, but the label is set
                            // through mHandler so the view is only touched on the main thread.
                            if (result != null && result.length > 0 && result[0] instanceof IXTribeItem) {
                                IXTribeItem tribeItem = (IXTribeItem) result[0];
                                if (tribeItem != null) {
                                    mMemberCount = tribeItem.getMemberCount();
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mHongbaoTribeNumTv.setText(String.format(getResources().getString(R.string.aliwx_hongbao_tribe_num), mMemberCount));
                                        }
                                    });
                                }
                            }
                        }
                        @Override
                        public void onError(int code, String info) {

                        }
                        @Override
                        public void onProgress(int progress) {

                        }
                    }, tribeId);
                } else {
                    // The local count was usable, so the label is filled at once without a server
                    // call.
                    mHongbaoTribeNumTv.setText(String.format(getResources().getString(R.string.aliwx_hongbao_tribe_num), mMemberCount));
                }
            }
        }
        // Applies the config's default note as the greeting hint if the response is already stored
        // at this point; a response that arrives later is handled by mConfigCallback.
        if (mQueryHongbaoConfigResponse != null) {
            if (mHongbaoType == HONGBAO_TYPE_SINGLE) {
                SingleConfig singleConfig = mQueryHongbaoConfigResponse.getSingleConfig();
                if (singleConfig != null && !TextUtils.isEmpty(singleConfig.getNote())) {
                    mHongbaoGreetingsEt.setHint(singleConfig.getNote());
                }
            } else if (mHongbaoType == HONGBAO_TYPE_TRIBE) {
                TribeConfig tribeConfig = mQueryHongbaoConfigResponse.getTribeConfig();
                if (tribeConfig != null && !TextUtils.isEmpty(tribeConfig.getNote())) {
                    mHongbaoGreetingsEt.setHint(tribeConfig.getNote());
                }
            }
        }
        mViewInited = true;
    }

    /**
     * Converts the entered amount to hundredths and picks the presenter call by send kind and
     * group mode. For a single send it passes 0 and HONGBAO_TYPE_SINGLE as the two numeric
     * arguments after the money. Group sends pass 1 (normal) or 2 (luck) and then the share count.
     */
    private void handleSendHongbao() {
        String amount = mHongbaoAmountEt.getText().toString();
        long money = 0;
        if(!TextUtils.isEmpty(amount)) {
            // BigDecimal avoids binary rounding: "12.34" becomes 1234 exactly, and longValue drops
            // any fraction beyond two places. An empty field sends 0.
            money = new BigDecimal(amount).multiply(new BigDecimal("100")).longValue();
        }
        String note = mHongbaoGreetingsEt.getText().toString();
        // An empty greeting is replaced by the single-send config note when the config has one,
        // for both single and group sends; otherwise the empty string is sent.
        if (TextUtils.isEmpty(note)) {
            QueryHongbaoConfigResponse queryHongbaoConfigResponse = mQueryHongbaoConfigResponse;
            if (queryHongbaoConfigResponse != null) {
                SingleConfig singleConfig = queryHongbaoConfigResponse.getSingleConfig();
                if (singleConfig != null && !TextUtils.isEmpty(singleConfig.getNote())) {
                    note = singleConfig.getNote();
                }
            }
        }
        if (mHongbaoType == HONGBAO_TYPE_SINGLE) {
            String receiverId = getIntent().getStringExtra(HONGBAO_RECEIVER_ID);
            mPresenter.handleSendHongbao(mUserContext.getIMCore().getWxAccount(), money, 0, HONGBAO_TYPE_SINGLE, note, receiverId, this);
        } else if (mHongbaoType == HONGBAO_TYPE_TRIBE) {
            String num = mHongbaoNumTv.getText().toString();
            int n = 0;
            if(!TextUtils.isEmpty(num)) {
                // An empty count field sends a share count of 0.
                n = Integer.parseInt(num);
            }
            long tribeId = getIntent().getLongExtra(HONGBAO_RECEIVER_ID, 0);
            if (mTribeTabType == HONGBAO_TYPE_TRIBE_NORMAL) {
                // In normal mode the field holds money per share, so the total sent is per-share
                // times count; for example 0.50 with 10 shares gives 50 * 10 = 500.
                mPresenter.handleSendHongbao(mUserContext.getIMCore().getWxAccount(), money * ((long)n), 1, n, note, String.valueOf(tribeId), this);
            } else if (mTribeTabType == HONGBAO_TYPE_TRIBE_LUCK) {
                // In luck mode the field already holds the total, so it is passed unchanged with
                // the share count.
                mPresenter.handleSendHongbao(mUserContext.getIMCore().getWxAccount(), money, 2, n, note, String.valueOf(tribeId), this);
            }
        }

        UTWrapper.controlClick("SendHongbao", "Hongbao_Send");

    }

    /**
     * Limits the amount field to two decimals and at most six characters when there is no decimal
     * point, then re-validates the form.
     */
    private TextWatcher mAmountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if(text.length() > 0) {
                int index = text.indexOf(".");
                // Only a decimal point after at least one digit triggers the two-decimal limit;
                // text starting with "." is not trimmed here.
                if(index > 0) {
                    if(text.length() > index + 3) {
                        // Removes the final character, for example "12.345" (point at index 2,
                        // length 6 > 5) becomes "12.34". Editing s here fires this watcher again,
                        // so checkInputText also runs once for the shortened text.
                        s.delete(s.length() - 1, s.length());//只能输入小数点后两位
                    }
                }
                if(index == -1) {
                    // Without a point, a seventh character is removed, so "1234567" becomes
                    // "123456".
                    if(text.length() > 6) {
                        s.delete(s.length() - 1, s.length());
                    }
                }
            }
            checkInputText(Amount_TEXT,s);
        }
    };


    private TextWatcher mNumTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Single sends hide the count field, so changes to it are not validated in that mode.
            if (mHongbaoType == HONGBAO_TYPE_SINGLE) {

            } else if (mHongbaoType == HONGBAO_TYPE_TRIBE) {
                checkInputText(Num_TEXT,s);
            }
        }
    };

    /**
     * Validates both inputs after either field changes, updates text colours, the send button
     * state, warning toasts and the total label. Bounds come from the fetched config in hundredths
     * and are divided by 100 before comparing with the typed amount. Parsed values stay at -1 when
     * a field is empty or unparsable, which keeps the button disabled.
     */
    private void checkInputText(int type, Editable s){
        if (mHongbaoType == HONGBAO_TYPE_SINGLE) {//检查输入
            mIsInputValid = true;
            String amount = s.toString();
            double d = -1;
            mHongbaoAmountEt.setTextColor(Color.parseColor("#3d4145"));
            // Defaults when no config has arrived: at most 20000 and at least 1 hundredths, i.e.
            // 200.00 and 0.01; a config bound of 0 switches that check off.
            long upBound = 20000;
            long lowBound = 1;
            QueryHongbaoConfigResponse queryHongbaoConfigResponse = mQueryHongbaoConfigResponse;
            if (queryHongbaoConfigResponse != null) {
                SingleConfig singleConfig = queryHongbaoConfigResponse.getSingleConfig();
                if (singleConfig != null) {
                    lowBound = singleConfig.getLowBound();
                    upBound = singleConfig.getUpBound();
                }
            }
            try {
                if(!TextUtils.isEmpty(amount)) {
                    d = Double.parseDouble(amount);
                    // Below the minimum only disables the button, with no toast and no red text.
                    if (lowBound != 0 && d < ((double) lowBound) / 100) {
                        mIsInputValid = false;
                    }
                    // Above the maximum turns the amount red and shows the limit; for example
                    // "250" exceeds 20000 / 100 = 200.0.
                    if (upBound != 0 && d > ((double) upBound) / 100) {
                        mIsInputValid = false;
                        showWarnView(String.format(getString(R.string.max_hongbao_amount), ((double)upBound) / 100));
                        mHongbaoAmountEt.setTextColor(Color.parseColor("#e41010"));
                    }

                }
            } catch (Throwable e) {
                WxLog.e(TAG, e.getMessage(), e);
            }

            // d stays -1 for an empty field or a failed parse, so the button is enabled only for a
            // parsed amount that passed both bounds.
            if (mIsInputValid && (d != -1)) {//记录数据合法情况
                mHongbaoSendTv.setEnabled(true);//最大最小额度合法性判断.
                hideWarnView();
            } else {
                mHongbaoSendTv.setEnabled(false);
            }
            // The total label repeats the amount with two decimals, or shows 0.00 when nothing
            // usable was entered.
            if (d >= 0) {
                mHongbaoTotalTv.setText("¥" + String.format("%.2f", d));
            } else {
                mHongbaoTotalTv.setText("¥0.00");
            }

        } else if (mHongbaoType == HONGBAO_TYPE_TRIBE) {
            mHongbaoNumTv.setTextColor(Color.parseColor("#3d4145"));
            mHongbaoAmountEt.setTextColor(Color.parseColor("#3d4145"));
            // Group defaults when no config has arrived: total at most 500.00, each share at least
            // 0.01, and at most 100 shares per send.
            long upBound = 50000;
            long lowBound = 1;
            int siceUpbund = 100;
            QueryHongbaoConfigResponse queryHongbaoConfigResponse = mQueryHongbaoConfigResponse;
            if (queryHongbaoConfigResponse != null) {
                TribeConfig tribeConfig = queryHongbaoConfigResponse.getTribeConfig();
                if (tribeConfig != null) {
                    lowBound = tribeConfig.getLowBound();
                    upBound = tribeConfig.getUpBound();
                    siceUpbund = tribeConfig.getSizeUpbound();
                }
            }
            // Text colours were reset to normal above, so only the rules that fail in this pass
            // leave a field red.
            mIsInputValid = true;
            // Count-field branch: the amount is re-read from its field, and count problems are
            // reported with a toast.
            if(type == Num_TEXT){//当输入份数的时候，判断份数和金额是否匹配。
                String amount = mHongbaoAmountEt.getText().toString();
                double d = -1;
                if(!TextUtils.isEmpty(amount)) {
                    try {
                        d = Double.parseDouble(amount);
                    } catch (Throwable e) {
                        WxLog.e(TAG, e.getMessage(), e);
                    }
                }
                int a = -1;
                String num = s.toString();
                if(!TextUtils.isEmpty(num)) {
                    try {
                        a = Integer.parseInt(num);
                    } catch (Throwable e){
                        WxLog.e(TAG, e.getMessage(), e);
                    }
                }
                if (mTribeTabType == HONGBAO_TYPE_TRIBE_NORMAL) {
                    if (a > 0 && d != -1) {//共x人，人均y元
                        // Normal mode checks the resulting total, for example 10 shares of 60.00 =
                        // 600.00 exceeds 500.00, and the per-share amount against the minimum.
                        if(a * d > ((double) upBound)/ 100){
                            mIsInputValid = false;
                            mHongbaoAmountEt.setTextColor(Color.parseColor("#e41010"));
                        }
                        if (d < (double) lowBound / 100) {
                            mIsInputValid = false;
                        }
                    }
                } else if (mTribeTabType == HONGBAO_TYPE_TRIBE_LUCK) {//共x份，总额y元
                    if (d != -1) {
                        if (d > ((double) upBound) / 100) {
                            mIsInputValid = false;
                            mHongbaoAmountEt.setTextColor(Color.parseColor("#e41010"));
                        }
                        // Luck mode checks the total itself against the maximum and the average
                        // share against the minimum; for example 0.05 over 10 shares gives 0.005,
                        // below 0.01.
                        if (a > 0 && (d / (double) a) < ((double) lowBound) / 100) {
                            mIsInputValid = false;
                        }
                    }
                }
                // A count above the member count is rejected; with mMemberCount still 0 this
                // applies to any positive count.
                if (a > mMemberCount) {
                    showWarnView(getString(R.string.aliyw_hongbao_no_more_than_member));
                    mIsInputValid = false;
                    mHongbaoNumTv.setTextColor(Color.parseColor("#e41010"));
                }

                // Only a parsed count of 0 or less reaches this; an empty field leaves a at -1 and
                // is skipped.
                if (a != -1 && a <= 0) {
                    showWarnView(getString(R.string.min_hongbao_count));
                    mIsInputValid = false;
                    mHongbaoNumTv.setTextColor(Color.parseColor("#e41010"));
                }
                // The per-send share limit is shown in the toast, for example 100 with the default
                // config.
                if(a > siceUpbund){
                    showWarnView(String.format(getString(R.string.max_hongbao_count_once), siceUpbund));
                    mIsInputValid = false;
                    mHongbaoNumTv.setTextColor(Color.parseColor("#e41010"));
                }

                // Both fields must parse and every rule pass. The branch below keeps a warning
                // visible only when a rule failed, not when a field is merely empty.
                if (mIsInputValid && d != -1 && a != -1) {//记录数据合法情况
                    mHongbaoSendTv.setEnabled(true);
                    hideWarnView();
                } else {
                    mHongbaoSendTv.setEnabled(false);
                    if((d == -1 || a == -1) && mIsInputValid){
                        hideWarnView();
                    }
                }
                if (d >= 0) {
                    if (mTribeTabType == HONGBAO_TYPE_TRIBE_NORMAL) {
                        mHongbaoTotalTv.setText("¥" + String.format("%.2f", d * a));
                    } else if (mTribeTabType == HONGBAO_TYPE_TRIBE_LUCK) {
                        mHongbaoTotalTv.setText("¥" + String.format("%.2f", d));
                    }
                } else {
                    mHongbaoTotalTv.setText("¥0.00");
                }

            }else if(type == Amount_TEXT){//判断金额是否合法
                // Amount-field branch: count problems are only coloured red here, without a toast,
                // since the user is editing the amount.
                String num = mHongbaoNumTv.getText().toString();
                int a = -1;
                if(!TextUtils.isEmpty(num)) {
                    a = Integer.parseInt(num);
                }
                if (a > mMemberCount) {
                    mIsInputValid = false;
                    mHongbaoNumTv.setTextColor(Color.parseColor("#e41010"));
                }

                if (a != -1 && a <= 0) {
                    mIsInputValid = false;
                    mHongbaoNumTv.setTextColor(Color.parseColor("#e41010"));
                }
                if(a > siceUpbund){
                    mIsInputValid = false;
                    mHongbaoNumTv.setTextColor(Color.parseColor("#e41010"));
                }

                // Re-applies the same total and per-share rules as the count branch, but here an
                // amount above the maximum also shows the limit as a toast.
                String amount = s.toString();
                double d = -1;
                try {
                    if(!TextUtils.isEmpty(amount)) {

                        d = Double.parseDouble(amount);
                        if (mTribeTabType == HONGBAO_TYPE_TRIBE_NORMAL) {
                            if (a > 0 && d != -1) {//人均
                                if(a * d > ((double) upBound)/ 100){
                                    showWarnView(String.format(getString(R.string.max_hongbao_amount), ((double)upBound)/ 100));
                                    mIsInputValid = false;
                                    mHongbaoAmountEt.setTextColor(Color.parseColor("#e41010"));
                                }
                                if (d < (double) lowBound / 100) {
                                    mIsInputValid = false;
                                }
                            }
                        } else if (mTribeTabType == HONGBAO_TYPE_TRIBE_LUCK) {//共x份，总额y元
                            if (d != -1) {
                                if (d > ((double) upBound) / 100) {
                                    showWarnView(String.format(getString(R.string.max_hongbao_amount), ((double)upBound) / 100));
                                    mIsInputValid = false;
                                    mHongbaoAmountEt.setTextColor(Color.parseColor("#e41010"));
                                }
                                if (a > 0 && (d / (double) a) < ((double) lowBound) / 100) {
                                    mIsInputValid = false;
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    WxLog.e(TAG, e.getMessage(), e);
                }

                if (mIsInputValid && d != -1 && a != -1) {//记录数据合法情况
                    mHongbaoSendTv.setEnabled(true);
                    hideWarnView();
                } else {
                    mHongbaoSendTv.setEnabled(false);
                    if((d == -1 || a == -1) && mIsInputValid){
                        hideWarnView();
                    }
                }
                if (d >= 0) {
                    if (mTribeTabType == HONGBAO_TYPE_TRIBE_NORMAL) {
                        // Math.max keeps an empty count (-1) from giving a negative total: 5.00
                        // with no count shows 0.00.
                        mHongbaoTotalTv.setText("¥" + String.format("%.2f", d * Math.max(a, 0)));
                    } else if (mTribeTabType == HONGBAO_TYPE_TRIBE_LUCK) {
                        mHongbaoTotalTv.setText("¥" + String.format("%.2f", d));
                    }
                } else {
                    mHongbaoTotalTv.setText("¥0.00");
                }
            }

        }
    }

    /**
     * Shows the hint as a centred short toast, dropping any call made within 1000 ms of the last
     * shown one, so a burst of keystrokes produces a single message.
     */
    private void showWarnView(final String hint) {
        if(System.currentTimeMillis() - mLastShowToastTime >1000) {
            mLastShowToastTime = System.currentTimeMillis();
            Toast toast = Toast.makeText(SendHongbaoActivity.this, hint,Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void hideWarnView(){
    }

    /**
     * Receives the config query result, which may arrive on another thread. It stores the response
     * for the validation code and posts the greeting-hint update to the main thread. onError and
     * onProgress do nothing, so on failure the default bounds stay in force.
     */
    IWxCallback mConfigCallback = new IWxCallback(){

        @Override
        public void onSuccess(Object... result) {
            // Any result that is not a QueryHongbaoConfigResponse is ignored, leaving the previous
            // response, or none, in place.
            if (result != null && result.length > 0 && result[0] instanceof QueryHongbaoConfigResponse) {
                mQueryHongbaoConfigResponse = (QueryHongbaoConfigResponse) result[0];
                if (mQueryHongbaoConfigResponse != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The hint is set only once initView has finished; if the response is
                            // stored first, the end of initView applies it instead.
                            if (mViewInited) {
                                if (mHongbaoType == HONGBAO_TYPE_SINGLE) {
                                    SingleConfig singleConfig = mQueryHongbaoConfigResponse.getSingleConfig();
                                    if (singleConfig != null && !TextUtils.isEmpty(singleConfig.getNote())) {
                                        mHongbaoGreetingsEt.setHint(singleConfig.getNote());
                                    }
                                } else if (mHongbaoType == HONGBAO_TYPE_TRIBE) {
                                    TribeConfig tribeConfig = mQueryHongbaoConfigResponse.getTribeConfig();
                                    if (tribeConfig != null && !TextUtils.isEmpty(tribeConfig.getNote())) {
                                        mHongbaoGreetingsEt.setHint(tribeConfig.getNote());
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onError(int i, String s) {

        }

        @Override
        public void onProgress(int i) {

        }
    };

    @Override
    public void onPaySuccess() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SendHongbaoActivity.this, getString(R.string.aliwx_send_success),Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void onPayError(final int code, final String info) {
        WxLog.w(TAG, "code:" + code + "  " + info);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(info) && code > 0) {
                    Toast.makeText(SendHongbaoActivity.this, info,Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SendHongbaoActivity.this, getString(R.string.pay_error),Toast.LENGTH_SHORT).show();
                }
                mHongbaoSendTv.setEnabled(true);
                hideSendProgress();
            }
        });
    }

    @Override
    public void onCreateHongbaoError(final int code, final String info) {
        WxLog.w(TAG, "code:" + code + "  " + info);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(info) && code > 0) {
                    Toast.makeText(SendHongbaoActivity.this, info,Toast.LENGTH_SHORT).show();
                } else if(!TextUtils.isEmpty(info)){
                    Toast.makeText(SendHongbaoActivity.this, info,Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SendHongbaoActivity.this, R.string.server_busy,Toast.LENGTH_SHORT).show();
                }
                mHongbaoSendTv.setEnabled(true);
                hideSendProgress();
            }
        });
    }

    private void hideSendProgress(){
        mSendHongbaoProgressLayout.setVisibility(View.GONE);
    }

    private void showSendProgress(){
        mSendHongbaoProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The presenter is created directly in onCreate and kept in mPresenter, so the instance passed
     * here is not stored.
     */
    @Override
    public void setPresenter(SendHongbaoContract.Presenter presenter) {

    }
}
