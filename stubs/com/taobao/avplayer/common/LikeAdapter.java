// Stand-in for the video SDK's like adapter (com.taobao.avplayer.common.LikeAdapter): the host
// app's like and unlike requests for a video, which the SDK's like button calls.
package com.taobao.avplayer.common;

public interface LikeAdapter {

    void addLike(long namespace, long targetId, String origin, RequestCallback callback);

    void cancelLike(long namespace, long targetId, RequestCallback callback);
}
