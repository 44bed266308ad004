/*
 * Drives a horizontal GIF search panel: it inflates the panel once, asks GifSearchManager for
 * trending or keyword results, and posts each result to the main thread, where it replaces the
 * contents of mGifList, the list that backs the adapter. Tapping an item reloads its image, copies
 * the loaded bytes on a worker thread into a file in the IM cache directory named by the MD5 of
 * the main URL, then builds a GIF or image message on the main thread, passes it to the registered
 * listener and hides the panel. initExpressionSearchKey refreshes a ';'-separated keyword list at
 * most once per 24 hours of server time and keeps it in files and in a static set guarded by
 * sKeywordLock, which containKeyword reads. showDefaultGifSearchView uses the panel views
 * directly, so the panel must already have been inflated by inflateGifSearchLayout, searchGif or
 * searchKeyword.
 */
package com.alibaba.mobileim.kit.gifseach.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.FileUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.kit.gifseach.presenter.adapter.GifSearchAdapter;
import com.alibaba.mobileim.kit.gifseach.presenter.adapter.OnRecyclerViewItemClickListener;
import com.alibaba.mobileim.kit.gifseach.presenter.model.GifModel;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.xplugin.gifsearch.interfacex.IXGifSearchPresnter;
import com.alibaba.mobileim.xplugin.gifsearch.listener.IGifSearchLisenter;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXFileTools;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 表情搜索
 */
public class GifSearchPresenter implements IXGifSearchPresnter {
    private static final String TAG = "GifSearchPresenter";
    /**
     * Gate for searchGif, and for showDefaultGifSearchView when its check flag is true.
     * startSearchGifs sets it, hideGifSearchView always clears it, and isSearchNetGif reports it.
     */
    private boolean mStartSearchGifs;
    /**
     * Each show or search call replaces this. initView uses it for the layout manager and the
     * adapter, so the context present at first inflation stays with the adapter.
     */
    private Context mContext;
    private View mGifSearchLayout;
    private RecyclerView mGifSearchRecyclerview;
    private GifSearchAdapter mGifSearchAdapter;
    /**
     * The adapter keeps this same instance, so the code always calls clear/addAll on it and never
     * reassigns it; notifyDataSetChanged must follow every change.
     */
    private List<GifModel> mGifList = new ArrayList<>();
    private View mGifSearchErrorLayout;
    private View mGifSearchProgress;
    private View mGifSearchEmptyTv;
    /**
     * Bound to the main looper so that network and worker-thread callbacks can touch views by
     * posting to it.
     */
    private Handler mHandler;
    /**
     * An empty keyword means the panel shows trending results, and handleRetrySearchGif uses that
     * to choose between trending and keyword search.
     */
    private String mCurrentkeyword;
    private IGifSearchLisenter mGifSearchLisenter;
    /**
     * Set in initExpressionSearchKey to 80 dp in pixels; for example a density of 2.0 gives 160.
     */
    private int mWidth;
    /**
     * Resolved lazily on a worker thread the first time a tapped image is copied, then reused.
     */
    private File mCacheDir;
    /**
     * Directory under the app's files dir that holds the keyword list file and its timestamp file,
     * named by the next two constants.
     */
    private static final String ExpressionKeyWordDir = "ExpressionKeyWordDir";
    private static final String ExpressionKeyWordFile = "ExpressionKeyWord.txt";
    private static final String ExpressionKeyWordModifiedTimeFile = "ExpressionKeyWordModifiedTime.txt";
    /**
     * Remote sources for the keyword list and for its version timestamp, fetched with simple GET
     * requests in initExpressionSearchKey.
     */
    private static final String ExpressionKeyWordURL = "http://assets.example/txt/wx/ExpressionKeyWord.txt";
    private static final String ExpressionKeyWordModifiedTimeURL = "http://assets.example/txt/wx/ExpressionKeyWordModifiedTime.txt";
    /**
     * Static, so it is shared by every presenter instance. It stays null until a keyword list is
     * loaded from the network or the local file, and every read and write happens inside
     * sKeywordLock.
     */
    private static Set<String> mKeywordSet;
    private static Object sKeywordLock = new Object();

