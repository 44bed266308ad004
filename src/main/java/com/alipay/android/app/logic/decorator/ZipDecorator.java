/*
 * Decompresses responses. When the response says gzip, the Base64-encoded gzipped quickpay form is
 * decoded, checked against the md5 field and parsed back into form. The android and common css
 * strings are decoded the same way, and then all css is saved. A response without gzip, or any
 * gzip or charset failure, clears the gzip flag in the request config. Whatever allData holds at
 * that point goes on to the next decorator.
 */
package com.alipay.android.app.logic.decorator;

import android.text.TextUtils;

import com.alipay.android.app.encrypt.Base64;
import com.alipay.android.app.encrypt.MD5;
import com.alipay.android.app.exception.FailOperatingException;
import com.alipay.android.app.exception.GzipException;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.util.LogicUtil;
import com.alipay.android.app.ui.quickpay.data.CssDataSource;

import java.io.UnsupportedEncodingException;

public class ZipDecorator extends BaseDecorator{

	public ZipDecorator()
	{
        super();
	}
	
	public ZipDecorator(BaseDecorator decorator)
	{
        super(decorator);
	}
	
	public byte[] todo(byte[] bytes, String token ){
		return null;
	}
	

	public String undo(String str) throws FailOperatingException, JSONException
	{
		JSONObject allData = new JSONObject();
		String ret ="";
        String quickpay = null;
		try {
			allData = new JSONObject(str);
			// A missing gzip field reads as false, which clears gzip support in the request
			// config.
			boolean isGzipSupport = allData.optBoolean("gzip");
			if (isGzipSupport) {
                byte[] bytes;
                JSONObject obj = allData.optJSONObject("form");
                if (obj != null && obj.has("quickpay"))
                {
                    String quickpayData = obj.optString("quickpay");
                    bytes = Base64.decode(quickpayData);
                    bytes = LogicUtil.unGZip(bytes);

                    // The MD5 of the decompressed bytes must equal the server's md5 field. A
                    // mismatch is handled as a gzip failure below, so form keeps its encoded
                    // value.
                    if (!TextUtils.equals(MD5.encryptMd5_32_byte(bytes),
                            allData.optString("md5")))
                    {
                        throw new GzipException("client md5  not equal server md5");
                    }
                    quickpay = new String(bytes, "utf-8");
                    allData.put("form", new JSONObject(quickpay));
                }

                String  cssAndroid = null ;
                JSONObject css = allData.optJSONObject("css");
                if (null != css && css.has("android"))
                {
                    bytes = Base64.decode(css.optString("android")) ;
                    bytes = LogicUtil.unGZip(bytes) ;
                    cssAndroid = new String(bytes, "utf-8") ;
                }
                String  cssCommon = null ;
                if (null != css && css.has("common"))
                {
                    bytes = Base64.decode(css.optString("common")) ;
                    bytes = LogicUtil.unGZip(bytes) ;
                    cssCommon = new String(bytes, "utf-8") ;
                }
                String cssForm = null ;
                if (null != css && css.has("form"))
                {
                    // The form css entry is saved as sent, without Base64 decoding or gunzip.
                    cssForm = css.optString("form");
                }
                if (null != css )
                {
                    CssDataSource.getInstance().saveCss(cssCommon, cssAndroid,
                            cssForm);
                }
			}
			else
			{
				mRequestConfig.isSupportGzip(false);
			}
		}catch(GzipException e)
		{
			mRequestConfig.isSupportGzip(false);
		} catch (UnsupportedEncodingException e) {
			mRequestConfig.isSupportGzip(false);
		}
		
		if (mDecorator != null) {
			mDecorator.setRequestConfig(mRequestConfig);
			ret = mDecorator.undo(allData.toString());
		}else
			ret = allData.toString() ;
		
		
		return ret;
	}
}
