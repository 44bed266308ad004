// Stand-in for the video player SDK's image adapter (com.taobao.avplayer.IDWImageAdapter), which
// the host app implements: shows a picture by url in an image view.
package com.taobao.avplayer;

import android.widget.ImageView;

public interface IDWImageAdapter {

    void setImage(String url, ImageView imageView);
}
