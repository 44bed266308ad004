/*
 * Sends recommendation analytics events: a custom show event carrying extra properties, and an
 * enter-recommendation button click.
 */
package com.taobao.tao.recommend.util;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class TrackUtil {
	public static void trackShowRecom(String pageName,Map info){
		//显示推荐
		UTHitBuilders.UTCustomHitBuilder builder=new UTHitBuilders.UTCustomHitBuilder(pageName+"_Show_Recomm");
		builder.setEventPage("Page_Extend");
		builder.setProperties(info);
		UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	}
	
	/**
	 * RecMaker calls this once per instance, on its first getBaseController call.
	 */
	public static void trackEnterRecomm(){
		TBS.Adv.ctrlClicked(CT.Button, "EnterRecomm");
	}
}
