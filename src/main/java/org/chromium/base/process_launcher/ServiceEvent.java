/*
 * Numbers the stages of starting, binding, connecting and stopping a service as byte codes from 0
 * to 40. DESCS pairs each code with a one-character tag and a readable name. The table is indexed
 * by code: for event n, DESCS[2n] is the tag and DESCS[2n + 1] is the name.
 */
package org.chromium.base.process_launcher;

public interface ServiceEvent {
    /**
     * Codes run without gaps from START (0) to END (40); adding or reordering one means moving its
     * pair in DESCS to the matching position, or the lookups for every later code shift.
     */
    byte START = 0;
    byte WARM_UP = 1;
    byte LAUNCH_START = 2;
    byte BIND = 3;
    byte BINDING = 4;
    byte BIND_TIMEOUT = 5;
    byte BIND_FAILED = 6;
    byte CONNECTED_A = 7;
    byte CONNECTED_B = 8;
    byte CONNECTED_C = 9;
    byte GEPSI_FAILED = 10;
    byte PRE_SETUP = 11;
    byte PRE_SETUP_FA = 12;
    byte PRE_SETUP_FB = 13;
    byte SET_CRASH_FD = 14;
    byte SET_CRASH_FD_F = 15;
    byte BIND_TO_CALLER = 16;
    byte CONNECT_COMPLETE = 17;
    byte BIND_TO_CALLER_FA = 18;
    byte BIND_TO_CALLER_FB = 19;
    byte UNBIND = 20;
    byte DIS_CONNECTED_A = 21;
    byte DIS_CONNECTED_B = 22;
    byte SETUP_CONNECTION = 23;
    byte SETUP_CONNECTING = 24;
    byte SETUP_CONNECTION_COMPLETE = 25;
    byte SETUP_CONNECTION_FA = 26;
    byte SETUP_CONNECTION_FB = 27;
    byte ISOLATE_BIND_TIMEOUT = 28;
    byte RETRY = 29;
    byte ISOLATE_FALLBACK = 30;
    byte DIS_CONNECTED_S = 31;
    byte LAUNCHER_STOP = 32;
    byte STOP = 33;
    byte KILL = 34;
    byte FALLBACK = 35;
    byte ESTABLISH_GPU_CHANNEL_S = 36;
    byte ESTABLISH_GPU_CHANNEL_F  = 37;
    byte RE_ESTABLISH_GPU_CHANNEL_S  = 38;
    byte RE_ESTABLISH_GPU_CHANNEL_F  = 39;
    byte END = 40;

    /**
     * Holds 41 pairs, or 82 entries. For example, BIND is 3, so DESCS[6] is "C" and DESCS[7] is
     * "BIND"; END is 40, giving DESCS[80] "0" and DESCS[81] "END". Tags are compared
     * case-sensitively, so "Z" (code 26) and "z" (code 27) are distinct.
     */
    String[] DESCS = {
            "1", "START",
            "A", "WARM_UP",
            "B", "LAUNCH_START",
            "C", "BIND",
            "D", "BINDING",
            "E", "BIND_TIMEOUT",
            "F", "BIND_FAILED",
            "G", "CONNECTED_A",
            "H", "CONNECTED_B",
            "I", "CONNECTED_C",
            "J", "GEPSI_FAILED",
            "K", "PRE_SETUP",
            "L", "PRE_SETUP_FA",
            "M", "PRE_SETUP_FB",
            "N", "SET_CRASH_FD",
            "O", "SET_CRASH_FD_F",
            "P", "BIND_TO_CALLER",
            "Q", "CONNECT_COMPLETE",
            "R", "BIND_TO_CALLER_FA",
            "S", "BIND_TO_CALLER_FB",
            "T", "UNBIND",
            "U", "DIS_CONNECTED_A",
            "V", "DIS_CONNECTED_B",
            "W", "SETUP_CONNECTION",
            "X", "SETUP_CONNECTING",
            "Y", "SETUP_CONNECTION_COMPLETE",
            "Z", "SETUP_CONNECTION_FA",
            "z", "SETUP_CONNECTION_FB",
            "a", "ISOLATE_BIND_TIMEOUT",
            "b", "RETRY",
            "c", "ISOLATE_FALLBACK",
            "d", "DIS_CONNECTED_S",
            "e", "LAUNCHER_STOP",
            "f", "STOP",
            "g", "KILL",
            "h", "FALLBACK",
            "i", "ESTABLISH_GPU_CHANNEL_S",
            "j", "ESTABLISH_GPU_CHANNEL_F",
            "k", "RE_ESTABLISH_GPU_CHANNEL_S",
            "l", "RE_ESTABLISH_GPU_CHANNEL_F",
            "0", "END",
    };
}
