/*
 * Classifies image bytes by their leading signature. getType packs the first two bytes into an int
 * to spot JPEG, widens it to four bytes for PNG and GIF, and otherwise defers to isWebpHeader. For
 * PNG, one more byte at a fixed offset chooses between PNG and PNG_A. The WebP helpers compare
 * ASCII tags at fixed offsets through matchBytePattern, which returns false rather than reading
 * past the array.
 */
package com.taobao.phenix.decode;

import com.taobao.phenix.toolbox.Logger;

import java.nio.charset.Charset;

/*
 * Checks the type of image of the given header bytes
 */
public class ImageFormatChecker {

    /**
     * Kinds returned by getType, each with a fixed alpha flag; WEBP reports false because WebP
     * alpha is tested separately by isExtendedWebpHeaderWithAlpha.
     */
    public static enum ImageType {
        GIF(true),
        JPEG(false),
        PNG_A(true),
        PNG(false),
        UNKNOWN(false),
        WEBP(false);

        private final boolean hasAlpha;

        private ImageType(boolean alpha) {
            hasAlpha = alpha;
        }

        public boolean hasAlpha() {
            return hasAlpha;
        }
    }

    private static final byte[] WEBP_RIFF_BYTES = asciiBytes("RIFF");
    private static final byte[] WEBP_NAME_BYTES = asciiBytes("WEBP");
    private static final byte[] WEBP_VP8_BYTES = asciiBytes("VP8 ");
    private static final byte[] WEBP_VP8L_BYTES = asciiBytes("VP8L");
    private static final byte[] WEBP_VP8X_BYTES = asciiBytes("VP8X");
    private static final byte[] JPEG_EXIF_SEGMENT_PREAMBLE_BYTES =
            "Exif\0\0".getBytes(Charset.forName("UTF-8"));

    public static boolean isWebpHeader(
            final byte[] header,
            final int length) {
        return (length >= 20) &&
                matchBytePattern(header, 0, WEBP_RIFF_BYTES) &&
                matchBytePattern(header, 8, WEBP_NAME_BYTES);
    }

    public static boolean isSimpleWebpHeader(
            final byte[] header,
            final int length) {
        return (length >= 20) && matchBytePattern(header, 12, WEBP_VP8_BYTES);
    }

    public static boolean isLosslessWebpHeader(
            final byte[] header,
            final int length) {
        return (length >= 20) && matchBytePattern(header, 12, WEBP_VP8L_BYTES);
    }

    public static boolean isExtendedWebpHeaderWithAlpha(
            final byte[] header,
            final int length) {
        // Needs 21 valid bytes so that header[20] lies inside the data; besides the VP8X tag at
        // offset 12, byte 20 must have bit value 16 set.
        return (length >= 21) &&
                matchBytePattern(header, 12, WEBP_VP8X_BYTES) &&
                ((header[20] & 16) == 16);
    }

    /**
     * Checks if the pattern is present within the source starting at a certain offset within the
     * source.
     */
    private static boolean matchBytePattern(
            final byte[] source,
            final int offset,
            final byte[] pattern) {
        // Bail-out cases.
        if (source == null || pattern == null || offset < 0) {
            return false;
        }

        // If not enough bytes left from the offset until end of the source, then no match.
        if (pattern.length + offset > source.length) {
            return false;
        }

        for (int i = 0; i < pattern.length; i++) {
            if (source[i + offset] != pattern[i]) {
                return false;
            }
        }
        return true;
    }

    private static byte[] asciiBytes(final String s) {
        byte[] bytes = null;
        try {
            bytes = s.getBytes("ASCII");
        } catch (Exception e) {
            Logger.e("PHENIX.ALL", "[DecodeHelper] check image format asciiBytes error:%s", e.getMessage());
        }
        return bytes;
    }

    public static ImageType getType(byte[] bytes) {
        // Five or more bytes are required, so the four reads at indexes 0 to 3 below stay in
        // range.
        if (bytes == null || bytes.length <= 4) {
            return ImageType.UNKNOWN;
        }

        int index = 0;
        // Masking undoes sign extension: byte 0xFF is -1, -1 << 8 is 0xFFFFFF00, and & 0xFF00
        // leaves 0xFF00, so FF D8 packs to 0xFFD8.
        int header = (bytes[index++] << 8) & 0xFF00 | bytes[index++] & 0xFF;

        // JPEG: FF D8
        if (header == 0xFFD8) {
            return ImageType.JPEG;
        } else {
            // Moves the first two bytes to the top half and appends bytes 2 and 3; the PNG
            // constant is negative as an int but still matches, because both sides hold the same
            // 32-bit pattern.
            header = header << 16 & 0xFFFF0000 | (bytes[index++] << 8) & 0xFF00 | bytes[index++] & 0xFF;
            // PNG: 89 50 4E 47
            if (header == 0x89504E47) {
                // File byte 25 indicates the color type of the image. Type 4 (gray image with alpha)
                // and 6 (RGB image with alpha) have the alpha channel.
                index += 21;
                // index is 4 after the four reads, so this tests byte 25, and a value of 3 or more
                // gives PNG_A; arrays of 25 bytes or fewer skip this test and fall through to
                // UNKNOWN at the end.
                if (index < bytes.length) {
                    return bytes[index] >= 3 ? ImageType.PNG_A : ImageType.PNG;
                }
            } else if ((header >> 8) == 0x474946) {
                return ImageType.GIF;
            } else {
                if (ImageFormatChecker.isWebpHeader(bytes, bytes.length)) {
                    return ImageType.WEBP;
                } else {
                    return ImageType.UNKNOWN;
                }
            }
        }

        return ImageType.UNKNOWN;
    }
}
