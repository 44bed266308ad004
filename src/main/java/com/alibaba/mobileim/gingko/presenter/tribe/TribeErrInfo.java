/*
 * Turns a numeric tribe-operation return code into a Chinese description. The two tables give
 * different meanings to the same code, so the caller must pick the one that matches the operation:
 * code 3 reads 群已满 in getErrInfo1 but 没有权限操作 in getErrInfo2.
 */
package com.alibaba.mobileim.gingko.presenter.tribe;

public class TribeErrInfo {

	public static String getErrInfo1(int retCode)
	{
		// Every branch of the switch, default included, overwrites this initial value, so it is
		// never returned.
		String mErrInfo=" ";
		switch (retCode) {
		case 0:
			mErrInfo ="成功";
			break;
		case 1:
			mErrInfo ="群已满，但还可以提高（未到30个）";
			break;
		case 2:
			mErrInfo ="已经加入";
			break;
		case 3:
			mErrInfo ="群已满";
			break;
		case 4:
			mErrInfo ="validecode不对";
			break;
		case 6:
			mErrInfo ="黑名单";
			break;
		case 7:
			mErrInfo ="用户加群满";
			break;
		case 10:
			mErrInfo ="加群失败";
			break;
		case 11:
			mErrInfo ="群不存在";
			break;
		// Codes the table does not list, such as 5, 8 or 9, fall here: 5 returns 未知错误：5.
		default:
			mErrInfo ="未知错误："+retCode;
			break;
		}
		return mErrInfo;
	}
	
	
	public static String getErrInfo2(int retCode)
	{
		String mErrInfo="";
		switch (retCode) {
		case 0:
			mErrInfo ="操作成功";
			break;
		case 1:
			mErrInfo ="群不存在";
			break;
		case 2:
			mErrInfo ="群用户不存在";
			break;
		case 3:
			mErrInfo ="没有权限操作";
			break;
		case 4:
			mErrInfo ="当前群成员已到上限";
			break;
		case 5:
			mErrInfo ="用户拥有的群达到了上限";
			break;
		case 6:
			mErrInfo ="用户已经存在";
			break;
		case 7:
			mErrInfo ="用户是群黑名单";
			break;
		case 8:
			mErrInfo ="群验证失败";
			break;
		// 255 is the only code above 8 with its own text; any other unlisted code goes to default.
		case 255:
			mErrInfo ="其它未知错误";
			break;
		default:
			mErrInfo ="未知错误："+retCode;
			break;
		}
		return mErrInfo;
	}
	
}
