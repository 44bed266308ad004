/*
 * Shows the account page as a ListView of components, each rendered by a view holder chosen by
 * component class. A static block registers one holder factory per component class with the shared
 * indexer. onCreate builds the rows through a composer chain and saves the row tagged
 * "hkWalletTransfer" along with the row after it. onResume then adds or removes those two rows by
 * selected country and updates the settings row's location text. onLoaded, with a valid session,
 * writes the hng cookie, fills user info and starts fetchers on the adapter. An OrangeConfig
 * listener adds or removes the MGM row, and invite actions drive a delayed loading dialog.
 */
package com.taobao.htao.android.mytaobao;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ListView;

import com.taobao.android.editionswitcher.EditionPositionSwitcher;
import com.taobao.htao.android.R;
import com.taobao.htao.android.common.ui.HTaoActivity;
import com.taobao.htao.android.mytaobao.co.Component;
import com.taobao.htao.android.mytaobao.co.ComponentFinder;
import com.taobao.htao.android.mytaobao.co.DividerComponent;
import com.taobao.htao.android.mytaobao.co.LabelComponent;
import com.taobao.htao.android.mytaobao.co.biz.ForwardingComponent;
import com.taobao.htao.android.mytaobao.co.biz.MGMComponent;
import com.taobao.htao.android.mytaobao.co.biz.UserInfoComponent;
import com.taobao.htao.android.mytaobao.composer.BizComposer;
import com.taobao.htao.android.mytaobao.composer.DividerComposer;
import com.taobao.htao.android.mytaobao.composer.GeneratorComposer;
import com.taobao.htao.android.mytaobao.fetcher.CollectionCountFetcher;
import com.taobao.htao.android.mytaobao.fetcher.MGMRightsFetcher;
import com.taobao.htao.android.mytaobao.fetcher.OrderCountFetcher;
import com.taobao.htao.android.mytaobao.holder.ActionListener;
import com.taobao.htao.android.mytaobao.holder.DividerViewHolder;
import com.taobao.htao.android.mytaobao.holder.ForwardingViewHolder;
import com.taobao.htao.android.mytaobao.holder.LabelViewHolder;
import com.taobao.htao.android.mytaobao.holder.MGMViewHolder;
import com.taobao.htao.android.mytaobao.holder.UserInfoViewHolder;
import com.taobao.htao.android.mytaobao.widget.ActionBarV18View;
import com.taobao.htao.android.mytaobao.widget.LoadingDialogFragment;
import com.taobao.login4android.api.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MyTaobaoActivity extends HTaoActivity implements ActionListener {

    private static final String TAG = MyTaobaoActivity.class.getSimpleName();

    /**
     * Namespace used both for the listener registration and for the showMGM lookup in
     * isMgmEnabled.
     */
    private static final String ORANGR_MGM_NAMESPACE = "android_mgm";

    private static final String ORANGE_MGM_KEY = "showMGM";

    /**
     * Built with this activity as context and attached to the ListView in initView; its list is
     * the one every later row edit works on.
     */
    private MyTaobaoAdapter mAdapter = new MyTaobaoAdapter(this);
    private ListView mListView;
    private ActionBarV18View mActionBarV18View;
    private DialogFragment mLoadingFragment;
    /**
     * Elapsed-realtime of the last showLoadingDialog call that passed the 100 ms guard; starting
     * at 0 lets the first call through.
     */
    private long mLastLoadingShowTime = 0;
    /**
     * Created with the activity on the UI thread, so the delayed loading runnable runs there; all
     * its pending work is dropped in onDestroy.
     */
    private final Handler mHandler = new Handler();
    /**
     * Index of the "hkWalletTransfer" row found in initData; onResume removes and reinserts that
     * row and the next one at this index.
     */
    private int mHkWalletPosition;
    private Component mComponent;
    private Component mDivide;

    private Runnable mLoadingRunnable;

    /**
     * Set only in initData; onResume compares the current country against it to decide whether to
     * rewrite the settings row's location.
     */
    private String mLastCountryCode;

    /**
     * mgm Orange config listener
     */
    private OrangeConfigListenerV1 mOrangeConfigListener = new OrangeConfigListenerV1() {

        @Override
        public void onConfigUpdate(String nameSpace, boolean checkOrangeStatus) {
            // Ignores null, empty and other namespaces; the match ignores case.
            if (!TextUtils.isEmpty(nameSpace) && nameSpace.equalsIgnoreCase(ORANGR_MGM_NAMESPACE)) {
                updateOrangeConfigs();
            }
        }
    };

    static {
        // register
        ViewHolderIndexerImpl.INSTANCE.add(UserInfoComponent.class, new UserInfoViewHolder.Factory());
        // Each component class gets its own factory. The adapter's getViewTypeCount returns the
        // indexer's size, so adding a registration here also changes the number of view types the
        // ListView recycles.
        ViewHolderIndexerImpl.INSTANCE.add(ForwardingComponent.class, new ForwardingViewHolder.factory());
        ViewHolderIndexerImpl.INSTANCE.add(MGMComponent.class, new MGMViewHolder.Factory());
        ViewHolderIndexerImpl.INSTANCE.add(DividerComponent.class, new DividerViewHolder.Factory());
        ViewHolderIndexerImpl.INSTANCE.add(LabelComponent.class, new LabelViewHolder.Factory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytaobao_actvity_main);
        // Registered here and unregistered by namespace in onDestroy.
        OrangeConfig.getInstance().registerListener(new String[]{ORANGR_MGM_NAMESPACE},
                mOrangeConfigListener);

        // initView must run first because it attaches the adapter, which initData then fills
        // through setData.
        initView();
        initData();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.content);
        mActionBarV18View = (ActionBarV18View) findViewById(R.id.mytaobao_topbar_frame_V18);
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);
        mActionBarV18View.setParentListView(mListView);
    }

    private void initData() {
        // Saved at creation so onResume can tell whether the selected country has changed since.
        mLastCountryCode = EditionPositionSwitcher.getSelectedPosition(getApplicationContext()).countryCode;
        // BizComposer wraps DividerComposer, which wraps GeneratorComposer; composing with a null
        // input yields the full row list.
        List<Component> list = new BizComposer(new DividerComposer(new GeneratorComposer())).compose(null);

        // remember the hk wallet entry and its divider so they can be removed and re-added later
        for (int i = 0; i < list.size(); i++) {
            Component component = list.get(i);
            // If several rows match, the last one wins. list.get(i + 1) requires that the matching
            // row is not the last in the list.
            if (component instanceof LabelComponent && "hkWalletTransfer".equals(component.mTag)) {
                mHkWalletPosition = i;
                mComponent = list.get(i);
                mDivide = list.get(i + 1);
            }
        }

        // setData copies the rows into the adapter's own list, so later edits go through
        // mAdapter.getData() and not this local list.
        mAdapter.setData(list);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume right after onCreate, which is when an empty settings
        // location gets filled.
        refreshDataWhenNeeded();
    }

    private void refreshDataWhenNeeded() {

        boolean toRefresh = false;
        boolean isAdd = false;
        boolean isRemove = false;
        // This is the adapter's live list: edits below change the adapter's data directly and only
        // need notifyDataSetChanged.
        List<Component> components = mAdapter.getData();
        int lastIndex = components.size() - 1;
        // Requires the last row to be the settings LabelComponent; the cast throws a
        // ClassCastException for any other component.
        LabelComponent settingComponent = (LabelComponent) components.get(lastIndex);
        // 刷新设置国家语言数据
        String countryCode = EditionPositionSwitcher.getSelectedPosition(getApplicationContext()).countryCode;

        // Removal case: the country is not HK and the saved index still holds the wallet row.
        if (!"HK".equals(countryCode) && "hkWalletTransfer".equals(components.get(mHkWalletPosition).mTag)) {
            isRemove = true;
            toRefresh = true;
        }

        // Add case: the country is HK but the saved index holds another row, because the pair was
        // removed earlier. Switching HK to US removes the pair, and switching back to HK reinserts
        // it.
        if ("HK".equals(countryCode) && !"hkWalletTransfer".equals(components.get(mHkWalletPosition).mTag)) {
            isAdd = true;
            toRefresh = true;
        }

        // Also true whenever the location text is empty. GLOBAL is stored as "", so while GLOBAL
        // is selected this branch runs and refreshes on every resume.
        if (!countryCode.equals(mLastCountryCode) || settingComponent.mLocation.equals("")) {
            String text = countryCode;
            if (countryCode.equals("GLOBAL")) {
                text = "";
            }
            settingComponent.mLocation = text;
            toRefresh = true;
        }

        if (isRemove) {
            // Removing at the same index twice deletes the wallet row and then its divider, which
            // has shifted into that index.
            components.remove(mHkWalletPosition);
            components.remove(mHkWalletPosition);
        }

        if (isAdd) {
            // Reinserts the instances saved in initData in their original order, wallet row first
            // and its divider after it.
            components.add(mHkWalletPosition, mComponent);
            components.add(mHkWalletPosition + 1, mDivide);
        }
        // 有数据刷新，则重新刷新adapter
        if (toRefresh) {
            // A single notify covers removal, insertion and the location text change.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        // check activity is valid
        if (isActivityDestroyed(this)) {
            return;
        }

        if (Login.checkSessionValid()) {
            // write hng to cookie
            writeCookie(this);

            // update user info
            UserInfoComponent component = ComponentFinder.findUserInfoComponent(mAdapter.getData());
            // The user info component is found in the adapter's list and mutated in place, and the
            // action bar is then loaded from that same object.
            component.mUserAvatar = Login.getHeadPicLink();
            component.mUserName = Login.getUserName();
            // load user info
            mActionBarV18View.loadData(component);

            // load data
            new OrderCountFetcher().fetch(mAdapter);
            // Each fetcher is handed the adapter. The order and collection counts are always
            // fetched; MGM rights are fetched only when the switch is on.
            new CollectionCountFetcher().fetch(mAdapter);
            if (isMgmEnabled()) {
                new MGMRightsFetcher().fetch(mAdapter);
            }
            // notify adapter
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null or non-Activity context counts as destroyed. Before API 17 isDestroyed is
     * unavailable, so only isFinishing decides there.
     */
    public static boolean isActivityDestroyed(Context context) {
        boolean isDestroyed = true;
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            isDestroyed = activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
        }
        return isDestroyed;
    }

    private void writeCookie(Context context) {
        // 获取当前选中站点的hng cookie值
        String cookieVal = EditionPositionSwitcher.getSelectedPosition(context).hngCookie;

        if (!TextUtils.isEmpty(cookieVal)) {
            // Only the pipe character is percent-encoded, as %7C; all other characters in the
            // value pass through unchanged.
            cookieVal = cookieVal.replace("|", "%7C");

            // 过期时间
            Calendar cal = Calendar.getInstance();
            // Expiry is one year from now, formatted in GMT with Locale.US so day and month names
            // are always in English.
            cal.add(Calendar.YEAR, 1);
            Date nextYear = cal.getTime();
            DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("GMT"));

            String cookieExpire = "expires=" + df.format(nextYear);
            // The result has the form value;expires=<date> and is set as hng on both domains
            // below.
            cookieVal = cookieVal + ";" + cookieExpire;

            // 淘宝Cookie
            CookieManager.getInstance().setCookie(".taobao.com", "hng=" + cookieVal);
            // 天猫Cookie
            CookieManager.getInstance().setCookie(".tmall.com", "hng=" + cookieVal);
        }
    }

    /**
     * update mgm introdution and enter
     */
    private void updateOrangeConfigs() {
        List<Component> components = mAdapter.getData();
        MGMComponent mgmComponent = ComponentFinder.findMGMComponent(components);
        // Switch off: remove the MGM row if present and refresh the list.
        if (!isMgmEnabled()) {
            // if the mgmComponent is already exist , remove
            if (mgmComponent != null) {
                components.remove(mgmComponent);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // add mgm component , the third position
            if (mgmComponent == null) {
                // Inserted as the third row (index 2) with a null argument; this needs at least
                // two rows already in the list.
                components.add(2, new MGMComponent(null));
            }
            // fetch mgm rights
            new MGMRightsFetcher().fetch(mAdapter);
        }
    }

    private boolean isMgmEnabled() {
        // A missing key defaults to "false". Boolean.valueOf is true only for "true" in any letter
        // case, so every other value disables MGM.
        String showMGM = OrangeConfig.getInstance().getConfig(ORANGR_MGM_NAMESPACE,
                ORANGE_MGM_KEY, "false");
        return Boolean.valueOf(showMGM);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press outside the focused EditText's on-screen bounds clears its focus and hides the
        // keyboard. The event still goes to super, so the touched view handles it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showLoadingDialog() {
        // Calls within 100 ms of the last accepted one are dropped. With an accepted call at 1000
        // ms, a call at 1050 returns here and a call at 1100 proceeds.
        if (SystemClock.elapsedRealtime() - mLastLoadingShowTime < 100) {
            return;
        }

        mLastLoadingShowTime = SystemClock.elapsedRealtime();

        // One fragment instance is created lazily and reused for every later show.
        if (mLoadingFragment == null) {
            mLoadingFragment = new LoadingDialogFragment();
        }

        if (mLoadingFragment.isVisible()) {
            mLoadingFragment.dismissAllowingStateLoss();
        }

        mLoadingFragment.setCancelable(true);
        // Added only when not already attached. commitAllowingStateLoss avoids the exception a
        // plain commit throws after the state has been saved.
        if (!mLoadingFragment.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(mLoadingFragment, "progress_dialog");
            ft.commitAllowingStateLoss();
        }
    }

    public void hideLoadingDiaLog() {
        if (mLoadingFragment != null) {
            // Does nothing if the dialog has never been created.
            mLoadingFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        // The field is set to null after unregistering, so this block runs at most once.
        if (mOrangeConfigListener != null) {
            OrangeConfig.getInstance().unregisterListener(new String[]{ORANGR_MGM_NAMESPACE});
            mOrangeConfigListener = null;
        }

        // Drops any pending loading runnable so it cannot show the dialog after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onAction(int action, View view, Object object) {
        // Only actions from the invite container are handled: a Boolean true starts a delayed
        // show, and any other object cancels it.
        if (view.getId() == R.id.mgm_invite_container_cv) {
            if (object instanceof Boolean && (boolean) object) {
                mLoadingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog();
                    }
                };
                // If the ending action arrives within 500 ms the runnable is removed and nothing
                // is shown. A 300 ms operation shows no dialog; a 700 ms one shows it for about
                // 200 ms.
                mHandler.postDelayed(mLoadingRunnable, 500);
            } else {
                if (mLoadingRunnable != null) {
                    mHandler.removeCallbacks(mLoadingRunnable);
                    mLoadingRunnable = null;
                }
                // Hide runs even after a cancel, because the dialog may already be on screen.
                hideLoadingDiaLog();
            }
        }
    }

    @Override
    public boolean isImmersiveStatus() {
        return true;
    }
}
