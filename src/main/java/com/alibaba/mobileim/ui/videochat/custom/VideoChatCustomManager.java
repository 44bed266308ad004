/*
 * Keeps one shared registry where host code plugs in a custom operation handler and a custom UI
 * for video chat; getters return them, and recycle clears both.
 */
package com.alibaba.mobileim.ui.videochat.custom;

/**
 * 可视聊天自定义功能操作管理类，包括配置功能和数据回调
 */
public class VideoChatCustomManager {
    private VideoChatCustomOperation mVideoChatCustomOperation;
    /**
     * Built eagerly at class load, so getInstance needs no locking.
     */
    private static VideoChatCustomManager instance = new VideoChatCustomManager();
    private VideoChatCustomUI mVideoChatCustomUI;

    private VideoChatCustomManager() {

    }

    public static VideoChatCustomManager getInstance() {
        return instance;
    }

    /**
     * A later registration replaces the earlier one; passing null clears it.
     */
    public void registerVideoChatCustomOperation(VideoChatCustomOperation videoChatCustomOperation) {
        mVideoChatCustomOperation = videoChatCustomOperation;
    }
    
    public void registerVideoChatCustomUI(VideoChatCustomUI videoChatCustomUI) {
        mVideoChatCustomUI = videoChatCustomUI;
    }

    public VideoChatCustomOperation getVideoChatCustomOperation() {
        return mVideoChatCustomOperation;
    }
    
    /**
     * Both getters return null afterwards.
     */
    public void recycle() {
    	mVideoChatCustomOperation = null;
    	mVideoChatCustomUI = null;
    }

    public VideoChatCustomUI getVideoChatCustomUI() {
    	return mVideoChatCustomUI;
    }
}
