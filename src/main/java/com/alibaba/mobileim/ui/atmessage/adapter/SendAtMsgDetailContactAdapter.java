/*
 * Binds contact rows for an at-message detail list, where each row's map gives one contact id
 * string that is shown both as a portrait and as a display name. Ids longer than eight characters
 * are split into an eight-character prefix, which AccountInfoTools maps to an app key, and the
 * rest, which is the short user id. Both binding methods write the shared shortUserId and
 * userAppKey fields before using them. Profile updates post a list refresh to the main thread.
 * Tapping a portrait hands the stored id and app key to the first registered profile callback, and
 * any Intent it returns is started.
 */
package com.alibaba.mobileim.ui.atmessage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.fundamental.widget.roundedimage.RoundedImageView;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.ui.atmessage.SendAtMessageDetailActivity;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.sdk.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendAtMsgDetailContactAdapter extends SimpleAdapter implements
	IContactProfileUpdateListener, IWwAsyncBaseAdapter {
    /**
     * Row map keys: the portrait value is bound to the portrait ImageView, and the contact id
     * value is bound to the nick TextView through setViewText.
     */
    public static final String ITEM_CONTACT_ID = "contactid";
    public static final String ITEM_PORTRAIT = "portrait";
    private ContactHeadLoadHelper mContactHeadLoadHelper;
    /**
     * Fetched lazily from the host activity on the first setViewText call; maps a full contact id
     * to the nickname shown for it.
     */
    private HashMap<String, String> tribeMembers;
    private String userAppKey;
    private String shortUserId;
    /**
     * Length of the prefix that is cut from a full id: for a 13-character id, characters 0 to 7 go
     * to getAppKey and the last 5 become the short user id.
     */
    private final static int PREFIX_LEN = 8;
    /**
     * Main-looper handler, so notifyDataSetChanged runs on the UI thread whatever thread delivers
     * a profile update.
     */
    private Handler uiHander = new Handler(Looper.getMainLooper());
    private IYWContactProfileCallback callback;
    private Activity activity;
    private int roundRadius;
    private HeadOnClickListener headOnClickListener;
    private IYWContactService contactService;
    public SendAtMsgDetailContactAdapter(Activity activity,
	    List<? extends Map<String, ?>> data) {
	super(activity, data, R.layout.aliwx_send_at_msg_detail_contact_item,
	        new String[] { ITEM_PORTRAIT, ITEM_CONTACT_ID },
	        new int[] { R.id.send_at_msg_contact_portrait,
	            R.id.send_at_msg_contact_nick });
	mContactHeadLoadHelper = new ContactHeadLoadHelper(activity, this);
	this.activity = activity;
	headOnClickListener = new HeadOnClickListener();
	// May be null; setViewImage checks it and then calls the overload of setHeadView that takes no
	// contact.
	contactService  = WXAPI.getInstance().getContactService();
    }

    public void setViewText(TextView v, String text) {
	// The member map and the corner radius are read only when the host is a
	// SendAtMessageDetailActivity; for any other host tribeMembers stays null and userNick stays
	// empty.
	if (tribeMembers == null
	        && activity instanceof SendAtMessageDetailActivity) {
	    tribeMembers = ((SendAtMessageDetailActivity) activity)
	            .getTribeMembers();
	    roundRadius = ((SendAtMessageDetailActivity) activity).getRoundRadius();
	}

	String userNick = "";
	if (tribeMembers != null) {
	    // Returns null when the id is not a key in the map, and that null is what getTribeShowName
	    // then receives.
	    userNick = tribeMembers.get(text);
	}

	if (text.length() > PREFIX_LEN) {
	    shortUserId = text.substring(PREFIX_LEN);
	    userAppKey = AccountInfoTools.getAppKey(text.substring(0, PREFIX_LEN));
	}

	v.setText(IMUtility.getTribeShowName(shortUserId, userAppKey, userNick));
    }

    public void setViewImage(ImageView v, String value) {
	// A value shorter than eight characters is treated as a bare user id under the app's own app
	// key. An id of exactly eight characters takes the else branch, and substring(8) gives an
	// empty short id.
	if(value.length() < PREFIX_LEN){
	    shortUserId = value;
	    userAppKey = YWAPI.getInstance().getAppKey();
	}else{
	    shortUserId = value.substring(PREFIX_LEN);
	    userAppKey = AccountInfoTools.getAppKey(value.substring(0, PREFIX_LEN));	    
	}
	// roundRadius is filled in by setViewText from the host activity; while it is 0, the image
	// keeps its default shape and scale type.
	if(roundRadius >0 && v instanceof RoundedImageView) {
		v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((RoundedImageView)v).setCornerRadius(roundRadius);
    }  
	if(contactService!= null){
		IYWContact contact = contactService.getContactProfileInfo(shortUserId, userAppKey);
		if(contact != null){
			mContactHeadLoadHelper.setHeadView(v, shortUserId, userAppKey,
				true,contact);
		}else{
			mContactHeadLoadHelper.setHeadView(v, shortUserId, userAppKey,
				true,contact);
		}
	}else{
		mContactHeadLoadHelper.setHeadView(v, shortUserId, userAppKey,
				true);
	}
    	// The short id and app key are stored as view tags, and HeadOnClickListener reads them
    	// back with the same resource ids used as tag keys.
    	v.setTag(com.taobao.uikit.R.style.Platform_ThemeOverlay_AppCompat_Dark, shortUserId);
		v.setTag(com.taobao.uikit.R.style.Base_Widget_AppCompat_SeekBar, userAppKey);
        	v.setOnClickListener(headOnClickListener);
    }

    @Override
    public void loadAsyncTask() {
    }

    @Override
    public void notifyDataSetChangedWithAsyncLoad() {
		notifyDataSetChanged();
    }

    @Override
    public void onProfileUpdate() {
		uiHander.post(new Runnable() {
		    public void run() {
				notifyDataSetChanged();
		    }
		});
    }
    
    @Override
    public void onProfileUpdate(String userid,String appkey) {
	    uiHander.post(new Runnable() {
		public void run() {
		    notifyDataSetChanged();
		}
	    });
    }
    
    class HeadOnClickListener implements View.OnClickListener {

    	@Override
    	public void onClick(View view) {
    		// Callbacks are tried in a fixed order: head-click callback, then profile callback,
    		// then cross-profile callback. Only the first non-null one is used.
    		IYWContactHeadClickCallback contactHeadclickCallback = WXAPI
					    .getInstance().getContactHeadClickCallback();
    		if (contactHeadclickCallback != null) {
			    String pId = (String) view.getTag(com.taobao.uikit.R.style.Platform_ThemeOverlay_AppCompat_Dark);
			    // When the id tag is empty, the id falls back to the R.id.head tag.
			    if (TextUtils.isEmpty(pId)) {
					pId = (String) view.getTag(R.id.head);	
			    }
				Intent intent = contactHeadclickCallback
								.onShowProfileActivity(pId, (String) view.getTag(com.taobao.uikit.R.style.Base_Widget_AppCompat_SeekBar));
				// If onShowProfileActivity returns no Intent, the head-click callback gets a
				// second chance through onDisposeProfileHeadClick, which also receives the
				// activity.
				if (intent == null) {
				    intent = contactHeadclickCallback.onDisposeProfileHeadClick(activity,
				            pId, (String) view.getTag(com.taobao.uikit.R.style.Base_Widget_AppCompat_SeekBar));
				}
    			if (intent != null) {
				    activity.startActivity(intent);
				}
			} else {
				IYWContactProfileCallback profileCallback = WXAPI
						.getInstance().getContactProfileCallback();
				if (profileCallback != null) {
				    String pId = (String) view.getTag(com.taobao.uikit.R.style.Platform_ThemeOverlay_AppCompat_Dark);
				    if (TextUtils.isEmpty(pId)) {
						pId = (String) view.getTag(R.id.head);	
				    }
					// This callback receives only the id, without the app key.
					Intent intent = profileCallback
									.onShowProfileActivity(pId);
					if (intent != null) {
							activity.startActivity(intent);
					}
				} else {
					IYWCrossContactProfileCallback crossProfileCallback = WXAPI
							.getInstance().getCrossContactProfileCallback();
					if (crossProfileCallback != null) {
					    String pId = (String) view.getTag(com.taobao.uikit.R.style.Platform_ThemeOverlay_AppCompat_Dark);
					    if (TextUtils.isEmpty(pId)) {
							pId = (String) view.getTag(R.id.head);	
					    }
						Intent intent = crossProfileCallback
								.onShowProfileActivity(pId, (String) view.getTag(com.taobao.uikit.R.style.Base_Widget_AppCompat_SeekBar));
						if (intent != null) {
								activity.startActivity(intent);
						}
					}
				}
			}
    	}
        }
}
