/*
 * Turns a table-view node's rows into list rows by building each row view from that position's
 * template, using the view manager registered under the template's name. Built views are cached by
 * position and reused when their id matches the row's type. A template that has a replace node
 * gets a type unique to its position, so its view is reused only for that row. Every call, whether
 * the view is new or reused, rebinds node and data, registers a click event carrying the row, and
 * lays the template out.
 */
package android.taobao.windvane.wvc.view.tableview;

import android.content.Context;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.wvc.WVCRenderEngine;
import android.taobao.windvane.wvc.csslayout.WVCCSSNode;
import android.taobao.windvane.wvc.event.WVMotionEvent;
import android.taobao.windvane.wvc.parse.node.WVCTableViewNode;
import android.taobao.windvane.wvc.viewmanager.WVCInstanceManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewGroupManager;
import android.taobao.windvane.wvc.viewmanager.WVCViewManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

public class WVCListViewAdapter extends BaseAdapter {
	public final String TAG = "WVCListViewAdapter";
	private WVCTableViewNode node;
	private Context context;
	/**
	 * Row views keyed by the position they last showed; a reused view is moved to its new position
	 * key.
	 */
	private Map<Integer, View> convertViewCache = new HashMap<Integer, View>();
	public WVCListViewAdapter(Context context, WVCCSSNode node, WVCRenderEngine engine) {
		if (node != null && (node instanceof WVCTableViewNode)){
			this.node = (WVCTableViewNode)node;
		}
		this.context = context;
	}

	/**
	 * Clears context, node and cached views; WVCListView.destroy calls it.
	 */
	public void destroy() {
		context = null;
		node = null;
		if (convertViewCache != null) {
		    convertViewCache.clear();
		}
	}

	@Override
	public int getViewTypeCount() {
		return this.node.getTemplateRowTypeSize();
	}
	
	@Override
	public int getItemViewType(int position){
		// Falls back to type 0 once destroy has cleared the node.
		return this.node != null?this.node.getRowTemplateType(position):0;
	}
	
	@Override
	public int getCount() {
		return this.node.getRowSize();
	}

	@Override
	public Object getItem(int position) {
		// Items are identified by their position alone.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		//考虑到cell的模版有多种，不能以上一个view的type来复用
		//type为0的默认模版
		int type = getItemViewType(position);
		if (convertView == null) {
			// When ListView passes no recycled view, the view last cached at this position is
			// tried.
			convertView = convertViewCache.get(position);
		}
		WVCCSSNode nodetemplate = node.getTableViewTemplate(position);
		if(nodetemplate.isHasReplaceNode()){
			// With 3 template types, row 7 whose template has a replace node gets type 10, so only
			// a view built for row 7 passes the reuse check.
			type = getViewTypeCount() + position;
		}
		TaoLog.d("templatenode","getView:"+position+" convertView:"+(convertView!=null?convertView.getId():null));
		WVCViewManager viewmanager;
		// A view's id holds the type it was built for, which is the value compared here.
		if(convertView!=null&&convertView.getId()==type){
			holder = (ViewHolder)convertView.getTag();
			viewmanager = holder.viewManager;
			// One entry holding this view is dropped before the view is filed under this position.
			convertViewCache.values().remove(convertView);
			convertViewCache.put(position, convertView);
		}else{
			viewmanager = WVCInstanceManager.getInstance().getViewManagerByName(nodetemplate.getName());
			convertView = viewmanager.createViewInstance(context, nodetemplate,WVCRenderEngine.getInstance());
			//复用 标志
			convertView.setId(type);
			if(nodetemplate.isHasReplaceNode()){
				convertView.setId(getViewTypeCount() + position);
			}
			TaoLog.d("templatenode", "set type="+convertView.getId());
			holder = new ViewHolder();
			holder.viewManager = viewmanager;
			if (viewmanager instanceof WVCViewGroupManager) {
				((WVCViewGroupManager) viewmanager).createViewHierarchy((ViewGroup) convertView, nodetemplate,WVCRenderEngine.getInstance());

			}
			viewmanager.applyStyle(convertView, nodetemplate);
			convertView.setTag(holder);
			convertViewCache.put(position, convertView);
		}
		// These steps run for new and reused views alike, so a reused view is rebound to this
		// row's template and data.
		viewmanager.setNode(convertView, nodetemplate);
		viewmanager.bindData(convertView, nodetemplate);
		viewmanager.registerEventListener(convertView, nodetemplate,createClickMotionEventMap(nodetemplate,position));
		nodetemplate.onCSSLayout();
		if(viewmanager instanceof WVCViewGroupManager){
			((WVCViewGroupManager) viewmanager).layout((ViewGroup) convertView, nodetemplate);
		}
		return convertView;
	}
	
	/**
	 * Builds the row's event map: a single onclick event tagged with the template's node id and
	 * the row position.
	 */
	private Map<String,WVMotionEvent> createClickMotionEventMap(WVCCSSNode nodetemplate,int location){
		Map<String,WVMotionEvent> eventmap = new HashMap<String,WVMotionEvent>();
		WVMotionEvent motionEvent = new WVMotionEvent("onclick");
		motionEvent.id = nodetemplate.getNodeId();
		motionEvent.row = location;
		eventmap.put("onclick",motionEvent );
		return eventmap;
	}
	
	/**
	 * Stored as the row view's tag, so a reused view keeps the manager that created it.
	 */
	public static class ViewHolder {
		public WVCViewManager viewManager;
	}

}
