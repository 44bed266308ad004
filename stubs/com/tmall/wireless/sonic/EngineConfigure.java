/*
 * Stand-in for the sound token SDK's engine settings (com.tmall.wireless.sonic), an audio engine
 * that is not in this app: the engine kind to open.
 */
package com.tmall.wireless.sonic;

public class EngineConfigure {

    public enum EngineType {
        TMSONIC
    }

    public EngineConfigure(EngineType type) {
    }
}
