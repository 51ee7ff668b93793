/*
 * Serializes a Payload into protobuf wire bytes. Each encode call builds a fresh ProtobufEncoder
 * over the given stream and the three encoder tables held here. It then hands the payload to the
 * encoder registered for Payload.class, which writes its fields through that context.
 */
package encoding.protobuf;

import config.EncoderConfig;
import encoders.Encoder;
import encoders.EncodingException;
import encoders.ObjectEncoder;
import payload.Payload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class MessageEncoder {
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final ObjectEncoder<Object> fallbackEncoder;

    public static final class Config implements EncoderConfig<Config> {
        public static final DefaultEncoder CONFIG = new DefaultEncoder();
    }

    public MessageEncoder(HashMap objectEncoders, HashMap valueEncoders, ObjectEncoder fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public final void encode(Payload payload, ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        ProtobufEncoder protobufEncoder = new ProtobufEncoder(byteArrayOutputStream, this.objectEncoders, this.valueEncoders, this.fallbackEncoder);
        // The lookup key is Payload.class itself, not payload.getClass(), so a subclass still uses
        // the Payload entry. With no entry, nothing is written and EncodingException is thrown.
        Encoder encoder = (ObjectEncoder) this.objectEncoders.get(Payload.class);
        if (encoder != null) {
            encoder.encode(payload, protobufEncoder);
            return;
        }
        throw new EncodingException("No encoder for " + Payload.class);
    }
}
