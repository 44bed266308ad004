// Stand-in for the maker's image pipeline (Phenix, com.taobao.phenix.volley): the task id of a submitted load.
package com.taobao.phenix.volley;

import com.taobao.phenix.intf.ITaskDispatcher;
import com.taobao.phenix.toolbox.ImageLoader;

public class VolleyPhenixTaskId extends ITaskDispatcher.TaskId {
    private final ImageLoader.ImageContainer mContainer;

    public VolleyPhenixTaskId(ImageLoader.ImageContainer container) {
        mContainer = container;
        url = container.getRequestUrl();
    }

    @Override
    public boolean cancel() {
        mContainer.cancelRequest();
        return true;
    }
}
