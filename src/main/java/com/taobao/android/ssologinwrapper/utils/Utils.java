/*
 * Builds the request URLs, request parameter objects, view lookups, proxy settings and HTTPS trust
 * setup used by the SSO login code, all as static helpers with no instance state. The only shared
 * state is the two base API URLs and the environment code. switchEnviroment rewrites both URLs
 * through assembleApiUrl, so readers of BASE_API_URL_HTTP or BASE_API_URL_HTTPS see the host
 * chosen by the last switch. The three create*Param methods copy fields from one
 * ISsoRemoteRequestParam into a request-specific parameter object. The view, drawable and
 * status-bar helpers resolve resources by name at run time.
 */
package com.taobao.android.ssologinwrapper.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;
import com.taobao.android.ssologinwrapper.remote.getssoviewinfo.GetSsoViewInfoParam;
import com.taobao.android.ssologinwrapper.remote.getwhitelist.GetWhiteListParam;
import com.taobao.android.ssologinwrapper.remote.httpscer.TaoX509TrustManager;
import com.taobao.android.ssologinwrapper.remote.httpscer.X509TrustManagerStrategy;
import com.taobao.android.ssologinwrapper.remote.invalidssotoken.InvalidSsoTokenParam;

import org.apache.http.HttpHost;

public class Utils {
    /**
     * Hosts selected by switchEnviroment for codes 1, 2 and 3 respectively.
     */
    private static final String HOST_ONLINE = "api.m.taobao.com";
    private static final String HOST_PRE = "api.wapa.taobao.com";
    private static final String HOST_TEST = "api.waptest.taobao.com";
    
    /**
     * These start on the online host and are public and mutable; switchEnviroment overwrites both
     * together.
     */
    public static String BASE_API_URL_HTTP = "http://api.m.taobao.com/rest/api3.do?";
    public static String BASE_API_URL_HTTPS = "https://api.m.taobao.com/rest/api3.do?";
    
	/**
	 * Holds 1, 2 or 3 after any switchEnviroment call, since unknown codes are stored as 1.
	 */
	public static int currentEnviroment = 1;

	/**
	 * Any code other than 2 or 3 falls back to the online host, so switchEnviroment(0) behaves
	 * like switchEnviroment(1).
	 */
	public static void switchEnviroment(int env) {
		switch (env) {
		case 1:
			assembleApiUrl(HOST_ONLINE);
			currentEnviroment = env;
			break;
		case 2:
			assembleApiUrl(HOST_PRE);
			currentEnviroment = env;
			break;
		case 3:
			assembleApiUrl(HOST_TEST);
			currentEnviroment = env;
			break;
		default:
			assembleApiUrl(HOST_ONLINE);
			currentEnviroment = 1;
			break;
		}
	}
	
	/**
	 * Both schemes share the same host and path, so switching keeps the HTTP and HTTPS URLs on the
	 * same environment.
	 */
	private static void assembleApiUrl(String host) {
	    BASE_API_URL_HTTP = String.format("http://%s/rest/api3.do?", host);
	    BASE_API_URL_HTTPS = String.format("https://%s/rest/api3.do?", host);
	}
	
