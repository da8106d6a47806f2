// Stand-in for the game's FriendlyByteBuf: a growable byte buffer with the protocol's VarInt, VarLong and UTF encodings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    /**
     * A plain array that doubles when full and is never shrunk or released; the game's class wraps
     * a Netty ByteBuf and carries its reference counting and index accessors, which this stub
     * lacks.
     */
    private byte[] bytes = new byte[64];
    private int readerIndex;
    private int writerIndex;

    public int readableBytes() {
        return this.writerIndex - this.readerIndex;
    }

    public FriendlyByteBuf writeByte(int value) {
        if (this.writerIndex == this.bytes.length) {
            this.bytes = Arrays.copyOf(this.bytes, this.bytes.length * 2);
        }
        this.bytes[this.writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (this.readerIndex >= this.writerIndex) {
            throw new IndexOutOfBoundsException("No byte left to read at index " + this.readerIndex);
        }
        return this.bytes[this.readerIndex++];
    }

    /**
     * Seven bits per byte, low bits first; the high bit says another byte follows.
     */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            this.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return this.writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = this.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf writeVarLong(long value) {
        while ((value & ~0x7FL) != 0L) {
            this.writeByte((int) (value & 0x7FL) | 0x80);
            value >>>= 7;
        }
        return this.writeByte((int) value);
    }

    public long readVarLong() {
        long value = 0L;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = this.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarLong too big");
    }

    public FriendlyByteBuf writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            this.writeByte((int) (value >>> shift));
        }
        return this;
    }

    public long readLong() {
        long value = 0L;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (this.readByte() & 0xFFL);
        }
        return value;
    }

    public FriendlyByteBuf writeDouble(double value) {
        return this.writeLong(Double.doubleToRawLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(this.readLong());
    }

    public FriendlyByteBuf writeUtf(String value) {
        return this.writeUtf(value, MAX_STRING_LENGTH);
    }

    /**
     * VarInt byte length, then UTF-8; more than maxLength chars (or 3 bytes per char) throws.
     */
    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        if (utf8.length > maxLength * 3) {
            throw new IllegalArgumentException("String too big (was " + utf8.length + " bytes encoded, max " + maxLength * 3 + ")");
        }
        this.writeVarInt(utf8.length);
        for (byte b : utf8) {
            this.writeByte(b);
        }
        return this;
    }

    public String readUtf() {
        return this.readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        int length = this.readVarInt();
        if (length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        if (length < 0) {
            throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        }
        if (length > this.readableBytes()) {
            throw new IndexOutOfBoundsException("String of " + length + " bytes, only " + this.readableBytes() + " readable");
        }
        String value = new String(this.bytes, this.readerIndex, length, StandardCharsets.UTF_8);
        this.readerIndex += length;
        if (value.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }
}
