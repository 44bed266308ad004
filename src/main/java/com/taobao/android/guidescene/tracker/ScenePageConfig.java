/*
 * Finds the first configured scene page that matches a URL. It loads the scene list from
 * TrackOrangeConfig the first time and reuses that list afterwards.
 */
package com.taobao.android.guidescene.tracker;

import com.taobao.android.guidescene.tracker.model.ScenePageModel;
import com.taobao.android.guidescene.tracker.util.TrackOrangeConfig;

import java.util.List;

public class ScenePageConfig
{
    private List<ScenePageModel> mPageScenesCache;

    public List<ScenePageModel> getPageSceneCache()
    {
        // Loaded lazily and once. If the config returns null, loading is tried again on the next
        // call.
        if (mPageScenesCache == null)
        {
            mPageScenesCache = TrackOrangeConfig.getScenePages();
        }
        return mPageScenesCache;
    }

    /**
     * Returns the first page whose isScenePage accepts the URL. Returns null for a null or empty
     * URL, a missing list, or no match.
     */
    public ScenePageModel isGuideScene(String url)
    {
        ScenePageModel scenePage = null;
        if (url != null && !"".equals(url))
        {
            List<ScenePageModel> pages = getPageSceneCache();
            if (pages != null)
            {
                for (ScenePageModel page : pages)
                {
                    if(page.isScenePage(url)){
                        scenePage = page;
                        break;
                    }
                }
            }
        }
        return scenePage;
    }

}
