package tb;

import com.taobao.taopassword.share_sdk.model.PasswordResult;

/**
 * Told once when a password request has its answer.
 */
public interface PasswordRequestListener {

    void didPasswordRequestFinished(PasswordRequest passwordRequest, PasswordResult passwordResult);
}
