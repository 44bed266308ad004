/*
 * Holds one experiment bucket as delivered in JSON. Its match rule and URL operation arrive as
 * strings, and the setters parse them into MatchRule and Operation objects. A bucket is valid only
 * when secure equals, ignoring case, the MD5 of matchRule, a fixed salt and operation; the check
 * runs once all three are set, and its result is cached. A URL goes through match, which uses the
 * rule to decide whether the bucket applies, and then operate, which rewrites the URL. track
 * reports the experiment through Mtop and, after a success, not again until the next daily
 * boundary, keeping expiry times per experiment in the map shared through RangerData.GetPages().
 */
package com.taobao.ranger3.data;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.ranger.util.BackgroundWorker;
import com.taobao.ranger.util.RangerConfig;
import com.taobao.ranger3.biz.GrayDeployRequest;
import com.taobao.ranger3.biz.GrayDeployResponse;
import com.taobao.ranger3.biz.IDataObject;
import com.taobao.ranger3.util.Mtop;
import com.taobao.ranger3.util.RangerLog;
import com.taobao.ranger3.util.RangerUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class Bucket implements IDataObject {
    public Long expId;
    public String expName;
    public String bucketId;
    public String name;
    private String matchRule;
    private MatchRule matchRuleObject;
    public String operation;
    private Operation operationObject;
    /**
     * Epoch milliseconds; ExperData.expired compares this value with System.currentTimeMillis().
     */
    public Long expireTime;//毫秒

    public String secure;
    private static final String SALT = "_$4lT_R4N6ER_C4MP_";

    // 实验设置信息
    public String limitRule;

    public Long version;

    /**
     * Tri-state cache for valid(): null means not yet computed. Once it is set it is never
     * recomputed, so later setter calls do not change the outcome.
     */
    private Boolean valid = null;

    private boolean valid() {
        if (valid != null) {
            return valid;
        }

        // A missing secure is cached as false and reported to the monitor in the same way as a
        // mismatch.
        if (secure == null) {
            Mtop.monitor("ranger_exp_secure_failed", bucketId);
            return valid = false;
        }

        // The three values are joined as plain strings, so a null matchRule or operation adds the
        // text null to the hash input.
        String expect = RangerUtils.getMD5(matchRule + SALT + operation);
        valid = secure.equalsIgnoreCase(expect);
        if (!valid) {
            Mtop.monitor("ranger_exp_secure_failed", bucketId);
        }
        return valid;
    }

    public void setMatchRule(String matchRule) {
        this.matchRule = matchRule;
        // A null rule string gives an empty MatchRule; with all its arrays null and no scheme,
        // MatchRule.match accepts every URL.
        if (matchRule == null) {
            matchRuleObject = new MatchRule();
        }
        // Parsing happens only while no rule object exists, so a later call with another string
        // keeps the first parsed object. Any exception, including one thrown by init, falls back
        // to an empty MatchRule and is reported.
        if (matchRuleObject == null) {
            try {
                matchRuleObject = JSON.parseObject(matchRule, MatchRule.class);
                matchRuleObject.init();
            } catch (Throwable e) {
                matchRuleObject = new MatchRule();
                Mtop.monitorException("setMatchRule", String.valueOf(bucketId), e);
            }
        }

        // Validation runs early only once matchRule, operation and secure are all present. All
        // three setters make this check, so the order of the setter calls does not matter.
        if (operation != null && secure != null) {
            valid();
        }
    }

    public String getMatchRule() {
        return matchRule;
    }

    public MatchRule matchRule() {
        return matchRuleObject;
    }

    public void setOperation(String operation) {
        this.operation = operation;
        // As with the match rule, only the first parse is kept, and an operation that cannot be
        // parsed becomes an empty Operation.
        if (operationObject == null) {
            try {
                operationObject = JSON.parseObject(operation, Operation.class);
            } catch (Throwable e) {
                operationObject = new Operation();
                Mtop.monitorException("setOperation", String.valueOf(bucketId), e);
            }
        }
        if (matchRule != null && secure != null) {
            valid();
        }
    }

    public void setSecure(String secure) {
        this.secure = secure;
        if (matchRule != null && operation != null) {
            valid();
        }
    }

    public boolean match(Uri url) {
        // An invalid bucket never matches; a missing rule object counts as matching every URL.
        return valid() && (matchRuleObject == null || matchRuleObject.match(url));
    }

    public Uri operate(ExperData exp, Uri url) {
        if (operation != null) {
            // Parses lazily if the setter was never called; unlike in setOperation, a parse
            // failure here goes up to the caller.
            if (operationObject == null) {
                operationObject = JSON.parseObject(operation, Operation.class);
            }

            url = operationObject.operate(exp, bucketId, url);
        }
        return url;
    }

    public Uri operate2(ExperData exp, String matchUrl, Uri url) {
        if (operation != null) {
            if (operationObject == null) {
                operationObject = JSON.parseObject(operation, Operation.class);
            }

            url = operationObject.operate2(exp, bucketId, matchUrl, url);
        }

        return url;
    }

    public boolean isLimitRuleValid() {
        // No limit rule means no restriction, but a limit rule that fails to parse counts as not
        // valid.
        if (TextUtils.isEmpty(limitRule)) {
            return true;
        }
        boolean valid = false;

        try {
            LimitRule rule = JSON.parseObject(limitRule, LimitRule.class);
            valid = rule.isValid();
        } catch (Throwable e) {
            Mtop.monitorException("isLimitRuleValid", "", e);
        }
        return valid;
    }

    /**
     * 计算生效埋点的过期时间
     *
     * @param startTime track的开始时间
     */
    private long newExpireTime(long startTime) {
        // 1天后
        long expireTime = startTime + 1000 * 3600 * 24;

        // 当天的过期时间
        Calendar c = Calendar.getInstance();
        // Example: a start at 15:00 on day D moves to 15:00 on D+1, is cut back to 00:00 of D+1 in
        // the default time zone, and is then shifted by the configured daily offset.
        c.setTime(new Date(expireTime));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long expt = c.getTimeInMillis() + RangerConfig.dailyExpireOffset();

        // An offset that lands at or before the start is clamped to the start, which ends the
        // window at once.
        if (expt <= startTime) {
            expt = startTime;
        }

        return expt;
    }

    public long _getTrackExpireTime(Long expId) {
        Map<Long, Long> bucketExpireTime = RangerData.GetPages()._getExperTrackExpireTime();

        // A null id returns Long.MAX_VALUE, so any time counts as still inside the window; an id
        // with no entry returns 0, meaning it has never been tracked.
        if (expId == null) {
            RangerLog.e("experId为空，无法获取埋点时间戳");
            return Long.MAX_VALUE;
        }
        Long t = bucketExpireTime.get(expId);
        return t == null ? 0 : t;
    }

    public void _setTrackExpireTime(Long expId, long trackExpireTime) {
        Map<Long, Long> bucketExpireTime = RangerData.GetPages()._getExperTrackExpireTime();

        if (expId == null) {
            RangerLog.e("experId为空，无法设置埋点时间戳");
        } else {
            bucketExpireTime.put(expId, trackExpireTime);
        }
    }

    public void track(final Page page, final ExperData exper) {
        if (exper == null || exper.exp == null || exper.exp.expId == null || bucketId == null) {
            return;
        }

        final long t = System.currentTimeMillis();

        final Exper exp = exper.exp;
        if (t <= _getTrackExpireTime(exp.expId)) {
            RangerLog.d("实验" + exp.expId + "当天已经埋过点");
            return;
        }
        // 先设置一分钟的临时过期时间
        _setTrackExpireTime(exp.expId, t + 1000 * 60);

        // The one-minute placeholder set above stops repeat calls from sending duplicate requests
        // while this one runs. Only onSuccess replaces it, so after a request that does not
        // succeed, a call more than a minute later sends the request again.
        BackgroundWorker.Put(new BackgroundWorker.SimpleWork("track " + this.getClass().getSimpleName()) {
            @Override
            public Object run() {
                if (exp == null || exp.expId == null) return null;
                final GrayDeployRequest request = new GrayDeployRequest();
                Date currentTime = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                String dateString = formatter.format(currentTime);
                // The id has the form yyyyMMdd_expId_android, dated by when the worker runs.
                request.expId = dateString + "_" + exp.expId + "_android";

                Mtop.start(request, GrayDeployResponse.class, new Mtop.Listener<GrayDeployResponse>() {
                    @Override
                    public void onSuccess() {
                        BackgroundWorker.Put(new BackgroundWorker.SimpleWork("save after track") {
                            @Override
                            public Object run() throws Exception {
                                if (page != null) {
                                    page.save();
                                }
                                RangerLog.i("生效埋点：" + request.expId);
                                // The daily window is computed from t, the time track was called,
                                // not from when the response arrived.
                                _setTrackExpireTime(exp.expId, newExpireTime(t));
                                return null;
                            }
                        });
                    }
                });
                return null;
            }
        });
    }
}
