/*
 * Pairs an experiment with its chosen bucket and passes URL matching, rewriting and tracking to
 * that bucket. Without a bucket it matches nothing, counts as expired and is not tracked.
 */
package com.taobao.ranger3.data;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.ranger3.biz.IDataObject;
import com.taobao.ranger3.util.RangerLog;

public class ExperData implements IDataObject {
    public Exper exp;
    public Bucket bucket;

    public Uri operateAndTrack(Uri url, Page page) {
        if (bucket == null) {
            // Returns null rather than the input URL when there is no bucket.
            return null;
        }
        url = bucket.operate(this, url);
        // Tracking follows every rewrite; Bucket.track itself limits how often reports are sent.
        track(page);
        return url;
    }

    public void track(Page page) {
        if (bucket != null) {
            bucket.track(page, this);
        } else {
            RangerLog.d("实验[" + (exp == null ? "null" : exp.expId) + "]没有桶不埋点");
        }
    }

    public boolean is(Long expId) {
        return expId != null && exp != null && expId.equals(exp.expId);
    }

    public boolean expired(boolean nullExpireTimeIsValid) {
        // Example: a null expireTime counts as not expired when nullExpireTimeIsValid is true and
        // as expired when it is false; otherwise the bucket is expired once its time is earlier
        // than now.
        return bucket == null || (bucket.expireTime == null ? !nullExpireTimeIsValid : bucket.expireTime < System.currentTimeMillis());
    }

    public boolean searchFilter(String str) {
        // An empty search matches everything; otherwise it matches an exact id string or a
        // substring of the name, on the experiment or on the bucket.
        return TextUtils.isEmpty(str) || exp != null && ((str.equals(TypeUtils.castToString(exp.expId)) || !TextUtils.isEmpty(exp.name) && exp.name.contains(str)))
                || bucket != null && ((str.equals(TypeUtils.castToString(bucket.bucketId)) || !TextUtils.isEmpty(bucket.name) && bucket.name.contains(str)));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (exp != null) {
            sb.append(exp.name).append("[").append(exp.expId).append("]");
        } else {
            sb.append("null");
        }
        sb.append("-");
        if (bucket != null) {
            sb.append(bucket.name).append("[").append(bucket.bucketId).append("]");
        }
        return sb.toString();
    }

    public boolean match(Uri url) {
        return bucket != null && bucket.match(url);
    }
}
