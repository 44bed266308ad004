/*
 * Keeps one shared copy of a three-level category tree, fetched over HTTP and mirrored to cache
 * files so pages can show it without waiting. The root page sets the load type to root and the sub
 * page sets it to second; isDataLoaded, loadLocalData and the fetchLocal methods read that flag to
 * decide which lists count. A parsed response replaces the whole tree and empties the child-list
 * map, which findChildListById fills by filtering the second or third list by parent id. The
 * destroy methods save a level's lists to cache and clear them in memory, and the fetchLocal
 * methods read them back when memory is empty.
 */
package com.taobao.htao.android.bundle.category.databusiness;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.io.CacheManager;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.taobao.htao.android.bundle.category.model.CategoryDataInfo;
import com.taobao.htao.android.bundle.category.model.CategoryInfo;
import com.taobao.htao.android.common.bussiness.HttpStringDataBusiness;
import com.taobao.htao.android.common.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标签信息数据类
 * 
 * CategoryDataBusiness
 */
public class CategoryDataBusiness extends HttpStringDataBusiness {

    private static final String LOAD_HTTP_URL = "http://shop.example/go/rgn/tw/category.php";

    private static final String TAG = "CategoryDataBusiness";

    /**
     * Cache file names, one per level; the destroy methods write to them and the fetchLocal
     * methods read from them.
     */
    private static final String FILE_CATEGORY_ROOT_DATA = "category_root_data";
    private static final String FILE_CATEGORY_SECOND_DATA = "category_second_data";
    private static final String FILE_CATEGORY_THIRD_DATA = "category_third_data";

    /**
     * Latest parsed tree, or an empty shell filled from cache; stays null until a response arrives
     * or a fetchLocal method runs.
     */
    private CategoryDataInfo mCategoryData;

    /**
     * Child lists already computed by findChildListById, keyed by parent category id. The key does
     * not include the level, so the first lookup for an id decides the list returned for that id
     * until a new response clears the map.
     */
    private HashMap<Integer, List<CategoryInfo>> mSecondMap;

    /**
     * Level the current page needs; defaults to root, and each fragment sets it while
     * initialising.
     */
    private TYPE_LOAD loadType = TYPE_LOAD.TYPE_ROOT;

    public void setLoadType(TYPE_LOAD loadType) {
        this.loadType = loadType;
    }

    public CategoryDataBusiness() {
        super("http.home.queryCategory", LOAD_HTTP_URL);
        mSecondMap = new HashMap<Integer, List<CategoryInfo>>();
    }

    private static CategoryDataBusiness sDataBusiness;

    public static enum TYPE_LOAD {
        TYPE_ROOT, TYPE_SECOND;
    }

    /**
     * Synchronized so concurrent first calls share one instance; every fragment uses this object,
     * so its state carries across pages.
     */
    public synchronized static CategoryDataBusiness getInstance() {
        if (sDataBusiness == null) {
            sDataBusiness = new CategoryDataBusiness();
        }
        return sDataBusiness;
    }

    @Override
    public void loadData(ErrorListener errListener) {
        TLog.i(TAG, "loadData");
        // When a root list is already in memory or in cache, the listener is told at once so the
        // page can draw it; the HTTP request below still runs either way.
        boolean dataValid = fetchLocalRootData();
        if (dataValid) {
            mListener.onFinished();
        }
        TLog.i(TAG, "loadData do http start");
        super.loadData(errListener);
    }

    @Override
    protected void handleResponseData(String result) {
        // A new response replaces every list, so child lists built from the old lists are dropped.
        mCategoryData = JSONUtils.parseObject(result, CategoryDataInfo.class);
        mSecondMap.clear();
    }

    @Override
    public CategoryDataInfo getData() {
        return mCategoryData;
    }

    @Override
    public boolean isDataLoaded() {
        // Only the list for the current load type is checked: the root page needs a non-empty top
        // list and the sub page a non-empty second list.
        boolean loaded = true;

        if (mCategoryData == null) {
            loaded = false;
        } else {
            if (loadType == TYPE_LOAD.TYPE_ROOT) {
                if (mCategoryData.getTopList() == null || mCategoryData.getTopList().isEmpty()) {
                    loaded = false;
                }
            } else {
                if (mCategoryData.getSecondList() == null || mCategoryData.getSecondList().isEmpty()) {
                    loaded = false;
                }
            }
        }
        return loaded;
    }

    /**
     * Returns the entries whose parent id equals cartId, taken from the second list for LEVEL_ROOT
     * and from the third list for LEVEL_SECOND; LEVEL_THIRD, or a call before any data exists,
     * gives null. Example: with second-list parent ids 5, 7, 5, findChildListById(5, LEVEL_ROOT)
     * returns the first and third entries and stores them under key 5. An empty result is stored
     * too, so the same id is not filtered again.
     */
    public List<CategoryInfo> findChildListById(int cartId, CategoryLevelType level) {
        List<CategoryInfo> list = null;

        if (mCategoryData != null) {

            if (mSecondMap.get(cartId) != null) {
                list = mSecondMap.get(cartId);
            } else {

                List<CategoryInfo> data;

                if (level == CategoryLevelType.LEVEL_ROOT) {
                    data = mCategoryData.getSecondList();
                } else if (level == CategoryLevelType.LEVEL_SECOND) {
                    data = mCategoryData.getThirdList();
                } else {
                    return list;
                }

                List<CategoryInfo> cateLeafts = new ArrayList<CategoryInfo>();

                for (CategoryInfo info : data) {
                    if (info.getParentCatId() == cartId) {
                        cateLeafts.add(info);
                    }
                }
                mSecondMap.put(cartId, cateLeafts);
                list = cateLeafts;
            }
        }
        return list;
    }

