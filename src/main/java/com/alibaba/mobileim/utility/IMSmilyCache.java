/*
 * Holds the smiley groups shown in the expression panel and turns smiley shortcut text in messages
 * into image spans. The default type 1 group is built from drawable resources once a context is
 * known. Every added group also feeds the shortcut-to-resource table that getSmilyDrawable and
 * getSmilySpan read. A separate access-ordered map keeps decoded gif frames and is trimmed from
 * its least recently used end. Public methods lock on the single instance, so the lists and maps
 * are only touched under that lock.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.alibaba.mobileim.fundamental.graphic.GifFrame;
import com.alibaba.mobileim.fundamental.model.YWIMSmiley;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情缓存：表情面板里的各组表情（type 1 为快捷文字表情，2 为 gif 表情，3 为表情包），
 * 以及把消息文字里的表情快捷文字换成图片
 */
public class IMSmilyCache {

	/**
	 * Default edge length for image smileys, returned by getImageSmileySize.
	 */
	private static final int DEFAULT_IMAGE_SMILEY_SIZE = 60;
	/**
	 * Number of default smileys, s001 through s099.
	 */
	private static final int DEFAULT_SMILEY_COUNT = 99;
	/**
	 * Lazily created singleton, guarded by the class lock in getInstance.
	 */
	private static IMSmilyCache sInstance;
	/**
	 * Application context set by prepare; while it is null, no default group can be built.
	 */
	private static Context sContext;

	/** 面板上的各组表情，按显示顺序 */
	private final List<YWIMSmiley> mSmileyList = new ArrayList<YWIMSmiley>();
	/** 开发者自己加的表情组，reinit 后由 reAddDevAddSmiley 加回 */
	private final List<YWIMSmiley> mDevSmileyList = new ArrayList<YWIMSmiley>();
	/** 快捷文字 -> 图片资源 */
	private final Map<String, Integer> mShortCutRes = new LinkedHashMap<String, Integer>();
	/** 已解出帧的 gif 表情，最近用过的在后 */
	private final LinkedHashMap<String, List<GifFrame>> mGifCache = new LinkedHashMap<String, List<GifFrame>>(16, 0.75f, true);
	/**
	 * Largest number of decoded gifs kept in mGifCache; setMaxGifCount can only raise it.
	 */
	private int mMaxGifCount = 10;
	private int mImageSmileySize = DEFAULT_IMAGE_SMILEY_SIZE;
	private YWIMSmiley mDefaultSmiley;

	/**
	 * Must run with a non-null context before the default group exists, because an instance made
	 * earlier could not load resources. The application context is stored so the singleton does
	 * not hold an activity.
	 */
	public static void prepare(Context context) {
		if (context != null) {
			sContext = context.getApplicationContext();
		}
		getInstance().addDefaultSmiley();
	}

	public static synchronized IMSmilyCache getInstance() {
		if (sInstance == null) {
			sInstance = new IMSmilyCache();
		}
		return sInstance;
	}

	/**
	 * Builds the default group only if prepare has already stored a context; otherwise prepare
	 * adds it later.
	 */
	private IMSmilyCache() {
		addDefaultSmiley();
	}

	/** 默认的一组快捷文字表情：图片 aliwx_s001..aliwx_s099，快捷文字 /:s001../:s099，7列3行 */
	private synchronized void addDefaultSmiley() {
		// The group is built once and then reused; later calls, such as the one from reinit, only
		// add it back to the emptied list.
		if (mDefaultSmiley == null && sContext != null) {
			int[] res = new int[DEFAULT_SMILEY_COUNT];
			String[] shortCuts = new String[DEFAULT_SMILEY_COUNT];
			for (int i = 0; i < DEFAULT_SMILEY_COUNT; i++) {
				// For i = 0 this gives "s001", so the resource is aliwx_s001 and the shortcut is
				// "/:s001".
				String name = String.format("s%03d", i + 1);
				res[i] = ResourceLoader.getIdByName(sContext, "drawable", "aliwx_" + name);
				shortCuts[i] = "/:" + name;
			}
			// Type 1 with 7 columns and 3 rows; the first image is also passed as the last
			// argument.
			mDefaultSmiley = new YWIMSmiley(1, res, shortCuts, 7, 3, res[0]);
		}
		if (mDefaultSmiley != null) {
			// The contains check in interAddNewSmiley keeps a repeated call from adding the group
			// twice.
			interAddNewSmiley(mDefaultSmiley);
		}
	}

