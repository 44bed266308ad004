/*
 * Formats debug messages only while the private isDebug flag is set; otherwise i does nothing.
 */
package com.taobao.monitor.logger;

/**
 * 内部日志仅作为debug备用
 */
public class Logger {

    private static boolean isDebug = false;

    private Logger() {}

    public static void i(String topic,Object ... args){
        if (isDebug){
            String line = format2String(args);
            line = topic + ":" + line;
        }
    }

    /**
     * Joins the non-null arguments, each after "->": ("a", null, 3) gives "->a->3", and a null
     * array gives an empty string.
     */
    private static String format2String(Object... objs){
        String result = "";
        if (objs != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Object obj:objs) {
                if (obj != null){
                    stringBuilder.append("->").append(obj.toString());
                }
            }
            result = stringBuilder.toString();
        }
        return result;
    }
}
