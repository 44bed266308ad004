/*
 * Returns fixed build identifiers as literals: two version strings, a branch name, a commit hash
 * and an integer version, with nothing computed at run time.
 */
package com.alibaba.tcms;

public class PushVersionWrapper {
    /**
     * 获取版本号
     */
    public static String getVersion(){
        return "20191203";
    }

    /**
     * 获取xpush版本号
     */
    public static String getXpushVersion(){
        return "20191203";
    }

    /**
     * 获取分支信息
     */
    public static String getBranchInfo(){
        return "dev_bugfix_20191203";
    }
    
    /**
     * 获取编译前最后一次的commit id
     */
    public static String getCommintInfo(){
        return "1fc65f70a500b694c1ee70e055cc30354b8cccc2";
    }
    
    /**
     * 获取tcms版本号
     */
    public static int getTcmsVersion(){
        return 1575362690;
    }
}
