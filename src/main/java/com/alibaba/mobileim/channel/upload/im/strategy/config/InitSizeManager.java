/*
 * Chooses the starting upload segment size for the current network and keeps it tuned over time.
 * decideInitSize looks first for an in-memory best size, then for a cached or persisted init size,
 * and otherwise uses a default based on the network type. updateInitSize grows the init size by a
 * factor and saves it, and updateBestSize records a climbed size in memory. The tryToClear methods
 * compare a measured speed with the stored one and drop both records for the network when the
 * change is too large. Init records are kept as JSON in SharedPreferences under the network id
 * plus "_init", while best records live only in lastBestSegmentMap.
 */
package com.alibaba.mobileim.channel.upload.im.strategy.config;

import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.util.AppUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider;
import com.alibaba.sharkupload.core.netstatus.NetworkStatusProvider.NetworkStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * 初始切片大小策略：根据已知信息（最佳值或初始化值）或当前网络的默认值决定初始切片大小，
 * 速度变化过大时清空已知信息，重新初始化
 */
public class InitSizeManager {

	private static final String TAG = "InitSizeManager";

	/**
	 * Guards read-then-write sequences that span both maps and the preferences; the synchronized
	 * maps only make each single map call atomic.
	 */
	private static final Object lock = new Object();

    /**
     * Keyed by network id; BestSegement writes nowhere else, so best sizes last only as long as
     * the process.
     */
    public static final Map<String, BestSegement> lastBestSegmentMap = Collections.synchronizedMap(new HashMap<String, BestSegement>());
    /**
     * Cache of init records keyed by network id, filled by InitSegement.save and query and cleared
     * by delete.
     */
    public static final Map<String, InitSegement> lastInitSegmentMap = Collections.synchronizedMap(new HashMap<String, InitSegement>());

    public static final String SharedPreferencesName = "InitSizeManager";

    public static final String KEY_INITSIZE = "initsize";
    public static final String KEY_INITSPEED = "bestspeed";
    public static final String INIT_PREFIX = "_init";

    /**
     * Evaluated when the class is first loaded, so the application must be reachable through
     * AppUtil before any method here runs.
     */
    private static final SharedPreferences preferences = AppUtil.getApplication().getSharedPreferences(SharedPreferencesName, Context.MODE_PRIVATE);


	/**
	 * Maps the network type to a configured size; no-net and any unlisted status fall back to the
	 * 2G value.
	 */
	private static long getDefaultSize() {
		NetworkStatus networkStatus = NetworkStatusProvider.getNetworkStatus();
		if (networkStatus == NetworkStatus.STATUS_WIFI) {
			return DynmaicConfig.SEGEMENT_SIZE_WIFI;
		} else if (networkStatus == NetworkStatus.STATUS_4G) {
			return DynmaicConfig.SEGEMENT_SIZE_4G;
		} else if (networkStatus == NetworkStatus.STATUS_3G) {
			return DynmaicConfig.SEGEMENT_SIZE_3G;
		} else if (networkStatus == NetworkStatus.STATUS_2G) {
			return DynmaicConfig.SEGEMENT_SIZE_2G;
		} else if (networkStatus == NetworkStatus.STATUS_NONET) {
			// nonet 的请求属于不正常，不应该进行增大网络切片的操作
			return DynmaicConfig.SEGEMENT_SIZE_2G;
		}
		// 其他状态使用2G的默认值
		return DynmaicConfig.SEGEMENT_SIZE_2G;
	}

	/***
	 * 没有初始化值返回当前网络的默认值
	 */
	public static long decideInitSize() {
        // With both dynamic flags off, nothing stored is consulted and the network default is
        // returned.
        if (DynmaicConfig.IS_DYNAMIC_INIT || DynmaicConfig.IS_DYNAMIC_BEST) {
            String networkId = NetworkStatusProvider.getNetworkId();
            // For the no-net id, stored sizes are neither read nor written, here or in the other
            // methods.
            if (TextUtils.equals(networkId, "UPLOAD_NO_NET_ID")) {
                return getDefaultSize();
            }

            synchronized (lock) {
                // Best is checked before init, so a climbed best size wins over a grown init size;
                // a size of 0 counts as absent.
                if (DynmaicConfig.IS_DYNAMIC_BEST) {
                    // 先查找内存 中可能存在的老的best segment，
                    BestSegement mem = lastBestSegmentMap.get(networkId);
                    if (mem != null && mem.size != 0l) {
                        return mem.size;
                    }
                    // BestSegement.query reads the same map as the line above, so best sizes come
                    // only from memory.
                    BestSegement best = BestSegement.query(networkId);
                    if (best != null && best.size != 0l) {
                        return best.size;
                    }
                }

                if (DynmaicConfig.IS_DYNAMIC_INIT) {
                    // 先查找内存 中可能存在的老的init segment，
                    InitSegement mem = lastInitSegmentMap.get(networkId);
                    if (mem != null && mem.size != 0l) {
                        return mem.size;
                    }

                    // 再查找文件
                    InitSegement initSegement = InitSegement.query(networkId);
                    if (initSegement != null && initSegement.size != 0l) {
                        return initSegement.size;
                    }
                }
            }
        }
        return getDefaultSize();
	}

