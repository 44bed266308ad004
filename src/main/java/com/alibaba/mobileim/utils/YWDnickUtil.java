/*
 * Resolves display nicknames (dnick) for the contacts of a logged-in user. Each lookup derives an
 * appkey and a short name from currentUserLid, finds the YWIMCore for that pair and reads the
 * contact from its account's contact manager. A contact whose dnick still equals its short id is
 * treated as having no real nickname. The message-aware overloads read a nickname from the
 * message's "nickname" ext JSON, write it into such a contact through updateDnickIfNeed, then
 * choose between the stored dnick and the message nickname. Lookup failures are logged with the
 * call stack and fall back to the short id or an empty string.
 */
package com.alibaba.mobileim.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.wxlib.util.SysUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取昵称优化
 */
public class YWDnickUtil {

    private static String sTag = "@dnick";
    //外国用户的userId前缀
    public static final String PREFIX_IOGXHHOI  = "iogxhhoi";
    /**
     * Matches any id that starts with the prefix and has at least one more character after it.
     */
    private static final Pattern sIOGXHHOI_RATTERN = Pattern.compile("^(iogxhhoi)(.+)$");


    /**
     * 更新昵称，如果lid本地事先有，但没有dnick。
     *
     * @param currentUserLid yw_1111@xxx
     * @param lid            yw_222@yyy
     * @param dnickIfNeed    昵称如果本地没有，则更新
     * @return true 【需要更新，即本地事先存在，但dnick为短ID】
     */
    public static boolean updateDnickIfNeed(String currentUserLid, String lid, String dnickIfNeed) {
        if (TextUtils.isEmpty(lid)) {// ""
            WxLog.e(sTag, "lid is empty");
            return false;
        }
        if (TextUtils.isEmpty(currentUserLid)) {  // ""
            WxLog.e(sTag, "currentUserLid is empty");
            return false;
        }
        // The appkey and short name of the current user select the IMCore; a RuntimeException from
        // that lookup is logged and handled as not logged in.
        String appkey = AccountInfoTools.getAppkeyFromUserId(currentUserLid);
        String shortName = AccountUtils.getShortSnick(currentUserLid);
        YWIMCore imCore = null;
        try {
            imCore = YWAPI.getIMCoreInstanceFromMap(shortName, appkey);
        } catch (RuntimeException re) {
            WxLog.e(sTag, re.toString());
        }
        if (imCore == null) {
            WxLog.e(sTag, "imCore is null, " + currentUserLid + " not logged in yet!");
            return false;
        }
        Account account = imCore.getWxAccount();
        if (account == null) {
            WxLog.e(sTag, currentUserLid + " has IMCore , but wxAccount is null!");
            wxLogStack(true);
            return false;
        }
        IWxContact wxContact = account.getContactManager().getContact(lid);
        String dnickCurrent = wxContact.getDnick();//如果格式非法，那么dnick是短ID
        if (dnickIfNeed == null || dnickIfNeed.equals("")) {
            return false;//无需操作
        }
        // Writes only when the stored dnick equals lid's short id and the contact is a Contact,
        // whose setter is used, so an existing nickname is never replaced. Example: short id
        // "yw222", stored "yw222", dnickIfNeed "Tom" sets "Tom" and returns true; a stored "Amy"
        // is kept and the method returns false.
        if ((AccountUtils.getShortSnick(lid).equals(dnickCurrent))//dnick没有到位
                && (wxContact instanceof Contact)) {//可以修改
            ((Contact) wxContact).setDnick(dnickIfNeed);
            wxLogStack(false);
            return true;
        }
        return false;
    }

    /**
     * 获取时 过滤昵称非法的情况
     *
     * @param currentUserLid yw_1111@xxx
     * @param lid            yw_222@yyy
     * @return yw="" ,yw-"Tom",yw-"yw1222"
     */
    public static String getDnickIfCan(String currentUserLid, String lid) {
        // Returns "" for an empty lid and lid's short id when the current user, core or account is
        // missing. Otherwise it returns the contact's stored dnick.
        String result = "";
        if (TextUtils.isEmpty(lid)) {// ""
            WxLog.e(sTag, "lid is empty");
            wxLogStack(true);
            return result;
        }
        String shortNameLid = AccountUtils.getShortSnick(lid);
        if (TextUtils.isEmpty(currentUserLid)) {  // ""
            WxLog.e(sTag, "currentUserLid is empty");
            wxLogStack(true);
            return shortNameLid;
        }
        String appkey = AccountInfoTools.getAppkeyFromUserId(currentUserLid);
        String shortNameCurrent = AccountUtils.getShortSnick(currentUserLid);
        YWIMCore imCore = null;
        try {
            imCore = YWAPI.getIMCoreInstanceFromMap(shortNameCurrent, appkey);
        } catch (RuntimeException re) {
            WxLog.e(sTag, re.toString());
        }
        if (imCore == null) {
            WxLog.e(sTag, "imCore is null, " + currentUserLid + " not logged in yet!");
            wxLogStack(true);
            return shortNameLid;
        }
        Account account = imCore.getWxAccount();
        if (account == null) {
            WxLog.e(sTag, currentUserLid + " has IMCore , but wxAccount is null!");
            wxLogStack(true);
            return shortNameLid;
        }
        IWxContact wxContact = account.getContactManager().getContact(lid);
        String dnick = wxContact.getDnick();//如果格式非法，那么dnick是短ID
        return dnick;
    }

