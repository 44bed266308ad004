/*
 * Turns an RpcException's code into a short toast, through one shared instance. Known codes pick a
 * localized message string, and codes 8, 11 and 12 show nothing. Any other code falls back to
 * HTTP-like ranges, and after that to the exception's own message. Each toast is posted to the
 * main thread, so the handler can be called from background threads.
 */
package com.ali.user.mobile.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.security.ui.R;

/**
 * SDK的异常帮助类
 * 
 */
public class SDKExceptionHelper {

    private static SDKExceptionHelper instance = new SDKExceptionHelper();
    /**
     * Bound to the main looper so that toast() can be called from any thread and still create and
     * show the Toast on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private SDKExceptionHelper(){
        super();
    }

    public static SDKExceptionHelper getInstance() {
        return instance;
    }

    private void toast(final String text ){
        mHandler.post(new Runnable(){
            public void run(){
            	Toast.makeText(DataProviderFactory.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void rpcExceptionHandler(Throwable e) {
        e.printStackTrace();
        // Any Throwable that is not an RpcException fails this cast with ClassCastException, after
        // its stack trace has already been printed.
        RpcException ee = (RpcException) e;

        switch (ee.getCode()) {
            case 13:
                toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error_interupted));
                break;
            case 0:
            case 1:
            case 10:
                toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error));
                break;
            case 2:
            case 6:
            case 9:
            	toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error_check_network));
            	break;
            case 4:
            case 5:
            case 7:
                toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error_wait_retry));
                break;
            case 1002:
            case 3001:
            case 4001:
            case 4002:
            case 4003:
                toast(DataProviderFactory.getApplicationContext().getString(R.string.server_error_wait_retry));
                break;
            // These codes are swallowed without any message to the user.
            case 8:
            case 11:
            case 12:
                break;
            case 3:
                toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error_ssl_error));
                break;
            // The 400 range is tested before the wider 100–599 range, so 404 gives the
            // check-network text, 503 gives wait-retry, and 700 falls through to ee.getMsg().
            default:
                if(ee.getCode() >= 400 && ee.getCode() < 500){
                    toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error_check_network));
                    break;
                }
                if(ee.getCode() >= 100 && ee.getCode() < 600){
                
                    toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error_wait_retry));
                    break;
                }

                toast(ee.getMsg());
                break;
        }
    }
}
