/*
 * Serializes protocol fields to and from byte arrays for subclasses such as CascReqSiteApp.
 * Writing appends to an output buffer that grows on demand, and getOutData copies out only the
 * bytes written. Reading walks an input buffer with its own cursor and throws PackException with
 * code 3 when the data runs short. Numbers are big-endian, and strings are UTF-8 with a four-byte
 * length prefix. resetOutBuff and resetInBuff set each cursor back to zero.
 */
package com.alibaba.mobileim.channel.itf;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 二进制协议包的读写基类：每个字段先写一个类型字节，再写大端序的值；
 * 结构体先写字段个数，列表写 'P'、元素类型和个数。
 */
public class PackData {

    public static final byte FT_INT8 = 2;
    public static final byte FT_INT16 = 3;
    public static final byte FT_INT32 = 4;
    public static final byte FT_INT64 = 6;
    public static final byte FT_STRUCT = 9;
    public static final byte FT_STRING = 64;
    public static final byte FT_BYTES = 65;
    public static final byte FT_VECTOR = 'P';

    public static class FieldType {
        public byte baseType_;
        public ArrayList<FieldType> subType_ = new ArrayList<FieldType>();
    }

    private byte[] outBuff_;
    private int outCursor_;
    private byte[] inBuff_;
    private int inCursor_;

    public void resetOutBuff(byte[] buff) {
        outBuff_ = buff;
        outCursor_ = 0;
    }

    public void setOutCursor(int cursor) {
        outCursor_ = cursor;
    }

    public int getOutCursor() {
        return outCursor_;
    }

    /** 写出的内容，缓冲区不够时已自动扩大 */
    public byte[] getOutData() {
        return Arrays.copyOf(outBuff_, outCursor_);
    }

    public void resetInBuff(byte[] buff) {
        inBuff_ = buff;
        inCursor_ = 0;
    }

    /**
     * Makes room for n more bytes. A null buffer starts at max(64, n); otherwise the buffer at
     * least doubles, so 64 bytes with the cursor at 60 and n of 10 becomes 128.
     */
    private void ensure(int n) {
        if (outBuff_ == null) {
            outBuff_ = new byte[Math.max(64, n)];
        } else if (outCursor_ + n > outBuff_.length) {
            outBuff_ = Arrays.copyOf(outBuff_, Math.max(outBuff_.length * 2, outCursor_ + n));
        }
    }

    public void packByte(byte value) {
        ensure(1);
        outBuff_[outCursor_++] = value;
    }

    public void packBool(boolean value) {
        packByte((byte) (value ? 1 : 0));
    }

    public void packShort(short value) {
        packByte((byte) (value >> 8));
        packByte((byte) value);
    }

    public void packInt(int value) {
        // Shifts from 24 bits down to 0, so the most significant byte comes first: 258 is written
        // as 00 00 01 02.
        for (int i = 3; i >= 0; i--) {
            packByte((byte) (value >> (i * 8)));
        }
    }

    public void packLong(long value) {
        for (int i = 7; i >= 0; i--) {
            packByte((byte) (value >> (i * 8)));
        }
    }

    public void packBytes(byte[] value) {
        // Null writes only a zero length, so on unpacking it reads back as an empty array, not
        // null.
        if (value == null) {
            packInt(0);
            return;
        }
        packInt(value.length);
        // Space for the payload is ensured after the four length bytes, because arraycopy writes
        // straight into outBuff_ at the moved cursor.
        ensure(value.length);
        System.arraycopy(value, 0, outBuff_, outCursor_, value.length);
        outCursor_ += value.length;
    }

    public void packString(String value) {
        packBytes(value == null ? null : toUtf8(value));
    }

    /**
     * Gives a string's packed size: four length bytes plus its UTF-8 bytes, so "ab" takes 6.
     */
    public static int stringLen(String value) {
        return 4 + (value == null ? 0 : toUtf8(value).length);
    }

    private static byte[] toUtf8(String value) {
        try {
            return value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value.getBytes();
        }
    }

    private void need(int n) throws PackException {
        if (inBuff_ == null || inCursor_ + n > inBuff_.length) {
            throw new PackException(3, "PACK_LENGTH_ERROR");
        }
    }

    public byte unpackByte() throws PackException {
        need(1);
        return inBuff_[inCursor_++];
    }

    public boolean unpackBool() throws PackException {
        return unpackByte() != 0;
    }

    public short unpackShort() throws PackException {
        // Java evaluates operands left to right, so the first byte read becomes the high one; &
        // 0xff stops sign extension.
        return (short) (((unpackByte() & 0xff) << 8) | (unpackByte() & 0xff));
    }

    public int unpackInt() throws PackException {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            v = (v << 8) | (unpackByte() & 0xff);
        }
        return v;
    }

    public long unpackLong() throws PackException {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (unpackByte() & 0xff);
        }
        return v;
    }

    public byte[] unpackBytes() throws PackException {
        int len = unpackInt();
        // Lengths are capped at 10 MiB (10485760) before copying, and a negative length from a
        // corrupt prefix also gives code 3.
        if (len < 0 || len > 1024 * 1024 * 10) {
            throw new PackException(3, "PACK_LENGTH_ERROR");
        }
        need(len);
        byte[] ret = Arrays.copyOfRange(inBuff_, inCursor_, inCursor_ + len);
        inCursor_ += len;
        return ret;
    }

    public String unpackString() throws PackException {
        try {
            return new String(unpackBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new PackException(7, e.getMessage());
        }
    }

    /** 读出一个字段的类型；列表类型接着读出元素类型 */
    public FieldType unpackFieldType() throws PackException {
        FieldType type = new FieldType();
        type.baseType_ = unpackByte();
        if (type.baseType_ == FT_VECTOR) {
            // The method recurses, so nested vectors read one type byte per level: 'P', 'P', 64
            // describes a list of lists of strings.
            type.subType_.add(unpackFieldType());
        }
        return type;
    }
}
