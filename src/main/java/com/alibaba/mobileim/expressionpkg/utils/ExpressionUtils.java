/*
 * Resolves and inspects the on-disk layout of downloaded expression packages: each package lives
 * at the external files dir, then expression, the user id and the package id, with images in its
 * preview and dynamic subfolders and a JSON list in predynmap.txt. unzip fills such a directory
 * from an archive, getLocalExpressions reads the JSON and confirms that each named image exists,
 * and the path helpers find an image by trying several extensions in turn. Package paths are all
 * built through getDownloadCacheDirectory, so they depend on external storage and come back null
 * when it is unavailable.
 */
package com.alibaba.mobileim.expressionpkg.utils;

import android.text.TextUtils;

import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.expressionpkg.base.domain.model.ExpressionPkg;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ExpressionPkg相关工具类
 *
 */

public class ExpressionUtils {
    /**
     * Folder and file names joined under a package directory to form the layout the lookups below
     * expect; EXPRESSION_DIR instead sits under the external files dir, above the per-user
     * folders.
     */
    public static final String EXPRESSION_DYNAMIC_DIR = "dynamic";
    public static final String EXPRESSION_PREVIEW_DIR = "preview";
    public static final String EXPRESSION_CONFIG_FILE = "predynmap.txt";
    public static final String EXPRESSION_DIR = "expression";

    /**
     * Checks only that the package folder exists, not its contents; false when check rejects the
     * package or storage is unavailable.
     */
    public static boolean isPkgDone(ExpressionPkg expressionPkg){
        String path = getExpressionPkgDir(expressionPkg);
        return path != null && new File(path).exists();
    }