    /**
     * Errors always log the call stack at error level, skipping frames matching "android."; other
     * calls log it only in debug builds.
     */
    private static void wxLogStack(boolean isError) {
        if (isError) {
            WxLog.e(sTag, SysUtil.getCallStack(0, "android."));//忽略ANDROID栈
        } else {
            if (SysUtil.isDebug()) {
                WxLog.d(sTag, SysUtil.getCallStack(0, "android."));//忽略ANDROID栈
            }
        }
    }

    /**
     * 获取时 过滤昵称非法的情况
     *
     * @param currentUserLid yhhp_xxxx
     * @param appKey         可以是HTAO_GLOBAL
     * @param userId         号
     * @return yw="" ,yw-"Tom",yw-"yw1222"
     */
    public static String getDnickIfCan(String currentUserLid, String appKey, String userId) {
        // Builds lid by putting the appKey's prefix before userId, then delegates to the lid
        // overload.
        String lid = AccountInfoTools.getPrefix(appKey) + userId;
        return getDnickIfCan(currentUserLid, lid);
    }

    /**
     * 获取时 过滤昵称非法的情况
     *
     * @param currentUserLid yhhp_xxxx
     */
    public static String getDnickIfCan(String currentUserLid, IYWContact contact) {
        return getDnickIfCan(currentUserLid, AccountInfoTools.getPrefix(contact.getAppKey()) + contact.getUserId());
    }

    /**
     * @return 获取昵称，在会话/搜索列表也能处理 ,备注名【没有修改昵称】> IM通道传来的昵称
     */
    public static String getDnickIfCan(String currentUserLid, String lid, YWMessage message) {
        // The message nickname is ignored for ids that match the prefix pattern. The assignment
        // inside the condition captures it, and the else branch resets a null result to "" so that
        // equals below never sees null.
        String atdnick = "";
        //lid不是外籍，且message存在，且消息内含昵称
        if (!isIoGxhhoiUserId(lid)
                && !TextUtils.isEmpty((atdnick = getMsgExtNick(lid, message)))) {
            //用消息内昵称更新本地联系人昵称
            YWDnickUtil.updateDnickIfNeed(currentUserLid, lid, atdnick);
        } else {
            atdnick = "";
        }
        String dnick = YWDnickUtil.getDnickIfCan(currentUserLid, lid);
        //本地无备注名，即没有找到合适
        if (dnick.equals(atdnick)
                || dnick.equals(AccountUtils.getShortSnick(lid))) {//显示JID，那么可使用atdnick
            return atdnick;
        } else {//有备注名，可信的dnick
            return dnick;
        }
    }

    /**
     * 考虑昵称可信度后的昵称
     */
    public static String getDnickIfCan(String currentUserLid, IYWContact imContact, YWMessage message) {
        String lid = AccountInfoTools.getPrefix(imContact.getAppKey()) + imContact.getUserId();
        return getDnickIfCan(currentUserLid, lid, message);
    }



    /**
     * 获取ext参数里面的Nick
     *
     * @param currentUserLid yw_2234
     * @return 昵称 FORMAT : {"user":{"id":"nick"}}
     */
    public static String getMsgExtNick(String currentUserLid, YWMessage message) {
        // Returns null for a null message, an absent or empty ext, unparsable JSON or a missing
        // "user" object. A present "user" object without the key gives "" from optString.
        if (message == null) {
            return null;
        }
        String nick = null;
        String jsonStr = message.getMsgExInfo("nickname");
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject json = null;
            try {
                json = new JSONObject(jsonStr);
            } catch (JSONException e) {
                Log.e(sTag, e.getMessage(), e);
            }

            if (json != null) {
                JSONObject infos = json.optJSONObject("user");//格式正确
                if (infos != null) {
                    //中国用户
                    String key = AccountUtils.hupanIdToTbId(currentUserLid);
                    nick = infos.optString(key);
                }
            }
        }
        return nick;
    }

    /**
     * @param userId 用户id
     * @return 是否为外国用户id
     */
    public static boolean isIoGxhhoiUserId(String userId) {
        // A null or empty id gives false; surrounding whitespace is trimmed before matching.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        userId = userId.trim();
        Matcher matcher = sIOGXHHOI_RATTERN.matcher(userId);
        return matcher.matches();
    }
}
