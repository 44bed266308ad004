/*
 * Fixed set of account kinds, each carrying an alias that toString returns and that convert
 * matches case-insensitively to turn text back into a constant.
 */
package com.alibaba.umid.client;

/**
 * Account type, which is used to specify the user type for SDK.
 * 
 */
public enum AccountType {

	ALL("all"), TAOBAO("taobao"), ALIPAY("alipay"), CBU("cbu"), ICBU("icbu"), ALIYUN(
			"aliyun"), ALIBABA_INC("alibaba-inc"), ALIPAY_INC("alipay-inc"), OTHER(
			"other");

	/**
	 * The constant is shared, so a call to setAliasName changes what toString and convert see
	 * everywhere.
	 */
	private String aliasName = null;

	private AccountType(String name) {
		this.aliasName = name;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String toString() {
		return aliasName;
	}

	public static AccountType convert(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		AccountType[] values = AccountType.values();
		for (AccountType value : values) {
			// ALL is skipped, so "all" yields null. "TaoBao" matches TAOBAO's alias "taobao".
			if (value != ALL && value.getAliasName().equalsIgnoreCase(name)) {
				return value;
			}
		}
		return null;
	}
}
