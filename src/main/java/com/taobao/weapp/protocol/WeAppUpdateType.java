/*
 * Maps the two update kinds to the int codes 0 and 1; isUpdateLibrary compares an int with the
 * library code, so any value but 0 gives false.
 */
package com.taobao.weapp.protocol;

/**
 * WeApp更新的类型
 */
public enum WeAppUpdateType {

	UPDATE_LIBRARY(0), UPDATE_SINGLE_COMPONENT(1);

	private int type;

	WeAppUpdateType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * 是否是库更新
	 * 
	 * @param updateType
	 *            更新类型
	 * @return 是否为库更新
	 */
	public static boolean isUpdateLibrary(int updateType) {
		return UPDATE_LIBRARY.getType() == updateType ? true : false;
	}

}
