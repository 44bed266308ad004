/*
 * Stand-in for the ProtoDB native store's input that LSDBInputStream reads (its native library is
 * not in this app).
 */
package com.ali.protodb.lsdb;

public interface LSDBInput {
    byte[] read(int len);

    int getSize();
}
