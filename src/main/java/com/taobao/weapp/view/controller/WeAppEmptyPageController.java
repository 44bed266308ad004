/*
 * Inflates the engine's empty-view layout once and shows or hides it, filling the dynamic tip
 * TextView found by resource name. The show overloads all end by making the page visible. Those
 * without a dynamic text pass null, which hides that tip. Those without an image pass 0, which
 * setEmptyImage skips.
 */
package com.taobao.weapp.view.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.weapp.WeAppResourceManager;
import com.taobao.weapp.utils.ResourceUtils;
import com.taobao.weapp.utils.StringUtils;

public class WeAppEmptyPageController {
	private View mEmptyPage;
	private Activity mContext;
	private ImageView mEmptyImage;
	private TextView mEmptyText;
	private TextView mDyEmptyText;
	
	public WeAppEmptyPageController(Activity context){
		try{
			mContext = context;
			// Any exception during inflation or lookup is printed and leaves the fields null, so
			// later calls turn into no-ops.
			mEmptyPage = LayoutInflater.from(mContext).inflate(WeAppResourceManager.getInstance().getEmptyViewLayout(), null);
			if(mEmptyPage != null){
				mDyEmptyText = (TextView)mEmptyPage.findViewById(ResourceUtils.getResourceIdByName("id","weapp_tv_dynamic_empty_tip"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public void setRetryListener(View.OnClickListener l){
		if(mEmptyPage != null){
			// The whole page is the click target, so a tap anywhere on it runs the listener, the
			// basic controller's retry refresh.
			mEmptyPage.setOnClickListener(l);
		}
		
	}
	public void setEmptyText(String tip){
		if(mEmptyText == null){
			return;
		}
		
		if(!StringUtils.isEmpty(tip)){
			mEmptyText.setText(tip);
			mEmptyText.setVisibility(View.VISIBLE);
		}else{
			mEmptyText.setVisibility(View.GONE);
		}
	}

    public  void setDynamicTextTip(String text){
        if(mDyEmptyText == null){
            return;
        }

        // Null or empty text hides the tip, so an old message does not stay on screen.
        if(!StringUtils.isEmpty(text)){
            mDyEmptyText.setText(text);
            mDyEmptyText.setVisibility(View.VISIBLE);
        }else
            mDyEmptyText.setVisibility(View.GONE);
    }
	
	public void setEmptyImage(int imageResource){
		if(imageResource != 0 && mEmptyImage != null){
			mEmptyImage.setImageResource(imageResource);
		}
	}
	
	public void show(String txt,int imageResource,String dynamicText){
        setDynamicTextTip(dynamicText);
		setEmptyText(txt);
		setEmptyImage(imageResource);
		if(mEmptyPage != null){
			mEmptyPage.setVisibility(View.VISIBLE);
		}
	}

    public void show(String txt,int imageResource){
        setDynamicTextTip(null);
        setEmptyText(txt);
        setEmptyImage(imageResource);
        if(mEmptyPage != null){
            mEmptyPage.setVisibility(View.VISIBLE);
        }
    }
	
	public void show(){
		if(mEmptyPage != null){
			mEmptyPage.setVisibility(View.VISIBLE);
		}
	}

    public void show(String txt,String dynamicText){
        show(txt,0,dynamicText);
    }
	
	public void show(String txt){
		show(txt,0);
	}	
	
	public void hide(){
		if(mEmptyPage != null){
			mEmptyPage.setVisibility(View.GONE);
		}
	}
	
	public void destroy(){
		// Only the reference is dropped; an attached view stays attached, but getEmptyPage then
		// returns null and show and hide do nothing.
		mEmptyPage = null;
	}
	
	public View getEmptyPage(){
		return mEmptyPage;
	}
}