	/***
	 * 寻找原来的已知segment（没有的是default），按增长因子扩大后保存
	 */
	public static void updateInitSize() {
		if (!DynmaicConfig.IS_DYNAMIC_INIT) {
			return;
		}
		String networkId = NetworkStatusProvider.getNetworkId();
		if (TextUtils.equals(networkId, "UPLOAD_NO_NET_ID")) {
			return;
		}

		synchronized (lock) {
            InitSegement segement = lastInitSegmentMap.get(networkId);
            // Only the cache is read here, not the preferences. Example: with a default of 100 and
            // a grow factor of 1.5, the result is 150, which is above 100 and is saved. With a
            // factor of 1 or below, a fresh start never beats the default and nothing is saved.
            long size = segement == null ? getDefaultSize() : segement.size;

            // The cast truncates any fraction of the product.
            long result = (long) (size * DynmaicConfig.INITSEIZE_GROW_FACTOR);
			// 经过大于默认值判断，可以保证size比0大
			if (result > getDefaultSize()) {
				LogProxy.getInstance().i(TAG, "updateInitSize  key=" + networkId + ",resultSize=" + result);
				// 使用局部变量进行操作，防止并发时候出现期望之外的问题
                InitSegement saveNew = new InitSegement();
				saveNew.size = result;
				// Speed 0 marks the new size as unmeasured, so the next tryToClearInitSize for
				// this size records a baseline instead of comparing.
				saveNew.speed = 0;
                saveNew.save(networkId);
			} else {
                LogProxy.getInstance().i(TAG, "updateInitSize  key=" + networkId + ",resultSize=" + result+" 小于默认值");
			}
		}
	}


    /***
     * 判断当前size对应的速度和所存的速度的差距，差距过大时清空
	 */
	public static void tryToClearInitSize(long size, float speed) {
        if (!DynmaicConfig.IS_DYNAMIC_INIT) {
			return;
		}
        String networkId = NetworkStatusProvider.getNetworkId();
        if (TextUtils.equals(networkId, "UPLOAD_NO_NET_ID")) {
            return;
        }

        synchronized (lock) {
            InitSegement segement;
            // The cache is preferred; the preferences are read only when no entry exists for this
            // network.
            if (!lastInitSegmentMap.containsKey(networkId)) {
                segement = InitSegement.query(networkId);
            } else {
                segement = lastInitSegmentMap.get(networkId);
            }
            // 如果没有查找到 和本地一致的信息，那就说明，很可能将本数据清空了，那就没必要清空
            if (segement == null || segement.size == 0l || segement.size != size) {
                return;
            }

            // The first sample after a save becomes the baseline speed and is persisted.
            if (segement.speed == 0l) {
                // 进行保存
                segement.speed = speed;
                segement.save(networkId);
                return;
            }

            // Relative change: a stored 200 and a measured 100 give a diff of 100 and a ratio of
            // 0.5. A ratio at or above REINIT_FACTOR clears the records.
            float diff = Math.abs(speed - segement.speed);
            // 速度变化不大，那就不要清理了
            if (diff / segement.speed < DynmaicConfig.REINIT_FACTOR) {
                return;
            } else {
                // 速度变化太大，就清空
                LogProxy.getInstance().i(TAG, "tryToClearInitSize size=" + size + ",speed=" + speed);
                // Clears both the init and the best records for this network; synchronized is
                // reentrant, so calling this while holding lock is fine.
                revertAllSize();
            }
        }
	}

	
	/**
	 * 当前网络是否存在最佳切片大小
	 */
	public static boolean existBestSize() {

		if (!DynmaicConfig.IS_DYNAMIC_BEST) {
			return false;
		}
		String networkId = NetworkStatusProvider.getNetworkId();
		if (TextUtils.equals(networkId, "UPLOAD_NO_NET_ID")) {
			return false;
		}
		synchronized (lock) {
			// Only the presence of the key is checked, not whether its size is nonzero.
			if (lastBestSegmentMap.containsKey(networkId)) {
				return true;
			}
		}
		return false;
	
	}
	
	
	
