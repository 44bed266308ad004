/*
 * Keeps two tallies keyed by command id: how many times each id was added, and the total response
 * bytes recorded for it. Every method synchronizes on the class, and clear empties both maps. The
 * getters return copies, so callers can read them without holding that lock.
 */
package com.alibaba.wxlib.track;

import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashMap;
import java.util.Map;

public class SocketTrafficStatsUtil {
    public static Map<Integer,Integer> sSocketCountMap=new HashMap<Integer,Integer>();
    public static Map<Integer,Integer> sSocketResponseMap=new HashMap<Integer,Integer>();
    /**
     * The first call for an id stores 1 and later calls increment it, so add(5) twice leaves 5
     * mapped to 2.
     */
    public synchronized static void  add(int cmdId){
        Object value = sSocketCountMap.get(cmdId);
        if(value==null){
            sSocketCountMap.put(cmdId, 1);
        }else if(value instanceof Integer){
            Integer integer = (Integer)value;
            sSocketCountMap.put(cmdId, integer+1);
        }
        WxLog.d("test", "cmdId:" + cmdId);
    }
    
    public synchronized static void  clear(){
        sSocketCountMap.clear();
        sSocketResponseMap.clear();
    }
    
    public synchronized static Map<Integer,Integer>  getSocketTrafficStats(){
        return new HashMap<Integer,Integer>(sSocketCountMap);
    }
    public synchronized static Map<Integer,Integer>  getSocketResponseTrafficStats(){
        return new HashMap<Integer,Integer>(sSocketResponseMap);
    }
    /**
     * Sizes accumulate per id: addResponseSize(5, 100) and then addResponseSize(5, 40) leaves 5
     * mapped to 140.
     */
    public synchronized static void  addResponseSize(int cmdId, int size){
        Object value = sSocketResponseMap.get(cmdId);
        if(value==null){
            sSocketResponseMap.put(cmdId, size);
        }else if(value instanceof Integer){
            Integer integer = (Integer)value;
            sSocketResponseMap.put(cmdId, integer+size);
        }
        WxLog.d("test", "cmdId response:" + cmdId);
    }
}
