// Stand-in for the host class net.minecraft.network.FriendlyByteBuf (Minecraft 1.20.1): a growable byte buffer that packets write and read.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf writeInt(int value) {
        ensure(4);
        for (int shift = 24; shift >= 0; shift -= 8) data[writerIndex++] = (byte) (value >>> shift);
        return this;
    }

    public int readInt() {
        check(4);
        int value = 0;
        for (int i = 0; i < 4; i++) value = value << 8 | data[readerIndex++] & 0xFF;
        return value;
    }

    public FriendlyByteBuf writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeInt(bytes.length);
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
        return this;
    }

    public String readUtf() {
        int length = readInt();
        check(length);
        String value = new String(data, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        return value;
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    private void ensure(int n) {
        if (writerIndex + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n));
    }

    private void check(int n) {
        if (n < 0 || readerIndex + n > writerIndex) throw new IndexOutOfBoundsException("Not enough readable bytes: " + n);
    }
}
