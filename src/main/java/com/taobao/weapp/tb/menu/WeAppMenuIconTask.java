/*
 * Downloads the icons for configurable menu entries on a background thread and hands them back to
 * a WeAppMenuLoader. doInBackground reads each entry's icon URL, reusing a small static in-memory
 * cache keyed by URL, and builds a map from entry to drawable. onPostExecute posts that map and
 * the entries onto the loader through the handler, then asks the activity to rebuild its options
 * menu so addMenus can attach the icons.
 */
package com.taobao.weapp.tb.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.taobao.util.SafeHandler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;

import com.taobao.tao.util.StringUtil;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppMenuDO;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

@TargetApi(11)
public class WeAppMenuIconTask extends AsyncTask<WeAppMenuDO, Void, Map<WeAppMenuDO, Drawable>> {

	private Menu                            menu;
	private SafeHandler                     handler;
	private WeAppMenuDO[]                   configurableMenus;
	private static final Integer            CACHE_MAX_SIZE = 5;
	/**
	 * Process-wide cache shared by every task, keyed by icon URL; it is emptied, not trimmed, once
	 * it grows past CACHE_MAX_SIZE.
	 */
	private static Map<String, Drawable>    cache = new HashMap<String, Drawable>();
	private WeAppMenuLoader                 mLoader;
	private Context                         context;
	
	public WeAppMenuIconTask(Context context, WeAppMenuLoader weAppMenuLoader, Menu menu, final WeAppComponent view, SafeHandler handler) {
		super();
		this.menu = menu;
		this.handler = handler;
		this.mLoader = weAppMenuLoader;
		mLoader.view = view;
		this.context = context;
	}

	@Override
	protected Map<WeAppMenuDO, Drawable> doInBackground(WeAppMenuDO... params) {
		if (menu == null || params == null) {
			return null;
		}

		configurableMenus = params;
		Map<WeAppMenuDO, Drawable> result = new HashMap<WeAppMenuDO, Drawable>();
		for (final WeAppMenuDO cm : configurableMenus) {
			// Entries without an icon URL get no map entry, so the loader leaves their item
			// without an icon.
			if (StringUtil.isEmpty(cm.getIconUrl())) {
				continue;
			}
			if (cache.get(cm.getIconUrl()) != null) {
				//内存缓存
				result.put(cm, cache.get(cm.getIconUrl()));
				continue;
			}
			HttpURLConnection connection = null;
			InputStream input = null;
			// Any failure for one icon (a bad URL, a timeout or an I/O error) is logged and skips
			// only that entry; the finally block closes the stream and the connection either way.
			try {
				URL url = new URL(cm.getIconUrl());
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(7000);
				try {
					connection.connect();
					input = connection.getInputStream();
					BitmapDrawable tmp = new BitmapDrawable(context.getResources(), input);
					tmp.setGravity(Gravity.FILL);
					DisplayMetrics metric = context.getResources().getDisplayMetrics();
					// On screens with density 3.0 or more the target density is twice densityDpi
					// (480 becomes 960), which doubles the drawable's scaled size compared with
					// the screen metrics used in the else branch.
					if (metric.density >= 3.0f) {
						tmp.setTargetDensity(context.getResources()
								.getDisplayMetrics().densityDpi << 1);
					} else {
						tmp.setTargetDensity(context.getResources().getDisplayMetrics());
					}
					result.put(cm,tmp);
					// The cache is cleared only when it already holds more than five URLs, so it
					// reaches at most six entries before the next put.
					if (cache.size() > CACHE_MAX_SIZE) {
						cache.clear();
					}
					cache.put(cm.getIconUrl(), tmp);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(final Map<WeAppMenuDO, Drawable> result) {
		if (result != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// configurableMenus is set in doInBackground whenever result is non-null, and
					// both are handed to the loader before the menu is invalidated.
					if (configurableMenus != null) {
						mLoader.configurableMenus = configurableMenus;
						mLoader.result = result;
						mLoader.supportInvalidateOptionsMenu();
					}
				}
			});
		}
	}
}
