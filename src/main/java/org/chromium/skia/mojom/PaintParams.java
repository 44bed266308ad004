/*
 * Serializes a struct with a fixed 40-byte, version-0 header carrying a PaintUnion at offset 8, a
 * long frame id at 16 and an inline TaggedUnion at 24. The union's 16-byte slot ends exactly at
 * 40.
 */
package org.chromium.skia.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;
import org.chromium.mojo_base.mojom.TaggedUnion;

public final class PaintParams extends Struct {
    private static final DataHeader[] STRUCT_VERSIONS;
    private static final DataHeader DEFAULT_VERSION;
    public long frameId;
    public PaintUnion paint;
    public TaggedUnion sourceValue;

    private PaintParams(int version) {
        super(40, version);
    }

    public PaintParams() {
        this(0);
    }

    static {
        DataHeader[] versions = new DataHeader[1];
        versions[0] = new DataHeader(40, 0);
        STRUCT_VERSIONS = versions;
        DEFAULT_VERSION = STRUCT_VERSIONS[0];
    }

    public static PaintParams decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        PaintParams result;
        // c() is paired with d() in the finally block, so d() runs even if a field fails to
        // decode.
        decoder.c();
        try {
            result = new PaintParams(decoder.a(STRUCT_VERSIONS).b);
            result.paint = PaintUnion.decode(decoder.a(8, false));
            result.frameId = decoder.c(16);
            // Unlike paint, this union is read in place from the same decoder at offset 24.
            result.sourceValue = TaggedUnion.decode(decoder, 24);
            return result;
        } finally {
            decoder.d();
        }
    }

    @Override
    protected final void encode(Encoder encoder) {
        Encoder structEncoder = encoder.a(DEFAULT_VERSION);
        structEncoder.a(this.paint, 8);
        structEncoder.a(this.frameId, 16);
        structEncoder.a(this.sourceValue, 24, false);
    }
}