    /**
     * Only stores the context and the main-thread handler; views are not created until initView
     * runs.
     */
    public GifSearchPresenter(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        this.mContext = context;
    }

    /**
     * Returns the same view on every call, because initView returns early once the layout exists.
     */
    @UiThread
    @Override
    public View inflateGifSearchLayout() {
        initView();
        return mGifSearchLayout;
    }

    /**
     * The condition reduces to "not checking, or search started". It shows the loading state and
     * clears mCurrentkeyword so that a later retry asks for trending results again.
     */
    @Override
    public void showDefaultGifSearchView(Context context, boolean isCheckStartSearch) {
        if ((isCheckStartSearch && mStartSearchGifs) || !isCheckStartSearch) {
            this.mContext = context;
            mGifSearchProgress.setVisibility(View.VISIBLE);
            mGifSearchLayout.setVisibility(View.VISIBLE);
            mGifSearchErrorLayout.setVisibility(View.GONE);
            mGifSearchEmptyTv.setVisibility(View.GONE);
            mCurrentkeyword = "";
            IWxCallback callback = new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    // Only a single List result is handled. Any other shape is ignored, which
                    // leaves the progress view showing.
                    if (result != null && result.length == 1 && result[0] instanceof List) {
                        // The callback may arrive off the main thread, so all view and list work
                        // is posted to mHandler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mGifSearchProgress.setVisibility(View.GONE);
                                hideErrorView();
                                hideEmptyView();
                                // Unchecked cast: the manager is expected to return GifModel
                                // elements.
                                List<GifModel> temp = (List<GifModel>) result[0];
                                // A non-empty result replaces the list and scrolls back to the
                                // first item; an empty result shows the empty text, which also
                                // clears the list.
                                if (temp.size() > 0) {
                                    mGifList.clear();
                                    mGifList.addAll(temp);
                                    mGifSearchAdapter.notifyDataSetChanged();
                                    mGifSearchRecyclerview.getLayoutManager().scrollToPosition(0);
                                } else {
                                    showEmptyView();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String info) {
                    // showErrorView posts itself to the main thread, so calling it directly from
                    // this callback is fine.
                    showErrorView();
                }

                @Override
                public void onProgress(int progress) {

                }
            };
            // Asks for page 1 with 20 items.
            GifSearchManager.getInstance().searchTrending(1, 20, System.currentTimeMillis(),
                    callback);
        }
    }

