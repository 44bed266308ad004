package com.alibaba.mobileim.ui.videochat.custom;

/**
 * 视频聊天界面的定制资源，返回0或负数时使用默认资源
 */
public interface VideoChatCustomUI {
    /** 挂断按钮的图标 */
    int getCustomVideoChatHangupBg();

    /** 美颜进度条的进度drawable */
    int getBeautyCustomProgressDrawable();

    /** 美颜进度条的滑块 */
    int getBeautyProgressthumb();
}
