/*
 * Shared static helpers for the strategy code. They pick the ACCS center host and its fixed IPs by
 * environment mode, and classify host names by regex. They also build and split scheme keys, map
 * protocol strings to connection types and back, normalise URL strings, and provide a reflective
 * get-or-create for maps. The environment mode indexes the parallel host and IP arrays, and the
 * environment's host flag is inserted into the regex patterns, so results depend on the global
 * runtime environment at call time. isIDCHost covers ACCS center hosts, ACCS unit hosts and MTOP
 * hosts.
 */
package anet.channel.strategy;

import android.text.TextUtils;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.entity.ConnType;

import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class StrategyUtils {

    /**
     * The %s is filled with the environment host flag. The leading word label with its dot is
     * optional, so the host matches with or without one extra label in front of api.
     */
    private final static String MTOP_HOST_REGEX_PATTERN = "^(\\w+\\.)?api\\.%s\\.taobao\\.com$";
    private final static String UNIT_HOST_REGEX_PATTERN = "^unit(\\w*)acs\\.%s\\.taobao\\.com$";

    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    public static final String SCHEME_SPLIT = "://";
    public static final String SPDY_BIO = "spdy-bio";
    public static final String SPDY = "spdy";
    public static final String SPDY_SSL = "spdy-ssl";

    public final static String [] ACCS_CENTER_HOSTS = {"acs.m.taobao.com","acs.wapa.taobao.com", "acs.waptest.taobao.com"};
    /**
     * Row i holds the static IPs for ACCS_CENTER_HOSTS[i]. Both arrays are indexed by the same
     * environment mode, so their order must stay aligned.
     */
    public final static String [][] ACCS_CENTER_IPS = {{"140.205.160.82", "140.205.163.80"},{"110.75.206.79"},{"10.125.50.231"}};

    public static String getACCSCenterHost(){
        // An environment mode outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return ACCS_CENTER_HOSTS[GlobalAppRuntimeInfo.getEnv().getEnvMode()];
    }
    public static String[] getACCSCenterIp(){
        return ACCS_CENTER_IPS[GlobalAppRuntimeInfo.getEnv().getEnvMode()];
    }

    public static boolean isACCSCenterHost(String host) {
        return !TextUtils.isEmpty(host) && host.equalsIgnoreCase(getACCSCenterHost());
    }

    /**
     * judge whether the host is an ACCS unit host
     * @param host the accs unit host
     * @param unitPrefix the unit prefix, or null if not known
     * @return true if the host is an ACCS unit host
     */
    public static boolean isACCSUnitHost(String host, String unitPrefix) {
        boolean ret = false;
        if (!TextUtils.isEmpty(host)) {
            // Lower-casing matters for the regex branch, which is case-sensitive. The prefix
            // branch compares ignoring case anyway.
            host = host.toLowerCase();
            if (unitPrefix != null) {
                // The prefix is joined straight onto the center host with no separator. For
                // example, prefix "unit1" must equal "unit1" followed by the center host.
                ret = host.equalsIgnoreCase(unitPrefix + getACCSCenterHost());
            } else {
                // do not know the specify unit
                // matches: unit (\w*)acs.xx.taobao.com
                ret = host.matches(String.format(UNIT_HOST_REGEX_PATTERN, GlobalAppRuntimeInfo.getEnv().getHostFlag()));
            }
        }
        return ret;
    }

    public static boolean isACCSHost(String host) {
        return isACCSCenterHost(host) || isACCSUnitHost(host, null);
    }

    public static boolean isMtopHost(String host) {
        return !TextUtils.isEmpty(host) && host.toLowerCase().matches(String.format(MTOP_HOST_REGEX_PATTERN, GlobalAppRuntimeInfo.getEnv().getHostFlag()));
    }


    /**
     * whether the host is an ACCS or MTOP host
     */
    public static boolean isIDCHost(String host) {
        return isACCSHost(host) || isMtopHost(host);
    }

    public static String getKey(String schema, String host) {
        return new StringBuilder(schema).append(SCHEME_SPLIT).append(host).toString();
    }

    public static String getSecKey(String host) {
        return "https" + SCHEME_SPLIT + host;
    }

    public static String getHost(String key) {
        int index = key.indexOf(SCHEME_SPLIT);
        if (index == -1) {
            throw new RuntimeException("invalid key");
        }
        return key.substring(index + 3);
    }

    public static boolean isKeySsl(String key) {
        int index = key.indexOf(SCHEME_SPLIT);
        if (index == -1) {
            throw new RuntimeException("invalid key");
        }
        return key.substring(0, index).equals(HTTPS);
    }

    public static boolean isProtocolSsl(ConnType connType) {
        return connType == ConnType.SLIGHTSSL || connType == ConnType.ACCS
                || connType == ConnType.HTTPS;
    }

    public static ConnType protocolToConnType(String protocol) {
        // Unmatched strings, including "http", fall through to ConnType.HTTP. A null protocol
        // throws NullPointerException.
        return protocol.equals(SPDY) ? ConnType.Common
                : protocol.equals(SPDY_SSL) ? ConnType.SLIGHTSSL
                : protocol.equals(SPDY_BIO) ? ConnType.ACCS
                : protocol.equals(HTTPS) ? ConnType.HTTPS : ConnType.HTTP;
    }

    public static String connTypeToProtocol(ConnType connType) {
        String protocol = null;
        // Inverse of protocolToConnType for the four named types, and every other connection type
        // maps to "http".
        switch (connType) {
            case Common:
                protocol = SPDY;
                break;
            case SLIGHTSSL:
                protocol = SPDY_SSL;
                break;
            case ACCS:
                protocol = SPDY_BIO;
                break;
            case HTTPS:
                protocol = HTTPS;
                break;
            default:
                protocol = HTTP;
                break;
        }
        return protocol;
    }

    public static URL getValidURL(String urlS) {
        URL u = null;
        // refine url string
        boolean isStartWithHttp = urlS.startsWith("http");
        boolean isStartWithDoubleSlash = urlS.startsWith("//");
        if (isStartWithHttp || isStartWithDoubleSlash) {
            if (isStartWithDoubleSlash) {
                urlS = "http:" + urlS;
            }
            try {
                // A malformed URL is swallowed and null returned, so callers must check for null.
                u = new URL(urlS);
            } catch (MalformedURLException e) {
            }
        }
        return u;
    }

    public interface Predicate<T> {
        /**
         * Applies this function to the given argument.
         *
         * @param input the function argument
         * @return the function result
         */
        boolean apply(T input);
    }

    /**
     * Returns the iteration index of the first element the predicate accepts, or -1 for a null
     * collection or no match. For [a, b, c] with a predicate matching b, the loop breaks at index
     * 1. With no match, index reaches size 3 and -1 is returned.
     */
    public static <T> int find(Collection<T> collection, Predicate<T> t) {
        if (collection == null) {
            return -1;
        }
        int index = 0;
        Iterator<T> it = collection.iterator();
        while (it.hasNext()) {
            T next = it.next();
            if (t.apply(next)) {
                break;
            }
            index++;
        }

        return index == collection.size() ? -1 : index;
    }

    public static <K, V> V getValueFromMapIfAbsent(Map map, K key, Class valueClass) {
        V value = (V) map.get(key);
        if (value == null) {
            try {
                // getConstructor finds only public constructors, so the value class needs a public
                // no-argument one. A missing or failing constructor has its exception printed and
                // leaves value null.
                Constructor constructor = valueClass.getConstructor();
                constructor.setAccessible(true);
                value = (V) constructor.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put(key, value);
        }
        return value;
    }

    /**
     * Same get-or-create, but it picks the public constructor matching argTypes and passes args to
     * it.
     */
    public static <K, V> V getValueFromMapIfAbsent(Map map, K key, Class valueClass, Class[] argTypes, Object... args) {
        V value = (V) map.get(key);
        if (value == null) {
            try {
                Constructor constructor = valueClass.getConstructor(argTypes);
                constructor.setAccessible(true);
                value = (V) constructor.newInstance(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
            map.put(key, value);
        }
        return value;
    }
}
