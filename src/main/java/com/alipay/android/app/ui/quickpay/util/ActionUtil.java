/*
 * Parses and rewrites the small command and label strings used by quick-pay UI events.
 * getActionParams cuts the argument list out of a call-like action string, and update feeds those
 * arguments into the stored TidInfo. getElementName and merge work on labels that embed a key
 * between the #@ and @# markers: the first extracts the key and the second replaces the marked
 * span with a value. All methods are static and share no state besides the two marker constants.
 */
package com.alipay.android.app.ui.quickpay.util;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.tid.TidInfo;
import com.alipay.android.app.ui.quickpay.event.MiniEventArgs;
import com.alipay.android.app.util.LogUtils;

/****
 * 处理Action的工具类。
 *
 */
public class ActionUtil {

    /** 替换字符开始标识符 */
    private static String REPLACE_START = "#@";
    
    /** 替换字符结束标识符 */
    private static String REPLACE_END = "@#";
    
    /***
     * 根据action字符串获取action参数列表，Action示例：add(a,b,c,d)。最终结果为a,b,c,d.
     * @param action
     * @return
     */
    public static String[] getActionParams(String action) {
    	String[] array = null;
        String paramsStr = action;
        
        // Takes the text between the first '(' and the last ')'; if either is missing the method
        // returns null. For example "f()" yields a one-element array holding an empty string.
        int left = paramsStr.indexOf('(')+1;
        int right = paramsStr.lastIndexOf(')');
        if (left != 0 && right != -1) {
            paramsStr = paramsStr.substring(left,right);
            String[] params = paramsStr.split(",");
            array = params;
            
            // 将数据做去空格处理
            if (array != null){
                // Each non-empty piece is trimmed and stripped of single and double quotes, so
                // "update('tid', \"T1\")" gives ["tid","T1"].
                for(int i=0; i<array.length; i++) {
                    if (!TextUtils.isEmpty(array[i])) {
                        array[i] = array[i].trim();
                        array[i] = array[i].replaceAll("'", "");
                        array[i] = array[i].replaceAll("\"", "");
                    }
                }
            }
        }
        
        return array;
    }
    
    /***
     * 根据事件参数解析获取参数列表.
     * @param arg 事件参数
     * @return 参数列表
     */
    public static String[] getActionParams(MiniEventArgs arg) {
        String[] array = null;
        
        try {
            // Any exception from reading the event's action or from parsing it is logged and
            // becomes a null result.
            array=ActionUtil.getActionParams(arg.getEventType().getAction());
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        
        return array;
    }
    
    /***
     * 更新本地的tid
     * @param action
     */
    public static void update(String action) {
        // 解析参数列表
        String[] array=getActionParams(action);
        // Only actions with exactly three arguments whose first is tid are acted on. For example
        // "update(tid,T1,K1)" sets tid T1 and client key K1 and persists them; anything else is
        // ignored.
        if (null == array || array.length != 3) {
            return;
        }
        
        if (TextUtils.equals("tid", array[0])) {
            // 更新tid
            Context context = GlobalContext.getInstance().getContext();
            TidInfo tidInfo = TidInfo.getTidInfo();
            
            // Both values must be non-empty, otherwise the stored tid is left untouched.
            if (!TextUtils.isEmpty(array[1]) && !TextUtils.isEmpty(array[2])) {
                tidInfo.setTid(array[1]);
                tidInfo.setClientKey(array[2]);
                tidInfo.save(context);
            }
        }
    }
    
    /***
     * 获取元素的名用以获取此元素绑定的数据对象。
     * @param elementName
     */
    public static String getElementName(String elementName) {
        // Returns the text between the first "#@" and the last "@#", so "同#@code@#" gives "code".
        // Returns null unless both markers are present.
        String name = null;
        if (!TextUtils.isEmpty(elementName)) {
            if (elementName.contains(REPLACE_START) && elementName.contains(REPLACE_END)) {
                // 获取行为控制指令
                name = elementName.substring(elementName.indexOf(REPLACE_START)+REPLACE_START.length(), elementName.lastIndexOf(REPLACE_END));
            }
        }
        return name;
    }
    
    /***
     * 合并元素名称以及元素的值
     * @param elementName 元素名称，eg:此处是同#@code@#
     * @param value 元素的值，比如说此处的2563
     * @return 返回合并后的结果，合并后的示例为：同 2563
     */
    public static String merge(String elementName, String value) {
        String result = elementName;
        // 合并标题与值。
        int start = result.indexOf(REPLACE_START);
        // Keeps the text before the first #@, then a space and the value, then any text after the
        // last @#. So "同#@code@#元" with "2563" becomes "同 2563元", and "#@code@#" becomes " 2563";
        // a name without #@ is returned unchanged.
        if (start >= 0) {
            StringBuilder builder = new StringBuilder();
            int end = result.lastIndexOf(REPLACE_END);
            String temp = result.substring(0, start);
            if (!TextUtils.isEmpty(temp)) {
                builder.append(temp);
            }
            
            // 添加值
            builder.append(" " + value);
            
            // When @# is absent, end is -1 and no suffix is appended.
            if (end > 0 && result.length() > end+REPLACE_END.length()) {
                builder.append(result.substring(end+REPLACE_END.length()));
            }
            
            result = builder.toString();
        }
        
        return result;
    }
}
