/*
 * Names the ways a page can be rendered, and gives each one a fixed numeric id, which performance
 * reports show.
 */
package com.taobao.weapp;

public enum WeAppRenderType {

	RENDER_WITH_PAGE_NAME(1), /* 通过页面名称进行渲染，走预置协议 */
	RENDER_WITH_COMPONENT_TYPE(2), /* 通过组件名称进行渲染，单组件渲染 */
	RENDER_WITH_PROTOCOL_STRING(3), /* 通过JSON串进行渲染 */
	RENDER_WITH_PROTOCOL_OBJECT(4); /* 通过pageObject进行渲染 */

	private final int typeId;

	private WeAppRenderType(int stateId) {
		this.typeId = stateId;
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * Linear search over the constants; an id with no match, such as 0 or 5, returns null.
	 */
	public static WeAppRenderType getTypeById(int typeId) {
		for (WeAppRenderType wase : WeAppRenderType.values()) {
			if (wase.getTypeId() == typeId) {
				return wase;
			}
		}
		return null;
	}

}
