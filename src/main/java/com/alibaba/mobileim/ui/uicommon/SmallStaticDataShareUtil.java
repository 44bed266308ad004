/*
 * Holds one process-wide flag for sending picked images as originals. It starts false and is
 * neither saved to disk nor synchronized.
 */
package com.alibaba.mobileim.ui.uicommon;

/**
 * 页面间共享的小块状态：选图时是否发送原图
 */
public class SmallStaticDataShareUtil {
	private static boolean sUseOrignal;

	public static boolean isUseOrignal() {
		return sUseOrignal;
	}

	public static void setUseOrignal(boolean useOrignal) {
		sUseOrignal = useOrignal;
	}
}