    // 释放root的资源
    public void destroyRoot() {
        // The top list goes to cache before being cleared, because fetchLocalRootData reads it
        // back the next time the root page loads.
        if (mCategoryData != null && mCategoryData.getTopList() != null && !mCategoryData.getTopList().isEmpty()) {
            CacheManager.saveToCache(TApplication.instance().getApplicationContext(), mCategoryData.getTopList(),
                    FILE_CATEGORY_ROOT_DATA);
            mCategoryData.getTopList().clear();
        }
    }

    public void destroySecond() {
        // 清空二级页面的map
        if (mSecondMap != null) {
            // Stored lists are emptied before the map is cleared, so any caller still holding a
            // list from findChildListById sees it empty.
            for (List<CategoryInfo> infos : mSecondMap.values()) {
                infos.clear();
            }
            mSecondMap.clear();
        }

        if (mCategoryData != null) {
            // Each lower level is saved only when non-empty, so an empty list in memory never
            // overwrites the cached one.
            if (mCategoryData.getSecondList() != null && !mCategoryData.getSecondList().isEmpty()) {
                CacheManager.saveToCache(TApplication.instance().getApplicationContext(), mCategoryData
                        .getSecondList(), FILE_CATEGORY_SECOND_DATA);
                mCategoryData.getSecondList().clear();
            }

            if (mCategoryData.getThirdList() != null && !mCategoryData.getThirdList().isEmpty()) {
                CacheManager.saveToCache(TApplication.instance().getApplicationContext(), mCategoryData.getThirdList(),
                        FILE_CATEGORY_THIRD_DATA);
                mCategoryData.getThirdList().clear();
            }
        }
    }

    public boolean fetchLocalSecondData() {
        boolean loaded = true;
        TLog.d(TAG, "fetchLocalSecondData start ");
        // The lists in memory are used only when the load type is second and both lower lists hold
        // data; otherwise both are read from cache.
        if (loadType == TYPE_LOAD.TYPE_SECOND && mCategoryData != null && mCategoryData.getSecondList() != null
                && !mCategoryData.getSecondList().isEmpty() && !mCategoryData.getThirdList().isEmpty()) {
            TLog.d(TAG, "fetchLocalSecondData have data");
        } else {
            if (mCategoryData == null) {
                mCategoryData = new CategoryDataInfo();
            }
            List<CategoryInfo> secondList = (List<CategoryInfo>) CacheManager.getObjFromCache(TApplication.instance()
                    .getApplicationContext(), CategoryInfo.class, FILE_CATEGORY_SECOND_DATA);

            List<CategoryInfo> thirdList = (List<CategoryInfo>) CacheManager.getObjFromCache(TApplication.instance()
                    .getApplicationContext(), CategoryInfo.class, FILE_CATEGORY_THIRD_DATA);

            // Both lists must come back from cache; if either is missing, neither is set and false
            // is returned.
            if (secondList == null || thirdList == null) {
                loaded = false;
            } else {
                mCategoryData.setSecondList(secondList);
                mCategoryData.setThirdList(thirdList);
            }
        }
        return loaded;
    }

    public boolean fetchLocalRootData() {
        TLog.d(TAG, "fetchLocalRootData start ");
        boolean loaded = true;

        // The top list in memory is used only when the load type is root and it is non-empty;
        // otherwise it is read from cache.
        if (loadType == TYPE_LOAD.TYPE_ROOT && mCategoryData != null && mCategoryData.getTopList() != null
                && !mCategoryData.getTopList().isEmpty()) {
            TLog.d(TAG, "fetchLocalSecondData have data");
        } else {

            if (mCategoryData == null) {
                mCategoryData = new CategoryDataInfo();
            }

            List<CategoryInfo> rootList = null;

            // A failed cache read is logged and treated as a miss, so loaded becomes false.
            try {
                rootList = (List<CategoryInfo>) CacheManager.getObjFromCache(TApplication.instance().getApplicationContext(),
                        CategoryInfo.class, FILE_CATEGORY_ROOT_DATA);
            } catch (Exception e) {
                TLog.e(TAG, "restore local data error " + e.getMessage());
            }

            if (rootList == null) {
                loaded = false;
            } else {
                mCategoryData.setTopList(rootList);
            }
        }
        return loaded;
    }

    @Override
    public boolean loadLocalData() {
        // The fetch result is ignored: the listener is notified and true is returned even on a
        // cache miss.
        if (loadType == TYPE_LOAD.TYPE_ROOT) {
            // load root data
            fetchLocalRootData();
        } else if (loadType == TYPE_LOAD.TYPE_SECOND) {
            // load second and thrid data
            fetchLocalSecondData();
        }

        mListener.onFinished();
        return true;
    }
}
