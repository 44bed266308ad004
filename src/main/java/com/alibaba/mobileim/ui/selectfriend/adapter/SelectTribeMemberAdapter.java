/*
 * Binds tribe members to rows inflated from a layout, caching each row's views in a ViewHolder
 * stored as the view's tag. Every bind sets the name, the checkbox state from a map keyed by
 * member uid, and asks ContactHeadParser to resolve the avatar. The parser reports back through a
 * callback that sets the head URL, drawn gray and round-cornered as configured when the member is
 * offline, or that sets a fallback bitmap. loadAsyncTask first passes maxVisibleCount to the
 * parser and then starts head loading, so the count has to be set before that call to take effect.
 */
package com.alibaba.mobileim.ui.selectfriend.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

import java.util.List;
import java.util.Map;

public class SelectTribeMemberAdapter extends WwAsyncBaseAdapter {
	private final static String TAG = SelectTribeMemberAdapter.class.getSimpleName();
	private List<YWTribeMember> mTribeMemberList;
	private UserContext userContext;

	private ContactHeadParser mHelper;
	
	/**
	 * Keyed by member uid; a missing key or false means unchecked.
	 */
	private Map<String, Boolean> checkMap;  //选中的map
	
	private LayoutInflater mlayoutInflater;
	
	private boolean checked; //是否显示checkbox
	
	/**
	 * Stays 0 until setMaxVisibleCount is called; it is read only in loadAsyncTask.
	 */
	private int maxVisibleCount;

	public SelectTribeMemberAdapter(Activity context, List<YWTribeMember> mTribeMemberList,Map<String, Boolean> checkMap,boolean checked,
                                    UserContext userContext) {

		this.mTribeMemberList = mTribeMemberList;
		this.checkMap = checkMap;
		this.checked = checked;
		// Fetched once here and reused for every row that is inflated.
		mlayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.userContext = userContext;
		// Receives this adapter, so the parser can work with it during async head loading.
		mHelper = new ContactHeadParser(context, this, userContext);
	}
	
	@Override
	public int getCount() {
		if (mTribeMemberList != null)
			return mTribeMemberList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (mTribeMemberList != null)
			return mTribeMemberList.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    private class ViewHolder {
        WXNetworkImageView headView;
        TextView nameView;
        CheckBox checkBox;  //选择框
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
        if (convertView != null) {
            // Recycled views came from this method, so their tag is the holder set when they were
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        } else {
            // inflate
        	convertView = mlayoutInflater.inflate(R.layout.aliwx_recent_select_item, parent, false);
            // init
            holder = new ViewHolder();
            holder.headView = (WXNetworkImageView) convertView.findViewById(R.id.recent_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.recent_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.recent_select_box);
            convertView.setTag(holder);
        }
        
        // Resets the head to non-gray before parsing, so a recycled row does not keep the gray
        // state of the member it showed before.
        GrayRoundRectFeature.safeSetGayAndRoundFeature(holder.headView, false,mHelper.isNeedRoundRectHead(), mHelper.getRoundRectRadius());

        if (checked)
        	holder.checkBox.setVisibility(View.VISIBLE);
        else 
           holder.checkBox.setVisibility(View.GONE);

        if (mTribeMemberList != null && position < mTribeMemberList.size()) {
            final WXTribeMember contact = (WXTribeMember)mTribeMemberList.get(position);
            if (contact != null) {
                final String name = contact.getShowName();
                holder.nameView.setText(name);
                // The null check avoids unboxing a missing uid; absent or false both give
                // unchecked.
                holder.checkBox.setChecked(checkMap.get(contact.getUid()) != null && checkMap.get(contact.getUid())?true:false);
                // 设置头像
                mHelper.parse(contact.getUserId(), contact.getAppKey(), true, new ContactHeadParser.ContactHeadParserCallback() {
					
					@Override
					public void onSuccess(String url, boolean onlie) {
						IMImageViewConfig yWImageViewConfig = new IMImageViewConfig(url);
						
						// Offline draws the head gray: onlie false passes true as the gray flag,
						// while rounding follows the parser's settings.
						GrayRoundRectFeature.safeSetGayAndRoundFeature(holder.headView, !onlie, mHelper.isNeedRoundRectHead(), mHelper.getRoundRectRadius());
	                     holder.headView.setImageUrl(yWImageViewConfig);
					}
					
					@Override
					public void onError(Bitmap bmp) {
						// On error the parser's bitmap becomes the placeholder in place of a
						// loaded URL.
						holder.headView.setPlaceHoldDrawable(new BitmapDrawable(bmp));
					}
				});
            }
        }
		
		return  convertView;
    }

	@Override
	public void loadAsyncTask() {
		// The limit must reach the parser before loadAyncHead starts.
		mHelper.setMaxVisible(maxVisibleCount);
		mHelper.loadAyncHead();
	}
	
	public int getMaxVisibleCount() {
		return maxVisibleCount;
	}
	
	/**
	 * Takes effect only on the next loadAsyncTask call.
	 */
	public void setMaxVisibleCount(int maxVisibleCount) {
		this.maxVisibleCount = maxVisibleCount;
	}
}
