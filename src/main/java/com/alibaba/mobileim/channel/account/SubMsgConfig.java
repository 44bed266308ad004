/*
 * Holds one subscription-message entry, which may be a parent with child entries or a child
 * itself. Children are attached only to non-child entries. getSubConfigString summarizes them as a
 * line of subscribed titles followed by a line of subscribable titles, using localized labels from
 * the application's resources.
 */
package com.alibaba.mobileim.channel.account;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SubMsgConfig {
	public Integer id;
	public String title;
	public String desc;
	public Integer pid;
	public boolean isChild;
	public String logoUrl;
	/**
	 * The ordering key read by SubMsgConfigComparator.
	 */
	int sort;
	int membercount;
	int templateType;
	public boolean canUninstall;
	public boolean isSubscribed;
	public boolean isNew = true;
	int unReadFlag;


	private List<SubMsgConfig> childConfigs = new ArrayList<SubMsgConfig>();

	/**
	 * Orders entries by ascending sort and returns 0 for equal keys. Explicit comparisons are
	 * used, so sort values far apart cannot overflow as a subtraction could.
	 */
	static class SubMsgConfigComparator implements  Comparator<SubMsgConfig>{

		@Override
		public int compare(SubMsgConfig o1, SubMsgConfig o2) {
			return o1.sort > o2.sort ? 1 : o1.sort < o2.sort ? -1 : 0;
		}
	}

	/**
	 * Does nothing for a child entry or a null list, so nesting stops at one level. Entries are
	 * appended without removing duplicates.
	 */
	public void addChildConfig(List<SubMsgConfig> childConfigs){
		if(isChild || childConfigs == null){
			return;
		}
		this.childConfigs.addAll(childConfigs);
	}

	/**
	 * Returns the internal list itself, so changes made by the caller alter this entry's children.
	 */
	public List<SubMsgConfig> getChildConfigList(){
		return childConfigs;
	}

	//生成已订阅和可订阅子配置的标题列表，标题间以"、"分隔
	public String getSubConfigString(){
		// For children A (subscribed), B (subscribed) and C (not subscribed), the result is the
		// subscribed label followed by "A、B", then two spaces, then the can-subscribe label
		// followed by "C". A child entry, or a parent with no children, gives "".
		StringBuilder subConfigString = new StringBuilder();

		if(isChild || childConfigs.isEmpty()){
			return subConfigString.toString();
		}
		List<SubMsgConfig> subscribeList = new ArrayList<SubMsgConfig>();
		List<SubMsgConfig> unsubscribeList = new ArrayList<SubMsgConfig>();

		for(SubMsgConfig config : childConfigs){
			if(config.isSubscribed){
				subscribeList.add(config);
			}else{
				unsubscribeList.add(config);
			}
		}

		if(!subscribeList.isEmpty()){
			subConfigString.append(SysUtil.getApplication().getString(R.string.wxsdk_subscribed));
			for(int i=0;i<subscribeList.size();i++){
				subConfigString.append(subscribeList.get(i).title);
				if(i != subscribeList.size() -1){
					subConfigString.append("、");
				}
			}
		}

		if(!unsubscribeList.isEmpty()){
			// The two-space separator is added only when a subscribed part was written before it,
			// so with no subscribed children the text starts straight with the can-subscribe
			// label.
			if (subConfigString.length() > 0) {
				subConfigString.append("  ");
			}
			subConfigString.append(SysUtil.getApplication().getString(R.string.wxsdk_can_subscribe));
			for(int i=0;i<unsubscribeList.size();i++){
				subConfigString.append(unsubscribeList.get(i).title);
				if(i != unsubscribeList.size() -1){
					subConfigString.append("、");
				}
			}
		}

		return subConfigString.toString();
	}
}
