package tb;

import com.taobao.taopassword.data.PasswordInfo;
import com.taobao.taopassword.type.TPAction;

/**
 * One request for a password: what it is made for and the action it is made for.
 */
public class PasswordRequest {
    public final PasswordInfo info;
    public final TPAction action;

    public PasswordRequest(PasswordInfo info, TPAction action) {
        this.info = info;
        this.action = action;
    }
}
