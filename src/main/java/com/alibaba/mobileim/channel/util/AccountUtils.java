/*
 * Converts, tests and compares account ids made of an eight-character site prefix followed by a
 * name, such as cntaobao plus a nick. Prefix tests use startsWith, and the shorteners cut exactly
 * eight characters, so both assume that prefix length. getLAccountOrId and getPrefixFromAppid both
 * map numeric app ids to a site. equalAccount treats cnhhupan and cntaobao as one site before
 * comparing the short names.
 */
package com.alibaba.mobileim.channel.util;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.SysUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountUtils {
	private static final String TAG = "AccountUtils";

    public static final boolean isTCMSChannel = false;


	/**
	 * Every site prefix here except SITE_OPENIM_CAS is eight characters long, which the
	 * substring(8) and length() > 8 checks below depend on.
	 */
	public static final String SITE_CNTAOBAO = "cntaobao"; 
	public static final String SITE_ENALIINT = "enaliint"; 
	public static final String SITE_CNALICNH = "cnalichn"; 
	public static final String SITE_CNHHUPAN = "cnhhupan"; 
	public static final String SITE_CNANONYM = "cnanonym";   // 匿名用户
	public static final String SITE_ENANONYM = "enanonym";   // 匿名用户
	public static final String SITE_CNPUBLIC = "cnpublic"; 
	public static final String SITE_CNALIBIZ = "cnalibiz";
	public static final String SITE_CNHPHONE = "cnhphone";  
	public static final String SITE_CNSYSMSG = "cnsysmsg";  
	public static final String SITE_CNSUBMSG = "cnsubmsg";
	public static final String SITE_CNBOTBOT = "cnbotbot";
    public static final String SITE_OPENIM_CAS = "openim";

	//正则表达式 匹配邮箱
	private static final Pattern regex1 = Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+");

	//正则表达式 匹配手机 号
	private static final Pattern regex2 = Pattern.compile("^(1)\\d{10}$");

    /**
     * 如果user id 以cntaobao开头，将前缀替换为cnhhupan
     * @param userId
     * @return
     */
    public static String tbIdToHupanId(String userId){
    	// Only in debug builds, an empty id logs the caller's stack so the source of the empty
    	// value can be traced.
    	if(SysUtil.isDebug() &&  TextUtils.isEmpty(userId)){
    		if(SysUtil.isDebug()){
        		WxLog.d("AccountUtils@CME","tbIdToHupanId(null),"+ SysUtil.getCallStack(1,"android."));
        	}
    	}
    	if(IMChannel.DEBUG) WxLog.v(TAG, "getCnhHupanUserId:"+userId);
		// For example, "cntaobaoabc" becomes "cnhhupanabc". Null, empty and other prefixes come
		// back unchanged.
		if(!TextUtils.isEmpty(userId) && userId.startsWith(SITE_CNTAOBAO)){
			userId = userId.replaceFirst(SITE_CNTAOBAO, SITE_CNHHUPAN);
		}
		return userId;
	}

	public static String hupanIdToTbId(String userId){
		WxLog.v(TAG, "getCntaobaoUserId:"+userId);
		if(!TextUtils.isEmpty(userId)  && userId.startsWith(SITE_CNHHUPAN)) {
			userId = userId.replaceFirst(SITE_CNHHUPAN, SITE_CNTAOBAO);
		}
		return userId;
	}

    /**
     * group 的 id
     * 包含cntaobao , cnalichn , enaliint , 最终转换成cnhhupan
     * @param userId
     * @return
     */
    public static String aliGroupIdToHupanId(String userId){
        WxLog.v(TAG, "getaliGroupId:" + userId);
        // Converts any of three group-site prefixes to cnhhupan, so "cnalichnfoo" becomes
        // "cnhhupanfoo". Ids that are already cnhhupan, or that have other prefixes, stay as they
        // are.
        if (!TextUtils.isEmpty(userId)) {
            if (userId.startsWith(SITE_CNTAOBAO)) {
                userId = userId.replaceFirst(SITE_CNTAOBAO, SITE_CNHHUPAN);
            }else if(userId.startsWith(SITE_CNALICNH)){
                userId = userId.replaceFirst(SITE_CNALICNH, SITE_CNHHUPAN);
            }else if (userId.startsWith(SITE_ENALIINT)){
                userId = userId.replaceFirst(SITE_ENALIINT, SITE_CNHHUPAN);
            }
        }
        return userId;
    }

    /**
     * Rewrites the array in place and returns the same array. Null elements pass through because
     * tbIdToHupanId accepts them.
     */
    public static String[] getCnhHupanUserId(String[] userId){
    	if(userId != null){
    		int size = userId.length;
    		for(int i=0; i<size; i++){
    			userId[i] = tbIdToHupanId(userId[i]);
    		}
    	}
    	return userId;
    }
    public static boolean isCnhHupanUserId(String userId){

		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_CNHHUPAN);
	}
	public static boolean isCnTaobaoUserId(String userId){
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_CNTAOBAO);
	}
	public static boolean isCnanonym(String userId){
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_CNANONYM);
	}
    public static boolean isEnanonym(String userId){
        return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_ENANONYM);
    }
	public static boolean isCnAliChnUserId(String userId){
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_CNALICNH);
	}
	public static boolean isEnAliIntUserId(String userId){
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_ENALIINT);
	}
	public static boolean isCnPublicUserId(String userId){
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_CNPUBLIC);
	}
	public static boolean isCnhPhoneUserId(String userId){
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_CNHPHONE);
	}
	public static boolean isCnSysMsgUserId(String userId){
		return !TextUtils.isEmpty(userId) && userId.startsWith(SITE_CNSYSMSG);
	}
	

    public static String getPrefixFromUserId( String userId ) {
        // An id of exactly eight characters yields null, not the prefix, because the check is
        // strictly greater than 8.
        if ( !TextUtils.isEmpty(userId) && userId.length() > 8 ) {
            return userId.substring(0, 8);
        }
        return null;
    }

    public static String getShortUserID( String userid ) {
    	WxLog.v(TAG, "getShortUserID:"+userid);
    	// All-digit ids are taken to have no prefix and are returned whole, so "cntaobaoabc" gives
    	// "abc" while "123456789012" is unchanged.
    	if ( !TextUtils.isEmpty(userid) && !TextUtils.isDigitsOnly(userid) && userid.length() > 8 ){
            return userid.substring(8);
    	}
    	return userid;
    }

    /**
     * 去掉站点前缀的短昵称，"cntaobaoabc" 得到 "abc"；全数字或不超过 8 个字符的 id 原样返回
     */
    public static String getShortSnick(String userId) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isDigitsOnly(userId) && userId.length() > 8) {
            return userId.substring(8);
        }
        return userId;
    }

    /** 机器人账号（cnbotbot 前缀） */
    public static boolean isCnBotbotUserId(String userId) {
        // Unlike the other checks, this one tests only for null, which is enough because an empty
        // string never starts with the prefix.
        return userId != null && userId.startsWith(SITE_CNBOTBOT);
    }

	public static String getSubMsgID(String fromId){
		// Because startsWith holds, replaceFirst removes the leading prefix, so "cnsubmsgxyz"
		// becomes "xyz". A null fromId throws.
		if(fromId.startsWith(SITE_CNSUBMSG)){
			fromId = fromId.replaceFirst(SITE_CNSUBMSG, "");
		}else{
			// Debug builds fail fast on a non-cnsubmsg id. Release builds instead drop the first
			// eight characters of any id longer than 8.
			if (IMChannel.DEBUG) {
				throw new IllegalArgumentException("getSubMsgId fromId == " + fromId);
			}else {
				if (fromId.length() > 8){
					fromId = fromId.substring(8);
				}
			}
		}
		return fromId;
	}

    public static String getTemplateMsgID(String fromId){
        // Strips eight characters without checking which prefix is there. Ids of eight characters
        // or fewer are returned whole, and a null id throws.
        if(fromId.length() > 8){
            fromId = fromId.substring(8);
        }
        return fromId;
    }

	//公众号
	public static String addCnPublicPrefix(String userId){
		// Null or empty ids are returned as is, so a bare prefix is never produced.
		if(TextUtils.isEmpty(userId)){
			return userId ;
		}
		return SITE_CNPUBLIC + userId;
	}

    //加淘宝： cntaobao前缀
    public static String addCnTaobaoPrefix(String userId){
        if(TextUtils.isEmpty(userId)){
            return userId ;
        }
        return SITE_CNTAOBAO + userId;
    }

    //加enaliint前缀
    public static String addEnAliIntPrefix(String userId){
        if(TextUtils.isEmpty(userId)){
            return userId ;
        }
        return SITE_ENALIINT + userId;
    }

    //加cnhhupan前缀
    public static String addCnhHupanPrefix(String userId){
        if(TextUtils.isEmpty(userId)){
            return userId ;
        }
        return SITE_CNHHUPAN + userId;
    }
    
    /**
     * 是否等账号（Prefix）
     * @param lLeft
     * @param lRight
     * @return
     */
    private static boolean equalAccoutPrefix(String lLeft,String lRight){
    	boolean ret = false;
    	// Both ids must be longer than eight characters, otherwise the result is false. They match
    	// when their first eight characters are equal, or when each is cnhhupan or cntaobao, so
    	// "cntaobaoabc" and "cnhhupanabc" count as the same site.
    	if(!TextUtils.isEmpty(lLeft) && lLeft.length() > 8  &&
    	   !TextUtils.isEmpty(lRight) && lRight.length() > 8){
    		ret =  lLeft.substring(0,8).equals(lRight.substring(0,8));
        	if(!ret){
        		if((isCnhHupanUserId(lLeft) || isCnTaobaoUserId(lLeft)) &&
        		   (isCnhHupanUserId(lRight) || isCnTaobaoUserId(lRight))){
        			ret = true;
        		}
        	}
    	}    	
    	return ret;
    }

    /**
     * 是否为同id的账号
     * @param lLeft
     * @param lRight
     * @return
     */
    public static boolean equalAccount(String lLeft,String lRight) {
        // getShortUserID runs only after the prefix check passed, so both ids are non-empty and
        // longer than 8. "cntaobaoabc" and "cnhhupanabc" both shorten to "abc" and are equal.
        boolean ret = equalAccoutPrefix(lLeft,lRight);
        if(ret){
        	ret = getShortUserID(lLeft).equals(getShortUserID(lRight));
        }
        return ret;
    }

    public static boolean isSupportP2PImAccount(String userId){
    	// An empty id is always rejected. Under the OpenIM app id, any non-empty id is accepted.
    	// Otherwise only the listed prefixes pass, and cnalibiz, cnsubmsg and cnbotbot are not
    	// among them.
    	return !TextUtils.isEmpty(userId) &&
    		  (IMChannel.getAppId() == WXConstant.APPID.APPID_OPENIM ||
		       isCnhHupanUserId(userId) ||
		       isCnTaobaoUserId(userId) ||
		       isEnAliIntUserId(userId) ||
		       isCnAliChnUserId(userId) ||
		       isCnanonym(userId) ||
               isEnanonym(userId) ||
    		   isCnPublicUserId(userId) ||
    		   isCnSysMsgUserId(userId) ||
    		   isCnhPhoneUserId(userId));

    }
    public static String getLAccountOrId(String accountOrId,int appId) {
        String lid = accountOrId;
        // App id 0 returns the id at once without logging. Ids 1 and 2 convert to cnhhupan, and
        // ids 3, 8, 36 and 100 convert to cntaobao. Ids 6, 31, 32 and 33 keep the id unchanged.
        switch(appId){
            case 0:
                return accountOrId;
            case 1:
            case 2:
                lid = tbIdToHupanId(accountOrId);
                break;
            case 3:
            case 8:
            case 36:
            case 100:
                lid = hupanIdToTbId(accountOrId);
                break;
            case 6:
            case 31:
            case 32:
            case 33:
                break;
            default:
                // The OpenIM app id returns the id untouched. Any other unknown app id logs an
                // error with a fresh RuntimeException for its stack trace, and the id is still
                // returned unchanged.
                if(appId == WXConstant.APPID.APPID_OPENIM){
                    return accountOrId;
                }
                WxLog.e(TAG, "invalid appId! appId="+appId ,new RuntimeException());
                break;
        }
        WxLog.v(TAG, "getLAccountOrId:"+lid);

        return lid;
    }

    /*
    * userId 形如 前缀+账号:子账号，取冒号前的主账号
    * */
    public static String getMainAccouintId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            // Only the first colon splits the id, so "cntaobaoshop:sub:x" gives "cntaobaoshop". An
            // id without a colon is returned whole.
            int index = userId.indexOf(":");
            if(index!=-1) {
                return userId.substring(0,index);
            } else {
                return userId;
            }
        }
        return userId;
    }

    /*
   * userId 形如 前缀+账号:子账号，取冒号后的子账号
   * */
    public static String getChildAccountId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            int index = userId.indexOf(":");
            // This yields the text after the first colon, so "cntaobaoshop:sub" gives "sub". An id
            // without a colon returns the whole id, not an empty string.
            if(index!=-1) {
                return userId.substring(index+1,userId.length());
            } else {
                return userId;
            }
        }
        return userId;
    }


	public static boolean isTelOrMailAccount(String account){
		boolean b = false;
		Matcher matcher = regex1.matcher(account);
        if(matcher.matches())
        {
            WxLog.d("AccountCheck",account+" is mail account.");
            b = true;
        }else if(regex2.matcher(account).matches()){
            WxLog.d("AccountCheck",account+" is tel account.");
            b = true;
        }else{
            WxLog.d("AccountCheck",account+" is not tel or mail account.");
        }
        return b;
	}

	public static String getPluginMsgID(String fromId){
		// Returns an empty string, not null, when the cnsysmsg prefix is absent. Otherwise
		// "cnsysmsg123" gives "123".
		String pid = "";
		if(fromId.startsWith(SITE_CNSYSMSG)){
			pid = fromId.substring(8);
		}
		return pid;
	}

    public static String getHupanPrefix(){
        return AccountUtils.SITE_CNHHUPAN;
    }

    public static String getPrefixFromAppid(int appid){
        String prefix = null;

        // App ids 1 and 2 map to cnhhupan, and 3, 7 and 8 map to cntaobao. App id 31 maps to
        // enaliint and 32 to cnalichn. Every other id falls back to cntaobao.
        switch (appid){
            case 1:
            case 2:
                prefix = AccountUtils.SITE_CNHHUPAN;
                break;
            case 3:
                prefix = AccountUtils.SITE_CNTAOBAO;
                break;
            case 7:
                prefix = AccountUtils.SITE_CNTAOBAO;
                break;
            case 8:
                prefix = AccountUtils.SITE_CNTAOBAO;
                break;
            case 31:
                prefix = AccountUtils.SITE_ENALIINT;
                break;
            case 32:
                prefix = AccountUtils.SITE_CNALICNH;
                break;
            default:
                prefix = SITE_CNTAOBAO;
                break;
        }

        if(prefix == null && IMChannel.DEBUG){
            WxLog.w(TAG, "Unknown Supported Appid,Add a new one!");
            throw new WXRuntimeException("Unknown Supported Appid");
        }

        return prefix;
    }

    public static boolean isAliGroupAccount(String userId){
        // These are the same four sites that aliGroupIdToHupanId folds into cnhhupan.
        return isCnTaobaoUserId(userId) ||
                isCnhHupanUserId(userId) ||
                isCnAliChnUserId(userId) ||
                isEnAliIntUserId(userId);
    }

    public static boolean isAliGroupAppId(int appId){
        // These are the two app ids for which getLAccountOrId and getPrefixFromAppid use the
        // cnhhupan form.
        return appId == 2 || appId == 1;
    }
}
