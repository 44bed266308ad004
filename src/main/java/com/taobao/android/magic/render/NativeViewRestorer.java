package com.taobao.android.magic.render;

import android.view.View;

/** Makes and binds a native view when a dynamic template can't be drawn. */
public interface NativeViewRestorer {

    View restoreToNativeMake(Object data);

    void restoreToNativeBind(View convertView, Object data);
}
