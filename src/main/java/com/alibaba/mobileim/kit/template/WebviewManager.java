/*
 * Builds and binds chat-list rows that show template messages inside a hybrid web view, plus the
 * scroll and coupon handling those rows need. getView reuses a recycled row or asks
 * createTemplateConvertView for a new one, then handleView resets the row and passes the message
 * JSON to parseCommonView to load it. Link taps inside the page go through
 * CustomHybridWebViewClient to the fragment. A successful coupon claim marks the message in
 * couponFlag so later binds show the tips line. On Android versions below M, rows are cached per
 * message in an LRU map, and evicted or cleared rows have their web views destroyed.
 */
package com.alibaba.mobileim.kit.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.extra.xblink.webview.HybridWebViewClient;
import com.alibaba.mobileim.extra.xblink.webview.XBHybridWebView;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.utility.IMLRUMap;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.sdk.android.R;
import com.alibaba.tcms.utils.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认模板下的webview管理类
 * 
 */
public class WebviewManager extends SubMsgViewManager{

    private Context              context;
    private static final String BLANK_URL = "about:blank";

    private final static String TAG = "WebviewManager";

    /**
     * Holds a flag per message, keyed by couponKey, set once a coupon request for that message
     * succeeds; handleView reads it to decide whether the tips view may show.
     */
    private SparseBooleanArray couponFlag;
    private AspectChattingFragment    mFragment;
    private static final String COUPON_API = "mtop.cb.menu.applyCoupon";
    private IWxCallback getCouponCallback;
    private final int MAX_VIEWCACHE = 80;
    private final int LOADOK = 1;
    private final int LOADING = 0;
    /**
     * Row cache used only below Android M, keyed by conversation id, message id and time, so a
     * message keeps the same row and its already loaded web view.
     */
    private IMLRUMap<String, View> viewCache;
    private IMLRUMap<String, Integer> webViewSizeCache;
    boolean hasCleared;
    private Handler handler;
    private View.OnClickListener mHeadClickListener;
    private View.OnLongClickListener mContentLongClickListener;
    private View.OnClickListener mOnResendMsgClickListener;

    /**
     * 消息加载到adapter时进行初始化处理
     * @param context
     * @param list
     * @param contentLongClickListener
     */
    public WebviewManager(Context context, List<YWMessage> list, View.OnLongClickListener contentLongClickListener) {
        super(context, list);
        this.context = context;
        viewCache = new IMLRUMap<String, View>(10);
        handler = new Handler();
        mContentLongClickListener = contentLongClickListener;
        webViewSizeCache = new IMLRUMap<String, Integer>(10);
        couponFlag = new SparseBooleanArray(10);
    }
    
    /**
     * Unlike the shorter constructor, this one stores the fragment, so link clicks, login checks,
     * H5 page opening and scroll correction can work; with the other constructor mFragment stays
     * null and those paths do nothing.
     */
    public WebviewManager(AspectChattingFragment fragment, Context context ,List<YWMessage> list, View.OnLongClickListener contentLongClickListener, View.OnClickListener headClickListener, View.OnClickListener onResendMsgClickListener) {
		super(context, list);
        this.context = context;
        this.mFragment = fragment;
        mContentLongClickListener = contentLongClickListener;
        mHeadClickListener = headClickListener;
        mOnResendMsgClickListener = onResendMsgClickListener;
        viewCache = new IMLRUMap<String, View>(10);
        webViewSizeCache = new IMLRUMap<String, Integer>(10);
        couponFlag = new SparseBooleanArray(10);
	}

