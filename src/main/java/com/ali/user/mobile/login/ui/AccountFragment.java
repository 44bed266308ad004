/*
 * Shows a login screen for accounts remembered from earlier logins. A ViewPager of avatars lets
 * the user pick a stored account, so only the password, and a check code when LoginBusiness asks
 * for one, is typed. onCreate loads the stored history and index, onCreateView builds the pager,
 * dots and listeners, and afterViews wires clicks and may log in at once when the incoming
 * LoginParam carries a token. A login copies the selected HistoryAccount and the typed fields into
 * mLoginParam and hands it to LoginBusiness, which reports back through onSuccess,
 * onCheckCodeRefresh, onResetCheckCode and onPwdError. mIndex, listAccounts and mLoginParam are
 * shared by all of these paths, so mIndex must stay inside listAccounts.
 */
package com.ali.user.mobile.login.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;
import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.login.NotifyFinishCaller;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;
import com.alipay.aliusergw.biz.shared.processer.login.UnifyLoginRes;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUButton;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUPwdInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.CircleImageView;
import com.ali.user.mobile.ui.widget.ScalePageTransformer;
import com.ali.user.mobile.ui.widget.ScrollListener;
import com.ali.user.mobile.ui.widget.adapter.RecyclingPagerAdapter;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.utils.AccountUtil;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.ImageLoader;
import com.ali.user.mobile.utils.MD5;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.ali.user.mobile.utils.StringUtil;
import com.ali.user.mobile.webview.WebViewActivity;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for its own views, as the LoginResultFilter that LoginBusiness
 * reports to, and as the callback AUCheckCodeGetter uses to request a new check code. When no
 * stored account exists, onActivityCreated replaces this screen with UserLoginActivity.
 */
@SuppressLint("NewApi") public class AccountFragment extends BaseFragment implements View.OnClickListener, LoginResultFilter, AUCheckCodeGetter.CheckCodeGetCallback {

    /**
     * Key under which initPageViews registers the page and its controls with
     * SecurityGuardManagerWraper.
     */
    public static final String PAGE_NAME = "P_login";

    /**
     * LoginButton
     */
    private AUButton mLoginButton;

    /**
     * AUTitleBar
     */
    private AUTitleBar mTitleBar;

    /**
     * PassWordEditText
     */
    private EditText mPassWordEditText;

    /**
     * CheckCodeEditText
     */
    private EditText mCheckCodeEditText;

    /**
     * LoginBusiness
     */
    private LoginBusiness mLoginBusiness;

    /**
     * EditText verification，to check whether a EditText is empty or not
     */
    private EditTextHasNullChecker mHasNullChecker;

    /**
     * Scrolled by setScrollerHight and registered for touch tracking in initPageViews.
     */
    private View mViewContainers;
    /**
     * Hidden when the selected account has a nonzero alipayHid, when the data provider reports the
     * find-password degrade flag, or when the appearance extensions turn it off.
     */
    private TextView mFindPwdTextView; //忘记密码
    private TextView mSwitchTextView;
    /**
     * Normally the same list object as history.accountHistory; pager positions, dots and mIndex
     * all index into it, so removing an entry requires rebuilding the pager.
     */
    private List<HistoryAccount> listAccounts;
    private ImageLoader imageLoader;
    /**
     * Replaced with a fresh instance each time initPageViewer runs, including after an account is
     * deleted.
     */
    private HistoryAccountPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private TextView mUserName;
    /**
     * Stays null when SecurityGuardManagerWraper has no stored history, which makes
     * onActivityCreated redirect to the plain login page.
     */
    private LoginHistory history;

    /**
     * 进入登陆界面所带的参数
     */
    private LoginParam mLoginParam;

    /**
     * 校验码获取组件
     */
    private AUCheckCodeGetter mLoginCheckCodeGetter;

    /**
     * Holds one dot per account; the selected dot tracks the current page.
     */
    private LinearLayout mDotsLayout;

    private AUPwdInputBox mPasswordInputBox;

    /**
     * Created once in afterViews and removed and nulled in onDestroy.
     */
    private TextWatcher mPasswordTextWatcher;

    /**
     * handler, called by runable
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private String TAG = "login.AccountFragment";

    /**
     * Screen y of the forgot-password link, measured in setScrollerHight and used as the
     * container's scroll offset; starts at 0 and keeps its last value if the link is missing.
     */
    private int scrollerHight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHasNullChecker = new EditTextHasNullChecker();

        // The history must be read before onCreateView, which uses listAccounts and mIndex to show
        // the account name and build the pager.
        this.history = SecurityGuardManagerWraper.getLoginHistory();

        if (this.history != null) {
            this.listAccounts = this.history.accountHistory;
            if (listAccounts == null || listAccounts.size() == 0) {
                // Falls back to the separately stored account list when the history holds no
                // accounts.
                listAccounts = SecurityGuardManagerWraper.getHistoryAccounts();
            }

            // The saved index is kept only when it lies inside the list; for example an index of 3
            // with 3 accounts is ignored and mIndex stays 0.
            if (this.listAccounts != null && this.history.index < this.listAccounts.size()
                && this.history.index >= 0)
                mIndex = this.history.index;
        }

