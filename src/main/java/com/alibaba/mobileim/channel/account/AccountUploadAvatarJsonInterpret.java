/*
 * Pulls the uploaded avatar URL out of a JSON response and passes it to the wrapped callback. The
 * single String result must hold data.url. A non-empty URL goes to success, and a missing field,
 * bad JSON or empty URL goes to onError with code 254.
 */
package com.alibaba.mobileim.channel.account;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountUploadAvatarJsonInterpret implements IWxCallback {
    private IWxCallback mPresenterResult;

    @Override
    public void onProgress(int progress) {

    }

    public AccountUploadAvatarJsonInterpret(IWxCallback result){
        mPresenterResult = result;
    }

    private void success(String url) {

        if(mPresenterResult!=null){
            mPresenterResult.onSuccess(url);
        }
    }

    @Override
    public void onSuccess(Object... result) {

        // A missing result, or any count other than one, is reported as code 11.
        if(result==null||result.length!=1){
            onError(11,"");
            return;
        }

        try {
            JSONObject json = new JSONObject((String) result[0]);
            // For {"data":{"url":"u"}} this gives "u". If data or url is missing, a JSONException
            // is thrown and reported as 254 with empty info.
            String rsl = json.getJSONObject("data").getString("url");
            // This case also uses 254 but carries "url empty" as its info, which tells it apart
            // from a parse failure.
            if(TextUtils.isEmpty(rsl)){
                onError(254,"url empty");
                return;
            }
            success(rsl);
        } catch (JSONException e) {
            onError(254,"");
        }
    }

    @Override
    public void onError(int code, String info) {

        if(mPresenterResult!=null)
            mPresenterResult.onError(code,info);
    }
}
