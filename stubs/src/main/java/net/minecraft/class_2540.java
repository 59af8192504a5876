// Stand-in for Minecraft's PacketByteBuf (class_2540): a growable byte buffer with the reads and writes this mod and the stand-ins use.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class class_2540 {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public class_2540 writeByte(int b) {
        if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("read past the end of the buffer");
        return bytes[readerIndex++];
    }

    public class_2540 writeInt(int v) {
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(v >>> shift);
        return this;
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = v << 8 | readByte() & 0xFF;
        return v;
    }

    public class_2540 writeLong(long v) {
        writeInt((int) (v >>> 32));
        return writeInt((int) v);
    }

    public long readLong() {
        return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL;
    }

    public class_2540 method_52964(boolean v) {
        return writeByte(v ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public class_2540 method_52941(float v) {
        return writeInt(Float.floatToIntBits(v));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public class_2540 method_52940(double v) {
        return writeLong(Double.doubleToLongBits(v));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /** Seven bits a byte, high bit set while more follow. */
    public class_2540 method_10804(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    public int method_10816() {
        int v = 0;
        // Reads on with no limit, unlike Minecraft, which throws once a VarInt runs past five
        // bytes.
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            v |= (b & 0x7F) << shift;
            if (b >= 0) return v;
        }
    }

    public class_2540 method_10814(String s) {
        byte[] utf8 = s.getBytes(StandardCharsets.UTF_8);
        method_10804(utf8.length);
        for (byte b : utf8) writeByte(b);
        return this;
    }

    public String method_19772() {
        // No length cap here, unlike Minecraft, whose readString throws on strings longer than
        // 32767 characters.
        int length = method_10816();
        if (readerIndex + length > writerIndex) throw new IndexOutOfBoundsException("string longer than the buffer");
        readerIndex += length;
        return new String(bytes, readerIndex - length, length, StandardCharsets.UTF_8);
    }

    public class_2540 method_10794(class_2520 nbt) {
        // A null element throws here, unlike Minecraft, which writes an end tag for null and reads
        // it back as null.
        writeValue(nbt);
        return this;
    }

    public class_2487 method_10798() {
        return (class_2487) readValue();
    }

    // NBT values as a type byte then the value (this stand-in's own layout).
    private void writeValue(Object value) {
        switch (value) {
            case Byte b -> writeByte(1).writeByte(b);
            case Integer i -> writeByte(3).writeInt(i);
            case Float f -> writeByte(5).method_52941(f);
            case Double d -> writeByte(6).method_52940(d);
            case String s -> writeByte(8).method_10814(s);
            case UUID u -> writeByte(11).writeLong(u.getMostSignificantBits()).writeLong(u.getLeastSignificantBits());
            case class_2499 list -> {
                writeByte(9).method_10804(list.size());
                list.forEach(this::writeValue);
            }
            case class_2487 compound -> {
                writeByte(10).method_10804(compound.values.size());
                compound.values.forEach((key, v) -> {
                    method_10814(key);
                    writeValue(v);
                });
            }
            default -> throw new IllegalArgumentException("not an NBT value: " + value);
        }
    }

    private Object readValue() {
        return switch (readByte()) {
            case 1 -> readByte();
            case 3 -> readInt();
            case 5 -> readFloat();
            case 6 -> readDouble();
            case 8 -> method_19772();
            case 11 -> new UUID(readLong(), readLong());
            case 9 -> {
                class_2499 list = new class_2499();
                for (int n = method_10816(); n > 0; n--) list.add((class_2520) readValue());
                yield list;
            }
            case 10 -> {
                class_2487 compound = new class_2487();
                for (int n = method_10816(); n > 0; n--) compound.values.put(method_19772(), readValue());
                yield compound;
            }
            default -> throw new IllegalStateException("bad NBT type in buffer");
        };
    }
}
