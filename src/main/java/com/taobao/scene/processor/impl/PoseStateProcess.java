/*
 * Processor that guesses a posture from the newest accelerometer sample read from the collection
 * context.
 */
package com.taobao.scene.processor.impl;

import com.taobao.collection.common.Event;
import com.taobao.collection.common.SwitchOption;
import com.taobao.passivelocation.utils.Log;
import com.taobao.scene.components.IContext;
import com.taobao.scene.components.IProcessor;
import com.taobao.scene.components.IQuery;

import java.util.List;

public class PoseStateProcess extends IProcessor<String> {
    
    public PoseStateProcess(String key) {
        super(key);
    }
    
    /**
     * 根据ACC三轴数据，最后一个采样的Z轴大于2返回SEAT，否则返回COUCH
     */
    @Override
    public String exe(IContext c, IQuery q, Object... ob) {
        Event mEvent = c.readCollectionData(SwitchOption.CollectionType.ACC);
        if(mEvent!=null) {
        	List<float[]> lf = (List<float[]>) mEvent.getData();
        	// Earlier samples in the list play no part in the result.
        	if(lf!=null&&!lf.isEmpty())
        		return lf.get(lf.size()-1)[2]>2?"SEAT":"COUCH";
        }
        	
        // Reached when there is no event, a null list or an empty list; it logs and returns NONE.
        Log.e("Container", "Pos undeterminable, Maybe ACC unavailable!");
        return "NONE";
    }
    
}