        this.imageLoader = ImageLoader.getInstance();
        // initParams writes into mLoginBusiness, which onAttach has already created because attach
        // runs before create.
        initParams();
        TBS.Ext.commitEvent("Page_Login", 2001, "");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no stored account there is nothing to pick, so the plain login activity is started
        // and this one finished; onCreateView has skipped the pager setup in that case because
        // mIndex 0 is not below a size of 0.
        if ((this.history == null || listAccounts == null || listAccounts.size() == 0)
            && getActivity() != null) {
            Intent logInActivityIntent = new Intent(getActivity(),
                UserLoginActivity.class);
            getActivity().startActivity(logInActivityIntent);
            getActivity().finish();
        }
    }

    /**
     * calc the scroll hight
     */
    private void setScrollerHight() {
        // Posts to the main-thread handler with a 100 ms delay, then scrolls the container
        // vertically by the link's current on-screen y, so the offset reflects the layout at that
        // moment rather than when the call was made.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mFindPwdTextView != null) {
                    int[] location = new int[2];
                    mFindPwdTextView.getLocationOnScreen(location);
                    scrollerHight = location[1];
                }
                mViewContainers.scrollTo(0, scrollerHight);
            }
        }, 100);
    }

    /**
     * 初始化传入的数据
     */
    private void initParams() {
        Bundle argBundle = this.getArguments();
        if (null != argBundle) {
            // The LoginParam passed by the caller under key_loginParam; its register flags are
            // copied into LoginBusiness so later logins can tell a post-registration login apart.
            mLoginParam = (LoginParam) argBundle.get("key_loginParam");
            if (mLoginParam != null) {
                mLoginBusiness.isFromRegist = mLoginParam.isFromRegister;
            }
            // registAccount becomes "" when the arguments carry no LoginParam.
            mLoginBusiness.registAccount = mLoginParam == null ? "" : mLoginParam.loginAccount;
            mLoginBusiness.utFromRegist = argBundle.getBoolean("ut_from_register");
        }

        // After this point mLoginParam is never null, which getLoginParams, resetCheckCode and
        // onResetCheckCode rely on without checking.
        if (mLoginParam == null) {
            mLoginParam = new LoginParam();
        }
        // Set here and again in getLoginParams, so every login sent from this screen carries the
        // flag.
        mLoginParam.isFromAccount = true;

    }

    /****UI*****/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Uses the base class view when it supplies one and inflates the account layout only
        // otherwise.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.taobaouser_account_fragment, container, false);
        }
        mTitleBar = (AUTitleBar) contentView.findViewById(R.id.titlebar);
        mFindPwdTextView = (TextView) contentView.findViewById(R.id.loginFindPwd);
        mLoginButton = (AUButton) contentView.findViewById(R.id.loginButton);
        mViewContainers = contentView.findViewById(R.id.viewContainers);
        mSwitchTextView = (TextView) contentView.findViewById(R.id.switchLogin);

        mPasswordInputBox = (AUPwdInputBox) contentView.findViewById(R.id.userPasswordInput);

        // A scroll event waits 200 ms and then calls setScrollerHight, which waits another 100 ms,
        // so the container moves roughly 300 ms after the password box reports the scroll.
        mPasswordInputBox.addScrollListenerTextWatcher(new ScrollListener() {
            @Override
            public void scroll() {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setScrollerHight();
                    }
                }, 200);
            }

        });

        // Only the change to visible is sent to the analytics tracker; hiding the password again
        // is not tracked.
        mPasswordInputBox.setPasswordVisibleStateChangeListener(new AUPwdInputBox.PasswordVisibleStateChangeListener() {
            @Override
            public void onPasswordVisible(boolean visible) {
                if (visible) {
                    UTHitBuilders.UTControlHitBuilder	lHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login3", "Page_Login3_Button-ShowPwd");
                    UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
                }
            }
        });

        // Both inputs are the inner EditTexts of composite widgets; the null checker, the text
        // watchers and getLoginParams all read these inner fields.
        mPassWordEditText = mPasswordInputBox.getEtContent();
        mLoginCheckCodeGetter = (AUCheckCodeGetter) contentView.findViewById(R.id.checkCodeGetter);
        mCheckCodeEditText = mLoginCheckCodeGetter.getCheckCodeInput().getEtContent();

        mViewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        mViewPager.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                mViewPager.removeView(arg0);
                return false;
            }
        });

        mUserName = (TextView) contentView.findViewById(R.id.userLoginName);
        // The pager, dots, listeners and the possible auto-login in afterViews are set up only
        // when mIndex points at a non-null account; otherwise the view is returned without them.
        if (listAccounts != null &&  this.mIndex < listAccounts.size() && listAccounts.get(this.mIndex) != null) {
            // hideAccount masks the stored input name before it is shown.
            mUserName.setText(AccountUtil.hideAccount(listAccounts.get(this.mIndex).userInputName));
            mViewPager.setPageTransformer(true, new ScalePageTransformer());

            // Touches anywhere on the page container are forwarded to the ViewPager, so swipes
            // outside the pager's own bounds still change the page.
            contentView.findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mViewPager.dispatchTouchEvent(event);
                }
            });

            this.mDotsLayout = (LinearLayout) contentView.findViewById(R.id.guide_dots);
            initPageViewer();

            // afterViews is reached only through this branch, so click handlers, the password
            // watcher and the auto-login exist only when an account is shown.
            afterViews();
        }

        return contentView;
    }

    /**
     * 初始化 ViewPager
     */
    private void initPageViewer() {
        // Runs from onCreateView and again after each deletion; each run installs a new adapter,
        // refills the avatar URLs, rebuilds the dots, recomputes mIndex and re-registers the page
        // listener.
        mPagerAdapter = new HistoryAccountPagerAdapter(mAttachedActivity);
        mViewPager.setAdapter(mPagerAdapter);
        // 设置两个页面之间的间距
        mViewPager.setPageMargin(this.getResources().getDimensionPixelOffset(R.dimen.title_bar_icon_separate));
        // 添加数据
        initData();
        // Old dots are cleared first; without this a rebuild after a deletion would append a
        // second row of dots.
        mDotsLayout.removeAllViews();
        initDots(listAccounts.size(), mDotsLayout);

        // listAccounts is normally the same list object as history.accountHistory, so a deletion
        // shrinks both. On a rebuild the index comes from the stored history index, not from the page the
        // user was on. Example: with 3 accounts, history index 2 and one account deleted, the size
        // becomes 2, index 2 is out of range, and the pager returns to page 0.
        if (this.history != null && this.history.accountHistory != null
            && this.history.index < this.history.accountHistory.size() && this.history.index >= 0)
            this.mIndex = this.history.index;
        else
            this.mIndex = 0;

        if (this.mIndex >= 0) {
            // Any exception while reading the account or updating the views is printed and setup
            // continues with the listener registration below.
            try {
                mUserName.setText(AccountUtil.hideAccount(listAccounts.get(this.mIndex).userInputName));
                mViewPager.setCurrentItem(this.mIndex);
                // A nonzero alipayHid selects the alternative password hint and hides the
                // forgot-password link; zero shows the normal hint and the link.
                if (listAccounts.get(this.mIndex).alipayHid != 0) {
                    mPassWordEditText.setHint(mAttachedActivity.getResources().getString(
                        R.string.inputAlipayPwdHint));
                    mFindPwdTextView.setVisibility(View.GONE);
                } else {
                    mPassWordEditText.setHint(mAttachedActivity.getResources().getString(
                        R.string.inputPwdHint));
                    mFindPwdTextView.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Each page change is reported to the analytics tracker before the UI is updated.
                UTHitBuilders.UTControlHitBuilder	lHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login3", "Page_Login3_Button-SelectUser");
                UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());

                // 点变换
                for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                    if (i == position) {
                        mDotsLayout.getChildAt(i).setSelected(true);
                    } else {
                        mDotsLayout.getChildAt(i).setSelected(false);
                    }
                }
                // The shown name always follows the page, so it matches the account the login will
                // use.
                mUserName.setText(AccountUtil.hideAccount(listAccounts.get(position).userInputName));

                if (mViewPager.getChildAt(position) != null)
                    mViewPager.getChildAt(position).setAlpha(1);
                else
                    Log.e(TAG, "getView is null");
                // Applies the same hint and link rule as the initial selection in this method.
                if (listAccounts.get(position).alipayHid != 0) {
                    mPassWordEditText.setHint(mAttachedActivity.getResources().getString(
                        R.string.inputAlipayPwdHint));
                    mFindPwdTextView.setVisibility(View.GONE);
                } else {
                    mPassWordEditText.setHint(mAttachedActivity.getResources().getString(
                        R.string.inputPwdHint));
                    mFindPwdTextView.setVisibility(View.VISIBLE);
                }
                // mIndex is what getLoginParams and the forgot-password flow read, so it must be
                // updated on every page change.
                mIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Position of the selected account in listAccounts; starts at 0, is taken from the stored
     * history when it is in range, and then follows page changes.
     */
    private int mIndex = 0;

    /**
     * Adds count dot views, selects the one at mIndex when it is in range, and hides the row for 0
     * or 1 accounts because a single page needs no indicator.
     */
    private void initDots(int count, LinearLayout guideDots) {
        for (int j = 0; j < count; j++) {
            guideDots.addView(initDot());
        }

        if (mIndex < count && mIndex >= 0 && guideDots.getChildAt(this.mIndex) != null)
            guideDots.getChildAt(this.mIndex).setSelected(true);

        if (count <= 1)
            guideDots.setVisibility(View.GONE);
        else
            guideDots.setVisibility(View.VISIBLE);
    }

    /**
     * Inflated without a parent, so layout attributes on the dot layout's root are not applied
     * during inflation.
     */
    private View initDot() {
        return LayoutInflater.from(mAttachedActivity.getApplicationContext()).inflate(
            R.layout.aliuser_layout_dot, null);
    }

    /**
     * 初始化头像数据
     */
    private void initData() {
        // URLs are added in account order, so adapter position i always matches listAccounts index
        // i.
        List<String> list = new ArrayList<String>();

        if (listAccounts != null && listAccounts.size() > 0) {
            for (HistoryAccount historyAccount : listAccounts) {
                list.add(historyAccount.headImg);
            }
        }

        // The offscreen limit equals the account count so every avatar page stays created while
        // swiping; with 3 accounts all 3 pages are kept, and ViewPager raises a value below 1 to
        // 1.
        mViewPager.setOffscreenPageLimit(list.size());
        mPagerAdapter.addAll(list);

    }

    /**
     * Loads one avatar off the main thread: memory cache first, keyed by the MD5 of the URL, then
     * a cached file, downloading the file first when it is absent; onPostExecute sets the result
     * on the main thread and leaves the placeholder when nothing could be loaded.
     */
    class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {

        private ImageView mImageView;

        private String mImageUrl;

        public LoadImageTask(ImageView imageView) {
            mImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // The parameter is a listAccounts position read on the background thread, so the list
            // must still hold that position when the task runs.
            mImageUrl = listAccounts.get(params[0]).headImg;
            if (imageLoader == null)
                imageLoader = ImageLoader.getInstance();
            // Checks the memory cache again because another task may have stored this avatar after
            // getView looked.
            Bitmap imgBitmap = imageLoader.getBitmapFromMemoryCache(MD5.getMD5(this.mImageUrl));
            if (imgBitmap == null) {
                imgBitmap = loadImage(this.mImageUrl);
            }
            return imgBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null && mImageView != null) {
                mImageView.setImageBitmap(result);
            }

        }

        /**
         * The file name comes from the URL's MD5, so one URL always maps to one cache file; a
         * failed download leaves no file, decoding then yields null and the method returns null.
         */
        private Bitmap loadImage(String imgUrl) {
            File imgFile = new File(getImagePath(imgUrl));
            if (!imgFile.exists()) {
                downloadImage(imgUrl);
            }
            if (imgUrl != null) {
                Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(imgFile.getPath(),
                    160);
                if (bitmap != null) {
                    imageLoader.addBitmapToMemoryCache(MD5.getMD5(imgUrl), bitmap);
                    return bitmap;
                }
            }
            return null;
        }

        /**
         * 下载头像并根据需求压缩
         *
         * @param imageUrl
         */
        private void downloadImage(String imageUrl) {
            HttpURLConnection con = null;
            BufferedOutputStream bos = null;
            BufferedInputStream bis = null;
            File imageFile = null;
            // Becomes true only after the whole body has been copied, which lets the code below
            // delete a partial file.
            boolean completed = false;
            try {
                // The storage state is only logged; the file is written to the app's internal
                // cache directory either way.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断sd卡是否存在
                    Log.e(TAG, "monted sdcard");
                } else {
                    Log.e(TAG, "has no sdcard");
                }

                URL url = new URL(imageUrl);
                // 根据URL打开连接
                con = (HttpURLConnection) url.openConnection();

                // Waits up to 5 seconds to connect and 15 seconds for each read before the request
                // fails into the catch block.
                con.setConnectTimeout(5 * 1000);
                // 读取服务器返回过来的内容的时间为15秒
                con.setReadTimeout(15 * 1000);
                con.setDoInput(true);
                con.setDoOutput(false);

                bis = new BufferedInputStream(con.getInputStream());

                imageFile = new File(getImagePath(imageUrl));
                bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                byte[] b = new byte[1024];

                int length;
                // Copies the body in 1024-byte chunks until read returns -1 at end of stream,
                // flushing after every chunk.
                while ((length = bis.read(b)) != -1) {
                    bos.write(b, 0, length);
                    bos.flush();
                }
                completed = true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the streams and the connection even after a failure;
                // errors while closing are only printed.
                try {
                    if (null != bis)
                        bis.close();
                    if (null != bos)
                        bos.close();
                    if (con != null)
                        con.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
            // A failed or partial download deletes the file so a later attempt downloads again
            // instead of decoding a truncated image; the null also skips the decoding below.
            if (!completed && imageFile != null) {
                imageFile.delete();
                imageFile = null;
            }
            // Decodes the fresh file and stores it in the memory cache, so later lookups by the
            // same URL hit the cache.
            if (imageFile != null) {
                Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(imageFile.getPath(),
                    160);
                if (bitmap != null) {
                    imageLoader.addBitmapToMemoryCache(MD5.getMD5(imageUrl), bitmap);
                }
            }
        }

        /**
         * Creates the HeadImages folder under the app cache directory when missing and returns the
         * folder path plus the MD5 of the URL.
         */
        private String getImagePath(String imageUrl) {
            String imageDir = DataProviderFactory.getApplicationContext().getCacheDir().getPath()
                + "/HeadImages/";
            File file = new File(imageDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            String imagePath = imageDir + MD5.getMD5(imageUrl);

            return imagePath;
        }
    }

    /**
     * Holds avatar URLs in pager order; each page is a CircleImageView that RecyclingPagerAdapter
     * may later hand back as convertView.
     */
    public class HistoryAccountPagerAdapter extends RecyclingPagerAdapter {

        private final List<String> mList = new ArrayList<String>();

        private final Context mContext;

        public HistoryAccountPagerAdapter(Context context) {
            mContext = context;
        }

        /**
         * Replaces the whole content rather than appending, then tells the pager the data changed.
         */
        public void addAll(List<String> list) {
            mList.clear();
            mList.addAll(list);
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            CircleImageView circleImageView;
            // A new view shows the cached bitmap at once, or a placeholder while a LoadImageTask
            // fetches it; a recycled convertView is returned without reloading its image.
            if (convertView == null) {
                circleImageView = new CircleImageView(mContext);
                // Stores the position the view was created for; a recycled view keeps its original
                // tag.
                circleImageView.setTag(position);
                Bitmap bitmap = ImageLoader.getInstance().getBitmapFromMemoryCache(
                    MD5.getMD5(mList.get(position)));
                if (bitmap != null) {
                    circleImageView.setImageBitmap(bitmap);
                } else {
                    LoadImageTask task = new LoadImageTask(circleImageView);
                    task.execute(position);
                    circleImageView.setImageResource(R.drawable.aliuser_place_holder);
                }
            } else {
                circleImageView = (CircleImageView) convertView;
            }

            // A long press sends the page position to myHandler, which shows the delete dialog;
            // returning false leaves the event unconsumed.
            circleImageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    Message msg = new Message();
                    msg.what = position;
                    myHandler.sendMessage(msg);
                    return false;
                }
            });

            return circleImageView;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment. The dialog it shows deletes the pager's current item, not the position carried in
     * msg.what.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String title = mAttachedActivity.getResources().getString(
                R.string.aliuser_account_remove_title);
            String message = mAttachedActivity.getResources().getString(
                R.string.aliuser_account_remove_info);
            String positive = mAttachedActivity.getResources().getString(
                R.string.aliuser_account_remove_cancel);
            // The positive button only closes the dialog; deletion is wired to the negative
            // button.
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    mActivityHelper.dismissAlertDialog();
                }
            };
            String negative = mAttachedActivity.getResources().getString(
                R.string.aliuser_account_remove_delete);

            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                    UTHitBuilders.UTControlHitBuilder	lHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login3", "Page_Login3_Button-DeleteUser");
                    UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());

                    // Removes the account shown now from the list and from storage and drops its
                    // dot; with accounts left the pager is rebuilt because positions shifted, with
                    // none left this activity closes and the plain login page opens.
                    int pos = mViewPager.getCurrentItem();
                    HistoryAccount historyAccount = listAccounts.remove(pos);
                    SecurityGuardManagerWraper.removeHistoryAccount(historyAccount);
                    mDotsLayout.removeViewAt(pos);
                    if (listAccounts.size() > 0) {
                        // Detaching the old adapter before initPageViewer installs a new one means
                        // no page keeps a position that no longer exists.
                        mViewPager.setAdapter(null);
                        mPagerAdapter = null;
                        initPageViewer();
                    } else {
                        mAttachedActivity.finish();
                        getUserAccountPage();
                    }

                }
            };

            mActivityHelper.alert(title, message, positive, positiveListener, negative,
                negativeListener);

            super.handleMessage(msg);
        }
    };

    /**
     * init views
     */
    @Override
    protected void afterViews() {

        // Switch, forgot-password, login and both title-bar buttons all route to onClick, which
        // dispatches on the view id.
        mSwitchTextView.setOnClickListener(this);
        if (mFindPwdTextView != null) {
            mFindPwdTextView.setOnClickListener(this);
        }

        mLoginButton.setOnClickListener(this);

        // regist callback to get new checkcode
        mLoginCheckCodeGetter.setCheckCallback(this);

        // title bar buttons
        mTitleBar.setBackButtonListener(this);
        mTitleBar.setRightButtonListener(this);

        // The null checker must be attached before the password watcher below, because onDestroy
        // removes both from the same EditText.
        initViewChain();

        // Any edit to the password clears the scene, token and _ap_action from mLoginParam, so a
        // retyped password is sent without the old token.
        if (mPasswordTextWatcher == null) {
            mPasswordTextWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    // clean clearPasswordDataHolder
                    cleanDataHolder();
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            };
        }
        mPassWordEditText.addTextChangedListener(mPasswordTextWatcher);

        // Forgot-password is hidden when the data provider is a TaobaoAppProvider reporting the
        // find-password degrade flag.
        if (DataProviderFactory.getDataProvider() instanceof TaobaoAppProvider
            && ((TaobaoAppProvider) DataProviderFactory.getDataProvider()).isFindPWDDegrade()) {
            mFindPwdTextView.setVisibility(View.GONE);
        }
        // Optional appearance extensions can hide the forgot-password link and the title bar and
        // can replace the password hint and button text; empty strings keep the defaults.
        LoginApprearanceExtensions aExtentions = AliUserLogin.mAppreanceExtentions;
        if (aExtentions != null) {
            if (!aExtentions.needFindPwd())
                mFindPwdTextView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(aExtentions.getPasswordInputHint()))
                mPasswordInputBox.setHint(aExtentions.getPasswordInputHint());
            if (!TextUtils.isEmpty(aExtentions.getLoginButtonText()))
                mLoginButton.setText(aExtentions.getLoginButtonText());
            if (!aExtentions.needLoginTitle())
                mTitleBar.setVisibility(View.GONE);
        }

        super.afterViews();

        // A LoginParam that arrives with a token starts a login right away with the selected
        // account, without waiting for a click.
        if (mLoginParam != null && !TextUtils.isEmpty(mLoginParam.token)) {
            getLoginParams(mLoginParam);
            // isFromRegist survives only when the registered account is the one logging in; for
            // example registAccount "a" with loginAccount "b" clears it.
            if (mLoginBusiness.isFromRegist && !TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount)) {
                mLoginBusiness.isFromRegist = false;
            }
            mLoginBusiness.login(mLoginParam);
        }

        TBS.Ext.commitEvent("Page_Login", 65178,
            "load",
            System.currentTimeMillis());
        // Local broadcast announcing that the login page has opened.
        LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext()).
            sendBroadcast(new Intent("com.ali.user.sdk.login.OPEN"));

    }

    /**
     * The login button is enabled by the checker according to whether the password and check-code
     * inputs have content.
     */
    private void initViewChain() {
        // setLoginButtonEnable if editText has content
        mHasNullChecker.addNeedEnabledButton(mLoginButton);

        mHasNullChecker.addNeedCheckView(mPassWordEditText);
        mPassWordEditText.addTextChangedListener(mHasNullChecker);

        mCheckCodeEditText.addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mCheckCodeEditText);
    }

    /**
     * 清理密码信息
     */
    private void cleanDataHolder() {
        // 判断是否有注册进来的情况
        if (mLoginParam == null || mLoginParam.isFromRegister) {
            // Parameters that came from registration keep their scene and token even when the
            // password is edited.
            return;
        }

        // cleanScene
        mLoginParam.scene = null;

        // cleanToken
        mLoginParam.token = null;
        // Removing _ap_action also means the continueLogin branch of onActivityResult no longer
        // matches after an edit.
        if (mLoginParam.externParams != null) {
            mLoginParam.externParams.remove("_ap_action");
        }
    }

    /**
     * 清除登录过程中的参数
     */
    protected void cleanData() {
        // Used when the web result is cancelled or quit, so neither a stale token nor a stale
        // check code reaches the next login.
        cleanDataHolder();
        resetCheckCode();
    }

    /**
     * 重设校验码标志和变量
     */
    protected void resetCheckCode() {
        // Depends on initParams having made mLoginParam non-null.
        mLoginParam.checkCodeId = null;
        mLoginParam.checkCode = null;
        mLoginCheckCodeGetter.setVisibility(View.GONE);
    }

    /****initial logic start****/
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a BaseFragmentActivity; any other activity makes this cast throw
        // ClassCastException.
        mAttachedActivity = (BaseFragmentActivity) activity;

        // Created here so initParams in onCreate can already set its fields.
        if (mLoginBusiness == null) {
            mLoginBusiness = new LoginBusiness(mAttachedActivity, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes the previous page record before opening this page's, so the tracker counts this
        // screen as a new appearance.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(), "Page_Login3");
        // 如果之前没有实例,或者实例被销毁了,重新生成一个实例
        if (mLoginBusiness == null) {
            // onDestroy nulls mLoginBusiness, so it is rebuilt here when needed.
            mLoginBusiness = new LoginBusiness(mAttachedActivity, this);
        }
    }

    @Override
    public void onDestroy() {

        // Listeners are removed only while the checker still exists, and it is nulled afterwards,
        // so this block runs at most once.
        if (mHasNullChecker != null) {
            mPassWordEditText.removeTextChangedListener(mHasNullChecker);
            mCheckCodeEditText.removeTextChangedListener(mHasNullChecker);

            if (mLoginButton != null) {
                mLoginButton.removeTextChangedListener(mHasNullChecker);
            }
            if (mPasswordTextWatcher != null) {
                mPassWordEditText.removeTextChangedListener(mPasswordTextWatcher);
                mPasswordTextWatcher = null;
            }

            mHasNullChecker.release();
            mHasNullChecker = null;
        }

        if (mPasswordInputBox != null) {
            mPasswordInputBox.setPasswordVisibleStateChangeListener(null);
            mPasswordInputBox = null;
        }

        // Closes any progress dialog left open by getLoginParams.
        dismissProgress();
        // onResume recreates LoginBusiness if the fragment is shown again.
        mLoginBusiness.release();
        mLoginBusiness = null;
        super.onDestroy();
    }

    /**
     * 由LoginBisiness调用的回调
     */
    @Override
    public void onSuccess(UnifyLoginRes unifyLoginRes, boolean showWaiting) {

        // The result first goes through the global login caller's filter; the success broadcast is
        // sent only when that filter calls notifyPacelable back.
        AliUserLogin.mLoginCaller.filterLogin(unifyLoginRes, new NotifyFinishCaller() {

            @Override
            public void notifyPacelable(Parcelable pacel) {
                Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
                LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
            }
        });
    }

    @Override
    public void onError(UnifyLoginRes unifyLoginRes) {
    }

    /**
     * 由LoginBisiness调用的回调
     */
    @Override
    public void onCheckCodeRefresh(Drawable checkCodeDrawable) {

        // Shows the check-code row with the new image and stops its loading animation; the checker
        // then re-validates the login button and the old code is cleared so a fresh one must be
        // typed.
        if (checkCodeDrawable != null && mLoginCheckCodeGetter != null) {
            mLoginCheckCodeGetter.setCheckCodeImg(checkCodeDrawable);
        }

        if (mLoginCheckCodeGetter != null) {
            mLoginCheckCodeGetter.setVisibility(View.VISIBLE);
            mLoginCheckCodeGetter.stopAnimation();
        }

        // recheck login button enable or not
        if (mHasNullChecker != null) mHasNullChecker.validate();

        if (mCheckCodeEditText != null) {
            mCheckCodeEditText.getText().clear();
        }
    }

    /**
     * 由LoginBisiness调用的回调
     */
    @Override
    public void onResetCheckCode() {
        // Drops the typed code and hides the row.
        mLoginParam.checkCode = null;

        // checkCodeHolder
        mLoginParam.checkCode = null;
        // remove check code view
        mLoginCheckCodeGetter.setVisibility(View.GONE);
    }

    /*****CheckCodeCallback callbacks start *****/

    @Override
    public void onRefresh() {
        // The new image arrives later through onCheckCodeRefresh after LoginBusiness reloads it.
        TBS.Adv.ctrlClicked("Page_Login", CT.Button, "Button_refreshCode", mLoginBusiness.getTBSFrom());
        mLoginBusiness.reloadCheckCode();
    }

    /**
     * UI上的自己实现的onClick
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.loginFindPwd) {
            UTHitBuilders.UTControlHitBuilder	lHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login3", "Page_Login3_Button-ForgetPwd");
            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
            // Uses the account at mIndex; accounts without a tokenKey go to the generic
            // forgot-password flow, the others ask the server for recovery options.
            final HistoryAccount historyAccount = listAccounts.get(mIndex);
            if (StringUtil.isEmpty(historyAccount.tokenKey)) {
                mLoginBusiness.toForgetPassword(mAttachedActivity);

            } else {

                // The network call runs on the background executor and the dialog work hops to the
                // main thread, where isAdded stops it once the fragment is detached.
                BackgroundExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            final MtopFoundPasswordResponseData responseData = UrlFetchServiceImpl.getInstance().foundPassword(
                                historyAccount.userId, historyAccount.tokenKey);
                            // A null response shows the network-error toast and skips the options
                            // dialog.
                            if (responseData == null) {
                                mActivityHelper.toast(
                                    DataProviderFactory.getApplicationContext().getString(R.string.network_error), Toast.LENGTH_SHORT);
                                return;
                            }
                            MainThreadExecutor.execute(new Runnable() {

                                @Override
                                public void run() {
                                    if (!isAdded()) return;
                                    // url maps each shown label to its link, and keyList keeps the
                                    // display order: the phone-login option first when present,
                                    // then password reset.
                                    Map<String, String> url = new HashMap<String, String>();
                                    List<String> keyList = new ArrayList<String>();
                                    if (!StringUtil.isEmpty(responseData.mobileLoginUrl)) {
                                        String mobileLogin = getResources().getString(R.string.find_pwd_phone_hint, AccountUtil.hideAccount(responseData.secMobile));
                                        url.put(mobileLogin, responseData.mobileLoginUrl);
                                        keyList.add(mobileLogin);
                                    }
                                    if (!StringUtil.isEmpty(responseData.passwordFindUrl)) {
                                        String findPwd = getResources().getString(R.string.alimember_alert_findpwd);
                                        url.put(findPwd, responseData.passwordFindUrl);
                                        keyList.add(findPwd);
                                    }
                                    // Two options give a list dialog with cancel appended, for
                                    // example phone, reset, cancel; one option opens its link
                                    // directly; none shows the network-error toast.
                                    if (keyList.size() > 1) {
                                        keyList.add(getResources().getString(R.string.confirm_cancel));
                                        final String[] items = keyList.toArray(new String[keyList.size()]);
                                        mActivityHelper.alertList(items, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                                // Compares the chosen label with the cancel text, so
                                                // cancel is recognised by label and not by index.
                                                if (StringUtil.equals(getResources().getString(R.string.confirm_cancel), items[paramInt])) {
                                                    UTHitBuilders.UTControlHitBuilder	lHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login3", "Page_Login3_Button-ForgetPwd-Cancel");
                                                    UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());

                                                    mActivityHelper.dismissAlertDialog();
                                                } else {
                                                    Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("UrlKey", url.get(items[paramInt]));
                                                    intent.putExtra("UrlFromAccount", true);
                                                    HistoryAccount historyAccount = listAccounts.get(mIndex);
                                                    if (historyAccount != null) {
                                                        intent.putExtra("UrlLoginId", historyAccount.userInputName);
                                                    }

                                                    // Index 0 means phone login here because the list
                                                    // appears only with two options and the phone entry
                                                    // is always added first.
                                                    if (paramInt == 0) {

                                                        UTHitBuilders.UTControlHitBuilder	lHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login3", "Page_Login3_Button-LoginByPhone");
                                                        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());

                                                        intent.putExtra("UrlScene", "1016");

                                                    } else {

                                                        UTHitBuilders.UTControlHitBuilder	lHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login3", "Page_Login3_Button-ResetPwd");
                                                        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());

                                                        intent.putExtra("UrlScene", "1014");

                                                    }
                                                    mAttachedActivity.startActivity(intent);
                                                }

                                            }
                                        }, true);
                                    } else if (keyList.size() == 1) {
                                        Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("UrlKey", url.get(keyList.get(0)));
                                        intent.putExtra("UrlScene", "1014");
                                        intent.putExtra("UrlFromAccount", true);
                                        mAttachedActivity.startActivity(intent);
                                    } else {
                                        mActivityHelper.toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error),
                                            Toast.LENGTH_SHORT);
                                    }

                                }
                            });
                        } catch (RpcException e) {
                            // Only RpcException is caught and passed to the SDK helper; other
                            // exceptions from the call are not handled here.
                            SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                        }
                    }
                });
            }

        } else if (viewId == R.id.loginButton) {
            // Records the click time on LoginBusiness before the login starts.
            mLoginBusiness.mClickStartTime = System.currentTimeMillis();
            // 进行登陆
            UTHitBuilders.UTControlHitBuilder	lHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login3", "Page_Login3_Button-Login");
            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
            // Hides the keyboard and any open dialog before getLoginParams shows its progress
            // dialog.
            closeInputMethod(mLoginButton);
            dismissAlertDialog();
            loginInCurrentEnv();

        } else if (viewId == R.id.title_bar_back_button) {
            // to back
            TBS.Adv.ctrlClicked("Page_Login3", CT.Button, "Button_back", mLoginBusiness.getTBSFrom());
            closeInputMethod(mLoginButton);
            // Back only does something when the host is a UserAccountActivity.
            if (mAttachedActivity != null && mAttachedActivity instanceof UserAccountActivity) {
                ((UserAccountActivity) mAttachedActivity).finishCurrentAndNotify();
            }

        } else if (viewId == R.id.switchLogin) {

            UTHitBuilders.UTControlHitBuilder	lHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login3", "Page_Login3_Button-ChooseOtherAccountLogin");
            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());

            // switch to UserLoginActivity
            getUserAccountPage();
        } else if (viewId == R.id.title_bar_right_button) {
            UTHitBuilders.UTControlHitBuilder	lHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login3", "Page_Login3_Button-Help");
            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());

            // show help
            String url = "https://help.example/pocket/visitorServicePortal.htm?from=n_signin_history";
            Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
            intent.putExtra("UrlKey", url);
            startActivity(intent);
        }
    }

    /**
     * Opens UserLoginActivity with an empty LoginParam and the from_account_page flag; CLEAR_TOP
     * together with SINGLE_TOP delivers the intent to an existing instance in the task instead of
     * creating another.
     */
    private void getUserAccountPage() {
        Intent tIntent = new Intent(mAttachedActivity, UserLoginActivity.class);
        LoginParam info = new LoginParam();
        tIntent.putExtra("key_loginParam", info);
        tIntent.putExtra("from_account_page", true);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(tIntent);
    }

    /**
     * 登陆
     */
    protected void loginInCurrentEnv() {
        // LoginBusiness, login
        getLoginParams(mLoginParam);
        // Applies the same isFromRegist rule as the auto-login in afterViews.
        if (mLoginBusiness.isFromRegist && !TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount)) {
            mLoginBusiness.isFromRegist = false;
        }
        mLoginBusiness.login(mLoginParam);
    }

    /**
     * 由用户输入得到当前的输入参数
     *
     * @param loginParam
     */
    protected void getLoginParams(LoginParam loginParam) {
        // Shows the progress dialog before reading the inputs, so every login call path opens it.
        showProgress(mAttachedActivity.getResources().getString(R.string.aliuser_login_ing));
        // Reads listAccounts at mIndex, so mIndex must be inside the list whenever a login starts.
        HistoryAccount historyAccount = this.listAccounts.get(this.mIndex);
        if (historyAccount != null) {
            loginParam.loginAccount = historyAccount.userInputName;
            loginParam.havanaId = historyAccount.userId;
            loginParam.deviceTokenKey = historyAccount.tokenKey;
            loginParam.loginType = historyAccount.loginType;
            // An alipayHid of 0 is sent as null rather than 0.
            loginParam.alipayHid = historyAccount.alipayHid == 0 ? null : historyAccount.alipayHid;
        }

        // password
        loginParam.loginPassword = mPassWordEditText.getText().toString();
        // checkCode
        loginParam.checkCode = "" + mCheckCodeEditText.getText();
        // tid
        loginParam.tid = DataProviderFactory.getDataProvider().getTID();
        // Set here as well as in initParams, so a LoginParam taken from the host activity in
        // onActivityResult also carries it.
        loginParam.isFromAccount = true;

    }

    /***** UI parts** */

    /**
     * initPageViews
     */
    @Override
    protected void initPageViews() {

        // Registers the page name, then the account, login button, password and container controls
        // with SecurityGuardManagerWraper under PAGE_NAME.
        SecurityGuardManagerWraper.initPage(PAGE_NAME);
        // account
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "l_user");
        // loginBtn
        SecurityGuardManagerWraper.onFocusChange(mLoginButton, PAGE_NAME, "l_login");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "l_login");
        // pwd
        SecurityGuardManagerWraper.onKeyPwdDown(mPassWordEditText, PAGE_NAME, "l_pwd");
        SecurityGuardManagerWraper.onTouchScreen(mViewContainers, PAGE_NAME, "l_container");
    }

    /**
     * 处理由H5登陆回调的返回参数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles results for request code 257. A cancel, or an action extra of quit, clears the
        // scene, token, check code and password and returns before super is called; the other
        // result codes resume the login with the returned query string.
        if (requestCode == 257) {
            if (resultCode == 258
                || resultCode == Activity.RESULT_CANCELED
                || resultCode == 259) {
                if ((data != null && "quit".equals(data.getStringExtra("action")))
                    || resultCode == Activity.RESULT_CANCELED) {
                    cleanData();
                    mPassWordEditText.setText("");
                    return;
                } else {
                    // Result 259 with data resumes the login, preferring the host activity's
                    // LoginParam over the current one.
                    if (data != null && resultCode == 259) {
                        // 取得登陆param
                        String h5QueryString = data.getStringExtra("aliusersdk_h5querystring");

                        // activity中有LoginParam时使用activity中的
                        if (mAttachedActivity != null
                            && ((UserAccountActivity) mAttachedActivity).getLoginParam() != null) {
                            mLoginParam = ((UserAccountActivity) mAttachedActivity).getLoginParam();
                        }

                        mLoginParam.h5QueryString = h5QueryString;

                        loginInCurrentEnv();
                    } else if (mLoginParam != null
                        && mLoginParam.externParams != null
                        && "continueLogin".equals(mLoginParam.externParams
                        .get("_ap_action"))) {
                        // 关键字处理继续登陆
                        mLoginParam.h5QueryString = data
                            .getStringExtra("aliusersdk_h5querystring");
                        loginInCurrentEnv();
                    } else if (mAttachedActivity != null
                        && mAttachedActivity instanceof UserAccountActivity
                        && ((UserAccountActivity) mAttachedActivity).getLoginParam() != null) {
                        mLoginParam = ((UserAccountActivity) mAttachedActivity).getLoginParam();

                        // 取得登陆param
                        mLoginParam.h5QueryString = data
                            .getStringExtra("aliusersdk_h5querystring");

                        loginInCurrentEnv();
                    }

                }
            }

        }
        // Reached by every path except the cancel-or-quit return above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPwdError() {
        // Clearing the text fires the password watcher, which also drops the token and scene from
        // mLoginParam.
        if (mPasswordInputBox != null)
            mPasswordInputBox.setText("");
    }

}
