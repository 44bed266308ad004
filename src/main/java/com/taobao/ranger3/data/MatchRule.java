/*
 * Describes which URLs a bucket applies to and tests a Uri against that description. After JSON
 * parsing, init must run so that query values become existence checks or compiled regexes and
 * host-path keys are split into scheme, host and path; Bucket.setMatchRule makes this call. match
 * requires every query and hostPath entry to hold. It rejects the URL when all blackVar entries
 * hold or any blackHostPath entry holds, and it checks the scheme last.
 */
package com.taobao.ranger3.data;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.ranger3.Ranger;
import com.taobao.ranger3.biz.IDataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

public class MatchRule implements IDataObject {
    public String scheme;

    public Query[] query;

    public Query[] blackVar;

    public HostPath[] hostPath;

    public HostPath[] blackHostPath;

    public void init() {
        if (query != null) {
            for (Query q : query) {
                if (q != null) {
                    q.init();
                }
            }
        }

        if (blackVar != null) {
            for (Query q : blackVar) {
                if (q != null) {
                    q.init();
                }
            }
        }

        if (blackHostPath != null) {
            for (HostPath q : blackHostPath) {
                q.init();
            }
        }

        if (hostPath != null) {
            for (HostPath q : hostPath) {
                q.init();
            }
        }
    }

    /**
     * Returns the first query whose key equals the given key, or null when there is none.
     */
    public Query findQuery(String key) {
        if (query != null && query.length > 0) {
            for (Query query : query) {
                if (TextUtils.equals(key, query.key)) {
                    return query;
                }
            }
        }
        return null;
    }

    boolean match(Uri url) {
        if (query != null) {
            for (Query q : query) {
                if (q != null && !q.match(url)) {
                    return false;
                }
            }
        }

        // An empty blackVar array is ignored. Otherwise the URL is rejected only when every
        // non-null entry matches, so an array holding only nulls rejects every URL.
        if (blackVar != null && blackVar.length > 0) {
            boolean ignore = true;
            for (Query q : blackVar) {
                if (q != null && !q.match(url)) {
                    ignore = false;
                    break;
                }
            }

            if (ignore) {
                // 黑名单参数全部匹配
                return false;
            }
        }

        // Every hostPath entry must match, so several entries narrow the rule rather than offer
        // alternatives.
        if (hostPath != null) {
            for (HostPath q : hostPath) {
                if (q != null) {
                    if (!q.match(url)) {
                        return false;
                    }
                }
            }
        }

        // Any blacklisted host path that matches rejects the URL.
        if (blackHostPath != null) {
            for (HostPath q : blackHostPath) {
                if (q != null) {
                    if (q.match(url)) {
                        return false;
                    }
                }
            }
        }

        // A blank scheme accepts any scheme; otherwise the comparison ignores case.
        return (TextUtils.isEmpty(scheme) || scheme.equalsIgnoreCase(url.getScheme()));
    }

    @Override
    public String toString() {
        // Shows only the query conditions.
        return Arrays.toString(query);
    }

    public static class Query implements IDataObject {
        public String key;
        public HashSet<String> value;
        public List<Pattern> patternList;
        /**
         * null compares against value; true requires a non-empty parameter; false requires an
         * empty or absent one. init sets it from marker values.
         */
        public Boolean checkExist = null;

        @Override
        public String toString() {
            return "{key:'" + key + "', value:" + value + "}";
        }

        public void init() {
            if (value != null) {
                for (String v : value) {
                    if (v != null) {
                        if ("<RANGER_EXIST>".equals(v)) {
                            checkExist = true;
                        } else if ("<RANGER_EMPTY>".equals(v)) {
                            checkExist = false;
                        } else if (v.startsWith("<RANGER_REGEX:") && v.endsWith(">")) {
                            // Example: <RANGER_REGEX:id[0-9]+> compiles id[0-9]+, which must match
                            // the whole parameter value because matches() is used.
                            String regex = v.substring("<RANGER_REGEX:".length(), v.length() - 1);
                            if (patternList == null) {
                                patternList = new ArrayList<>();
                            }
                            patternList.add(Pattern.compile(regex));
                        }
                    }
                }
            }
        }

        /**
         * 一条query匹配期望值返回true，否则false
         */
        public boolean match(Uri url) {
            String value = url.getQueryParameter(key);

            // An empty value set acts like the existence check, so a query with only a key
            // requires the parameter to be present and non-empty.
            if (Boolean.TRUE.equals(checkExist) || this.value == null || this.value.size() == 0) {
                if (TextUtils.isEmpty(value)) {
                    return false;
                }
            } else if (Boolean.FALSE.equals(checkExist)) {
                return TextUtils.isEmpty(value);
            } else {
                // Exact membership is tested first; regexes are tried only when it fails, and a
                // missing parameter never matches a regex.
                if (!this.value.contains(value)) {
                    if (patternList != null && value != null) {
                        for (Pattern pattern : patternList) {
                            if (pattern.matcher(value).matches()) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            }

            return true;
        }
    }

    public static class HostPath implements IDataObject {
        public String key;
        private String scheme;
        private String host;
        private String path;

        public void init() {
            // Empty parts are normalised: no scheme means any scheme, no host matches only a URL
            // whose host is the empty string, and no path becomes /.
            Uri match = Ranger.parseUrl(key);
            scheme = match.getScheme();
            host = match.getHost();
            path = match.getPath();

            if (TextUtils.isEmpty(scheme)) {
                scheme = null;
            }
            if (TextUtils.isEmpty(host)) {
                host = "";
            }
            if (TextUtils.isEmpty(path)) {
                path = "/";
            }
        }

        /**
         * url的scheme、host和path都匹配时返回true，否则false
         */
        public boolean match(Uri url) {
            boolean yes = false;
            if ((scheme == null || scheme.equalsIgnoreCase(url.getScheme()))
                    && (host == null || host.equalsIgnoreCase(url.getHost()))) {
                String targetPath = url.getPath();

                // An empty target path is treated as /.
                if (TextUtils.isEmpty(targetPath)) {
                    targetPath = "/";// 空path视为/
                }
                if (path == null) {
                    path = "/";
                }
                // Prefix match on whole path segments: /p matches /p and /p/x but not /px, while a
                // path ending in /, such as /p/, matches any target that starts with it.
                if (targetPath.startsWith(path)) {
                    yes = path.endsWith("/") ||
                            path.equals(targetPath) ||
                            targetPath.charAt(path.length()) == '/';// /p ~ /p/xxx
                }
            }
            return yes;
        }
    }
}
