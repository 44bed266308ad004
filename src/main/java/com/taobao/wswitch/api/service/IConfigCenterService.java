/*
 * Declares the config center's call surface: adding groups, reading configs by app key or by
 * group, and the broadcast action names for each group. Stub is a Binder that attaches itself
 * under one descriptor. asInterface finds that same object again through queryLocalInterface.
 */
package com.taobao.wswitch.api.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The config center's service interface: ConfigCenterService returns its Stub from onBind, and
 * a client in the same process gets it back through asInterface.
 */
public interface IConfigCenterService extends IInterface {

    void init(String appKey, String deviceId, String appVersion, boolean isPrd, String[] groupNames) throws RemoteException;

    void addExtraGroup(String appKey, String groupName, boolean isAllowedDelay) throws RemoteException;

    String getConfigRecommend(String appKey, String groupName, String key, String defaultVal) throws RemoteException;

    String getConfig(String groupName, String key, String defaultVal) throws RemoteException;

    String getConfigContent(String groupName) throws RemoteException;

    void addIntentActionGroupNames(String[] groupNames) throws RemoteException;

    String getIntentActionNameByGroupName(String groupName) throws RemoteException;

    String getConfigContentRecommand(String appKey, String groupName) throws RemoteException;

    abstract class Stub extends Binder implements IConfigCenterService {
        private static final String DESCRIPTOR = "com.taobao.wswitch.api.service.IConfigCenterService";

        public Stub() {
            // Attaching this object under DESCRIPTOR is what lets queryLocalInterface on the same
            // Binder return it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IConfigCenterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // Only an object attached in this process comes back. A null binder gives null, and so
            // does a binder with no local interface under DESCRIPTOR or one whose local interface
            // is of another type.
            return local instanceof IConfigCenterService ? (IConfigCenterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
