/*
 * Fills the logged-in user's avatar link and user name into each UserInfoComponent of the incoming
 * list, editing those components in place and returning the same list object; a null list is
 * returned unchanged.
 */
package com.taobao.htao.android.mytaobao.composer;

import com.taobao.htao.android.mytaobao.co.Component;
import com.taobao.htao.android.mytaobao.co.biz.UserInfoComponent;
import com.taobao.login4android.api.Login;

import java.util.List;

/**
 * 业务处理器
 */
public class BizComposer extends ComposerWrapper {
    public BizComposer(IComposer parent) {
        super(parent);
    }

    @Override
    protected List<Component> onCompose(List<Component> input) {
        if (input != null) {
            for (int i = 0; i < input.size(); i++) {
                Component component = input.get(i);
                if (component instanceof UserInfoComponent) {
                    // When the session is not valid, the component keeps whatever avatar and name
                    // it already had.
                    if (Login.checkSessionValid()) {
                        UserInfoComponent uic = (UserInfoComponent) component;
                        uic.mUserAvatar = Login.getHeadPicLink();
                        uic.mUserName = Login.getUserName();
                    }
                }
            }
        }
        return input;
    }
}
