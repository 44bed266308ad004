/*
 * Reads a whole HTTP response body and returns it Base64 encoded. A non-200 status, missing
 * content or any read failure becomes a NetErrorException carrying a client error code.
 */
package com.alipay.android.app.source.utils;

import com.alipay.android.app.encrypt.Base64;
import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Http通讯工具，将响应结果转为Base64字符串
 */
public class SourceUtil {

	/**
	 * 将返回响应结果转为Base64字符串
	 * 
	 * @param response
	 * @return Base64编码的响应数据
	 */
	public static String getStringFromHttpResponse(HttpResponse response) throws NetErrorException {
		StatusLine statusLine = response.getStatusLine();
		int statusCode = statusLine.getStatusCode();
        HttpEntity entity = response.getEntity();
        InputStream is = null;
        try {
            is = entity.getContent();
            // A non-200 status gives error code 17 with a message such as "404 Not Found", and the
            // first catch rethrows it unchanged.
            if (statusLine.getStatusCode() != 200 || is == null) {
                NetErrorException ne = new NetErrorException(
                        statusCode + " " + statusLine.getReasonPhrase());
                ne.setClientErrorCode(17);
                throw ne;
            }

			ByteArrayOutputStream outStr = new ByteArrayOutputStream();
			// Copies the stream in 2048-byte chunks until read returns -1, so a body of any length
			// is collected in memory.
			byte[] buffer = new byte[2048];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				outStr.write(buffer, 0, len);
			}
			outStr.flush();
			byte[] respData = outStr.toByteArray();
			outStr.close();
            
            return Base64.encode(respData);
        } catch (NetErrorException ne) {
            throw ne;
        } catch (Exception ne) {
            LogUtils.printExceptionStackTrace(ne);
            NetErrorException ner = new NetErrorException(ne);
            ner.setClientErrorCode(12);
            throw ner;
        } finally {
            // Close errors are ignored so they never replace the result or an exception already on
            // its way out.
            try {
                is.close();
            } catch (Exception ne2) {
            }
        }
	}
}
