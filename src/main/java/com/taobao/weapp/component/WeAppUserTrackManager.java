/*
 * Holds components waiting to report an exposure. On each sendUserTrack call, every registered
 * component whose view is near the screen is asked to report. A component that returns true is
 * removed, so it reports only once, while one that returns false is asked again on later calls.
 * The visibility margins match those of the image recycle manager.
 */
package com.taobao.weapp.component;

import com.taobao.weapp.utils.ViewUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeAppUserTrackManager {
	CopyOnWriteArrayList<WeAppComponent>	allComponents			= new CopyOnWriteArrayList<WeAppComponent>();
	public static final int RECYCLE_MIN_WIDTH = 50;
	public static final int RECYCLE_MIN_HEIGHT = 50;
	private static final int	VISIBLE_TOP_SPACE	= -300;
	private static final int	VISIBLE_BOTTOM_SPACE	= 300;


	/**
	 * 添加需要埋点的组件
	 * 
	 * @param view 要添加的组件
	 * @return 是否为新添加的组件
	 */
	public boolean addComponent(WeAppComponent view) {
		boolean resp = false;
		if (allComponents != null && !allComponents.contains(view)) {
			allComponents.add(view);
			resp = true;
			String size = "add view"+allComponents.size();
		} else if (allComponents == null) {
			// When the list is missing it is rebuilt holding this component, but the method still
			// returns false.
			allComponents = new CopyOnWriteArrayList<WeAppComponent>();
			allComponents.add(view);
		}
		return resp;
	}

	/**
	 * 可见组件的埋点触发入口
	 */
	public void sendUserTrack() {
		if(allComponents!=null){
			// The copy-on-write list iterates over a snapshot, so removing components inside the
			// loop does not disturb the walk.
			Iterator<WeAppComponent> iterator = allComponents.iterator();
			while(iterator.hasNext()){
				WeAppComponent comView = iterator.next();
				int[] pos = new int[2];
				if (comView != null && comView.view != null) {
					comView.view.getLocationOnScreen(pos);
					// 控件向上偏，或者向下偏移条件下的控件剩余高度是否满足显示要求
					if ((pos[1] > VISIBLE_TOP_SPACE && (pos[1] - ViewUtils.SCREEN_HEIGHT) < VISIBLE_BOTTOM_SPACE)
							|| (comView.view.getHeight() + pos[1] > 0 && pos[1] <= 0)) {
						if(comView.sendUserTrack()){
							allComponents.remove(comView);
						}
						int count = -1;
						if(allComponents!=null){
							count =allComponents.size();
						}
						String size = "notify send"+count;
					}
				} 
			}
		}
	}
	public void destroy() {
		if(allComponents!=null){
			allComponents.clear();
		}
	}

}
