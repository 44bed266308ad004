/*
 * Turns a tribe server return code into a localized message taken from the app's string resources
 * through SysUtil's application context. Codes without a case, such as 0 or 10, give an empty
 * string, which CommonCallback appends to its error text unchanged.
 */
package com.alibaba.mobileim.tribe;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

public class TribeErrInfo {
	/**
	 * Each call resolves the string again, so the text follows the resources in effect at call
	 * time.
	 */
	public static String codeToInfo(int code){
		String info = "";
		switch(code){
		case 1:
			info = SysUtil.getApplication().getString(R.string.aliyw_tribe_trb_tribe_not_exist);
			break;
		case 2:
			info = SysUtil.getApplication().getString(R.string.aliyw_tribe_trb_user_not_exist);
			break;
		case 3:
			info = SysUtil.getApplication().getString(R.string.core_tribe_trb_no_privilege);
			break;
		case 4:
			info = SysUtil.getApplication().getString(R.string.aliyw_tribe_member_count_up_limit);
			break;
		case 5:
		    info = SysUtil.getApplication().getString(R.string.aliyw_tribe_trb_user_tribes_limit);
			break;
		case 6:
		    info = SysUtil.getApplication().getString(R.string.aliyw_tribe_member_in_tribe);
			break;
		case 7:
			info = SysUtil.getApplication().getString(R.string.aliyw_contact_member_in_black_list);
			break;
		case 8:
			info = SysUtil.getApplication().getString(R.string.aliyw_tribe_verify_failed);
			break;
		case 9:
			info = SysUtil.getApplication().getString(R.string.aliyw_tribe_member_not_exsit);
			break;
		case 12:
			info = SysUtil.getApplication().getString(R.string.aliyw_tribe_trb_manager_limit);
			break;
		case 14:
			info = SysUtil.getApplication().getString(R.string.aliyw_tribe_trb_dup_tribe);
			break;
		case 13:
			info = SysUtil.getApplication().getString(R.string.core_tribe_trb_no_allocated_tid);
			break;
			
		case 11:
			info = SysUtil.getApplication().getString(R.string.core_tribe_trb_need_verify);
			break;
		case 20:
			info = SysUtil.getApplication().getString(R.string.core_tribe_trb_exam_processed);
			break;
		// Unmapped codes keep the initial empty string rather than a generic message.
		default:
			
		}
		return info;
	}
}