	/**
	 * Returns the live list rather than a copy, so callers see later changes and must not change
	 * it outside the lock.
	 */
	public synchronized List<YWIMSmiley> getSmileyList() {
		return mSmileyList;
	}

	/** 内部（表情包）添加一组表情 */
	public synchronized void interAddNewSmiley(YWIMSmiley smiley) {
		// Duplicates are detected with equals; a group that is already present adds neither a list
		// entry nor shortcuts.
		if (smiley != null && !mSmileyList.contains(smiley)) {
			mSmileyList.add(smiley);
			addShortCuts(smiley);
		}
	}

	/**
	 * Adds each stored developer group back through interAddNewSmiley, so groups that are still
	 * present are skipped.
	 */
	public synchronized void reAddDevAddSmiley() {
		for (YWIMSmiley smiley : mDevSmileyList) {
			interAddNewSmiley(smiley);
		}
	}

	/** 清空表情包和开发者加的表情组（默认表情留下），重新添加前调用 */
	public synchronized void reinit() {
		// The shortcut table is cleared together with the list, so only shortcuts of groups that
		// are added again come back.
		mSmileyList.clear();
		mShortCutRes.clear();
		addDefaultSmiley();
	}

	/** 去掉表情包（type 3）的表情组 */
	public synchronized void clearCustomExpressions() {
		// The iterator's remove is used so the list can shrink during the loop without a
		// ConcurrentModificationException.
		for (Iterator<YWIMSmiley> it = mSmileyList.iterator(); it.hasNext(); ) {
			if (it.next().getType() == 3) {
				it.remove();
			}
		}
	}

	/** 按当前的表情组重建快捷文字表 */
	public synchronized void initCache() {
		// Rebuilds the table from scratch, so only shortcuts of groups still in the list stay in
		// it; when two groups share a shortcut, the later one wins.
		mShortCutRes.clear();
		for (YWIMSmiley smiley : mSmileyList) {
			addShortCuts(smiley);
		}
	}

	/**
	 * Pairs shortcuts and resources by index up to the shorter array and skips empty shortcuts; a
	 * shortcut seen again overwrites the earlier resource.
	 */
	private void addShortCuts(YWIMSmiley smiley) {
		String[] shortCuts = smiley.getShortCuts();
		int[] res = smiley.getSmileyResArray();
		if (shortCuts == null || res == null) {
			return;
		}
		for (int i = 0; i < shortCuts.length && i < res.length; i++) {
			if (!TextUtils.isEmpty(shortCuts[i])) {
				mShortCutRes.put(shortCuts[i], res[i]);
			}
		}
	}

	public int getImageSmileySize() {
		return mImageSmileySize;
	}

