package mtopsdk.mtop.config;

import com.taobao.wswitch.business.ConfigContainer;

/**
 * The upload switches of the mtop SDK from the config centre. Only the sign-up for the upload
 * group's change broadcast is here: no file of the app reads the upload switches yet.
 */
public class UploadSwitchConfigManager {
    private static final String UPLOAD_CONFIG_GROUP = "mtopsdk_upload_switch";
    private static final UploadSwitchConfigManager instance = new UploadSwitchConfigManager();

    private UploadSwitchConfigManager() {
    }

    public static UploadSwitchConfigManager getInstance() {
        return instance;
    }

    /** Gives the upload group its own change broadcast action in the config centre. */
    public void initUploadConfigReceiver() {
        ConfigContainer.getInstance().addIntentActionNameMapping(new String[]{UPLOAD_CONFIG_GROUP});
    }
}
