/*
 * Holds the settings for opening a Bluetooth socket: type, file descriptor, auth and encrypt
 * flags, port or channel, name, UUID and timeout. Values are gathered in a chained Builder, and
 * build() copies them into a new SocketParam, whose fields stay public and writable afterwards.
 */
package com.alibaba.ariver.commonability.bluetooth.bt;

import android.text.TextUtils;

import java.util.UUID;

import tb.ComponentRegistry;

/**
 * 离线蓝牙socket参数
 */
public class SocketParam {

    /**
     * 1 for rfcomm or l2cap, 2 for sco, and 0 if the type was never set.
     */
    public int type;
    public int fd;
    public boolean auth;
    public boolean encrypt;
    public int port;
    public String name;
    public UUID uuid;
    public int timeout;

    static {
        ComponentRegistry.register(416987121);
    }

    /**
     * Copies every Builder value at build time, so later Builder changes do not reach this
     * instance.
     */
    @Deprecated
    private SocketParam(Builder builder) {
        type = builder._type;
        fd = builder._fd;
        auth = builder._auth;
        encrypt = builder._encrypt;
        port = builder._port;
        name = builder._name;
        uuid = builder._uuid;
        timeout = builder._timeout;
    }

    public static class Builder {

        /**
         * 1 -- rfcomm / l2cap
         * 2 -- sco
         */
        private int _type;
        /**
         * -1 stands for "not given" for both the fd and the port.
         */
        private int _fd = -1;
        private boolean _auth = false;
        private boolean _encrypt = false;
        private int _port = -1;
        private String _name;
        private UUID _uuid;
        /**
         * Stays 0 unless setTimeout is called.
         */
        private int _timeout;

        static {
            ComponentRegistry.register(726076872);
        }

        @Deprecated
        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Both "rfcomm" and "l2cap" map to 1 and "sco" to 2. Any other string leaves _type
         * unchanged, and a null string throws NullPointerException from the String switch.
         */
        public Builder setType(String type) {
            switch (type) {
                case "rfcomm":
                    _type = 1;
                    break;
                case "sco":
                    _type = 2;
                    break;
                case "l2cap":
                    _type = 1;
                    break;
                default:
            }
            return this;
        }

        public Builder setTimeout(int timeout) {
            _timeout = timeout;
            return this;
        }

        public Builder setAuth(boolean auth) {
            _auth = auth;
            return this;
        }

        public Builder setName(String name) {
            _name = name;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            _encrypt = encrypt;
            return this;
        }

        public Builder setPortOrChannel(int port) {
            _port = port;
            return this;
        }

        /**
         * A null or empty string leaves the UUID unset. A malformed one makes UUID.fromString
         * throw IllegalArgumentException.
         */
        public Builder setUUID(String uuidStr) {
            if (TextUtils.isEmpty(uuidStr)) {
                return this;
            }
            _uuid = UUID.fromString(uuidStr);
            return this;
        }

        /**
         * Each call makes a new SocketParam, so one Builder can yield several snapshots.
         */
        public SocketParam build() {
            return new SocketParam(this);
        }

    }

}
