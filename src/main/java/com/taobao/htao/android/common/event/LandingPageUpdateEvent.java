/*
 * Event carrying one image URL string, set through setImg and read through getImg; null until set.
 */
package com.taobao.htao.android.common.event;

public class LandingPageUpdateEvent {

    /**
     * get img url
     */
    private String imgurl;
    
    /**
     * @return
     */
    public String getImg() {
        return imgurl;
    }
    
    /**
     *@param imgurl
     */
    public void setImg(String imgurl){
        this.imgurl = imgurl;
    }
}
