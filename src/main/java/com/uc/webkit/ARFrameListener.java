package com.uc.webkit;

/**
 * 处理增强现实类接口回调
 */
public interface ARFrameListener {
    /**
     * 每次帧回调
     *
     * @param bytes      帧数据
     * @param w          帧数据的宽
     * @param h          帧数据的高
     * @param byteOfLine 帧数据一行的字节数
     * @param fmt        帧数据格式
     * @param callback   传入ARBridgeManager的回调函数，传递ARFrame数据
     */
    public boolean onARFrame(byte[] bytes, int w, int h, int byteOfLine, int fmt, int front, ARFrameCallback callback);
    /**
     *  转发 web 端的函数调用
     */
    public void onFuncCall(String data, Object callback);
}
