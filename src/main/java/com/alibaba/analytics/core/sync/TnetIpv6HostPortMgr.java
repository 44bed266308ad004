/*
 * Decides whether analytics traffic may use an IPv6 host, by combining a sampled device bucket, an
 * optional IPv6 stack check and an error flag that stays set. getInstance lazily builds one shared
 * manager. Its constructor reads the "tnet_ipv6_config" JSON from system config and parses sample
 * and detectIpStack from it. It then computes bEnable once and registers for later config changes,
 * which only re-parse the fields. When a connection attempt fails while on IPv6, response sets
 * bError, and isEnable then returns false.
 */
package com.alibaba.analytics.core.sync;

import android.text.TextUtils;

import com.alibaba.analytics.core.Variables;
import com.alibaba.analytics.core.config.SystemConfigMgr;
import com.alibaba.analytics.utils.Logger;
import com.alibaba.analytics.utils.StringUtils;
import com.ta.utdid2.device.UTDevice;

import org.json.JSONObject;

class TnetIpv6HostPortMgr implements SystemConfigMgr.IKVChangeListener {

    public static TnetIpv6HostPortMgr instance = null;

    /**
     * Locks on the class, so concurrent first calls still create a single instance.
     */
    public static synchronized TnetIpv6HostPortMgr getInstance() {
        if (instance == null) {
            instance = new TnetIpv6HostPortMgr();
        }
        return instance;
    }

    private TnetIpv6Config tnetIpv6Config;
    private TnetIpv6HostPort entity;
    private boolean bIpv6Connection;
    private boolean bError;
    private boolean bEnable;

    private TnetIpv6HostPortMgr() {
        super();

        tnetIpv6Config = new TnetIpv6Config();
        bError = false;
        bEnable = false;
        bIpv6Connection = false;
        // Any Throwable here is swallowed, which leaves bEnable false and may skip the listener
        // registration.
        try {
            entity = new TnetIpv6HostPort();
            String value = SystemConfigMgr.getInstance().get("tnet_ipv6_config");
            Logger.d("TnetIpv6HostPortMgr", "tnet_ipv6_config", value);

            parseConifgTnetIpv6(value);

            // Sampling is checked first, so IPv6 detection runs only on devices inside the sample.
            bEnable = isEnableBySample() && isEnableByDetectIpStack();
            SystemConfigMgr.getInstance().register("tnet_ipv6_config", this);
        } catch (Throwable e) {
        }
    }

    public TnetIpv6HostPort getEntity() {
        return entity;
    }

    public boolean isIpv6Connection() {
        return bIpv6Connection;
    }

    public void setIpv6Connection(boolean isIpv6Connection) {
        bIpv6Connection = isIpv6Connection;
    }

    /**
     * Every init result is reported. Only a failure while an IPv6 connection is active sets
     * bError, and nothing here clears it again.
     */
    public void response(boolean bSuccess, int errcode, long rt) {
        Ipv6Monitor.sendIpv6Init(bSuccess, errcode, rt);
        if (!bSuccess && bIpv6Connection) {
            bError = true;
            setIpv6Connection(false);
            Ipv6Monitor.sendIpv6Error(errcode, rt);
        }
    }

    public boolean isEnable() {
        return !bError && bEnable;
    }

    /**
     * Buckets the device by its utdid hash modulo 10000. With sample 2000, bucket 1999 is enabled
     * and bucket 2000 is not, so about 20% of devices pass. A null or all-f utdid always disables.
     */
    private boolean isEnableBySample() {
        boolean bEnable = true;
        String utdid = UTDevice.getUtdid(Variables.getInstance().getContext());
        if (utdid != null && !utdid.equals("ffffffffffffffffffffffff")) {
            int hashcode = Math.abs(StringUtils.hashCode(utdid));

            Logger.d("TnetIpv6HostPortMgr", "hashcode", hashcode, "sample", tnetIpv6Config.sample);

            if (hashcode % 10000 >= tnetIpv6Config.sample) {
                bEnable = false;
            }
        } else {
            bEnable = false;
        }
        return bEnable;
    }

    private boolean isEnableByDetectIpStack() {
        // When detection is off (0), the stack is not checked and this test passes.
        if (tnetIpv6Config.detectIpStack > 0) {
            return Inet64Util.isSupportIPv6();
        }
        return true;
    }

    private void parseConifgTnetIpv6(String value) {
        // Empty input keeps the current values. getInt throws if a key is missing, so sample can
        // update while detectIpStack keeps its old value.
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                tnetIpv6Config.sample = jsonObject.getInt("sample");
                tnetIpv6Config.detectIpStack = jsonObject.getInt("detectIpStack");
                Logger.d("TnetIpv6HostPortMgr", "TnetIpv6Config sample", tnetIpv6Config.sample,
                        "detectIpStack", tnetIpv6Config.detectIpStack);
            } catch (Throwable e) {
                Logger.e("TnetIpv6HostPortMgr", e.toString());
            }
        }
    }

    @Override
    public void onChange(String key, String value) {
        parseConifgTnetIpv6(value);
    }

    /**
     * With the default sample of 0, no device passes the bucket test.
     */
    public static class TnetIpv6Config {
        // 2000 -> 20%
        public int sample = 0;

        /**
         * Socket探测机制 1：打开 0：不打开
         */
        public int detectIpStack = 0;
    }

    public static class TnetIpv6HostPort {
        public String host = "v6-analytics.example";
        public int port = 443;

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }
}