	//获取sso白名单参数
	public static GetWhiteListParam createGWLParam(ISsoRemoteRequestParam rawParam) {
	    if (rawParam == null) {
            return null;
        }
	     // The sixth argument is passed as an empty string, and apdid and umidToken are not
	     // copied, unlike the other two builders.
	     return new GetWhiteListParam(rawParam.getTtid(), rawParam.getImei(), rawParam.getImsi(), 
	            rawParam.getServerTime(), rawParam.getDeviceId(), "", rawParam.getAppKey());
	}
	
	
	//创建直接invalidSsoToken无痕接口参数
	public static InvalidSsoTokenParam createIVDParam(ISsoRemoteRequestParam rawParam) {
	    if (rawParam == null) {
            return null;
        }
	    // Field order matches createSVIParam exactly; only the resulting parameter type differs.
	    return new InvalidSsoTokenParam(rawParam.getTtid(), rawParam.getImei(), 
                rawParam.getImsi(), rawParam.getServerTime(), rawParam.getDeviceId(), 
                rawParam.getAppKey(), rawParam.getApdid(), rawParam.getUmidToken());
	}
	
	
	//创建无痕登陆页面中具体顯示內容的参数
	public static GetSsoViewInfoParam createSVIParam(ISsoRemoteRequestParam rawParam) {
	    if (rawParam == null) {
            return null;
        }
	    return new GetSsoViewInfoParam(rawParam.getTtid(), rawParam.getImei(), 
                rawParam.getImsi(), rawParam.getServerTime(), rawParam.getDeviceId(), 
                rawParam.getAppKey(), rawParam.getApdid(), rawParam.getUmidToken());
	}
	
	/**
	 * A null parent returns null, but context is used without a check, so it must be non-null.
	 */
	public static View findViewById(View parent, Context context, String idName) {
		if(null == parent)
			return null;
		// The id is looked up by name in the app's own package, so the name must exist under the
		// "id" resource type there.
		int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
	  	return parent.findViewById(id);
	}
	
	public static Drawable getDrawableById(Context context, String idName) {
		// Same name lookup as findViewById, but under the "drawable" type.
		int id = context.getResources().getIdentifier(idName, "drawable",context.getPackageName());
	    return context.getResources().getDrawable(id);
	}
	
	/**
	 * Tries the visible window frame first, and only when that yields 0 reads the platform
	 * dimension by reflection; returns 0 if both fail.
	 */
	public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        if (context instanceof Activity)
        {
        	Activity acitivity = (Activity) context;
        	Rect localRect = new Rect();
        	Window window = acitivity.getWindow();
        	window.getDecorView().getWindowVisibleDisplayFrame(localRect);
        	// The top of the visible display frame equals the status bar height when the window is
        	// laid out under the bar.
        	statusHeight = localRect.top;
        }
        // fall back to the system dimension resource
        if (0 == statusHeight) 
        {
            Class<?> localClass;
            try {
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                // Reads the integer resource id from the internal dimen class and then resolves it
                // to pixels for this context; any reflection failure is printed and leaves 0.
                int i5 = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
                statusHeight = context.getResources().getDimensionPixelSize(i5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }
	
	 /**
     * 获取一个HTTPS的代理HTTPHost.
     * @param context application的上下文
     * @return
     */
    @SuppressWarnings("deprecation")
    public static HttpHost getHttpsProxyInfo(Context context) {
        // Returns null when no proxy is configured, so callers can connect directly.
        HttpHost proxy = null;

        // Before Honeycomb the proxy applies only to an available mobile connection, read from the
        // legacy Proxy defaults.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            NetworkInfo info = null;
            try {
                ConnectivityManager cm = 
                 (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                info = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Wi-Fi, no network, or a failed connectivity lookup all mean no proxy.
            if (info == null || !info.isAvailable() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return null;
            }
            
            String proxyHost = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            if (proxyHost != null) {
                proxy = new HttpHost(proxyHost, port);
            }

        } else {
            // From Honeycomb on, the proxy comes from the standard JVM https.proxyHost and
            // https.proxyPort properties.
            String httpsproxyhost = System.getProperty("https.proxyHost");
            String proxyport = System.getProperty("https.proxyPort");

            if (!TextUtils.isEmpty(httpsproxyhost)) {
                int port = Integer.parseInt(proxyport);
                proxy = new HttpHost(httpsproxyhost, port);
            }
        }
        return proxy;
    }
    /**
     * Installs a TaoX509TrustManager built from the context as the strategy's trust manager; a
     * failure is printed and swallowed, leaving whatever trust manager was set before.
     */
    public static void initHTTPSVerifyRelate(Context appContext) {
        
        try {
            X509TrustManagerStrategy.setX509TrustManager(new TaoX509TrustManager(appContext));
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
    }
    
    
}
