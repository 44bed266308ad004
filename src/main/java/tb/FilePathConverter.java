package tb;

import com.taobao.tao.Globals;

import java.io.File;
import java.io.IOException;

/**
 * Between the file paths of the app's files folder and the ap URLs a mini app sees
 * ("ap_file://tmp_a.jpg" is tmp_a.jpg in that folder). A path outside the folder, or a URL of
 * another kind, converts to "".
 */
public class FilePathConverter {

    private static final String AP_FILE = "ap_file://";
    private static final FilePathConverter INSTANCE = new FilePathConverter();

    public static FilePathConverter getInstance() {
        return INSTANCE;
    }

    private File root() {
        return Globals.getApplication().getFilesDir();
    }

    public String filePathToApUrl(String path) {
        String root = root().getAbsolutePath() + File.separator;
        if (path == null || !path.startsWith(root)) {
            return "";
        }
        return AP_FILE + path.substring(root.length());
    }

    public String apUrlToFilePath(String url) {
        if (url == null || !url.startsWith(AP_FILE)) {
            return "";
        }
        File root = root();
        File file = new File(root, url.substring(AP_FILE.length()));
        try {
            String rootPath = root.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator)) {
                return "";
            }
        } catch (IOException e) {
            return "";
        }
        return file.getAbsolutePath();
    }
}
