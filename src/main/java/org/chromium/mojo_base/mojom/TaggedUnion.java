/*
 * Serializes a union that holds either a byte array (selector 0) or a NestedUnion (selector 1),
 * using the inherited a_4 field as the selector. encode writes the constant 16, then the selector,
 * then the chosen value. decode reads a header and switches on its b field to fill the matching
 * field.
 */
package org.chromium.mojo_base.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Union;

public final class TaggedUnion extends Union {
    public static final boolean $assertionsOff;
    public byte[] bytes;
    public NestedUnion nestedValue;

    @Override
    protected final void encode(Encoder encoder, int offset) {
        // Union header: size at offset, tag at offset + 4, value at offset + 8
        encoder.a(16, offset);
        encoder.a(this.a_4, offset + 4);
        // Any selector other than 0 or 1 writes only the first two header words and no value.
        switch (this.a_4) {
            case 0:
                encoder.a(this.bytes, offset + 8, 0);
                break;
            case 1:
                encoder.a(this.nestedValue, offset + 8);
                break;
            default:
                break;
        }
    }

    static {
        boolean assertionsOff = !TaggedUnion.class.desiredAssertionStatus();
        $assertionsOff = assertionsOff;
    }

    public static final TaggedUnion decode(Decoder decoder, int offset) {
        DataHeader header = decoder.a(offset);
        // A zero a field in the header yields null rather than an empty union.
        if (header.a == 0) {
            return null;
        }
        TaggedUnion taggedUnion = new TaggedUnion();
        switch (header.b) {
            case 0:
                taggedUnion.bytes = decoder.b(offset + 8, 0);
                taggedUnion.a_4 = 0;
                break;
            case 1:
                taggedUnion.nestedValue = NestedUnion.decode(decoder.a(offset + 8, false));
                taggedUnion.a_4 = 1;
                break;
            default:
                break;
        }
        return taggedUnion;
    }
}
