/*
 * Declares the callbacks for an image preview screen's title button and menu. getMenuList receives
 * the current menu ids and returns the ids to show. onItemClick later gets whichever id and text
 * were chosen, default or custom.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

/**
 * getImageSavePath is given the fragment and the message being previewed, so the path can differ
 * per message.
 */
public interface CustomImagePreviewTitleAdvice extends Advice {
    /**
     * 图片预览的标题按钮被点击时回调。
     * 
     * @param fragment 图片预览的fragment
     * @param drawable 当前预览的图片
     * @param msg 当前预览的消息
     */
    boolean onImagePreviewTitleButtonClick(Fragment fragment, Drawable drawable, YWMessage msg);

    /**
     * 返回期望显示的menu的id列表。 如果需要添加出现默认IMKit的菜单项，请命名为IMSDK_CONTEXT_MENU_SAVE_TO_GALLERY
     */
    List<String> getMenuList(List<String> menuList, IYWContact imgPreviewContact, YWMessage currentMsg);

    /**
     * 获取图片保存地址。
     */
    String getImageSavePath(Fragment chattingFragment, YWMessage currentMsg);
    
    /**
     * IMKit将不会处理自定义itemId的菜单，目前可以处理IMKit默认的菜单项即可。<br>
     *     但是最终处理菜单项的dialog立即返回，需要自己通知用户相关信息<br>
     * @param itemId IMKit默认的菜单项id或者您getMenuList中返回的自定义的菜单项id
     * @param itemText IMKit默认的菜单项的值或者您getMenuList中返回的自定义的菜单项值
     */
    boolean onItemClick(IYWContact imgPreviewContact, YWMessage currentMsgs, String itemId,
        String itemText);
}
