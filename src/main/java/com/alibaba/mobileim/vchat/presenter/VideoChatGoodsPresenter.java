/*
 * Watches incoming one-to-one pushes from a single target account and turns item links in its
 * messages into product cards for a listener. init stores the target, chatting presenter, context
 * and listener, registers the push listener and starts a background HandlerThread. For each
 * matching message the push listener asks the chatting presenter for an item URL, then posts the
 * HTTP fetch to that thread. The fetched JSON yields a name, price and normalized picture URL,
 * which go to the listener with the original message text. recycle clears the target and listener,
 * unregisters the push listener and stops the thread, so init must run again before reuse.
 */
package com.alibaba.mobileim.vchat.presenter;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.chatting.interfacex.IXChattingPresenter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoChatGoodsPresenter {
    /**
     * Eagerly created singleton, so every caller shares one target, one listener and one
     * background thread.
     */
    private static VideoChatGoodsPresenter instance = new VideoChatGoodsPresenter();
    private static final String TAG = "VideoChatGoodsPresenter";
    /**
     * Compared by main account id in the push listener; recycle sets it to null, which makes later
     * pushes fail the guard.
     */
    private String mTargetUid;
    private IXChattingPresenter chattingPresenter;
    private VideoChatGoodsListener mVideoChatGoodsListener;
    private UserContext mUserContext;
    private HandlerThread mThread;
    private Handler mHandler;

    private VideoChatGoodsPresenter() {
    }

    public static VideoChatGoodsPresenter getInstance() {
        return instance;
    }

    /**
     * Each call starts a new HandlerThread and replaces mHandler. It must run before any push is
     * handled, because the push listener posts to mHandler.
     */
    public void init(String targetId, IXChattingPresenter chattingPresenter, UserContext userContext, VideoChatGoodsListener videoChatGoodsListener) {
        this.mTargetUid = targetId;
        this.mUserContext = userContext;
        if (mUserContext != null) {
            mUserContext.getIMCore().getConversationService().addP2PPushListener(mPushListener); // 监听 新消息
        }
        this.chattingPresenter = chattingPresenter;
        this.mVideoChatGoodsListener = videoChatGoodsListener;
        mThread = new HandlerThread("VideoChatGoodsThread");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * Runs on whatever thread the IM core delivers pushes on; only the network fetch and parsing
     * are moved to mHandler.
     */
    private IYWP2PPushListener mPushListener = new IYWP2PPushListener() {
        @Override
        public void onPushMessage(IYWContact fromContact, List<YWMessage> yWMessages) { // 处理新消息
            // Drops pushes with no sender, a null or empty list, or no target. It also drops
            // pushes whose sender and target differ once both are reduced by
            // AccountUtils.getMainAccouintId.
            if (fromContact == null || yWMessages == null || !(yWMessages.size() > 0) || mTargetUid == null || !AccountUtils.getMainAccouintId(mTargetUid).equals(AccountUtils.getMainAccouintId(fromContact.getUserId())))
                return;
            for (YWMessage message : yWMessages) {
                WxLog.d(TAG, "onPushMessage:" + mTargetUid + "  " + fromContact.getUserId() + " " + message.getContent());
                // Only messages with subtype 0 are inspected; all others are skipped silently.
                if (message.getSubType() == 0) {
                    // Returns from the whole callback, so the remaining messages in this batch are
                    // not processed either.
                    if (chattingPresenter == null)
                        return;
                    // A null or empty result means the content holds no item link and no request
                    // is made.
                    String url = chattingPresenter.matchItemUrl(mUserContext, message.getContent());
                    if (!TextUtils.isEmpty(url)) {
                        final String requestUrl = url;
                        final String content = message.getContent();
                        // Because the HandlerThread has one looper, fetches run one at a time in
                        // the order the messages arrived.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // httpRequest returns "" for a non-200 status and null on any
                                // exception; both skip the callback.
                                String result = httpRequest(requestUrl);
                                if (!TextUtils.isEmpty(result)) {
                                    JSONObject jsonobj = null;
                                    WxLog.d(TAG, "httpRequest result:" + result);
                                    try {
                                        jsonobj = new JSONObject(result);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // A body that is not valid JSON leaves jsonobj null, so no
                                    // update is sent.
                                    if (jsonobj == null) {
                                        return;
                                    }
                                    String name = jsonobj.optString("name");
                                    String price = jsonobj.optString("pricingAsString");
                                    // optString yields "" for a missing key. An empty
                                    // pricingAsString becomes "0.00" and is then replaced by
                                    // priceAsString, e.g. "" → "0.00" → "12.50".
                                    if (TextUtils.isEmpty(price)) {
                                        price = "0.00";
                                    }
                                    //若price等于0,读取priceAsString
                                    if ("0.00".equals(price)) {
                                        price = jsonobj.optString("priceAsString");
                                    }
                                    String imageUrl = jsonobj.optString("picUrl");
                                    // Picture URL rewriting applies only when the URL contains one
                                    // of these two host fragments; any other URL passes through
                                    // unchanged.
                                    if (imageUrl.contains("taobaocdn.com") || imageUrl.contains("taobaocdn.net")) {
                                        String sizeSuffix = "";
                                        // sizeSuffix is the text after the last underscore. With
                                        // no underscore, indexOfSize is -1 and substring(0) yields
                                        // the whole URL, which is why both checks below also test
                                        // indexOfSize != -1.
                                        int indexOfSize = imageUrl.lastIndexOf("_");
                                        sizeSuffix = imageUrl.substring(indexOfSize + 1);
                                        Pattern sizePattern = Pattern.compile("^\\d+x\\d+.(png|gif)$");
                                        Matcher matcherSize = sizePattern.matcher(sizeSuffix);
                                        // Example: "…/a.jpg_60x60.png" gives suffix "60x60.png",
                                        // which matches. The URL is cut at its last '.' to
                                        // "…/a.jpg_60x60.jpg". An unescaped '.' in the pattern
                                        // matches any character.
                                        if (indexOfSize != -1 && matcherSize.find()) {
                                            imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf(".")) + ".jpg";
                                        }
                                        Pattern sizeJpgPattern = Pattern.compile("^\\d+x\\d+.(png|gif|jpg)$");
                                        Matcher matcherJpgSize = sizeJpgPattern.matcher(sizeSuffix);
                                        // Tests the suffix taken before the rewrite above.
                                        // Example: "…/item_abc.jpg" has suffix "abc.jpg", which is
                                        // not a size form, so it becomes
                                        // "…/item_abc.jpg_130x130q90.jpg" unless the URL ends with
                                        // "sum.jpg".
                                        if (indexOfSize != -1 && !matcherJpgSize.find()) {
                                            boolean isTherecSuffixSum = imageUrl.endsWith("sum.jpg");
                                            if (!isTherecSuffixSum) {
                                                imageUrl = imageUrl + "_130x130q90.jpg";
                                            }
                                        }
                                    }
                                    // Read into a local once, so a recycle on another thread
                                    // between the null check and the call cannot null it midway.
                                    VideoChatGoodsListener listener = mVideoChatGoodsListener;
                                    if(listener != null) {
                                        listener.onGoodsUpdate(name, price, imageUrl, content);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * The context is captured before the field is cleared so the push listener can still be
     * removed. Removal and thread quit happen only if init ever created a thread.
     * chattingPresenter and mHandler keep their values.
     */
    public void recycle() {
        UserContext userContext = this.mUserContext;
        mTargetUid = null;
        this.mUserContext = null;
        this.mVideoChatGoodsListener = null;
        if (mThread != null) {
            if (userContext != null)
                userContext.getIMCore().getConversationService().removeP2PPushListener(mPushListener);
            mThread.quit();
        }
    }

    /**
     * On HTTP 200 returns the body lines decoded as GBK and joined with their line breaks removed.
     * Only a 5-second connect timeout is set.
     */
    private static String httpRequest(String httpUrl) {
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader br = null;
        String result = "";
        try {
            connection = VideoChatGoodsPresenter.create(new URL(httpUrl));
            connection.setConnectTimeout(5000);
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                is = connection.getInputStream();
                br = new BufferedReader(new InputStreamReader(is, "GBK"));
                String line = null;
                while ((line = br.readLine()) != null) {
                    result += line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Cleanup runs on every path; each close is guarded so one failure does not skip the
            // others.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Opens the connection and casts it; a non-HTTP URL fails the cast, and httpRequest catches
     * that like any other exception.
     */
    public static HttpURLConnection create(URL url) throws NoSuchAlgorithmException, KeyManagementException, IOException {
        // https connections use the platform's default certificate and host name checks
        return (HttpURLConnection) url.openConnection();
    }
}
