package android.taobao.windvane.packageapp.zipapp.data;

/**
 * 一个离线包（zip app）的本地配置：灰度标记 g（1 回滚，2 灰度）、序号 s、版本 v、
 * 已安装的序号与版本、状态（负数为出错）
 */
public class ZipAppInfo {
    public int g;
    public long s;
    public String v = "";
    public long f;
    public long t;
    public int status;
    public long installedSeq;
    public String installedVersion = "";
}
