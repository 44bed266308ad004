/*
 * Turns a chat link into a rendered product-card bitmap on a background thread and hands it to the
 * chat list. doInBackground resolves the link through the shared mMatcher and fetches item JSON
 * with httpRequest. createGoodsImg then either reuses a PNG stored under a hash of that JSON, or
 * downloads the picture with downResImages and draws one of two layouts, writing the result to
 * storage. onPostExecute stores the bitmap in IMBitmapCache under the original path, refreshes the
 * adapter, calls the optional callback and unmarks the path. Callers mark a path through
 * isPathInLoading before starting a task, and that mark lives in a static set shared by every
 * instance.
 */
package com.alibaba.mobileim.kit.chat.task;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;

import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.task.item.Container;
import com.alibaba.mobileim.kit.chat.task.item.Image;
import com.alibaba.mobileim.kit.chat.task.item.PriceText;
import com.alibaba.mobileim.kit.chat.task.item.Text;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMFileTools;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.WXFileTools;
import com.alibaba.wxlib.util.https.CreateHttpOrHtppsUtil;
import com.taobao.htao.android.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncLoadMessageTaobaoItemTask extends AsyncTask<String, Void, Bitmap> {
	/**
	 * Callback that onPostExecute calls with the result, which is null when any loading step
	 * failed.
	 */
	public interface GetTaobaoImage {
		public void setBitmap(Bitmap bitmap);
	}

	private static final String TAG = "AsyncLoadMessageTaobaoItemTask";

	/**
	 * Held weakly so a finished task does not keep the cache or adapter reachable; if either has
	 * been collected, the result is simply not saved or not announced.
	 */
	private WeakReference<IMBitmapCache> mWeakRefIMBitmapCache;
	private WeakReference<IWwAsyncBaseAdapter> mWeakRefAdapter;
	private String mUrl;
	private UserContext mUserContext;
	private Context context;
	/**
	 * Paths with a load in flight, shared by all tasks: isPathInLoading adds them and
	 * onPostExecute removes them.
	 */
	private static final Set<String> inLoadPaths = new HashSet<String>(8);
	/**
	 * One matcher for every task; init runs in the constructor and again at the start of
	 * doInBackground.
	 */
	public static final TaobaoItemUrlMatch mMatcher = new TaobaoItemUrlMatch();
	private GetTaobaoImage mGetImage;
	/**
	 * A path with this prefix is drawn with the trade layout; the prefix is stripped before
	 * matching but kept in mUrl, so the cache key includes it.
	 */
	public static final String TRADEFOUCSPREFIX = "trade:";
	/**
	 * Card width on screens at least 500 px wide: the bubble width plus the left and right content
	 * padding, e.g. 500 + 20 + 30 = 550 px.
	 */
	private final int maxWidth;
	/**
	 * Part of every cache file name, so changing it orphans all earlier files.
	 */
	public static final String VERSION = "v0";

	/**
	 * Matches a size suffix such as "60x60.png": digits, "x", digits, any single character, then
	 * png or gif; the second pattern also accepts jpg.
	 */
	private static Pattern imagePattern = Pattern.compile("^\\d+x\\d+.(png|gif)$");
	private static Pattern imagePattern2 = Pattern.compile("^\\d+x\\d+.(png|gif|jpg)$");

	/**
	 * Layout codes passed to createGoodsImg; the trade code is chosen only by the TRADEFOUCSPREFIX
	 * prefix.
	 */
	private static final int Type_Item = 1;
	private static final int Type_TradeFoucs = 2;

	public AsyncLoadMessageTaobaoItemTask(UserContext account, IMBitmapCache imageCache, ChattingDetailAdapter adapter, Context context,
			int tbchatDefaultTextBgWidth) {
		mMatcher.init(context.getApplicationContext());
		mWeakRefIMBitmapCache = new WeakReference<IMBitmapCache>(imageCache);
		mWeakRefAdapter = new WeakReference<IWwAsyncBaseAdapter>(adapter);
		mUserContext = account;
		this.context = context.getApplicationContext();
		maxWidth = tbchatDefaultTextBgWidth
				+  context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_right_content_padding_left)
				+  context.getResources().getDimensionPixelSize(R.dimen.aliwx_chatting_right_content_padding_right);
	}

	/**
	 * 聊天列表里用：商品卡片宽度取聊天文字气泡的最大宽度
	 */
	public AsyncLoadMessageTaobaoItemTask(IMBitmapCache imageCache, ChattingDetailAdapter adapter, Context context) {
		// Passes a null UserContext, which doInBackground forwards to matchItemUrl.
		this(null, imageCache, adapter, context,
				context.getResources().getDimensionPixelSize(R.dimen.aliwx_tbchat_default_text_bg_width));
	}

	@Override
	protected Bitmap doInBackground(String... path) {
		mMatcher.init(context);
		if (path == null || path.length != 1)
			return null;
		mUrl = path[0];

		WxLog.i(TAG, "url=" + mUrl + " isloading");

		String itemUrl = null;
		if (mUrl.startsWith(TRADEFOUCSPREFIX)) {
			itemUrl = mMatcher.matchItemUrl(mUserContext, mUrl.substring(TRADEFOUCSPREFIX.length()));
		} else {
			itemUrl = mMatcher.matchItemUrl(mUserContext, mUrl);
		}
		// An unmatched link ends here, so onPostExecute only forwards null and unmarks the path.
		if (TextUtils.isEmpty(itemUrl))
			return null;
		

		//SDcard must exist
		if (!WXFileTools.isSdCardAvailable())
			return null;
		Bitmap bitmap = createGoodsImg(itemUrl, mUrl.startsWith(TRADEFOUCSPREFIX) ? Type_TradeFoucs : Type_Item);

		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			WxLog.i(TAG, "url=" + mUrl + " load success");

			IMBitmapCache imageCache = mWeakRefIMBitmapCache.get();
			if (imageCache != null) {
				imageCache.save(mUrl, bitmap);
			}

			IWwAsyncBaseAdapter adapter = mWeakRefAdapter.get();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		if (this.mGetImage != null) {
			mGetImage.setBitmap(bitmap);
		}
		super.onPostExecute(bitmap);
		inLoadPaths.remove(mUrl);
	}

	/**
	 * 如果返回false, 表示可以加载，true表示正在加载中
	 */
	public static boolean isPathInLoading(String path) {
		if (inLoadPaths.contains(path)) {
			return true;
		} else {
			inLoadPaths.add(path);
			return false;
		}
	}

	/**
	 * Cache file name for the current load, set in createGoodsImg and passed on as the file name
	 * to the drawing methods.
	 */
	private String md5Name;

	private Bitmap createGoodsImg(String itemUrl, int type) {
		if (TextUtils.isEmpty(itemUrl)) {
			return null;
		}

		long startTime = SystemClock.elapsedRealtime();
		String jsonStr = httpRequest(itemUrl);

		// httpRequest yields "" for a non-200 reply and null on an exception; both count as
		// failure here.
		if (TextUtils.isEmpty(jsonStr)) {
			WxLog.i(TAG, "get goods info fail url:" + itemUrl);
			return null;
		}

		// The cache file name is derived from the item JSON, not the URL. An unchanged response
		// reuses the stored image, and changing VERSION makes every earlier file unreachable. For
		// example, a hash "abc" becomes "abcv0" for an item card and "abcv0_trade" for the trade layout.
		md5Name = WXUtil.getMD5FileName(jsonStr) + VERSION + (type == Type_TradeFoucs ? "_trade" : "");
		if (WXFileTools.isSdCardAvailable()) {
			// SDCard 存在时读取已缓存的图片
			Bitmap bitmap = IMFileTools.readBitmap(StorageConstant.getFilePath() + File.separator + md5Name);
			if (bitmap != null) {
				return bitmap;
			}
		}

		JSONObject jsonObject = null;
		try {
			// Malformed JSON makes the whole load return null.
			jsonObject = new JSONObject(jsonStr);
		} catch (JSONException e) {
			long endParseTime = SystemClock.elapsedRealtime();
			return null;
		}
		// A missing picUrl gives "", which downResImages turns into null and which ends the load.
		String imgUrl = jsonObject.optString("picUrl");
		final Bitmap smallResBitmap = downResImages(imgUrl);
		if (smallResBitmap == null) {
			return null;
		}
		if (type == Type_TradeFoucs) {
			return createTradeFoucsBitmap(smallResBitmap, jsonObject, md5Name);
		} else {
			return createGoodBitamp(smallResBitmap, jsonObject, md5Name);
		}

	}

	private static Bitmap downResImages(String url) {

		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// Rewrites CDN picture URLs by the text after the last underscore. ".../a.jpg_60x60.png"
		// becomes ".../a.jpg_60x60.jpg". ".../a_b.jpg" gets "_130x130q90.jpg" appended. URLs
		// without an underscore, or ending in "sum.jpg", are left alone.
		if (url.contains("taobaocdn.com") || url.contains("taobaocdn.net")) {
			// 变为主图路
			int widthEndIndex = url.lastIndexOf("_");
			String endStr = url.substring(widthEndIndex + 1);
			if (widthEndIndex != -1 && AsyncLoadMessageTaobaoItemTask.imagePattern.matcher(endStr).find()) {
				url = url.substring(0, url.lastIndexOf(".")) + ".jpg";
			}
			if (widthEndIndex != -1 && !AsyncLoadMessageTaobaoItemTask.imagePattern2.matcher(endStr).find()
					&& !url.endsWith("sum.jpg")) {
				url += "_" + 130 + "x" + 130 + "q90" + ".jpg";
			}
		}

		HttpURLConnection conn = null;
		Bitmap bitmap = null;
		try {
			URL asyncUrl = new URL(url);
			conn = CreateHttpOrHtppsUtil.create(asyncUrl);
			// Only the connect timeout is set, at 5 seconds.
			conn.setConnectTimeout(5000);
			// Any exception, including running out of memory while decoding, leaves bitmap null;
			// the connection is disconnected in every case by the finally block.
			bitmap = BitmapFactory.decodeStream(conn.getInputStream());
		} catch (MalformedURLException e) {
			WxLog.w("AsyncLoadMessageTaobaoItemTask", "downResImages", e);
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
			WxLog.w("AsyncLoadMessageTaobaoItemTask", "downResImages", e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;
	}

	/**
	 * Returns the body of a 200 reply decoded as GBK, with its lines joined without separators;
	 * returns "" for other status codes and null when an exception is thrown.
	 */
	private static String httpRequest(String url) {

		StringBuilder sb = new StringBuilder();
		String retJsons = "";
		HttpURLConnection urlConnection = null;
		BufferedReader reader = null;
		InputStream is = null;
		try {
			URL myUrl = new URL(url);
			urlConnection = CreateHttpOrHtppsUtil.create(myUrl);
			urlConnection.setConnectTimeout(5000);
			int responseCode = urlConnection.getResponseCode();
			if (HttpURLConnection.HTTP_OK == responseCode) {
				is = urlConnection.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is, "GBK"));
				String line = "";
				while (null != (line = reader.readLine())) {
					sb.append(line);
				}
				retJsons = sb.toString();
			}
			return retJsons;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			} catch (Exception e) {
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return null;

	}

	/**
	 * Draws a two-section card: a header label, a divider at 30 dp, a 65 dp picture, a one- or
	 * two-line title and a price. At density 2 on a 1080 px wide screen, the bitmap is 380 x 230
	 * px with 20 px padding. It returns null if the bitmap cannot be allocated.
	 */
	public Bitmap createItemBitmap(Bitmap smallResBitmap, JSONObject jsonObject, String filePath, int type) {
		if (smallResBitmap == null) {
			return null;
		}
		Bitmap retBitmap = null;
		// 屏幕适配
		float density = Resources.getSystem().getDisplayMetrics().density;
		int width = (int) ((Resources.getSystem().getDisplayMetrics().widthPixels < 500 ? 150 : 190) * density);
		int height = (int) (115 * density);
		int padding = (int) (10 * density);
		try {
			retBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			retBitmap = null;
		}

		if (retBitmap == null) {
			return null;
		}
		Canvas canvas = new Canvas(retBitmap);
		canvas.drawColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.argb(0xff, 0x2e, 0x2e, 0x2e));
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, Resources.getSystem()
				.getDisplayMetrics());
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(context.getString(R.string.aliwx_good_info), padding, padding * 2, paint);

		// 画水平线
		int lineY = (int) (30 * density);
		paint.setColor(Color.argb(0xff, 0xdd, 0xdd, 0xdd));
		paint.setStrokeWidth(1);
		canvas.drawLine(padding, lineY, width - padding, lineY, paint);

		// 画标题
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, Resources.getSystem()
				.getDisplayMetrics());
		paint.setColor(Color.argb(0xff, 0x2e, 0x2e, 0x2e));
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		Paint.FontMetrics fm = paint.getFontMetrics();

		// 画图标
		int imageWidth = (int) (65 * density);
		// Center-crops the picture to a square and draws a rounded rectangle at its target spot.
		// The picture is then drawn with SRC_IN composition, and the mode is cleared so later text
		// is drawn normally.
		smallResBitmap = ThumbnailUtils.extractThumbnail(smallResBitmap, imageWidth, imageWidth);
		Rect src1 = new Rect(0, 0, smallResBitmap.getWidth(), smallResBitmap.getHeight());// 需要显示bitmap的长宽
		Rect dst1 = new Rect(padding, padding + lineY, padding + imageWidth, padding + lineY + imageWidth);// 需要显示在空bitmap上的长宽
		RectF rectf = new RectF(dst1);
		canvas.drawRoundRect(rectf, 7, 7, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(smallResBitmap, src1, dst1, paint);
		paint.setXfermode(null);

		String title = jsonObject.optString("name");
		int titleY = padding * 2 + 8 + lineY;
		// 判断标题是否可以一行显示完全
		float titleLineWidth = 75 * density;
		float maxTextWidth = width - 2 * padding - titleLineWidth;
		// breakText returns how many characters fit in the space right of the 75 dp title column;
		// fewer than the whole title means two lines.
		int textCount = paint.breakText(title, true, maxTextWidth, null);
		int titleLine = 1;
		if (textCount < title.length()) {
			titleLine = 2;
			drawItemTitle(density, width, padding, canvas, paint, fm, title, textCount, titleY);
		} else {
			canvas.drawText(title, padding + titleLineWidth, titleY, paint);
		}

		// Empty or "0.00" pricingAsString falls back to priceAsString.
		String price = jsonObject.optString("pricingAsString");
		if (TextUtils.isEmpty(price)) {
			price = "0.00";
		}

		float priceLineWidth = 85 * density;
		// Baseline of the price, below the title lines; at density 2 with one title line it is 40
		// + 8 + 28 + 12 + 60 = 148 px.
		float bottomLineY = padding * 2 + 4 * density + titleLine * 14 * density + 6 * density + lineY;
		if ("0.00".equals(price)) {
			price = jsonObject.optString("priceAsString");
		}
		int len = price.length();
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, Resources.getSystem()
				.getDisplayMetrics());
		paint.setTextSize(textSize);
		int index = price.indexOf(".");
		// Prices longer than eight characters lose their decimals, e.g. "123456.78" becomes
		// "123456".
		if (len > 8 && index != -1 && index <= len) {
			price = price.substring(0, index);
		}
		paint.setColor(Color.argb(0xff, 0xf1, 0x4d, 0x2a));
		canvas.drawText("\u00A5" + price, priceLineWidth, bottomLineY, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// Written under the cache name so that createGoodsImg finds it on the next load of the
		// same JSON.
		IMFileTools.writeBitmap(StorageConstant.getFilePath(), filePath, retBitmap, "PNG");
		return retBitmap;
	}

	/**
	 * Draws the first textCount characters, then the trimmed rest one font height lower, that is
	 * ceil(descent - ascent). If the rest still does not fit, it is cut to textCount - 1
	 * characters plus "...".
	 */
	private void drawItemTitle(float density, int width, int padding, Canvas canvas, Paint paint, Paint.FontMetrics fm,
			String title, int textCount, int y) {
		WxLog.d("drawItemTitle", "y:" + y);
		float titleLineWidth = 75 * density;
		String firstLineTitle = title.substring(0, textCount);
		canvas.drawText(firstLineTitle, padding + titleLineWidth, y, paint);
		title = title.substring(textCount).trim();
		// 判断第二行标题是否显示完全
		float maxTextWidth = width - 2 * padding - titleLineWidth;
		textCount = paint.breakText(title, true, maxTextWidth, null);
		if (textCount < title.length()) {
			title = title.substring(0, textCount - 1) + "...";
		}

		canvas.drawText(title, padding + titleLineWidth, (float) (y + Math.ceil(fm.descent - fm.ascent)), paint);
	}

	/**
	 * Builds the default card from Container widgets and lets container.onDraw paint them. The
	 * height is 84 dp, and the width is maxWidth, or 150 dp on screens narrower than 500 px.
	 */
	public Bitmap createGoodBitamp(Bitmap smallResBitmap, JSONObject jsonObject, String filePath) {
		if (smallResBitmap == null) {
			return null;
		}
		Bitmap retBitmap = null;
		// 屏幕适配
		float density = Resources.getSystem().getDisplayMetrics().density;
		int width = maxWidth;
		int dw = Resources.getSystem().getDisplayMetrics().widthPixels;
		if (dw < 500) {
			width = (int) (150 * density);
		} 
		int height = (int) (84 * density);
		try {
			retBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			return null;
		}

		Canvas canvas = new Canvas(retBitmap);
		Paint paint = new Paint();
		Container container = new Container(width, height, Color.argb(0xFF, 0xFF, 0xFF, 0xFF), 0, 0, 4 * density);// 主控
		float textX, textY, descY;
		float imageOffset = 10 * density;// 图片与容器的间距
		float bottom = 12 * density;// 图片距下面与右边偏移

		int imageWidth = (int) (60 * density);
		// The picture is center-cropped to a 60 dp square.
		Bitmap image = ThumbnailUtils.extractThumbnail(smallResBitmap, imageWidth, imageWidth);
		Image itemImage = new Image(imageWidth, imageWidth, image, imageOffset, bottom);

		String name = jsonObject.optString("name");
		// The title starts 12 dp right of the picture and 14 dp below its top, and may use the
		// width left after a 10 dp right margin.
		textX = itemImage.x + itemImage.width + bottom;
		textY = itemImage.y + 14 * density;
		Text descText = new Text(ContextCompat.getColor(context, R.color.aliwx_common_text_color), textX,
				textY, name, 14 * density, 0, container.width - (textX + imageOffset));

		// Same price fallback as the two-section card, without its eight-character truncation.
		String price = jsonObject.optString("pricingAsString");
		if (TextUtils.isEmpty(price)) {
			price = "0.00";
		}
		// 最终一受价格字段为准
		if ("0.00".equals(price)) {
			price = jsonObject.optString("priceAsString");
		}

		descY = itemImage.y + itemImage.height;
		// The price shares the title's x and width and sits at the picture's bottom edge.
		PriceText textPrice = new PriceText(Color.argb(0xFF, 0xFF, 0x50, 00), descText.x, descY, price, 16
				* density, 0, descText.maxLineWidth, imageOffset, imageOffset);

		container.addWeight(itemImage);
		container.addWeight(descText);
		container.addWeight(textPrice);

		container.onDraw(canvas, paint);

		IMFileTools.writeBitmap(StorageConstant.getFilePath(), filePath, retBitmap, "PNG");
		return retBitmap;
	}

	/**
	 * 将从服务器获取的图片和商品标题、价格等信息拼合起来
	 * 
	 * @param smallResBitmap
	 *            下载的商品图片
	 * @param filePath
	 *            要存储的文件名
	 */
	private Bitmap createTradeFoucsBitmap(Bitmap smallResBitmap, JSONObject jsonObject, String filePath) {
		// Draws a 293 x 76 dp card, 586 x 152 px at density 2, with the picture scaled into a
		// square as tall as the card on the left.
		if (smallResBitmap == null) {
			return null;
		}

		Bitmap retBitmap = null;
		float commonDensity = Resources.getSystem().getDisplayMetrics().density;
		int totalWidth = (int) (293 * commonDensity);
		int totalHeight = (int) (76 * commonDensity);
		try {
			retBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			// On allocation failure, the bitmap cache is cleared and allocation is tried once
			// more; a second failure is not caught here.
			IMBitmapCache.clearCache();
			retBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(retBitmap);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawBitmap(smallResBitmap, new Rect(0, 0, smallResBitmap.getWidth(), smallResBitmap.getHeight()),
				new Rect(0, 0, totalHeight, totalHeight), null);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, Resources.getSystem()
				.getDisplayMetrics());
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		Paint.FontMetrics fm = paint.getFontMetrics();
		String title = jsonObject.optString("name");
		int maxTextWidth = (int) (205 * commonDensity);
		// The title column starts at 87 dp and wraps at 205 dp, using the same two-line and "..."
		// rule as drawItemTitle.
		int textCount = paint.breakText(title, true, maxTextWidth, null);

		if (textCount < title.length()) {
			float lineFirstY = 15 * commonDensity;
			String firstLineTitle = title.substring(0, textCount);
			canvas.drawText(firstLineTitle, 87 * commonDensity, lineFirstY, paint);

			title = title.substring(textCount).trim();
			// 判断第二行标题是否显示完全
			textCount = paint.breakText(title, true, maxTextWidth, null);
			if (textCount < title.length()) {
				title = title.substring(0, textCount - 1) + "...";
			}

			canvas.drawText(title, 87 * commonDensity, (float) (lineFirstY + Math.ceil(fm.descent - fm.ascent)), paint);
		} else {
			canvas.drawText(title, 87 * commonDensity, (int) (15 * commonDensity), paint);
		}

		// 绘制价格及邮费
		float bottomLineY = 55 * commonDensity;
		float bottomTextX = 87 * commonDensity;
		// Taken from priceAsString only, without the pricingAsString fallback used by the other
		// layouts.
		String itemPrice = jsonObject.optString("priceAsString");

		String hint = context.getString(R.string.aliyw_common_origin_price);
		canvas.drawText(hint, bottomTextX, bottomLineY, paint);
		float priceLeftEdgeX = bottomTextX + paint.measureText(hint);
		paint.setColor(Color.argb(0xFF, 0xFF, 0x80, 00));
		canvas.drawText("\u00A5 " + itemPrice, priceLeftEdgeX, bottomLineY, paint);

		paint.setColor(Color.BLACK);
		String postPrice = jsonObject.optString("postFeeAsString");
		hint = context.getString(R.string.aliyw_common_freight);
		bottomLineY = 72 * commonDensity;
		canvas.drawText(hint, bottomTextX, bottomLineY, paint);
		float freightLeftEdgeX = bottomTextX + paint.measureText(hint);
		paint.setColor(Color.argb(0xFF, 0xFF, 0x80, 00));
		canvas.drawText("\u00A5 " + postPrice, freightLeftEdgeX, bottomLineY, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		IMFileTools.writeBitmap(StorageConstant.getFilePath(), filePath, retBitmap, "PNG");
		
		return retBitmap;
	}
}
