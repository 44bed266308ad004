package tb;

import android.app.Activity;
import android.content.Context;

import com.taobao.cainiao.logistic.ui.view.entity.ShareEntity;
import com.taobao.milavan.logistic.ui.view.entity.ShareInfo;
import com.taobao.milavan.service.ShareService;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareContent;

/**
 * The logistics module's share service: a share entity's text, link and picture go to the app's
 * share panel (from an activity; elsewhere nothing is shared).
 */
public class ShareServiceImpl implements ShareService {

    private static final ShareServiceImpl INSTANCE = new ShareServiceImpl();

    public static ShareServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void share(Context context, ShareInfo shareInfo) {
        if (!(context instanceof Activity) || !(shareInfo instanceof ShareEntity)) {
            return;
        }
        ShareEntity entity = (ShareEntity) shareInfo;
        ShareContent content = new ShareContent();
        content.description = entity.content;
        content.url = entity.url;
        content.imageUrl = entity.imageUrl;
        content.shareScene = entity.scene;
        ShareBusiness.share((Activity) context, null, content, null);
    }
}
