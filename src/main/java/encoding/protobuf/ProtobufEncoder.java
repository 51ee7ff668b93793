/*
 * Writes objects as protobuf wire-format fields into the current output stream. Each field is a
 * key varint, (tag << 3) | wire type, followed by the value, with the tag read from the field's
 * Protobuf property. encodeObject dispatches on the value's runtime type. Object encoders call
 * back into add, and nested messages go through encodeNested, which measures the length before
 * writing. Value encoders instead get the one shared ProtobufValueContext, which routes back into
 * encodeObject or encodeInt.
 */
package encoding.protobuf;

import encoders.Encoder;
import encoders.EncoderContext;
import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ValueEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ProtobufEncoder implements EncoderContext {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Descriptors named key and value with tags 1 and 2, as map-entry messages use them; they are
     * built in the static block below.
     */
    public static final FieldDescriptor KEY;
    public static final MapEntryEncoder MAP_ENTRY_ENCODER = new MapEntryEncoder();
    public static final FieldDescriptor VALUE;
    public OutputStream output;
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final ObjectEncoder<Object> fallbackEncoder;
    /**
     * One context reused for every value-encoder call; encodeObject resets its fields before each
     * use.
     */
    public final ProtobufValueContext valueContext = new ProtobufValueContext(this);

    static {
        ProtobufTag keyTag = new ProtobufTag(1);
        HashMap annotations = new HashMap<>();
        annotations.put(Protobuf.class, keyTag);
        KEY = new FieldDescriptor("key", Collections.unmodifiableMap(new HashMap<>(annotations)));
        ProtobufTag valueTag = new ProtobufTag(2);
        HashMap valueAnnotations = new HashMap<>();
        valueAnnotations.put(Protobuf.class, valueTag);
        VALUE = new FieldDescriptor("value", Collections.unmodifiableMap(new HashMap<>(valueAnnotations)));
    }

    public ProtobufEncoder(ByteArrayOutputStream output, HashMap objectEncoders, HashMap valueEncoders, ObjectEncoder fallbackEncoder) {
        this.output = output;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * Reads the tag number from the ProtobufTag stored under Protobuf.class in the field's
     * properties, or throws EncodingException when there is none.
     */
    public static int tagOf(FieldDescriptor field) {
        Protobuf protobuf = (Protobuf) field.properties.get(Protobuf.class);
        if (protobuf != null) {
            return ((ProtobufTag) protobuf).tag;
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    @Override
    public final EncoderContext add(FieldDescriptor field, long value) throws IOException {
        // Zero is dropped before the field's tag is even looked up, so a field without Protobuf
        // config only fails for nonzero values.
        if (value == 0) {
            return this;
        }
        Protobuf protobuf = (Protobuf) field.properties.get(Protobuf.class);
        if (protobuf != null) {
            // Wire type 0 (varint): for tag 3 the key is (3 << 3) | 0 = 24, then the value as a
            // 64-bit varint.
            writeVarint32((((ProtobufTag) protobuf).tag << 3) | 0);
            writeVarint64(value);
            return this;
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    public final void encodeInt(FieldDescriptor field, int value, boolean skipDefault) throws IOException {
        // With skipDefault false a zero is still written; since the value goes through
        // writeVarint32, a negative int takes five bytes.
        if (!skipDefault || value != 0) {
            Protobuf protobuf = (Protobuf) field.properties.get(Protobuf.class);
            if (protobuf != null) {
                writeVarint32((((ProtobufTag) protobuf).tag << 3) | 0);
                writeVarint32(value);
                return;
            }
            throw new EncodingException("Field has no @Protobuf config");
        }
    }

    @Override
    public final EncoderContext add(FieldDescriptor field, Object value) throws IOException {
        encodeObject(field, value, true);
        return this;
    }

    public final void encodeObject(FieldDescriptor field, Object o, boolean skipDefault) throws IOException {
        if (o == null) {
            return;
        }
        // Strings are wire type 2: key, byte length, then UTF-8 bytes, so tag 1 with "hi" gives
        // 10, 2, 'h', 'i'.
        if (o instanceof CharSequence) {
            CharSequence charSequence = (CharSequence) o;
            if (!skipDefault || charSequence.length() != 0) {
                writeVarint32((tagOf(field) << 3) | 2);
                byte[] bytes = charSequence.toString().getBytes(UTF8);
                writeVarint32(bytes.length);
                this.output.write(bytes);
                return;
            }
            return;
        } else if (o instanceof Collection) {
            // Each element becomes its own occurrence of the same tag, with skipDefault false so
            // zero and empty elements are kept; null elements return at the null check.
            for (Object nextElement : (Collection) o) {
                encodeObject(field, nextElement, false);
            }
            return;
        } else if (o instanceof Map) {
            // Each entry is written as a nested length-delimited message under this field's tag,
            // even when the entry encodes to nothing.
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) o).entrySet()) {
                encodeNested(MAP_ENTRY_ENCODER, field, entry, false);
            }
            return;
        } else if (o instanceof Double) {
            double value = ((Double) o).doubleValue();
            // Since -0.0 == 0.0, negative zero is skipped like zero, while NaN compares unequal
            // and is written; wire type 1 is eight little-endian bytes.
            if (!skipDefault || value != 0.0d) {
                writeVarint32((tagOf(field) << 3) | 1);
                this.output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value).array());
                return;
            }
            return;
        } else if (o instanceof Float) {
            float value = ((Float) o).floatValue();
            if (!skipDefault || value != 0.0f) {
                writeVarint32((tagOf(field) << 3) | 5);
                this.output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(value).array());
                return;
            }
            return;
        } else if (o instanceof Number) {
            // Any other Number, such as Integer or Long, is converted by longValue and written as
            // a varint.
            long value = ((Number) o).longValue();
            if (!skipDefault || value != 0) {
                Protobuf protobuf = (Protobuf) field.properties.get(Protobuf.class);
                if (protobuf != null) {
                    writeVarint32((((ProtobufTag) protobuf).tag << 3) | 0);
                    writeVarint64(value);
                    return;
                }
                throw new EncodingException("Field has no @Protobuf config");
            }
            return;
        } else if (o instanceof Boolean) {
            encodeInt(field, ((Boolean) o).booleanValue() ? 1 : 0, skipDefault);
            return;
        } else if (o instanceof byte[]) {
            byte[] bytes = (byte[]) o;
            if (!skipDefault || bytes.length != 0) {
                writeVarint32((tagOf(field) << 3) | 2);
                writeVarint32(bytes.length);
                this.output.write(bytes);
                return;
            }
            return;
        } else {
            // Lookup uses the exact runtime class, so a subclass of a registered type falls
            // through to the later checks.
            ObjectEncoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(o.getClass());
            if (objectEncoder != null) {
                encodeNested(objectEncoder, field, o, skipDefault);
                return;
            }
            Encoder valueEncoder = (ValueEncoder) this.valueEncoders.get(o.getClass());
            if (valueEncoder != null) {
                ProtobufValueContext protobufValueContext = this.valueContext;
                // Resets the shared context so the value encoder may write exactly one value for
                // this field with this caller's skipDefault.
                protobufValueContext.valueSet = false;
                protobufValueContext.field = field;
                protobufValueContext.skipDefault = skipDefault;
                valueEncoder.encode(o, protobufValueContext);
                return;
            } else if (o instanceof ComposeController) {
                // ComposeController numbers and enum ordinals always pass skipDefault true, so a
                // zero number or the first enum constant is never written, whatever the caller
                // asked.
                encodeInt(field, ((ComposeController) o).getNumber(), true);
                return;
            } else if (o instanceof Enum) {
                encodeInt(field, ((Enum) o).ordinal(), true);
                return;
            } else {
                encodeNested(this.fallbackEncoder, field, o, skipDefault);
                return;
            }
        }
    }

    /**
     * The encoder runs twice, once into a counter and once for real, so it must produce the same
     * bytes both times.
     */
    public final void encodeNested(ObjectEncoder encoder, FieldDescriptor field, Object subValue, boolean skipDefault) throws IOException {
        long size;
        // first pass only measures the encoded length of the nested message
        try (CountingOutputStream counter = new CountingOutputStream()) {
            counter.count = 0L;
            OutputStream previous = this.output;
            this.output = counter;
            try {
                encoder.encode(subValue, this);
            } finally {
                this.output = previous;
            }
            size = counter.count;
        }
        // With skipDefault true an empty nested message leaves no trace: no key, no length, no
        // second run.
        if (!skipDefault || size != 0) {
            writeVarint32((tagOf(field) << 3) | 2);
            writeVarint64(size);
            encoder.encode(subValue, this);
        }
    }

    /**
     * Emits seven bits per byte, low bits first, with bit 128 set on all but the last, so 300
     * becomes 172, 2. The unsigned shift makes a negative value end after five bytes.
     */
    public final void writeVarint32(int value) throws IOException {
        while ((value & -128) != 0) {
            this.output.write((value & 127) | 128);
            value >>>= 7;
        }
        this.output.write(value & 127);
    }

    /**
     * Same scheme over 64 bits, so a negative long takes ten bytes.
     */
    public final void writeVarint64(long value) throws IOException {
        while (((-128) & value) != 0) {
            this.output.write((((int) value) & 127) | 128);
            value >>>= 7;
        }
        this.output.write(((int) value) & 127);
    }
}
