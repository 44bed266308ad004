/*
 * Maps each tribe kind to its server int and a label; getEnumType turns an int back into the
 * constant.
 */
package com.alibaba.mobileim.gingko.model.tribe;

/**
 * 群类型及服务端的类型值；HJ群(4)、企业群(11)与tribe.TribeOperationMgr.TribeType一致，工作群(12)、AMP群(13)的值在代码里没有出处
 */
public enum YWTribeType {
	CHATTING_TRIBE(0, "群"), CHATTING_GROUP(1, "讨论组"), HJ_TRIBE(4, "HJ群"), CHATTING_ENTERPRISE(11, "企业群"),
	CHATTING_WORK(12, "工作群"), AMP_TRIBE(13, "AMP群");

	private YWTribeType(int type, String description) {
		this.type = type;
		this.description = description;
	}

	public int type;
	public String description;

	public int getTribeType() {
		return type;
	}

	/**
	 * Searches values() in order; e.g. 4 gives HJ_TRIBE, while 2 or any unlisted int gives null.
	 * The return inside finally discards any exception thrown in the loop, so the method always
	 * returns normally.
	 */
	@SuppressWarnings("finally")
	public static YWTribeType getEnumType(int type) {
		YWTribeType retType = null;
		try {
			YWTribeType retTypes[] = YWTribeType.values();
			for (int i = 0; i < retTypes.length; i++) {
				YWTribeType innerType = retTypes[i];
				if (type == innerType.type) {
					retType = innerType;
					break;
				}
			}
		} finally {
			return retType;
		}
	}
}
