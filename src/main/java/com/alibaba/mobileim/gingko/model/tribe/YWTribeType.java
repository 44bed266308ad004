package com.alibaba.mobileim.gingko.model.tribe;

public enum YWTribeType {
	CHATTING_TRIBE(0, "群"), CHATTING_GROUP(1, "讨论组");

	private YWTribeType(int type, String description) {
		this.type = type;
		this.description = description;
	}

	public int type;
	public String description;

	/**
	 * Returns null when no constant has the given type. The return in finally also discards any
	 * exception raised by the loop.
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
