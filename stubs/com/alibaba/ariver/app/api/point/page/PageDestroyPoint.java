// Stand-in for the mini app engine's extension point (com.alibaba.ariver.app.api.point.page.PageDestroyPoint): told
// when a page of a mini app is destroyed.
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageDestroyPoint extends Extension {
    void onPageDestroy(Page page);
}
