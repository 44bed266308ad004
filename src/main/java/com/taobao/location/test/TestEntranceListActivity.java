/*
 * Lists every activity on the device that answers one fixed custom action, and launches the one
 * picked. queryTestEntrance fills the adapter once in onCreate from the package manager, and each
 * row shows a label and an icon. A click sends an explicit intent with the same action to the
 * stored class name in this app's package.
 */
package com.taobao.location.test;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.htao.android.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 列出所有定位测试入口
 */

public class TestEntranceListActivity extends Activity{

	private EntranceAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listview=new ListView(this);
		setContentView(listview);
		adapter=new EntranceAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				EntranceInfo info=adapter.getItem(position);
				// The component is set to this package and the stored class, so the action only
				// tags the intent; extraInt travels as the EntranceIntExtra extra.
				Intent intent=new Intent("com.taobao.location."+"com.taobao.location.test");
				intent.putExtra("EntranceIntExtra", info.extraInt);
				ComponentName cn=new ComponentName(getPackageName(), info.className);
				intent.setComponent(cn);
				startActivity(intent);
			}
			
		});
		queryTestEntrance();
	}
	
	private void queryTestEntrance(){
		Intent intent=new Intent("com.taobao.location."+"com.taobao.location.test");
		List<ResolveInfo> resvInfos=getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
		int N=resvInfos==null?0:resvInfos.size();
		// With no matches nothing is added, not even the entries from defineEntranceInfos.
		if(N!=0){
			EntranceInfo[] infos=new EntranceInfo[N];
			for(int i=0;i<N;i++){
				ActivityInfo actInfo=resvInfos.get(i).activityInfo;
				infos[i]=new EntranceInfo();
				infos[i].className=actInfo.name;
				// An activity without a label resource is named by its simple class name, and one
				// without an icon gets the default location drawable.
				infos[i].name=actInfo.labelRes==0?parseClassName(actInfo.name):getString(actInfo.labelRes);
				infos[i].icon=actInfo.icon==0?R.drawable.location:actInfo.icon;
			}
			adapter.addAll(infos);
			adapter.addAll(defineEntranceInfos());
		}
	}
	
	/**
	 * Returns the text after the last dot, so com.example.FooActivity gives FooActivity; null or
	 * empty input gives an empty string, and a name without dots comes back whole.
	 */
	private String parseClassName(String class_name){
		String simple_name="";
		if(!TextUtils.isEmpty(class_name)){
			String[] segments=class_name.split("\\.");
			simple_name=segments[segments.length-1];
		}
		return simple_name;
	}
	
	private LinkedList<EntranceInfo> defineEntranceInfos(){
		LinkedList<EntranceInfo> list=new LinkedList<EntranceInfo>();
		return list;
	}
	
	private static final class EntranceInfo{
		public String className;
		public String name;
		public int icon;
		public int extraInt;
	}
	
	private static final class EntranceAdapter extends ArrayAdapter<EntranceInfo>{

		private LayoutInflater inflater;
		
		public EntranceAdapter(Context context){
			// The layout id goes to the superclass, but getView inflates its own rows and fills
			// the name and logo views itself.
			super(context,R.layout.view_entrance_item);
			inflater=LayoutInflater.from(context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EntranceInfo info=getItem(position);
			View view=inflater.inflate(R.layout.view_entrance_item, null);
			((TextView)view.findViewById(R.id.txtv_name)).setText(info.name);
			((ImageView)view.findViewById(R.id.imv_logo)).setImageResource(info.icon);
			return view;
		}

	}
}
