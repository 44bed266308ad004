/*
 * Decides from a version rule parsed from JSON whether the running app qualifies;
 * Bucket.isLimitRuleValid parses the rule and calls isValid. include is a list of condition
 * groups, and the app passes when every condition of any one non-empty group holds. Each condition
 * compares the app version with its ver using one of five operators, after
 * RangerUtils.versionToLong has turned both into numbers.
 */
package com.taobao.ranger3.data;

import com.taobao.ranger.RangerEnv;
import com.taobao.ranger.util.RangerConfig;
import com.taobao.ranger3.biz.IDataObject;
import com.taobao.ranger3.util.RangerUtils;

import java.util.List;

public class LimitRule implements IDataObject {

    public Version version;

    /**
     * 版本是否在设定内
     */
    boolean isValid() {
        // A missing or empty include list places no limit.
        if (version == null || version.include == null || version.include.size() == 0) {
            return true;
        }
        String versionName = RangerEnv.getAppVersion();
        long nativeVersion = RangerUtils.versionToLong(versionName);
        List<List<Oper>> include = version.include;
        for (int i = 0, len = include.size(); i < len; i++) {
            List<Oper> opers = include.get(i);
            // Empty groups are skipped, not counted as passing.
            if (opers.size() > 0) {
                boolean valid = true;
                for (Oper oper : opers) {
                    // A condition applies only when its platform is blank, android, the compat's
                    // short or full app name, or a configured alias; a condition for any other
                    // platform fails its group.
                    if (oper.platform == null || "".equals(oper.platform) || "android".equals(oper.platform)
                            || oper.platform.equals(RangerEnv.getCompat().getAppShortName())
                            || oper.platform.equals(RangerEnv.getCompat().getAppName())
                            || RangerConfig.getAppAlias().contains(oper.platform)
                            ) {
                        String op = oper.op;
                        long limitVersion = RangerUtils.versionToLong(oper.ver);
                        if ("=".equals(op)) {
                            valid = nativeVersion == limitVersion;
                        } else if ("<=".equals(op)) {
                            valid = nativeVersion <= limitVersion;
                        } else if (">=".equals(op)) {
                            valid = nativeVersion >= limitVersion;
                        } else if ("<".equals(op)) {
                            valid = nativeVersion < limitVersion;
                        } else if (">".equals(op)) {
                            valid = nativeVersion > limitVersion;
                        } else {
                            // An unknown operator fails the condition.
                            valid = false;
                        }
                    } else {
                        valid = false;
                    }

                    // Stops a group at its first failed condition. Example: with groups [A1, A2]
                    // and [B1], a failing A2 moves on to B, and a passing B1 returns true.
                    if (!valid) {
                        break;
                    }
                }

                if (valid) {
                    return true;
                }
            }
        }

        // Reached when no group passed, which includes the case where every group was empty.
        return false;
    }

    public static class Version implements IDataObject {
        public List<List<Oper>> include;
    }

    public static class Oper implements IDataObject {
        public String platform;
        public String op;
        public String ver;
    }
}
