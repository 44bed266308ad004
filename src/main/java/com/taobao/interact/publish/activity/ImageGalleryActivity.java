/*
 * Gallery variant of the image channel page. On creation it logs a single-image page event tagged
 * with the configured business code. Its captureImage launches the system gallery picker instead
 * of producing an image URI itself.
 */
package com.taobao.interact.publish.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.taobao.interact.publish.service.PublishConfig;
import com.taobao.statistic.TBS;

import java.util.Properties;

import tb.ModuleInitializer;
import tb.PublishEnvironment;

public class ImageGalleryActivity extends ImageChannelActivity {

	static {
		ModuleInitializer.init(1447450528);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublishConfig config = PublishEnvironment.getInstance().getConfig();
        String bizCode = config.getBizCode();
        Properties props = new Properties();
        // A null business code becomes a single space, because Properties, being a Hashtable,
        // throws on null values.
        props.put("bizCode", bizCode == null ? " " : bizCode); 
        TBS.Ext.commitEvent("Page_ISDK_Publish_Img-SingleImg", props);
	}
	
	// Opens the system gallery picker; the picked image arrives in onActivityResult.
	@Override
	protected Uri captureImage() {
		String status = Environment.getExternalStorageState();
		// When external storage is not mounted nothing is launched. Null is returned in both
		// cases, and the pick result comes back under request code 1.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 1);
		}
		return null;
	}

}
