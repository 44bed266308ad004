/*
 * Static helpers for phone contacts: normalizing phone numbers, classifying characters, hashing,
 * and converting the nested contact map (outer key, inner key, list of ContactRawMember) to and
 * from JSON. mapToJsonString and jsonStringToMap share the key constants and the OptType mapping,
 * where a member's opt value 1, 2 or 3 stands for create, update or delete. The persistence
 * helpers write UTF-8 text or a Java-serialized string map through PersistentStore, and the
 * upload-permission flag lives in a private SharedPreferences file keyed by user ID. Phone numbers
 * are encrypted either with a reversible XOR on the numeric value or, by default, through the
 * Security Guard static encryption component.
 */
package com.taobao.contacts.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.taobao.util.TelescopeLog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.contacts.data.member.ContactRawMember;
import com.taobao.persistentstore.PersistentStore;
import com.taobao.tao.Globals;
import com.taobao.tao.log.TLog;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUtils {
    /**
     * Written to JSON by name, while members store it as ordinal plus one, so create is 1, update
     * 2 and delete 3; reordering the constants changes what stored opt numbers mean.
     */
    public enum OptType{
        create,
        update,
        delete,
    }
    /**
     * JSON field names shared by the writers and by jsonStringToMap; renaming one stops
     * jsonStringToMap from reading JSON written with the old name.
     */
    private static final String ID_KEY = "id";
    private static final String CONTACTID_KEY = "contact_id";
    private static final String NAME_KEY = "name";
    private static final String NUMBER_KEY = "phone";
    private static final String SORTKEY_KEY = "sort_key";
    private static final String FIRSTALPHA_KEY = "firstAlpha";
    private static final String ISTAOBAOACCOUNT_KEY = "isTaoBaoAccount";
    private static final String OPT_KEY = "op";
    /**
     * XOR mask for the isOld path of encodeNumber and decodeNumber; XOR with the same value undoes
     * itself, so both directions must use this one constant.
     */
    static final private long ENCIPHERCODE = 11235813212L; //加密解密用的码
    private static final String TAG = "ContactUtils";
    /**
     * Key name passed to both the Security Guard encrypt and decrypt calls, so the two calls use
     * the same name.
     */
    private static String SECURITY_GUARD_ENCRYPT_KEY = "tbwangwang_security1";

    /**
     * 是否允许通讯录上传的标记
     */
    public static final String USER_UPLOAD_PERMISSION_RECORD = "user_upload_permission_record";

    /**
     * Strips every non-digit, then removes at most one country prefix: a leading 0086 always; a
     * leading 86 only if the trimmed input began with '+', or if the digits are exactly 13 long.
     * Example: "+86 138-0000-0000" gives digits "8613800000000", the second branch matches and the
     * result is "13800000000". A 12-digit "861380000000" without '+' matches no branch and is
     * returned as is.
     */
    public static String parsePhoneNumber(String phoneNumber) {
        String number = phoneNumber;
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(number);
        number = m.replaceAll("").trim();
        if (number.length() >= 4 && number.substring(0, 4).equals("0086")) {
            number = number.substring(4);
        } else if (number.length() >= 2 && phoneNumber.trim().startsWith("+") && number.substring(0, 2).equals("86")) {
            number = number.substring(2);
        } else if (number.length() == 13 && number.substring(0, 2).equals("86")) {
            number = number.substring(2);
        }
        return number;
    }
    static final int GB_SP_DIFF = 160;
    // 存放国标一级汉字不同国标编码的起始字节值
    static final int[] secPosValueList = { 1601, 1637, 1833, 2078, 2274, 2302,
            2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027,
            4086, 4390, 4558, 4684, 4925, 5249, 5600 };
    // 存放国标一级汉字不同国标编码的起始字节对应的字母值
    static final char[] firstLetter = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
            'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x',
            'y', 'z' };

    /**
     * True for the CJK ideograph blocks and also for CJK symbols and punctuation, halfwidth and
     * fullwidth forms and general punctuation, so a fullwidth letter or an em dash also counts.
     */
    private static boolean isChineseCharacter(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ((ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) // %E6%B1%89%E5%AD%97
                || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) // %E6%B1%89%E5%AD%97
                || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) // %E6%B1%89%E5%AD%97
                || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) // %E6%B1%89%E5%AD%97
                || (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
                || (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
                || (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION)
        );
    }

    /**
     * 判断字符串是否包含中文
     */
    public static boolean isChineseCharacters(String str) {
        // Stops at the first matching character; an empty string gives false, and a null string
        // throws in toCharArray.
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (isChineseCharacter(chars[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测字符是否是中文
     */
    public static boolean isChiness(final char name) {
        boolean res = false;

        final String str = String.valueOf(name);

        // Narrower than isChineseCharacter: only one character in the range U+4E00 to U+9FA5
        // matches, so CJK punctuation and extension-block ideographs give false.
        final String reg = "[\u4e00-\u9fa5]";
        if (str.matches(reg)) {
            res = true;
        }

        return res;

    }

    public static boolean isNumeric(final char name) {
        // Character.isDigit accepts any Unicode decimal digit, such as fullwidth or Arabic-Indic
        // digits, not just 0 to 9.
        return Character.isDigit(name);
    }

    public static boolean isLetter(final char name) {
        boolean flag;
        final char c = name;
        // ASCII letters only; accented or fullwidth letters give false.
        if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * The 26 uppercase letters, then "#" at index 26, 27 entries in all.
     */
    public static final String zmpy[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * 计算字符串的MD5，返回十六进制字符串
     */
    public static String encode(String str) {
        try {
            // MD5 of the string's bytes in the platform default charset, returned as 32 lowercase
            // hex digits.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xff);
                // Pads bytes below 16 to two characters: 0x0a gives "a" from toHexString, which
                // becomes "0a".
                if (hex.length() == 1) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断对象是否相等
     */
    public static boolean isContactEqual(final ContactRawMember a, final ContactRawMember b) {
        boolean res = false;
        // Equal only when both are non-null and both number and name match; other fields such as
        // id and opt are not compared.
        if (b != null && a != null) {
            if (b.getNumber().equals(a.getNumber()) && b.getName().equals(a.getName())) {
                res = true;
            }
        }
        return res;
    }


    /**
     * Flattens every list of every inner map into one JSON array; the outer and inner keys are not
     * written, since jsonStringToMap rebuilds them from firstAlpha and phone. A null or empty map
     * gives "" rather than "[]". With isneedall false only name, phone and op are written, and
     * jsonStringToMap requires all fields, so that output cannot be read back by it.
     */
    public static String mapToJsonString(final HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> map, final boolean isneedall){
        String result = "";
        if(map==null || map.isEmpty()){
            return result;
        }
        JSONArray jsonArray = new JSONArray();
        HashMap<String, ArrayList<ContactRawMember>> subMap = null;
        for(String key1 : map.keySet()){
            subMap = map.get(key1);
            if(subMap==null){
                continue;
            }
            // The try wraps the whole inner loop, so a JSONException drops the remaining members
            // of this outer entry while the outer loop goes on with the next key.
            try {
                for(String key : subMap.keySet()){
                    ArrayList<ContactRawMember> subList= subMap.get(key);
                    if(subList!=null){
                        for(ContactRawMember contactRawMember : subList){
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(NAME_KEY, contactRawMember.getName());
                            jsonObject.put(NUMBER_KEY, contactRawMember.getNumber());
                            // getOpt() must be 1 to 3: opt 2 selects values()[1], update, which is
                            // written by its name.
                            OptType opt = OptType.values()[contactRawMember.getOpt() - 1];
                            jsonObject.put(OPT_KEY, opt);
                            if(isneedall){
                                jsonObject.put(ID_KEY, contactRawMember.getId());
                                jsonObject.put(CONTACTID_KEY, contactRawMember.getContactId());
                                jsonObject.put(SORTKEY_KEY, contactRawMember.getSortKey());
                                jsonObject.put(ISTAOBAOACCOUNT_KEY, contactRawMember.getIsTaoBaoAccount());
                                jsonObject.put(FIRSTALPHA_KEY, contactRawMember.getFirstAlpha());
                            }
                            jsonArray.put(jsonObject);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        result = jsonArray.toString();
        return result;
    }

    /**
     * Reverses mapToJsonString with isneedall true. Returns null for null or empty input, and an
     * empty map when the text does not parse as a JSON array. Each member is filed under its
     * firstAlpha and then its phone, so members sharing both end up in one list.
     */
    public static HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> jsonStringToMap(final String jsonstring){
        if(TextUtils.isEmpty(jsonstring)){
            return null;
        }
        HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> map = new HashMap<String, HashMap<String, ArrayList<ContactRawMember>>>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonstring);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonArray==null){
            return map;
        }
        // An element missing a field, holding a wrong type or an unknown op name throws inside the
        // try and is skipped; the remaining elements are still read.
        for(int i=0 ; i < jsonArray.length() ; i++){
            try {
                JSONObject jsobj = jsonArray.getJSONObject(i);
                if(jsobj!=null){
                    ContactRawMember member = new ContactRawMember();
                    int contactId = jsobj.getInt(CONTACTID_KEY);
                    member.setContactId(contactId);
                    String firstAlpha = jsobj.getString(FIRSTALPHA_KEY);
                    member.setFirstAlpha(firstAlpha);
                    int id = jsobj.getInt(ID_KEY);
                    member.setId(id);
                    boolean isTaoBaoAccount = jsobj.getBoolean(ISTAOBAOACCOUNT_KEY);
                    member.setIsTaoBaoAccount(isTaoBaoAccount);
                    String name = jsobj.getString(NAME_KEY);
                    member.setName(name);
                    String number = jsobj.getString(NUMBER_KEY);
                    member.setNumber(number);
                    // Name back to number: "delete" has ordinal 2, so opt becomes 3, the value
                    // mapToJsonString expects.
                    OptType otp = OptType.valueOf(jsobj.getString(OPT_KEY));
                    member.setOpt(otp.ordinal() + 1);
                    String sortKey = jsobj.getString(SORTKEY_KEY);
                    member.setSortKey(sortKey);

                    // The outer key is firstAlpha and the inner key the phone number; groups are
                    // created on the first member that needs them.
                    if(map.get(member.getFirstAlpha())==null){
                        map.put(member.getFirstAlpha(), new HashMap<String, ArrayList<ContactRawMember>>());
                    }
                    if(map.get(member.getFirstAlpha()).get(member.getNumber())==null){
                        map.get(member.getFirstAlpha()).put(member.getNumber(), new ArrayList<ContactRawMember>());
                    }
                    map.get(member.getFirstAlpha()).get(member.getNumber()).add(member);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Writes only name, phone and firstAlpha per member and skips null entries. The loop walks a
     * copy of the list rather than the caller's list itself. A null or empty list gives "".
     */
    public static String contactMembersToJsonString(final ArrayList<ContactRawMember> list){
        if(list==null || list.isEmpty()){
            return "";
        }
        ArrayList<ContactRawMember> cloneList= new ArrayList<ContactRawMember>();
        cloneList.addAll(list);
        JSONArray jsonArray = new JSONArray();
        for(ContactRawMember contactRawMember : cloneList){
            if(contactRawMember!=null){
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(NAME_KEY, contactRawMember.getName());
                    jsonObject.put(NUMBER_KEY, contactRawMember.getNumber());
                    jsonObject.put(FIRSTALPHA_KEY, contactRawMember.getFirstAlpha());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray.toString();
    }

    /**
     * Sums list sizes across all inner maps, so a member held in two lists counts twice; null
     * inner maps and null lists add nothing.
     */
    public static long countMap(final HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> map){
        if(map==null){
            return 0;
        }
        long count = 0;
        HashMap<String, ArrayList<ContactRawMember>> hashMap = null;
        for(String key : map.keySet()){
            hashMap = map.get(key);
            if(hashMap!=null){
                for(String key1 : hashMap.keySet()){
                    ArrayList<ContactRawMember> list = hashMap.get(key1);
                    if(list!=null){
                        count+=list.size();
                    }
                }
            }

        }
        return count;
    }

    /**
     * Saves the content as UTF-8 bytes under filename; an empty filename returns false without
     * saving.
     */
    public static boolean persistentStore(Context context,String content, String filename){
        if(TextUtils.isEmpty(filename)){
            return false;
        }
        try {
            PersistentStore.getInstance(context).save(filename, content.getBytes("utf-8"));
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Counterpart of persistentStore: an empty filename or a missing entry gives "".
     */
    public static String persistentLoad(Context context,String filename){
        if(TextUtils.isEmpty(filename)){
            return "";
        }
        byte[] bytes = PersistentStore.getInstance(context).load(filename);
        if(bytes == null){
            return "";
        }
        String result = "";
        try {
            result = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends "Map" to the name, so a map and plain text saved under the same base name such as
     * "contacts" use different keys; persistentMapLoad adds the same suffix. The map is written
     * with Java serialization, and the method returns PersistentStore.save's result, or false up
     * front for a null or empty map or an empty filename.
     */
    public static boolean persistentMapStore(Context context,Map<String, String> map, String filename){
        if(map == null || map.isEmpty() || TextUtils.isEmpty(filename)){
            return false;
        }
        filename+="Map";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(map);
        } catch (Exception e) {
            String content = "persistentMapStore error:" + e.toString();
            TLog.loge(TAG, "map: " + JSON.toJSONString(map));
            e.printStackTrace();
        }
        return PersistentStore.getInstance(context).save(filename, bos.toByteArray());
    }

    /**
     * Reads the "Map"-suffixed entry and deserializes it. Returns null for an empty filename, a
     * missing entry or any of the caught read errors. The cast only checks that the object is a
     * Map; key and value types are not checked.
     */
    public static Map<String, String> persistentMapLoad(Context context,String filename){
        if(TextUtils.isEmpty(filename)){
            return null;
        }
        filename+="Map";
        byte[] bytes = PersistentStore.getInstance(context).load(filename);
        if(bytes == null){
            return null;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream ois;
        try {
            ois = new ObjectInputStream(bais);
            return (Map<String, String>)ois.readObject();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deep copy down to members: each member is rebuilt with cloneContactMember, so edits to the
     * copy do not reach the originals. Null gives null and empty gives a new empty map. Empty
     * inner maps, empty lists and null members are dropped, so an outer key whose lists are all
     * empty is absent from the result.
     */
    public static HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> cloneMap(final HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> map){
        if(map==null){
            return null;
        }
        if(map.isEmpty()){
            return new HashMap<String, HashMap<String, ArrayList<ContactRawMember>>>();
        }
        HashMap<String, HashMap<String, ArrayList<ContactRawMember>>> resultMap = new HashMap<String, HashMap<String, ArrayList<ContactRawMember>>>();
        HashMap<String, ArrayList<ContactRawMember>> submap = null;
        for(String preOption : map.keySet()){
            submap = map.get(preOption);
            if(submap== null || submap.isEmpty()){
                continue;
            }
            for(String option : submap.keySet()){
                ArrayList<ContactRawMember> list = submap.get(option);
                if(list==null || list.isEmpty()){
                    continue;
                }
                for(ContactRawMember contactRawMember : list){
                    if(contactRawMember==null){
                        continue;
                    }
                    // Groups are created only when a member is actually kept, which is what keeps
                    // empty groups out of the copy.
                    if(resultMap.get(preOption)==null){
                        resultMap.put(preOption, new HashMap<String, ArrayList<ContactRawMember>>());
                    }
                    if(resultMap.get(preOption).get(option)==null){
                        resultMap.get(preOption).put(option, new ArrayList<ContactRawMember>());
                    }
                    resultMap.get(preOption).get(option).add(cloneContactMember(contactRawMember));
                }
            }
        }
        return resultMap;
    }

    /**
     * Copies eight fields through setters; any field of ContactRawMember not listed here keeps the
     * value a new instance starts with.
     */
    public static ContactRawMember cloneContactMember(final ContactRawMember member){
        if(member==null){
            return null;
        }
        ContactRawMember resultMember = new ContactRawMember();
        resultMember.setContactId(member.getContactId());
        resultMember.setFirstAlpha(member.getFirstAlpha());
        resultMember.setId(member.getId());
        resultMember.setIsTaoBaoAccount(member.getIsTaoBaoAccount());
        resultMember.setName(member.getName());
        resultMember.setNumber(member.getNumber());
        resultMember.setOpt(member.getOpt());
        resultMember.setSortKey(member.getSortKey());
        return resultMember;
    }

    /**
     * 记录用户是否允许上传通讯录
     */
    public static boolean recordUserUploadTag(Context context,String userId,boolean isUpload){
        // An empty user ID records nothing and returns false.
        if(TextUtils.isEmpty(userId)){
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(USER_UPLOAD_PERMISSION_RECORD, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(userId, isUpload);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a true result does not mean the value is on disk yet.
        editor.apply();
        return true;
    }

    /**
     * 获取用户是否允许上传通讯录
     */
    public static boolean getUserUploadTag(Context context,String userId){
        SharedPreferences sp = context.getSharedPreferences(USER_UPLOAD_PERMISSION_RECORD, Context.MODE_PRIVATE);
        // Defaults to false for a user with no recorded choice.
        return sp.getBoolean(userId, false);
    }

    /**
     * 加密电话号码
     */
    public static String encodeNumber(String number) {
        // Uses the Security Guard path; the XOR path is reached only by passing isOld true.
        return encodeNumber(number,false);
    }

    /**
     * 解密电话号码
     */
    public static String decodeNumber(String encodeNum) {
        return decodeNumber(encodeNum,false);
    }

    /**
     * With isOld the number is parsed as a long and XORed with ENCIPHERCODE, and the same XOR in
     * decodeNumber restores it, but leading zeros do not survive the trip through a long: "0123"
     * comes back as "123". Non-numeric text and empty input are returned unchanged. Without isOld
     * the number goes through encryptBySecurityGuard.
     */
    public static String encodeNumber(String number,boolean isOld){
        if(TextUtils.isEmpty(number)) return number;
        String encodePhone = number;
        if(isOld){
            try {
                String s = "encodeNumber 1 phone=" + number;
                long longPohne = Long.parseLong(number);
                s = "encodeNumber 2 longPhone=" + longPohne;
                longPohne = longPohne ^ ENCIPHERCODE;
                encodePhone = "" + longPohne;
                s = "encodeNumber 2 encodePhone=" + longPohne + "  encodeString=" + encodePhone;
            } catch (Exception e) {
                e.printStackTrace();
                return encodePhone;
            }
        }else {
            encodePhone = encryptBySecurityGuard(Globals.getApplication(),number);
        }
        return encodePhone;
    }
    /**
     * Mirror of encodeNumber; with isOld, text that is not a valid long is returned unchanged.
     */
    public static String decodeNumber(String encodeNum,boolean isOld){
        if(TextUtils.isEmpty(encodeNum)){
            return encodeNum;
        }
        String number = encodeNum;
        if(isOld){
            try {
                String s = "encodeNumber 1 phone=" + encodeNum;
                long l = Long.parseLong(encodeNum);
                s = "encodeNumber 2 longPhone=" + l;
                l = l ^ ENCIPHERCODE;
                s = "encodeNumber 2 encodePhone=" + l + "  encodeString=" + String.valueOf(l);
                number = String.valueOf(l);
            } catch (Exception e) {
                e.printStackTrace();
                return number;
            }
        }else {
            number = decryptBySecurityGuard(Globals.getApplication(),number);
        }
        return number;
    }

    /**
     * Returns the encrypted text, or the input unchanged when it is empty, when the manager or
     * component is null, or when the result is null, so a caller cannot tell from the value alone
     * whether encryption happened.
     */
    public static String encryptBySecurityGuard(Context context ,String content){

         if(!TextUtils.isEmpty(content)){
             SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
             if(securityGuardManager != null){
                 IStaticDataEncryptComponent staticSecuEncrypt = securityGuardManager.getStaticDataEncryptComp();
                 if(staticSecuEncrypt != null){
                     String result= staticSecuEncrypt.staticSafeEncrypt(16,SECURITY_GUARD_ENCRYPT_KEY,content);
                     if(result != null){
                         return result;
                     }else{
                         TelescopeLog.log(TAG, "encryptBySecurityGuard error, result is null");
                     }
                 }
             }
         }
        return content;
    }

    /**
     * Same fallbacks as encryptBySecurityGuard: when any piece is missing or the result is null,
     * the input is returned as given.
     */
    public static String decryptBySecurityGuard(Context context,String content){

        if(!TextUtils.isEmpty(content)){
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            if(securityGuardManager != null){
                IStaticDataEncryptComponent staticSecuEncrypt = securityGuardManager.getStaticDataEncryptComp();
                if(staticSecuEncrypt != null){
                    String result= staticSecuEncrypt.staticSafeDecrypt(16,SECURITY_GUARD_ENCRYPT_KEY,content);
                    if(result != null){
                        return result;
                    }else{
                        TelescopeLog.log(TAG, "decryptBySecurityGuard error, result is null");
                    }
                }
            }
        }
        return content;
    }

}
