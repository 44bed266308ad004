/*
 * Builds the chat input's sticker and emoji panel: every smiley group in IMSmilyCache is cut into
 * grid pages, all pages sit in one flat outer ViewPager, and a strip of group icons plus a dot
 * indicator show which group and page are current. Pages are built only by loadCustomExpressions,
 * which the "updateCustomExpressionAction" local broadcast or a caller triggers; it optionally
 * fetches expression packages through the plugin kit, refills the cache, then rebuilds the pages
 * and the per-page maps handed to SmileyPagerAdapter. Page listeners turn a flat page position
 * back into a group index and a page within that group by summing getSmileyPageCount over the
 * groups. Each grid cell has its own touch listener: a tap appends shortcut text or sends a GIF or
 * image message through the presenter, and a 500 ms press shows a preview popup that follows the
 * finger. The delete button sends DEL key events to the reply bar's edit text and repeats every 50
 * ms while held.
 */
package com.alibaba.mobileim.kit.chat.widget;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigUtils;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.model.TaoGifSmiley;
import com.alibaba.mobileim.fundamental.model.YWIMSmiley;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.kit.chat.adapter.OuterSmileyPagerAdapter;
import com.alibaba.mobileim.kit.chat.adapter.SmileyPagerAdapter;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.kit.chat.view.CirclePageIndicator;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.account.AccountIdentityMap;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.IMImageUtils;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.OldVersionAdaptUtil;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.expressionpkg.ExpressionPkgPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpression;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkg;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkgKit;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkgPluginKitFactory;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPreViewPopView;
import com.alibaba.mobileim.xplugin.gifsearch.GifSearchPluginKitFactoryMgr;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用于展示表情的Fragment，主要与{@link ChattingReplayBar}整合，
 * <p>
 * 因为聊天页面创建FaceViewFragment需要依赖其他类所以提供newInstance函数创建。
 **/
public class FaceViewFragment extends Fragment {
    private static final String TAG = "FaceViewFragment";
    /**
     * Main-looper handler that runs the repeating delete task; the touch listener removes the task
     * through this same handler on UP or CANCEL.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private IMSmilyCache mSmileyManager;
    private Context mContext;
    private NormalChattingDetailPresenter mPresenter;
    private ChattingReplayBar mChattingReplayBar;

    /**
     * 240dp converted to pixels; used as the panel height when no keyboard height has been saved
     * in preferences.
     */
    private int MIN_HEIGHT;
    /**
     * Holds a height requested before the pager exists; initView applies it once the views are
     * found.
     */
    private  int desiredHeight = 0;
    /**
     * Group index whose pages the inner dot indicator is bound to; -1 means nothing is bound yet,
     * so the first scroll event binds one. setOuterIndicatorSelected also compares against it to
     * choose the direction in which the icon strip scrolls.
     */
    private int mLastOutPagerIndex = -1;
    private View mView;
    private ImageView mAddExpressionPackage;
    private ImageView mManageExpressionPackage;
    private View mSearchGifDivider;
    /**
     * Maps a group's position among the groups that produced pages to that group's page layouts;
     * initInnerIndicator reads it to size the dot indicator.
     */
    private Map<Integer, List<LinearLayout>> mViewPagerMap = new HashMap<>();

    /**
     * Flat page index to the path strings of that page's real cells: the dynamic path for type 3
     * groups, or the resource id as text otherwise. Empty padding cells add no entry.
     */
    private Map<Integer,List<String>> mExpressionUrlMap = new HashMap<>();
    /**
     * Flat page index to the smiley group that owns the page.
     */
    private Map<Integer,YWIMSmiley> mYWIMSmileyMap = new HashMap<>();
    /**
     * Type of each flat page, appended in page order, so list position equals flat page index.
     */
    private List<Integer> mSmileyTypeList = new ArrayList<>();
    /**
     * Running flat page counter shared by all groups during one rebuild; it is reset to 0 before
     * each rebuild so the map keys start again from zero.
     */
    private int mPageIndex = 0;

    /**
     * Rebuilds the panel whenever the expression-package plugin posts the update action locally.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("updateCustomExpressionAction".equals(intent.getAction())) {
                loadCustomExpressions();
            }
        }
    };

    /**
     * Horizontal strip with one icon view per group that produced pages, wrapped by the scroll
     * view below so long strips can be scrolled.
     */
    private LinearLayout mOuterPagerIndicator;
    private HorizontalScrollView mOuterPagerIndicatorScroll;
    private SmileyPagerAdapter mOuterPagerAdapter;
    /**
     * Single pager holding the pages of every group back to back, in cache order.
     */
    private ViewPager mSmileyOuterPager;
    /**
     * Dot indicator bound to a throwaway ViewPager that holds only the current group's pages, so
     * the dots count pages within one group.
     */
    private CirclePageIndicator mInnerPagerIndicator;
    /**
     * Page index inside the current group; handlePopView uses it to turn a cell position into an
     * index within the group.
     */
    private int selectedInnerPagerIndex;
    private OutPagerPageChangeListener mPageChangeListener;
    /**
     * Changed only in onHiddenChanged.
     */
    private boolean isShowing;
    private View mGifSearchGuide;
    private UserContext mUserContext;
    /**
     * Set semantics: registering the same listener twice keeps one entry.
     */
    private Set<OnVisibilityChangeListener> onVisibilityChangeListenerSet = new HashSet<OnVisibilityChangeListener>(2);

    /**
     * Leaves the presenter, reply bar, smiley cache and broadcast receiver unset; only the user
     * context is recovered later, from the saved state in onCreateView.
     */
    public FaceViewFragment() {
    }

    /**
     * Registers the update receiver on the application context as soon as the fragment is
     * constructed; onDestroy unregisters it.
     */
    public FaceViewFragment(NormalChattingDetailPresenter presenter,ChattingReplayBar replyBar,UserContext userContext) {
        mSmileyManager = IMSmilyCache.getInstance();
        mPresenter = presenter;
        mChattingReplayBar = replyBar;
        mUserContext = userContext;
        IntentFilter filter = new IntentFilter("updateCustomExpressionAction");
        LocalBroadcastManager.getInstance(SysUtil.sApp).registerReceiver(mReceiver, filter);
    }
    /**
     * Wraps the three-argument constructor, which is the path that sets the presenter, reply bar
     * and user context this fragment uses to send messages.
     */
    public static FaceViewFragment newInstance(NormalChattingDetailPresenter presenter, ChattingReplayBar replyBar,UserContext userContext){
        return new FaceViewFragment(presenter,replyBar,userContext);
    }