	/**
	 * 快捷文字对应的表情图片，大小为图片原始大小；没有该表情时返回 null
	 */
	public Drawable getSmilyDrawable(Context context, String smilyKey) {
		// Only the map lookup holds the lock; the drawable is loaded outside it.
		Integer res;
		synchronized (this) {
			res = mShortCutRes.get(smilyKey);
		}
		// A missing shortcut and a resource id of 0 both mean there is no image.
		if (res == null || res == 0) {
			return null;
		}
		// Uses the stored application context when the caller passes none.
		Context ctx = context != null ? context : sContext;
		Drawable drawable = ctx.getResources().getDrawable(res);
		if (drawable != null) {
			// Bounds start at the intrinsic size; getSmilySpan replaces them with its own square
			// size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		return drawable;
	}

	public CharSequence getSmilySpan(Context context, String text, int bound) {
		return getSmilySpan(context, text, bound, true);
	}

	/**
	 * 把 text 里的表情快捷文字换成 bound 像素见方的图片；text 为空时返回 null
	 */
	public CharSequence getSmilySpan(Context context, String text, int bound, boolean wrapChar) {
		// Only null returns null; an empty string returns an empty SpannableString.
		if (text == null) {
			return null;
		}
		SpannableString span = new SpannableString(text);
		int i = 0;
		// Scans left to right: on a match it jumps past the whole shortcut, otherwise it moves on
		// one character. For "a/:s001b", i=1 matches "/:s001", a span covers positions 1 to 7, and
		// scanning resumes at 7.
		while (i < text.length()) {
			String key = matchShortCut(text, i);
			if (key == null) {
				i++;
				continue;
			}
			// The shortcut is skipped even when no drawable loads, so its text stays visible and
			// is not matched again partway through.
			Drawable drawable = getSmilyDrawable(context, key);
			if (drawable != null) {
				drawable.setBounds(0, 0, bound, bound);
				// The wrapChar argument does not change the result in this method.
				span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i += key.length();
		}
		return span;
	}

	/** 从 start 起最长的一个快捷文字 */
	private synchronized String matchShortCut(String text, int start) {
		String found = null;
		for (String key : mShortCutRes.keySet()) {
			if (text.startsWith(key, start) && (found == null || key.length() > found.length())) {
				found = key;
			}
		}
		return found;
	}

	/**
	 * 通知栏等不能显示图片的地方用：没有表情含义表时原样返回
	 */
	public String parseMeaning(String text) {
		// Returns the input unchanged, including null.
		return text;
	}

	/** gif 表情的地址：type 2 表情组里第 index 个表情的资源 */
	public synchronized String getGifSmilyUrl(int index) {
		// Returns the resource id, as a string, of the first type 2 group that has the index in
		// range; a negative or too large index gives null.
		for (YWIMSmiley smiley : mSmileyList) {
			int[] res = smiley.getSmileyResArray();
			if (smiley.getType() == 2 && res != null && index >= 0 && index < res.length) {
				return String.valueOf(res[index]);
			}
		}
		return null;
	}

	/** 内置 gif 表情的第一帧资源，不是内置表情时为 0 */
	public synchronized int getGifFrame(String gifString) {
		// Matches gifString against the string form of each type 2 resource id and returns that
		// id, or 0 when nothing matches.
		for (YWIMSmiley smiley : mSmileyList) {
			int[] res = smiley.getSmileyResArray();
			if (smiley.getType() == 2 && res != null) {
				for (int r : res) {
					if (String.valueOf(r).equals(gifString)) {
						return r;
					}
				}
			}
		}
		return 0;
	}

	public synchronized boolean containsGif(String url) {
		// A null url gives false and is never looked up.
		return url != null && mGifCache.containsKey(url);
	}

	public synchronized List<GifFrame> getGif(String gifString) {
		// get on an access-ordered map moves the entry to the most recently used end, which
		// shields it from trimGif.
		return gifString == null ? null : mGifCache.get(gifString);
	}

	/** 同时可见的 gif 数，缓存至少留这么多 */
	public synchronized void setMaxGifCount(int count) {
		// A smaller count is ignored, so the limit only grows.
		if (count > mMaxGifCount) {
			mMaxGifCount = count;
		}
		trimGif();
	}

	/**
	 * Removes keys from the head, the least recently used end, until the size is back within
	 * mMaxGifCount.
	 */
	private void trimGif() {
		Iterator<String> it = mGifCache.keySet().iterator();
		while (mGifCache.size() > mMaxGifCount && it.hasNext()) {
			it.next();
			it.remove();
		}
	}

	public synchronized void recycle() {
		// Drops every decoded gif; the smiley groups and shortcuts stay.
		mGifCache.clear();
	}
}