	public View  createTemplateConvertView(int position) {
        String cacheKey = null;
        
        // The cache lookup runs only below Android M; on newer versions every call inflates a
        // fresh row.
        if (mMsgList.get(position) != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                YWMessage message = mMsgList.get(position);
                // The id parts are joined with no separator, e.g. conversation "c1", message id 42
                // and time 1000 give "c1421000".
                cacheKey = message.getConversationId() + message.getMsgId() + message.getTime();
                if (viewCache.get(cacheKey) != null) {
                    return viewCache.get(cacheKey);
                }
        }
        ViewHolder holder = new ViewHolder();
        View convertView = null;
        convertView = View.inflate(mContext, R.layout.aliwx_template_webview_item, null);
        convertView.setFocusable(false);
        holder.contentLayout = convertView.findViewById(R.id.content_layout);
		if (holder.content == null) {
			final XBHybridWebView webView = (XBHybridWebView) convertView
					.findViewById(R.id.webview);
			holder.content = webView;
		}
		holder.tips = (TextView)convertView.findViewById(R.id.coupon_tips);
        holder.time = (TextView) convertView.findViewById(R.id.show_time);
        holder.timeLine = (ImageView) convertView.findViewById(R.id.line);
		holder.leftHead = (WXNetworkImageView) convertView
				.findViewById(R.id.left_head);
		holder.rightHead = (WXNetworkImageView) convertView
				.findViewById(R.id.right_head);
		holder.sendStatus = convertView.findViewById(R.id.send_state);
		holder.sendStateProgress = convertView
				.findViewById(R.id.send_state_progress);
		holder.leftFrom = (TextView) convertView.findViewById(R.id.left_from);
		holder.rightFrom = (TextView) convertView.findViewById(R.id.right_from);
		holder.leftName = (TextView) convertView.findViewById(R.id.left_name);
		holder.progress = convertView.findViewById(R.id.plugin_msg_loading);
        if (mHeadClickListener != null) {
        	holder.leftHead.setOnClickListener(mHeadClickListener);
        	holder.rightHead.setOnClickListener(mHeadClickListener);
        }
        if (mOnResendMsgClickListener != null) {
        	holder.sendStatus.setOnClickListener(mOnResendMsgClickListener);
        }
        convertView.setTag(holder);
        // A new row is cached only when a key was built above; whatever put returns for the key is
        // treated as a displaced row, and its web view is destroyed to release it.
        if (!TextUtils.isEmpty(cacheKey) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			View destroyView = viewCache.put(cacheKey, convertView);
            if (destroyView != null && destroyView.getTag() instanceof ViewHolder) {
                releaseWebView(((ViewHolder) destroyView.getTag()).content);
            }
        }
        return convertView;	
	}