    /**
     * Vertically centres the pager in a panel of the given height by splitting the space left over
     * after 65dp and the pager's own height into equal top and bottom margins. Example: height
     * 720px, 65dp is 195px at density 3, pager height 400px: (720 - 195 - 400) / 2 = 62 (integer
     * division). A height of 0 is ignored. Before the view exists, the height is only stored.
     */
    public void setSmileyPagerHeight(int height) {
        if (height == 0) {
            return;
        }
        if (mSmileyOuterPager != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSmileyOuterPager.getLayoutParams();
            // Integer division drops the odd pixel, and a panel smaller than 65dp plus the pager
            // gives a negative margin.
            int topMargin = (height - DensityUtil.dip2px(mContext, 65) - params.height) / 2;
            if (topMargin != params.topMargin) {
                params.topMargin = topMargin;
                params.bottomMargin = topMargin;
            }
        } else {
            desiredHeight = height;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the hosting activity; the sizing helpers, inflation of grid pages and string
        // lookups later in the class use this context.
        mContext = getActivity();
        MIN_HEIGHT = DensityUtil.dip2px(SysUtil.sApp, 240);
        // Reuses the keyboard height saved under "replybar_keybord_height" so the panel matches
        // the keyboard it replaces; MIN_HEIGHT applies when nothing is stored.
        desiredHeight = IMPrefsTools.getIntPrefs(SysUtil.sApp, "replybar_keybord_height", MIN_HEIGHT);
        WxLog.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with the application context and no parent; initView then finds all child views
        // from this root.
        mView = View.inflate(SysUtil.sApp, R.layout.aliwx_smiley_layout, null);
        // The constructor's user context wins; the saved bundle is read only when the fragment was
        // created through the no-argument constructor.
        if (mUserContext == null && savedInstanceState != null) {
            mUserContext = savedInstanceState.getParcelable("user_context");
        }
        // Must run after inflation because it looks up the child views of mView.
        initView();
        WxLog.d(TAG, "onCreateView");

        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the user context under the key that onCreateView reads back.
        if (outState != null) {
            outState.putParcelable("user_context", mUserContext);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WxLog.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        WxLog.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        WxLog.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in the three-argument constructor.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        // Drops the custom packages from the shared cache; loadCustomExpressions adds them again
        // the next time it succeeds.
        IMSmilyCache.getInstance().clearCustomExpressions();
        WxLog.d(TAG, "onDestroy");
    }

    /**
     * Binds the view fields, readies the smiley cache, applies any pending height and sets up the
     * GIF search entry. The pager pages themselves are not built here.
     */
    private void initView() {
        mSmileyOuterPager = (ViewPager) mView.findViewById(R.id.outer_view_pager);
        mOuterPagerIndicator = (LinearLayout) mView.findViewById(R.id.horizontal_outer_indicator);
        mOuterPagerIndicatorScroll = (HorizontalScrollView) mView.findViewById(R.id.horizontal_outer_indicator_scroll);
        mAddExpressionPackage = (ImageView) mView.findViewById(R.id.add_expression_package);
        mSearchGifDivider = mView.findViewById(R.id.search_gif_divider);
        mManageExpressionPackage = (ImageView) mView.findViewById(R.id.set_expression_package);
        IMSmilyCache.getInstance().initCache();
        // The pager now exists, so the stored height becomes real margins instead of being stored
        // again.
        setSmileyPagerHeight(desiredHeight);
        YWAPI.getYWSDKGlobalConfig().enableGifView();
        GifSearchPluginKitFactoryMgr.getInstance().getPluginFactory();
        // When GIF search is off, only the search icon is hidden; the guide and red point are
        // skipped entirely.
        final boolean isGifSearchOpen = YWAPI.getYWSDKGlobalConfig().enableSearchGif();
        final ImageView searchGifIv = (ImageView) mView.findViewById(R.id.search_gif_iv);

        if(isGifSearchOpen) {
            // The guide is shown once per user: the preference key is the short user id plus
            // "SHOW_GIF_SEARCH_GUIDE", defaulting to true, and it is cleared by tapping the guide
            // or the search icon.
            if(IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(),mUserContext.getShortUserId()+ "SHOW_GIF_SEARCH_GUIDE",true)) {
                ViewStub viewStub = (ViewStub) mView.findViewById(R.id.aliwx_gif_search_guide_stub);
                // The stub is absent once it has been inflated, so a second lookup finds null and
                // inflates nothing.
                if(viewStub != null) {
                    mGifSearchGuide = viewStub.inflate();
                    mGifSearchGuide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(), mUserContext.getShortUserId() + "SHOW_GIF_SEARCH_GUIDE", false);
                            mGifSearchGuide.setVisibility(View.GONE);
                        }
                    });
                }
            }

            // Read once per view creation and captured by the click listener, so the red-point
            // cleanup inside the click runs on every click of this view instance, not just the
            // first.
            final boolean showGifRedPoint = IMPrefsTools.getBooleanPrefs(IMChannel.getApplication(), mUserContext.getShortUserId() + "SHOW_GIF_SEARCH_RED_POINT", true);
            if(showGifRedPoint)
                searchGifIv.setImageResource(R.drawable.aliwx_gif_search_icon_new);
            searchGifIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the reply bar from this panel to the keyboard-based GIF search. An
                    // empty input shows the default results; otherwise the current text is
                    // searched.
                    mChattingReplayBar.showKeyboard();
                    mChattingReplayBar.hideWindow();
                    if(showGifRedPoint) {
                        IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(), mUserContext.getShortUserId() + "SHOW_GIF_SEARCH_RED_POINT", false);
                        if(mGifSearchGuide != null)
                            mGifSearchGuide.setVisibility(View.GONE);
                        IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(), mUserContext.getShortUserId() + "SHOW_GIF_SEARCH_GUIDE", false);
                        searchGifIv.setImageResource(R.drawable.aliwx_gif_search_icon);
                    }
                    String inputStr = mChattingReplayBar.getCurrentText();
                    mChattingReplayBar.startSearchGifs(true);
                    if (TextUtils.isEmpty(inputStr)) {
                        mChattingReplayBar.showDefaultGifSearchView();
                    } else {
                        mChattingReplayBar.searchGif(inputStr);
                    }

                    // Replaces the input hint with the GIF search prompt while search is active.
                    mChattingReplayBar.getCurrentEditText().setHint(mContext.getString(R.string.aliwx_dynamic_graph_universe));
                    UTWrapper.controlClick("", "Expression_GIF");
                }
            });
        }else{
            searchGifIv.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every page and indicator icon from the current contents of IMSmilyCache and
     * installs a fresh adapter and page listener.
     */
    private void initOuterAndInnerPager() {
        WxLog.d(TAG," start initOuterAndInnerPager");
        // The indicator exists only after onCreateView, so a rebuild requested earlier does
        // nothing.
        if(mOuterPagerIndicator==null){
            return;
        }
        // Clears the shared maps first so the new adapter sees only pages from this rebuild, keyed
        // from flat index 0.
        mOuterPagerIndicator.removeAllViews();
        mViewPagerMap.clear();
        mExpressionUrlMap.clear();
        mYWIMSmileyMap.clear();
        mSmileyTypeList.clear();
        mPageIndex = 0;
        int outIndicatorItemLayoutResid = -1;
        int outIndicatorIcoImageid = -1;
        int index = 0;
        List<LinearLayout> pagerlist = null;
        List<LinearLayout> outerPagerList = new ArrayList<LinearLayout>(IMSmilyCache.getInstance().getSmileyList().size());
        for(YWIMSmiley smiley : IMSmilyCache.getInstance().getSmileyList()){
            pagerlist = null;
            try {
                // Any exception while building a group leaves pagerlist null, so that group gets
                // no pages and no icon.
                pagerlist = getInnerPageList(smiley);
            } catch (Exception e) {
            }
            if(pagerlist != null){
                outerPagerList.addAll(pagerlist);
                // The key counts only groups that produced pages, so it matches the icon's
                // position in the strip.
                mViewPagerMap.put(index, pagerlist);
                if(outIndicatorItemLayoutResid == -1){
                    outIndicatorItemLayoutResid = R.layout.aliwx_smiley_indicator_item;
                }
                if(outIndicatorIcoImageid == -1){
                    outIndicatorIcoImageid = R.id.image;
                }
                LinearLayout item = (LinearLayout) View.inflate(SysUtil.sApp, outIndicatorItemLayoutResid, null);
                WXNetworkImageView smileyIcoImage = (WXNetworkImageView) item.findViewById(outIndicatorIcoImageid);
                String smileyIcoName = null;
                // Package groups show their logo. Packages whose pid is 1 or 2 (and not
                // Long.MAX_VALUE) may store a numeric resource id instead of a URL; all other pids
                // load the logo as a network image.
                if(smiley.getType() == 3){
                    smileyIcoName = smiley.getExpressionPkg().getLogoUrl();
                    if(smiley.getExpressionPkg().getPid() == Long.MAX_VALUE || (smiley.getExpressionPkg().getPid() != 1 && smiley.getExpressionPkg().getPid() != 2)) {
                        smileyIcoImage.setImageUrl(new IMImageViewConfig(smileyIcoName));
                        smileyIcoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }else {
                        // 内置表情包的logo可能是本地资源id
                        if(!URLUtil.isNetworkUrl(smileyIcoName)) {
                            smileyIcoImage.setImageResource(Integer.valueOf(smileyIcoName));
                        }else {
                            smileyIcoImage.setImageUrl(new IMImageViewConfig(smileyIcoName));
                            smileyIcoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }
                }else {
                    // Non-package groups use their dedicated indicator icon, or the first smiley's
                    // image when none is set.
                    if(smiley.getIndicatorIconResId() != 0){
                        smileyIcoImage.setImageResource(smiley.getIndicatorIconResId());
                    }else{
                        smileyIcoImage.setImageResource(smiley.getSmileyResArray()[0]);
                    }
                }
                final LinearLayout view = item;
                index++;

                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Jumps to the first page of the clicked group by summing the page counts
                        // of all groups before it. Example: page counts [3, 2, 4], click icon 2:
                        // offset = 3 + 2 = 5, the first page of the third group.
                        int offset = 0;
                        int clickIndex = mOuterPagerIndicator.indexOfChild(view);
                        List<YWIMSmiley> smileyList = IMSmilyCache.getInstance().getSmileyList();
                        for(int i = 0; i < clickIndex; i++) {
                            offset += getSmileyPageCount(smileyList.get(i));
                        }

                        mSmileyOuterPager.setCurrentItem(offset);

                        WxLog.v(TAG, "onPageScrolled, index = " + clickIndex);
                        // Analytics: icons 0 and 1 report fixed names; later icons report their
                        // package name when the group has one.
                        if (clickIndex == 0) {
                            UTWrapper.controlClick("", "Expression_SysGroup");
                        } else if (clickIndex == 1) {
                            UTWrapper.controlClick("", "Expression_AddedGroup");
                        }else{
                            IXExpressionPkg expressionPkg = smileyList.get(clickIndex).getExpressionPkg();
                            if(expressionPkg != null) {
                                UTWrapper.controlClick("", "Expression_"+expressionPkg.getName());
                            }
                        }
                    }
                });
                mOuterPagerIndicator.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // The adapter receives the flattened page list together with the per-page type, path and
        // group maps filled by getInnerPageList, all keyed by flat page index.
        mOuterPagerAdapter = new SmileyPagerAdapter(this, mUserContext,outerPagerList, mSmileyTypeList,mExpressionUrlMap,mYWIMSmileyMap);

        mSmileyOuterPager.setAdapter(mOuterPagerAdapter);
        // A new listener is attached on each rebuild, replacing the one from the previous rebuild.
        mPageChangeListener = new OutPagerPageChangeListener();
        mSmileyOuterPager.setOnPageChangeListener(mPageChangeListener);
    }


    /**
     * Rebinds the dot indicator only when the current group changes. A temporary ViewPager that
     * holds just this group's pages gives the indicator the right page count, and its listener
     * records which page inside the group is selected.
     */
    private void initInnerIndicator(int position) {
        if(mLastOutPagerIndex != position){
            ViewPager temp = new ViewPager(mContext);
            temp.setAdapter(new OuterSmileyPagerAdapter(mViewPagerMap.get(position)));
            mInnerPagerIndicator = (CirclePageIndicator)mView.findViewById(R.id.inner_pager_indicator);
            mInnerPagerIndicator.setViewPager(temp);
            mInnerPagerIndicator.setOnPageChangeListener(new InnerPagerPageChangeListener());
            mLastOutPagerIndex = position;
        }
    }

    /**
     * Builds the grid pages for one group. Page count is the ceiling of smileyCount / cells per
     * page; example: a 3x7 type 1 group has 20 cells per page (one slot is kept for delete), so 45
     * smileys give 45 / 20 = 2 remainder 5, that is 3 pages. Each page is a vertical LinearLayout
     * of equally weighted rows. A group with no smileys returns null and is skipped by the caller.
     */
    private List<LinearLayout> getInnerPageList(YWIMSmiley smiley){
        int smileyCount = getSmileyCount(smiley);
        int onePageSmileyCount = getOnPageSmileyCount(smiley);
        if(smileyCount > 0){
            int pageCount = 0;
            List<LinearLayout> pagerlist = null;
            int pageCountTemp = smileyCount % onePageSmileyCount;

            if(pageCountTemp == 0){
                pageCount = smileyCount / onePageSmileyCount;
            }else{
                pageCount = (smileyCount / onePageSmileyCount) + 1;
            }

            pagerlist = new ArrayList<LinearLayout>();
            // Weight 1 with zero width or height makes every cell an equal share of its row and
            // every row an equal share of the page.
            LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            LinearLayout.LayoutParams columnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);

            int smileyLayoutResid = -1;

            int smileyDelLayoutResid = -1;
            int delButtonResid = -1;
            int smileyGifLayoutResid = -1;
            int smileyGifImageResid = -1;
            int smileyImageResid = -1;
            LinearLayout rowLayout = null;
            for(int i = 0; i < pageCount; i++){
                LinearLayout inner = null;
                List<String> list = new ArrayList<>();
                inner = new LinearLayout(mContext);
                inner.setOrientation(LinearLayout.VERTICAL);
                inner.setWeightSum(smiley.getVerticalCount());

                // Every slot on a page is filled, even past the last smiley, so the last page
                // keeps the same grid geometry; padding cells get no path entry.
                for(int j = 0; j < onePageSmileyCount; j++){
                    // A new row starts at each multiple of the horizontal count; rowLayout keeps
                    // pointing at the row that receives the next cells.
                    if(j % smiley.getHorizontalCount() == 0){
                        rowLayout = new LinearLayout(mContext);
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        rowLayout.setWeightSum(smiley.getHorizontalCount());
                    }
                    LinearLayout smilyLayout;
                    // TaoGifSmiley, type 2 and type 3 groups use the GIF cell layout; other groups
                    // use the plain image cell.
                    if (smiley instanceof TaoGifSmiley || smiley.getType() == 3
                            || smiley.getType() == 2) {
                        if(smileyGifLayoutResid == -1){
                            smileyGifLayoutResid = R.layout.aliwx_gif_smily_item;
                        }
                        smilyLayout = (LinearLayout) View.inflate(SysUtil.sApp, smileyGifLayoutResid, null);
                        if(smileyGifImageResid == -1){
                            smileyGifImageResid = R.id.gif;
                        }
                        // Type 2 images are forced to a square of the cache's image smiley size in
                        // dp, converted to pixels.
                        if (smiley.getType() == 2) {
                            WXNetworkImageView image = (WXNetworkImageView) smilyLayout.findViewById(smileyGifImageResid);
                            int currentImageSize = DensityUtil.dip2px(image.getContext(), IMSmilyCache.getInstance().getImageSmileySize());
                            image.getLayoutParams().height = currentImageSize;
                            image.getLayoutParams().width = currentImageSize;
                        }
                    } else{
                        if(smileyLayoutResid == -1){
                            smileyLayoutResid = R.layout.aliwx_smily_item;
                        }
                        smilyLayout = (LinearLayout) View.inflate(SysUtil.sApp, smileyLayoutResid, null);
                        if(smileyImageResid == -1){
                            smileyImageResid = R.id.image;
                        }

                    }
                    // The cell id is its index within the whole group, not within the page; the
                    // touch listener and getExpressionPath use it to index the group's arrays.
                    // Example: page 2 of a 20-per-page group, slot 3: id = 2 * 20 + 3 = 43.
                    int currentViewIndex = i * onePageSmileyCount + j;
                    smilyLayout.setId(currentViewIndex);
                    smilyLayout.setOnTouchListener(new SmileyViewOnTouchListener(smiley));

                    if(currentViewIndex < smileyCount){
                        if (smiley.getType() == 3) {
                            list.add(smiley.getExpressionList().get(currentViewIndex).getDynamicPath());
                        }else {
                            list.add(String.valueOf(smiley.getSmileyResArray()[currentViewIndex]));
                        }
                    }

                    if(rowLayout != null)
                        rowLayout.addView(smilyLayout, rowLayoutParams);
                    // A row is attached to the page when its first cell is placed; the parent
                    // check keeps a row from being added twice.
                    if((j % smiley.getHorizontalCount() == 0 || (currentViewIndex + 1) == smileyCount) && (rowLayout.getParent() == null)){
                        inner.addView(rowLayout, columnLayoutParams);
                    }
                }


                // Type 1 pages append a delete button to the row that was filled last, taking the
                // slot that getOnPageSmileyCount held back. Example: 3x7 grid, 20 cells fill rows
                // of 7, 7 and 6, and the delete button completes the last row to 7.
                if(!(smiley instanceof TaoGifSmiley) && smiley.getType() == 1){
                    View deleteButtonView = null;
                    Button delButton;
                    if(smileyDelLayoutResid == -1){
                        smileyDelLayoutResid = R.layout.aliwx_smily_delete_button;
                    }
                    deleteButtonView = View.inflate(SysUtil.sApp, smileyDelLayoutResid, null);
                    if(delButtonResid == -1){
                        delButtonResid = R.id.deleteButton;
                    }
                    delButton = (Button) deleteButtonView.findViewById(delButtonResid);

                    setDelBtnOperationListener(delButton);

                    if(rowLayout != null)
                        rowLayout.addView(deleteButtonView, rowLayoutParams);
                }
                // Records the page under the running flat index shared with the other groups, so
                // the adapter can find its paths, group and type.
                pagerlist.add(inner);
                mExpressionUrlMap.put(mPageIndex,list);
                mYWIMSmileyMap.put(mPageIndex,smiley);

                mPageIndex++;
                mSmileyTypeList.add(smiley.getType());
            }
            return pagerlist;
        }else{
            return null;
        }
    }

    /**
     * Cells per page: the full grid for TaoGifSmiley and types 2 and 3, one fewer for type 1
     * because the last slot holds the delete button, and 0 for any other type.
     */
    private int getOnPageSmileyCount(YWIMSmiley smiley){
        int count = 0;
        if (smiley instanceof TaoGifSmiley) {
            count = smiley.getVerticalCount() * smiley.getHorizontalCount();
        } else if (smiley.getType() == 2 || smiley.getType() == 3) {
            count = smiley.getVerticalCount() * smiley.getHorizontalCount();
        } else if(smiley.getType() == 1){
            count = smiley.getVerticalCount() * smiley.getHorizontalCount() - 1;//最后一个作为删除按钮
        }
        return count;
    }

    /**
     * Number of usable items in a group. TaoGifSmiley and type 2 use the image array length. Type
     * 1 uses the shorter of the image and shortcut arrays (for example 50 images and 48 shortcuts
     * give 48), and 0 when shortcuts are null. Type 3 counts its expression list, but only when
     * there is no image array.
     */
    private int getSmileyCount(YWIMSmiley smiley){
        int smileyCount = 0;
        if (smiley instanceof TaoGifSmiley && smiley.getSmileyResArray() != null) {
            smileyCount = smiley.getSmileyResArray().length;
        } else {
            if(smiley.getSmileyResArray() != null){
                if(smiley.getType() == 1){
                    if(smiley.getShortCuts() != null){
                        if(smiley.getSmileyResArray().length < smiley.getShortCuts().length){
                            smileyCount = smiley.getSmileyResArray().length;
                        }else{
                            smileyCount = smiley.getShortCuts().length;
                        }
                    }
                }else if(smiley.getType() == 2){
                    smileyCount = smiley.getSmileyResArray().length;
                }
            }else{
                if (smiley.getType() == 3 && smiley.getExpressionList() != null) {
                    smileyCount = smiley.getExpressionList().size();
                }
            }
        }
        return smileyCount;
    }

    /**
     * Ceiling division with the same inputs as getInnerPageList, so offsets computed from it match
     * the pages that were actually built. Example: 45 items at 20 per page give 2 + 1 = 3.
     */
    private int getSmileyPageCount(YWIMSmiley smiley) {
        int smileyCount = getSmileyCount(smiley);
        int onePageSmileyCount = getOnPageSmileyCount(smiley);
        int count = smileyCount / onePageSmileyCount;
        if (smileyCount % onePageSmileyCount != 0) {
            count += 1;
        }

        return count;
    }

    /**
     * Records the selected page within the current group; the other callbacks do nothing.
     */
    class InnerPagerPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            selectedInnerPagerIndex = position;
        }

    }

    /**
     * Highlights icon i and clears the other backgrounds. The divider of the icon just before i
     * turns white, and the search divider turns white when the first icon is selected. The width
     * of the first non-null icon is taken as the width of every icon, and the strip scrolls only
     * when the group differs from mLastOutPagerIndex.
     */
    private void setOuterIndicatorSelected(int i) {
        int childCount = mOuterPagerIndicator.getChildCount();
        int itemWidth = 0;
        boolean isNextItem = false;
        for(int j = 0; j < childCount; j++) {
            View v = mOuterPagerIndicator.getChildAt(j);
            if(v != null) {
                if(i == j) {
                    v.setBackgroundColor(mContext.getResources().getColor(R.color.aliwx_chatting_expand_view_background_color));
                } else {
                    v.setBackgroundColor(0);
                }

                View dividerView = v.findViewById(R.id.divider);
                if(j == i - 1) {
                    dividerView.setBackgroundColor(Color.WHITE);
                } else {
                    dividerView.setBackgroundColor(mContext.getResources().getColor(R.color.aliwx_chatting_expand_view_background_color));
                }
                if(itemWidth == 0) {
                    itemWidth = v.getMeasuredWidth();
                }
            }
            if(i == 0) {
                mSearchGifDivider.setBackgroundColor(Color.WHITE);
            } else {
                mSearchGifDivider.setBackgroundColor(mContext.getResources().getColor(R.color.aliwx_chatting_expand_view_background_color));
            }
        }
        if(mLastOutPagerIndex != i) {
            // Compared with the previous group index, because the caller runs this before
            // initInnerIndicator updates mLastOutPagerIndex.
            isNextItem = mLastOutPagerIndex < i;
            scrollOuterPagerIndicator(isNextItem, i, itemWidth);
        }
    }

    /**
     * Scrolls the icon strip to an absolute offset computed from the item width. Example: strip
     * width 600 and items 100 wide give rowItemNum 6. Moving forward to index 7: 600 <= 800, so
     * scrollTo((7 - 6) * 100) = 100. Moving back to index 3: 600 > 400, so scrollTo(300).
     */
    private void scrollOuterPagerIndicator(boolean isNextItem, int curIndex, int itemWidth) {
        int rowItemNum = mOuterPagerIndicatorScroll.getMeasuredWidth() / itemWidth;
        if(isNextItem) {
            if(mOuterPagerIndicatorScroll.getMeasuredWidth() <= (curIndex + 1) * itemWidth) {
                mOuterPagerIndicatorScroll.scrollTo((curIndex - rowItemNum) * itemWidth, 0);
            }

        } else {
            if(mOuterPagerIndicatorScroll.getMeasuredWidth() > (curIndex + 1) * itemWidth)
                mOuterPagerIndicatorScroll.scrollTo(curIndex * itemWidth, 0);
        }
    }

    /**
     * Converts a flat page position into a page within its group. Example: page counts [3, 2, 4]
     * and position 4: the running totals are 3 and then 5, the loop stops at group 1, and the
     * result is 4 - (5 - 2) = 1, the second page of that group.
     */
    private void setInnerIndicatorSelected(int position) {
        List<YWIMSmiley> smileyList = IMSmilyCache.getInstance().getSmileyList();
        int tempPage = 0;
        int i = 0;
        for (; i < smileyList.size(); i++) {
            tempPage += getSmileyPageCount(smileyList.get(i));
            if (tempPage > position) {
                break;
            }
        }
        selectedInnerPagerIndex = position - (tempPage - getSmileyPageCount(smileyList.get(i)));

    }

    class OutPagerPageChangeListener implements ViewPager.OnPageChangeListener{

        /**
         * Runs the same flat-to-group mapping on each scroll frame. The icon strip is updated
         * before the indicator is rebound so it can still see the previous group; the
         * group-relative page and offset then let the dots move smoothly.
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            //内部Indicator滚动
            setInnerIndicatorSelected(arg0);

            int currentPage = 0;
            List<YWIMSmiley> smileyList = IMSmilyCache.getInstance().getSmileyList();
            int i = 0;
            for (; i < smileyList.size(); i++) {
                currentPage += getSmileyPageCount(smileyList.get(i));
                if (currentPage > arg0) {
                    break;
                }
            }
            setOuterIndicatorSelected(i);
            initInnerIndicator(i);
            int curPage = arg0 - (currentPage - getSmileyPageCount(smileyList.get(i)));
            mInnerPagerIndicator.onPageScrolled(curPage, arg1, arg2);
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        /**
         * Passes the selected page to the dot indicator as a page within the group, using the same
         * cumulative search as onPageScrolled.
         */
        @Override
        public void onPageSelected(int position) {
            int currentPage = 0;
            List<YWIMSmiley> smileyList = IMSmilyCache.getInstance().getSmileyList();
            int i = 0;
            for (; i < smileyList.size(); i++) {
                currentPage += getSmileyPageCount(smileyList.get(i));
                if (currentPage > position) {
                    break;
                }
            }
            int curPage = position - (currentPage - getSmileyPageCount(smileyList.get(i)));
            mInnerPagerIndicator.onPageSelected(curPage);
        }

    }


    /**
     * The delete button combines a touch listener and a long-click listener; see the steps below
     * for how they divide the work.
     */
    private void setDelBtnOperationListener(View delButton) {
        delButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null) {
                    // DOWN deletes one character at once. A long press then repeats deletion until
                    // UP or CANCEL removes the repeating task.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        deleteSmily();
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        mUIHandler.removeCallbacks(deleteSmilyRunnable);
                    }
                }
                // Returning false leaves the event to the button's own handling, which is what
                // detects the long press that starts repeated deletion.
                return false;
            }
        });
        delButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Starts the self-rescheduling delete loop; it runs until UP or CANCEL removes it.
                mUIHandler.post(deleteSmilyRunnable);
                return false;
            }
        });
    }

    /**
     * Deletion is done by the edit text's own DEL key handling, so whatever that handling removes
     * (a character or a larger span) is what one step deletes.
     */
    private void deleteSmily() {
        //发送删除事件
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        mChattingReplayBar.getCurrentEditText().dispatchKeyEvent(event);
    }

    /**
     * Reposts itself every 50 ms, about 20 deletions per second, until removed on the main
     * handler.
     */
    private Runnable deleteSmilyRunnable = new Runnable() {

        @Override
        public void run() {
            deleteSmily();
            mUIHandler.postDelayed(deleteSmilyRunnable, 50);
        }
    };

    /**
     * One instance per grid cell, all sharing the cell's group. lastResIndex stores the index of
     * the cell currently previewed, so finger movement inside the same cell does not redraw the
     * popup.
     */
    class SmileyViewOnTouchListener implements View.OnTouchListener{
        private YWIMSmiley smiley;
        private int lastResIndex = 0;
        private int smileyCount = 0;

        public SmileyViewOnTouchListener(YWIMSmiley smiley){
            this.smiley = smiley;
            this.smileyCount = getSmileyCount(smiley);
        }

        /**
         * On DOWN for types 2 and 3, schedules a 500 ms long-press task with a copy of the down
         * event, since the original event object may be reused after dispatch. When the task runs
         * and the cell has a path, it sets longClick and opens the preview. On MOVE, handlePopView
         * updates the preview and acts only once longClick is set. The task and handler are
         * fragment fields shared by all cells, so a new DOWN replaces the stored task.
         */
        private void checkShowPopView(final  View v,final MotionEvent event,final YWIMSmiley smiley,final SmileyViewOnTouchListener smileyViewOnTouchListener){
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                if( smiley.getType() == 3 || smiley.getType() == 2) {
                    final MotionEvent downEvent = MotionEvent.obtain(event);
                    mLongPressed = new Runnable() {
                        @Override
                        public void run() {
                            String filterUrl = getExpressionPath(v,smiley);
                            if(!TextUtils.isEmpty(filterUrl)){
                                longClick = true;
                                handlePopView(v, downEvent, filterUrl, smiley, smileyViewOnTouchListener);
                            }
                        }
                    };
                    longClick = false;
                    handler.postDelayed(mLongPressed,500);

                }
            } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
                if(smiley.getType() == 3 || smiley.getType() == 2){
                    String filterUrl = getExpressionPath(v,smiley);
                    if(!TextUtils.isEmpty(filterUrl)){
                        handlePopView(v, event, filterUrl, smiley, smileyViewOnTouchListener);
                    }
                }
            }
        }
        /**
         * Set on DOWN; UP acts only if a DOWN reached this listener first.
         */
        boolean isDownPressed = false;
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {

            // Every event is consumed (true is returned), so the cell receives the whole gesture
            // including UP.
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isDownPressed = true;
                    checkShowPopView(v,event,smiley,this);
                    break;
                case MotionEvent.ACTION_UP:
                    /* Actions Down and Up should always happen in the same place.  */
                    if (isDownPressed && isTouchOnView(v, event)) {
                        if (smiley instanceof TaoGifSmiley) {
                            // The cell id indexes the cache's GIF URL list; an empty URL sends
                            // nothing.
                            String imageUri = mSmileyManager.getGifSmilyUrl(v.getId());
                            sendGif(imageUri);
                        } else if (smiley.getType() == 1) {
                            // Type 1 inserts the shortcut text at the same index into the current
                            // input instead of sending a message.
                            if (v.getId() < smiley.getShortCuts().length) {
                                String shortCut = smiley.getShortCuts()[v.getId()];
                                mChattingReplayBar.appendTextToInputText(shortCut, mChattingReplayBar.getCurrentEditText());
                            }
                        } else if (smiley.getType() == 2) {
                            // A tap that already opened the preview does not send. Otherwise the
                            // drawable is written to a cached file and sent as a bubble-less image
                            // message tagged "Expression".
                            if (!longClick && v.getId() < smiley.getSmileyResArray().length) {
                                int smileyResId = smiley.getSmileyResArray()[v.getId()];
                                File imageFile = decodeDrawableToFile(mContext, smileyResId);
                                if (imageFile != null && !TextUtils.isEmpty(imageFile.getAbsolutePath())) {
                                    ArrayList<String> list = new ArrayList<>();
                                    list.add(imageFile.getAbsolutePath());
                                    mPresenter.sendMultiImageMsg(list, false, YWEnum.MessageShowType.WITHOUT_BUBBLE, "Expression");
                                }
                            }
                            resetLongClick();
                        } else if (smiley.getType() == 3) {
                            if (!longClick) {
                                IXExpression expressionData = getIxExpression(v, smiley);
                                if (expressionData != null) {
                                    String source = null;
                                    YWMessage ywMessage = null;
                                    String dynamicPath = expressionData.getDynamicPath();
                                    // A digit-only dynamic path marks an entry that opens the
                                    // package's custom-expression manager instead of being sent;
                                    // the method returns at once without the reset below.
                                    if (!TextUtils.isEmpty(dynamicPath) && TextUtils.isDigitsOnly(dynamicPath)) {
                                        IXExpressionPkgPluginKitFactory pluginFactory = ExpressionPkgPluginKitFactoryMgr.getInstance().getPluginFactory();
                                        if (pluginFactory != null) {
                                            IXExpressionPkgKit expressionPkgKit = pluginFactory.createExpressionPkgKit();
                                            Intent managerIntent = expressionPkgKit.getCustomExpressionManageActivityIntent(mContext, mUserContext, expressionData.getPid());
                                            getActivity().startActivity(managerIntent);
                                        }
                                        return true;
                                    }

                                    // The format comes from the entry's mime type, or failing that
                                    // from the path's file suffix; an IOException from the suffix
                                    // lookup leaves source empty.
                                    source = expressionData.getMineType();
                                    if(TextUtils.isEmpty(source)){
                                        try {
                                            String path = expressionData.getDynamicPath();
                                            if(TextUtils.isEmpty(path)){
                                                path = expressionData.getDynamicPath();
                                            }
                                            source = IMImageUtils.getFileSuffix(path);
                                        } catch (IOException e) {
                                            WxLog.e(TAG,"getFileSuffix error",e);
                                        }
                                    }
                                    // Accepts a format with or without a leading dot, in any case,
                                    // such as "gif" or ".GIF".
                                    final boolean isGif = "GIF".equalsIgnoreCase(source) || ".GIF".equalsIgnoreCase(source);
                                    final boolean isPng = "PNG".equalsIgnoreCase(source) || ".PNG".equalsIgnoreCase(source);
                                    final boolean isjpg = "JPG".equalsIgnoreCase(source) || ".JPG".equalsIgnoreCase(source);
                                    if (isGif) {
                                        if (!TextUtils.isEmpty(expressionData.getDynamicPath())) {
                                            // GIF, PNG and JPG branches all pass the dynamic path
                                            // through OldVersionAdaptUtil.httpsUrltoHttpUrl, use
                                            // the result as both URLs, and send a bubble-less
                                            // message tagged "Expression".
                                            String expressionUrl = OldVersionAdaptUtil.httpsUrltoHttpUrl(expressionData.getDynamicPath());
                                            ywMessage = YWMessageChannel.createGifImageMessage(expressionUrl, expressionUrl, expressionData.getWidth(), expressionData.getHeight(), 0);
                                            ((Message) ywMessage).setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
                                            ((Message) ywMessage).setLocalMessageFromType("Expression");
                                            mPresenter.sendMessage(ywMessage);
                                        }

                                    } else if (isPng) {
                                        if (!TextUtils.isEmpty(expressionData.getDynamicPath())) {
                                            String expressionUrl = OldVersionAdaptUtil.httpsUrltoHttpUrl(expressionData.getDynamicPath());
                                            ywMessage = YWMessageChannel.createImageMessage(expressionUrl, expressionUrl, expressionData.getWidth(), expressionData.getHeight(), 0, "png");
                                            ((Message) ywMessage).setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
                                            ((Message) ywMessage).setLocalMessageFromType("Expression");
                                            mPresenter.sendMessage(ywMessage);
                                        }

                                    } else if (isjpg) {
                                        if (!TextUtils.isEmpty(expressionData.getDynamicPath())) {
                                            String expressionUrl = OldVersionAdaptUtil.httpsUrltoHttpUrl(expressionData.getDynamicPath());
                                            ywMessage = YWMessageChannel.createImageMessage(expressionUrl, expressionUrl, expressionData.getWidth(), expressionData.getHeight(), 0, "jpg");
                                            ((Message) ywMessage).setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
                                            ((Message) ywMessage).setLocalMessageFromType("Expression");
                                            mPresenter.sendMessage(ywMessage);
                                        }

                                    }else {
                                        // With no known format, only an http or https path is
                                        // sent, as an image with a null suffix; a non-empty
                                        // unrecognised format sends nothing.
                                        if(TextUtils.isEmpty(source)){
                                            String path = expressionData.getDynamicPath() ;
                                            if(!TextUtils.isEmpty(path) && (path.startsWith("http") || path.startsWith("https"))){
                                                String expressionUrl = OldVersionAdaptUtil.httpsUrltoHttpUrl(expressionData.getDynamicPath());
                                                ywMessage = YWMessageChannel.createImageMessage(expressionUrl, expressionUrl, expressionData.getWidth(), expressionData.getHeight(), 0,null);
                                                ((Message) ywMessage).setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
                                                ((Message) ywMessage).setLocalMessageFromType("Expression");
                                                mPresenter.sendMessage(ywMessage);
                                            }


                                        }
                                    }
                                    // Reported for every tapped entry that reaches this point,
                                    // whether or not a message was created.
                                    UTWrapper.controlClick("Page_Chat_Button", "Page_Chat_Button_" + expressionData.getPid());
                                }
                            }
                            resetLongClick();
                        }
                    }else {
                        resetLongClick();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    resetLongClick();
                    break;
                // MOVE only updates the preview, then falls through to the default case, which
                // just breaks.
                case MotionEvent.ACTION_MOVE:
                    if (action == MotionEvent.ACTION_MOVE) {
                        checkShowPopView(v,event,smiley,this);
                    }
                default:
                    break;
            }

            return true;
        }

    }

    /**
     * Event coordinates are relative to the view, so the test is 0 < x < width and 0 < y < height
     * with both edges excluded. Example: width 100 gives x = 99.5 inside and x = 100 outside.
     */
    private boolean isTouchOnView(View v, MotionEvent event) {
        int left = v.getLeft() ;
        int top = v.getTop() ;
        int right = v.getRight() ;
        int bottom = v.getBottom() ;
        float x = event.getX() ;
        float y = event.getY() ;
        if (x < right - left && x > 0 && y < bottom - top && y > 0) {
            return true ;
        }
        return false ;
    }

    private void sendGif(String gifUri) {
        // An empty URI sends nothing.
        if (!TextUtils.isEmpty(gifUri)) {
            YWMessage message = YWMessageChannel.createTBGifMessage(gifUri);
            ((Message)message).setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
            mPresenter.sendMessage(message);
        }
    }

    private Uri getResourceUri(Resources res, Integer resId) {
        String locationUri = null;
        try {
            locationUri = "android.resource://" + res.getResourcePackageName(resId) + "/" + res.getResourceTypeName(resId)
                    + "/" + res.getResourceEntryName(resId);
            return Uri.parse(locationUri);
        } catch (Resources.NotFoundException e) {
            WxLog.w(TAG, "Received invalid resource id: " + resId, e);
            return null;
        }
    }

    /**
     * 将表情的图片资源转存到本地文件
     */
    private File decodeDrawableToFile(Context context, int smileyResId) {
        InputStream inputStream = null;

        File imageFile = null;
        FileOutputStream fout = null;
        try {
            // The cache file is named after the resource id inside the smiley directory, and a
            // non-empty regular file is returned unchanged without rewriting.
            imageFile = new File(StorageConstant.getSmileyPath(), String.valueOf(smileyResId));
            if (imageFile.exists() && imageFile.isFile() && imageFile.length() > 0) {

                return imageFile;
            } else {
                // mkdirs on the file's own path creates the parent directories but also a
                // directory with the file's name, so createNewFile does nothing yet; the next
                // block deletes that empty directory and creates the file in its place.
                if (!imageFile.exists()) {
                    imageFile.mkdirs();
                    imageFile.createNewFile();
                }
                if (imageFile.isDirectory()) {
                    imageFile.delete();
                    imageFile.createNewFile();
                }
            }
            fout = new FileOutputStream(imageFile);

            Resources res = context.getResources();
            ContentResolver resolver = context.getContentResolver();
            Uri uri = getResourceUri(res, smileyResId);
            boolean isDrawable = false;
            // First copies the resource's raw bytes through the content resolver in 1 KB chunks;
            // if the resource cannot be opened, the bitmap path below is used instead.
            if (uri != null) {
                try {
                    // Open an input stream on the content of the resource and dump it to an output file.
                    inputStream = resolver.openInputStream(uri);
                    byte[] byteBuffer = new byte[1024];
                    int byteCount;
                    while ((byteCount = inputStream.read(byteBuffer)) != -1) {
                        fout.write(byteBuffer, 0, byteCount);
                    }
                    isDrawable = true;
                } catch (FileNotFoundException ex) {
                    inputStream = null;
                }
            }
            // Fallback: decodes the resource as an ARGB_8888 bitmap and writes it as PNG; the
            // quality value has no effect for the lossless PNG format.
            if (!isDrawable) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), smileyResId, options);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            }
        } catch (IOException e) {
            imageFile = null;
            WxLog.e(TAG, "decodeDrawableToFile: ", e);
        } finally {
            // Streams are closed whether the copy succeeded or not; close errors are only printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return imageFile;
    }

    /**
     * The view id is the cell's index within the group; null is returned when the view is null or
     * the id is past the expression list.
     */
    public IXExpression getIxExpression(View v, YWIMSmiley smiley) {
        int smileyCount = smiley.getExpressionList().size();
        if (v != null && v.getId() < smileyCount) {
            return smiley.getExpressionList().get(v.getId());
        }else{
            return null;
        }

    }

    /**
     * Path used for previews. Type 2 decodes the resource to its cached file (writing it on first
     * use) and returns the file path, with resource id 0 giving null. Type 3 returns the entry's
     * dynamic path. Every other type returns null.
     */
    public String getExpressionPath(View v, YWIMSmiley smiley) {
        String filterUrl = null;
        switch (smiley.getType()) {
            case 2:
                int[] smileyResArray = smiley.getSmileyResArray();
                if (v != null && v.getId() < smileyResArray.length) {
                    int smileyResId = smileyResArray[v.getId()];
                    if(smileyResId == 0){
                        return null;
                    }
                    File imageFile = decodeDrawableToFile(mContext, smileyResId);
                    if (imageFile != null && imageFile.exists()) {
                        filterUrl = imageFile.getAbsolutePath();
                    }
                }
                break;
            case 3:
                int smileyCount = smiley.getExpressionList().size();
                if (v != null && v.getId() < smileyCount) {
                    IXExpression expressionData = smiley.getExpressionList().get(v.getId());
                    if (expressionData == null) {
                        break;
                    }
                    filterUrl = expressionData.getDynamicPath();
                }
                break;
        }
        return filterUrl;
    }

    /**
     * Refreshes the groups and rebuilds the pager. With custom expressions disabled it returns
     * before building any pages. Without the expression mall, the plugin, or a live activity, it
     * rebuilds from the cache as it is and hides the package icons. Otherwise it fetches all
     * packages asynchronously and rebuilds in either callback.
     */
    public void loadCustomExpressions() {
        if(!YWAPI.getYWSDKGlobalConfig().enableCustomExpression()){
            return;
        }
        IXExpressionPkgPluginKitFactory pluginFactory = ExpressionPkgPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (YWAPI.getYWSDKGlobalConfig().enableExpressionMall() && pluginFactory != null && getActivity()!=null && !getActivity().isFinishing()) {
            final IXExpressionPkgKit expressionPkgKit = pluginFactory.createExpressionPkgKit();
            expressionPkgKit.getAllExpressionPkgs(mContext, mUserContext.getIMCore().getWxAccount(), new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    // Resets the cache before the fetched packages are added back, so the rebuilt
                    // panel reflects only this result.
                    IMSmilyCache.getInstance().reinit();
                    List<IXExpressionPkg> list = (List) result[0];
                    int accountType = AccountIdentityMap.getInstance().get(mUserContext.getIMCore().getWxAccount().getLid());
                    // Roaming package display needs an account type of 2, 21, 22 or 23 and an app
                    // id of 1. Example: type 21 with app id 1 keeps it enabled; the same account
                    // under another app id turns it off.
                    boolean isShowExpressionRoam = accountType == 2 || accountType == 21
                            || accountType == 22 || accountType == 23;

                    if (IMChannel.getAppId() != 1) {
                        isShowExpressionRoam = false;
                    }
                    List<IXExpressionPkg> delList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        IXExpressionPkg expressionPkg = list.get(i);

                        // The package with pid 2 is removed when roaming is disabled by config,
                        // when the account is not eligible, or when the long user id has no ':'
                        // and getMainAccount returns false for it. Removals are collected first
                        // and applied afterwards so the list is not changed during the loop.
                        if(expressionPkg.getPid() == 2){
                            if(ConfigUtils.disableExpressionRoam(mUserContext.getLongUserId())){
                                delList.add(expressionPkg);
                            }else if(!isShowExpressionRoam){
                                delList.add(expressionPkg);
                            } else if(!mUserContext.getLongUserId().contains(":") && !expressionPkgKit.getMainAccount(mUserContext.getLongUserId())){
                                delList.add(expressionPkg);
                            }
                        }
                    }
                    list.removeAll(delList);
                    for (int i = 0; i < list.size(); i++) {
                        IXExpressionPkg expressionPkg = list.get(i);
                        // Packages without a logo are skipped, since every group needs an icon in
                        // the strip.
                        if (!TextUtils.isEmpty(expressionPkg.getLogoUrl())) {
                            YWIMSmiley smiley = new YWIMSmiley(expressionPkg);
                            smiley.setExpressionList(expressionPkg.getExpressionList());
                            IMSmilyCache.getInstance().interAddNewSmiley(smiley);
                        }
                    }
                    // Re-adds the smileys the host app registered, after the fetched packages.
                    IMSmilyCache.getInstance().reAddDevAddSmiley();
                    if(expressionPkgKit.isSupportJdyClient()){
                        showManageExpressionIcon();
                    }else{
                        hideManageExpressionIcon();
                    }

                    initOuterAndInnerPager();
                }

                @Override
                public void onError(int code, String info) {
                    if(expressionPkgKit.isSupportJdyClient()){
                        showManageExpressionIcon();
                    }else{
                        hideManageExpressionIcon();
                    }
                    initOuterAndInnerPager();
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        } else {
            initOuterAndInnerPager();
            hideManageExpressionIcon();
        }

    }

    /**
     * Shows the add and manage icons. Each click asks the plugin kit for the store or manager
     * activity intent and passes the user context under "user_context"; a missing plugin makes the
     * click do nothing. Listeners are reattached on every call.
     */
    private void showManageExpressionIcon(){
        mAddExpressionPackage.setVisibility(View.VISIBLE);
        mManageExpressionPackage.setVisibility(View.VISIBLE);
        mAddExpressionPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IXExpressionPkgPluginKitFactory pluginFactory = ExpressionPkgPluginKitFactoryMgr.getInstance().getPluginFactory();
                if (pluginFactory != null) {
                    IXExpressionPkgKit expressionPkgKit = pluginFactory.createExpressionPkgKit();
                    Intent intent = expressionPkgKit.getExpressionPkgStoreActivityIntent(v.getContext());
                    intent.putExtra("user_context", mUserContext);
                    startActivity(intent);
                }
            }
        });
        mManageExpressionPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IXExpressionPkgPluginKitFactory pluginFactory = ExpressionPkgPluginKitFactoryMgr.getInstance().getPluginFactory();
                if (pluginFactory != null) {
                    IXExpressionPkgKit expressionPkgKit = pluginFactory.createExpressionPkgKit();
                    Intent intent = expressionPkgKit.getExpressionPkgManagerActivityIntent(v.getContext());
                    intent.putExtra("user_context", mUserContext);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Hides both package icons and moves the GIF search guide to the left edge, since the icons no
     * longer sit beside it.
     */
    private void hideManageExpressionIcon(){
        mAddExpressionPackage.setVisibility(View.GONE);
        mManageExpressionPackage.setVisibility(View.GONE);
        if(mGifSearchGuide != null){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mGifSearchGuide.getLayoutParams();
            lp.leftMargin = 0;
        }
    }

    /**
     * Column of the touched cell: the touch x is relative to the cell, so adding the cell's left
     * gives x within the row. Example: width 100, left 200, x 150: (150 + 200) / 100 = 3, the
     * fourth column.
     */
    private int getTouchViewIndexX(View curView,MotionEvent event){
        return ((int)event.getX()+curView.getLeft())/ curView.getWidth();
    }
    /**
     * Row of the touched cell, using the parent row's top within the page and the cell's height.
     * Example: row top 300, height 150, y 200: (200 + 300) / 150 = 3.
     */
    private int getTouchViewIndexY(View curView,MotionEvent event){
        return ((int)event.getY()+((View) curView.getParent()).getTop())/ curView.getHeight();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the long-press
     * tasks.
     */
    final Handler handler = new Handler();
    /**
     * Starts as a no-op; each DOWN on a type 2 or type 3 cell replaces it with the real long-press
     * task.
     */
    Runnable mLongPressed = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Created lazily by the plugin kit on the first preview and reused afterwards.
     */
    private IXExpressionPreViewPopView expressionPreViewPopView;
    /**
     * True once a preview has opened; type 2 and type 3 taps check it so releasing after a preview
     * sends nothing.
     */
    private boolean longClick = false;
    /**
     * Ends a press: clears the flag, cancels the pending long-press task and closes any preview.
     */
    private void resetLongClick(){
        longClick = false;
        handler.removeCallbacks(mLongPressed);
        if (expressionPreViewPopView != null) {
            expressionPreViewPopView.dismiss();
        }
    }

    /**
     * While a long press is active, moves the preview to whichever cell is under the finger. The
     * cell index within the group is cellsPerFullGrid * selectedInnerPagerIndex + row * columns +
     * column; example: a 2x4 grid on page 1, row 1, column 2 gives 8 * 1 + 1 * 4 + 2 = 14. Work is
     * done only when this index differs from the last previewed one. The target cell is found
     * through the page layout (the cell's grandparent), first the row by index, then the cell
     * within it.
     */
    private void handlePopView(View v,MotionEvent event,String filterUrl,YWIMSmiley smiley,SmileyViewOnTouchListener smileyViewOnTouchListener){
        IXExpressionPkgPluginKitFactory pluginFactory = ExpressionPkgPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (pluginFactory != null) {
            IXExpressionPkgKit expressionPkgKit = pluginFactory.createExpressionPkgKit();
            if (longClick) {
                    if (v != null) {
                        if (expressionPreViewPopView == null) {
                            expressionPreViewPopView = expressionPkgKit.getExpressionPreViewPopView(v.getContext());
                        }
                        if (!TextUtils.isEmpty(filterUrl)) {
                            int pageCount = smiley.getHorizontalCount() * smiley.getVerticalCount();
                            int xIndex = getTouchViewIndexX(v, event);
                            int yIndex = getTouchViewIndexY(v, event);
                            int resIndex = pageCount * selectedInnerPagerIndex + yIndex * smiley.getHorizontalCount() + xIndex;
                            if (resIndex != smileyViewOnTouchListener.lastResIndex ) {
                                // Stops ancestors such as the ViewPager from taking over the
                                // gesture, so dragging across cells moves the preview instead of
                                // flipping pages.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                smileyViewOnTouchListener.lastResIndex = resIndex;
                                ViewGroup parentview = (ViewGroup) ((ViewGroup) (v.getParent()).getParent()).getChildAt(yIndex);
                                // A finger below the last row finds no row, so the preview is
                                // closed.
                                if (parentview == null) {
                                    if (expressionPreViewPopView != null) {
                                        expressionPreViewPopView.dismiss();
                                    }
                                    return;
                                }
                                View currentTouchView = parentview.getChildAt(xIndex);
                                String expressionPath = getExpressionPath(currentTouchView, smiley);
                                if (currentTouchView != null && !TextUtils.isEmpty(expressionPath)) {
                                    if (expressionPreViewPopView != null) {
                                        // The old preview is closed before the new one opens on
                                        // the current cell.
                                        expressionPreViewPopView.dismiss();
                                    }
                                    expressionPreViewPopView.show(expressionPath,expressionPath, currentTouchView);
                                } else {
                                    if (expressionPreViewPopView != null) {
                                        expressionPreViewPopView.dismiss();
                                    }
                                }
                            }
                        }else {
                            // An empty path for the pressed cell closes the preview.
                            expressionPreViewPopView.dismiss();
                        }

                    }
            }
        }
    }

    /**
     * Reflects only the last onHiddenChanged call; it is false until the fragment is first shown
     * through a hide/show transaction.
     */
    public boolean isShowing() {
        return isShowing;
    }


    /**
     * Listeners are only ever added; nothing here removes one.
     */
    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        onVisibilityChangeListenerSet.add(listener);

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Listeners are notified before the superclass handles the change.
        isShowing = !hidden;
        for (OnVisibilityChangeListener listener : onVisibilityChangeListenerSet) {
            listener.onVisibilityChanged(isShowing);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Callback for hosts that need to react when the panel is shown or hidden through fragment
     * transactions.
     */
    public static interface OnVisibilityChangeListener {
        public void onVisibilityChanged(boolean isShowing);
    }

}
