// Stand-in for the detail SDK's start-up (com.alibaba.taodetail.TaobaoDetailInitializer): the
// SDK keeps nothing to start here.
package com.alibaba.taodetail;

import android.content.Context;

public class TaobaoDetailInitializer {

    public static void init(Context context) {
    }
}
