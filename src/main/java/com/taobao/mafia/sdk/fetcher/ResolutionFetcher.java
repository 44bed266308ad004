/*
 * Reports the default display size as a "height.width" String, with a factory for FetcherType's
 * registry.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class ResolutionFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // "0.0" is the fallback when no window manager or display is available, and callers must
        // treat it as unknown size.
        String resolution = "0.0";
        if (wm == null){
            return resolution;
        }

        Display display = wm.getDefaultDisplay();

        if (display != null){
            // Height comes first, so a display 2340 pixels high and 1080 wide gives "2340.1080".
            resolution = display.getHeight()+"."+display.getWidth();
        }

        return resolution;
    }

    public static class Factory implements IFetcherFactory<ResolutionFetcher>{

        @Override
        public ResolutionFetcher createProvider() {
            return new ResolutionFetcher();
        }
    }
}