    /**
     * Posts its work to the main thread so that callers on any thread can use it. The null check
     * skips it when the panel has not been inflated. The list is cleared so old results are not
     * shown behind the error.
     */
    private void showErrorView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGifSearchErrorLayout != null) {
                    mGifSearchErrorLayout.setVisibility(View.VISIBLE);
                    mGifSearchProgress.setVisibility(View.GONE);
                    mGifList.clear();
                    mGifSearchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread; every caller here is already on the main thread.
     */
    private void hideErrorView() {
        if (mGifSearchErrorLayout != null) {
            mGifSearchErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Not posted, so it must run on the main thread; every call here comes from a posted runnable.
     * Like the error view, it clears the list and hides the progress.
     */
    private void showEmptyView() {
        if (mGifSearchEmptyTv != null) {
            mGifSearchEmptyTv.setVisibility(View.VISIBLE);
            mGifSearchProgress.setVisibility(View.GONE);
            mGifList.clear();
            mGifSearchAdapter.notifyDataSetChanged();
        }

    }

    private void hideEmptyView() {
        if (mGifSearchEmptyTv != null) {
            mGifSearchEmptyTv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns at once when the layout already exists, so every entry point can call it without
     * inflating twice. Inflation uses the application context and no parent view.
     */
    private void initView() {
        if (mGifSearchLayout != null) {
            return;
        }
        mGifSearchLayout = LayoutInflater.from(SysUtil.sApp).inflate(R.layout.aliwx_gif_search_layout, null);
        mGifSearchRecyclerview = (RecyclerView) mGifSearchLayout.findViewById(R.id.gif_search_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Results scroll sideways in one row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mGifSearchRecyclerview.setLayoutManager(linearLayoutManager);
        // The adapter receives the shared mGifList itself, which is why later updates mutate that
        // list in place.
        mGifSearchAdapter = new GifSearchAdapter(mContext, mGifList);
        mGifSearchRecyclerview.setAdapter(mGifSearchAdapter);
        mGifSearchAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(final View view, int position) {
                // The item view carries a tag under the gif_iv id. A Boolean false means its
                // thumbnail failed to load, so the tap is ignored; a missing tag lets the tap
                // continue.
                Object isSuccObj = view.getTag(R.id.gif_iv);
                if (isSuccObj instanceof Boolean && !(Boolean)isSuccObj) {
                    WxLog.i(TAG, "imageview not load suc");
                    return;
                }
                // The list can be cleared between layout and tap, so the position is checked
                // against its current size.
                if (position >= 0 && position < mGifList.size()) {
                    final GifModel gifModel = mGifList.get(position);

                    // Without a main URL there is nothing to send.
                    String url = gifModel.getMain();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // Both branches below cast this child to WXNetworkImageView, so any other view
                    // type stops the tap here.
                    View v = view.findViewById(R.id.gif_iv);
                    if (!(v instanceof WXNetworkImageView)) {
                        return;
                    }
                    // Picks one of two paths by app id. For ids outside this set, the main URL is
                    // reloaded and the loader is expected to pass a local file path. For ids in
                    // the set, the thumbnail URL is preferred and the loader is expected to pass
                    // an InputStream.
                    if(IMChannel.getAppId() != 3 && IMChannel.getAppId() != 1
                    		&& IMChannel.getAppId() != 8 && IMChannel.getAppId() != 100
                    		&& IMChannel.getAppId() != 36 && IMChannel.getAppId() != 101) {
                        WXNetworkImageView iv = (WXNetworkImageView) view.findViewById(R.id.gif_iv);
                        iv.setImageUrl(new IMImageViewConfig(url).setImageType(4));
                        // The message is only built once the reload succeeds, inside this
                        // listener; a failed load sends nothing.
                        iv.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {
                            @Override
                            public void onSuccess(ImageView view, String imageUrl, Drawable drawable,
                                                  boolean isImmediately, Object... extras) {
                                // Needs exactly one String extra, taken as the path of the loaded
                                // file; any other shape skips sending.
                                if (extras != null && extras.length == 1 && extras[0] instanceof String) {
                                    final File file = new File((String) extras[0]);
                                    // The file copy runs on the pool so that disk I/O stays off
                                    // the UI thread.
                                    WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Prefers the SDK-configured IM cache directory and
                                                // falls back to StorageConstant's path when that is
                                                // empty. Missing directories are created.
                                                if (mCacheDir == null) {
                                                    String cacheDirStr = YWAPI.getYWSDKGlobalConfig().getIMCacheDirectory();
                                                    if (TextUtils.isEmpty(cacheDirStr)) {
                                                        cacheDirStr = StorageConstant.getFilePath();
                                                    }
                                                    mCacheDir = new File(cacheDirStr);
                                                    if (!mCacheDir.exists()) {
                                                        mCacheDir.mkdirs();
                                                    }
                                                }
                                                long time = System.currentTimeMillis();
                                                if (file != null && file.exists()) {
                                                    WxLog.i(TAG,
                                                            "from file=" + file.getAbsolutePath());
                                                    WxLog.i(TAG, "file load time:"
                                                            + (System.currentTimeMillis() - time));

                                                    // Naming the copy by the MD5 of the main URL maps
                                                    // the same GIF to the same file, so tapping it again
                                                    // overwrites the earlier copy.
                                                    String fileName = WXUtil.getMD5Value(gifModel.getMain());
                                                    final File gifCacheFile = new File(mCacheDir, fileName);
                                                    WxLog.i(TAG,
                                                            "write to" + gifCacheFile.getAbsolutePath());
                                                    FileUtils.copyFile(file, gifCacheFile);
                                                    final String path = gifCacheFile.getAbsolutePath();
                                                    WxLog.i(TAG, "file write time:" + (System.currentTimeMillis() - time));
                                                    // Message creation and the listener call go back to
                                                    // the main thread, because hideGifSearchView touches
                                                    // views.
                                                    mHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            YWMessage message;
                                                            // An is_animated value of 1 builds a GIF message
                                                            // with a local from-type tag. Any other value builds
                                                            // a plain image message with a "jpg" extension. Both
                                                            // are shown without a bubble.
                                                            if (gifModel.getIs_animated() == 1) {
                                                                message = YWMessageChannel.createGifImageMessage(path, path, gifModel.getWidth(), gifModel.getHeight(),
                                                                        gifModel.getSize());
                                                                ((Message)message).setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
                                                                ((Message)message).setLocalMessageFromType("TaoGif");
                                                            } else {
                                                                message = YWMessageChannel.createImageMessage(path, path, gifModel.getWidth(), gifModel.getHeight(), gifModel.getSize(), "jpg");
                                                                ((Message)message).setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
                                                            }
                                                            // With no listener the message is dropped, but the
                                                            // panel still hides.
                                                            if (mGifSearchLisenter != null) {
                                                                mGifSearchLisenter.onClickGifImage(message);
                                                            }
                                                            // Hiding clears the list and notifies the listener,
                                                            // so the panel closes after each send.
                                                            hideGifSearchView();
                                                            UTWrapper.controlClick("", "Expression_GIF_Send");
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }, true);
                                }
                            }
                        });
                    }else{
                            WXNetworkImageView iv = (WXNetworkImageView) view.findViewById(R.id.gif_iv);
                            String gifMain = gifModel.getMain();
                            String gifThumb = gifModel.getGifThumb();
                            // Starts from the main URL and switches to the thumbnail when one
                            // exists. For example, main "a" with thumb "b" loads "b", while an
                            // empty thumb loads "a".
                            String gifUrl = gifMain;
                            //统一用静态图等链接(可以兼容静态图)
                            if(!TextUtils.isEmpty(gifThumb)){
                                gifUrl = gifThumb;
                            }
                            iv.setImageUrl(new IMImageViewConfig(gifUrl).setImageType(4));
                            iv.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {
                                @Override
                                public void onSuccess(ImageView view, String imageUrl, Drawable drawable,
                                                      boolean isImmediately, Object... extras) {
                                    // Needs exactly one InputStream extra; any other shape skips
                                    // sending.
                                    if (extras != null && extras.length == 1 && extras[0] instanceof InputStream) {
                                        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    InputStream in = (InputStream)extras[0];
                                                    if (mCacheDir == null) {
                                                        String cacheDirStr = YWAPI.getYWSDKGlobalConfig().getIMCacheDirectory();
                                                        if (TextUtils.isEmpty(cacheDirStr)) {
                                                            cacheDirStr = StorageConstant.getFilePath();
                                                        }
                                                        mCacheDir = new File(cacheDirStr);
                                                        if (!mCacheDir.exists()) {
                                                            mCacheDir.mkdirs();
                                                        }
                                                    }
                                                    long time = System.currentTimeMillis();
                                                    // The cache name still comes from the main URL even
                                                    // though the thumbnail may be the bytes being
                                                    // written, so both branches share one file name per
                                                    // GIF.
                                                    String fileName = WXUtil.getMD5Value(gifModel.getMain());
                                                    final File gifCacheFile = new File(mCacheDir, fileName);
                                                    WxLog.i(TAG,
                                                            "write to" + gifCacheFile.getAbsolutePath());
                                                    FileOutputStream fout = new FileOutputStream(gifCacheFile);
                                                    try {
                                                        // Copies in 1024-byte chunks until read returns -1
                                                        // at end of stream.
                                                        byte[] buffer = new byte[1024];
                                                        int len;
                                                        while((len = in.read(buffer)) != -1){
                                                            fout.write(buffer, 0, len);
                                                        }
                                                        fout.flush();
                                                        } catch (IOException e) {
                                                            WxLog.e("WxException", e.getMessage(), e);
                                                            return;
                                                        } finally {
                                                            try {
                                                                in.close();
                                                            } catch (IOException e) {
                                                                WxLog.e("WxException", e.getMessage(), e);
                                                            }
                                                            try {
                                                                fout.close();
                                                            } catch (IOException e) {
                                                                WxLog.e("WxException", e.getMessage(), e);
                                                            }
                                                        }
                                                    // Only reached after a complete copy, so the message
                                                    // path points at the whole file.
                                                    final String path = gifCacheFile.getAbsolutePath();
                                                    WxLog.i(TAG, "file write time:" + (System.currentTimeMillis() - time));
                                                    mHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            YWMessage message;
                                                            if (gifModel.getIs_animated() == 1) {
                                                                message = YWMessageChannel.createGifImageMessage(path, path, gifModel.getWidth(), gifModel.getHeight(),
                                                                        gifModel.getSize());
                                                                ((Message)message).setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
                                                                ((Message)message).setLocalMessageFromType("TaoGif");
                                                            } else {
                                                                message = YWMessageChannel.createImageMessage(path, path, gifModel.getWidth(), gifModel.getHeight(), gifModel.getSize(),"jpg");
                                                                ((Message)message).setShowType(YWEnum.MessageShowType.WITHOUT_BUBBLE);
                                                            }
                                                            if (mGifSearchLisenter != null) {
                                                                mGifSearchLisenter.onClickGifImage(message);
                                                            }
                                                            hideGifSearchView();
                                                            UTWrapper.controlClick("", "Expression_GIF_Send");
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }, true);
                                    }
                                }
                            });
                        }
                }
            }
        });
        // The retry button re-runs the last kind of request, trending or keyword, through
        // handleRetrySearchGif.
        mGifSearchLayout.findViewById(R.id.gif_search_retry_tv).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handleRetrySearchGif();
                    }
                });
        // These three lookups come last in initView. Methods that show or hide these views depend
        // on initView having finished.
        mGifSearchErrorLayout = mGifSearchLayout.findViewById(R.id.gif_search_error_layout);
        mGifSearchEmptyTv = mGifSearchLayout.findViewById(R.id.gif_search_empty_tv);
        mGifSearchProgress = mGifSearchLayout.findViewById(R.id.gif_search_progress);
    }

    /**
     * Does nothing until startSearchGifs(true). Unlike showDefaultGifSearchView, it inflates the
     * panel itself, so it works on first use.
     */
    @Override
    public void searchGif(Context context, String keyword) {
        if (mStartSearchGifs) {
            this.mContext = context;
            this.mCurrentkeyword = keyword;
            initView();
            mGifSearchProgress.setVisibility(View.VISIBLE);
            mGifSearchLayout.setVisibility(View.VISIBLE);
            mGifSearchErrorLayout.setVisibility(View.GONE);
            mGifSearchEmptyTv.setVisibility(View.GONE);
            IWxCallback callback = new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    // Same handling as the trending callback: only a single List result is used, a
                    // non-empty one replaces the list, and an empty one shows the empty view.
                    if (result != null && result.length == 1 && result[0] instanceof List) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mGifSearchProgress.setVisibility(View.GONE);
                                hideErrorView();
                                hideEmptyView();
                                List<GifModel> temp = (List<GifModel>) result[0];
                                if (temp.size() > 0) {
                                    mGifList.clear();
                                    mGifList.addAll(temp);
                                    mGifSearchAdapter.notifyDataSetChanged();
                                    mGifSearchRecyclerview.getLayoutManager().scrollToPosition(0);
                                } else {
                                    showEmptyView();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String info) {
                    showErrorView();
                }

                @Override
                public void onProgress(int progress) {

                }
            };
            // Asks for page 1 with 20 items and passes 0 as the argument just before the callback.
            GifSearchManager.getInstance().searchGif(keyword, 1, 20, "medium",
                    System.currentTimeMillis(), 0, callback);
        }
    }

    /**
     * Always clears the search flag. The rest only runs while the panel is visible, so the
     * listener is told once per change from visible to hidden, and a second call does nothing
     * more.
     */
    @Override
    public void hideGifSearchView() {
        mStartSearchGifs = false;
        if (mGifSearchLayout != null && mGifSearchLayout.getVisibility() == View.VISIBLE) {
            mGifSearchLayout.setVisibility(View.GONE);
            mGifList.clear();
            mGifSearchAdapter.notifyDataSetChanged();
            if (mGifSearchLisenter != null) {
                mGifSearchLisenter.hideGifSearchView();
            }
        }
    }

    /**
     * Only flips the gate; it does not show, hide or fetch anything.
     */
    @Override
    public void startSearchGifs(boolean isStart) {
        mStartSearchGifs = isStart;
    }

    /**
     * Only reachable from the retry button, so the panel views exist. The progress view is shown
     * before the request starts.
     */
    private void handleRetrySearchGif() {
        mGifSearchProgress.setVisibility(View.VISIBLE);
        hideErrorView();
        // An empty keyword means the failed request was trending, so trending is requested again.
        // Otherwise the stored keyword is searched.
        if(TextUtils.isEmpty(mCurrentkeyword)){
            IWxCallback callback = new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    if (result != null && result.length == 1 && result[0] instanceof List) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Same result handling as the other trending callback, with the
                                // hides done in a different order but the same end state.
                                hideErrorView();
                                hideEmptyView();
                                mGifSearchProgress.setVisibility(View.GONE);
                                List<GifModel> temp = (List<GifModel>) result[0];
                                if (temp.size() > 0) {
                                    mGifList.clear();
                                    mGifList.addAll(temp);
                                    mGifSearchAdapter.notifyDataSetChanged();
                                    mGifSearchRecyclerview.getLayoutManager().scrollToPosition(0);
                                } else {
                                    showEmptyView();
                                }
                            }
                        });
                    }
                }
                @Override
                public void onError(int code, String info) {
                    showErrorView();
                }
                @Override
                public void onProgress(int progress) {
                }
            };
            GifSearchManager.getInstance().searchTrending(1, 20, System.currentTimeMillis(), callback);
        }else{
            IWxCallback callback = new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    if (result != null && result.length == 1 && result[0] instanceof List) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mGifSearchProgress.setVisibility(View.GONE);
                                hideErrorView();
                                hideEmptyView();
                                List<GifModel> temp = (List<GifModel>) result[0];
                                if (temp.size() > 0) {
                                    mGifList.clear();
                                    mGifList.addAll(temp);
                                    mGifSearchAdapter.notifyDataSetChanged();
                                    mGifSearchRecyclerview.getLayoutManager().scrollToPosition(0);
                                } else {
                                    showEmptyView();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String info) {
                    showErrorView();
                }

                @Override
                public void onProgress(int progress) {

                }
            };
            // Keyword retry always calls searchGif with the arguments searchGif uses, including
            // after searchKeyword, which passes 100 instead of 0.
            GifSearchManager.getInstance().searchGif(mCurrentkeyword, 1, 20, "medium",
                    System.currentTimeMillis(), 0, callback);
        }
    }

    /**
     * Reports the same flag that gates searchGif.
     */
    @Override
    public boolean isSearchNetGif() {
        return mStartSearchGifs;
    }

    /**
     * Stores the listener and width on the caller's thread; the keyword refresh runs on a worker
     * thread. A null account loads nothing, not even the local file.
     */
    @Override
    public void initExpressionSearchKey(final Account account, final IGifSearchLisenter gifSearchLisenter) {
        this.mGifSearchLisenter = gifSearchLisenter;
        float density = IMChannel.getApplication().getResources().getDisplayMetrics().density;
        mWidth = (int) (density * 80);
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    return;
                }
                SharedPreferences prefs = IMPrefsTools.getPreferences(
                        IMChannel.getApplication(), "EXPRESSION_PREFS");
                // Time of the last network check in server time. It defaults to 0, so the first
                // run always goes to the network.
                long lastModifiedTime = prefs.getLong("GifSearchLastModifiedTime", 0);
                File dir = IMChannel.getApplication().getFilesDir();
                File gifFilePath = new File(dir, ExpressionKeyWordDir);
                // Creates only the last directory level, since the app's files dir already exists.
                if (!gifFilePath.exists()) {
                    gifFilePath.mkdir();
                }
                long time = account.getServerTime();
                // Within 24 hours (86,400,000 ms) of the last check, only the local file is used.
                // For example, a last check at 1,000,000 and a server time of 50,000,000 differ by
                // 49,000,000, which is under the limit, so the local file is read.
                if (time - lastModifiedTime < 24 * 60 * 60 * 1000) {
                    initKeyword();
                    return;
                }
                if (gifFilePath.exists()) {
                    File file = new File(gifFilePath, ExpressionKeyWordModifiedTimeFile);
                    // Stays 0 when the timestamp file is missing, empty or not a number, so any
                    // positive remote timestamp then triggers a download.
                    long localTime = 0;
                    if (file.exists()) {
                        String timeStr = WXFileTools.readTextFile(file.getAbsolutePath());
                        if (!TextUtils.isEmpty(timeStr)) {
                            try {
                                localTime = Long.parseLong(timeStr);
                            } catch(Exception e) {
                            }
                        }
                    }
                    String url = ExpressionKeyWordModifiedTimeURL;
                    String timeStr = HttpChannel.getInstance().simpleHttpGetRequest(url);
                    WxLog.d(TAG,"keyword timestamp:"+timeStr);
                    // An empty response, for example after a failed request, falls back to the
                    // local file.
                    if(!TextUtils.isEmpty(timeStr)){
                        try {
                            long netTime = Long.parseLong(timeStr);
                            SharedPreferences.Editor editor = prefs.edit();
                            // The check time is saved as soon as the remote timestamp parses,
                            // before the comparison, so the next 24 hours skip the network even if
                            // the download below fails.
                            long serverTime = account.getServerTime();
                            editor.putLong("GifSearchLastModifiedTime", serverTime);
                            editor.commit();
                            // The list is downloaded only when the remote timestamp is strictly
                            // newer. For example, local 5 and remote 7 downloads, while equal
                            // values read the local file.
                            if(netTime > localTime) {
                                //需要更新
                                String keywordUrl = ExpressionKeyWordURL;
                                String keywordContent = HttpChannel.getInstance().simpleHttpGetRequest(keywordUrl);
                                WxLog.d(TAG,"keyword content:"+keywordContent);
                                if(!TextUtils.isEmpty(keywordContent)){
                                    // Both files are written before the in-memory set changes, so
                                    // a later initKeyword from an empty set can rebuild the same
                                    // list.
                                    WXFileTools.writeFile(gifFilePath.getAbsolutePath(), ExpressionKeyWordModifiedTimeFile, timeStr.getBytes("UTF-8"));
                                    WXFileTools.writeFile(gifFilePath.getAbsolutePath(), ExpressionKeyWordFile, keywordContent.getBytes("UTF-8"));
                                    // The set is created if needed, then cleared and refilled
                                    // under the lock, so containKeyword never sees a half-filled
                                    // set. String.split drops trailing empty entries: "hi;ok;"
                                    // gives {"hi","ok"}, while "a;;b" also adds an empty string.
                                    synchronized (sKeywordLock){
                                        if(null == mKeywordSet) {
                                            mKeywordSet = new HashSet<String>();
                                        }
                                        String [] array = keywordContent.split(";");
                                        if(array != null && array.length > 0) {
                                            mKeywordSet.clear();
                                            for(String k : array) {
                                                mKeywordSet.add(k);
                                            }
                                            WxLog.d(TAG,"mKeywordSet size:"+mKeywordSet.size());
                                        }
                                    }
                                } else {
                                	initKeyword();
                                }
                            } else {
                            	initKeyword();
                            }
                        } catch(Exception e) {
                            initKeyword();
                        }
                    } else {
                    	initKeyword();
                    }
                }
            }


        });
    }

    /**
     * Only fills the set while it is still null. Once any list is loaded, this keeps it unchanged
     * and never re-reads the file.
     */
    private void initKeyword() {
        File dir = IMChannel.getApplication().getFilesDir();
        File gifFilePath = new File(dir, ExpressionKeyWordDir);
        //从本地文件读取关键词
        synchronized (sKeywordLock) {
            if (null == mKeywordSet) {
                // A missing or empty file leaves the set null, so containKeyword returns false.
                String keywordContent = WXFileTools.readTextFile(new File(gifFilePath.getAbsolutePath(), ExpressionKeyWordFile).getAbsolutePath());
                if (!TextUtils.isEmpty(keywordContent)) {
                    String[] array = keywordContent.split(";");
                    if (array != null && array.length > 0) {
                        mKeywordSet = new HashSet<String>();
                        for (String k : array) {
                            mKeywordSet.add(k);
                        }
                        WxLog.d(TAG, "mKeywordSet size:" + mKeywordSet.size());
                    }
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match against the loaded keywords. Until a list loads, every keyword
     * returns false.
     */
    @Override
    public boolean containKeyword(String keyword){
        synchronized (sKeywordLock) {
            if(mKeywordSet != null) {
                return mKeywordSet.contains(keyword);
            }
        }
        return false;
    }

    /**
     * Unlike searchGif, it is not gated by mStartSearchGifs and runs whenever called.
     */
    @Override
    public void searchKeyword(Context context, final String keyword) {
        this.mContext = context;
        this.mCurrentkeyword = keyword;
        initView();
        mGifSearchProgress.setVisibility(View.VISIBLE);
        mGifSearchLayout.setVisibility(View.VISIBLE);
        mGifSearchErrorLayout.setVisibility(View.GONE);
        mGifSearchEmptyTv.setVisibility(View.GONE);
        IWxCallback callback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (result != null && result.length == 1 && result[0] instanceof List) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mGifSearchProgress.setVisibility(View.GONE);
                            hideErrorView();
                            hideEmptyView();
                            List<GifModel> temp = (List<GifModel>) result[0];
                            // Local GIFs are only merged when the remote result is non-empty; an
                            // empty remote result shows the empty view even if local matches
                            // exist.
                            if (temp.size() > 0) {
                                mGifList.clear();
                                // Up to 10 local matches for the keyword go first, then remote
                                // results fill the remaining slots up to 10 in all. For example, 3
                                // local and 20 remote give 3 local plus 7 remote.
                                Set<String> set = LocalGifSearchManager.getInstance().getLocalGif(keyword);
                                int count = 0;
                                if(set != null && set.size() > 0) {
                                    Iterator<String> iter = set.iterator();
                                    while(iter.hasNext()){
                                        String localGif = iter.next();
                                        GifModel gifModel = new GifModel();
                                        gifModel.setMain(localGif);
                                        //判断如果是GIF后缀名,则加入is_animated标记
                                        if(localGif.contains("suffix=gif")) {
                                            gifModel.setIs_animated(1);
                                        } else {
                                            gifModel.setIs_animated(0);
                                        }
                                        mGifList.add(gifModel);
                                        count ++ ;
                                        if(count >= 10) {
                                            break;
                                        }
                                    }
                                }
                                // Reuses count from the local loop, so remote items only fill
                                // whatever is left of the 10 slots.
                                for(GifModel gif : temp) {
                                    if(count >= 10) {
                                        break;
                                    }
                                    mGifList.add(gif);
                                    count ++ ;
                                }
                                mGifSearchAdapter.notifyDataSetChanged();
                                mGifSearchRecyclerview.getLayoutManager().scrollToPosition(0);
                            } else {
                                showEmptyView();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String info) {
                showErrorView();
            }

            @Override
            public void onProgress(int progress) {

            }
        };
        // Requests 20 remote items although at most 10 are shown, and passes 100 where searchGif
        // passes 0.
        GifSearchManager.getInstance().searchGif(keyword, 1, 20, "medium",
                System.currentTimeMillis(), 100, callback);
    }
}