    /**
     * Extracts every entry under dstPath and stops at the first failure, leaving files already
     * written. zipFile is closed on every path, including the validation return above the try
     * block.
     */
    public static boolean unzip(ZipFile zipFile, String dstPath){
        // Rejects a null or empty archive, an empty dstPath, or a dstPath that cannot be created.
        if (zipFile == null
                || zipFile.size() == 0
                || TextUtils.isEmpty(dstPath)
                || !ExpressionUtils.mkDirsIfNotExists(dstPath)){
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        boolean hadError = false;
        try {
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            if (enumeration == null) {
                // Returning here still runs the finally block, which closes the archive.
                return false;
            } else {
                while (enumeration.hasMoreElements()) {
                    ZipEntry zipEntry = enumeration.nextElement();
                    if (zipEntry != null) {
                        // Each entry's canonical target must stay under dstPath; a name such as
                        // ../x resolves to dstPath's parent, so extraction stops and false is
                        // returned.
                        if (!isInsideDir(dstPath, dstPath + File.separator + zipEntry.getName())) {
                            hadError = true;
                            break;
                        }
                        if (zipEntry.isDirectory()) {
                            if (!ExpressionUtils.mkDirsIfNotExists(dstPath + File.separator + zipEntry.getName())) {
                                hadError = true;
                                break;
                            }
                        } else {
                            // Each stream is closed right after its entry is saved; close errors
                            // are ignored because the save result alone decides success.
                            InputStream inputStream = zipFile.getInputStream(zipEntry);
                            boolean saved = WXFileTools.saveFile(inputStream, dstPath + File.separator + zipEntry.getName());
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            } catch (Exception e) {
                            }
                            if (!saved) {
                                hadError = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including an IOException from getCanonicalPath in isInsideDir, counts
            // as failure.
            hadError = true;
        } finally {
            if (zipFile != null){
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return !hadError;
    }

    /**
     * Compares canonical paths, so . and .. segments and symlinks are resolved first. The trailing
     * separator in prefix stops a sibling from matching: with base /data/pkg, /data/pkg2/a does
     * not start with /data/pkg/ and is rejected, while /data/pkg/a is accepted.
     */
    private static boolean isInsideDir(String dirPath, String entryPath) throws IOException {
        String base = new File(dirPath).getCanonicalPath();
        String target = new File(entryPath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    public static boolean fileExist(String path){
        if (path == null){
            return false;
        }
        return  new File(path).exists();
    }

    /**
     * A null or already missing path counts as deleted and returns true; otherwise the result is
     * whatever WXFileTools.deleteFile reports.
     */
    public static boolean delDir(String path){
        if (path != null) {
            File file = new File(path);
            return !file.exists() || WXFileTools.deleteFile(file);
        } else {
            return true;
        }
    }

    /**
     * An existing path counts as success even if it is a regular file; null returns false.
     */
    public static boolean mkDirsIfNotExists(String path){
        if (path != null) {
            File file = new File(path);
            return file.exists() || file.mkdirs();
        } else {
            return false;
        }
    }

    /**
     * The folder is keyed by getShopId, passed on as the package id; null when check fails.
     */
    public static String getExpressionPkgDir(ExpressionPkg expressionPkg) {
        return !check(expressionPkg)
                ? null
                : getExpressionPkgDir(expressionPkg.getShopId(), expressionPkg.getUserId());
    }

    /**
     * Example: for id 42 and a root R from getDownloadCacheDirectory, the result is R, the
     * separator, then 42. An id of 0 or less, or a missing root, gives null.
     */
    public static String getExpressionPkgDir(long expressionPkgId, String userId) {
        String dir = null;
        if (expressionPkgId > 0) {
            String expressionRootDir = getDownloadCacheDirectory(userId);
            if (!TextUtils.isEmpty(expressionRootDir)) {
                dir = expressionRootDir + File.separator + expressionPkgId;
            }
        }
        return dir;
    }

    public static String getExpressionPreviewPath(long expressionPkgid, String userId, String expressionName) {
        if (expressionPkgid <= 0 || TextUtils.isEmpty(expressionName)) {
            return null;
        }
        String dir = ExpressionUtils.getExpressionPkgDir(expressionPkgid, userId);
        // Null for a non-positive id or an empty name; otherwise the name is tried with each
        // preview extension in the preview folder, and null comes back when no such file exists.
        return dir == null ? null : ExpressionUtils.getPreviewPathByName(dir + File.separator + EXPRESSION_PREVIEW_DIR + File.separator + expressionName);
    }

    public static String getExpressionDynamicPath(long expressionid, String userId, String expressionName) {
        if (expressionid <= 0 || TextUtils.isEmpty(expressionName)) {
            return null;
        }
        String dir = ExpressionUtils.getExpressionPkgDir(expressionid, userId);
        return dir == null ? null : ExpressionUtils.getDynamicPathByName(dir + File.separator + EXPRESSION_DYNAMIC_DIR + File.separator + expressionName);
    }

    /**
     * Extensions are tried in the fixed order gif, jpg, png, jpeg, webp and the first existing
     * file wins: if both smile.png and smile.webp exist for a path ending in smile, the .png path
     * is returned.
     */
    public static String getDynamicPathByName(String path) {
        // 尝试gif jpg png jpeg webp五种扩展名
        if (path != null) {
            for (int i = 0; i < 5; i++) {
                String testPath = null;
                switch (i) {
                    case 0:
                        testPath = path + ".gif";
                        break;
                    case 1:
                        testPath = path + ".jpg";
                        break;
                    case 2:
                        testPath = path + ".png";
                        break;
                    case 3:
                        testPath = path + ".jpeg";
                        break;
                    case 4:
                        testPath = path + ".webp";
                        break;
                }
                if (testPath != null && new File(testPath).exists()) {
                    return testPath;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Same search as getDynamicPathByName but with the order jpg, jpeg, png, webp and no gif.
     */
    public static String getPreviewPathByName(String path) {
        // 尝试jpg jpeg png webp四种扩展名
        if (path != null) {
            for (int i = 0; i < 4; i++) {
                String testPath = null;
                switch (i) {
                    case 0:
                        testPath = path + ".jpg";
                        break;
                    case 1:
                        testPath = path + ".jpeg";
                        break;
                    case 2:
                        testPath = path + ".png";
                        break;
                    case 3:
                        testPath = path + ".webp";
                        break;
                }
                if (testPath != null && new File(testPath).exists()) {
                    return testPath;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Null is returned when the directory, the config text or its JSON array is missing or empty,
     * when parsing fails, or when any named entry lacks a preview or a dynamic file.
     */
    public static List<Expression> getLocalExpressions(long expressionPkgId, String userId) {
        String dir = ExpressionUtils.getExpressionPkgDir(expressionPkgId, userId);
        if (dir == null) return null;
        String json = WXFileTools.readTextFile(dir + File.separator + ExpressionUtils.EXPRESSION_CONFIG_FILE);
        if (TextUtils.isEmpty(json)) return null;
        List<Expression> expressions = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray == null || jsonArray.length() == 0){
                return null;
            }
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                Expression expression = new Expression();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String dynamicPath = jsonObject.optString("dynamic_url");
                // Suffix, md5, height and width are all taken from the dynamic_url string through
                // Utils, not from the files on disk.
                expression.setMineType(Utils.safeGetSuffix(dynamicPath));
                expression.setMd5(Utils.safeGetMd5(dynamicPath));
                expression.setHeight(Utils.safeGetHeight(dynamicPath));
                expression.setWidth(Utils.safeGetWidth(dynamicPath));
                // Every entry gets the same current time and roam status 2.
                expression.setModifyTime(System.currentTimeMillis());
                expression.setRoamStatus(2);
                expression.setName(jsonObject.optString("name"));
                expression.setDescription(jsonObject.optString("desc"));
                // Preview and dynamic paths keep the JSON values; the files found in the second
                // pass only validate the entry and are not stored.
                expression.setPreviewPath(jsonObject.optString("preview_url"));
                expression.setDynamicPath(dynamicPath);
                expressions.add(expression);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse error null is returned, as for any other unreadable config.
            return null;
        }
        if (expressions == null || expressions.size() == 0) return null;
        // Second pass: entries with no name are skipped and keep no pid; for the others both files
        // must exist, or the whole list is discarded.
        for (Expression expression : expressions) {
            if (expression == null || TextUtils.isEmpty(expression.getName())){
                continue;
            }
            String preview = ExpressionUtils.getPreviewPathByName(dir + File.separator + ExpressionUtils.EXPRESSION_PREVIEW_DIR + File.separator + expression.getName());
            String dynamic = ExpressionUtils.getDynamicPathByName(dir + File.separator + ExpressionUtils.EXPRESSION_DYNAMIC_DIR + File.separator + expression.getName());
            if (preview == null || dynamic == null) {
                return null;
            }

            expression.setPid(expressionPkgId);
        }
        return expressions;
    }


    public static String getDownloadCacheDirectory(String key) {
        String downloadRootPath = null;
        // getExternalFilesDir returns null when shared storage is unavailable, which gives null
        // here.
        File file = SysUtil.getApplication().getExternalFilesDir("");
        if (file == null) {
            return null;
        }
        File file2 = new File(file, EXPRESSION_DIR);
        // key must be non-null, because the File constructor throws NullPointerException for a
        // null child.
        File file3 = new File(file2, key);
        if (!file3.exists()) {
            file3.mkdirs();
        }
        // The per-key folder is created on demand, and its absolute path is returned whether or
        // not mkdirs succeeded.
        downloadRootPath = file3.getAbsolutePath();
        return downloadRootPath;
    }

    public static boolean check(ExpressionPkg expressionPkg) {
        // A package passes only when it is non-null, has a non-empty user id, and has a shop id
        // above 0 that is not Integer.MAX_VALUE.
        return expressionPkg != null
                && !TextUtils.isEmpty(expressionPkg.getUserId())
                && expressionPkg.getShopId() != Integer.MAX_VALUE
                && expressionPkg.getShopId() > 0;
    }

}
