package android.taobao.util;

/**
 * 内存管理类
 *
 */
public class MemoryMgr {
}