	/***
	 * 判断当前size对应的速度和所存的速度的差距，差距过大时清空
	 */
	public static void tryToClearBestSize(long size, float speed) {
		if (!DynmaicConfig.IS_DYNAMIC_BEST) {
			return;
		}
		String networkId = NetworkStatusProvider.getNetworkId();
		if (TextUtils.equals(networkId, "UPLOAD_NO_NET_ID")) {
			return;
		}
		synchronized (lock) {
                BestSegement bestSegement;
                // Reads lastBestSegmentMap only.
                bestSegement = BestSegement.query(networkId);
                // 如果没有查找到 和本地一致的信息，那就说明，很可能将本数据清空了，那就没必要清空
                if (bestSegement == null || bestSegement.size == 0l || bestSegement.size != size) {
                    return;
                }

                if (bestSegement.speed == 0l) {
                    // 进行保存
                    bestSegement.speed = speed;
                    // The object is already the map entry, so save just puts it back.
                    bestSegement.save(networkId);
                    return;
                }

                float diff = Math.abs(speed - bestSegement.speed);
                // 速度变化不大，那就不要清理了
                if (diff / bestSegement.speed < DynmaicConfig.REINIT_FACTOR) {
                    return;
                } else {
                    // 速度变化太大，就清空
                    LogProxy.getInstance().i(TAG, "tryToClearBestSize size=" + size + ",speed=" + speed);
                    // Clears the init record as well as the best record.
                    revertAllSize();
                }

		}
	}

	
	

	/***
	 * 记录爬坡得到的最好值
	 */
	public static void updateBestSize(long size) {
		if (!DynmaicConfig.IS_DYNAMIC_BEST) {
			return;
		}
		String networkId = NetworkStatusProvider.getNetworkId();
		if (TextUtils.equals(networkId, "UPLOAD_NO_NET_ID")) {
			return;
		}

		synchronized (lock) {
			// 经过大于默认值判断，可以保证size比0大
			if (size > getDefaultSize()) {
                // An existing entry is mutated in place; resetting speed to 0 makes the next
                // tryToClearBestSize take a fresh baseline.
                BestSegement segement = lastBestSegmentMap.get(networkId);
                if (segement == null) {
                    segement = new BestSegement();
                }
				LogProxy.getInstance().i(TAG, "updateInitSize  key=" + networkId + ",size=" + size);
				segement.size = size;
				segement.speed = 0;
                segement.save(networkId);

			} else {
                LogProxy.getInstance().i(TAG, "updateInitSize  key=" + networkId + ",size=" + size + " 小于默认值");
			}
		}
	}
	
	
	

	/***
	 * 删除当前网络的本地切片信息，同步操作
	 */
	public static void revertAllSize() {
		// Runs if either feature is on, and deletes both kinds of record regardless of which one
		// is enabled.
		if (!DynmaicConfig.IS_DYNAMIC_INIT && !DynmaicConfig.IS_DYNAMIC_BEST) {
			return;
		}
		String networkId = NetworkStatusProvider.getNetworkId();
		if (TextUtils.equals(networkId, "UPLOAD_NO_NET_ID")) {
			return;
		}
		synchronized (lock) {
			LogProxy.getInstance().i(TAG, "revertAllSize key=" + networkId);
            InitSegement.delete(networkId);
            BestSegement.delete(networkId);
		}
	}

	
	private static final class InitSegement {
		public long size;
		
		public float speed;
		
		/**
		 * Writes {initsize, bestspeed} synchronously with commit and then caches this object.
		 * JSONObject.put rejects NaN or infinite numbers with JSONException, in which case nothing
		 * is written or cached.
		 */
		public void save(final String key) {
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_INITSIZE, size);
                json.put(KEY_INITSPEED, speed);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString(key + INIT_PREFIX, json.toString());
                edit.commit();
                lastInitSegmentMap.put(key, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}
		
		public static InitSegement query(String key) {
            // A missing key yields "" and therefore null.
            String jsonString = preferences.getString(key + INIT_PREFIX, "");
            if(TextUtils.isEmpty(jsonString)){
                return null;
            }
            try {
                InitSegement segement;
                JSONObject json = new JSONObject(jsonString);
                segement = new InitSegement();
                segement.size = json.optLong(KEY_INITSIZE);
                // A zero or missing size is treated as invalid and removed from both the
                // preferences and the cache.
                if (segement.size == 0) {
                    delete(key);
                    return null;
                }
                // A missing speed defaults to 0, which means unmeasured.
                segement.speed = (float) json.optDouble(KEY_INITSPEED, 0);
                lastInitSegmentMap.put(key, segement);
                return segement;
            } catch (JSONException e) {
                // Unparsable JSON returns null but leaves the stored string in place.
                e.printStackTrace();
            }
            return null;

		}
		
		public static void delete(String key) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.remove(key + INIT_PREFIX);
            edit.commit();
            // Removes the persisted record and the cached record together.
            lastInitSegmentMap.remove(key);
		
		}

	}
	
	
	/**
	 * In-memory counterpart of InitSegement; save, query and delete touch only lastBestSegmentMap.
	 */
	private static final class BestSegement {
		public long size;
		
		public float speed;
		
		public void save(final String key) {
            lastBestSegmentMap.put(key, this);
		}

		public static BestSegement query(String key) {
            BestSegement mem = lastBestSegmentMap.get(key);
            if (mem != null) {
                return mem;
            }
			return null;
		}
		
		public static void delete(String key) {
            lastBestSegmentMap.remove(key);
		}
	}

	
}
