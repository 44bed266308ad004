package com.taobao.search.mmd.uikit.iconlist;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * Loads one picture, of the given size, for a view that draws it itself, through the app's image
 * library; the view gets the picture with the role it gave.
 */
public class ImgLoader {

    public interface ImgHolder {
        void onDrawableLoaded(BitmapDrawable drawable, int role, String url);
    }

    private final ImgHolder mHolder;
    private final int mWidth;
    private final int mHeight;
    private final int mRole;

    public ImgLoader(Context context, ImgHolder holder, int width, int height, int role) {
        mHolder = holder;
        mWidth = width;
        mHeight = height;
        mRole = role;
    }

    public void setImageUrl(final String url) {
        Phenix.instance().load(url).limitSize(null, mWidth, mHeight).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (event.getDrawable() != null) {
                    mHolder.onDrawableLoaded(event.getDrawable(), mRole, url);
                }
                return true;
            }
        }).fetch();
    }
}