    /**
     * A recycled view is reused only if its tag is this class's ViewHolder; rows created by other
     * managers fail that check and are replaced by a new template row.
     */
    public View getView(int position, View convertView, ViewGroup parent,ContactHeadLoadHelper helper) {
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = createTemplateConvertView(position);
        }
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			convertView = null;
			return convertView;
		} else {
			handleView(convertView, position, helper);
			return convertView;
		}
    }

    /**
     * Always returns true; it returns early, leaving the row blank, when the position is out of
     * range or the message is not a TemplateMessage.
     */
    public boolean handleView(View convertView, int position, ContactHeadLoadHelper helper) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Time, time line and tips are hidden first so a reused row never keeps state from the
        // message it showed before.
        viewHolder.time.setVisibility(View.GONE);
        viewHolder.timeLine.setVisibility(View.GONE);//全部清空
        viewHolder.tips.setVisibility(View.GONE);
        if (mMsgList == null || position >= mMsgList.size() || viewHolder == null) {
            return true;
        }
        YWMessage msg = mMsgList.get(position);
        if (msg == null || !(msg instanceof TemplateMessage)) {
            return true;
        }
        viewHolder.contentLayout.setOnLongClickListener(mContentLongClickListener);
        // The position goes into the plain tag so the long-click listener can find the message;
        // parseCommonView later stores the progress view under a separate keyed tag, so both
        // coexist.
        viewHolder.contentLayout.setTag(position);
        viewHolder.content.setOnLongClickListener(mContentLongClickListener);
        viewHolder.content.setTag(position);
        TemplateMessage templateMessage = (TemplateMessage)msg;
        String tmpString = String.valueOf(templateMessage.getTmp());
        int msgType = ((TemplateMessage) msg).getTmpid();
        String from = templateMessage.getFrom();
        // The returned "from" value is not used here; the sender shown comes from
        // templateMessage.getFrom() instead.
        parseCommonView(convertView,tmpString, msgType, position);
        // Tips are shown only when the coupon request for this message has succeeded and the tips
        // view already has text.
        if (couponFlag.get(couponKey(msg))) {
            if (TextUtils.isEmpty(viewHolder.tips.getText())) {
                viewHolder.tips.setVisibility(View.GONE);
            } else {
                viewHolder.tips.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.tips.setVisibility(View.GONE);
        }
        // Side layout, sender head and time are applied only when a head-loading helper is given;
        // without one the row shows just the web content.
        if (helper != null) {
            String selfId = WXAPI.getInstance().getLoginUserId();
            
            changeLayoutLeftOrRight(helper, viewHolder, (TemplateMessage) msg,
                selfId, from);
            showMsgTime(position, viewHolder.time, viewHolder.timeLine);
        }
        return true;
    }
    
    /**
     * Loads the template into the row's web view by type: for 20001 the JSON "text" is a URL
     * opened with loadUrl, and for 20002 it is HTML markup loaded with a null base URL. It returns
     * the JSON "from" string when that string is present and non-empty, and null otherwise,
     * including when the JSON fails to parse.
     */
    private String parseCommonView(View convertView,String tmpString, int msgType, int position) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The loading spinner is shown on every bind; onPageFinished in the web view client hides
        // it again.
        holder.progress.setVisibility(View.VISIBLE);
        // A new client is attached on each bind so that clicks and scroll correction refer to the
        // row and position being bound now.
        holder.content.setWebViewClient(new CustomHybridWebViewClient(context, convertView, position));
        holder.content.setOpenH5PageCallback(new XBHybridWebView.OpenH5PageCallback() {
			
			public boolean needLogin(Context context, WebView webView) {
				return mFragment != null && mFragment.needLogin(webView);
			}
			
			public void openH5Page(Context context, String url, boolean supportSimpleMode) {
				if (mFragment != null) {
					mFragment.openH5Page(url, supportSimpleMode);
				}
			}
		});
        // The progress view is stored on the web view under a keyed tag so onPageFinished can find
        // and hide it from the web view alone.
        holder.content.setTag(R.id.pubplat_list_position, holder.progress);
      //加载图片和文字的模板
		if (msgType == 20001) {
			String from = "";
			JSONObject tmp;
			try {
				if (tmpString != null && (tmp = new JSONObject(tmpString)) != null) {
					if (tmp.has("text")) {
						String content = tmp.getString("text");
						holder.content.loadUrl(content);
						holder.content.setVisibility(View.VISIBLE);
					}
					if (tmp.has("from")) {
						from = tmp.getString("from");
						if (!TextUtils.isEmpty(from)) {
							return from;
						}
					}
				} 
			} catch (Exception e) {
				WxLog.e("TextHtmlViewManager", e.getMessage(), e);
			}
		}
		if (msgType == 20002 && tmpString != null) {
			String from = "";
			JSONObject tmp;
			try {
				if ((tmp = new JSONObject(tmpString)) != null) {
					if (tmp.has("text")) {
						String content = tmp.getString("text");
                        holder.content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
					}
					if (tmp.has("from")) {
						from = tmp.getString("from");
						if (!TextUtils.isEmpty(from)) {
							return from;
						}
					}
				}
			} catch (Exception e) {
				WxLog.e("TextHtmlViewManager", e.getMessage(), e);
			}
		}
		return null;
    }
    
    private class CustomHybridWebViewClient extends HybridWebViewClient {
    	private View convertView;
    	private int position;

		public CustomHybridWebViewClient(Context context, View convertView, int position) {
			super(context);
			this.convertView = convertView;
			this.position = position;
		}
		
        /**
         * Always returns true, so the web view never navigates by itself; every link goes to the
         * fragment, or is dropped when no fragment is set.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mFragment == null) {
                return true;
            }
            boolean isGetCoupon = isCouponAction(url);
            // A coupon link with no network only shows a toast and is not forwarded to the
            // fragment.
            if (isGetCoupon && !NetworkUtil.isNetworkAvailable(view.getContext())) {
                IMNotificationUtils.getInstance().showToast(R.string.aliwx_net_null, view.getContext());
            } else {
                if (isGetCoupon) {
                    // A new coupon callback bound to this row and position replaces the field
                    // value; the field is then passed to the fragment together with the URL.
                    getCouponCallback = new GetCouponCallback(convertView,position);
                }
    			mFragment.clickTemplateContent(mFragment, url, true, convertView, getCouponCallback);
            }
            return true;
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
        
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
        	// The keyed tag set in parseCommonView supplies the progress view that is hidden once
        	// the page finishes.
        	super.onPageFinished(view, url);
        	((View) view.getTag(R.id.pubplat_list_position)).setVisibility(View.GONE);
        	// Scroll correction runs only while the chat screen is running and the list is idle
        	// (scroll state 0), so it does not fight a user's scroll; it waits 200 ms so the page
        	// height can settle.
        	if (mFragment instanceof ChattingFragment) {
        		if (((ChattingFragment)mFragment).isRunning()
						&& ((ChattingFragment)mFragment).getScrollState()==0) { // 仍然在本界面
        			reviseListViewPosition(convertView, 200,true, position);
				}
        	}
        }

    }
    
   /**
    * Extends the shared row holder with the web view, the coupon tips text and the loading
    * indicator.
    */
   static class ViewHolder extends BaseViewHolder {
        XBHybridWebView content;
        TextView  tips;
        View progress;
    }

    /**
     * Drops cached rows without destroying their web views and sets the map to null, so
     * clearWebViewCache must be called before this to release those views.
     */
    public void clear() {
        if (viewCache != null) {
            viewCache.clear();
        }
        viewCache = null;
    }
    
    /**
     * Decodes the whole URL as UTF-8, reads its "data" query parameter as JSON, and returns true
     * only if that JSON has "api" equal to COUPON_API; e.g. a link whose data is
     * {"api":"mtop.cb.menu.applyCoupon"} matches. An empty URL, decode errors and bad JSON all
     * give false.
     */
    private boolean isCouponAction(String url) {
    	if (!TextUtils.isEmpty(url)) {
    		try {
    			Uri uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
    			String data = uri.getQueryParameter("data");
    			if (!TextUtils.isEmpty(data)) {
    				JSONObject dataJson = new JSONObject(data);
    				if (dataJson.has("api") && 
    						COUPON_API.equals(dataJson.getString("api"))) {
    					return true;
    				} 
    			}
    		} catch (UnsupportedEncodingException e) {
    			//do nothing
    		} catch (JSONException e) {
    			//do nothing
    		}
    	}
    	return false;
    }

    class MyView {
        View  view;
        Integer state;
    }

    /**
     * Keeps the row view and position from the moment of the click, and computes the message key
     * at construction, so a later success flags the message that was clicked.
     */
    class GetCouponCallback implements IWxCallback {
        View view;
        int position;
        int messageKey;
        public GetCouponCallback(View view, int position) {
            this.view = view;
            this.position = position;
            this.messageKey = couponKey(mMsgList.get(position));
        }
        

        /**
         * On success it corrects scrolling after 50 ms with position -1, which skips the jump to
         * the last item, and then sets the coupon flag that handleView reads on the next bind.
         */
        @Override
        public void onSuccess(Object... result) {
            reviseListViewPosition(view, 50, false, -1);
            couponFlag.put(messageKey, true);
        }

        @Override
        public void onError(int code, String info) {

        }

        @Override
        public void onProgress(int progress) {

        }
    }
    /**
     * After offset milliseconds, scrolls the list so that the given row, if it is the last visible
     * child, ends fully in view. When position is above 0 and is the last data item, the list
     * first selects its last adapter entry. If the row's bottom then passes the list height, the
     * list scrolls by the overflow, e.g. bottom 1300 and height 1200 scroll 100 px over 50 ms. If
     * the bottom equals the height exactly, it scrolls a further 30 px.
     */
    private void reviseListViewPosition(final View view, int offset, final boolean isLast, final int position) {
        if (mFragment instanceof ChattingFragment) {
            final ListView listView = ((ChattingFragment)mFragment).getMessageListView().getRefreshableView();
            if (listView != null) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Header and footer views are subtracted so the count matches message
                        // positions; e.g. 12 adapter entries with 1 header and 1 footer give 10
                        // items, so position 9 is the last message.
                        int listViewItemSize = listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
                        WxLog.i("WebviewManager@selfhelpmenu", "reviseListViewPosition: listViewItemSize:" + listViewItemSize + "  position:" + position);
                        if (position > 0 && position == listViewItemSize - 1) {
                            listView.setSelection(listView.getAdapter().getCount() - 1);
                        }
                        View lastItemView;
                        if (isLast) {
                            // getChildAt takes an index among the views on screen, so the first
                            // visible adapter position is subtracted from the last one.
                            lastItemView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
                        } else {
                            lastItemView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
                        }
                        // The correction applies only when the row is still the one on screen at
                        // the bottom; a row recycled or scrolled away in the meantime is left
                        // alone.
                        if (view == lastItemView) {
                            if (view != null && view.getBottom() > ((ChattingFragment)mFragment).getListViewHeight()) {
                                WxLog.i("WebviewManager@selfhelpmenu", "reviseListViewPosition: view.getBottom():" + view.getBottom() + " mListViewHeight:" + ((ChattingFragment)mFragment).getListViewHeight());
                                listView.smoothScrollBy(view.getBottom() - ((ChattingFragment)mFragment).getListViewHeight(), 50);
                            } else if (view != null && view.getBottom() == ((ChattingFragment)mFragment).getListViewHeight()) {
                                listView.smoothScrollBy(30, 20);
                            }
                        }
                    }
                }, offset);
            }
        }

    }
    /**
     * Uses Long's hash, the 32-bit XOR of the id's high and low halves; e.g. id 5 gives 5, and two
     * ids can share a key.
     */
    private int couponKey(YWMessage message) {
        return Long.valueOf(message.getMsgId()).hashCode();
    }

    private void releaseWebView(XBHybridWebView webView) {
        if (webView != null) {
          webView.destroy();
        }
    }

    /**
     * Destroys the web view of every cached row but leaves the entries in the map; it does nothing
     * once clear has set the cache to null.
     */
    public void clearWebViewCache() {
        // 对外开放接口，用于清理WebView缓存
        if (viewCache != null) {
            for (Map.Entry<String, View> item : viewCache.entrySet()) {
                View destroyView = item.getValue();
                if (destroyView != null && destroyView.getTag() instanceof ViewHolder) {
                    releaseWebView(((ViewHolder) destroyView.getTag()).content);
                }
            }
        }

    }
}
