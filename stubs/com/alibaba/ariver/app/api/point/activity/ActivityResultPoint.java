// Stand-in for the mini app engine's extension point (com.alibaba.ariver.app.api.point.activity.ActivityResultPoint):
// hands an activity result of the mini app's screen to the extension.
package com.alibaba.ariver.app.api.point.activity;

import android.content.Intent;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ActivityResultPoint extends Extension {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
