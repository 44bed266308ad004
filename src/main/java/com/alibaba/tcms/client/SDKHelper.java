/*
 * Builds the registration info for the current app and keeps one eagerly created instance that
 * registers itself with DumpCenter; its dump callback writes nothing.
 */
package com.alibaba.tcms.client;

import android.content.Context;

import com.alibaba.tcms.VConnManager;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class SDKHelper implements DumpCenter.IDumpListener {

    private static SDKHelper sHelper = new SDKHelper();

    public static SDKHelper getInstance() {
        return sHelper;
    }

    private static final String TAG = "SDKHelper";

    /**
     * The context argument is not read; the package name comes from SysUtil.sApp, which must
     * already be set, and the app key is copied from VConnManager at call time alongside a fixed
     * client priority.
     */
    static ClientRegInfo chooseService(Context context) {
        String packageName = SysUtil.sApp.getPackageName();
        ClientRegInfo clientRegData = new ClientRegInfo();

        clientRegData.appname = packageName;
        clientRegData.clientPriority = 1575362690;
        clientRegData.appKey = VConnManager.appKey;

        return clientRegData;
    }

    private SDKHelper() {
        DumpCenter.addListener(this);
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
    }

}
