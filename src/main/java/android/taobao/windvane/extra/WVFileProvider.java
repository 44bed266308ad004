package android.taobao.windvane.extra;

import android.support.v4.content.FileProvider;

/**
 * WindVane 的文件共享：把拍照等写入的缓存文件以 content:// 交给相机等外部应用。单独的子类让清单里
 * 这一项不和其它 FileProvider 冲突
 */
public class WVFileProvider extends FileProvider {

    /** 清单中声明的 authority 后缀，前面是应用包名 */
    public static final String AUTHORITY_SUFFIX = ".windvane.fileprovider";
}
