/*
 * Lets a value encoder write one scalar for the field that ProtobufEncoder assigned just before
 * calling it. encodeObject sets field and skipDefault and clears valueSet. Only the first
 * encodeString or encodeBoolean then goes through; a second call throws EncodingException.
 */
package encoding.protobuf;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ValueEncoderContext;

import java.io.IOException;

public final class ProtobufValueContext implements ValueEncoderContext {
    public FieldDescriptor field;
    public boolean valueSet = false;
    public boolean skipDefault = false;
    public final ProtobufEncoder encoder;

    public ProtobufValueContext(ProtobufEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public final ValueEncoderContext encodeString(String value) throws IOException {
        if (!this.valueSet) {
            this.valueSet = true;
            // Routed through encodeObject, so with skipDefault an empty string writes nothing.
            this.encoder.encodeObject(this.field, value, this.skipDefault);
            return this;
        }
        throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }

    @Override
    public final ValueEncoderContext encodeBoolean(boolean value) throws IOException {
        if (!this.valueSet) {
            this.valueSet = true;
            this.encoder.encodeInt(this.field, value ? 1 : 0, this.skipDefault);
            return this;
        }
        throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
}
