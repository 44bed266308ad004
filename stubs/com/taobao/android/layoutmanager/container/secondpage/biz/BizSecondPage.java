// Stand-in for the maker's layout manager container (com.taobao.android.layoutmanager), whose
// business second page (a page of its own layout engine) is not rebuilt here: an empty frame laid
// over the host page.
package com.taobao.android.layoutmanager.container.secondpage.biz;

import android.app.Activity;
import android.widget.FrameLayout;

import tb.SecondPage;

public class BizSecondPage extends SecondPage<FrameLayout> {
    public BizSecondPage(Activity activity) {
    }

    @Override
    protected FrameLayout createView(Activity activity) {
        return new FrameLayout(activity);
    }
}
