// Stand-in for the image SDK's blur effect (com.taobao.phenix.compat.effects) under its other short
// name "b": the same blur as "a", by radius and sampling factor.
package com.taobao.phenix.compat.effects;

import android.content.Context;

public class b extends a {
    public b(Context context, int radius, int sampling) {
        super(context, radius, sampling);
    }
}
